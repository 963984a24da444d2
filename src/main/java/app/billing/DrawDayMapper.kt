/*
 * Unknown codes fall back to ALL; for example, fromCode(3) returns ALL.
 */
package app.billing

class DrawDayMapper {
    fun fromCode(code: Int): DrawDay =
        DrawDay.values().firstOrNull { it.dayCode == code } ?: DrawDay.ALL
}
