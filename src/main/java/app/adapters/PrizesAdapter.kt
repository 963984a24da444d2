/*
 * Shows one draw result as a sectioned list: the drawn numbers, the user's matched entries with
 * their winnings, the prize table or a waiting notice, share buttons, and rows for other or extra
 * draws held for the same date. The constructor does all data work up front: it reads matches from
 * MatchManager, looks up the other and extra draws by date, and stores per-entry prize amounts,
 * breakdown texts for multiple entries and a total in fields. getRows turns those fields into an
 * ordered list of section kinds, which getSectionCount, getItemCount, bindHeader and bindResult
 * each rebuild and index by section. Views are recycled across section kinds, so each bind method
 * resets shared view state before it styles a section. Share rows send a plain-text ACTION_SEND
 * chooser built from a draw's date, result and a localized path.
 */
package app.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.billing.Analytics
import app.billing.AppVariant
import app.billing.ColorPalette
import app.billing.DrawResults
import app.billing.ExtraDraws
import app.billing.HitCountFormatter
import app.billing.Match
import app.billing.MatchManager
import app.billing.OtherDraws
import app.billing.PlayedNumbersList
import app.config.AppConfig
import com.miratix.R
import com.miratix.api.storage.StorageResults
import com.miratix.utils.ResultsUtils
import com.miratix.utils.UserPreferences
import app.recycler.RecyclerAdapter
import app.recycler.RecyclerViewHolder
import combinations.CombinationSource

