/*
 * Runs the screens that call the results server against the ResultsServer that TestData.serve
 * returns for a directory of JSON, checking both their data and their error dialogs. Tests change
 * what is served part-way through: a temporary copy edited in place, an empty directory for non-ok
 * answers, and serverDown for no connection at all. waitForAlert reads each dialog's message and
 * dismisses the dialog, so the next check waits for a new one. rows lays the window out before
 * reading list children. Only reset runs before each test, so each test serves its own data.
 */
package com.miratix;

import static com.miratix.TestData.serve;
import static com.miratix.TestData.serverDown;
import static com.miratix.TestData.texts;
import static com.miratix.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.miratix.activities.CountrySelectionActivity;
import com.miratix.activities.MainActivity;
import com.miratix.activities.NumbersStarsActivity;
import com.miratix.api.model.GetPushSettings;
import com.miratix.areas.pushNotifications.activities.PushNotificationsActivity;
import com.miratix.utils.MyFirebaseMessagingService;
import com.miratix.utils.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.api.ApiClient;
import app.billing.DrawResults;
import app.billing.PlayedNumbersList;
import resultsserver.ResultsServer;
import storage.NumbersStore;

/**
 * The screens that talk to the results server, run against the stand-in: the Draws tab's refreshes,
 * the statistics, push-settings and country screens, each with its error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkScreensTest {

    /**
     * The application context used by helpers and assertions; string resources and preferences are
     * read through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshState() throws Exception {
        TestData.reset();
    }

    @Test
    public void drawsTabRefreshesSkipAnUnchangedEtagAndKeepTheDrawsOnErrors() throws Exception {
        // A temporary copy lets this test edit and delete hk.json without touching stubs/data.
        Path dir = Files.createTempDirectory("data");
        Path file = Files.copy(Paths.get("stubs/data/hk.json"), dir.resolve("hk.json"));
        serve(dir);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> DrawResults.getInstance().size() > 0);
        // The counter rises only while canRefresh() is true and drops to 0 otherwise, so the loop
        // ends after ten consecutive ready idles (at least 200 ms), once any refresh started by
        // the launch has settled.
        for (int quiet = 0; quiet < 10; quiet = activity.drawsFragment.canRefresh() ? quiet + 1 : 0) idle();

        // Pull to refresh with the data unchanged: downloaded, but the stored results are not rewritten.
        File stored = new File(app.getFilesDir(), "results");
        // A known old time of 1000 ms makes any rewrite of the results file show up as a changed
        // timestamp; the assertion confirms that the time could be set.
        assertTrue(stored.setLastModified(1000));
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefresh);
        pull(swipe);
        assertEquals(1000, stored.lastModified());

        // The data changes: the drawer's Refresh item brings the new draw to the list.
        Files.writeString(file, Files.readString(file).replace("\"draw\": 4,", "\"draw\": 9,"));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer item's handler as a tap would, without the
        // drawer being opened.
        nav.getMenu().performIdentifierAction(R.id.refresh, 0);
        // The test waits on the stored list until the first draw is 9, then lays out and reads the
        // rows.
        waitFor(() -> DrawResults.getInstance().getAt(0).draw == 9);
        String rows = rows(activity, activity.findViewById(R.id.top_bar)).toString();
        assertTrue(rows, rows.contains("Draw 9 - "));

        // Non-ok status (no data for the country) and server down: the spinner stops, the draws stay.
        Files.delete(file);
        pull(swipe);
        serverDown();
        pull(swipe);
        // The first draw is still 9 after both failed pulls, so neither error cleared or replaced
        // the stored draws.
        assertEquals(9, (int) DrawResults.getInstance().getAt(0).draw);
    }

    @Test
    public void statisticsScreenListsTheServersCountsOrShowsItsErrors() throws Exception {
        serve(Paths.get("stubs/data"));
        // One line of six numbers is saved for hk; load() makes it entry 0, whose id goes into the
        // intent.
        NumbersStore.saveNumbers(new ArrayList<>(Arrays.asList(5, 12, 19, 27, 33, 41)), new ArrayList<>(),
                "", "hk", 0, false, null, null);
        PlayedNumbersList.getInstance().load();
        Intent intent = new Intent(app, NumbersStarsActivity.class)
                .putExtra("id", PlayedNumbersList.getInstance().getNumberAt(0).getId());

        NumbersStarsActivity activity = Robolectric.buildActivity(NumbersStarsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.stars_list);
        // The adapter is checked because rows can only be read once the list has one.
        waitFor(() -> list.getAdapter() != null);
        List<String> rows = rows(activity, list);
        // Each number was drawn once; the line hit all six in 2025 (12,000,000 for 6 numbers).
        assertTrue(rows.toString(), rows.contains("Number 5 | Times drawn: 1"));
        assertTrue(rows.toString(), rows.contains("2025 | 12000000.00"));
        // The section headers can be read against the screen's background.
        assertEquals("Numbers", rows.get(0));
        assertNotEquals(app.getColor(R.color.label_day), ((TextView) list.getChildAt(0)).getCurrentTextColor());

        serve(Files.createTempDirectory("empty"));  // 404: no results for the country
        // A new activity is built for each case, because each one makes its own request when it
        // opens.
        Robolectric.buildActivity(NumbersStarsActivity.class, intent).setup();
        assertEquals(app.getString(R.string.statitics_not_available), waitForAlert());

        serverDown();
        Robolectric.buildActivity(NumbersStarsActivity.class, intent).setup();
        assertEquals(app.getString(R.string.internet_error), waitForAlert());
    }

    @Test
    public void pushSettingsScreenListsAndChangesTheServersSettings() throws Exception {
        // One draw moved to a Sunday: the server offers a Sunday switch too.
        Path dir = Files.createTempDirectory("data");
        Files.writeString(dir.resolve("hk.json"), Files.readString(Paths.get("stubs/data/hk.json"))
                .replace("\"draw_date\": \"2024-12-28\"", "\"draw_date\": \"2024-12-29\""));
        ResultsServer server = serve(dir);
        // The wait below opens the screen only after the token has reached UserPreferences.
        new MyFirebaseMessagingService().registerPushToken("token-1", app);
        waitFor(() -> "token-1".equals(new UserPreferences(app).deviceToken));

        PushNotificationsActivity activity = Robolectric.buildActivity(PushNotificationsActivity.class,
                new Intent(app, PushNotificationsActivity.class).putExtra("token", "token-1")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        List<String> rows = rows(activity, list);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList(
                "Latest results", "When my numbers win", "Tuesday", "Thursday", "Saturday", "Sunday")));

        // Rows are found by their text, so a change in row order does not move the clicks onto
        // other switches.
        switchOf(list, rows.indexOf("When my numbers win")).performClick();
        SharedPreferences prefs = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Once the preference flips, the server is asked directly, so both the phone and the
        // server side of the toggle are checked.
        waitFor(() -> !prefs.getBoolean("my_numbers", true));
        GetPushSettings settings = new ApiClient().getService().getPushSettings("token-1").execute().body();
        // The server's second result setting is expected to be inactive (0) after the tap.
        assertEquals(0, (int) settings.results.get(1).active);

        // The server is stopped with the screen still open, so this toggle's request cannot
        // connect.
        server.stop();  // a toggle that cannot reach the server
        switchOf(list, rows.indexOf("Tuesday")).performClick();
        assertEquals(app.getString(R.string.api_failed), waitForAlert());
    }

    @Test
    public void pushSettingsScreenShowsItsErrors() throws Exception {
        serve(Paths.get("stubs/data"));
        // An unknown token reaches the server but gets a non-ok answer, giving api_error rather
        // than the api_failed of an unreachable server.
        Intent intent = new Intent(app, PushNotificationsActivity.class).putExtra("token", "unknown");
        Robolectric.buildActivity(PushNotificationsActivity.class, intent).setup();
        assertEquals(app.getString(R.string.api_error), waitForAlert());

        serverDown();
        Robolectric.buildActivity(PushNotificationsActivity.class, intent).setup();
        assertEquals(app.getString(R.string.api_failed), waitForAlert());
    }

    @Test
    public void countryScreenStoresTheChoiceOnServerAndPhoneOrNothingOnErrors() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        // Server down: nothing stored, the screen stays.
        serverDown();
        CountrySelectionActivity activity = tapFirstCountry();
        // The check waits for a log under the Failed tag, so the assertions below run after the
        // failed call returns.
        waitFor(() -> !ShadowLog.getLogsForTag("Failed").isEmpty());
        assertFalse(activity.isFinishing());
        assertFalse(prefs.contains("country"));

        // Non-ok status (the server has no such country): nothing stored, the screen closes.
        serve(Files.createTempDirectory("empty"));
        // The method reference calls tapFirstCountry() once, when it is created, and then polls
        // isFinishing on that one screen.
        waitFor(tapFirstCountry()::isFinishing);
        assertFalse(prefs.contains("country"));

        ResultsServer server = serve(Paths.get("stubs/data"));
        waitFor(tapFirstCountry()::isFinishing);
        assertEquals("hk", prefs.getString("country", null));
        assertEquals(app.getString(R.string.country_changed), ShadowToast.getTextOfLatestToast());
        // The server's private country map is read by reflection to confirm the choice reached the
        // server as well as the phone.
        Field countries = ResultsServer.class.getDeclaredField("countries");
        countries.setAccessible(true);
        assertEquals("hk", ((Map<?, ?>) countries.get(server)).get(""));
    }

    // ---- helpers ----

    private static void idle() throws InterruptedException {
        // The short sleep gives background threads time to post their results before the main
        // looper is drained.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pull to refresh as the user does it: spinner on, the layout's listener, then until it stops. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The layout keeps the app's OnRefreshListener in a private field; setting refreshing to
        // true first gives the spinner state a real pull would set.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Returns only when the app stops the spinner, which the success, non-ok and server-down
        // paths all must do.
        waitFor(() -> !swipe.isRefreshing());
    }

    private static String waitForAlert() throws Exception {
        // A dismissed dialog stays the latest one but is no longer showing, so an alert from an
        // earlier step cannot satisfy this wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.message is the view that holds an AlertDialog's message text.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    private CountrySelectionActivity tapFirstCountry() {
        CountrySelectionActivity activity = Robolectric.buildActivity(CountrySelectionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_country_list);
        // rows() is called only for its layout, which gives the list children to click.
        rows(activity, list);
        list.getChildAt(0).performClick();
        return activity;
    }

    private static SwitchCompat switchOf(RecyclerView list, int row) {
        // row must be the index of a laid-out child; if indexOf returned -1, getChildAt would
        // return null and the call would fail.
        return ((View) list.getChildAt(row)).findViewById(R.id.switchSetting);
    }

    /** Lays the screen out and returns each list row's texts joined by " | ". */
    private static List<String> rows(Activity activity, RecyclerView list) {
        // An exact 1080 by 1920 measure and layout, so the rows read are the ones bound at that
        // screen size.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
        return rows;
    }
}
