package app.billing;

import android.content.Context;
import android.content.res.Configuration;

import androidx.core.content.ContextCompat;

/**
 * Colors are resolved once at construction, so a theme change needs a new instance.
 */
public class ColorPalette {
    private final Context context;

    public int color1;
    public int color2;
    public int color3;
    public int color4;
    public int color5;
    public int color6;
    public int color7;
    public int color8;
    public int color9;
    public int color10;

    public ColorPalette(Context context) {
        this.context = context;

        color1 = ContextCompat.getColor(context, R.color.label_day);
        color2 = ContextCompat.getColor(context, R.color.label_date);
        color3 = ContextCompat.getColor(context, R.color.label_prize);
        color4 = ContextCompat.getColor(context, R.color.label_nextjp);
        color5 = ContextCompat.getColor(context, R.color.label_currency);
        color6 = ContextCompat.getColor(context, R.color.label_sep);
        color7 = ContextCompat.getColor(context, R.color.label_rank);
        color8 = ContextCompat.getColor(context, R.color.label_value);
        color9 = ContextCompat.getColor(context, R.color.label_id);
        color10 = ContextCompat.getColor(context, R.color.play_item_value);
    }

    /**
     * Reads the current configuration on each call. The mask isolates the night bits, because
     * uiMode also carries the UI type.
     */
    public boolean isDarkMode() {
        int nightMode = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        return (nightMode == Configuration.UI_MODE_NIGHT_YES);
    }
}