/** Adapter displaying result details: numbers, matches, prizes, sharing, and "other"/"extra" draw info. */
class PrizesAdapter(
    private val context: Context,
    private val result: StorageResults.Results?,
    private val activity: Activity
) : RecyclerAdapter<RecyclerViewHolder>() {

    /**
     * Kinds of section. getRows decides which of them appear and in what order, and each bind
     * method branches on them.
     */
    private enum class RowType { RESULT, MATCHES, PRIZES, AWAITING_PRIZE, SHARE, OTHER, EXTRA }

    /**
     * Number of matches MatchManager reports for this result. It sets the length of the MATCHES
     * section and the bound of the prize loop, and it is 0 when the lookup failed or result is
     * null.
     */
    private var matchCount = 0
    /**
     * Matches for this result, read by index in the constructor loop and by relativePosition in
     * bindResult.
     */
    private var matches: ArrayList<Match>? = ArrayList()
    /**
     * Prize per numbersId. A single entry gets the amount of the first matching tier, and a
     * multiple entry gets its summed combination total. An entry with no matching tier has no key,
     * so its row shows no prize line. A later match with the same numbersId overwrites an earlier
     * one.
     */
    private val prizeAmounts = HashMap<String?, Double?>()
    /**
     * HTML breakdown per numbersId, filled only for multiple entries whose total is above zero.
     * The first line holds the total and every further line holds one tier's amount and count.
     */
    private val prizeInfo = HashMap<String?, Spanned?>()
    private val theme = ColorPalette(context)
    /**
     * Other draw found for the result's draw date. A non-null value adds the OTHER section, and
     * that section's code reads it with !!.
     */
    private var otherResult: StorageResults.Other? = null
    /**
     * Extra draw found for the result's draw date. A non-null value adds the EXTRA section, and
     * that section's code reads it with !!.
     */
    private var extraResult: StorageResults.Extra? = null
    /**
     * True for "be" and a fixed set of other country codes. It switches OTHER rows from large text
     * to balls.
     */
    private val isCompactCountry: Boolean
    /**
     * 50 dp converted to pixels once through the display metrics. At a density of 2.0 this is 100
     * px.
     */
    private val flagRowHeight: Float
    /**
     * When true, OTHER rows split the last value off the result and show it as star-sign text.
     */
    private val isBelgium: Boolean
    /**
     * Sum of prizeAmounts, shown by the footer. It is only summed when more than one entry has a
     * prize.
     */
    private var totalPrize = 0.0

    init {
        // The try covers only the two MatchManager calls, so a failure there cannot leave
        // matchCount and matches out of step.
        try {
            // A null result throws here and lands in the catch, leaving no matches. The other and
            // extra lookups below are then skipped, so getRows yields only AWAITING_PRIZE.
            matchCount = MatchManager.getInstance().getMatchCount(result!!.resultid.toInt())
            matches = MatchManager.getInstance().getMatchesForResult(result.resultid.toInt())
        } catch (e: Exception) {
            e.printStackTrace()
            // Both fields are reset together so the prize loop is skipped and getRows omits
            // MATCHES.
            matchCount = 0
            matches = ArrayList()
        }

        // Without a result there is no draw date to look up, so OTHER and EXTRA stay absent.
        if (result != null) {
            otherResult = OtherDraws.getInstance().findByDate(result.draw_date)
            extraResult = ExtraDraws.getInstance().findByDate(result.draw_date)
        }

        // The country is read once here, so a later change of preference does not affect this
        // adapter.
        val country = UserPreferences.getCountry(context)
        isBelgium = "be" == country
        isCompactCountry = "ie" == country || "ch" == country || "lu" == country || "sk" == country ||
                "is" == country || "dk" == country || "cz" == country || "fi" == country ||
                "hu" == country || "hr" == country || "si" == country || "lt" == country || isBelgium
        flagRowHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 50f, context.resources.displayMetrics
        )

        // Calculate prizes for each match
        if (matchCount > 0) {
            for (i in 0 until matchCount) {
                // This indexes 0 until matchCount, so the list from getMatchesForResult must hold
                // at least matchCount entries. This loop runs outside the try above. A match whose
                // game is gone gets no prize, as bindItem shows it.
                val match = matches!![i]
                val played = PlayedNumbersList.getInstance().findById(match.numbersId) ?: continue
                // These two counts are compared with each prize tier or combination to choose the
                // payout.
                val matchNums = match.matchedNumbers.size
                val matchStars = match.matchedStars.size

                // Single entry: the first tier whose numbers and stars both equal the counts after
                // toInt supplies the prize. Tiers with a null numbers or stars field never match.
                // For example, 3 matched numbers and 1 matched star select the first tier with
                // numbers 3 and stars 1.
                if (!played.isMultiple) {
                    // result!! holds here because a null result leaves matchCount at 0 and this
                    // loop does not run.
                    for (prize in result!!.prizes) {
                        if (prize.numbers != null && matchNums == prize.numbers.toInt() &&
                            prize.stars != null && matchStars == prize.stars.toInt()
                        ) {
                            prizeAmounts[match.numbersId] = prize.prize
                            break
                        }
                    }
                } else {
                    // Multiple entry: sum the prizes of the matching combination
                    val combos = CombinationSource.forCountry(played.country)
                    // The played numbers are trimmed, split on single spaces and stripped of
                    // trailing empty entries. Only the sizes of the two lists are used below: "4 8
                    // 15 16 23 42" gives 6.
                    val mainNumbers = ArrayList(played.numbers.trim().split(" ".toRegex()).dropLastWhile { it.isEmpty() })
                    val playedMainNumbers: MutableList<String?> = ArrayList(mainNumbers)
                    val starNumbers = ArrayList(played.stars.trim().split(" ".toRegex()).dropLastWhile { it.isEmpty() })
                    val playedStarNumbers: MutableList<String?> = ArrayList(starNumbers)
                    // A combination is chosen when the played sizes equal mc_numbers and mc_stars
                    // and the matched counts equal numbers and stars. Only the first such
                    // combination is used, because of the break below.
                    for (combo in combos) {
                        if (playedMainNumbers.size == combo.mc_numbers &&
                            playedStarNumbers.size == combo.mc_stars &&
                            matchNums == combo.numbers && matchStars == combo.stars
                        ) {
                            var totalMultiplePrize = 0.0
                            val prizeInfoList = ArrayList<String>()
                            // combo.prizes is a comma list of LEVELxCOUNT parts. For "2x1,5x4",
                            // with tier 2 paying 1000 and tier 5 paying 20, the total is 1000 + 4
                            // × 20 = 1080, and two breakdown lines are added.
                            for (payout in combo.prizes.trim().split(",".toRegex()).dropLastWhile { it.isEmpty() }) {
                                val fields = ArrayList(payout.trim().split("x".toRegex()).dropLastWhile { it.isEmpty() })
                                // A part that is not numeric, has no count, or names a level past
                                // the end of result.prizes throws. It is logged and only that part
                                // is skipped.
                                try {
                                    val prizeLevel = fields[0].toInt()
                                    val count = fields[1].toInt()
                                    // Levels are 1-based, so level 1 reads prizes[0], and a level
                                    // of 0 or below adds nothing.
                                    if (prizeLevel - 1 >= 0 && result!!.prizes[prizeLevel - 1] != null) {
                                        totalMultiplePrize += result.prizes[prizeLevel - 1].prize * count
                                        val currFormatter = ResultsUtils.getCurrencyFormat(true)
                                        val prizeCurr = currFormatter.format(result.prizes[prizeLevel - 1].prize)
                                        // Each counted part adds one line, filled from
                                        // line_multiple with the formatted tier amount and the
                                        // count.
                                        prizeInfoList.add(String.format(context.getString(R.string.line_multiple), prizeCurr, count))
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // Only a positive total is stored. A total of zero leaves the entry
                            // with neither an amount nor a breakdown.
                            if (totalMultiplePrize > 0) {
                                prizeAmounts[match.numbersId] = totalMultiplePrize
                                val currFormatter = ResultsUtils.getCurrencyFormat(true)
                                val moneyTxt = currFormatter.format(totalMultiplePrize)
                                // The color is embedded in an HTML font tag so the total stands
                                // out in either theme.
                                val color = if (theme.isDarkMode) "#a8f7b2" else "#003300"
                                val prizeAmountText = String.format(
                                    context.getString(R.string.prize_amount),
                                    String.format("<strong><font color=\"$color\">%s</font></strong>", moneyTxt)
                                )
                                // When the entry has a country, its flag emoji prefixes the total
                                // line.
                                val prizeTxt =
                                    if (played.country.isNotEmpty()) String.format("%s %s", UserPreferences.getFlagEmoji(played.country), prizeAmountText) else prizeAmountText
                                // The total line goes first, so the tier lines follow it in the
                                // joined text.
                                prizeInfoList.add(0, prizeTxt)
                                // The lines are joined with <br> and parsed to a Spanned once
                                // here. bindResult reuses the Spanned on each bind.
                                prizeInfo[match.numbersId] =
                                    ResultsUtils.fromHtml(TextUtils.join("<br>", prizeInfoList))
                            }
                            // The break stops the search at the first matching combination, even
                            // when its total came out as zero.
                            break
                        }
                    }
                }
            }

            // The total is summed only when two or more entries have a prize. One winner of 50
            // leaves totalPrize at 0.0, while winners of 50 and 30 give 80.0.
            if (prizeAmounts.size > 1) {
                for (prizeAmount in prizeAmounts.values) {
                    totalPrize += prizeAmount!!
                }
            }
        }
    }

    /**
     * The item count for a section comes from the section's kind; see getSectionItemCount.
     */
    override fun getItemCount(section: Int) = getSectionItemCount(section)

    /**
     * MATCHES has matchCount rows, PRIZES has one row per prize tier, and every other kind has
     * exactly one row.
     */
    private fun getSectionItemCount(section: Int): Int {
        // The list is rebuilt from the current fields on each call. section must be below its
        // size.
        val rowTypes = getRows()

        return when {
            rowTypes[section] === RowType.RESULT -> 1
            rowTypes[section] === RowType.MATCHES -> matchCount
            // result!! holds because getRows lists PRIZES only when result is non-null.
            rowTypes[section] === RowType.PRIZES -> result!!.prizes.size
            rowTypes[section] === RowType.AWAITING_PRIZE -> 1
            rowTypes[section] === RowType.OTHER -> 1
            rowTypes[section] === RowType.EXTRA -> 1
            rowTypes[section] === RowType.SHARE -> 1
            else -> 0
        }
    }

    /**
     * This click handler is bound to OTHER rows in bindResult. The clicked view is not used.
     */
    private fun onOtherShareClick(v: View) {
        shareOtherResult(otherResult)
    }

    /**
     * This click handler is bound to EXTRA rows in bindResult. The clicked view is not used.
     */
    private fun onExtraShareClick(v: View) {
        shareExtraResult(extraResult)
    }

    /**
     * Builds three lines: the app name with the draw's day and date, the result text, and a path
     * filled with otherid and the first locale part. The lines are joined with newlines and
     * offered as text/plain through a chooser. other!! holds because only OTHER rows call this,
     * and they exist only with a non-null otherResult.
     */
    private fun shareOtherResult(other: StorageResults.Other?) {
        Analytics.logEvent("Share Other Result", null)
        val date = String.format(
            "%s",
            ResultsUtils.formatDayName(other!!.draw_date, false) + ", " + ResultsUtils.formatDate(other.draw_date)
        )
        val shareLines: MutableList<String?> = ArrayList()
        shareLines.add(context.getString(R.string.application_name) + " - " + date)
        shareLines.add(other.result)
        // The path template comes from a string resource. Its first slot is the id and its second
        // is element 0 of getLocaleParts.
        val sharePath = String.format(context.getString(R.string.share_other_result_path), other.otherid.toString(), ResultsUtils.getLocaleParts()[0])
        shareLines.add(sharePath)
        val shareText = TextUtils.join("\n", shareLines)

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_result))
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        // The chooser is started from the adapter's context, with share_via as its title.
        context.startActivity(Intent.createChooser(shareIntent, context.resources.getString(R.string.share_via)))
    }

    /**
     * Works like shareOtherResult but reads the extra draw's date, result and extraid, and uses
     * the extra path resource.
     */
    private fun shareExtraResult(extra: StorageResults.Extra?) {
        Analytics.logEvent("Share Extra Result", null)
        val date = String.format(
            "%s",
            ResultsUtils.formatDayName(extra!!.draw_date, false) + ", " + ResultsUtils.formatDate(extra.draw_date)
        )
        val shareLines: MutableList<String?> = ArrayList()
        shareLines.add(context.getString(R.string.application_name) + " - " + date)
        shareLines.add(extra.result)
        // The extra path template takes extraid and the first locale part.
        val sharePath = String.format(context.getString(R.string.share_extra_result_path), extra.extraid.toString(), ResultsUtils.getLocaleParts()[0])
        shareLines.add(sharePath)
        val shareText = TextUtils.join("\n", shareLines)

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_result))
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        context.startActivity(Intent.createChooser(shareIntent, context.resources.getString(R.string.share_via)))
    }

    /**
     * Styles a section header by its kind. The holder is cast to HeaderHolder, which
     * onCreateViewHolder creates for header view types.
     */
    override fun bindHeader(holder: RecyclerViewHolder, section: Int, expanded: Boolean) {
        val myHolder = holder as HeaderHolder

        // Header views are recycled across sections, so every property a section may change is
        // reset first.
        myHolder.headerText.setTextColor(Color.WHITE)
        myHolder.headerText.visibility = View.VISIBLE
        myHolder.columnsLayout.visibility = View.GONE
        myHolder.emojiLayout.visibility = View.GONE
        myHolder.headerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        myHolder.headerText.setBackgroundColor(ContextCompat.getColor(context, R.color.color1))

        // This is the same section list that the item count and bindResult use, so a header always
        // matches its rows.
        val rowTypes = getRows()

        when {
            // The header reads result without a null check, since this row is listed only with
            // a result.
            rowTypes[section] === RowType.RESULT -> {
                myHolder.headerText.text = String.format(
                    context.getString(R.string.draw_date),
                    result!!.draw, ResultsUtils.formatDayName(result.draw_date, false) + ", " + ResultsUtils.formatDate(result.draw_date)
                )
            }
            rowTypes[section] === RowType.MATCHES -> {
                // The MARK6RESULTS variant colors the matches title blue. Every other variant uses
                // light gray.
                if (AppConfig.APP_VARIANT === AppVariant.MARK6RESULTS) {
                    myHolder.headerText.setTextColor(ContextCompat.getColor(context, R.color.blue))
                } else {
                    myHolder.headerText.setTextColor(ContextCompat.getColor(context, R.color.lightGray))
                }
                myHolder.headerText.setText(R.string.matches_title)
            }
            // The prize table header swaps the single title for the column labels layout.
            rowTypes[section] === RowType.PRIZES -> {
                myHolder.headerText.visibility = View.GONE
                myHolder.columnsLayout.visibility = View.VISIBLE
            }
            // When there are no prizes, the header shows prizes_not_found in red above the waiting
            // row.
            rowTypes[section] === RowType.AWAITING_PRIZE -> {
                myHolder.headerText.setTextColor(ContextCompat.getColor(context, R.color.red))
                myHolder.headerText.setText(R.string.prizes_not_found)
            }
            // The share header inverts text and background colors between dark and light themes.
            rowTypes[section] === RowType.SHARE -> {
                if (theme.isDarkMode) {
                    myHolder.headerText.setTextColor(ContextCompat.getColor(context, R.color.white))
                    myHolder.headerText.setBackgroundColor(ContextCompat.getColor(context, R.color.darkModeWhite))
                } else {
                    myHolder.headerText.setTextColor(ContextCompat.getColor(context, R.color.darkModeWhite))
                    myHolder.headerText.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                }
                myHolder.headerText.setText(R.string.share_via)
            }
            // The header shows the game name on the left and the country flag on the right. The
            // name is a string resource found by name as "game_" plus the country code.
            rowTypes[section] === RowType.OTHER -> {
                myHolder.headerText.visibility = View.GONE
                myHolder.emojiLayout.visibility = View.VISIBLE

                val res = context.resources
                val pkgName = context.packageName

                try {
                    if (pkgName.isNotEmpty() && otherResult!!.country.isNotEmpty()) {
                        val stringName = String.format("game_%s", otherResult!!.country)
                        val gameResId = res.getIdentifier(stringName, "string", pkgName)
                        // getIdentifier returns 0 when no resource has that name, and then the
                        // left text is not set.
                        if (gameResId != 0) myHolder.emojiLeft.text = context.getString(gameResId)

                        myHolder.emojiRight.text = UserPreferences.getFlagEmoji(otherResult!!.country)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            // Same as OTHER, but the resource name starts with "extra_" and the data comes from
            // extraResult.
            rowTypes[section] === RowType.EXTRA -> {
                myHolder.headerText.visibility = View.GONE
                myHolder.emojiLayout.visibility = View.VISIBLE

                val res = context.resources
                val pkgName = context.packageName

                try {
                    if (pkgName.isNotEmpty() && extraResult!!.country.isNotEmpty()) {
                        val stringName = String.format("extra_%s", extraResult!!.country)
                        val gameResId = res.getIdentifier(stringName, "string", pkgName)
                        if (gameResId != 0) myHolder.emojiLeft.text = context.getString(gameResId)

                        myHolder.emojiRight.text = UserPreferences.getFlagEmoji(extraResult!!.country)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Fills one item row by section kind and relativePosition. The holder is cast to ItemHolder,
     * which onCreateViewHolder creates for item rows.
     */
    override fun bindResult(holder: RecyclerViewHolder, section: Int, relativePosition: Int, absolutePosition: Int) {
        val myHolder = holder as ItemHolder

        // Item views are reused across all section kinds, so visibility, colors, text size,
        // gravity, the prize row height and the click listener are reset before each bind.
        myHolder.container.visibility = View.VISIBLE
        myHolder.container.setBackgroundColor(theme.rowBackground)
        myHolder.topText.visibility = View.GONE
        myHolder.bottomText.visibility = View.GONE
        myHolder.actionImage.visibility = View.GONE
        myHolder.resultBalls.visibility = View.GONE
        myHolder.resultBalls.removeAllViews()
        myHolder.prizeColumns.visibility = View.GONE
        myHolder.prizeColumns.setBackgroundColor(theme.rowBackground)
        myHolder.prizeColumns.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        myHolder.rowView.setOnClickListener(null)
        myHolder.bottomText.gravity = Gravity.START
        myHolder.topText.setTextColor(theme.rowText)
        myHolder.bottomText.setTextColor(theme.rowText)
        myHolder.bottomText.textSize = 14f

        // Section kinds are looked up the same way as in bindHeader and getSectionItemCount.
        val rowTypes = getRows()

        when {
            // The drawn numbers and stars of the result are drawn into the row through
            // ResultsUtils.showNumbers.
            rowTypes[section] === RowType.RESULT -> {
                myHolder.resultBalls.visibility = View.VISIBLE
                ResultsUtils.showNumbers(context, myHolder.rowView, result!!.numbers, result.stars)
            }
            rowTypes[section] === RowType.MATCHES -> {
                val match = matches!![relativePosition]
                // relativePosition is the position within the MATCHES section. An unknown numbersId
                // returns early and leaves the row in its reset state.
                val played = PlayedNumbersList.getInstance().findById(match.numbersId) ?: return

                myHolder.resultBalls.visibility = View.VISIBLE
                // The entry's played numbers are drawn together with the matched numbers and
                // stars.
                ResultsUtils.showNumberRows(
                    context, myHolder.rowView, played.numbers, played.stars, match.matchedNumbers, match.matchedStars
                )

                if (played.name.isNotEmpty()) {
                    myHolder.topText.visibility = View.VISIBLE
                    myHolder.topText.text = played.name
                }

                // A single entry shows its stored amount with the money text highlighted: green2
                // in light mode and lightGray in dark mode. Without a stored amount, bottomText
                // stays hidden.
                if (!played.isMultiple) {
                    val prizeAmount = prizeAmounts[match.numbersId]
                    if (prizeAmount != null) {
                        val currFormatter = ResultsUtils.getCurrencyFormat(true)
                        val moneyTxt = currFormatter.format(prizeAmount)
                        val prizeAmountText = String.format(context.getString(R.string.prize_amount), moneyTxt)
                        val color = ContextCompat.getColor(context, R.color.green2)

                        myHolder.bottomText.visibility = View.VISIBLE
                        myHolder.bottomText.text = prizeAmountText

                        val finalColor = if (theme.isDarkMode) ContextCompat.getColor(context, R.color.lightGray) else color
                        ResultsUtils.highlightTextColored(prizeAmountText, myHolder.bottomText, moneyTxt, finalColor)
                    }
                } else {
                    // A multiple entry shows the breakdown Spanned built in the constructor, or
                    // nothing when its total was zero.
                    val prizeInfo = this.prizeInfo[match.numbersId]
                    if (prizeInfo != null) {
                        myHolder.bottomText.visibility = View.VISIBLE
                        myHolder.bottomText.text = prizeInfo
                    }
                }
            }
            // A prize row hides the normal container and shows three columns: the tier label, the
            // winners and the amount.
            rowTypes[section] === RowType.PRIZES -> {
                myHolder.container.visibility = View.GONE
                myHolder.prizeColumns.visibility = View.VISIBLE
                myHolder.prizeLeft.setTextColor(theme.rowText)
                myHolder.prizeCenter.setTextColor(theme.rowText)
                myHolder.prizeRight.setTextColor(theme.rowText)
                myHolder.prizeRight.typeface = Typeface.DEFAULT

                // relativePosition indexes prizes directly, so rows follow the order of the prize
                // list.
                val prize = result!!.prizes[relativePosition]
                val hitCountFormatter = HitCountFormatter(context, prize.numbers, prize.stars)

                // The MIRATIX variant labels the tier by its stars text; every other variant
                // uses its numbers text.
                if (AppConfig.APP_VARIANT === AppVariant.MIRATIX) {
                    myHolder.prizeLeft.text = hitCountFormatter.starsText
                } else {
                    myHolder.prizeLeft.text = hitCountFormatter.numbersText
                }

                if (AppConfig.APP_VARIANT === AppVariant.MARK6RESULTS) {
                    // MARK6RESULTS shows winners_double with grouping and one decimal in the
                    // default locale, so 1234.5 becomes "1,234.5" in English.
                    myHolder.prizeCenter.text = String.format("%,.1f", prize.winners_double)
                } else {
                    val winners = ResultsUtils.formatNumber(prize.winners)

                    // A negative winners_all means only the local winner count is shown.
                    if (prize.winners_all >= 0) {
                        val winnersAll = ResultsUtils.formatNumber(prize.winners_all)
                        var winnersText: MutableList<String> = mutableListOf()
                        // With a flag for the DrawResults label, the cell gets two lines: the
                        // flagged local count, and a fixed escaped prefix with the total count in
                        // gray. Without a flag, only the local count is shown.
                        val labelFlag = UserPreferences.getFlagEmoji(DrawResults.getInstance().label)
                        if (labelFlag != null) {
                            winnersText.add("$labelFlag $winners")
                            winnersText.add(
                                "\ud83c\udded\ud83c\uddf0<font color='" +
                                        (if (theme.isDarkMode) "#a7b8c9" else "gray") + "'> " +
                                        winnersAll + "</font>"
                            )
                            if (AppConfig.APP_VARIANT !== AppVariant.MIRATIX) {
                                // Outside the MIRATIX variant, the row height is set to
                                // flagRowHeight (50 dp in pixels).
                                myHolder.prizeColumns.layoutParams.height = flagRowHeight.toInt()
                            }
                        } else {
                            winnersText.add(winners)
                        }
                        // The lines are joined with <br> and parsed as HTML so the font color
                        // applies.
                        myHolder.prizeCenter.text = ResultsUtils.fromHtml(TextUtils.join("<br>", winnersText))
                    } else {
                        myHolder.prizeCenter.text = winners
                    }
                }

                val currFormatter = ResultsUtils.getCurrencyFormat(true)
                // The tier amount is formatted with the same currency format used for match
                // prizes.
                myHolder.prizeRight.text = currFormatter.format(prize.prize)
            }
            // Shown instead of the prize table when there is no result or its prize list is empty.
            rowTypes[section] === RowType.AWAITING_PRIZE -> {
                myHolder.bottomText.visibility = View.VISIBLE
                myHolder.bottomText.setText(R.string.prizes_wait)
            }
            rowTypes[section] === RowType.SHARE -> {
                myHolder.resultBalls.visibility = View.VISIBLE
                // The share buttons are built into the row by ResultsUtils and receive the
                // activity together with the result.
                ResultsUtils.addShareButtons(context, myHolder.rowView, result, activity)
            }
            rowTypes[section] === RowType.OTHER -> {
                myHolder.topText.visibility = View.VISIBLE
                myHolder.bottomText.visibility = View.VISIBLE
                // The background is repeated here after the reset so the row keeps rowBackground even if
                // the OTHER styling changes.
                myHolder.container.setBackgroundColor(theme.rowBackground)
                myHolder.actionImage.visibility = View.VISIBLE
                myHolder.actionImage.setColorFilter(theme.secondary)
                myHolder.bottomText.textSize = 14f
                myHolder.bottomText.setTypeface(null, Typeface.NORMAL)
                myHolder.actionImage.setImageResource(R.drawable.ic_share_black_24dp)

                val date = String.format(
                    "%s",
                    ResultsUtils.formatDayName(otherResult!!.draw_date, false) + ", " + ResultsUtils.formatDate(otherResult!!.draw_date)
                )
                myHolder.topText.text = date

                // Outside the compact countries, the other result is shown as large, bold,
                // centered text.
                if (!isCompactCountry) {
                    // Default styling
                    myHolder.bottomText.text = otherResult!!.result
                    myHolder.bottomText.textSize = 40f
                    myHolder.bottomText.setTypeface(null, Typeface.BOLD)
                    myHolder.bottomText.setTextColor(theme.rowText)
                    myHolder.bottomText.gravity = Gravity.CENTER
                } else {
                    // Result as balls
                    myHolder.resultBalls.visibility = View.VISIBLE
                    myHolder.actionImage.setImageResource(R.drawable.ic_share_black_24dp)

                    // In the compact countries, the result is drawn as balls with an empty star
                    // string.
                    var resultText = otherResult!!.result

                    // The last space-separated token becomes star-sign text in bottomText, and the
                    // remaining tokens become balls. For "5 12 30 X", the balls are 5, 12 and 30,
                    // and X is passed to getStarSignText.
                    if (isBelgium) {
                        // Last value is the star sign, shown as text instead of a ball
                        val numbers = ArrayList(resultText.trim().split(" ".toRegex()).dropLastWhile { it.isEmpty() })
                        val starSign = numbers[numbers.size - 1]
                        numbers.removeAt(numbers.size - 1)
                        resultText = TextUtils.join(" ", numbers)
                        myHolder.bottomText.setText(ResultsUtils.fromHtml(String.format(context.getString(R.string.star_sign), ResultsUtils.getStarSignText(context, theme, starSign))))
                    } else {
                        // Other compact countries have no extra text line, so bottomText is hidden
                        // again.
                        myHolder.bottomText.visibility = View.GONE
                    }
                    myHolder.resultBalls.removeAllViews()
                    ResultsUtils.showNumbers(context, myHolder.rowView, resultText, "")
                }

                // Tapping anywhere on the row shares the other draw. The reset at the top clears
                // this listener for rows of other kinds.
                myHolder.rowView.setOnClickListener {
                    onOtherShareClick(it)
                }
            }
            // EXTRA rows always use the large-text style, whatever the country.
            rowTypes[section] === RowType.EXTRA -> {
                myHolder.topText.visibility = View.VISIBLE
                myHolder.bottomText.visibility = View.VISIBLE
                myHolder.container.setBackgroundColor(theme.rowBackground)
                myHolder.actionImage.visibility = View.VISIBLE
                myHolder.actionImage.setColorFilter(theme.secondary)
                myHolder.bottomText.textSize = 14f
                myHolder.bottomText.setTypeface(null, Typeface.NORMAL)
                myHolder.actionImage.setImageResource(R.drawable.ic_share_black_24dp)

                val date = String.format(
                    "%s",
                    ResultsUtils.formatDayName(extraResult!!.draw_date, false) + ", " + ResultsUtils.formatDate(extraResult!!.draw_date)
                )
                myHolder.topText.text = date

                // Default styling
                myHolder.bottomText.text = extraResult!!.result
                myHolder.bottomText.textSize = 40f
                myHolder.bottomText.setTypeface(null, Typeface.BOLD)
                myHolder.bottomText.setTextColor(theme.rowText)
                myHolder.bottomText.gravity = Gravity.CENTER

                // Tapping the row shares the extra draw.
                myHolder.rowView.setOnClickListener {
                    onExtraShareClick(it)
                }
            }
        }
    }

    /**
     * Sections in display order. RESULT and SHARE are present with a result, PRIZES and
     * AWAITING_PRIZE exclude each other, and OTHER and EXTRA appear only when a draw was found for
     * the same date.
     * getItemCount, getSectionItemCount and both bind methods index this list by the same section,
     * so they must stay in step.
     */
    private fun getRows(): ArrayList<RowType> {
        // For example, a result with one match, prizes and an other draw but no extra draw gives
        // RESULT, MATCHES, PRIZES, SHARE and OTHER: five sections.
        val rowTypes = ArrayList<RowType>()
        if (result != null) rowTypes.add(RowType.RESULT)
        if (matchCount > 0) rowTypes.add(RowType.MATCHES)
        // A non-null result with an empty prize list also gets AWAITING_PRIZE.
        if (result != null && result.prizes.size > 0) {
            rowTypes.add(RowType.PRIZES)
        } else {
            rowTypes.add(RowType.AWAITING_PRIZE)
        }
        if (result != null) rowTypes.add(RowType.SHARE)
        if (otherResult != null) rowTypes.add(RowType.OTHER)
        if (extraResult != null) rowTypes.add(RowType.EXTRA)
        return rowTypes
    }

    /**
     * Shows totalPrize in the total_amount format. The colors are black on green in light mode and
     * light gray on black in dark mode.
     */
    override fun bindFooter(holder: RecyclerViewHolder, section: Int) {
        val myHolder = holder as FooterHolder

        if (theme.isDarkMode) {
            myHolder.totalText.setBackgroundColor(Color.BLACK)
            myHolder.totalText.setTextColor(ContextCompat.getColor(context, R.color.lightGray))
        } else {
            myHolder.totalText.setBackgroundColor(ContextCompat.getColor(context, R.color.green))
            myHolder.totalText.setTextColor(Color.BLACK)
        }

        myHolder.totalText.visibility = View.VISIBLE
        // Only the total text is visible. The footer layout and any compound drawables are
        // cleared.
        myHolder.footerLayout.visibility = View.GONE
        myHolder.totalText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        val currFormatter = ResultsUtils.getCurrencyFormat(true)
        val moneyTxt = currFormatter.format(totalPrize)
        myHolder.totalText.text = String.format(context.getString(R.string.total_amount), moneyTxt)
    }

    /**
     * Inflates the header layout for header and footer view types and fragment_item for items. Any
     * other view type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // -1 is an item row; -2 and -3 both use the header layout
        return when (viewType) {
            RecyclerAdapter.VIEW_TYPE_FOOTER, RecyclerAdapter.VIEW_TYPE_HEADER -> {
                HeaderHolder(inflater.inflate(R.layout.header, parent, false))
            }
            RecyclerAdapter.VIEW_TYPE_ITEM -> {
                ItemHolder(inflater.inflate(R.layout.fragment_item, parent, false))
            }
            else -> throw RuntimeException("Invalid view type")
        }
    }

    /**
     * The section count always equals the length of the list that every bind method indexes.
     */
    override fun getSectionCount() = getRows().size

    /**
     * Caches the views of fragment_item. rowView is also passed to ResultsUtils, which draws balls
     * and share buttons into it.
     */
    class ItemHolder(val rowView: View) : RecyclerViewHolder(rowView) {
        val container: LinearLayout = itemView.findViewById(R.id.linear_container)
        val topText: TextView = itemView.findViewById(R.id.top)
        val resultBalls: LinearLayout = itemView.findViewById(R.id.result_balls)
        val bottomText: TextView = itemView.findViewById(R.id.bottom)
        val actionImage: ImageView = itemView.findViewById(R.id.row_action_image)
        val prizeColumns: LinearLayout = itemView.findViewById(R.id.prize_columns)
        val prizeLeft: TextView = itemView.findViewById(R.id.prize_left)
        val prizeCenter: TextView = itemView.findViewById(R.id.prize_center)
        val prizeRight: TextView = itemView.findViewById(R.id.prize_right)
    }

    /**
     * Caches the header layout's title, the column labels and the emoji pair. itemView and
     * headerView are the same view here.
     */
    class HeaderHolder(headerView: View) : RecyclerViewHolder(headerView) {
        val headerText: TextView = headerView.findViewById(R.id.header)
        val columnsLayout: LinearLayout = headerView.findViewById(R.id.header_columns)
        val emojiLayout: LinearLayout = headerView.findViewById(R.id.linear_header_emoji)
        val emojiLeft: TextView = itemView.findViewById(R.id.header_emoji_left)
        val emojiRight: TextView = itemView.findViewById(R.id.header_emoji_right)
    }

    /**
     * Created with a null view. totalText and footerLayout are lateinit and must be assigned
     * before bindFooter reads them, or Kotlin throws UninitializedPropertyAccessException.
     */
    class FooterHolder protected constructor() : RecyclerViewHolder(null) {
        lateinit var totalText: TextView
        lateinit var footerLayout: LinearLayout
    }

}
