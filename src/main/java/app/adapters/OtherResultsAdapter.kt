/*
 * Feeds a sectioned RecyclerView with draw results held in the OtherDraws singleton. Section 0
 * shows the newest draw and section 1 the rest, each under an emoji header, with an ad footer
 * visible only under section 0. The row layout is picked once from the stored country, and Belgian
 * results also split a trailing star-sign value off the numbers. Rows read OtherDraws by index on
 * every bind and again on tap, when a plain-text share intent is built from that draw. The
 * adVisible flag carries the last ad load outcome across footer rebinds and is updated by the ad
 * listener callbacks.
 */
package app.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.billing.AdEligibility
import app.billing.Analytics
import app.billing.ColorPalette
import app.billing.OtherDraws

import com.miratix.R
import com.miratix.api.storage.StorageResults
import com.miratix.utils.ResultsUtils
import com.miratix.utils.UserPreferences

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

import app.recycler.RecyclerAdapter
import app.recycler.RecyclerViewHolder

class OtherResultsAdapter(private val context: Context) : RecyclerAdapter<RecyclerViewHolder>() {

    /**
     * Both flags are fixed in init, so changing the stored country later does not affect an
     * adapter that already exists.
     */
    private val useFlowLayout: Boolean
    private val isBelgium: Boolean

    private val colors = ColorPalette(context)

    /**
     * Starts false, so the ad view stays hidden until a load succeeds; only the listener callbacks
     * and the eligibility branch change it.
     */
    private var adVisible: Boolean = false

