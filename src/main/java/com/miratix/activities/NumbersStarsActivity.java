/*
 * Fetches and shows stars statistics for one saved set of played numbers, chosen by the "id"
 * intent extra. onCreate looks the set up in PlayedNumbersList and calls loadStars. loadStars
 * sends the set's numbers and stars, with the user's country and that country's currency, to the
 * remote service through ApiClient. The asynchronous reply either fills the stars list through
 * NumbersStarsAdapter or shows an alert dialog, and the loading flag keeps a second request from
 * starting while one is pending.
 */
package com.miratix.activities;

import adapters.NumbersStarsAdapter;
import app.billing.Analytics;
import app.billing.PlayedNumbersList;
import app.api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.miratix.R;
import com.miratix.api.model.GetNumbersStars;
import com.miratix.api.storage.StoredNumbersList;
import com.miratix.utils.ResultsUtils;
import com.miratix.utils.UserPreferences;

public class NumbersStarsActivity extends AppCompatActivity {
    /**
     * Set before a request is enqueued and cleared in both callbacks; while it is true, loadStars
     * returns without sending anything.
     */
    private Boolean loading = false;
    ApiClient apiClient = new ApiClient();


    private void loadStars(StoredNumbersList.Numbers numbers) {
        if (loading || numbers == null) {
            return;
        }
        loading = true;
        // Captured so the anonymous callback can pass the activity to the alert dialog helper.
        NumbersStarsActivity activity = this;
        String country = UserPreferences.getCountry(activity);
        // The currency is derived from the stored country rather than read as a separate
        // preference.
        String currency = UserPreferences.getCurrency(country).toString();
        String playedNumbers = numbers.getNumbers();
        String playedStars = numbers.getStars();
        Call<GetNumbersStars> connection = apiClient.getService().getNumbersStars(playedNumbers, playedStars, country, currency);

        connection.enqueue(new Callback<GetNumbersStars>() {
            @Override
            public void onFailure(Call<GetNumbersStars> call, Throwable error) {
                loading = false;
                Log.e("Failed", error.toString());
                try {
                    // Network or conversion failures show the internet-error alert; if showing it
                    // throws, the exception is only logged.
                    ResultsUtils.showAlertDialog(activity, getString(R.string.internet_error), true);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call<GetNumbersStars> call, Response<GetNumbersStars> response) {
                loading = false;
                if (response.isSuccessful()) {
                    GetNumbersStars result = response.body();
                    // Only a body whose status is "ok" is shown; any other status leaves the list
                    // empty with no message.
                    if (result.status.equals("ok")) {
                        showResults(result.results);
                    }
                } else {
                    // Non-2xx replies are logged with their status code and shown as a
                    // statistics-unavailable alert.
                    Log.e("Error","Status code: " + response.code()+" Error: " + response.errorBody().toString());
                    ResultsUtils.showAlertDialog(activity, getString(R.string.statitics_not_available), true);
                }
            }
        });

    }

    private void onBackClicked(View v) {
        try {
            onBackPressed();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Builds a new adapter for each reply, replacing whatever the list showed before.
     */
    private void showResults(GetNumbersStars.Results results) {
        RecyclerView recyclerView = findViewById(R.id.stars_list);
        NumbersStarsAdapter adapter = new NumbersStarsAdapter(this, results);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        ResultsUtils.lockOrientation(this);

        setContentView(R.layout.activity_numbers_stars);

        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        StoredNumbersList.Numbers numbers = 	PlayedNumbersList.getInstance().findById(getIntent().getStringExtra("id"));
        // With no matching set the screen is closed, and loadStars returns at once on a null set,
        // so no request is sent.
        if (numbers == null) {
            ResultsUtils.showToast(getString(R.string.game_empty), this, Color.RED);
            finish();
        }
        numbers = 	PlayedNumbersList.getInstance().findById(getIntent().getStringExtra("id"));

        loadStars(numbers);

        Analytics.INSTANCE.logScreen("Statistics");
    }

}
