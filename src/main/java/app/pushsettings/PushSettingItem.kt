/*
 * Builds the display text and typeface for one push-setting row from its key. The "all" key shows
 * enabled or disabled text depending on isActive. Any other key is used as the name of a string
 * resource. Two of those keys also fill that string's format placeholder with a second resource
 * chosen by the user's stored country.
 */
package app.pushsettings

import android.content.Context
import android.graphics.Typeface
import com.miratix.R
import com.miratix.utils.UserPreferences

class PushSettingItem(private val context: Context, val key: String, val isActive: Boolean) {

    val label: String
        get() {
            // Each branch below assigns this exactly once, so it is definitely set before the
            // final return.
            val label: String
            when (key) {
                "all" -> {
                    if (!isActive) {
                        label =
                            context.resources.getString(R.string.disabled)
                    } else {
                        label =
                            context.resources.getString(R.string.enabled)
                    }
                }
                else -> {
                    // The key must name an existing string resource. Otherwise getIdentifier
                    // returns 0 and getString throws Resources.NotFoundException.
                    label = context.getString(
                        context.resources.getIdentifier(
                            key,
                            "string",
                            context.packageName
                        )
                    )
                    when (key) {
                        "associated_draw" -> {
                            // The resource name is the prefix plus the stored country, e.g.
                            // "game_" followed by the country value. A matching string must exist
                            // for every country in use.
                            val game =
                                String.format("game_%s", UserPreferences.getCountry(context))
                            val res = context.resources.getIdentifier(
                                game,
                                "string",
                                context.packageName
                            )
                            // format substitutes the country-specific text into the label's
                            // placeholder and returns early, skipping the plain return.
                            return label.format(context.getString(res))
                        }
                        "extra_draw" -> {
                            val extra =
                                String.format("extra_%s", UserPreferences.getCountry(context))
                            val res = context.resources.getIdentifier(
                                extra,
                                "string",
                                context.packageName
                            )
                            return label.format(context.getString(res))
                        }
                    }
                }
            }
            // Reached for "all" and for keys that need no substitution.
            return label
        }

    /**
     * The "all" row is bold, every other row normal.
     */
    val typefaceStyle: Int
        get() = when (key) {
            "all" -> Typeface.BOLD
            else -> Typeface.NORMAL
        }
}
