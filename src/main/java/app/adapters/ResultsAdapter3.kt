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
class ResultsAdapter3(private val context: Context) : RecyclerAdapter<RecyclerViewHolder>() {
    private val style: ColorPalette
    var adVisible = false
    /**
     * The index is captured at bind time. Any exception from the lookup or from sharing is
     * printed, and the click then does nothing more.
     */
    private fun onResultClick(index: Int, view: View) {
        try {
            val result = ExtraDraws.getInstance().get(index)
            shareResult(result)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun shareResult(extra: StorageResults.Extra) {
        Analytics.logEvent("Share Extra Result", null)
        //Prepare the bar texts for sharing
        val dayDate =
            ResultsUtils.formatDayName(extra.draw_date, false) + ", " + ResultsUtils.formatDate(
                extra.draw_date
            )
        val heading = java.lang.String.format("%s", dayDate)
        val texts: MutableList<String> = ArrayList()
        // The shared text is three lines: "app name - day, date", the result, then a path built
        // from extraid and the first locale part.
        texts.add(context.getString(R.string.app_name) + " - " + heading)
        texts.add(extra.result)
        texts.add(
            java.lang.String.format(
                context.getString(R.string.share_extra_result_path),
                extra.extraid.toString(), ResultsUtils.getLocaleParts()[0]
            )
        )
        val lineSeparator = "\n"
        val b = TextUtils.join(lineSeparator, texts)

        //Share text
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            context.getString(R.string.app_share_subject)
        )
        shareIntent.putExtra(Intent.EXTRA_TEXT, b)
        context.startActivity(
            Intent.createChooser(
                shareIntent, context.resources.getString(
                    R.string.brand
                )
            )
        )
    }

    override fun bindFooter(holder: RecyclerViewHolder, position: Int) {
        val adHolder: AdViewHolder = holder as AdViewHolder
        // Only the first footer is shown. Any other footer is collapsed to 0x0 so it takes no
        // space.
        if (position == 0) {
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
        val asList = listOf("A16BCE89D7BE05129317C70E2FD06CFE")
        val testDeviceIds =
            RequestConfiguration.Builder().setTestDeviceIds(asList).build()
        // This is applied globally through MobileAds on every footer bind. Requests from the
        // listed device get test ads.
        MobileAds.setRequestConfiguration(testDeviceIds)
        adHolder.adView.setAdListener(ResultsAdListener(adHolder, this))
        // When eligible, no request is made and the slot stays hidden.
        if (AdEligibility(context).isEligible()) {
            adHolder.adView.visibility = View.GONE
            adVisible = false
            return
        }
        adHolder.adView.loadAd(adRequest)
    }

    override fun bindHeader(holder: RecyclerViewHolder, position: Int, isExpanded: Boolean) {
        val ph = holder as HeaderViewHolder
        ph.title.visibility = View.GONE
        ph.emojiContainer.visibility = View.VISIBLE
        // Reset to white, because recycled holders may still carry the favourite colour from
        // position 0.
        ph.leftEmoji.setTextColor(-0x1)
        if (position == 0) {
            ph.leftEmoji.setTextColor(ContextCompat.getColor(context, R.color.favourite))
            ph.leftEmoji.setText(R.string.header_emoji_favourite)
        } else {
            ph.leftEmoji.setText(R.string.header_emoji_clock)
        }
        val country: String = UserPreferences.getCountry(context)
        val emoji: String = UserPreferences.getFlagEmoji(country)
        ph.rightEmoji.text = emoji
    }

    override fun bindResult(
        holder: RecyclerViewHolder,
        groupPosition: Int,
        childPosition: Int,
        childViewType: Int
    ) {
        val rh = holder as ResultViewHolder
        // Maps a group child to a data index. With 5 draws, group 0 child 0 is index 0, and group
        // 1 children 0..3 are indices 1..4.
        val index = if (groupPosition > 0) childPosition + 1 else 0
        // Binding can run after the data shrinks. In that case the row keeps its previous content.
        if (!ExtraDraws.getInstance().hasIndex(index)) {
            return
        }
        val result = ExtraDraws.getInstance().get(index)

        //Set background style
        rh.container.setBackgroundColor(style.color2)
        // Every style and visibility value is set on each bind so that nothing carries over from a
        // recycled row.
        rh.icon.visibility = View.VISIBLE
        rh.locationView.textSize = 14f
        rh.locationView.setTypeface(null, Typeface.NORMAL)
        rh.locationView.visibility = View.VISIBLE
        rh.dateView.setTextColor(style.color3)
        rh.locationView.setTextColor(style.color3)
        rh.icon.setColorFilter(style.color4)

        //Set bar texts
        val dayDate =
            ResultsUtils.formatDayName(result.draw_date, false) + ", " + ResultsUtils.formatDate(
                result.draw_date
            )
        val heading = java.lang.String.format("%s", dayDate)
        rh.dateView.text = heading

        //Set result text on results screen if view exists
        if (rh.resultView != null) {
            rh.resultView.text = result.result
        }

        //Set row icon
        rh.icon.setImageResource(R.drawable.elephant_flag)


        //Format location html text
        var locationHtml: String? = ""
        // A missing or empty location leaves locationHtml empty, which hides the top line below.
        if (result.location != null && result.location.length > 0) {
            val arrayLocation = java.lang.String.format(
                context.getString(R.string.location_won),
                ResultsUtils.getColoredHtml(style, result.location)
            )
            locationHtml = arrayLocation
        }
        val hasTopLine = locationHtml != null && locationHtml.length > 0
        if (hasTopLine) {
            rh.locationView.text = ResultsUtils.fromHtml(locationHtml)
        } else {
            rh.locationView.visibility = View.GONE
        }
        val dataIndex = index
        rh.rootView.setOnClickListener { view -> onResultClick(dataIndex, view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View types: -3 is the ad footer, -2 is a header, -1 is a result row. Any other type
        // throws.
        when (viewType) {
            -3 -> {
                val adView = inflater.inflate(R.layout.extraresults, parent, false)
                return AdViewHolder(adView)
            }
            -2 -> {
                val header = inflater.inflate(R.layout.header, parent, false)
                return HeaderViewHolder(header)
            }
            -1 -> {
                val row = inflater.inflate(R.layout.other_item, parent, false)
                return ResultViewHolder(row)
            }
        }
        throw RuntimeException("Invalid view type")
    }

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
        if (groupPosition == 0) {
            return if (resultCount > 0) 1 else 0
        }
        // Group 1 gets every draw except the first. That is 0 when there is exactly one draw.
        return resultCount - 1
    }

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

    init {
        style = ColorPalette(context)
    }
}
