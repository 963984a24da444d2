/*
 * Maps an offer's billing period text to one of the two periods on sale. of() matches exactly, so
 * "P12M", though also a year, gives null.
 */
package subscription

/**
 * The billing periods the gold subscription is sold in, as an offer's ISO 8601 billing period
 * names them.
 */
enum class SubscriptionPeriod(private val billingPeriod: String) {
    SIX_MONTHS("P6M"),
    YEARLY("P1Y");

    companion object {
        /** Null for any other billing period. */
        fun of(billingPeriod: String?): SubscriptionPeriod? = entries.firstOrNull { it.billingPeriod == billingPeriod }
    }
}
