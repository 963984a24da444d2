/*
 * Shows the draw results for one saved set of played numbers, chosen by the "id" intent extra, and
 * lets the user delete that set or open its stars statistics. onCreate looks the set up in
 * PlayedNumbersList and builds a description that serves as the fallback title and as the
 * delete-dialog message. It narrows resultsList to the set's date range or draw days when needed
 * and hands both to ResultsAdapter. updateEmptyState then swaps the list for an empty-state panel
 * when no results remain. Deleting goes through a confirmation dialog whose Yes button removes the
 * set, recomputes matches and closes the screen.
 */
package com.miratix.activities;

import app.adapters.ResultsAdapter;
import app.billing.ApiConfig;
import app.billing.Analytics;
import app.billing.ColorPalette;
import app.billing.DrawDay;
import app.billing.DrawResults;
import app.billing.MatchManager;
import app.billing.PlayedNumbersList;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miratix.R;
import com.miratix.api.storage.StoredNumbersList;
import com.miratix.utils.CustomApplication;
import com.miratix.utils.ResultsUtils;

import java.text.DateFormat;

public class CheckResultsActivity extends AppCompatActivity {

    /**
     * Built in onCreate and reused as the title fallback and as the delete dialog message, so it
     * stays null if building it throws.
     */
    private String description;
    RecyclerView recyclerView;

    LinearLayout emptyLayout;

    private StoredNumbersList.Numbers numbers;
    /**
     * Changed only by filterFor in onCreate when the set is date-limited or restricted to certain
     * draw days; otherwise it reaches the adapter as constructed.
     */
    private final DrawResults resultsList = new DrawResults();

    private void onBackClicked(View v) {
        try {
            onBackPressed();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Runs from the dialog's Yes button. Matches are recomputed, the toast shown and the event
     * logged only when remove reports a removal. finish() runs in every case, including after an
     * exception.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {

        try {
            boolean removed = PlayedNumbersList.getInstance().remove(numbers);
            if (removed) {
                MatchManager.getInstance().computeMatches();
                ResultsUtils.showToast(getString(R.string.deleted_success), getApplicationContext(), Color.BLACK);
                Analytics.INSTANCE.logEvent("Deleted Numbers",null);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        finish();
    }

    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Passes only the set's id, so NumbersStarsActivity looks the set up again in
     * PlayedNumbersList.
     */
    private void openStars(StoredNumbersList.Numbers numbers) {
        Intent statsIntent = new Intent(this, NumbersStarsActivity.class);
        statsIntent.putExtra("id", numbers.getId());
        startActivity(statsIntent);
    }

    /**
     * Does nothing until both views are bound. With zero results the list is hidden and the empty
     * panel shown, otherwise the reverse.
     */
    private void updateEmptyState() {
        if (CustomApplication.getAppContext() == null || recyclerView == null || emptyLayout == null) {
            return;
        }
        if (resultsList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ResultsUtils.lockOrientation(this);

        setContentView(R.layout.activity_check_results);

        ColorPalette palette = new ColorPalette(this);

        emptyLayout = findViewById(R.id.empty_result_layout);

        emptyLayout.setBackgroundColor(palette.screenBackground);
        TextView emptyTitle = findViewById(R.id.empty_title);
        TextView emptyMessage = findViewById(R.id.empty_message);
        emptyTitle.setTextColor(palette.secondary);
        emptyMessage.setTextColor(palette.secondary);

        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        // finish() only schedules closing, so onCreate keeps running after a missing id; the try
        // block and the null checks below cope with a null set.
        numbers = PlayedNumbersList.getInstance().findById(getIntent().getStringExtra("id"));
        if (numbers == null) {
            ResultsUtils.showToast(getString(R.string.game_empty), this, Color.RED);
            finish();
        }
        try {
            // Spaces become comma-space, so "3 7" reads "3, 7". Any exception here, including one
            // from a null set, shows the same toast and closes the screen.
            String playedStars = numbers.getStars().replace(" ", ", ");
            if (new ApiConfig().isMark6results()) {
                description = numbers.getNumbers();
            } else {
                description = String.format(getString(R.string.numbers_stars_short_descr), numbers.getNumbers().replace(" ", ", "), playedStars);
            }
        } catch (Exception error) {
            error.printStackTrace();
            ResultsUtils.showToast(getString(R.string.game_empty), this, Color.RED);
            finish();
        }
        // On title should be displayed the name of the game if set or the numbers
        if (numbers != null && !numbers.getName().isEmpty()) {
            getSupportActionBar().setTitle(numbers.getName());
        } else {
            getSupportActionBar().setTitle(description);
        }
        // load results for the selected game
        if (numbers != null && (numbers.isLimited() || numbers.getDays() != DrawDay.ALL.getDayCode())) {
            resultsList.filterFor(numbers);
            if (numbers.isLimited()) {
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
                String dateFrom = dateFormat.format(numbers.getDateFrom());
                String dateTo = dateFormat.format(numbers.getDateTo());
                emptyMessage.setText(String.format(getString(R.string.empty_results_message), dateFrom, dateTo));
            }
        }
        recyclerView = findViewById(R.id.my_results_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ResultsAdapter adapter = new ResultsAdapter(this, numbers, resultsList);
        recyclerView.setAdapter(adapter);

        // Must come after recyclerView is assigned, since updateEmptyState returns early while it
        // is null.
        updateEmptyState();
        Analytics.INSTANCE.logScreen("Check Results");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.results_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_delete:
                // The dialog repeats the description so the user sees which set will be removed;
                // No only cancels the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.YesNoDialogTheme);
                builder.setTitle(R.string.delete);
                builder.setMessage(description);
                builder.setPositiveButton(R.string.yes, this::onDeleteConfirmed);
                builder.setNegativeButton(R.string.no, CheckResultsActivity::onDeleteCancelled);
                builder.show();
                return true;
            case R.id.action_stars:
                openStars(numbers);
                // falls through to the default handling
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
