/*
 * Exercises the gold subscription through BillingManager's shared instance. Its private
 * billingClient is replaced by FakeBillingClient, and its private listener methods are called by
 * reflection, so Play's answers arrive exactly as each test scripts them. openScreenWithProduct
 * must run before SubscriptionActivity is built, because the screen closes when no product details
 * are present. Outcomes are read from AdEligibility, the latest toast, the next started activity
 * and the BILLING log tag. The last test leaves the real client in place to cover a launch where
 * billing setup fails.
 */
package com.miratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.*;
import com.google.android.material.navigation.NavigationView;
import com.miratix.activities.MainActivity;
import com.miratix.areas.subscription.activities.SubscriptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.billing.AdEligibility;
import app.billing.BillingManager;

/** The gold subscription: the screen, the billing flow, restore, and the purchase check with no Play Store. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * The same product id goes into the injected ProductDetails and into every fake Purchase, so
     * each purchase is for the product the screen offers.
     */
    private static final String GOLD = "com.mark6results.gold";

    /**
     * JUnit builds a new BillingTest for each test method, so each test gets a fresh fake and
     * nothing it recorded or owned carries over.
     */
    private final FakeBillingClient fake = new FakeBillingClient();

    @Before
    public void setUp() throws Exception {
        TestData.reset();
        TestData.serve(Paths.get("stubs/data"));
    }

    @Test
    public void screenWithNoProductClosesWithSomethingWentWrong() {
        // No product is injected here, so the screen finishes during setup and shows
        // something_wrong.
        Activity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenShowsBothPlansMovesSelectionAndBuysTheSelectedPlan() throws Exception {
        Activity activity = openScreenWithProduct();
        View six = activity.findViewById(R.id.plan_six_months), year = activity.findViewById(R.id.plan_yearly);
        // The prices come from the two offers built by offer(): P6M at 100 and P1Y at 180, each
        // shown as "HK$" followed by the number.
        assertEquals("6 months HK$100", texts(six));
        assertEquals("12 months HK$180", texts(year));
        // The yearly plan starts selected; checked() reads the selection from whether the
        // plan_check mark is visible.
        assertTrue(checked(year) && !checked(six));

        six.performClick();
        assertTrue(checked(six) && !checked(year));

        // The fake records the params instead of showing a purchase sheet, so the chosen plan is
        // read back from fake.launched.
        activity.findViewById(R.id.subscription_subscribe).performClick();
        // BillingFlowParams has no readable getters; zzh()/zzb() are its product list and offer token in 7.1.1.
        assertEquals("offer-six", ((BillingFlowParams.ProductDetailsParams) fake.launched.zzh().get(0)).zzb());
    }

    @Test
    public void acknowledgedPurchaseMakesAdFreeAndRegistersTheSubscription() throws Exception {
        Activity activity = openScreenWithProduct();
        activity.findViewById(R.id.subscription_subscribe).performClick();
        // Purchase state 0, not acknowledged: ads go away only after the acknowledge call, which
        // the fake answers with ackCode (OK by default).
        purchasesUpdated(BillingClient.BillingResponseCode.OK, purchase(0, false));

        assertTrue(adFree());
        assertEquals(activity.getString(R.string.thank_you_purchase), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Registration is awaited through the log rather than checked at once, because it
        // completes later than the click.
        TestData.waitFor(() -> logged("BILLING", "Registered"));
    }

    @Test
    public void restoreMakesAdFree() throws Exception {
        // An already acknowledged purchase is put where both queryPurchasesAsync overloads will
        // report it, before the screen opens.
        fake.owned.add(purchase(0, true));
        Activity activity = openScreenWithProduct();
        activity.findViewById(R.id.subscription_restore).performClick();

        assertTrue(adFree());
        assertEquals(activity.getString(R.string.restore_subscription_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledPendingOrUnacknowledgedPurchaseLeavesAds() throws Exception {
        openScreenWithProduct();
        // Three updates must each leave ads on: a user cancel, a pending purchase in state 4, and
        // a purchase whose acknowledgement fails with ERROR.
        purchasesUpdated(BillingClient.BillingResponseCode.USER_CANCELED, purchase(0, false));
        purchasesUpdated(BillingClient.BillingResponseCode.OK, purchase(4, false));
        // This is set after the pending update, so only the third purchase meets the failing
        // acknowledgement.
        fake.ackCode = BillingClient.BillingResponseCode.ERROR;
        purchasesUpdated(BillingClient.BillingResponseCode.OK, purchase(0, false));
        assertFalse(adFree());
    }

    @Test
    public void withoutPlayStoreNoProductNoGoldItemAndAdsStay() throws Exception {
        // The real billing client is kept here, so setup fails and is logged under BILLING, and no
        // product details are ever set.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.waitFor(() -> logged("BILLING", "Billing setup failed"));
        assertNull(BillingManager.getSharedInstance().getProductDetails());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // With no product, the drawer's subscription item stays hidden.
        assertFalse(nav.getMenu().findItem(R.id.subscription).isVisible());
        assertFalse(adFree());
    }

    // ---- helpers ----

    /** Hands the app Play's client and product as Play would, through BillingManager's private members. */
    private Activity openScreenWithProduct() throws Exception {
        // The field is replaced on the shared instance, so every later billing call the app makes
        // in this test reaches the fake.
        Field client = BillingManager.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        client.set(BillingManager.getSharedInstance(), fake);
        // ProductDetails has no public constructor; its String constructor parses the JSON below,
        // which therefore uses the field names the library reads.
        Constructor<ProductDetails> c = ProductDetails.class.getDeclaredConstructor(String.class);
        c.setAccessible(true);
        // Passing the details through onProductDetailsResponse takes the same route as Play's
        // answer, so the manager holds them just as it would after a real query.
        callBilling("onProductDetailsResponse", Collections.singletonList(c.newInstance("{\"productId\":\"" + GOLD
                + "\",\"type\":\"subs\",\"title\":\"Gold\",\"name\":\"Gold\",\"description\":\"\","
                + "\"subscriptionOfferDetails\":[" + offer("offer-six", "P6M", 100) + "," + offer("offer-year", "P1Y", 180) + "]}")));
        return Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
    }

    /** Play's purchase update, as its PurchasesUpdatedListener hands it on. */
    private static void purchasesUpdated(int code, Purchase purchase) throws Exception {
        callBilling("onPurchasesUpdated", result(code), Collections.singletonList(purchase));
    }

    /**
     * Matching is by name only, so the first declared method with that name is invoked; args must
     * fit that method's parameters, or invoke throws IllegalArgumentException.
     */
    private static void callBilling(String name, Object... args) throws Exception {
        for (Method method : BillingManager.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(BillingManager.getSharedInstance(), args);
                return;
            }
        }
        // Reached only when BillingManager declares no method by that name, so renaming it there
        // makes these tests fail here.
        throw new NoSuchMethodException(name);
    }

    private static String offer(String token, String period, int price) {
        // For example, offer("offer-six", "P6M", 100) yields basePlanId "p6m", formattedPrice
        // "HK$100", priceAmountMicros 100000000 (100 followed by six zeros) and billingPeriod
        // "P6M".
        return "{\"basePlanId\":\"" + period.toLowerCase() + "\",\"offerIdToken\":\"" + token + "\",\"offerTags\":[],"
                + "\"pricingPhases\":[{\"formattedPrice\":\"HK$" + price + "\",\"priceAmountMicros\":" + price + "000000,"
                + "\"priceCurrencyCode\":\"HKD\",\"billingPeriod\":\"" + period + "\",\"billingCycleCount\":0,\"recurrenceMode\":1}]}";
    }

    /** state as Play writes it: 0 purchased, 4 pending. */
    private static Purchase purchase(int state, boolean acknowledged) throws Exception {
        // Every purchase built here shares the same order id, purchase time and token; only the
        // state and the acknowledged flag vary.
        return new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"" + GOLD + "\",\"purchaseTime\":1,\"purchaseState\":" + state
                + ",\"purchaseToken\":\"purchase-token\",\"acknowledged\":" + acknowledged + "}", "signature");
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static boolean adFree() {
        // A new instance is built on the application context for each check, so the answer does
        // not depend on any activity still being alive.
        return new AdEligibility(RuntimeEnvironment.getApplication()).isAdFree();
    }

    private static boolean checked(View card) {
        return card.findViewById(R.id.plan_check).getVisibility() == View.VISIBLE;
    }

    /**
     * The heading and the description are joined by one space, giving for example "6 months
     * HK$100".
     */
    private static String texts(View card) {
        return ((TextView) card.findViewById(R.id.plan_heading)).getText() + " "
                + ((TextView) card.findViewById(R.id.plan_description)).getText();
    }

    private static boolean logged(String tag, String text) {
        // A substring match on any message under the tag, so "Registered" also matches longer log
        // lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** Play's client as a test sees it: records the billing flow, answers acknowledge and purchase queries. */
    static class FakeBillingClient extends BillingClient {
        /**
         * The last params passed to launchBillingFlow; null until subscribe is pressed.
         */
        BillingFlowParams launched;
        /**
         * The code handed to every acknowledge callback; a test sets it before the purchase it
         * should affect.
         */
        int ackCode = BillingResponseCode.OK;
        final List<Purchase> owned = new ArrayList<>();

        /**
         * Every callback here runs synchronously on the calling thread, so the app's handlers have
         * finished when performClick or purchasesUpdated returns.
         */
        @Override public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) { launched = p; return result(BillingResponseCode.OK); }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { l.onAcknowledgePurchaseResponse(result(ackCode)); }
        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener l) { l.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned); }
        @Override public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) { l.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned); }
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        @Override public boolean isReady() { return true; }
        /**
         * Members the tests never reach return null or do nothing, and call no listener.
         */
        @Override public BillingResult isFeatureSupported(String f) { return null; }
        @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { return null; }
        @Override public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { return null; }
        @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { return null; }
        @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { }
        @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { }
        @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { }
        @Override public void endConnection() { }
        @Override public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) { }
        @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { }
        @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { }
        @Override public void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) { }
        @Override public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) { }
        @Override public void queryPurchaseHistoryAsync(String t, PurchaseHistoryResponseListener l) { }
        @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) { }
        @Override public void startConnection(BillingClientStateListener l) { }
    }
}
