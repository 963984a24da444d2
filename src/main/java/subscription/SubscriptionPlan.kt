/*
 * Holds one purchasable plan from Play product details. Every field is fixed at construction
 * except selected, which SubscriptionViewModel.selectPlan rewrites so that only the chosen
 * period's plan is true.
 */
package subscription

import com.android.billingclient.api.ProductDetails

/**
 * One plan of the subscription: the product and the offer BillingManager.launchPurchase buys, its
 * recurring price (description is the formatted price) and whether the screen has it selected.
 */
class SubscriptionPlan(
    @JvmField val productDetails: ProductDetails,
    @JvmField val offerToken: String,
    @JvmField val period: SubscriptionPeriod,
    @JvmField val description: String,
    @JvmField val priceMicros: Long,
    @JvmField val currencyCode: String,
) {
    @JvmField
    var selected = false
}
