/*
 * Shows the user's saved number sets, read at bind time from the PlayedNumbersList singleton
 * rather than from a list passed in. Each row resets its views, then shows the flag, the name and
 * the numbers, plus up to four subtitle lines: draw days when showDays is set, the valid date
 * range, and the last match with its hit counts. Matches come from MatchManager and the matched
 * draw from DrawResults, both singletons, so their contents at bind time decide the text. Tapping
 * a row opens CheckResultsActivity for that set's id.
 */
package app.adapters;

import app.billing.DrawDay;
import app.billing.DrawDayMapper;
import app.billing.Match;
import app.billing.MatchManager;
import app.billing.DrawResults;
import app.billing.HitCountFormatter;
import app.billing.PlayedNumbersList;
import app.billing.ColorPalette;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miratix.R;
import com.miratix.activities.CheckResultsActivity;
import com.miratix.api.storage.StorageResults;
import com.miratix.api.storage.StoredNumbersList;
import com.miratix.utils.ResultsUtils;
import com.miratix.utils.UserPreferences;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class NumbersAdapter extends RecyclerView.Adapter<NumbersAdapter.NumbersViewHolder> {
   private final Context context;
   /**
    * When false, the draw-day subtitle line is left out.
    */
   private final boolean showDays;
   /**
    * The palette whose colors style each row.
    */
   private final ColorPalette colors;

   /**
    * The palette is built once from the context and reused for every row.
    */
   public NumbersAdapter(Context context, boolean showDays) {
      this.context = context;
      this.showDays = showDays;
      this.colors = new ColorPalette(context);
   }

   private void openCheckResults(StoredNumbersList.Numbers numbers) {
      Intent intent = new Intent(this.context, CheckResultsActivity.class);
      intent.putExtra("id", numbers.getId());
      this.context.startActivity(intent);
   }

   private void onItemClicked(NumbersAdapter.NumbersViewHolder holder, View view) {
      this.openCheckResults(holder.numbers);
   }

   @Override
   public int getItemCount() {
      // Read from the singleton on every call, so the adapter must be notified whenever that list
      // changes.
      return PlayedNumbersList.getInstance().size();
   }

   @Override
   public void onBindViewHolder(NumbersAdapter.NumbersViewHolder holder, int position) {
      // For a position the list does not have, the holder is left as it was, still showing
      // whatever it last displayed.
      if (PlayedNumbersList.getInstance().hasIndex(position)) {
         holder.numbers = PlayedNumbersList.getInstance().getNumberAt(position);
         // Every view is reset before filling, since recycled holders keep the visibility, text
         // and child views of the set they showed before.
         holder.containerLayout.setBackgroundColor(this.colors.rowBackground);
         holder.titleText.setTextColor(this.colors.rowText);
         holder.subtitleText.setTextColor(this.colors.rowText);
         holder.iconView.setColorFilter(this.colors.secondary);
         holder.titleText.setVisibility(View.GONE);
         holder.subtitleText.setVisibility(View.GONE);
         holder.footerText.setVisibility(View.GONE);
         holder.iconView.setImageResource(R.drawable.ic_row_arrow);
         holder.detailsLayout.removeAllViews();
         // getCountry and getName must not be null; an empty string means absent and leaves that
         // view hidden.
         if (!holder.numbers.getCountry().isEmpty()) {
            holder.footerText.setVisibility(View.VISIBLE);
            holder.footerText.setText(UserPreferences.getFlagEmoji(holder.numbers.getCountry()));
         }

         if (!holder.numbers.getName().isEmpty()) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(holder.numbers.getName());
         }

         // Draws the set's numbers and stars into the row's views.
         ResultsUtils.showNumbers(this.context, holder.itemView, holder.numbers.getNumbers(), holder.numbers.getStars());
         ArrayList<String> lines = new ArrayList<>();
         if (this.showDays) {
            try {
               // Any exception from the mapper is caught below, so an unknown code only drops the
               // day line. Codes mapping to other DrawDay values add nothing.
               DrawDay drawDay = new DrawDayMapper().fromCode(holder.numbers.getDays());
               if (drawDay == DrawDay.ALL) {
                  lines.add(String.format("%s: %s / %s", this.context.getString(R.string.days), this.context.getString(R.string.tuesday), this.context.getString(R.string.friday)));
               } else if (drawDay == DrawDay.TUESDAY) {
                  lines.add(String.format("%s: %s", this.context.getString(R.string.day), this.context.getString(R.string.tuesday)));
               } else if (drawDay == DrawDay.FRIDAY) {
                  lines.add(String.format("%s: %s", this.context.getString(R.string.day), this.context.getString(R.string.friday)));
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         if (holder.numbers.isLimited()) {
            // The SHORT style, formatted in the default locale.
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
            String dateFrom = dateFormat.format(holder.numbers.getDateFrom());
            String dateTo = dateFormat.format(holder.numbers.getDateTo());
            // date_range takes the formatted start and end dates as its two arguments.
            lines.add(String.format(this.context.getString(R.string.date_range), dateFrom, dateTo));
         }

         List<Match> matches = MatchManager.getInstance().getMatchesFor(holder.numbers);
         if (matches.size() >= 1) {
            // Only the first match in the list is shown as the last match; a null first entry or a
            // draw missing from DrawResults drops both match lines.
            Match match = matches.get(0);
            if (match != null) {
               StorageResults.Results results = DrawResults.getInstance().findByResultId(match.resultId);
               if (results != null) {
                  lines.add(String.format(this.context.getString(R.string.last_match), results.draw, ResultsUtils.formatDayName(results.draw_date, true) + ", " + ResultsUtils.formatDate(results.draw_date)));
                  // Adds the hit-count line built from how many numbers and stars matched.
                  lines.add(new HitCountFormatter(this.context, match.matchedNumbers.size(), match.matchedStars.size()).getNumbersText());
               }
            }
         }

         if (!lines.isEmpty()) {
            holder.subtitleText.setVisibility(View.VISIBLE);
            // For example, a day line "Day: Tuesday" and a date range line become two lines of one
            // subtitle, joined with a newline.
            holder.subtitleText.setText(TextUtils.join("\n", lines));
         }

         // The click reads holder.numbers when tapped, so it opens whichever set was bound to this
         // holder last.
         holder.itemView.setOnClickListener((view) -> {
            this.onItemClicked(holder, view);
         });
      }
   }

   @Override
   public NumbersAdapter.NumbersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new NumbersAdapter.NumbersViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item, parent, false));
   }

   class NumbersViewHolder extends RecyclerView.ViewHolder {
      /**
       * Set on each bind and read by the click listener; null until the holder's first bind.
       */
      private StoredNumbersList.Numbers numbers;
      private final View itemView;
      private final LinearLayout containerLayout;
      private final TextView titleText;
      private final TextView subtitleText;
      private final ImageView iconView;
      final LinearLayout detailsLayout;
      final TextView footerText;

      private NumbersViewHolder(View view) {
         super(view);
         this.itemView = view;
         this.containerLayout = view.findViewById(R.id.linear_container);
         this.titleText = view.findViewById(R.id.top);
         this.subtitleText = view.findViewById(R.id.bottom);
         this.iconView = view.findViewById(R.id.row_action_image);
         this.detailsLayout = view.findViewById(R.id.result_balls);
         this.footerText = view.findViewById(R.id.row_footer);
      }
   }
}
