/*
 * TextWatcher that copies the field's finished text into the selection's note; only
 * afterTextChanged acts, since only the final text matters.
 */
package app.addnumbers

import android.text.Editable
import android.text.TextWatcher
import lottery.selection.TicketSelection

/** Keeps the ticket's note in step with the name field. */
class NameTextWatcher(private val viewModel: TicketSelection) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A null Editable stores an empty note, so the note is never set to null here.
        viewModel.note = s?.toString() ?: ""
    }
}
