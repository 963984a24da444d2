/*
 * Arranges push-settings data into a sectioned list of rows. The sections are rebuilt on every
 * call from the enabled flag and from whether other is empty. A section index is mapped to a
 * Section value, which picks the title, the row count and the data source. Rows come from results,
 * from other, or a single "all" row.
 */
package app.pushsettings

import android.content.Context
import com.miratix.R
import com.miratix.api.model.GetPushSettings

class SettingsSectionAdapter(
    private val context: Context,
    private val results: List<GetPushSettings.Results>,
    private val other: List<GetPushSettings.Other>,
    private val enabled: Boolean
) {
    enum class Section {
        ACTIVE,
        OPTIONS,
        DAYS
    }

    /**
     * ACTIVE is always first. OPTIONS appears only when enabled, and DAYS only when enabled and
     * other is non-empty. For example, enabled with an empty other gives [ACTIVE, OPTIONS] and a
     * count of 2.
     */
    private fun buildSections(): ArrayList<Section> {
        val sections = ArrayList<Section>()
        sections.add(Section.ACTIVE)
        if (enabled) {
            sections.add(Section.OPTIONS)
            if (other.isNotEmpty()) {
                sections.add(Section.DAYS)
            }
        }
        return sections
    }

    private fun getSection(section: Int): Section {
        // An index at or past sectionCount throws IndexOutOfBoundsException.
        return buildSections()[section]
    }

    val sectionCount: Int
        get() = buildSections().size

    fun getSectionTitle(section: Int): String {
        // ACTIVE has no title and gets an empty string.
        return when (getSection(section)) {
            Section.OPTIONS -> context.resources.getString(R.string.i_want_to_receive)
            Section.DAYS -> context.resources.getString(R.string.days)
            else -> ""
        }
    }

    fun getItem(section: Int, item: Int): PushSettingItem {
        val sectionEnum = getSection(section)
        // Section days
        if (sectionEnum === Section.DAYS) {
            val key = other[item].key
            val active = other[item].active
            // A row counts as active only when active is exactly 1. Null or any other value is
            // inactive.
            return PushSettingItem(
                context,
                key,
                active != null && active == 1
            )

            // Section active
        } else if (getSection(section) === Section.ACTIVE) {
            // This single row reflects the adapter's enabled flag, not any list entry.
            return PushSettingItem(
                context,
                "all",
                enabled
            )

            // Section options
        } else {
            val key = results[item].key
            val active = results[item].active
            return PushSettingItem(
                context,
                key,
                active != null && active == 1
            )
        }
    }

    fun getRowCount(section: Int): Int {
        // Counts match getItem's sources, so item indices below these stay in range.
        return when (getSection(section)) {
            Section.ACTIVE -> 1
            Section.OPTIONS -> results.size
            Section.DAYS -> other.size
        }
    }
}
