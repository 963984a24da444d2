/*
 * Writes games with NumbersStore and results with ResultsStore, drops the singletons with
 * TestData.reset(), and checks that PlayedNumbersList, DrawResults, OtherDraws, ExtraDraws and
 * MatchManager rebuild the same data from the files. storeResults() builds a StorageResults by
 * hand whose seven prize levels each pay a different power of ten, so any prize total shows how
 * many lines won at each level. describe() turns matches into short strings keyed by game name,
 * which keeps the match expectations readable. One test drives PrizesActivity to check the
 * combined prize of a game with more than six numbers.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miratix.R;
import com.miratix.TestData;
import com.miratix.activities.PrizesActivity;
import com.miratix.api.storage.SavedNumbersList;
import com.miratix.api.storage.StorageResults;
import com.miratix.api.storage.StoredNumbersList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.billing.Currency;
import app.billing.DrawDay;
import app.billing.DrawNameList;
import app.billing.DrawResults;
import app.billing.ExtraDraws;
import app.billing.Match;
import app.billing.MatchManager;
import app.billing.ObjectFileStore;
import app.billing.OtherDraws;
import app.billing.PlayedNumbersList;

/**
 * Games and results kept on the phone. Every test starts from empty files; "a new process" is
 * simulated by TestData.reset() dropping the shared lists, so all they hold afterwards comes from the files.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Before
    public void setUp() throws Exception {
        TestData.reset();
    }

    private static ArrayList<Integer> nums(Integer... n) {
        // An ArrayList because that is the type saveNumbers takes.
        return new ArrayList<>(Arrays.asList(n));
    }

    private static Date at(String when) throws Exception {
        // The pattern keeps milliseconds and uses the local time zone, so dates read back from
        // storage can be compared for exact equality.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(when);
    }

    private static void save(String name, ArrayList<Integer> numbers, DrawDay days, Date from, Date to) {
        // A non-null from turns on the date limit. Unlimited games still get the current time for
        // both dates.
        NumbersStore.saveNumbers(numbers, new ArrayList<>(), name, "hk", days.getDayCode(), from != null,
                from != null ? from : new Date(), to != null ? to : new Date());
    }

    /** Stores Hong Kong results; each draw is {date, numbers, extra}, ids counting from 1. */
    private static void storeResults(String[]... draws) {
        StorageResults stored = new StorageResults();
        stored.country = "hk";
        stored.currency = "hkd";
        for (String[] d : draws) {
            StorageResults.Results r = stored.new Results();
            r.resultid = stored.results.size() + 1;
            r.draw_date = d[0];
            r.numbers = d[1];
            r.stars = d[2];
            // Levels 1 to 7 pay 1000000 down to 1, so every level's prize is a distinct power of
            // ten.
            for (int level = 1; level <= 7; level++) {
                StorageResults.Results.Prizes p = r.new Prizes();
                p.prizeid = level;
                p.prize = Math.pow(10, 7 - level); // level 4 pays 1000, level 7 pays 1
                r.prizes.add(p);
            }
            stored.results.add(r);
        }
        StorageResults.Other other = stored.new Other();
        // The single other draw takes the first draw's date, the date looked up later by
        // findByDate.
        other.draw_date = draws[0][0];
        other.result = "7 8 9";
        stored.other.add(other);
        // An empty extra draw is enough for ExtraDraws to report size 1.
        stored.extra.add(stored.new Extra());
        ResultsStore.save(stored);
    }

    /** "name:numbers+extra;" per match, the game's name read back from the played list. */
    private static String describe(List<Match> matches) {
        StringBuilder all = new StringBuilder();
        for (Match m : matches) {
            // findById must find every matched game, so describe() works only while those games
            // are still saved.
            all.append(PlayedNumbersList.getInstance().findById(m.numbersId).getName()).append(':')
                    .append(String.join(" ", m.matchedNumbers)).append('+').append(String.join(" ", m.matchedStars)).append(';');
        }
        return all.toString();
    }

    @Test
    public void savedGamesSurviveANewProcess() throws Exception {
        save("single", nums(1, 2, 3, 4, 5, 6), DrawDay.FRIDAY, at("2024-01-02 15:30:12.345"), at("2024-01-05 09:00:00.000"));
        save("multiple", nums(1, 2, 3, 4, 5, 6, 7), DrawDay.ALL, null, null);
        // A game in the older format, as an earlier version of the app left it.
        SavedNumbersList old = new SavedNumbersList();
        old.numbers.add(old.new Numbers());
        old.numbers.get(0).id = "old";
        // Written under saved_numbers, the key from which the played list picks up games in the
        // older format.
        ObjectFileStore files = new ObjectFileStore(RuntimeEnvironment.getApplication());
        files.writeObject(old, "saved_numbers");
        // A key never written reads as nothing, also after another key was read.
        assertNotNull(files.readObject("saved_numbers"));
        assertNull(files.readObject("missing"));
        // After the singletons are dropped, the next getInstance() reads both formats from the
        // files.
        TestData.reset();

        PlayedNumbersList played = PlayedNumbersList.getInstance();
        // Two games in the current format plus the one in the older format.
        assertEquals(3, played.size());
        StoredNumbersList.Numbers single = played.getNumberAt(0), multiple = played.getNumberAt(1);
        // FRIDAY reads back as day code 5, and limited is true because a from date was given.
        assertEquals("single 1 2 3 4 5 6 hk 5 true", String.join(" ", single.getName(), single.getNumbers(), single.getCountry(),
                "" + single.getDays(), "" + single.isLimited()));
        // Dates keep their time of day and milliseconds, not just the day.
        assertEquals(at("2024-01-02 15:30:12.345"), single.getDateFrom());
        assertEquals(at("2024-01-05 09:00:00.000"), single.getDateTo());
        assertFalse(single.isMultiple());
        // Seven numbers make a multiple entry; six do not.
        assertTrue(multiple.isMultiple());
        assertNotEquals(single.getId(), multiple.getId());
        // The older-format game comes after the current-format games.
        assertEquals("old", played.getNumberAt(2).getId());

        // Both removals still hold after another reset, so removing from the list also updates the
        // files.
        played.remove(single);
        played.remove(played.findById("old"));
        TestData.reset();
        assertEquals(1, PlayedNumbersList.getInstance().size());
        assertEquals("multiple", PlayedNumbersList.getInstance().getNumberAt(0).getName());
    }

    @Test
    public void countryListIsTheVariantsOwnCountry() {
        // The list needs no stored data; it is built fresh after reset().
        assertEquals(1, DrawNameList.getInstance().size());
        assertEquals("hk", DrawNameList.getInstance().get(0));
    }

    @Test
    public void matchesFollowEntriesAndTheirDayAndDateLimits() throws Exception {
        save("A", nums(1, 2, 3, 4, 5, 6), DrawDay.ALL, null, null);
        save("B", nums(1, 2, 3, 4, 5, 6, 7), DrawDay.FRIDAY, null, null);
        // From the draw day itself (a time and milliseconds past midnight) to the end of another.
        save("C", nums(10, 11, 12, 13, 14, 15), DrawDay.ALL, at("2024-01-02 15:30:12.345"), at("2024-01-05 09:00:00.000"));
        storeResults(new String[]{"2024-01-02", "1 2 3 10 11 12", "4"}, // Tuesday
                new String[]{"2024-01-05", "1 2 13 14 15 23", "3"},      // Friday, last day of C
                new String[]{"2024-01-12", "1 2 3 4 30 31", "40"},       // Friday
                new String[]{"2024-01-06", "10 11 12 40 41 42", "1"});   // after C's period
        TestData.reset();

        MatchManager manager = MatchManager.getInstance();
        // After the reset, computeMatches runs over the games and results read back from the
        // files. In draw 1, A hits 1 2 3 and also holds the extra 4, C hits 10 11 12 inside its
        // period, and B is skipped because the draw is not on a Friday.
        manager.computeMatches();
        // The drawn extra is matched against the played numbers; B only plays Fridays.
        assertEquals("A:1 2 3+4;C:10 11 12+;", describe(manager.getMatchesForResult(1)));
        // A's two numbers and the extra are no match: three numbers are needed.
        assertEquals("C:13 14 15+;", describe(manager.getMatchesForResult(2)));
        // Draw 3 is on a Friday, so B plays it as well. Both games hit 1 2 3 4, and neither holds
        // the extra 40.
        assertEquals("A:1 2 3 4+;B:1 2 3 4+;", describe(manager.getMatchesForResult(3)));
        // Draw 4 falls after C's period and is not on a Friday. A holds only the extra 1, below
        // the three numbers a match needs.
        assertEquals(0, manager.getMatchCount(4));
    }

    @Test
    public void storedResultsComeBackWithCurrencyAndLabel() throws Exception {
        // Two draws are stored with currency hkd and country hk.
        storeResults(new String[]{"2024-01-02", "1 2 3 4 5 6", "7"}, new String[]{"2024-01-05", "8 9 10 11 12 13", "14"});
        TestData.reset();

        DrawResults results = DrawResults.getInstance();
        assertEquals(2, results.size());
        assertEquals("8 9 10 11 12 13", results.findById(2).numbers);
        // The stored hkd comes back as Currency.HKD, and the country becomes the label.
        assertEquals(Currency.HKD, results.currency);
        assertEquals("hk", results.label);
        assertEquals("7 8 9", OtherDraws.getInstance().findByDate("2024-01-02").result);
        assertEquals(1, ExtraDraws.getInstance().size());
        // Another country's other draws are not these.
        OtherDraws.getInstance().load("de");
        assertEquals(0, OtherDraws.getInstance().size());
    }

    /**
     * A Context that also serves as the ResultsStore.Listener and counts its
     * scheduleResultsNotification calls.
     */
    static class Announced extends ContextWrapper implements ResultsStore.Listener {
        int calls;

        Announced(Context base) {
            super(base);
        }

        @Override
        public void scheduleResultsNotification() {
            calls++;
        }

        @Override
        public void onDeletedCount(int count) {
        }
    }

    @Test
    public void pushedResultIsStoredMatchedAndAnnounced() throws Exception {
        save("A", nums(1, 2, 3, 4, 5, 6), DrawDay.ALL, null, null);
        storeResults(new String[]{"2024-01-02", "20 21 22 23 24 25", "26"});
        Announced context = new Announced(RuntimeEnvironment.getApplication());

        // next_jackpot and prizes are empty, and %s takes the drawn numbers for each push.
        String push = "{\"resultid\":9,\"draw_date\":\"2024-01-05\",\"numbers\":\"%s\",\"stars\":\"40\",\"next_jackpot\":\"\",\"prizes\":[]}";
        // A hits 1 2 3; the extra 40 is not among A's numbers, so it adds nothing.
        ResultsStore.handleResults(context, new JSONObject(String.format(push, "1 2 3 30 31 32")));
        // The pushed result comes first in DrawResults, ahead of the stored one.
        assertEquals(9, (int) DrawResults.getInstance().getAt(0).resultid);
        assertEquals("A:1 2 3+;", describe(MatchManager.getInstance().getMatchesForResult(9)));
        // handleResults called the listener once, through the Context it was given.
        assertEquals(1, context.calls);

        // The same result pushed again replaces the stored one.
        ResultsStore.handleResults(context, new JSONObject(String.format(push, "1 2 3 4 31 32")));
        // The reset shows the replacement reached the files and not only memory: there are still
        // two results, and the first holds the second push's numbers.
        TestData.reset();
        assertEquals(2, DrawResults.getInstance().size());
        assertEquals("1 2 3 4 31 32", DrawResults.getInstance().getAt(0).numbers);
        // The label stays hk after a pushed result has been written.
        assertEquals("hk", DrawResults.getInstance().label);
    }

    @Test
    public void multipleEntryPrizeAddsUpItsWinningLines() throws Exception {
        // 8 numbers: the 4 drawn (D), the extra (X) and 3 others (O). Of its 28 lines, 4+X wins
        // D,X,1 of O = 3 lines; 4 wins D,2 of O = 3; 3+X wins 3 of D,X,2 of O = 4*3 = 12; 3 wins
        // 3 of D,3 of O = 4. Levels 4..7 pay 1000, 100, 10, 1.
        save("multi", nums(1, 2, 3, 4, 5, 6, 7, 8), DrawDay.ALL, null, null);
        // The draw is 1 2 3 4 with extra 5, so the game's 6 7 8 are the three O numbers in the
        // count above.
        storeResults(new String[]{"2024-01-02", "1 2 3 4 20 21", "5"});
        TestData.reset();
        MatchManager.getInstance().computeMatches();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrizesActivity.class).putExtra("id", 1);
        try (ActivityController<PrizesActivity> controller = Robolectric.buildActivity(PrizesActivity.class, intent).setup()) {
            View root = controller.get().getWindow().getDecorView();
            // The decor view is laid out 4000 pixels tall, so the prize rows are bound and texts()
            // can read them.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
            String shown = TestData.texts(controller.get().<RecyclerView>findViewById(R.id.my_results_list));
            // 1000×3 + 100×3 + 10×12 + 1×4 = 3000 + 300 + 120 + 4 = 3424. The breakdown lines are
            // joined by newlines inside one text view, not by the " | " that texts() puts between
            // views.
            assertTrue(shown, shown.contains("Prize: $3,424\n$1,000 × 3\n$100 × 3\n$10 × 12\n$1 × 4"));
        }
    }
}
