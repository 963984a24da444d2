/*
 * Flattens sections into one RecyclerView list and lays it out on a grid whose spans are screen
 * dp. rows() builds the flat list once and caches it; item count, view types, binding and span
 * sizes all read that cache until notifyDataSetChanged drops it. The inner RowsAdapter maps each
 * flat position to a section row or a cell and forwards to the abstract methods.
 */
package app.matrix

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Base for a list made of sections. A section whose max value is 0 is one full-width row, created
 * and bound by section index. A section with a max value above 0 is its row (the header) followed
 * by cells 1..max, created with [ITEM_VIEW_TYPE] and bound through [bindNumberItem]; each cell is
 * [getItemWidth] dp wide and the cells wrap into as many lines as the list's width needs.
 *
 * H is the holder type of section rows and I that of cells. The list is shown by [attachTo].
 */
abstract class MatrixAdapter<H : RecyclerView.ViewHolder, I : RecyclerView.ViewHolder> {
    /**
     * Section view types must differ from ITEM_VIEW_TYPE, or onCreateViewHolder could not tell a
     * section row from a cell.
     */
    companion object {
        /** View type that onCreateViewHolder receives for a grid cell. */
        const val ITEM_VIEW_TYPE = 40

        // Cell index of a section's own row
        private const val SECTION_ROW = -1
    }

    /**
     * A flat position: its section and cell index, with SECTION_ROW marking the section's own row.
     */
    private class Row(val section: Int, val index: Int)

    // Flat list rows, rebuilt after notifyDataSetChanged so the count only changes with a notice
    private var rows: List<Row>? = null

    abstract fun getSectionCount(): Int

    /**
     * The default 0 makes every section a single full-width row.
     */
    open fun getSectionMaxValue(section: Int): Int = 0

    /** Width in dp of a grid cell. */
    abstract fun getItemWidth(position: Int, index: Int): Int

    /** View type of a section's own row; position is the section index. */
    abstract fun getItemViewType(position: Int): Int

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    /** Binds a section's own row; position is the section index. */
    abstract fun onBindViewHolder(holder: H, position: Int)

    /** Binds cell itemIndex (0 for the first) of a grid section. */
    abstract fun bindNumberItem(holder: I, sectionIndex: Int, itemIndex: Int)

    /** The RecyclerView adapter over the flat rows. */
    val listAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder> = RowsAdapter()

    /**
     * Throws IllegalStateException while the list computes a layout; the rows are then left as
     * they were.
     */
    fun notifyDataSetChanged() {
        // The cache is dropped only after the notice succeeds, so the next rows() call rebuilds
        // from fresh counts.
        listAdapter.notifyDataSetChanged()
        rows = null
    }

    /** Shows this adapter in the list, one dp per grid span. */
    fun attachTo(list: RecyclerView) {
        val metrics = list.context.resources.displayMetrics
        // Spans equal the screen width in dp, not the list's width; for example 1080 px at density
        // 2.625 gives 411 spans, and there is at least 1 on any screen.
        val spans = maxOf(1, (metrics.widthPixels / metrics.density).toInt())
        val manager = GridLayoutManager(list.context, spans)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val row = rows()[position]
                // A cell wider than the span count is clamped to one full line, since
                // GridLayoutManager rejects span sizes above its span count; with 411 spans, 48 dp
                // cells fit 8 to a line.
                return if (row.index == SECTION_ROW) spans else minOf(spans, getItemWidth(row.section, row.index))
            }
        }
        list.layoutManager = manager
        list.adapter = listAdapter
    }

    private fun rows(): List<Row> {
        rows?.let { return it }
        // Example: two sections with max values 0 and 3 give five rows: section 0's row, section
        // 1's row, then its cells 0, 1 and 2.
        val list = ArrayList<Row>()
        for (section in 0 until getSectionCount()) {
            list.add(Row(section, SECTION_ROW))
            for (index in 0 until getSectionMaxValue(section)) {
                list.add(Row(section, index))
            }
        }
        rows = list
        return list
    }

    private inner class RowsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = rows().size

        override fun getItemViewType(position: Int): Int {
            val row = rows()[position]
            return if (row.index == SECTION_ROW) this@MatrixAdapter.getItemViewType(row.section) else ITEM_VIEW_TYPE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            this@MatrixAdapter.onCreateViewHolder(parent, viewType)

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows()[position]
            if (row.index == SECTION_ROW) {
                this@MatrixAdapter.onBindViewHolder(holder as H, row.section)
            } else {
                bindNumberItem(holder as I, row.section, row.index)
            }
        }
    }
}
