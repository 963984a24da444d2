/*
 * Removes everything but ASCII letters and digits; for example, "a-b 1" becomes "ab1".
 */
package app.billing

class Sanitizer {
    fun stripNonAlphanumeric(input: String): String =
        input.replace("[^A-Za-z0-9]".toRegex(), "")
}
