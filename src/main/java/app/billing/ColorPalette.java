/*
 * Resolves ten color resources once, at construction, into public int fields that views read
 * directly. It keeps the context only to answer whether the current configuration is in night
 * mode.
 */
package app.billing;

import android.content.Context;
import android.content.res.Configuration;

import androidx.core.content.ContextCompat;

public class ColorPalette {
    private final Context context;

    public int screenBackground;
    public int rowBackground;
    public int rowText;
    public int secondary;
    public int highlightBackground;
    public int highlightText;
    public int matchBackground;
    public int matchText;
    public int matchIcon;
    public int promoIcon;

    public ColorPalette(Context context) {
        this.context = context;

        // Colors are resolved only here, so a theme or configuration change after construction
        // does not reach these fields; build a new palette to pick it up.
        screenBackground = ContextCompat.getColor(context, R.color.label_day);
        rowBackground = ContextCompat.getColor(context, R.color.label_date);
        rowText = ContextCompat.getColor(context, R.color.label_prize);
        secondary = ContextCompat.getColor(context, R.color.label_nextjp);
        highlightBackground = ContextCompat.getColor(context, R.color.label_currency);
        highlightText = ContextCompat.getColor(context, R.color.label_sep);
        matchBackground = ContextCompat.getColor(context, R.color.label_rank);
        matchText = ContextCompat.getColor(context, R.color.label_value);
        matchIcon = ContextCompat.getColor(context, R.color.label_id);
        promoIcon = ContextCompat.getColor(context, R.color.play_item_value);
    }

    public boolean isDarkMode() {
        // Masking uiMode keeps only the night bits, so both UI_MODE_NIGHT_NO and
        // UI_MODE_NIGHT_UNDEFINED give false.
        int nightMode = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        return (nightMode == Configuration.UI_MODE_NIGHT_YES);
    }
}
