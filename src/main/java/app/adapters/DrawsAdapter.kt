/*
 * Feeds a sectioned RecyclerAdapter from the DrawResults singleton, with one section per RowType
 * in buildRows(). The base adapter sizes sections through getSectionCount and getItemCount, then
 * calls bindHeader, bindResult and bindFooter. Each of these calls buildRows() again to find its
 * section's type, so all of them agree only while results, billing and eligibility stay unchanged
 * between calls. NEXT_PRIZE and LATEST rows read result index 0 and PREVIOUS rows read from index
 * 1 on. Taps open PrizesActivity for a result or SubscriptionActivity from the promo row. The
 * LATEST footer loads a banner ad and keeps its load state in adVisible.
 */
package app.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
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
import app.billing.BillingManager
import app.billing.ColorPalette
import app.billing.DrawResults
import app.billing.Match
import app.billing.MatchManager
import app.recycler.RecyclerAdapter
import app.recycler.RecyclerViewHolder
import com.miratix.R
import com.miratix.activities.PrizesActivity
import com.miratix.api.storage.StorageResults
import com.miratix.areas.subscription.activities.SubscriptionActivity
import com.miratix.utils.ResultsUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import java.util.ArrayList

/**
 * Sectioned results list. Sections come from buildRows() in a fixed order: next prize, latest,
 * remove-ads promo, previous. Only the latest section shows its footer advert.
 */
class DrawsAdapter : RecyclerAdapter<RecyclerViewHolder>
{
    /**
     * Used for string and colour lookups, for AdEligibility, and as the context that starts
     * activities on taps.
     */
    private val context : Context
    private val colors : ColorPalette
    /**
     * Remembers whether the last ad load succeeded, so a rebound footer stays hidden until an ad
     * has loaded.
     */
    private var adVisible = false

    /**
     * Section kinds. Their order in buildRows() is the order in which the sections appear.
     */
    private enum class RowType
    {
        NEXT_PRIZE, LATEST, REMOVE_ADS, PREVIOUS
    }

    /**
     * The palette is built once here and supplies every row, promo and match colour used while
     * binding.
     */
    constructor(context: Context) : super()
    {
        this.context = context
        colors = ColorPalette(context)
    }

    /**
     * One holder type serves next-prize, promo and result rows. Which content it shows depends on
     * the section it is bound to.
     */
    class ResultHolder(val view: View) : RecyclerViewHolder(view)
    {
        val container : LinearLayout = view.findViewById(R.id.linear_container)
        val topText : TextView = view.findViewById(R.id.top)
        val bottomText : TextView = view.findViewById(R.id.bottom)
        val ballsLayout : LinearLayout = view.findViewById(R.id.result_balls)
        val actionImage : ImageView = view.findViewById(R.id.row_action_image)
    }

    class HeaderHolder(view: View) : RecyclerViewHolder(view)
    {
        val headerText : TextView = view.findViewById(R.id.header)
    }

    class AdHolder(view: View) : RecyclerViewHolder(view)
    {
        val adView : AdView = view.findViewById(R.id.adView)
    }

    /**
     * Every section gets a footer because showFooters() returns true. Only the LATEST footer holds
     * the advert.
     */
    override fun bindFooter(holder: RecyclerViewHolder, section: Int)
    {
        // The cast holds because onCreateViewHolder builds an AdHolder for every footer view type.
        val adHolder = holder as AdHolder
        if (buildRows()[section] != RowType.LATEST)
        {
            adHolder.itemView.visibility = View.GONE
            // A zero-size layout stops hidden footers from taking up space. Recycled holders need
            // the full size restored below.
            adHolder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
            return
        }

        // Restores visibility and full size, because this holder may have been collapsed to 0x0 by
        // an earlier bind for another section.
        adHolder.itemView.visibility = View.VISIBLE
        adHolder.itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        // Hides an ad view that has not loaded, so the row shows no blank ad space.
        if (!adVisible)
            adHolder.adView.visibility = View.GONE

        // setRequestConfiguration applies to MobileAds globally, so these test device ids apply to
        // every ad request made after this bind.
        val adRequest = AdRequest.Builder().build()
        val testDeviceIds = listOf("TEST_DEVICE_ID_PLACEHOLDER")
        val configuration = RequestConfiguration.Builder().setTestDeviceIds( testDeviceIds ).build()
        MobileAds.setRequestConfiguration(configuration)
        // The listener updates adVisible, which carries over to later binds of this footer.
        adHolder.adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) { // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(error)
                // Hides only this holder's ad view. adVisible is shared by every footer this
                // adapter binds.
                adHolder.adView.visibility = View.GONE
                adVisible = false
            }

