package purchases

import com.android.billingclient.api.Purchase

/**
 * What BillingManager hands the screen's completion once a purchase is owned.
 */
class PurchaseResult(val purchase: Purchase)