    init {
        val countryCode = UserPreferences.getCountry(context)
        isBelgium = countryCode == "be"
        // isBelgium is part of this test, so Belgium always gets the flow layout, which is the
        // only branch that handles the star sign.
        useFlowLayout = countryCode == "ie" || countryCode == "ch" || countryCode == "lu" || countryCode == "sk" || countryCode == "is" || countryCode == "dk" || countryCode == "fi" || countryCode == "cz" || countryCode == "hu" || countryCode == "hr" || countryCode == "lt" || countryCode == "si" || isBelgium
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {

        val inflater = LayoutInflater.from(parent.context)

        // Any view type other than these three falls through to the exception below.
        when (viewType) {
            RecyclerAdapter.VIEW_TYPE_HEADER -> {
                val headerView = inflater.inflate(R.layout.header, parent, false)
                return HeaderViewHolder(headerView)
            }
            RecyclerAdapter.VIEW_TYPE_ITEM -> {
                // The flow layout is the one expected to hold result_balls and the other sub_text,
                // so both are nullable in ItemViewHolder.
                val layoutId = if (useFlowLayout) R.layout.recyclerview_item_other_history_flow else R.layout.recyclerview_item_other_history
                val itemView = inflater.inflate(layoutId, parent, false)
                return ItemViewHolder(itemView)
            }
            RecyclerAdapter.VIEW_TYPE_FOOTER -> {
                val adView = inflater.inflate(R.layout.recyclerview_item_ad, parent, false)
                return AdViewHolder(adView)
            }
        }

        throw RuntimeException("Invalid view type")
    }

    override fun bindResult(holder: RecyclerViewHolder, section: Int, relativePosition: Int, absolutePosition: Int) {

        val h = (holder as ItemViewHolder)

        // When section is 0 this is always draw 0; otherwise relativePosition is shifted by one, so
        // relativePosition 0 reads draw 1.
        val drawIndex = when {
            section > 0 -> relativePosition + 1
            else -> 0
        }

        // An index outside OtherDraws returns early, and the recycled row then keeps whatever it
        // showed before.
        if (!OtherDraws.getInstance().hasIndex(drawIndex)) {
            return
        }

        val result = OtherDraws.getInstance().get(drawIndex)

        // Every property that later branches change is reset here because holders are recycled;
        // for example, a row whose bottomText was hidden below must be made visible again.
        h.container.setBackgroundColor(colors.rowBackground)

        h.actionImage.visibility = View.VISIBLE
        h.bottomText.textSize = 14.0f
        h.bottomText.setTypeface(null, Typeface.NORMAL)
        h.bottomText.visibility = View.VISIBLE

        h.topText.setTextColor(colors.rowText)
        h.bottomText.setTextColor(colors.rowText)
        h.actionImage.setColorFilter(colors.secondary)

        var luckyStar = ""

        val date = String.format("%s", "${ResultsUtils.formatDayName(result.draw_date, false)}, ${ResultsUtils.formatDate(result.draw_date)}")

        h.topText.text = date

        var resultText = result.result

        h.actionImage.setImageResource(R.drawable.ic_share)

        if (useFlowLayout) {

            if (h.resultBalls != null) {
                h.resultBalls.removeAllViews()
            }

            if (isBelgium) {

                // The last number of a Belgian result is the star sign
                resultText = resultText.trim { it <= ' ' }
                // Example: "3 7 12 5" splits into [3, 7, 12, 5]; trailing empty entries are
                // dropped, "5" becomes luckyStar and resultText becomes "3 7 12".
                val parts = resultText.split(" ")
                val numbers: MutableList<String> = ArrayList(parts.toList().reversed().dropWhile { it.isEmpty() }.reversed())
                luckyStar = numbers[numbers.size - 1]
                numbers.removeAt(numbers.size - 1)
                resultText = TextUtils.join(" ", numbers)

                luckyStar = String.format(context.getString(R.string.star_sign), ResultsUtils.getStarSignText(context, colors, luckyStar))
            }

            // The numbers are drawn into the row from resultText, which for Belgium no longer
            // contains the star value.
            ResultsUtils.showNumbers(context, h.rootView, resultText, "")

        } else {
            if (h.subText != null) {
                h.subText.text = resultText
            }
        }

        // A non-empty location replaces any star-sign text, so a Belgian draw with a location
        // shows only the location line.
        if (result.location != null && result.location.isNotEmpty()) {
            luckyStar = String.format(context.getString(R.string.location_won), ResultsUtils.getColoredHtml(colors, result.location))
        }

        // luckyStar holds HTML at this point, hence fromHtml; when it is empty the line is hidden
        // instead.
        if (luckyStar.isNotEmpty()) {
            h.bottomText.text = ResultsUtils.fromHtml(luckyStar)
        }
        else {
            h.bottomText.visibility = View.GONE
        }

        // The listener captures drawIndex rather than result, so the draw is looked up again at
        // tap time; any exception from the lookup or the share is only printed.
        h.rootView.setOnClickListener { view ->
            try {
                val item = OtherDraws.getInstance().get(drawIndex)
                shareResult(item)
            }
            catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

    }

    /**
     * The header text is hidden and only the emojis show: a trophy in legendFirst colour for
     * section 0, another emoji in white otherwise, and the flag of the stored country read fresh
     * on each bind.
     */
    override fun bindHeader(holder: RecyclerViewHolder, section: Int, expanded: Boolean) {
        val h = holder as HeaderViewHolder

        h.header.visibility = View.GONE

        h.emojiContainer.visibility = View.VISIBLE

        h.leftEmoji.setTextColor(Color.WHITE)

        if (section == 0) {
            h.leftEmoji.setTextColor(ContextCompat.getColor(context, R.color.legendFirst))
            h.leftEmoji.setText(R.string.EMOJI_TROPHY)
        }
        else {
            h.leftEmoji.setText(R.string.EMOJI_STROPHY)
        }

        h.rightEmoji.text = UserPreferences.getFlagEmoji(UserPreferences.getCountry(context))

    }

    override fun getSectionCount(): Int {

        // Two sections whenever any draw exists, so a single draw still yields section 1 with a
        // count of 0.
        return if (OtherDraws.getInstance().size() > 0) {
            2
        }
        else {
            0
        }

    }

    /**
     * With 5 draws this returns 1 for section 0 and 4 for other sections. This matches the
     * relativePosition + 1 mapping in bindResult.
     */
    override fun getItemCount(section: Int): Int {
        val drawCount = OtherDraws.getInstance().size()

        if (section == 0) {
            return when {
                drawCount > 0 -> 1
                else -> 0
            }
        }

        return drawCount - 1
    }

    override fun bindFooter(holder: RecyclerViewHolder, section: Int) {

        val h = (holder as AdViewHolder)

        // Only the first section's footer is shown; the others collapse to 0x0 so they take no
        // space.
        if (section != 0) {
            h.itemView.visibility = View.GONE
            h.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
            return
        }

        h.itemView.visibility = View.VISIBLE
        h.itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // When no earlier load succeeded, the ad view stays hidden while a new request loads;
        // otherwise it keeps its current visibility.
        if (!this.adVisible) {
            h.adView.visibility = View.GONE
        }

        val adRequest = AdRequest.Builder().build()
        val testDeviceIds = listOf("A182919DD69758D2327AD42068587CAF")
        val configuration = RequestConfiguration.Builder()
            .setTestDeviceIds(testDeviceIds)
            .build()
        // The request configuration is applied globally to MobileAds on every footer bind, before
        // any loadAd call.
        MobileAds.setRequestConfiguration(configuration)

        // The listener is replaced on each bind; its callbacks update both this holder's view and
        // the adapter-wide adVisible flag.
        h.adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
                h.adView.visibility = View.GONE
                adVisible = false
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                h.adView.visibility = View.VISIBLE
                adVisible = true
            }

            override fun onAdOpened() {
                Analytics.logEvent("Open Advert From Results", null)
            }
        }

        // An ad is requested only when isEligible() returns false; otherwise the view is hidden
        // and the flag cleared.
        if (AdEligibility(context).isEligible()) {
            h.adView.visibility = View.GONE
            adVisible = false
        } else {
            h.adView.loadAd(adRequest)
        }

    }


