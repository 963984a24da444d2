/*
 * Holds the state of one ticket being built for a country: chosen numbers and stars, simple or
 * multiple mode, a draw-day filter, a note and a date range. Limits come from two places: required
 * and available counts from ApiConfig.planRules, and allowed number/star pairs from the
 * combination list read once at construction. Toggles, adds and quickPick all pass through
 * canPickNumber/canPickStar, so a selection never exceeds the current cap. A form screen asks for
 * sections by index, and for their titles, colours and maximum values; toSelectionResult then
 * passes the chosen lists on.
 */
package lottery.selection

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import app.billing.ApiConfig
import app.billing.DrawDay
import app.billing.MatchCount
import com.miratix.R
import com.miratix.utils.UserPreferences
import combinations.CombinationSource
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Random
import ticket.SelectionResult

class TicketSelection(private val context: Context, val country: String, multipleCombination: CombinationSource) {
    var periodEnabled = false
    var note = ""
    var mode = Mode.SIMPLE
    private val chosenNumbers = ArrayList<Int>()
    private val chosenStars = ArrayList<Int>()
    var filter = DrawDay.ALL
    /**
     * Read once here, so later changes to the source's list are not seen by the cap and
     * completeness checks.
     */
    private val combinations = multipleCombination.combinations
    private val rules = ApiConfig()

    var startDate: Date = Date()

    var endDate: Date = defaultEndDate()

    enum class Section {
        BUTTONS,
        TYPE,
        NUMBERS,
        STARS,
        NAME,
        DAYS_HEADER,
        DAYS,
        DURATION_HEADER,
        DURATION,
        DURATION_PERIOD,

        SAVE
    }

    enum class Mode(private val value: Int) {
        SIMPLE(1),
        MULTIPLE(2)
    }

