/*
 * Turns the queried Play product details into at most one SubscriptionPlan per period and tracks
 * which one the user picked. Offers whose final pricing phase is absent or has an unsupported
 * period are dropped. selectPlan sets selected on the matching plan and clears it on the rest, and
 * getSelectedPlan and product() read that flag back.
 */
package viewmodel

import com.android.billingclient.api.ProductDetails
import subscription.SubscriptionPeriod
import subscription.SubscriptionPlan

/**
 * The subscription as Play returned it, built by BillingManager from the queried product details:
 * one plan per billing period, taken from the first offer found for that period. The yearly plan
 * starts selected.
 */
class SubscriptionViewModel(productDetailsList: List<ProductDetails>) {

    /**
     * Insertion order is kept, so toString lists plans in the order their periods were first
     * found.
     */
    private val plans = LinkedHashMap<SubscriptionPeriod, SubscriptionPlan>()

    init {
        for (details in productDetailsList) {
            for (offer in details.subscriptionOfferDetails.orEmpty()) {
                // The last pricing phase is the recurring price; earlier ones are trial or intro prices.
                val phase = offer.pricingPhases.pricingPhaseList.lastOrNull() ?: continue
                val period = SubscriptionPeriod.of(phase.billingPeriod) ?: continue
                // getOrPut builds a plan only for a period not seen yet, so a second yearly offer,
                // even from another product, is ignored.
                plans.getOrPut(period) {
                    SubscriptionPlan(
                        details, offer.offerToken, period, phase.formattedPrice,
                        phase.priceAmountMicros, phase.priceCurrencyCode
                    )
                }
            }
        }
        // If Play returned no yearly offer, no plan is selected, and getSelectedPlan and product()
        // give null.
        selectPlan(SubscriptionPeriod.YEARLY)
    }

    /** True when Play returned the product with an offer for every period the screen shows. */
    fun isActive(): Boolean = SubscriptionPeriod.entries.all { it in plans }

    fun getPlan(period: SubscriptionPeriod): SubscriptionPlan? = plans[period]

    fun selectPlan(period: SubscriptionPeriod) {
        for (plan in plans.values) {
            plan.selected = plan.period == period
        }
    }

    fun getSelectedPlan(): SubscriptionPlan? = plans.values.firstOrNull { it.selected }

    /** The plan a purchase buys: the selected one. */
    fun product(): SubscriptionPlan? = getSelectedPlan()

    override fun toString(): String =
        "SubscriptionViewModel(active=${isActive()}, plans=" +
            plans.values.joinToString { "${it.period} ${it.description}" + if (it.selected) " selected" else "" } + ")"
}
