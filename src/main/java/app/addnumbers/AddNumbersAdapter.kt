/*
 * Drives a scrolling form for building a lottery ticket. Each adapter position is mapped through
 * TicketSelection.getSection to a row kind, and each row kind has its own ViewHolder class nested
 * here. The TicketSelection passed in is the one state all rows share: holders read it when bound
 * and write to it from their listeners. After a write from the buttons, number cells, days,
 * duration or type rows, the code calls refresh, which rebinds every row so each control matches
 * the new state. Number and star cells are bound through bindNumberItem, and all other rows
 * through onBindViewHolder.
 */
package app.addnumbers

import android.app.Activity
import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.recyclerview.widget.RecyclerView
import app.billing.Analytics
import app.billing.DrawDay
import app.matrix.MatrixAdapter
import com.miratix.R
import com.miratix.utils.ResultsUtils
import lottery.selection.TicketSelection
import java.text.DateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Calendar
import java.util.Date

/**
 * The activity is used only to host the date picker dialogs. The submit callback runs when the
 * save row's button is tapped.
 */
class AddNumbersAdapter(private val activity: Activity, private val viewModel: TicketSelection,
                        val submit: () -> Unit): MatrixAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {
    /**
     * View type codes, each matched in onCreateViewHolder to pick a layout and holder class. A
     * code with no branch there makes creation throw.
     */
    companion object {
        private const val VIEW_TYPE_STAR = 40
        private const val VIEW_TYPE_HEADER = 30
        private const val VIEW_TYPE_BUTTONS = 10
        private const val VIEW_TYPE_TYPE = 20
        private const val VIEW_TYPE_DAYS = 60
        private const val VIEW_TYPE_DURATION_PERIOD = 80
        private const val VIEW_TYPE_DURATION_TOGGLE = 70
        private const val VIEW_TYPE_SAVE = 90
        private const val VIEW_TYPE_NAME = 50
    }

    /**
     * Sections with no branch here, such as NUMBERS and STARS, fall to VIEW_TYPE_HEADER, which
     * matches the header fallback in onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int =
        when (viewModel.getSection(position)) {
            TicketSelection.Section.BUTTONS -> VIEW_TYPE_BUTTONS
            TicketSelection.Section.TYPE -> VIEW_TYPE_TYPE
            TicketSelection.Section.NAME -> VIEW_TYPE_NAME
            TicketSelection.Section.DAYS -> VIEW_TYPE_DAYS
            TicketSelection.Section.DURATION -> VIEW_TYPE_DURATION_TOGGLE
            TicketSelection.Section.DURATION_PERIOD -> VIEW_TYPE_DURATION_PERIOD
            TicketSelection.Section.SAVE -> VIEW_TYPE_SAVE
            else -> VIEW_TYPE_HEADER
        }

    override fun getSectionMaxValue(section: Int): Int = viewModel.getSectionMaxValue(section)
    override fun getSectionCount(): Int = viewModel.sectionCount
    /**
     * Every cell reports a width of 40, whatever its position or index.
     */
    override fun getItemWidth(position: Int, index: Int): Int = 40

    private fun bindHeaderItem(position: Int, holder: HeaderHolder) {
        holder.bind(viewModel.getSectionTitle(position), viewModel.getSectionBackground(position))
    }

    /**
     * itemIndex counts from zero while ball values count from one, so itemIndex 0 binds number 1
     * and itemIndex 4 binds 5. A holder that is not a NumberHolder makes the !! throw, and any
     * section other than NUMBERS or STARS throws RuntimeException.
     */
    override fun bindNumberItem(holder: RecyclerView.ViewHolder, sectionIndex: Int, itemIndex: Int) {
        val numberHolder = holder as? NumberHolder
        when (viewModel.getSection(sectionIndex)) {
            TicketSelection.Section.NUMBERS -> bindNumber(itemIndex + 1, numberHolder!!)
            TicketSelection.Section.STARS -> bindStar(itemIndex + 1, numberHolder!!)
            else -> throw RuntimeException("Invalid section: $sectionIndex")
        }
    }

    /**
     * VIEW_TYPE_STAR builds a NumberHolder, the holder class bindNumberItem casts to. An unknown
     * code throws rather than producing a blank row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_HEADER -> HeaderHolder(inflater.inflate(R.layout.header, parent, false))
            VIEW_TYPE_BUTTONS -> ButtonsHolder(inflater.inflate(R.layout.header_generate_buttons, parent, false))
            VIEW_TYPE_STAR -> NumberHolder(inflater.inflate(R.layout.section_number, parent, false))
            VIEW_TYPE_TYPE -> TypeHolder(inflater.inflate(R.layout.section_type_header, parent, false))
            VIEW_TYPE_DAYS -> DaysHolder(inflater.inflate(R.layout.section_days_checkboxes, parent, false))
            VIEW_TYPE_DURATION_PERIOD -> DurationPeriodHolder(inflater.inflate(R.layout.section_duration_dates, parent, false))
            VIEW_TYPE_DURATION_TOGGLE -> DurationHolder(inflater.inflate(R.layout.section_duration_checkbox, parent, false))
            VIEW_TYPE_SAVE -> SaveHolder(inflater.inflate(R.layout.section_save_option, parent, false))
            VIEW_TYPE_NAME -> NameHolder(inflater.inflate(R.layout.section_name_field, parent, false))
            else -> throw RuntimeException("Invalid view type")
        }
    }

    /**
     * BUTTONS, DAYS, DURATION, DURATION_PERIOD and the header fallback use !!, so a holder of the
     * wrong class throws. TYPE, NAME and SAVE use ?., so a mismatched holder is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewModel.getSection(position)) {
            TicketSelection.Section.BUTTONS -> bindButtons((holder as? ButtonsHolder)!!)
            // The tracked string is a format pattern. For "SwitchToSimple %s", the country
            // replaces %s, and the result is logged with null as the second argument.
            TicketSelection.Section.TYPE -> (holder as? TypeHolder)?.bind(viewModel, this) { track ->
                Analytics.logEvent(String.format(track, viewModel.country), null)
            }
            TicketSelection.Section.NAME -> (holder as? NameHolder)?.bind(viewModel)
            TicketSelection.Section.DAYS -> bindDays((holder as? DaysHolder)!!)
            TicketSelection.Section.DURATION -> bindDuration((holder as? DurationHolder)!!)
            TicketSelection.Section.DURATION_PERIOD -> bindDurationPeriod((holder as? DurationPeriodHolder)!!)
            TicketSelection.Section.SAVE -> (holder as? SaveHolder)?.bind(viewModel) { submit() }
            else -> bindHeaderItem(position, (holder as? HeaderHolder)!!)
        }
    }

    /**
     * Rebinds every row from the current TicketSelection. notifyDataSetChanged throws
     * IllegalStateException when called while RecyclerView is computing a layout or scrolling.
     * Such an exception is printed here and not passed back to the listener that called refresh.
     */
    fun refresh() {
        try {
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The completion runs on a tap. It changes the selection first, then refresh redraws the
     * number cells and the enabled state of both buttons.
     */
    private fun bindButtons(holder: ButtonsHolder) {
        holder.bind(viewModel) {
            when (it) {
                ButtonAction.GENERATE -> viewModel.quickPick()
                ButtonAction.ERASE -> viewModel.clearSelection()
            }
            refresh()
        }
    }

    private fun bindDays(holder: DaysHolder) {
        holder.bind(viewModel)
        holder.onChanged = { refresh() }
    }

    private fun bindDuration(holder: DurationHolder) {
        holder.bind(viewModel)
        holder.onChanged = { refresh() }
    }

    private fun bindDurationPeriod(holder: DurationPeriodHolder) {
        holder.bind(viewModel, activity)
        holder.onChanged = { refresh() }
    }

    /**
     * Numbers use the sphere background and are tinted only while hasValidRules is true. Stars
     * pass alternate true and colored false, so they show the untinted orange dot unless picked.
     */
    private fun bindNumber(n: Int, holder: NumberHolder) {
        holder.bind(n, viewModel.isNumberPicked(n), false, viewModel.hasValidRules())
        // onTap is replaced on each bind, so a recycled holder toggles the number it now shows,
        // not the one it showed before.
        holder.onTap = {
            viewModel.toggleNumber(n)
            refresh()
        }
    }

    private fun bindStar(n: Int, holder: NumberHolder) {
        holder.bind(n, viewModel.isStarPicked(n), true, false)
        holder.onTap = {
            viewModel.toggleStar(n)
            refresh()
        }
    }

    class DurationHolder(view: View): RecyclerView.ViewHolder(view) {
        private val durationBox = itemView.findViewById<CheckBox>(R.id.durationCheckbox)
        var onChanged: () -> Unit = {}

        /**
         * The checkbox is inverted against the model: ticked means periodEnabled is false. For
         * example, with periodEnabled true the box starts unticked; ticking it sets periodEnabled
         * to false, and onChanged then refreshes.
         */
        fun bind(viewModel: TicketSelection) {
            durationBox.isChecked = !viewModel.periodEnabled
            durationBox.setOnCheckedChangeListener { _, isChecked ->
                viewModel.periodEnabled = !isChecked
                onChanged()
            }
        }
    }

    /**
     * Shows the start and end dates as buttons. Each button opens a date picker bounded by
     * startDateLimit and endDateLimit. The chosen Date goes to FromCompletion or ToCompletion,
     * which receive the model and this holder.
     */
    class DurationPeriodHolder(view: View): RecyclerView.ViewHolder(view) {
        private val fromButton = itemView.findViewById<Button>(R.id.buttonFrom)
        private val toButton = itemView.findViewById<Button>(R.id.buttonTo)
        var onChanged: () -> Unit = {}

        fun bind(viewModel: TicketSelection, activity: Activity) {
            fromButton.text = formatDate(viewModel.startDate)

            fromButton.setOnClickListener {
                // Here this is the holder, because a Kotlin lambda has no receiver of its own.
                showDatePicker(activity, viewModel.startDate, viewModel.startDateLimit, viewModel.endDateLimit,
                        FromCompletion(viewModel, this))
            }

            toButton.text = formatDate(viewModel.endDate)

            toButton.setOnClickListener {
                showDatePicker(activity, viewModel.endDate, viewModel.startDateLimit, viewModel.endDateLimit,
                        ToCompletion(viewModel, this))
            }
        }

        /**
         * On API 26 and above, the date is rebuilt as a LocalDate from Calendar fields in the
         * default time zone and formatted in FULL style, which includes the weekday. Older
         * versions use the shorter MEDIUM DateFormat, so the button text differs between
         * platforms.
         */
        private fun formatDate(date: Date): String {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val df = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)
                val cal = Calendar.getInstance()
                cal.time = date
                // Calendar.MONTH counts from 0 and LocalDate months from 1. A March date therefore
                // has MONTH 2 and becomes LocalDate month 3.
                return LocalDate.of(cal[Calendar.YEAR], cal[Calendar.MONTH] + 1, cal[Calendar.DAY_OF_MONTH]).format(df)
            } else {
                return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date)
            }
        }

        /**
         * The calendar starts at selected, so the dialog opens on that day and the returned Date
         * keeps selected's time of day. The dialog's month is zero-based like Calendar's, so it is
         * stored without adjustment.
         */
        private fun showDatePicker(activity: Activity, selected: Date, minDate: Date, maxDate: Date,
                                   completion: (Date) -> Unit) {
            val cal = Calendar.getInstance()
            cal.time = selected
            val dialog = DatePickerDialog(activity, R.style.DatePicker,
                    { _, year, month, day ->
                        cal[year, month] = day
                        completion(cal.time)
                    }, cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH])
            // minDate and maxDate are epoch milliseconds, and the picker disables days outside
            // them.
            dialog.datePicker.minDate = minDate.time
            dialog.datePicker.maxDate = maxDate.time
            dialog.show()
        }
    }

    /**
     * Two checkboxes edit one DrawDay filter that can be TUESDAY, FRIDAY or ALL.
     */
    class DaysHolder(view: View): RecyclerView.ViewHolder(view) {
        private val tuesdayBox = itemView.findViewById<CheckBox>(R.id.checkTuesday)
        private val fridayBox = itemView.findViewById<CheckBox>(R.id.checkFriday)
        var onChanged: () -> Unit = {}

        fun bind(viewModel: TicketSelection) {
            tuesdayBox.isChecked = viewModel.filter == DrawDay.TUESDAY || viewModel.filter == DrawDay.ALL
            tuesdayBox.setOnCheckedChangeListener { _, isChecked ->
                viewModel.filter = if (isChecked) {
                    // Ticking Tuesday while the filter is FRIDAY gives ALL; from any other value
                    // it gives TUESDAY. Unticking always yields FRIDAY, so both ALL and TUESDAY
                    // become FRIDAY. The filter can never end up with no day, and the refresh that
                    // follows rebinds both boxes to match.
                    if (viewModel.filter == DrawDay.FRIDAY) DrawDay.ALL else DrawDay.TUESDAY
                } else DrawDay.FRIDAY
                onChanged()
            }

            fridayBox.isChecked = listOf(DrawDay.ALL, DrawDay.FRIDAY).contains(viewModel.filter)
            fridayBox.setOnCheckedChangeListener { _, isChecked ->
                viewModel.filter = if (isChecked) {
                    // Mirrors the Tuesday rule: ticking Friday while the filter is TUESDAY gives
                    // ALL, and unticking Friday always yields TUESDAY.
                    if (viewModel.filter == DrawDay.TUESDAY) DrawDay.ALL else DrawDay.FRIDAY
                } else DrawDay.TUESDAY
                onChanged()
            }
        }
    }

    class NumberHolder(view: View): RecyclerView.ViewHolder(view) {
        private val numberView = itemView.findViewById<TextView>(R.id.number)
        var onTap: () -> Unit = {}

        init {
            // The click listener is set once per holder and calls whatever onTap holds at click
            // time, so bind only has to swap the lambda.
            itemView.setOnClickListener { onTap() }
        }

        /**
         * The steps run in order: the base background is set, then optionally tinted, then
         * replaced by the green dot when marked. A picked value therefore always shows green,
         * whatever its other flags.
         */
        fun bind(n: Int, marked: Boolean, alternate: Boolean, colored: Boolean) {
            numberView.text = n.toString()
            val background = if (!alternate) R.drawable.sphere else R.drawable.dot_orange
            numberView.setBackgroundResource(background)

            // getNumberColor's string is parsed by Color.parseColor, which throws
            // IllegalArgumentException on a string it cannot read. SRC_ATOP paints that color over
            // the background's opaque pixels.
            if (colored) {
                numberView.setTextColor(Color.WHITE)
                val filter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        Color.parseColor(ResultsUtils.getNumberColor(n)), BlendModeCompat.SRC_ATOP)
                numberView.background.colorFilter = filter
            }

            if (marked) numberView.setBackgroundResource(R.drawable.dot_green)
        }
    }

    class HeaderHolder(view: View): RecyclerView.ViewHolder(view) {
        private val titleView = itemView.findViewById<TextView>(R.id.header)

        fun bind(title: String, color: Int) {
            titleView.text = title
            titleView.setTextColor(color)
        }
    }

    class SaveHolder(view: View): RecyclerView.ViewHolder(view) {
        private val saveButton = itemView.findViewById<Button>(R.id.save_option)

        fun bind(viewModel: TicketSelection, completion: () -> Unit) {
            // isActivated only changes the button's look to match isComplete. A click still runs
            // completion, and so submit, whether or not the selection is complete.
            saveButton.isActivated = viewModel.isComplete
            saveButton.setOnClickListener { completion() }
        }
    }

    class TypeHolder(view: View): RecyclerView.ViewHolder(view) {
        private val typeGroup = itemView.findViewById<RadioGroup>(R.id.radio_game_type)
        private val simpleButton = itemView.findViewById<RadioButton>(R.id.radio_simple)
        private val multipleButton = itemView.findViewById<RadioButton>(R.id.radio_multiple)
        private val flagView = itemView.findViewById<TextView>(R.id.emoji_flag)

        fun bind(viewModel: TicketSelection, addNumbersAdapter: AddNumbersAdapter, track: (String) -> Unit) {
            simpleButton.isChecked = viewModel.isSimple
            multipleButton.isChecked = !viewModel.isSimple

            // Switching mode clears the selection first, so picks made under one mode never carry
            // into the other. The event is then tracked, and refresh rebinds every row, including
            // the generate button, whose state depends on isSimple.
            typeGroup.setOnCheckedChangeListener { _, checkedId ->
                viewModel.clearSelection()
                if (checkedId == R.id.radio_simple) {
                    viewModel.mode = TicketSelection.Mode.SIMPLE
                    track("SwitchToSimple %s")
                } else {
                    viewModel.mode = TicketSelection.Mode.MULTIPLE
                    track("SwitchToMultiple %s")
                }
                addNumbersAdapter.refresh()
            }

            flagView.text = viewModel.flagEmoji
        }
    }

    class ButtonsHolder(view: View): RecyclerView.ViewHolder(view) {
        private val generateButton = itemView.findViewById<Button>(R.id.button_generator)
        private val eraseButton = itemView.findViewById<Button>(R.id.button_eraser)

        fun bind(viewModel: TicketSelection, completion: (ButtonAction) -> Unit) {
            generateButton.isEnabled = viewModel.isSimple
            generateButton.isActivated = viewModel.isSimple
            // Generate works only in simple mode. In multiple mode it is hidden either way:
            // INVISIBLE keeps its space when hasCombinations is true, and GONE removes it from the
            // layout otherwise.
            if (viewModel.hasCombinations()) {
                generateButton.visibility = if (viewModel.isSimple) View.VISIBLE else View.INVISIBLE
            } else {
                generateButton.visibility = if (viewModel.isSimple) View.VISIBLE else View.GONE
            }

            generateButton.setOnClickListener { completion(ButtonAction.GENERATE) }

            // Erase is enabled and shown as active only while something is selected.
            eraseButton.isEnabled = viewModel.hasSelection()
            eraseButton.isActivated = viewModel.hasSelection()
            eraseButton.setOnClickListener { completion(ButtonAction.ERASE) }
        }
    }

    class NameHolder(view: View): RecyclerView.ViewHolder(view) {
        private val nameView = itemView.findViewById<TextView>(R.id.name_field)
        private var watcher: NameTextWatcher? = null

        fun bind(viewModel: TicketSelection) {
            // One watcher per row: the one of the last bind goes before the new one comes.
            nameView.removeTextChangedListener(watcher)
            // The note is written while no watcher is attached, so this assignment never reaches
            // the new watcher.
            nameView.text = viewModel.note
            watcher = NameTextWatcher(viewModel)
            nameView.addTextChangedListener(watcher)
        }
    }
}
