/*
 * Builds each sectioned-list adapter over the stored hk.json results and compares its rows with
 * prefixes through TestData.assertRows. It then taps a row and checks the Intent that row starts.
 * setUp resets the singletons and stores the results before any activity exists, so adapters and
 * screens find DrawResults, OtherDraws and ExtraDraws already loaded. The prizes and check-results
 * screens are real activities whose list is found by R.id.my_results_list. The other adapters are
 * placed in a bare RecyclerView by TestData.show.
 */
package com.miratix;

import static com.miratix.TestData.assertRows;
import static com.miratix.TestData.sharedText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.miratix.activities.CheckResultsActivity;
import com.miratix.activities.PrizesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.adapters.OtherResultsAdapter;
import app.adapters.PrizesAdapter;
import app.adapters.DrawsAdapter;
import app.billing.PlayedNumbersList;
import storage.NumbersStore;

/**
 * The sectioned lists (app.recycler.RecyclerAdapter) show their headers (-2), rows (-1) and
 * footers (-3) in their adapters' order over the stand-in's hk.json, and a tap reaches the row's
 * handler. The fourth tab's list is in ExtraTabAnalyticsAdsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionedListsTest {
    /**
     * A plain host activity that gives context and resources to adapters shown outside their own
     * screens.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        TestData.reset();
        // No server is started, so reset() leaves the app pointed at a port nothing listens on,
        // and every list comes only from the stored file.
        TestData.storeResults();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Draws tab: next prize, latest with the only shown advert footer, previous; a draw opens its prizes. */
    @Test
    public void drawsListShowsNextPrizeLatestThenPreviousAndOpensPrizes() {
        RecyclerView list = TestData.show(activity, new DrawsAdapter(activity));
        // Index 2 and the last row are hidden footers, shown as (-3). Prefixes such as Draw 3 -
        // leave dates and other varying text unchecked.
        assertRows(list, "-2 Next draw: Saturday", "-1 Draw 5 - 1/11/25 | $18,000,000", "(-3)",
                "-2 Latest draw", "-1 Draw 4 - Thursday, 1/9/25 | 5 | 12", "-3 ",
                "-2 Previous draws", "-1 Draw 3 -", "-1 Draw 2 -", "-1 Draw 1 -", "-1 Draw 134 -", "-1 Draw 133 -", "(-3)");
        // Child 7 is the Draw 3 row, counting the hidden footer at index 2. Child indexes equal
        // row positions only because show() lays out every row.
        list.getChildAt(7).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrizesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("id", 0));
    }

    /** Third tab: the newest other draw with the advert footer, then the rest; a tap shares the draw. */
    @Test
    public void otherDrawsListShowsNewestThenTheRestAndSharesOnTap() {
        RecyclerView list = TestData.show(activity, new OtherResultsAdapter(activity));
        assertRows(list, "-2 🏆", "-1 Wednesday, 1/8/25 | 3 18 25 31 37 46 | Won in Happy Valley", "-3 ",
                "-2 🏅", "-1 Wednesday, 1/1/25", "-1 Wednesday, 12/25/24", "(-3)");
        // Child 4 is the first row under the second header.
        list.getChildAt(4).performClick();
        assertTrue(sharedText(activity).contains("9 16 20 34 43 49"));
    }

    /** Prizes screen: the draw, the user's winning game, the prize table, share, the same day's extra draw. */
    @Test
    public void prizesScreenListsResultMatchesPrizesShareThenExtraDraw() {
        // The saved game wins 5 + extra in draw 2, which is stored under id 4. That adds the
        // matching-numbers section and its prize.
        TestData.saveGame();
        PrizesActivity prizes = Robolectric.buildActivity(PrizesActivity.class, new Intent().putExtra("id", 4)).setup().get();
        RecyclerView list = prizes.findViewById(R.id.my_results_list);
        // The game's prize equals the 5 + 1 extra row's prize. The empty -1 row after Share via is
        // the row holding the share buttons.
        assertRows(list, "-2 Draw 2 - Saturday, 1/4/25", "-1 7 | 14 | 21 | 28 | 35 | 42 | 3",
                "-2 Your matching numbers", "-1 Family | 7 | 14 | 21 | 28 | 35 | 3 | Prize: $1,235,700",
                "-2 Hits | Winners | Prize", "-1 6 + 0", "-1 5 + 1 extra | 5.5 | $1,235,700", "-1 5 + 0", "-1 4 + 1",
                "-1 4 + 0", "-1 3 + 1", "-1 3 + 0", "-2 Share via", "-1 ", "-2 Extra Draws", "-1 Saturday, 1/4/25 | 11 24 30 35 42 47");
        // Child 15 is the extra-draw row, the last one; tapping it shares that draw's numbers.
        list.getChildAt(15).performClick();
        assertTrue(sharedText(prizes).contains("11 24 30 35 42 47"));
    }

    /** A draw that is not stored closes its prizes screen; a list with no draw only waits; a deleted game's win is skipped. */
    @Test
    public void prizesScreenWithoutItsDrawOrGameShowsWhatItHas() {
        // Id 99 has no stored draw, so the activity finishes itself right after setup and toasts
        // game_empty.
        PrizesActivity missing = Robolectric.buildActivity(PrizesActivity.class, new Intent().putExtra("id", 99)).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals(missing.getString(R.string.game_empty), ShadowToast.getTextOfLatestToast());
        // A null draw gives a not-found header and a wait row instead of the draw's sections.
        assertRows(TestData.show(activity, new PrizesAdapter(activity, null, activity)),
                "-2 " + activity.getString(R.string.prizes_not_found), "-1 " + activity.getString(R.string.prizes_wait));

        // The game goes while its win is still listed (the matches are not computed again).
        TestData.saveGame();
        // The game's file is cleared and the played list reloaded, while the matches already
        // computed are kept.
        NumbersStore.clear();
        PlayedNumbersList.getInstance().load();
        PrizesActivity prizes = Robolectric.buildActivity(PrizesActivity.class, new Intent().putExtra("id", 4)).setup().get();
        // Opening draw 4 must not close the screen, even though its listed win no longer has a
        // game behind it.
        assertFalse(prizes.isFinishing());
    }

    /** A saved game's results: its numbers as header, every draw newest first, wins marked; a draw opens its prizes. */
    @Test
    public void checkResultsListsEveryDrawOfTheGameAndOpensPrizes() {
        // saveGame returns the played game's id, which the screen uses to look the game up.
        String id = TestData.saveGame();
        CheckResultsActivity check = Robolectric.buildActivity(CheckResultsActivity.class, new Intent().putExtra("id", id)).setup().get();
        RecyclerView list = check.findViewById(R.id.my_results_list);
        // The header is the game's numbers with its extra last, and only the draw 2 row carries
        // the wins marker.
        assertRows(list, "-2 7 14 21 28 35 3", "-1 Draw 4 -", "-1 Draw 3 -",
                "-1 Draw 2 - Saturday, 1/4/25 | 7 | 14 | 21 | 28 | 35 | 42 | 3 | ----- Your wins",
                "-1 Draw 1 -", "-1 Draw 134 -", "-1 Draw 133 -");
        // Child 2 is the Draw 3 row; like the same row in the draws list, it opens prizes with id
        // 5.
        list.getChildAt(2).performClick();
        assertEquals(5, shadowOf(check).getNextStartedActivity().getIntExtra("id", 0));
    }
}
