/*
 * Drives the add-numbers screen through its RecyclerView as a user would. Each test starts from
 * cleared stores, the country "hk" in preferences and a newly built visible activity. It then taps
 * cells and controls and checks toasts, picked marks and what NumbersStore saved. Every action is
 * followed by idling the main looper, so posted UI work has run before the next assertion. Cells
 * are found by their text among NumberHolder rows and read as picked from their background
 * drawable. The last test also stores a draw and checks that the My Numbers row reports the game's
 * match.
 */
package com.miratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miratix.api.storage.StorageResults;
import com.miratix.api.storage.StoredNumbersList;
import com.miratix.areas.myNumbers.activities.AddNumbersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.adapters.NumbersAdapter;
import app.addnumbers.AddNumbersAdapter;
import app.billing.DrawResults;
import storage.NumbersStore;
import storage.ResultsStore;

/**
 * The add-numbers screen (Mark Six: 6 of 49, multiple entries of 7 or more numbers) driven by taps
 * on its list, as a person would use it. The tall screen lets the whole list lay out at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class AddNumbersTest {
    private AddNumbersActivity activity;
    private RecyclerView list;

    @Before
    public void reset() throws Exception {
        TestData.reset();
        NumbersStore.clear();
        // commit writes synchronously, so the country "hk" is in place before the activity is
        // built and is what saved games carry.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
                .edit().putString("country", "hk").commit();
        // visible() attaches the window so the list lays out its rows, which cells() needs.
        activity = Robolectric.buildActivity(AddNumbersActivity.class).setup().visible().get();
        list = activity.findViewById(R.id.add_numbers_list);
        idle();
    }

    @Test
    public void simpleModeStopsAtSixQuickPickFillsALineEraseClearsAndIncompleteSaveIsRefused() {
        // Saving with no numbers picked is refused with a toast, nothing is stored and the screen
        // stays open.
        click(R.id.save_option);
        assertEquals("Pick 6 numbers", ShadowToast.getTextOfLatestToast());
        assertTrue(NumbersStore.getNumbers().isEmpty());
        assertFalse(activity.isFinishing());

        // The seventh tap is ignored because simple mode holds at most six numbers.
        for (int n = 1; n <= 7; n++) tap(n);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), marked());
        // Unpicking 3 frees a slot, so the next tap on 7 is taken, giving 1, 2, 4, 5, 6, 7.
        tap(3);
        tap(7);
        assertEquals(Arrays.asList(1, 2, 4, 5, 6, 7), marked());

        click(R.id.button_generator);
        List<Integer> line = marked();
        assertEquals(6, line.size());
        // marked() is sorted, so checking the first and last entries bounds the whole line to
        // 1..49.
        assertTrue(line.get(0) >= 1 && line.get(5) <= 49);

        click(R.id.button_eraser);
        assertTrue(marked().isEmpty());
        assertFalse(list.findViewById(R.id.button_eraser).isEnabled());
    }

    @Test
    public void multipleModeAcceptsOnlyAListedCombination() {
        click(R.id.radio_multiple);
        // Quick pick is hidden in multiple mode, and INVISIBLE keeps its space in the layout.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.button_generator).getVisibility());

        for (int n = 1; n <= 6; n++) tap(n);
        click(R.id.save_option);
        assertEquals("Pick more than 6 numbers", ShadowToast.getTextOfLatestToast());
        assertTrue(NumbersStore.getNumbers().isEmpty());

        // Two more numbers make eight, more than the six a line needs, so the save is accepted and
        // the game is flagged multiple.
        tap(7);
        tap(8);
        click(R.id.save_option);
        assertTrue(activity.isFinishing());
        StoredNumbersList.Numbers saved = NumbersStore.getNumbers().get(0);
        assertEquals("1 2 3 4 5 6 7 8", saved.getNumbers());
        assertTrue(saved.isMultiple());
    }

    @Test
    public void nameAndPeriodChangeTheTicketAndTheSavedGameShowsInMyNumbersWithItsMatch() throws Exception {
        // The draw is dated today, inside the period chosen below. It shares 1, 2 and 3 with the
        // game, and its star 4 is also among the game's numbers.
        ResultsStore.save(draw(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "1 2 3 10 20 30"));
        // Saving through ResultsStore.save reloads nothing, so DrawResults is reloaded by hand.
        DrawResults.getInstance().load();
        // Mark Six has no draw-day choice: no day boxes, and the game plays every draw (code 0).
        assertNull(list.findViewById(R.id.checkTuesday));

        ((TextView) list.findViewById(R.id.name_field)).setText("Family");
        assertNull(list.findViewById(R.id.buttonFrom));
        click(R.id.durationCheckbox);
        LocalDate from = LocalDate.now().minusDays(10), to = LocalDate.now().plusDays(10);
        pickDate(R.id.buttonFrom, from);
        pickDate(R.id.buttonTo, to);
        for (int n = 1; n <= 6; n++) tap(n);
        click(R.id.save_option);

        assertEquals("Your numbers have been saved", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        StoredNumbersList.Numbers saved = NumbersStore.getNumbers().get(0);
        assertEquals("Family", saved.getName());
        assertEquals("1 2 3 4 5 6", saved.getNumbers());
        assertEquals("hk", saved.getCountry());
        assertEquals(0, saved.getDays());
        assertTrue(saved.isLimited());
        // local() compares calendar dates only, so the time of day stored with each date does not
        // matter.
        assertEquals(from, local(saved.getDateFrom()));
        assertEquals(to, local(saved.getDateTo()));

        // My Numbers' list shows the game with the draw it hit
        RecyclerView myNumbers = TestData.show(activity, new NumbersAdapter(activity, false));
        assertEquals(1, myNumbers.getChildCount());
        String row = TestData.texts(myNumbers.getChildAt(0));
        // 1, 2 and 3 are the shared numbers, and 4, the draw's star, is the one other game number
        // the draw holds, hence "3 + 1 extra".
        assertTrue(row, row.contains("Family") && row.contains("Last win: draw 42") && row.contains("3 + 1 extra"));
    }

    private static StorageResults draw(String date, String numbers) {
        StorageResults results = new StorageResults();
        results.country = "hk";
        results.currency = "hkd";
        StorageResults.Results r = results.new Results();
        r.resultid = 1;
        r.draw = 42;
        r.draw_date = date;
        r.numbers = numbers;
        r.stars = "4";
        results.results.add(r);
        return results;
    }

    private void pickDate(int buttonId, LocalDate date) {
        click(buttonId);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 and LocalDate from 1, so March, month 3, is passed
        // as 2.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)),
                ((TextView) list.findViewById(buttonId)).getText().toString());
    }

    private static LocalDate local(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return LocalDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        View view = list.findViewById(id);
        // A missing id fails here rather than as a NullPointerException on the click.
        assertNotNull(view);
        view.performClick();
        idle();
    }

    private void tap(int number) {
        for (TextView cell : cells()) {
            // The click goes to the view holding the matching label, not to the label itself.
            if (cell.getText().toString().equals(String.valueOf(number))) {
                ((View) cell.getParent()).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no cell " + number);
    }

    /** Numbers whose cell shows the green "picked" dot, in order. */
    private List<Integer> marked() {
        // A picked cell shares its background's ConstantState with the green dot drawable, so
        // comparing the states by reference finds the picks.
        Object picked = activity.getDrawable(R.drawable.dot_green).getConstantState();
        List<Integer> numbers = new ArrayList<>();
        for (TextView cell : cells()) {
            if (cell.getBackground().getConstantState() == picked) {
                numbers.add(Integer.parseInt(cell.getText().toString()));
            }
        }
        Collections.sort(numbers);
        return numbers;
    }

    private List<TextView> cells() {
        List<TextView> cells = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof AddNumbersAdapter.NumberHolder) {
                cells.add(list.getChildAt(i).findViewById(R.id.number));
            }
        }
        // Because all 49 cells are required, a number the layout left off screen fails here
        // instead of in tap().
        assertEquals(49, cells.size());
        return cells;
    }
}
