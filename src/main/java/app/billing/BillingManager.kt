/*
 * Wraps the Play Billing client in one lazily created shared manager. The init block connects and,
 * once setup succeeds, fetches the subscription's product details into productDetails. Purchases
 * arrive either through the purchases-updated listener after launchPurchase, or from the query in
 * restorePurchases, and both paths reach processPurchase. An unacknowledged purchase is
 * acknowledged first; onPurchaseAcknowledged then marks the user ad-free, registers the purchase
 * with the backend and notifies the caller. An already acknowledged purchase sets ad-free and
 * notifies at once. The caller's consumer lives in one shared field, so only the most recent
 * launch or restore caller is notified.
 */
package app.billing

import android.app.Activity
import android.util.Log
import androidx.core.util.Consumer
import app.api.ApiClient
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsParams.Product
import com.google.common.collect.ImmutableList
import com.miratix.api.model.RegisterSubscription
import com.miratix.utils.CustomApplication
import com.miratix.utils.UserPreferences
import purchases.PurchaseResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import subscription.SubscriptionPlan
import viewmodel.SubscriptionViewModel
import java.util.Locale

class BillingManager {

    /**
     * Retrofit callback for the backend registration that only logs. "Registered" is logged only
     * when the body's status is "ok", and nothing is passed back to the purchase consumer.
     */
    class RegisterSubscriptionCallback() : Callback<RegisterSubscription> {
        override fun onResponse(
            call: Call<RegisterSubscription>, response: Response<RegisterSubscription>
        ) {
            if (response.isSuccessful) {
                var data = response.body()
                if (data?.status == "ok") {
                    Log.i("BILLING", "Registered")
                }
            } else {
                Log.e("Error", "Status code: " + response.code() + " Error: " + response.errorBody())
            }
        }

        /**
         * Called on network or conversion failure; the error is only logged.
         */
        override fun onFailure(call: Call<RegisterSubscription>, t: Throwable) {
            var error = t.cause
            Log.e("Failed", "" + t)
        }
    }

    /**
     * Stays null until setup succeeds and the product query returns, so readers of
     * getProductDetails must handle null.
     */
    private var productDetails: SubscriptionViewModel? = null

    fun getProductDetails(): SubscriptionViewModel? = productDetails

    // MARK: - Singleton
    companion object {
        private var instance: BillingManager? = null

        /**
         * The first call creates the manager, which runs init and so throws if the app context is
         * not yet set; later calls return that same object.
         */
        @JvmStatic
        fun getSharedInstance(): BillingManager? {
            if (instance == null) {
                instance = BillingManager()
            }
            return instance
        }
    }

    /**
     * Set by launchPurchase and restorePurchases; each call replaces the previous consumer.
     */
    private var completion: Consumer<PurchaseResult>? = null

    /// Private Methods
    private var billingClient: BillingClient

