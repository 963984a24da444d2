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

import com.miratix.activities.CheckResultsActivity;
import com.miratix.api.storage.StorageResults;
import com.miratix.api.storage.StoredNumbersList;
import com.miratix.utils.ResultsUtils;
import com.miratix.utils.UserPreferences;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from the PlayedNumbersList singleton, which is read at bind time rather than copied.
 */
public class NumbersAdapter extends RecyclerView.Adapter<NumbersAdapter.NumbersViewHolder> {
   private final Context context;
   private final boolean showDays;
   /**
    * Despite its name, this field holds a ColorPalette, whose colors style each row.
    */
   private final ColorPalette dateFormatter;

   public NumbersAdapter(Context context, boolean showDays) {
      this.context = context;
      this.showDays = showDays;
      this.dateFormatter = new ColorPalette(context);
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
      return PlayedNumbersList.getInstance().size();
   }

   @Override
   public void onBindViewHolder(NumbersAdapter.NumbersViewHolder holder, int position) {
      // If the list no longer holds this position, the holder keeps whatever it showed before.
      if (PlayedNumbersList.getInstance().hasIndex(position)) {
         // The numbers are stored on the holder, so a click opens the numbers bound most recently,
         // not those from an earlier bind.
         holder.numbers = PlayedNumbersList.getInstance().getNumberAt(position);
         holder.headerLayout.setBackgroundColor(this.dateFormatter.color2);
         holder.titleText.setTextColor(this.dateFormatter.color3);
         holder.subtitleText.setTextColor(this.dateFormatter.color3);
         holder.iconView.setColorFilter(this.dateFormatter.color4);
         // Optional parts are hidden first because holders are recycled. Each is shown again only
         // when it has content.
         holder.titleText.setVisibility(8);
         holder.subtitleText.setVisibility(8);
         holder.footerText.setVisibility(8);
         holder.iconView.setImageResource(2131166622);
         holder.detailsLayout.removeAllViews();
         if (!holder.numbers.getCountry().isEmpty()) {
            holder.footerText.setVisibility(0);
            holder.footerText.setText(UserPreferences.getFlagEmoji(holder.numbers.getCountry()));
         }

         if (!holder.numbers.getName().isEmpty()) {
            holder.titleText.setVisibility(0);
            holder.titleText.setText(holder.numbers.getName());
         }

         ResultsUtils.showNumbers(this.context, holder.itemView, holder.numbers.getNumbers(), holder.numbers.getStars());
         ArrayList lines = new ArrayList();
         if (this.showDays) {
            try {
               // A code the mapper rejects is only printed and adds no days line. DrawDay values
               // other than the three below add none either.
               DrawDay drawDay = (new DrawDayMapper()).fromCode(holder.numbers.getDays());
               if (drawDay == DrawDay.ALL) {
                  lines.add(String.format("%s: %s / %s", this.context.getString(2131820689), this.context.getString(2131820934), this.context.getString(2131820716)));
               } else if (drawDay == DrawDay.TUESDAY) {
                  lines.add(String.format("%s: %s", this.context.getString(2131820688), this.context.getString(2131820934)));
               } else if (drawDay == DrawDay.FRIDAY) {
                  lines.add(String.format("%s: %s", this.context.getString(2131820688), this.context.getString(2131820716)));
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         if (holder.numbers.isLimited()) {
            // Style 3 is DateFormat.SHORT, formatted in the default locale.
            DateFormat dateFormat = DateFormat.getDateInstance(3);
            String dateFrom = dateFormat.format(holder.numbers.getDateFrom());
            String dateTo = dateFormat.format(holder.numbers.getDateTo());
            lines.add(String.format(this.context.getString(2131820687), dateFrom, dateTo));
         }

         // Only the first match is described. A null entry, or a result id not found in
         // DrawResults, adds no lines.
         List matches = MatchManager.getInstance().getMatchesFor(holder.numbers);
         if (matches.size() >= 1) {
            Match match = (Match)matches.get(0);
            if (match != null) {
               StorageResults.Results results = DrawResults.getInstance().findByResultId(match.resultId);
               if (results != null) {
                  lines.add(String.format(this.context.getString(2131820742), results.draw, ResultsUtils.formatDayName(results.draw_date, true) + ", " + ResultsUtils.formatDate(results.draw_date)));
                  // Adds the hit-count line built from the counts of matched numbers and matched
                  // stars.
                  lines.add((new HitCountFormatter(this.context, match.matchedNumbers.size(), match.matchedStars.size())).getNumbersText());
               }
            }
         }

         // Lines are joined with newlines, so a days line plus a date range shows as two lines.
         // With no lines, the subtitle stays gone.
         if (!lines.isEmpty()) {
            holder.subtitleText.setVisibility(0);
            holder.subtitleText.setText(TextUtils.join("\n", lines));
         }

         holder.itemView.setOnClickListener((view) -> {
            this.onItemClicked(holder, view);
         });
      }
   }

   @Override
   public NumbersAdapter.NumbersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // This is the same row layout as the default view type in BaseResultsAdapter.
      View view = LayoutInflater.from(parent.getContext()).inflate(2131427398, parent, false);
      return new NumbersAdapter.NumbersViewHolder(view);
   }

   class NumbersViewHolder extends RecyclerView.ViewHolder {
      private StoredNumbersList.Numbers numbers;
      private final View itemView;
      private final LinearLayout headerLayout;
      private final TextView titleText;
      private final TextView subtitleText;
      private final ImageView iconView;
      final LinearLayout detailsLayout;
      final TextView footerText;

      private NumbersViewHolder(View view) {
         super(view);
         this.itemView = view;
         this.headerLayout = (LinearLayout)view.findViewById(2131231001);
         this.titleText = (TextView)view.findViewById(2131231263);
         this.subtitleText = (TextView)view.findViewById(2131230815);
         this.iconView = (ImageView)view.findViewById(2131231140);
         this.detailsLayout = (LinearLayout)view.findViewById(2131231133);
         this.footerText = (TextView)view.findViewById(2131231246);
      }
   }
}
