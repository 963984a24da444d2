/*
 * Adds nothing to RecyclerView.ViewHolder; it only fixes the holder type that RecyclerAdapter's
 * subclasses bind.
 */
package app.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base holder of the rows of a RecyclerAdapter.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
