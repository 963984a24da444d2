package app.billing

/** The product variants of the app. */
enum class AppVariant { MIRATIX, EUJACKPOT, MARK6RESULTS }
