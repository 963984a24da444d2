/*
 * Numbered draw-day filter; ALL also serves as DrawDayMapper's fallback value.
 */
package app.billing

/** Draw-day filter with its numeric [dayCode]; [ALL] uses 0. */
enum class DrawDay(val dayCode: Int) {
    ALL(0),
    TUESDAY(2),
    FRIDAY(5)
}
