/*
 * Base for the results list adapters. It inflates a header layout or a row layout by view type and
 * holds the context and color palette that subclasses must assign before binding. Both helpers run
 * during or after row binding: openPrizeView logs an analytics event and starts the prizes screen
 * for one result, and bindPrizes switches a bound row to the match colors and fills its summary
 * when matches exist. ResultViewHolder looks up the child views once, so bind code reuses them
 * instead of searching the layout again.
 */
package app.adapters;

import app.recycler.RecyclerAdapter;
import app.recycler.RecyclerViewHolder;

import app.billing.Match;
import app.billing.ColorPalette;
import app.billing.Analytics;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miratix.R;
import com.miratix.activities.PrizesActivity;
import com.miratix.api.storage.StorageResults;
import com.miratix.utils.ResultsUtils;

import java.util.ArrayList;

abstract class BaseResultsAdapter extends RecyclerAdapter<BaseResultsAdapter.ResultViewHolder> {
   /**
    * Left null by this class; the subclass constructor must set it, because openPrizeView and
    * bindPrizes both use it.
    */
   Context context;
   /**
    * Supplies the match colors used by bindPrizes; like context, it must be set by the subclass
    * before any row is bound.
    */
   ColorPalette colors;

   @Override
   public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      int layoutId;
      // VIEW_TYPE_HEADER comes from RecyclerAdapter; every other view type gets the row layout.
      if (viewType == VIEW_TYPE_HEADER) {
         layoutId = R.layout.header;
      } else {
         layoutId = R.layout.fragment_item;
      }

      // attachToRoot is false because the RecyclerView attaches the view itself; passing parent
      // still lets the layout's XML layout params apply.
      return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
   }

   void openPrizeView(StorageResults.Results results) {
      Analytics.INSTANCE.logEvent("Open Prize View", results);
      Intent intent = new Intent(this.context, PrizesActivity.class);
      // The extra key "id" must match the key PrizesActivity reads, or the prizes screen receives
      // no result id.
      intent.putExtra("id", results.resultid);
      this.context.startActivity(intent);
   }

   void bindPrizes(BaseResultsAdapter.ResultViewHolder holder, ArrayList<Match> matches) {
      // An empty list restyles nothing, so the bind code must already have set the default colors
      // and hidden summaryText. matches must not be null.
      if (matches.size() >= 1) {
         holder.prizeContainer.setBackgroundColor(this.colors.matchBackground);
         holder.summaryText.setVisibility(View.VISIBLE);
         holder.summaryText.setText(ResultsUtils.buildSummaryText(this.context, matches, true));
         holder.dateText.setTextColor(this.colors.matchText);
         holder.summaryText.setTextColor(this.colors.matchText);
         holder.arrowIcon.setColorFilter(this.colors.matchIcon);
      }

   }

   /**
    * The same holder serves both the header and the row layout, so any field whose id is not in
    * the inflated layout is null after findViewById.
    */
   class ResultViewHolder extends RecyclerViewHolder {
      final TextView headerText;
      final TextView dateText;
      final LinearLayout numbersContainer;
      final View itemView;
      final ImageView arrowIcon;
      final TextView summaryText;
      final LinearLayout prizeContainer;

      ResultViewHolder(View view) {
         super(view);
         this.itemView = view;
         this.prizeContainer = view.findViewById(R.id.linear_container);
         this.headerText = view.findViewById(R.id.header);
         this.dateText = view.findViewById(R.id.top);
         this.numbersContainer = view.findViewById(R.id.result_balls);
         this.summaryText = view.findViewById(R.id.bottom);
         this.arrowIcon = view.findViewById(R.id.row_action_image);
      }
   }
}
