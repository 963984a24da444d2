/*
 * Lists draw results for one saved number set in a single section: the header shows the saved
 * numbers and each row one draw from the given DrawResults. Rows compare the drawn numbers with
 * the saved ones, and bindPrizes then applies the match styling from MatchManager for that result
 * and set id. Tapping a row opens the prize view through the base class. The constructor sets the
 * inherited context and colors that the base helpers need.
 */
package app.adapters;

import app.billing.AppVariant;
import app.billing.MatchManager;
import app.billing.DrawResults;
import app.billing.ColorPalette;
import app.config.AppConfig;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.miratix.R;
import com.miratix.api.storage.StorageResults;
import com.miratix.api.storage.StoredNumbersList;
import com.miratix.utils.ResultsUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ResultsAdapter extends BaseResultsAdapter {
   private final DrawResults resultsList;
   /**
    * The saved set whose numbers and stars appear in the header and are compared against each
    * draw.
    */
   private StoredNumbersList.Numbers numbers;

   public ResultsAdapter(Context context, StoredNumbersList.Numbers numbers, DrawResults resultsList) {
      this.context = context;
      this.numbers = numbers;
      this.resultsList = resultsList;
      this.colors = new ColorPalette(context);
   }

   private void onResultClicked(int index, View view) {
      // index is the position within the only section, the same index used when the row was bound.
      this.openPrizeView(this.resultsList.getAt(index));
   }

   @Override
   public void bindFooter(BaseResultsAdapter.ResultViewHolder holder, int section) {
   }

   @Override
   public void bindHeader(BaseResultsAdapter.ResultViewHolder holder, int section, boolean expanded) {
      // The header line appears only when the saved numbers have a name; otherwise it is removed
      // from the layout.
      if (!this.numbers.getName().isEmpty()) {
         holder.headerText.setVisibility(View.VISIBLE);
         // Stars such as "2 7" become "2, 7", the form written into the header text.
         String stars = this.numbers.getStars().replace(" ", ", ");
         String text;
         // In the MARK6RESULTS variant only the raw number string is shown, without stars or the
         // numbers_and_stars format.
         if (AppConfig.APP_VARIANT == AppVariant.MARK6RESULTS) {
            text = this.numbers.getNumbers();
         } else {
            text = String.format(this.context.getString(R.string.numbers_and_stars), this.numbers.getNumbers().replace(" ", ", "), stars);
         }

         holder.headerText.setText(text);
         holder.headerText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

         ResultsUtils.colorMatchingText(text, holder.headerText, stars, Color.YELLOW);
      } else {
         holder.headerText.setVisibility(View.GONE);
      }

   }

   @Override
   public void bindResult(BaseResultsAdapter.ResultViewHolder holder, int section, int relativePosition, int absolutePosition) {
      // Any exception stops the rest of this bind and is only printed, so the row can stay partly
      // filled.
      try {
         StorageResults.Results results = this.resultsList.getAt(relativePosition);
         // These resets come before bindPrizes, which only overrides them when matches exist, so a
         // recycled row never keeps match colors from before.
         holder.prizeContainer.setBackgroundColor(this.colors.rowBackground);
         holder.numbersContainer.setVisibility(View.VISIBLE);
         holder.numbersContainer.removeAllViews();
         holder.arrowIcon.setVisibility(View.VISIBLE);
         holder.summaryText.setTextSize(14.0F);
         holder.summaryText.setTypeface(null, Typeface.NORMAL);
         holder.summaryText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

         holder.dateText.setTextColor(this.colors.rowText);
         holder.summaryText.setTextColor(this.colors.rowText);
         holder.arrowIcon.setColorFilter(this.colors.secondary);
         String title = String.format(this.context.getString(R.string.draw_date), results.draw, ResultsUtils.formatDayName(results.draw_date, false) + ", " + ResultsUtils.formatDate(results.draw_date));
         holder.dateText.setText(title);
         holder.summaryText.setVisibility(View.GONE);
         // The saved strings are split on runs of whitespace, so "3  14 27" gives 3, 14 and 27; a
         // leading space would give an empty first element.
         ResultsUtils.showNumberRows(this.context, holder.itemView, results.numbers, results.stars, new ArrayList<>(Arrays.asList(this.numbers.getNumbers().split("\\s+"))), new ArrayList<>(Arrays.asList(this.numbers.getStars().split("\\s+"))));
         ResultsUtils.boldMatchingText(title, holder.dateText, "-");
         holder.itemView.setOnClickListener((view) -> {
            // relativePosition is captured, so the click opens the result this holder was last
            // bound to.
            this.onResultClicked(relativePosition, view);
         });
         this.bindPrizes(holder, MatchManager.getInstance().getMatchesForResultAndId(results.resultid, this.numbers.getId()));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public int getSectionCount() {
      // Everything sits in one section, so relative and absolute positions differ only by the
      // header row the base adapter adds.
      return 1;
   }

   @Override
   public int getItemCount(int section) {
      // The row count is read from resultsList each time, so that list must not change without
      // notifying the adapter.
      return this.resultsList.size();
   }
}
