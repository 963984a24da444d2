package com.miratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.miratix.utils.ResultsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The app's resources in working form: layouts, the portrait lock, the dialog and picker styles. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** Every layout of the app (R.layout also lists the libraries' own) inflates with the app theme. */
    @Test
    public void everyAppLayoutInflates() throws Exception {
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<String> inflated = new ArrayList<>(), failed = new ArrayList<>();
        for (Field layout : R.layout.class.getFields()) {
            if (!new File("src/main/res/layout", layout.getName() + ".xml").exists()) continue;
            try {
                LayoutInflater.from(themed).inflate(layout.getInt(null), new FrameLayout(themed), false);
                inflated.add(layout.getName());
            } catch (RuntimeException e) {
                failed.add(layout.getName() + ": " + e);
            }
        }
        assertEquals("[]", failed.toString());
        assertEquals(new File("src/main/res/layout").list().length, inflated.size());
    }

    @Test
    public void lockOrientationKeepsTheScreenPortrait() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ResultsUtils.lockOrientation(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    /** The alert shows with AlertDialogTheme; each dialog style resolves the app's accent colour. */
    @Test
    public void dialogAndDatePickerStylesResolve() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ResultsUtils.showAlertDialog(activity, "Server down", false);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        int primary = activity.getColor(R.color.primary);
        assertEquals(primary, accent(alert.getContext()));
        for (int style : new int[]{R.style.YesNoDialogTheme, R.style.DatePicker}) {
            assertEquals(primary, accent(new ContextThemeWrapper(activity, style)));
        }
    }

    private static int accent(Context context) {
        TypedValue value = new TypedValue();
        assertTrue(context.getTheme().resolveAttribute(R.attr.colorAccent, value, true));
        return value.data;
    }
}
