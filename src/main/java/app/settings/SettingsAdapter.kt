/*
 * Shows a sectioned list of push-setting switches, taking section counts, row counts, titles and
 * items from the SettingsSectionAdapter it is given. onCreateViewHolder builds either a header
 * holder or a switch-row holder depending on the view type, and the bind methods then fill those
 * holders from the view model. When a switch is toggled, the change goes to the optional listener
 * along with the row position, the item key and the new state.
 */
package app.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.billing.ColorPalette
import app.pushsettings.PushSettingItem
import app.pushsettings.SettingsSectionAdapter
import app.recycler.RecyclerAdapter
import app.recycler.RecyclerViewHolder

class SettingsAdapter(context: Context, private val viewModel: SettingsSectionAdapter) : RecyclerAdapter<RecyclerViewHolder>() {
    /**
     * Stays null until the owner assigns it; while it is null, toggles are not reported anywhere.
     */
    var listener: SettingChangeListener? = null
    private val theme = ColorPalette(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Section header row
            RecyclerAdapter.VIEW_TYPE_HEADER -> {
                inflater.inflate(R.layout.header, parent, false).run { HeaderViewHolder(this) }
            }
            // Setting row with a switch
            RecyclerAdapter.VIEW_TYPE_ITEM -> {
                inflater.inflate(R.layout.item_setting_boolean, parent, false).run { SettingViewHolder(this) }
            }
            else -> {
                // Only header and item rows can be built here, and any other view type throws.
                throw RuntimeException("Invalid view type")
            }
        }
    }

    override fun getSectionCount() = viewModel.sectionCount

    override fun getItemCount(section: Int): Int {
        return viewModel.getRowCount(section)
    }

    // Footer rows bind nothing.
    override fun bindFooter(holder: RecyclerViewHolder, section: Int) {}

    override fun bindHeader(holder: RecyclerViewHolder, section: Int, expanded: Boolean) {
        (holder as HeaderViewHolder).run {
            // Holders are recycled, so visibility is reset first; otherwise a header hidden for an
            // empty title would stay hidden for a later section that has text.
            headerText.visibility = View.VISIBLE
            headerText.text = viewModel.getSectionTitle(section)

            // An empty section title removes the header from layout rather than leaving a blank
            // row.
            headerText.text.also {
                if (it.isEmpty()) headerText.visibility = View.GONE
            }
        }
    }

    override fun bindResult(holder: RecyclerViewHolder, section: Int, position: Int, rowIndex: Int) {
        (holder as SettingViewHolder).run {
            // Every title gets the palette's rowText color, while the typeface style comes from
            // each item.
            titleText.setTextColor(theme.rowText)

            viewModel.getItem(section, position).also { item ->
                titleText.setTypeface(null, item.typefaceStyle)
                titleText.text = item.label
                switchView.isChecked = item.isActive
                // Each bind replaces the switch's listener, so a recycled row reports the item and
                // position of its latest binding.
                switchView.setOnCheckedChangeListener { button, checked ->
                    onOptionChecked(position, item, button, checked)
                }
            }
        }
    }

    private fun onOptionChecked(position: Int, item: PushSettingItem, button: CompoundButton, checked: Boolean) {
        listener?.onSettingChanged(position, item.key, checked)
    }

    interface SettingChangeListener {
        fun onSettingChanged(position: Int, settingKey: String, newValue: Boolean)
    }

    /**
     * The title and switch views are looked up once per holder and reused on every bind.
     */
    class SettingViewHolder(itemView: View) : RecyclerViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.textSetting)
        val switchView: SwitchCompat = itemView.findViewById(R.id.switchSetting)
    }

    class HeaderViewHolder(itemView: View) : RecyclerViewHolder(itemView) {
        val headerText: TextView = itemView.findViewById(R.id.header)
    }

}
