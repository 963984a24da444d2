/*
 * Maps AppConfig.APP_VARIANT to per-variant settings such as the API base URL, the number quotas,
 * the draw days and the ball count. Every getter reads the variant again on each access, so
 * nothing is cached and all values follow whatever the variant holds at that moment.
 */
package app.billing

import app.config.AppConfig

/** All per-variant configuration, derived from the current [AppVariant]. */
class ApiConfig {

    val baseUrl: String
        get() = when (AppConfig.APP_VARIANT) {
            AppVariant.MIRATIX -> "https://api.results-one.example"
            AppVariant.EUJACKPOT -> "https://api.results-two.example"
            AppVariant.MARK6RESULTS -> "https://api.results-three.example"
        }

    /**
     * MIRATIX and EUJACKPOT share the same quotas, while MARK6RESULTS uses 49 available and 6
     * required with no extra numbers.
     */
    val planRules: PlanRules
        get() = when (AppConfig.APP_VARIANT) {
            AppVariant.MIRATIX -> PlanRules(
                available = PlanRules.Quota(count = 50, extra = 12),
                required = PlanRules.Quota(count = 5, extra = 2)
            )
            AppVariant.EUJACKPOT -> PlanRules(
                available = PlanRules.Quota(count = 50, extra = 12),
                required = PlanRules.Quota(count = 5, extra = 2)
            )
            AppVariant.MARK6RESULTS -> PlanRules(
                available = PlanRules.Quota(count = 49, extra = 0),
                required = PlanRules.Quota(count = 6, extra = 0)
            )
        }

    /**
     * An empty list for MARK6RESULTS leaves that variant with no day filter.
     */
    val drawDays: List<DrawDay>
        get() = if (AppConfig.APP_VARIANT == AppVariant.MARK6RESULTS)
            emptyList()
        else listOf(DrawDay.TUESDAY, DrawDay.FRIDAY)

    /**
     * Equals the required count plus extra from planRules: 5 + 2 = 7 for the other variants, and 6
     * + 0 = 6 for MARK6RESULTS.
     */
    val ballCount: Int
        get() = if (AppConfig.APP_VARIANT == AppVariant.MARK6RESULTS) 6 else 7

    val isEujackpot: Boolean
        get() = AppConfig.APP_VARIANT == AppVariant.EUJACKPOT

    val isMiratix: Boolean
        get() = AppConfig.APP_VARIANT == AppVariant.MIRATIX

    val isMark6results: Boolean
        get() = AppConfig.APP_VARIANT == AppVariant.MARK6RESULTS

    /** True where the variant has a single country (Mark Six: Hong Kong). */
    fun isSingleCountry(): Boolean = isMark6results
}
