/*
 * Shared test setup and helpers. reset() returns the app's static singletons and BaseFragment's
 * loading flags to their first-use state through reflection, stops every server serve() started,
 * and points results.server at a port nothing listens on. storeResults() and saveGame() fill the
 * stores the way the app does. show(), assertRows() and texts() turn a laid-out RecyclerView into
 * strings that can be compared. waitFor() is how tests wait for asynchronous work: it polls,
 * draining the main looper between checks. All state is static, so every test's setup has to call
 * reset() before anything else.
 */
package com.miratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.miratix.api.storage.StorageResults;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.billing.BillingManager;
import app.billing.DrawDay;
import app.billing.DrawNameList;
import app.billing.DrawResults;
import app.billing.ExtraDraws;
import app.billing.MatchManager;
import app.billing.OtherDraws;
import app.billing.PlayedNumbersList;
import base.BaseFragment;
import resultsserver.ResultsServer;
import storage.NumbersStore;
import storage.ResultsStore;

/**
 * Shared by the tests: fresh app singletons with the app pointed at this machine, the results-server
 * stand-in, its hk.json stored as a download would store it, and a list read back row by row.
 */
public final class TestData {
    /**
     * Every server serve() started since the last reset(); reset() stops them all and empties the
     * list.
     */
    private static final List<ResultsServer> servers = new ArrayList<>();

    private TestData() {
    }

    /**
     * Fresh app singletons, as in a new process; stops the last test's stand-ins and points the app
     * at a closed port of this machine until a test serves.
     */
    public static void reset() throws Exception {
        // Each class must declare a static field named instance, or getDeclaredField throws and
        // the test fails in setup.
        for (Class<?> c : new Class<?>[]{DrawResults.class, OtherDraws.class, ExtraDraws.class,
                PlayedNumbersList.class, MatchManager.class, DrawNameList.class, BillingManager.class}) {
            set(c, "instance", null);
        }
        ((Collection<?>) field(BaseFragment.class, "waiting").get(null)).clear();
        set(BaseFragment.class, "running", false);
        set(BaseFragment.class, "loaded", false);
        // Servers are stopped before the property is changed, so no test can reach a server left
        // over from an earlier test.
        servers.forEach(ResultsServer::stop);
        servers.clear();
        serverDown();
    }

    /** Starts the results-server stand-in on a data directory and points the app at it. */
    static ResultsServer serve(Path dir) throws Exception {
        // Port 0 lets the system pick a free port, which getPort() then reports for the URL.
        ResultsServer server = new ResultsServer(0, dir).start();
        servers.add(server);
        // The property holds a single base URL, so if a test calls serve() twice, the app talks
        // only to the newer server.
        System.setProperty("results.server", "http://127.0.0.1:" + server.getPort() + "/");
        return server;
    }

    /** Points the app at a closed port of this machine: no server answers. */
    static void serverDown() throws Exception {
        // The socket binds a free port and is closed when the try block ends, so nothing listens
        // on that port afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("results.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    /** Stores hk.json as the network layer does and reloads the shared lists from it. */
    static void storeResults() throws Exception {
        // The path is relative to the working directory, so the tests must run from the directory
        // that holds stubs/data.
        String json = new String(Files.readAllBytes(Paths.get("stubs/data/hk.json")), StandardCharsets.UTF_8);
        StorageResults results = new Gson().fromJson(json, StorageResults.class);
        // Status and country are always overwritten with ok and hk, whatever the file says.
        results.status = "ok";
        results.country = "hk";
        ResultsStore.save(results);
        // The lists are loaded only after the save, so they read this file's contents.
        DrawResults.getInstance().load();
        OtherDraws.getInstance().load("hk");
        ExtraDraws.getInstance().load("hk");
    }

    /** Saves a game as the add-numbers screen does (it wins 5 + extra in draw 2) and matches it. */
    static String saveGame() {
        // Against draw 2 (7 14 21 28 35 42, extra 3), this game hits five numbers and the extra,
        // which is the 5 + 1 extra prize.
        NumbersStore.saveNumbers(new ArrayList<>(Arrays.asList(7, 14, 21, 28, 35, 3)), new ArrayList<>(),
                "Family", "hk", DrawDay.ALL.getDayCode(), false, new Date(), new Date());
        // load() must run before computeMatches(), or the new game is not among those matched.
        PlayedNumbersList.getInstance().load();
        MatchManager.getInstance().computeMatches();
        // Index 0 is the new game because each test starts with no saved games.
        return PlayedNumbersList.getInstance().getNumberAt(0).getId();
    }

    /** The adapter's list, laid out tall enough for every row. */
    static RecyclerView show(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        layoutTall(list);
        return list;
    }

    static void layoutTall(RecyclerView list) {
        // The list is exactly 1080 by 40000 pixels, so LinearLayoutManager creates a child for
        // every row and child index equals adapter position. A list taller than 40000 pixels would
        // leave rows out of the check.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
    }

    /**
     * Each row as its view type (-2 header, -1 item, -3 footer) and its visible texts, a hidden row
     * as "(type)", once the list is laid out; checks that row i starts with expected[i].
     */
    static void assertRows(RecyclerView list, String... expected) {
        // Lists found inside activities never went through show(), so they are laid out here.
        layoutTall(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int type = list.getChildViewHolder(row).getItemViewType();
            // For example, a visible header reading Latest draw becomes "-2 Latest draw", and a
            // hidden footer becomes "(-3)".
            rows.add(row.getVisibility() == View.VISIBLE ? type + " " + texts(row) : "(" + type + ")");
        }
        String shown = String.join("\n", rows);
        // The joined rows serve as the failure message, so any mismatch prints the whole list. The
        // count is checked before the prefixes.
        assertEquals(shown, expected.length, rows.size());
        for (int i = 0; i < expected.length; i++) {
            // Prefix matching lets expectations leave off texts that vary, such as dates.
            assertTrue(shown, rows.get(i).startsWith(expected[i]));
        }
    }

    /** The share chooser the last tap started; returns the text it shares. */
    static String sharedText(Activity activity) {
        // Robolectric removes the intent from its queue when it is read, so each call returns the
        // next started activity.
        return sharedTextOf(shadowOf(activity).getNextStartedActivity());
    }

    static String sharedTextOf(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, and the shared text is that
        // inner intent's EXTRA_TEXT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Polls the main looper until done (network replies arrive there), 15 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 300 rounds of 50 ms give the 15 s limit. The condition is checked before each sleep, so
        // a condition that is already true returns at once.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** A view's visible texts, joined by " | ". */
    public static String texts(View view) {
        // A hidden view contributes nothing, including its children.
        if (view.getVisibility() != View.VISIBLE) return "";
        // A TextView ends the descent. trim() strips only the outer whitespace, so newlines inside
        // the text stay, and the prize breakdown check in StorageTest depends on that.
        if (view instanceof TextView) return ((TextView) view).getText().toString().trim();
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                // Empty texts are skipped, so separators never double up or lead.
                if (!text.isEmpty()) all.append(all.length() > 0 ? " | " : "").append(text);
            }
        }
        return all.toString();
    }

    private static Field field(Class<?> c, String name) throws Exception {
        // getDeclaredField finds only fields declared by that class itself, private ones included;
        // setAccessible allows reading and writing them.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        // The null target means the field must be static.
        field(c, name).set(null, value);
    }
}
