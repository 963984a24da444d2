package app.billing

import android.app.Activity
import android.util.Log
import app.api.ApiClient
import app.catalog.ProductCatalog
import app.product.StoreProduct
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsParams.Product
import com.miratix.api.model.RegisterSubscription
import com.miratix.utils.CustomApplication
import com.miratix.utils.UserPreferences
import java.util.Locale

class BillingManager {

    class RegisterSubscriptionCallback() : H4.d_2<RegisterSubscription> {
        override fun b(
            call: H4.b_2<RegisterSubscription>, response: H4.r_2<RegisterSubscription>
        ) {
            if (response.e()) {
                var data = response.a()
                if (data.status == "ok") {
                    Log.i("BILLING", "Registered")
                }
            } else {
                Log.e("Error", "Status code: " + response.b() + " Error: " + response.d())
            }
        }

        override fun a(call: H4.b_2<RegisterSubscription>, t: Throwable) {
            var error = t.cause
            Log.e("Failed", "" + t)
        }
    }

    var productDetails: ProductCatalog? = null
        private set

    // MARK: - Singleton
    companion object {
        private var instance: BillingManager? = null
        val sharedInstance: BillingManager?
            get() {
                if (instance == null) {
                    instance = BillingManager()
                }
                return instance
            }
    }

    private var completion: y.a_2<Unit>? = null

    /// Private Methods
    private var billingClient: BillingClient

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

    private fun queryProductDetails(billingClient: BillingClient) {
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(
            Y2.B_2.f(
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
        productDetails = ProductCatalog(productDetailsList)
    }

    private fun onPurchasesResponse(purchasesList: List<Purchase>) {
        for (purchase in purchasesList) {
            processPurchase(purchase)
        }
    }

    private fun registerSubscription(
        purchaseToken: String?,
        productId: String?,
        price: String,
        currencyCode: String?,
        locale: String,
        country: String,
    ) {
        try {
            var call = ApiClient().apiService().registerSubscription(
                purchaseToken, productId, price, currencyCode, locale, country
            )
            call.p(RegisterSubscriptionCallback())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun processPurchase(purchase: Purchase) {
        when (purchase.isAcknowledged) {
            false -> {

                var acknowledgePurchaseParams =
                    n0.a_2.b().b(
                        purchase.purchaseToken
                    ).a()

                billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    onPurchaseAcknowledged(purchase, billingResult)
                }

            }
            true -> {
                var adEligibility = AdEligibility(CustomApplication.appContext)
                adEligibility.setAdFree(true)
                adEligibility.setProductId(purchase.purchaseToken)

                completion?.a(Unit)
            }
        }
    }

    private fun onPurchaseAcknowledged(purchase: Purchase, billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            for (sku in purchase.b()) {
                if (sku.equals("com.mark6results.gold", ignoreCase = true)) {
                    val adEligibility = AdEligibility(CustomApplication.appContext)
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
                        UserPreferences.getCountry(CustomApplication.appContext)
                    )
                }

                completion?.a(Unit)
            }
        }
    }

    /// Public Methods
    fun launchPurchase(activity: Activity, product: StoreProduct, completion: y.a_2<Unit>) {
        this.completion = completion

        requireNotNull(product.productDetails.d())

        val billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(
            arrayListOf(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product.productDetails)
                    .setOfferToken(product.offerToken)
                    .build()
            )
        ).build()

        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    fun restorePurchases(completion: y.a_2<Unit>) {
        this.completion = completion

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
        if (CustomApplication.appContext == null) {
            throw IllegalArgumentException("getAppContext() cannot be null.")
        }

        val purchasesUpdatedListener =
            n0.f_2 { billingResult: BillingResult, purchases: MutableList<Purchase>? ->
                onPurchasesUpdated(billingResult, purchases)
            }

        billingClient = BillingClient.newBuilder(CustomApplication.appContext)
            .setListener(purchasesUpdatedListener).enablePendingPurchases().build()

        billingClient.startConnection(object : n0.c_2 {
            override fun a(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryProductDetails(billingClient)
                } else {
                    Analytics.instance.logEvent("BILLING_SETUP_FAILED", billingResult.debugMessage)
                    Log.e("BILLING", "Billing setup failed: " + billingResult.debugMessage)
                }
            }

            override fun b() {
                Log.w("BILLING", "Billing service disconnected")
            }
        })
    }
}
