/*
 * Maps flat positions onto sections by walking them in order: each section takes a header, its
 * items and an optional footer, and locate subtracts section sizes until the position falls inside
 * one. Item count, view type and binding all use that walk, so each costs time linear in the
 * number of sections.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter whose list is made of sections. Each section is a header row (view type
 * -2), its item rows (-1) and, when showFooters() is true, a footer row (-3). Subclasses give the
 * counts and bind each kind of row; the flat positions are mapped here.
 */
public abstract class RecyclerAdapter<VH extends RecyclerViewHolder> extends RecyclerView.Adapter<VH> {
    public static final int VIEW_TYPE_FOOTER = -3;
    public static final int VIEW_TYPE_HEADER = -2;
    public static final int VIEW_TYPE_ITEM = -1;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void bindHeader(VH holder, int section, boolean expanded);

    public abstract void bindResult(VH holder, int section, int relativePosition, int absolutePosition);

    public abstract void bindFooter(VH holder, int section);

    public boolean showFooters() {
        return false;
    }

    private int rowsIn(int section) {
        // Example: 3 items with footers shown gives 5 rows: header 0, items 1 to 3, footer 4.
        return 1 + getItemCount(section) + (showFooters() ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += rowsIn(section);
        }
        return count;
    }

    /**
     * Returns {section, row within the section}; row 0 is the header.
     */
    private int[] locate(int position) {
        int section = 0;
        while (position >= rowsIn(section)) {
            position -= rowsIn(section);
            section++;
        }
        return new int[]{section, position};
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        if (at[1] == 0) {
            return VIEW_TYPE_HEADER;
        }
        // Any row past the items is the footer, which exists only when showFooters() is true.
        return at[1] > getItemCount(at[0]) ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] at = locate(position);
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_HEADER) {
            // Headers are always bound as expanded.
            bindHeader(holder, at[0], true);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            bindFooter(holder, at[0]);
        } else {
            // relativePosition leaves out the header, so the first item is 0; absolutePosition is
            // the flat list position.
            bindResult(holder, at[0], at[1] - 1, position);
        }
    }
}