    /**
     * Only an OK result is handled. Other codes, such as a cancelled purchase, never reach
     * completion.
     */
    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            }
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        // Only PURCHASED purchases go on; pending and unspecified ones are logged and left without
        // calling completion.
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                Log.i("BILLING", "purchased")
                processPurchase(purchase)
            }
            Purchase.PurchaseState.PENDING -> {
                Log.i("BILLING", "pending")
            }
            Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                Log.i("BILLING", "unknown")
            }
        }
    }

    /**
     * Asks for the details of the single subscription product, which onPurchaseAcknowledged later
     * reads for price and currency.
     */
    private fun queryProductDetails(billingClient: BillingClient) {
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(
            ImmutableList.of(
                Product.newBuilder().setProductId("com.mark6results.gold").setProductType(
                    BillingClient.ProductType.SUBS
                ).build()
            )
        ).build()

        billingClient.queryProductDetailsAsync(
            queryProductDetailsParams
        ) { _, productDetailsList ->
            onProductDetailsResponse(
                productDetailsList
            )
        }
    }

    private fun onProductDetailsResponse(productDetailsList: List<ProductDetails>) {
        productDetails = SubscriptionViewModel(productDetailsList)
    }

    /**
     * Unlike onPurchasesUpdated, this path checks no purchase state and sends every returned
     * purchase to processPurchase.
     */
    private fun onPurchasesResponse(purchasesList: List<Purchase>) {
        for (purchase in purchasesList) {
            processPurchase(purchase)
        }
    }

    /**
     * Sends the purchase data to the backend asynchronously. Any exception while building the call
     * is printed and swallowed, so the purchase flow carries on.
     */
    private fun registerSubscription(
        purchaseToken: String?,
        productId: String?,
        price: String,
        currencyCode: String?,
        locale: String,
        country: String,
    ) {
        try {
            var call = ApiClient().getService().registerSubscription(
                purchaseToken, productId, price, currencyCode, locale, country
            )
            call.enqueue(RegisterSubscriptionCallback())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun processPurchase(purchase: Purchase) {
        // An unacknowledged purchase is acknowledged first; the result comes back asynchronously
        // to onPurchaseAcknowledged, which then calls completion.
        when (purchase.isAcknowledged) {
            false -> {

                var acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(
                        purchase.purchaseToken
                    ).build()

                billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    onPurchaseAcknowledged(purchase, billingResult)
                }

            }
            true -> {
                // An already acknowledged purchase, such as one returned by restorePurchases,
                // skips backend registration, sets ad-free and notifies completion straight away.
                var adEligibility = AdEligibility(CustomApplication.getAppContext())
                adEligibility.setAdFree(true)
                adEligibility.setProductId(purchase.purchaseToken)

                completion?.accept(PurchaseResult(purchase))
            }
        }
    }

    /**
     * If acknowledgement fails, nothing is stored and completion is never called.
     */
    private fun onPurchaseAcknowledged(purchase: Purchase, billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            for (sku in purchase.products) {
                // Only the matching subscription product ID turns on ad-free and triggers
                // registration; the purchase still reaches completion for other IDs.
                if (sku.equals("com.mark6results.gold", ignoreCase = true)) {
                    val adEligibility = AdEligibility(CustomApplication.getAppContext())
                    adEligibility.setAdFree(true)
                    adEligibility.setPurchaseToken(purchase.purchaseToken)
                    adEligibility.setProductId(sku)

                    val purchaseToken = purchase.purchaseToken
                    // Price is held in micros; send it in whole currency units.
                    val price = productDetails?.product()?.priceMicros?.div(1000000)
                    val currencyCode = productDetails?.product()?.currencyCode

                    registerSubscription(
                        purchaseToken,
                        sku,
                        price.toString(),
                        currencyCode,
                        Locale.getDefault().toString(),
                        UserPreferences.getCountry(CustomApplication.getAppContext())
                    )
                }

                // This runs once for each product in the purchase, so a purchase listing several
                // products notifies completion several times.
                completion?.accept(PurchaseResult(purchase))
            }
        }
    }

    /// Public Methods
    fun launchPurchase(activity: Activity, product: SubscriptionPlan, completion: Consumer<PurchaseResult>) {
        // Stored before the flow starts, because the outcome arrives later through the
        // purchases-updated listener.
        this.completion = completion

        // Throws IllegalArgumentException when the product has no subscription offers. By then the
        // previous consumer has already been replaced.
        requireNotNull(product.productDetails.subscriptionOfferDetails)

        val billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(
            arrayListOf(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product.productDetails)
                    .setOfferToken(product.offerToken)
                    .build()
            )
        ).build()

        // The returned result is not checked; the outcome comes only through onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    fun restorePurchases(completion: Consumer<PurchaseResult>) {
        this.completion = completion

        // Fetches the user's current subscriptions and passes the whole list to
        // onPurchasesResponse.
        billingClient.queryPurchasesAsync(
            BillingClient.ProductType.SUBS
        ) { _, purchasesList ->
            onPurchasesResponse(
                purchasesList
            )
        }
    }

    /// Initializer
    init {
        // The singleton is built on the first getSharedInstance call, so the application context
        // must be set before that call.
        if (CustomApplication.getAppContext() == null) {
            throw IllegalArgumentException("getAppContext() cannot be null.")
        }

        val purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult: BillingResult, purchases: MutableList<Purchase>? ->
                onPurchasesUpdated(billingResult, purchases)
            }

        // enablePendingPurchases lets purchases arrive in the PENDING state, which handlePurchase
        // logs without further action.
        billingClient = BillingClient.newBuilder(CustomApplication.getAppContext())
            .setListener(purchasesUpdatedListener).enablePendingPurchases().build()

        // Connecting is asynchronous, and product details are fetched only when setup returns OK.
        // A later disconnect is only logged.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryProductDetails(billingClient)
                } else {
                    Analytics.logEvent("BILLING_SETUP_FAILED", billingResult.debugMessage)
                    Log.e("BILLING", "Billing setup failed: " + billingResult.debugMessage)
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.w("BILLING", "Billing service disconnected")
            }
        })
    }
}
