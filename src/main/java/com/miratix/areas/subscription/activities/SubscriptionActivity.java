/*
 * Screen for choosing between a six-month and a yearly plan, buying it, restoring purchases or
 * opening the store's subscription management page. Plan data comes from a view model that the
 * shared BillingManager supplies when the activity object is constructed, before onCreate runs.
 * Clicking a card selects its period in the view model and rebinds both cards. Purchase and
 * restore results both end in finishWithMessage, which shows a toast and restarts MainActivity in
 * a fresh task.
 */
package com.miratix.areas.subscription.activities;

import subscription.SubscriptionPeriod;
import subscription.SubscriptionPlan;

import viewmodel.SubscriptionViewModel;

import purchases.PurchaseResult;

import app.billing.Analytics;
import app.billing.BillingManager;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.miratix.R;
import com.miratix.activities.MainActivity;
import com.miratix.utils.ResultsUtils;

import java.util.Objects;

public class SubscriptionActivity extends AppCompatActivity {

    private final SubscriptionViewModel viewModel;

    /**
     * Runs at construction, so BillingManager.getSharedInstance must already return an instance or
     * requireNonNull throws; getProductDetails may still return null, which refreshPlans checks.
     */
    public SubscriptionActivity() {
        this.viewModel = Objects.requireNonNull(BillingManager.getSharedInstance()).getProductDetails();
    }

    /**
     * Maps the two handled periods to their string resources; any other period falls through to
     * null.
     */
    private String getPeriodLabel(SubscriptionPeriod period) {
        switch (period) {
            case SIX_MONTHS:
                return getString(R.string.six_months);
            case YEARLY:
                return getString(R.string.yearly);
        }

        return null;
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void showToast(String message) {
        ResultsUtils.showToast(message, this, Color.BLACK);
    }

    private void onPlanClicked(SubscriptionPlan plan, View v) {
        viewModel.selectPlan(plan.period);
        refreshPlans();
    }

    /**
     * The result object is not inspected; every call shows the thank-you message and leaves this
     * screen.
     */
    private void onPurchaseResult(PurchaseResult data) {
        finishWithMessage(getString(R.string.thank_you_purchase));
    }

    private void onSubscribeClick(View v) {
        BillingManager.getSharedInstance().launchPurchase(SubscriptionActivity.this, viewModel.getSelectedPlan(), this::onPurchaseResult);
    }

    private void openSubscriptionsSettings(View v) {
        final String url = "https://play.google.com/store/account/subscriptions";
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.android.vending");
        intent.setData(Uri.parse(url));

        // The intent is limited to the Play Store package; resolveActivity returns null when no
        // activity can handle it, and then nothing happens instead of startActivity throwing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void onRestoreResult(PurchaseResult data) {
        finishWithMessage(getString(R.string.restore_subscription_success));
    }

    private void onRestoreClick(View view) {
        BillingManager.getSharedInstance().restorePurchases(this::onRestoreResult);
    }

    private void finishWithMessage(String message) {
        // runOnUiThread runs the toast at once when already on the main thread, or posts it there
        // from any other thread.
        this.runOnUiThread(() -> showToast(message));

        Intent intent = new Intent(SubscriptionActivity.this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back from MainActivity
        // cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void bindPlanCard(int id, SubscriptionPlan plan) {
        LinearLayout card = findViewById(id);

        TextView planHeading = card.findViewById(R.id.plan_heading);
        TextView planDescription = card.findViewById(R.id.plan_description);
        TextView discount = card.findViewById(R.id.plan_discount);
        ImageView check = card.findViewById(R.id.plan_check);

        planHeading.setText(getPeriodLabel(plan.period));
        planDescription.setText(plan.description);
        // INVISIBLE, not GONE, keeps the badge's space, so both cards lay out alike.
        discount.setVisibility(plan.period == SubscriptionPeriod.YEARLY ? View.VISIBLE : View.INVISIBLE);

        // Unselected styling is applied first and overridden only when plan.selected, so rebinding
        // after a click clears the look of a card that was selected before.
        card.setBackgroundResource(R.drawable.subscription_plan_bg_unselected);
        planHeading.setTextColor(ContextCompat.getColor(this, R.color.darkPurple));
        planHeading.setBackgroundColor(ContextCompat.getColor(this, R.color.lightPurple));
        check.setVisibility(View.INVISIBLE);

        if (plan.selected) {
            card.setBackgroundResource(R.drawable.subscription_plan_bg_selected);
            planHeading.setTextColor(ContextCompat.getColor(this, R.color.white));
            planHeading.setBackgroundColor(ContextCompat.getColor(this, R.color.gold));
            check.setVisibility(View.VISIBLE);
        }

        // The listener captures this plan object; each refresh replaces it with a new listener.
        card.setOnClickListener(v -> this.onPlanClicked(plan, v));
    }

    private void refreshPlans() {
        // A null view model means there is no plan data; the screen shows an error toast and
        // closes.
        if (viewModel == null) {
            ResultsUtils.showToast(getString(R.string.something_wrong), this, Color.RED);
            finish();
            return;
        }

        Analytics.INSTANCE.logDebug("SubscriptionViewModel", viewModel.toString());

        bindPlanCard(R.id.plan_six_months, viewModel.getPlan(SubscriptionPeriod.SIX_MONTHS));
        bindPlanCard(R.id.plan_yearly, viewModel.getPlan(SubscriptionPeriod.YEARLY));
    }

    private void initViews() {
        refreshPlans();

        Button subscribeBtn = findViewById(R.id.subscription_subscribe);
        subscribeBtn.setActivated(true);
        subscribeBtn.setEnabled(true);
        subscribeBtn.setOnClickListener(this::onSubscribeClick);

        Button manageSubBtn = findViewById(R.id.subscription_manage);
        manageSubBtn.setOnClickListener(this::openSubscriptionsSettings);

        Button restoreSubButton = findViewById(R.id.subscription_restore);
        restoreSubButton.setOnClickListener(this::onRestoreClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, since every findViewById there reads from it.
        setContentView(R.layout.area_subscription);

        ResultsUtils.lockOrientation(this);

        final Toolbar toolbar = findViewById(R.id.push_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        try {
            toolbar.setNavigationOnClickListener(this::onBackClick);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        initViews();

        Analytics.INSTANCE.trackScreen("Gold");
    }

}
