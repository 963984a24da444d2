/*
 * Plain enum of four screen kinds with no data attached.
 */
package app.billing

enum class ScreenType { RESULTS, MULTI, NUMBERS, STORED_NUMBERS }
