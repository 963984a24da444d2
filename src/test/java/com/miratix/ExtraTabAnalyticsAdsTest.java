/*
 * Covers the main screen's fourth tab, the Analytics log line each screen writes, and the prizes
 * screen's advert container. Each test first resets state and serves stubs/data through TestData.
 * mainOnExtraTab waits for ExtraDraws before it selects tab index 3 and drains the main looper, so
 * the extra fragment's list is built with the server's draws. Results are read from ShadowLog,
 * from the text the main activity shares, and from view visibility.
 */
package com.miratix;

import static com.miratix.TestData.assertRows;
import static com.miratix.TestData.sharedText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miratix.activities.CheckResultsActivity;
import com.miratix.activities.CountrySelectionActivity;
import com.miratix.activities.MainActivity;
import com.miratix.activities.NumbersStarsActivity;
import com.miratix.activities.PrizesActivity;
import com.miratix.areas.pushNotifications.activities.PushNotificationsActivity;
import com.miratix.areas.subscription.activities.SubscriptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.billing.AdEligibility;
import app.billing.ExtraDraws;

/** The extra-draws tab, the analytics log of every screen, and when adverts are requested. */
@RunWith(RobolectricTestRunner.class)
public class ExtraTabAnalyticsAdsTest {

    @Before
    public void setUp() throws Exception {
        TestData.reset();
        TestData.serve(Paths.get("stubs/data"));
    }

    /** Opens the main screen on its fourth tab once the server's draws are in. */
    private MainActivity mainOnExtraTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is switched only once the draws exist, so the list is built from them rather
        // than left empty.
        TestData.waitFor(() -> ExtraDraws.getInstance().size() > 0);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3, false);
        // Draining the main looper runs the work posted by the page switch, so the fragment's view
        // exists before getExtraFragment().getView() is called.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void fourthTabListsTheCountrysExtraDrawsAndSharesOneOnTap() throws Exception {
        MainActivity main = mainOnExtraTab();
        RecyclerView list = main.getExtraFragment().getView().findViewById(R.id.extra_list);
        // Row index 4 is the 12/28/24 result line, so tapping it must share those six numbers.
        assertRows(list, "-2 ⭐ | 🇭🇰", "-1 Saturday, 1/4/25 | 11 24 30 35 42 47 | Won in Kowloon", "-3 ",
                "-2 🕒", "-1 Saturday, 12/28/24 | 5 8 13 21 33 40 | Won in Central", "(-3)");
        list.getChildAt(4).performClick();
        assertTrue(sharedText(main).contains("5 8 13 21 33 40"));
    }

    @Test
    public void everyScreenLogsItsAnalytics() throws Exception {
        mainOnExtraTab();
        // Stored results and a saved game give the screens below data to open on; the saved game's
        // id goes into every intent.
        TestData.storeResults();
        Intent game = new Intent().putExtra("id", TestData.saveGame()).putExtra("token", "none");
        for (Class<? extends Activity> screen : Arrays.asList(CheckResultsActivity.class, NumbersStarsActivity.class,
                CountrySelectionActivity.class, PushNotificationsActivity.class, SubscriptionActivity.class)) {
            // Only setup is run, because each expected log line is checked right after the screens
            // open.
            Robolectric.buildActivity(screen, game).setup();
        }
        // PrizesActivity gets its own intent with id 4 instead of the saved game's id.
        Robolectric.buildActivity(PrizesActivity.class, new Intent().putExtra("id", 4)).setup();
        List<String> logged = new ArrayList<>();
        ShadowLog.getLogsForTag("Analytics").forEach(item -> logged.add(item.msg));
        // The names cover the main screen as well as the six screens opened above; contains needs
        // an exact "screen: " message, not a substring.
        for (String screen : new String[]{"Draws", "My Numbers", "Other Results", "Extra Results", "Check Results",
                "Statistics", "Country", "Push Settings", "Gold", "Prize"}) {
            assertTrue(screen + " in " + logged, logged.contains("screen: " + screen));
        }
    }

    /**
     * A new install requests the prizes screen's advert: shown while it loads, then hidden by the
     * app's listener when the stand-in's failure arrives. After a purchase none is requested.
     */
    @Test
    public void advertsAreRequestedOnANewInstallAndNotAfterAPurchase() throws Exception {
        TestData.storeResults();
        Intent draw = new Intent().putExtra("id", 4);
        // Only create() is run, so the advert is checked before any queued main-looper work.
        View advert = Robolectric.buildActivity(PrizesActivity.class, draw).create().get().findViewById(R.id.top_ad_container);
        assertEquals(View.VISIBLE, advert.getVisibility());
        // Draining the main looper is the point where the container is expected to switch to GONE.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, advert.getVisibility());

        // The flag is set before the second screen is built, so that screen starts with it already
        // stored.
        new AdEligibility(advert.getContext()).setAdFree(true);
        advert = Robolectric.buildActivity(PrizesActivity.class, draw).create().get().findViewById(R.id.top_ad_container);
        assertEquals(View.GONE, advert.getVisibility());
    }
}
