/*
 * Shows extra draws from the ExtraDraws singleton in two groups built by the base RecyclerAdapter.
 * getSectionCount and getItemCount size the groups, bindHeader draws emoji headers, bindResult
 * fills rows and bindFooter manages one ad slot. bindResult maps each group child to an ExtraDraws
 * index and captures that index for the row's tap, which shares the draw as plain text through a
 * chooser. adVisible keeps the last ad state across footer binds, and ResultsAdListener is given
 * both the ad holder and this adapter.
 */
package app.adapters

import app.billing.Analytics
import app.billing.ColorPalette
import app.billing.ExtraDraws
import app.billing.AdEligibility
import com.miratix.R
import com.miratix.api.storage.StorageResults
import com.miratix.utils.ResultsUtils
import com.miratix.utils.UserPreferences
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import app.recycler.RecyclerAdapter
import app.recycler.RecyclerViewHolder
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
import java.util.ArrayList

/**
 * Expandable list of extra draws with two headers: group 0 holds only the newest draw (data index
 * 0), group 1 holds the rest. The footer is an ad slot.
 */
class ExtraResultsAdapter(private val context: Context) : RecyclerAdapter<RecyclerViewHolder>() {
    /**
     * Assigned in the init block at the end of the class, from the constructor's context.
     */
    private val colors: ColorPalette
    /**
     * Public and settable from outside. bindFooter reads it to decide whether the ad view starts
     * hidden.
     */
    var adVisible = false
    /**
     * The index is captured at bind time. Any exception from the lookup or from sharing is
     * printed, and the click then does nothing more.
     */
    private fun onResultClick(index: Int, view: View) {
        try {
            shareResult(ExtraDraws.getInstance().get(index))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the text through ACTION_SEND inside a chooser titled with the brand string, so the
     * user picks the target app. The subject comes from app_share_subject.
     */
    private fun shareResult(extra: StorageResults.Extra) {
        Analytics.logEvent("Share Extra Result", null)
        //Prepare the bar texts for sharing
        val dayDate =
            ResultsUtils.formatDayName(extra.draw_date, false) + ", " + ResultsUtils.formatDate(
                extra.draw_date
            )
        // Formatting with "%s" gives dayDate unchanged.
        val heading = String.format("%s", dayDate)
        val texts: MutableList<String> = ArrayList()
        // The shared text is three lines: "app name - day, date", the result, then a path built
        // from extraid and the first locale part.
        texts.add(context.getString(R.string.app_name) + " - " + heading)
        texts.add(extra.result)
        // Indexing getLocaleParts() at 0 throws if the array is empty. That exception is caught
        // and printed in onResultClick.
        texts.add(
            String.format(
                context.getString(R.string.share_extra_result_path),
                extra.extraid.toString(), ResultsUtils.getLocaleParts()[0]
            )
        )
        val lineSeparator = "\n"
        val shareText = TextUtils.join(lineSeparator, texts)

        //Share text
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            context.getString(R.string.app_share_subject)
        )
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        context.startActivity(
            Intent.createChooser(
                shareIntent, context.resources.getString(
                    R.string.brand
                )
            )
        )
    }

    /**
     * The cast holds because every footer is inflated as an AdViewHolder.
     */
    override fun bindFooter(holder: RecyclerViewHolder, groupPosition: Int) {
        val adHolder: AdViewHolder = holder as AdViewHolder
        // Only the first footer is shown. Any other footer is collapsed to 0x0 so it takes no
        // space.
        if (groupPosition == 0) {
            adHolder.itemView.visibility = View.VISIBLE
            adHolder.itemView.layoutParams =
                RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
        } else {
            adHolder.itemView.visibility = View.GONE
            adHolder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
            return
        }
        // Keeps a previously failed or skipped ad hidden until the listener reports a load.
        if (!adVisible) {
            adHolder.adView.visibility = View.GONE
        }

        //Load adverts
        val adRequest = AdRequest.Builder().build()
        val testDeviceIds = listOf("A159AEB15BE1DA0E4B409064C9AAED79")
        val requestConfiguration =
            RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
        // This is applied globally through MobileAds on every footer bind. Requests from the
        // listed device get test ads.
        MobileAds.setRequestConfiguration(requestConfiguration)
        // A new listener is set on every bind and replaces the previous one on this ad view.
        adHolder.adView.setAdListener(ResultsAdListener(adHolder, this))
        // When eligible, no request is made and the slot stays hidden.
        if (AdEligibility(context).isEligible()) {
            adHolder.adView.visibility = View.GONE
            adVisible = false
            return
        }
        // Every bind of group 0's footer starts a fresh request.
        adHolder.adView.loadAd(adRequest)
    }

    /**
     * The text title is always hidden. The header shows a left emoji chosen by group and a right
     * flag emoji for the user's country.
     */
    override fun bindHeader(holder: RecyclerViewHolder, groupPosition: Int, isExpanded: Boolean) {
        val headerHolder = holder as HeaderViewHolder
        headerHolder.title.visibility = View.GONE
        headerHolder.emojiContainer.visibility = View.VISIBLE
        // Reset to white, because recycled holders may still carry the favourite colour from
        // position 0.
        headerHolder.leftEmoji.setTextColor(Color.WHITE)
        if (groupPosition == 0) {
            headerHolder.leftEmoji.setTextColor(ContextCompat.getColor(context, R.color.favourite))
            headerHolder.leftEmoji.setText(R.string.header_emoji_favourite)
        } else {
            headerHolder.leftEmoji.setText(R.string.header_emoji_clock)
        }
        // Country and flag are read again on every bind, so a changed preference shows at the next
        // rebind.
        val country: String = UserPreferences.getCountry(context)
        val emoji: String = UserPreferences.getFlagEmoji(country)
        headerHolder.rightEmoji.text = emoji
    }

    override fun bindResult(
        holder: RecyclerViewHolder,
        groupPosition: Int,
        childPosition: Int,
        absolutePosition: Int
    ) {
        val resultHolder = holder as ResultViewHolder
        // Maps a group child to a data index. With 5 draws, group 0 child 0 is index 0, and group
        // 1 children 0..3 are indices 1..4.
        val index = if (groupPosition > 0) childPosition + 1 else 0
        // Binding can run after the data shrinks. In that case the row keeps its previous content.
        if (!ExtraDraws.getInstance().hasIndex(index)) {
            return
        }
        val result = ExtraDraws.getInstance().get(index)

        //Set background style
        resultHolder.container.setBackgroundColor(colors.rowBackground)
        // Every style and visibility value is set on each bind so that nothing carries over from a
        // recycled row.
        resultHolder.icon.visibility = View.VISIBLE
        resultHolder.locationView.textSize = 14f
        resultHolder.locationView.setTypeface(null, Typeface.NORMAL)
        resultHolder.locationView.visibility = View.VISIBLE
        resultHolder.dateView.setTextColor(colors.rowText)
        resultHolder.locationView.setTextColor(colors.rowText)
        resultHolder.icon.setColorFilter(colors.secondary)

        //Set bar texts
        val dayDate =
            ResultsUtils.formatDayName(result.draw_date, false) + ", " + ResultsUtils.formatDate(
                result.draw_date
            )
        val heading = String.format("%s", dayDate)
        resultHolder.dateView.text = heading

        //Set result text on results screen if view exists
        if (resultHolder.resultView != null) {
            resultHolder.resultView.text = result.result
        }

        //Set row icon
        resultHolder.icon.setImageResource(R.drawable.elephant_flag)


        //Format location html text
        var locationHtml: String? = ""
        // A missing or empty location leaves locationHtml empty, which hides the top line below.
        if (result.location != null && result.location.length > 0) {
            locationHtml = String.format(
                context.getString(R.string.location_won),
                ResultsUtils.getColoredHtml(colors, result.location)
            )
        }
        // Example: location "Lyon" fills location_won with the coloured name and the top line
        // shows. With no location the view is set to GONE, and the reset above makes it visible
        // again on the next bind.
        val hasTopLine = locationHtml != null && locationHtml.length > 0
        if (hasTopLine) {
            resultHolder.locationView.text = ResultsUtils.fromHtml(locationHtml)
        } else {
            resultHolder.locationView.visibility = View.GONE
        }
        // index is a val fixed for this bind, so a tap shares the draw the row showed when it was
        // bound.
        resultHolder.rootView.setOnClickListener { view -> onResultClick(index, view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View types: -3 is the ad footer, -2 is a header, -1 is a result row. Any other type
        // throws.
        when (viewType) {
            RecyclerAdapter.VIEW_TYPE_FOOTER -> {
                val adView = inflater.inflate(R.layout.extraresults, parent, false)
                return AdViewHolder(adView)
            }
            RecyclerAdapter.VIEW_TYPE_HEADER -> {
                val header = inflater.inflate(R.layout.header, parent, false)
                return HeaderViewHolder(header)
            }
            RecyclerAdapter.VIEW_TYPE_ITEM -> {
                val row = inflater.inflate(R.layout.other_item, parent, false)
                return ResultViewHolder(row)
            }
        }
        throw RuntimeException("Invalid view type")
    }

    /**
     * Always true, so every group gets a footer and bindFooter collapses all but group 0's.
     */
    override fun showFooters(): Boolean {
        return true
    }

    override fun getSectionCount(): Int {
        // There are no headers when there are no draws. Otherwise there are two: favourite and
        // clock.
        return if (ExtraDraws.getInstance().size() > 0) 2 else 0
    }

    override fun getItemCount(groupPosition: Int): Int {
        val resultCount = ExtraDraws.getInstance().size()
        // Example: with 1 draw, group 0 has 1 row and group 1 has 0. With 4 draws, group 1 has 3.
        if (groupPosition == 0) {
            return if (resultCount > 0) 1 else 0
        }
        // Group 1 gets every draw except the first. That is 0 when there is exactly one draw.
        return resultCount - 1
    }

    /**
     * Views are found once per holder in init and reused across binds. resultView is nullable to
     * allow a layout without R.id.time.
     */
    class ResultViewHolder(itemView: View) : RecyclerViewHolder(
        itemView
    ) {
        val rootView: View
        val dateView: TextView
        val resultView: TextView?
        val locationView: TextView
        val container: LinearLayout
        val icon: ImageView

        init {
            rootView = itemView
            dateView = itemView.findViewById(R.id.top)
            resultView = itemView.findViewById(R.id.time)
            locationView = itemView.findViewById(R.id.bottom)
            container = itemView.findViewById(R.id.linear_container)
            icon = itemView.findViewById(R.id.row_action_image)
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerViewHolder(
        itemView
    ) {
        val title: TextView
        val emojiContainer: LinearLayout
        val leftEmoji: TextView
        val rightEmoji: TextView

        init {
            title = itemView.findViewById(R.id.header)
            emojiContainer = itemView.findViewById(R.id.linear_header_emoji)
            leftEmoji = itemView.findViewById(R.id.header_emoji_left)
            rightEmoji = itemView.findViewById(R.id.header_emoji_right)
        }
    }

    class AdViewHolder(itemView: View) : RecyclerViewHolder(
        itemView
    ) {
        val adView: AdView

        init {
            adView = itemView.findViewById(R.id.adView)
        }
    }

    /**
     * Sets colors once per adapter. Binds read it only after construction has finished.
     */
    init {
        colors = ColorPalette(context)
    }
}
