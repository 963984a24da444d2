/*
 * Turns a statistics reply into a fixed list of string arrays in the constructor and then serves
 * that list to a RecyclerView. The length of each array sets the row kind: one element is a header
 * and two are a label and a value. getItemViewType, onCreateViewHolder and onBindViewHolder all
 * follow that same split. The list is filled once and never changed afterwards, so the item count
 * stays the same for the adapter's life.
 */
package adapters;

import app.billing.ColorPalette;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miratix.R;
import com.miratix.api.model.GetNumbersStars;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics list of NumbersStarsActivity: a header then one row per drawn number, per drawn star
 * and per won period, as the server computed them. A section with no entries is left out.
 */
public class NumbersStarsAdapter extends RecyclerView.Adapter<NumbersStarsAdapter.RowHolder> {
    /**
     * View-type codes returned by getItemViewType and read back in onCreateViewHolder to pick the
     * header or row layout.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    private final ColorPalette style;
    /** One entry per list row; a header has a label and no value. */
    private final List<String[]> rows = new ArrayList<>();

    /**
     * Builds every row up front, in section order: numbers, then stars, then won periods. Example:
     * two drawn numbers, no stars and one won entry give five rows, which are a numbers header,
     * two number rows, a won header and one won row.
     */
    public NumbersStarsAdapter(Context context, GetNumbersStars.Results results) {
        this.style = new ColorPalette(context);

        // Gson leaves a list the reply lacks as null, since these model classes are inner classes.
        if (addHeader(context, results.drawn_numbers, R.string.stats_header_numbers)) {
            // Each Info becomes a label formatted from its number and a value formatted from its
            // times count.
            for (GetNumbersStars.Info info : results.drawn_numbers) {
                rows.add(new String[]{context.getString(R.string.stats_number, info.number),
                        context.getString(R.string.stats_times, info.times)});
            }
        }
        if (addHeader(context, results.drawn_stars, R.string.stats_header_stars)) {
            for (GetNumbersStars.Info info : results.drawn_stars) {
                rows.add(new String[]{context.getString(R.string.stats_star, info.number),
                        context.getString(R.string.stats_times, info.times)});
            }
        }
        if (addHeader(context, results.won, R.string.stats_header_won)) {
            for (GetNumbersStars.Won won : results.won) {
                // Won rows use period and amount as the reply gives them, with no formatting.
                rows.add(new String[]{won.period, won.amount});
            }
        }
    }

    /**
     * Adds the section's header row only when the section has entries, and returns whether it did.
     * The caller adds the section's own rows only after that header.
     */
    private boolean addHeader(Context context, List<?> section, int titleId) {
        if (section == null || section.isEmpty()) {
            return false;
        }
        rows.add(new String[]{context.getString(titleId)});
        return true;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only headers are built with one element and every data row with exactly two, so the
        // length alone tells the kinds apart.
        return rows.get(position).length == 1 ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.row_numbers_stars_header : R.layout.row_numbers_stars;
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        String[] row = rows.get(position);
        holder.label.setText(row[0]);
        // A header holder has a null value view, so a header gets only its label text and keeps
        // the colours from its layout.
        if (holder.value == null) {
            return;
        }
        // Data rows get their colours on every bind, so a recycled row always shows the palette
        // colours.
        holder.itemView.setBackgroundColor(style.rowBackground);
        holder.label.setTextColor(style.rowText);
        holder.value.setTextColor(style.rowText);
        holder.value.setText(row[1]);
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView label;
        /** Null in a header row. */
        final TextView value;

        RowHolder(View view) {
            super(view);
            label = view.findViewById(R.id.stats_label);
            value = view.findViewById(R.id.stats_value);
        }
    }
}