    /**
     * Only rootView, container and the text views are required; resultBalls and subText exist in
     * just one of the two row layouts.
     */
    class ItemViewHolder(view: View) : RecyclerViewHolder(view) {
        val rootView: View = view
        val topText: TextView = view.findViewById(R.id.top)
        val resultBalls: LinearLayout? = view.findViewById(R.id.result_balls)
        val subText: TextView? = view.findViewById(R.id.sub_text)
        val bottomText: TextView = view.findViewById(R.id.bottom)
        val container: LinearLayout = view.findViewById(R.id.linear_container)
        val actionImage: ImageView = view.findViewById(R.id.row_action_image)
    }

    class HeaderViewHolder(view: View) : RecyclerViewHolder(view) {
        val header: TextView = view.findViewById(R.id.header)
        val emojiContainer: LinearLayout = view.findViewById(R.id.linear_header_emoji)
        val leftEmoji: TextView = view.findViewById(R.id.header_emoji_left)
        val rightEmoji: TextView = view.findViewById(R.id.header_emoji_right)
    }

    class AdViewHolder(view: View) : RecyclerViewHolder(view) {
        val adView: AdView = view.findViewById(R.id.adView)
    }


    /**
     * The message has three lines: label and date, the raw result string (for Belgium still
     * including the star value, since it is not split here), and a path formatted from otherid and
     * the first locale part.
     */
    private fun shareResult(fullResult: StorageResults.Other) {

        Analytics.logEvent("Share Other Result", null)

        val date = String.format("%s", "${ResultsUtils.formatDayName(fullResult.draw_date, false)}, ${ResultsUtils.formatDate(fullResult.draw_date)}")

        val shareLines = ArrayList<String>()
        shareLines.add(context.getString(R.string.OTHER_DRAW) + " - " + date)
        shareLines.add(fullResult.result)
        shareLines.add(String.format(context.getString(R.string.share_other_result_path), fullResult.otherid.toString(), ResultsUtils.getLocaleParts()[0]))

        val shareMessage = TextUtils.join("\n", shareLines)

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        context.startActivity(Intent.createChooser(shareIntent, context.resources.getString(R.string.DRAWS_SHARE)))

    }

    /**
     * Returning true gives every section a footer; bindFooter then collapses all but section 0 to
     * zero size.
     */
    override fun showFooters(): Boolean {
        return true
    }
}
