/*
 * Screen that builds a TicketSelection for the country in the user preferences, shows it through
 * AddNumbersAdapter, and saves it when the adapter's callback calls submit.
 */
package com.miratix.areas.myNumbers.activities;

import app.addnumbers.AddNumbersAdapter;
import app.billing.MatchManager;
import app.billing.PlayedNumbersList;
import combinations.CombinationSource;
import lottery.selection.TicketSelection;
import storage.NumbersStore;
import ticket.SelectionResult;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.miratix.R;
import com.miratix.utils.ResultsUtils;
import com.miratix.utils.UserPreferences;

import kotlin.Unit;

/**
 * Lets the user pick a ticket for the selected country and saves it to My Numbers.
 */
public class AddNumbersActivity extends AppCompatActivity {

    private TicketSelection selection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ResultsUtils.lockOrientation(this);

        setContentView(R.layout.activity_add_numbers);

        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because setSupportActionBar has just installed
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        String country = UserPreferences.getCountry(this);
        // The CombinationSource for the same country lists the multiple-entry sizes the selection
        // may offer.
        selection = new TicketSelection(this, country, new CombinationSource(country));

        // The adapter takes a Kotlin function returning Unit, so the Java lambda must return
        // Unit.INSTANCE.
        AddNumbersAdapter adapter = new AddNumbersAdapter(this, selection, () -> {
            submit();
            return Unit.INSTANCE;
        });
        RecyclerView list = findViewById(R.id.add_numbers_list);
        adapter.attachTo(list);
    }

    /**
     * Saves the ticket and closes when it is complete; otherwise says what is still missing.
     */
    void submit() {
        if (!selection.isComplete()) {
            ResultsUtils.showToast(selection.getSummaryText(), this, Color.RED);
            return;
        }

        SelectionResult result = selection.toSelectionResult();
        // The day code, period flag and dates are saved with the numbers, so a stored game keeps
        // its draw filter.
        NumbersStore.saveNumbers(result.getNumbers(), result.getStars(), selection.getNote(),
                selection.getCountry(), selection.getFilter().getDayCode(), selection.getPeriodEnabled(),
                selection.getStartDate(), selection.getEndDate());

        // Run after the save so the reloaded list and the recomputed matches can take in the new
        // ticket.
        PlayedNumbersList.getInstance().load();
        MatchManager.getInstance().computeMatches();

        ResultsUtils.showToast(getString(R.string.add_numbers_saved), this, Color.BLACK);
        // Reached only after a save; an incomplete ticket returns earlier and leaves the screen
        // open.
        finish();
    }
}
