/*
 * Shows the prizes for one draw result, chosen by the "id" int extra from DrawResults, with a
 * banner ad and a share action. onCreate closes the screen when no result matches. Otherwise it
 * either prepares sample played numbers and matches for test runs, or configures the banner and
 * loads it unless the user is ad-free, and then fills the list with PrizesAdapter. The share menu
 * item sends a plain-text summary built by ResultsUtils through the system chooser. Slide
 * animations run on entry and, through the onBackPressed override, on leaving.
 */
package com.miratix.activities;

import app.adapters.PrizesAdapter;
import app.billing.AdEligibility;
import app.billing.Analytics;
import app.billing.ColorPalette;
import app.billing.DrawResults;
import app.billing.MatchManager;
import app.billing.PlayedNumbersList;
import storage.NumbersStore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.miratix.R;
import com.miratix.api.storage.StorageResults;
import com.miratix.utils.ResultsUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Collections;
import java.util.List;


public class PrizesActivity extends AppCompatActivity {

    /**
     * Set once in onCreate and read later by the adapter and by shareResult; it stays null when
     * the screen closes for a missing id.
     */
    StorageResults.Results results;

    /**
     * Logs the share with the result attached, then lets the user pick any app that accepts
     * text/plain, with the subject and body supplied as standard extras.
     */
    private void shareResult() {
        Analytics.INSTANCE.logEvent("Share Result", results);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_result_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, ResultsUtils.buildShareText(this, results));

        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_result_title)));
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The exit animation is set after super so it applies to the closing transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        ResultsUtils.lockOrientation(this);

        setContentView(R.layout.activity_prizes);

        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        try {
            toolbar.setNavigationOnClickListener(this::onBackClicked);
        } catch (Exception error) {
            error.printStackTrace();
        }

        // A missing extra defaults to id 0. The return stops onCreate here, because finish() alone
        // would let it carry on with a null result.
        if (DrawResults.getInstance().findById(getIntent().getIntExtra("id", 0)) == null) {
            ResultsUtils.showToast(getString(R.string.game_empty), this, Color.RED);
            finish();
            return;
        }

        results = DrawResults.getInstance().findById(getIntent().getIntExtra("id", 0));

        LinearLayout adContainer = findViewById(R.id.top_ad_container);

        // Test runs prepare sample matches and show no ads
        if (ResultsUtils.isTestRun()) {
            NumbersStore.initialize();
            ResultsUtils.saveNumbers(results.numbers, "10 12", getString(R.string.euromillions_key));
            PlayedNumbersList.getInstance().load();
            MatchManager.getInstance().computeMatches();
            adContainer.setVisibility(View.GONE);
        } else {
            AdView adView = findViewById(R.id.top_adview);

            AdRequest adRequest = new AdRequest.Builder().build();

            String TEST_DEVICE_ID = "YOUR_TEST_DEVICE_ID";
            List<String> testDeviceIds = Collections.singletonList(TEST_DEVICE_ID);
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();


            // Applied globally through MobileAds before the loadAd call below, so the request uses
            // the test-device list.
            MobileAds.setRequestConfiguration(configuration);

            // A failed load hides the whole container instead of leaving empty space; opening the
            // ad is logged for analytics.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                    Analytics.INSTANCE.logEvent("Open Advert From Prizes", null);
                }
            });

            // For ad-free users no ad request is made and the container is simply hidden.
            if ((new AdEligibility(this)).isAdFree()) {
                adContainer.setVisibility(View.GONE);
            } else {
                adView.loadAd(adRequest);
            }
        }

        ColorPalette palette = new ColorPalette(this);

        RecyclerView recyclerView = findViewById(R.id.my_results_list);
        recyclerView.setAdapter(new PrizesAdapter(this, results, this));

        recyclerView.setBackgroundColor(palette.screenBackground);
        Analytics.INSTANCE.logScreen("Prize");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.prize_menu, menu);
        // Setting the icon is guarded, so a missing item is only logged and the menu is still
        // shown.
        try {
            MenuItem shareItem = menu.findItem(R.id.action_result_share);
            shareItem.setIcon(R.drawable.ic_action_share);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_result_share:
                shareResult();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
