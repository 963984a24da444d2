/*
 * Drives MyFirebaseMessagingService directly with hand-built RemoteMessages. It then checks what
 * Robolectric's NotificationManager shadow records, what ResultsStore and DrawResults hold
 * afterwards, and what the local ResultsServer answers. Each test starts from TestData.reset() and
 * a new server over stubs/data, so singletons and the results.server property never carry over
 * between tests. Work the service posts to the main looper is drained with idle(), while work on
 * other threads is polled for with TestData.waitFor. Every data payload is built by message() from
 * alternating keys and values.
 */
package com.miratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.miratix.activities.MainActivity;
import com.miratix.api.storage.StorageResults;
import com.miratix.utils.MyFirebaseMessagingService;
import com.miratix.utils.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.billing.DrawDay;
import app.billing.DrawResults;
import resultsserver.ResultsServer;
import storage.NumbersStore;
import storage.ResultsStore;

/** Push messages as Firebase delivers them to the messaging service, its token registration, and Firebase at start-up. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingTest {

    /**
     * One pushed result as JSON: result id 900 for draw 5, six numbers, one star and a single
     * prize level for 3 numbers and 0 stars. The second test expects exactly resultid 900 and draw
     * 5 back from the stores, so these values and those assertions must change together.
     */
    private static final String RESULT = "{\"resultid\":900,\"draw\":5,\"year\":2025,\"draw_date\":\"2025-01-14\","
            + "\"numbers\":\"1 2 3 4 5 6\",\"stars\":\"7\",\"prizes\":[{\"prizeid\":1,\"numbers\":3,\"stars\":0,\"prize\":40.0}]}";

    /**
     * Robolectric's application for the running test, used for string resources, shared
     * preferences and the notification service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can build URLs from its port; the next TestData.reset() stops it.
     */
    private ResultsServer server;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        // reset() must come first, because it stops the previous server and clears the singletons
        // before serve() starts a new server and points results.server at it.
        TestData.reset();
        server = TestData.serve(Paths.get("stubs/data"));
        // setupService runs the service's creation, so its callbacks can be called directly from
        // the test thread.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @Test
    public void dataMessagePostsNotificationOnPushChannel() {
        // A message with title, subtitle and body but no result key. The asserts show that title
        // goes to EXTRA_TITLE, subtitle to EXTRA_TEXT and body to EXTRA_SUB_TEXT.
        service.onMessageReceived(message("title", "Draw 5", "subtitle", "New results", "body", "1 2 3 4 5 6 + 7"));
        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("push_channel", n.getChannelId());
        assertEquals("Draw 5", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New results", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("1 2 3 4 5 6 + 7", n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
    }

    @Test
    public void resultMessageStoresDrawAndPostsWinningsForMatchingGame() throws Exception {
        // The game shares 1, 2 and 3 with RESULT's numbers and none of its star. That is three
        // hits and no star, exactly the one prize level RESULT lists.
        NumbersStore.saveNumbers(new ArrayList<>(Arrays.asList(1, 2, 3, 10, 11, 12)), new ArrayList<>(), "Mine", "hk",
                DrawDay.ALL.getDayCode(), false, new Date(), new Date());
        // With the my-numbers preference on, a matching game is expected to bring a second,
        // winnings notification.
        new UserPreferences(app).setMyNumbers(true);

        service.onMessageReceived(message("title", "Draw 5", "resulttype", "latest_results", "result", RESULT));
        // Storing the pushed result is posted to the main looper, so the looper is drained before
        // the stores are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(900, (int) ResultsStore.load().get(0).resultid);
        assertEquals(5, (int) DrawResults.getInstance().getAt(0).draw);

        // The winnings notification follows 5 s later on a Timer thread, after its image download fails.
        TestData.waitFor(() -> notifications().size() == 2);
        // The winnings notification is picked by its title, because the order of the two posted
        // notifications is not fixed by the test.
        Notification winnings = notifications().stream().filter(n -> app.getString(R.string.msg_your_winnings)
                .equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))).findFirst().get();
        assertTrue(winnings.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Your numbers won in draw 5 - "));
    }

    @Test
    public void messageWithoutDataOrWithLatestResultsOffPostsNothingNorAnEarlierResult() {
        // This result has no resulttype. Right after it, an empty StorageResults overwrites the
        // store, so the final isEmpty check shows that none of the later messages write this
        // result back.
        service.onMessageReceived(message("title", "Draw 5", "result", RESULT));
        shadowOf(Looper.getMainLooper()).idle();
        ResultsStore.save(new StorageResults());
        // A message carrying only a title.
        service.onMessageReceived(message("title", "Draw 6"));
        shadowOf(Looper.getMainLooper()).idle();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // A message with no data at all.
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").build());
        // With the latest-results preference off, even a full title, subtitle and body message
        // must post nothing.
        new UserPreferences(app).setLatestResults(false);
        service.onMessageReceived(message("title", "Draw 5", "subtitle", "New results", "body", "..."));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());
        // The first message's result is not stored again by the later ones.
        assertTrue(ResultsStore.load().isEmpty());
    }

    @Test
    public void newTokenIsRegisteredWithServerAndStored() throws Exception {
        // The stored token only appears once the registration reply has been handled, so it is
        // polled for rather than read at once.
        service.onNewToken("token-1");
        SharedPreferences prefs = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        TestData.waitFor(() -> "token-1".equals(prefs.getString("device_token", "")));
        // Both push preferences end up on after the token is registered.
        assertTrue(prefs.getBoolean("latest_results", false) && prefs.getBoolean("my_numbers", false));
        // Asks the running server directly about token-1; a status of ok in its JSON reply shows
        // the registration reached it.
        try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + "/push/settings?token=token-1").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"status\":\"ok\""));
        }
    }

    @Test
    public void firebaseStartsWithAppAndTokenFetchFailsThroughCallback() throws Exception {
        // Setting up MainActivity is what starts Firebase; the next two asserts check that.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(FirebaseApp.getApps(app).isEmpty());
        assertNotNull(FirebaseMessaging.getInstance());
        // No real token can be fetched under Robolectric. The test waits, 15 s at most, for the
        // failure message under the FCM_TOKEN tag, which shows the completion callback ran.
        TestData.waitFor(() -> ShadowLog.getLogsForTag("FCM_TOKEN").stream()
                .anyMatch(l -> l.msg.contains("Fetching FCM registration token failed")));
    }

    // ---- helpers ----

    private static RemoteMessage message(String... keysAndValues) {
        // The sender id is fixed; only the data map differs between messages.
        RemoteMessage.Builder builder = new RemoteMessage.Builder("x@fcm.googleapis.com");
        // Arguments pair up as key then value, so an odd count reads past the end of the array and
        // throws.
        for (int i = 0; i < keysAndValues.length; i += 2) builder.addData(keysAndValues[i], keysAndValues[i + 1]);
        return builder.build();
    }

    private List<Notification> notifications() {
        // Whatever the shadow manager holds at the moment of the call; after cancelAll() this list
        // is empty.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