            // Only logs the event and leaves visibility as it is.
            override fun onAdOpened() {
                Analytics.logEvent("Open Advert From Results", null)
            } // Code to be executed when an ad opens an overlay that
            // covers the screen.
            override fun onAdLoaded() { // Code to be executed when an ad finishes loading.
                super.onAdLoaded()
                adHolder.adView.visibility = View.VISIBLE
                adVisible = true
            }
        }

        val adEligibility = AdEligibility(context)
        // When AdEligibility reports eligible, no request is made and the ad stays hidden.
        if (adEligibility.isEligible)
        {
            adHolder.adView.visibility = View.GONE
            adVisible = false
        }
        else
        {
            // A new request is made on every bind of the LATEST footer. The listener above shows
            // or hides the view when the request finishes.
            adHolder.adView.loadAd(adRequest)
        }
    }

    override fun bindHeader(holder: RecyclerViewHolder, section: Int, expanded: Boolean)
    {
        val headHolder = holder as HeaderHolder
        // Colour and visibility are reset on every bind, because a recycled header may last have
        // shown LATEST's translucent colour or the hidden REMOVE_ADS state.
        headHolder.headerText.setTextColor(Color.WHITE)
        headHolder.headerText.visibility = View.VISIBLE
        // Each branch looks up the section's RowType again. Any exception, such as a section past
        // the end or a missing result 0, is printed and leaves the header in the reset state set
        // above.
        try
        {
            if (buildRows().get(section) === RowType.NEXT_PRIZE)
            {
                // The next draw date is read from result 0, the newest result.
                val date = ResultsUtils.formatDayName(DrawResults.getInstance().getAt(0).next_draw_date, false)
                headHolder.headerText.text = String.format(context.getString(R.string.next_draw), date)
            }
            else if (buildRows().get(section) === RowType.LATEST)
            {
                headHolder.headerText.setTextColor(ContextCompat.getColor(context, R.color.white_alpha_50))
                headHolder.headerText.setText(R.string.results_latest_numbers)
            }
            else if (buildRows().get(section) === RowType.REMOVE_ADS)
            {
                // The promo section has no header, so its header view is collapsed.
                headHolder.headerText.text = ""
                headHolder.headerText.visibility = View.GONE
            }
            else
            {
                headHolder.headerText.setText(R.string.results_previous_numbers)
            }
        }
        catch (ex: Exception)
        {
            ex.printStackTrace()
        }
    }

    /**
     * Holders are reused across section types. Each branch sets every view it uses, and text size,
     * typeface and icon tint are reset first.
     */
    override fun bindResult(holder: RecyclerViewHolder, section: Int, relativePosition: Int, absolutePosition: Int)
    {
        // The cast holds because every item view type is inflated as a ResultHolder.
        val resultHolder = holder as ResultHolder
        // Stops a lookup past the end if the section list is shorter than expected.
        if (section >= buildRows().size)
            return

        // NEXT_PRIZE and LATEST both read result 0. PREVIOUS skips it, so its first row
        // (relativePosition 0) shows result 1.
        var offset = 0
        if (buildRows().get(section) === RowType.PREVIOUS)
            // Example: the PREVIOUS row at relativePosition 2 reads index 3.
            offset = relativePosition + 1

        // Leaves the row unchanged when no result exists at that offset.
        if (!DrawResults.getInstance().hasIndex(offset))
            return

        // The result is fetched for REMOVE_ADS rows too, even though they show none of its data. A
        // promo row therefore stays unbound when index 0 is missing.
        val result = DrawResults.getInstance().getAt(offset)
        resultHolder.topText.textSize = 14f
        resultHolder.topText.setTypeface(null, Typeface.NORMAL)
        resultHolder.actionImage.setColorFilter(colors.secondary)
        if (buildRows().get(section) === RowType.NEXT_PRIZE)
        {
            resultHolder.container.setBackgroundColor(colors.highlightBackground)
            resultHolder.ballsLayout.visibility = View.GONE
            resultHolder.actionImage.visibility = View.GONE
            resultHolder.bottomText.visibility = View.VISIBLE
            resultHolder.topText.setTextColor(colors.highlightText)
            // The heading uses result 0's next draw name and next draw date, and the jackpot goes
            // in the bottom text below it.
            resultHolder.topText.text =
                String.format(context.getString(R.string.draw_date), result.next_draw, ResultsUtils.formatDate(result.next_draw_date))
            try
            {
                // next_jackpot is converted to a Float before currency formatting. If the
                // conversion or formatting throws, the trace is printed and the bottom text keeps
                // what it held before.
                resultHolder.bottomText.text = ResultsUtils.getCurrencyFormat(true).format(result.next_jackpot.toFloat())
                resultHolder.bottomText.textSize = 40f
                resultHolder.bottomText.setTypeface(null, Typeface.BOLD)
                resultHolder.bottomText.setTextColor(colors.highlightText)
                resultHolder.bottomText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
            }
            catch (e: Exception)
            {
                e.printStackTrace()
            }

            // Every branch sets a new click listener, so a recycled holder never keeps the tap
            // handler from its previous section.
            resultHolder.view.setOnClickListener(View.OnClickListener{ v -> onNextPrizeClick(v) })
        }
        else if (buildRows().get(section) === RowType.REMOVE_ADS)
        {
            resultHolder.container.setBackgroundColor(colors.highlightBackground)
            resultHolder.ballsLayout.visibility = View.GONE
            resultHolder.actionImage.visibility = View.GONE
            resultHolder.bottomText.visibility = View.VISIBLE
            resultHolder.topText.setTextColor(colors.highlightText)
            resultHolder.bottomText.setTextColor(colors.highlightText)
            resultHolder.topText.setText(R.string.results_grab_a_gold)
            resultHolder.topText.textSize = 20f
            resultHolder.topText.setTypeface(null, Typeface.BOLD)
            resultHolder.bottomText.setText(R.string.results_remove_adverts)
            resultHolder.bottomText.textSize = 14f
            resultHolder.bottomText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
            resultHolder.actionImage.visibility = View.VISIBLE
            resultHolder.actionImage.setColorFilter(colors.promoIcon)
            resultHolder.view.setOnClickListener(View.OnClickListener { v -> onRemoveAdsClick(v) })
        }
        else
        {
            // LATEST and PREVIOUS rows share this styling and differ only in offset.
            resultHolder.container.setBackgroundColor(colors.rowBackground)
            resultHolder.topText.setTextColor(colors.rowText)
            resultHolder.bottomText.setTextColor(colors.rowText)
            resultHolder.ballsLayout.visibility = View.VISIBLE
            // Empties the balls container before showNumbers runs, so a recycled row starts with
            // no ball views left from its last bind.
            resultHolder.ballsLayout.removeAllViews()
            resultHolder.actionImage.visibility = View.VISIBLE
            resultHolder.actionImage.setColorFilter(colors.secondary)
            resultHolder.bottomText.textSize = 14f
            resultHolder.bottomText.setTypeface(null, Typeface.NORMAL)
            resultHolder.bottomText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
            val title = String.format(context.getString(R.string.draw_date), result.draw, ResultsUtils.formatDayName(result.draw_date, false) + ", " + ResultsUtils.formatDate(result.draw_date))
            resultHolder.topText.text = title
            resultHolder.bottomText.visibility = View.GONE
            ResultsUtils.showNumbers(context, resultHolder.view, result.numbers, result.stars)
            ResultsUtils.boldMatchingText(title, resultHolder.topText, "-")

            // Copies the offset into a val so the click listener captures the value for this row.
            val finalOffset = offset
            resultHolder.view.setOnClickListener(View.OnClickListener { v -> onResultClick(finalOffset, v) })

            // Matches are looked up by resultid on every bind, so a match added later appears when
            // the row is next bound.
            val matches = MatchManager.getInstance().getMatchesForResult(result.resultid)
            // Must run after the base row styling, because matches override the background, text
            // and icon colours. An empty list keeps the base styling.
            showMatches(resultHolder, matches)
        }
    }

    /**
     * Turns a matched result row into a highlighted row, with a summary line built by
     * buildSummaryText.
     */
    private fun showMatches(holder: ResultHolder, matches: ArrayList<Match>)
    {
        try
        {
            if (!matches.isEmpty())
            {
                // Only a non-empty match list changes the row. Any exception here is printed and
                // the row keeps its base styling.
                holder.container.setBackgroundColor(colors.matchBackground)
                holder.bottomText.visibility = View.VISIBLE
                holder.bottomText.text = ResultsUtils.buildSummaryText(context, matches, true)
                holder.topText.setTextColor(colors.matchText)
                holder.bottomText.setTextColor(colors.matchText)
                holder.actionImage.setColorFilter(colors.matchIcon)
            }
        }
        catch (ex: Exception)
        {
            ex.printStackTrace()
        }
    }

    /**
     * Fetches the result again at tap time, using the offset fixed when the row was bound.
     */
    private fun onResultClick(index: Int, v: View)
    {
        openPrizeView(DrawResults.getInstance().getAt(index))
    }

    private fun onNextPrizeClick(v: View)
    {
        // Do nothing
    }

    private fun onRemoveAdsClick(v: View)
    {
        openSubscription()
    }

    /**
     * Only the three view types of the base adapter are handled. Every footer gets the ad layout,
     * including footers that bindFooter later collapses.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder
    {
        val layoutInflater = LayoutInflater.from(parent.context)
        when(viewType)
        {
            // Footer: advert row
            RecyclerAdapter.VIEW_TYPE_FOOTER ->
            {
                val itemView: View = layoutInflater.inflate(R.layout.recyclerview_item_ad, parent, false)
                return AdHolder(itemView)
            }
            // Section header
            RecyclerAdapter.VIEW_TYPE_HEADER ->
            {
                val itemView: View = layoutInflater.inflate(R.layout.header, parent, false)
                return HeaderHolder(itemView)
            }
            // Result row
            RecyclerAdapter.VIEW_TYPE_ITEM ->
            {
                val itemView: View = layoutInflater.inflate(R.layout.fragment_item, parent, false)
                return ResultHolder(itemView)
            }
            else -> throw RuntimeException("Invalid view type")
        }
    }

    /**
     * Always on, so bindFooter runs for every section and collapses the ones that are not LATEST.
     */
    override fun showFooters(): Boolean
    {
        return true
    }

    /**
     * One section per entry in buildRows(), so zero when there are no results.
     */
    override fun getSectionCount(): Int
    {
        return buildRows().size
    }

    /**
     * Example: with 5 results, LATEST has 1 row and PREVIOUS has 4, because result 0 appears only
     * under LATEST.
     */
    override fun getItemCount(section: Int): Int
    {
        // buildRows() has no sections when there are zero results, so PREVIOUS is only counted
        // when resultCount is at least 1 and its count is never negative.
        val resultCount = DrawResults.getInstance().size()
        return when(buildRows().get(section))
        {
            // NEXT_PRIZE and REMOVE_ADS always show a single row each.
            RowType.NEXT_PRIZE -> 1
            RowType.LATEST ->
            {
                if (resultCount > 0)
                    1
                else
                    0
            }
            RowType.REMOVE_ADS -> 1
            RowType.PREVIOUS -> resultCount - 1
        }
    }

    /**
     * Rebuilt on each call, so changes to results, billing or eligibility show up on the next
     * bind. With no results the list is empty. NEXT_PRIZE is added only when a next jackpot
     * exists. REMOVE_ADS is added only when the product is active and AdEligibility reports not
     * eligible.
     */
    private fun buildRows(): ArrayList<RowType>
    {
        // Example: three results, a next jackpot, an active product and not eligible give
        // NEXT_PRIZE, LATEST, REMOVE_ADS, PREVIOUS. Without the jackpot the list starts at LATEST.
        val types = ArrayList<RowType>()
        if (DrawResults.getInstance().size() > 0)
        {
            if (DrawResults.getInstance().hasNextJackpot())
                types.add(RowType.NEXT_PRIZE)
            types.add(RowType.LATEST)
            // A new AdEligibility is built on every call, and this function runs from every bind
            // and count.
            val eligibility = AdEligibility(context)

            // Calls BillingManager.getSharedInstance() with !!, which throws if it returns null.
            if (BillingManager.getSharedInstance()!!.getProductDetails() != null && BillingManager.getSharedInstance()!!.getProductDetails()!!.isActive() && !eligibility.isEligible)
                types.add(RowType.REMOVE_ADS)
            types.add(RowType.PREVIOUS)
        }
        return types
    }

    private fun openPrizeView(result: StorageResults.Results)
    {
        // Logs the event with the whole result object before the activity starts.
        Analytics.logEvent("Open Prize View", result)
        val intent = Intent(context, PrizesActivity::class.java)
        // PrizesActivity receives the result through the "id" extra.
        intent.putExtra("id", result.resultid)
        context.startActivity(intent)
    }

    /**
     * Logs the tap and starts SubscriptionActivity with no extras.
     */
    private fun openSubscription()
    {
        Analytics.logEvent("Open Gold From Home", null)
        val intent = Intent(context, SubscriptionActivity::class.java)
        context.startActivity(intent)
    }
}
