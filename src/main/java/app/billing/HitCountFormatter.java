/*
 * Builds the two count phrases for a hit-list row once, in the constructor, then formats them into
 * one of two row templates. Each getter passes both phrases, numbers first, so the chosen template
 * decides which ones appear.
 */
package app.billing;

import android.content.Context;

public class HitCountFormatter {
    private final Context context;

    private String numbersText;
    private String starsText;

    /**
     * Only the isMiratix configuration gets localized plural wording. Other configurations show
     * bare counts.
     */
    public HitCountFormatter(Context context, int numberHits, int starHits) {
        this.context = context;

        numbersText = "";
        starsText = "";

        if (new ApiConfig().isMiratix()) {
            // The plural resource gets the count both as its quantity and as its argument. Exactly
            // one hit swaps in a separate singular string: numberHits 1 uses numbers_hit, while
            // numberHits 3 uses the numbers_hits plural with 3.
            numbersText = context.getResources().getQuantityString(R.plurals.numbers_hits, numberHits, numberHits);
            if (numberHits == 1) {
                numbersText = context.getString(R.string.numbers_hit);
            }

            starsText = context.getResources().getQuantityString(R.plurals.stars_hits, starHits, starHits);
            if (starHits == 1) {
                starsText = context.getString(R.string.stars_hit);
            }
        } else {
            numbersText = String.valueOf(numberHits);
            starsText = String.valueOf(starHits);
        }
    }

    /**
     * Both getters pass the same two arguments in the same order; only the template resource
     * differs.
     */
    public String getNumbersText() {
        return String.format(context.getString(R.string.format_hits_list_item_numbers), numbersText, starsText);
    }

    public String getStarsText() {
        return String.format(context.getString(R.string.format_hits_list_item_stars), numbersText, starsText);
    }
}
