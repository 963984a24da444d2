/*
 * Date-picker callback that stores the picked date as the selection's end, then asks the period
 * row to redraw from it.
 */
package app.addnumbers

import lottery.selection.TicketSelection
import java.util.Date

/** Date picker result for the period's end. */
class ToCompletion(private val viewModel: TicketSelection,
                   private val holder: AddNumbersAdapter.DurationPeriodHolder) : (Date) -> Unit {
    override fun invoke(date: Date) {
        viewModel.endDate = date
        holder.onChanged()
    }
}
