/*
 * Launches MainActivity under Robolectric with native graphics, then waits for DrawResults to fill
 * from the data served from stubs/data. It then lays the decor view out at 1080 by 1920, prints
 * the pager's tab titles and the top_bar rows, renders the window into a PNG, and only then
 * asserts four tabs and a "Draw 4 - " row. Because the printing and saving come before the
 * assertions, the output exists even when an assertion fails.
 */
package com.miratix;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miratix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.billing.DrawResults;

/**
 * Starts the app as the phone would (CustomApplication, then the launcher MainActivity) against the
 * results-server stand-in, prints what the first screen shows and saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void firstScreenListsTheServersDraws() throws Exception {
        // The reset runs before the server is served and before the activity is built, so whatever
        // it clears is gone before the app starts.
        TestData.reset();
        TestData.serve(Paths.get("stubs/data"));
        // setup() takes the activity through create, start, resume and visible; try-with-resources
        // closes the controller once the block ends.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            // The draws arrive asynchronously, so without this wait the list could still be empty
            // when its rows are read.
            TestData.waitFor(() -> DrawResults.getInstance().size() > 0);
            View root = activity.getWindow().getDecorView();
            // An explicit exact measure and layout at the bitmap's size makes the RecyclerView
            // bind its child rows and makes the drawing cover the whole 1080 by 1920 image.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);

            ViewPager pager = activity.findViewById(R.id.viewPager);
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                System.out.println("Tab: " + pager.getAdapter().getPageTitle(i));
            }
            List<String> rows = new ArrayList<>();
            // getChildCount counts only attached children, so rows that fall below the laid-out
            // height are not collected.
            RecyclerView list = activity.findViewById(R.id.top_bar);
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(TestData.texts(list.getChildAt(i)));
                System.out.println("Row: " + rows.get(i));
            }

            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist, or opening the stream throws before the
            // image is written.
            try (FileOutputStream out = new FileOutputStream(new File("target", "main-screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            assertTrue(pager.getAdapter().getCount() == 4);
            assertTrue(String.join("\n", rows).contains("Draw 4 - "));
        }
    }
}