    /**
     * Calendar.set keeps the month and day, and the default lenient Calendar rolls a February 29
     * end date to March 1 two years later.
     */
    val endDateLimit: Date
        get() {
            val calendar = Calendar.getInstance()
            calendar.time = endDate

            // Two years after the current end date
            calendar.set(calendar[Calendar.YEAR] + 2, calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
            return calendar.time
        }

    val startDateLimit: Date
        get() {
            val calendar = Calendar.getInstance()
            calendar.time = startDate

            // Two years before the currently selected start date
            calendar.set(calendar[Calendar.YEAR] - 2, calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
            return calendar.time
        }

    private val requiredNumbers: Int
        get() = rules.planRules.required.count

    private val requiredStars: Int
        get() = rules.planRules.required.extra

    private val numberMax: Int
        get() = rules.planRules.available.count

    private val starMax: Int
        get() = rules.planRules.available.extra

    private val dayOptions: List<DrawDay>
        get() = rules.drawDays

    private val canPickNumber: Boolean
        get() = chosenNumbers.size < if (isSimple) requiredNumbers else maxNumbers

    private val canPickStar: Boolean
        get() = chosenStars.size < if (isSimple) requiredStars else maxStars

    // Highest number count among combinations that fit the stars chosen so far
    private val maxNumbers: Int
        get() {
            var max = 0

            for (match in combinations) {
                if (match.numberHits > max && (chosenStars.isEmpty() || chosenStars.size == match.starHits)) {
                    max = match.numberHits
                }
            }

            return max
        }

    // Highest star count among combinations that fit the numbers chosen so far
    private val maxStars: Int
        get() {
            var max = 0

            for (match in combinations) {
                if (match.starHits > max && (chosenNumbers.isEmpty() || chosenNumbers.size == match.numberHits)) {
                    max = match.starHits
                }
            }

            return max
        }

    private val sections: ArrayList<Section>
        get() {
            val list = ArrayList<Section>()
            list.add(Section.BUTTONS)

            if (hasCombinations()) {
                list.add(Section.TYPE)
            }

            list.add(Section.NUMBERS)

            if (requiredStars > 0) {
                list.add(Section.STARS)
            }

            list.add(Section.NAME)

            // If there are no filter options, no point in showing the header and options
            if (dayOptions.isNotEmpty()) {
                list.add(Section.DAYS_HEADER)
                list.add(Section.DAYS)
            }
            list.add(Section.DURATION_HEADER)
            list.add(Section.DURATION)

            // Add period duration
            if (periodEnabled) {
                list.add(Section.DURATION_PERIOD)
            }
            list.add(Section.SAVE)
            return list
        }

    val summaryText: String
        get() {
            // When the rule flag is set, only the numbers phrase is shown; otherwise the numbers
            // and stars phrases fill the two slots of the format string.
            return if (hasValidRules()) {
                getQuantityString(if (isSimple) R.plurals.winning_numbers_required else R.plurals.winning_numbers, requiredNumbers, requiredNumbers)
            } else {
                val numbers = getQuantityString(R.plurals.numbers_count, requiredNumbers, requiredNumbers)
                val stars = getQuantityString(R.plurals.stars_count, requiredStars, requiredStars)
                val formatStringId = if (isSimple) R.string.winning_label else R.string.ticket_summary_label
                String.format(context.getString(formatStringId), numbers, stars)
            }
        }

    val sectionCount: Int
        get() = sections.size

    val flagEmoji: String
        get() = UserPreferences.getFlagEmoji(country)

    fun hasSelection(): Boolean =
        chosenNumbers.isNotEmpty() || chosenStars.isNotEmpty()

    fun clearSelection() {
        chosenNumbers.clear()
        chosenStars.clear()
    }

    private fun defaultEndDate(): Date {
        val cal = Calendar.getInstance()

        // Defaults to six months from today
        cal.add(Calendar.MONTH, 6)
        return cal.time
    }

    fun getSection(index: Int): Section {
        return sections[index]
    }

    /**
     * Takes a section index, not a Section, and maps it through the current section list.
     */
    fun getSectionBackground(section: Int): Int {
        return when (getSection(section)) {
            Section.DAYS_HEADER, Section.DURATION_HEADER, Section.NUMBERS -> Color.WHITE
            Section.STARS -> Color.YELLOW
            else -> Color.TRANSPARENT
        }
    }

    fun getSectionTitle(section: Int): String {
        val resources: Resources = context.resources
        return when (getSection(section)) {
            Section.DAYS_HEADER -> resources.getString(R.string.days)
            Section.DURATION_HEADER -> resources.getString(R.string.duration)
            Section.NUMBERS -> getQuantityString(if (isSimple) R.plurals.winning_numbers_required else R.plurals.winning_numbers, requiredNumbers, requiredNumbers)
            Section.STARS -> getQuantityString(if (isSimple) R.plurals.winning_numbers_star_required else R.plurals.winning_numbers_star, requiredStars, requiredStars)
            else -> ""
        }
    }

    /**
     * Upper bound for the value grid of the numbers or stars section; every other section reports
     * 0.
     */
    fun getSectionMaxValue(section: Int): Int {
        return when (getSection(section)) {
            Section.NUMBERS -> numberMax
            Section.STARS -> starMax
            else -> 0
        }
    }

    fun hasCombinations(): Boolean {
        return combinations.isNotEmpty()
    }

    fun hasValidRules(): Boolean {
        return ApiConfig().isMark6results
    }

    val isComplete: Boolean
        get() {
            if (isSimple) {
                return (chosenNumbers.size == requiredNumbers && chosenStars.size == requiredStars)
            }
            // Multiple mode needs at least the required counts and an exact (numbers, stars) pair
            // from the allowed combinations, compared through MatchCount equality.
            return chosenNumbers.size >= requiredNumbers && chosenStars.size >= requiredStars && combinations.contains(MatchCount(chosenNumbers.size, chosenStars.size))
        }

    val isSimple: Boolean
        get() = mode === Mode.SIMPLE

    fun isNumberPicked(number: Int): Boolean {
        return chosenNumbers.contains(number)
    }

    /**
     * Returns true whenever the number was absent, whether or not toggleNumber's cap then lets it
     * in.
     */
    private fun addNumber(number: Int): Boolean {
        if (isNumberPicked(number)) {
            return false
        }

        toggleNumber(number)
        return true
    }

    fun isStarPicked(star: Int): Boolean {
        return chosenStars.contains(star)
    }

    private fun addStar(star: Int): Boolean {
        if (isStarPicked(star)) {
            return false
        }

        toggleStar(star)
        return true
    }

    fun toggleNumber(number: Int) {
        if (chosenNumbers.contains(number)) {
            // Boxing makes remove take the value as an element rather than as a list index.
            chosenNumbers.remove(Integer.valueOf(number))
        } else {
            // When the cap is reached the tap is ignored silently.
            if (canPickNumber) {
                chosenNumbers.add(number)
            }
        }
    }

    fun toggleStar(star: Int) {
        if (chosenStars.contains(star)) {
            chosenStars.remove(Integer.valueOf(star))
        } else {
            if (canPickStar) {
                chosenStars.add(star)
            }
        }
    }

    /**
     * Draws values in 1..numberMax, retrying duplicates, until requiredNumbers draws have been
     * accepted; stars follow the same way only when the rules offer any.
     */
    fun quickPick() {
        clearSelection()
        var counter = 1

        do {
            // Example: numberMax 50 gives nextInt(50) in 0..49, shifted to 1..50.
            val number = Random().nextInt(numberMax) + 1

            if (addNumber(number)) {
                counter++
            }
        } while (counter <= requiredNumbers)

        // With no available stars the star loop is skipped, since nextInt needs a positive bound.
        if (starMax > 0) {
            counter = 1

            do {
                val number = Random().nextInt(starMax) + 1

                if (addStar(number)) {
                    counter++
                }
            } while (counter <= requiredStars)
        }
    }

    fun toSelectionResult(): SelectionResult {
        return SelectionResult(chosenNumbers, chosenStars)
    }

    /**
     * The count picks the plural form; args fill the placeholders of the chosen string.
     */
    private fun getQuantityString(res: Int, count: Int, vararg args: Any): String {
        return context.resources.getQuantityString(res, count, *args)
    }
}
