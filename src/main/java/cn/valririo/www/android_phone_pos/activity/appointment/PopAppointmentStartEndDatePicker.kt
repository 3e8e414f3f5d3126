/*
 * Shows a pop-up for picking a start and end date with year, month and day number pickers, plus a
 * choice between two time types, and returns the picks to the caller. onCreate parses the incoming
 * "yyyy-mm-dd"-style extras into the six date fields, registers the picker listeners, sets the
 * initial tab state and then pushes the parsed values into the pickers. Month and year changes go
 * through updateStartDayRange or updateEndDayRange to bound the day picker, and every path ends in
 * updateDateText, which rewrites both date labels from the pickers. The OK button rejects a start
 * later than the end and otherwise returns timeType, startDate and endDate.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import logging.Logger

import app.navigation.MonthDays

import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.DateUtil2

import com.shawnlin.numberpicker.NumberPicker

/**
 * 日期范围选择器
 */
class PopAppointmentStartEndDatePicker : PopBaseActivity() {
    /**
     * Selected time type returned on OK: 2 goes with the type_created_datetime_tv tab and 1 with
     * type_take_datetime_tv; the default is used when the caller sends no "timeType" extra.
     */
    private var timeType = 2

    private lateinit var startDate: String
    private lateinit var endDate: String
    private var title: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pop_appointment_start_end_date_picker)

        timeType = intent.getIntExtra("timeType", 2)
        // Both date extras are required: a missing one makes the !! throw and the activity fails
        // in onCreate.
        startDate = intent.getStringExtra("startDate")!!
        endDate = intent.getStringExtra("endDate")!!
        // Splitting on '-' turns "2025-03-07" into ["2025", "03", "07"] and toInt gives 2025, 3
        // and 7; fewer than three parts or a non-numeric part throws.
        val startList = startDate.split('-')
        this.startYear = startList[0].toInt()
        this.startMonth = startList[1].toInt()
        this.startDay = startList[2].toInt()
        val endList = endDate.split('-')
        this.endYear = endList[0].toInt()
        this.endMonth = endList[1].toInt()
        this.endDay = endList[2].toInt()

        // Only February's length depends on the year, so a year change recomputes the day range
        // just when February is selected and otherwise only refreshes the labels.
        findViewById<NumberPicker>(R.id.start_year_np).setOnValueChangedListener { numberPicker, oldVal, newVal ->
            Logger.log("start_year_np ===${newVal}")
            findViewById<NumberPicker>(R.id.start_month_np).maxValue = 12
            if (findViewById<NumberPicker>(R.id.start_month_np).value == 2) {
                updateStartDayRange(2)
            }

            updateDateText()
        }

        // The day range is recomputed for the new month, and updateStartDayRange also refreshes
        // the labels.
        findViewById<NumberPicker>(R.id.start_month_np).setOnValueChangedListener { numberPicker, oldVal, newVal ->
            Logger.log("month_np:$oldVal -> $newVal")
            updateStartDayRange(newVal)
        }

        findViewById<NumberPicker>(R.id.start_day_np).setOnValueChangedListener { numberPicker, oldVal, newVal ->
            Logger.log("day_np:$oldVal -> $newVal")
            updateDateText()
        }

        // Mirrors the start-year listener for the end pickers.
        findViewById<NumberPicker>(R.id.end_year_np).setOnValueChangedListener { numberPicker, oldVal, newVal ->
            Logger.log("end_year_np ===${newVal}")
            findViewById<NumberPicker>(R.id.end_month_np).maxValue = 12
            if (findViewById<NumberPicker>(R.id.end_month_np).value == 2) {
                updateEndDayRange(2)
            }
            updateDateText()
        }

        findViewById<NumberPicker>(R.id.end_month_np).setOnValueChangedListener { numberPicker, oldVal, newVal ->
            Logger.log("month_np:$oldVal -> $newVal")
            updateEndDayRange(newVal)
        }

        findViewById<NumberPicker>(R.id.end_day_np).setOnValueChangedListener { numberPicker, oldVal, newVal ->
            Logger.log("day_np:$oldVal -> $newVal")
            updateDateText()
        }

        // title_tv keeps its layout text when title is null or empty.
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.title_tv).text = title
        }

        // Closing returns RESULT_CANCELED with no data, so the caller's dates are unchanged.
        findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }

        // Exactly one type tab is activated at a time, and the chosen value is only sent back when
        // OK is pressed.
        findViewById<TextView>(R.id.type_created_datetime_tv).setOnClickListener {
            findViewById<TextView>(R.id.type_created_datetime_tv).isActivated = true
            findViewById<TextView>(R.id.type_take_datetime_tv).isActivated = false
            timeType = 2
        }

        findViewById<TextView>(R.id.type_take_datetime_tv).setOnClickListener {
            findViewById<TextView>(R.id.type_created_datetime_tv).isActivated = false
            findViewById<TextView>(R.id.type_take_datetime_tv).isActivated = true
            timeType = 1
        }

        // Switches the visible picker group to the start date and highlights the start label in
        // blue while greying the end label.
        findViewById<TextView>(R.id.start_date_tv).setOnClickListener {
            findViewById<LinearLayout>(R.id.end_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.start_ll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.start_date_tv).isActivated = true
            findViewById<TextView>(R.id.start_date_tv).setTextColor(resources.getColor(R.color.pp_blue))
            findViewById<TextView>(R.id.end_date_tv).setTextColor(resources.getColor(R.color.gray02))
            findViewById<TextView>(R.id.end_date_tv).isActivated = false
            findViewById<FrameLayout>(R.id.start_date_fl).isActivated = true
            findViewById<FrameLayout>(R.id.end_date_fl).isActivated = false
        }

        findViewById<TextView>(R.id.end_date_tv).setOnClickListener {
            findViewById<LinearLayout>(R.id.end_ll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.start_ll).visibility = View.GONE
            findViewById<TextView>(R.id.end_date_tv).isActivated = true
            findViewById<TextView>(R.id.end_date_tv).setTextColor(resources.getColor(R.color.pp_blue))
            findViewById<TextView>(R.id.start_date_tv).setTextColor(resources.getColor(R.color.gray02))
            findViewById<TextView>(R.id.start_date_tv).isActivated = false
            findViewById<FrameLayout>(R.id.end_date_fl).isActivated = true
            findViewById<FrameLayout>(R.id.start_date_fl).isActivated = false
        }

        // Activates the tab matching the incoming timeType; any value other than 2 selects the
        // take-datetime tab.
        if (2 == timeType) {
            findViewById<TextView>(R.id.type_created_datetime_tv).isActivated = true
            findViewById<TextView>(R.id.type_take_datetime_tv).isActivated = false
        } else {
            findViewById<TextView>(R.id.type_created_datetime_tv).isActivated = false
            findViewById<TextView>(R.id.type_take_datetime_tv).isActivated = true
        }

        // The dialog opens on the start-date tab with the end pickers hidden.
        findViewById<FrameLayout>(R.id.start_date_fl).isActivated = true
        findViewById<TextView>(R.id.start_date_tv).isActivated = true
        findViewById<TextView>(R.id.start_date_tv).setTextColor(resources.getColor(R.color.pp_blue))
        findViewById<TextView>(R.id.end_date_tv).setTextColor(resources.getColor(R.color.gray02))
        findViewById<LinearLayout>(R.id.end_ll).visibility = View.GONE

        findViewById<TextView>(R.id.start_date_tv).text = startDate
        findViewById<TextView>(R.id.end_date_tv).text = endDate

        // Listeners are registered above before these calls, so any notification they send reaches
        // the day-range and label updates; month is set before day so the day range is bounded for
        // the right month first.
        findViewById<NumberPicker>(R.id.start_year_np).setValueWithNotify(startYear)
        findViewById<NumberPicker>(R.id.start_month_np).setValueWithNotify(startMonth)
        findViewById<NumberPicker>(R.id.start_day_np).setValueWithNotify(startDay)

        findViewById<NumberPicker>(R.id.end_year_np).setValueWithNotify(endYear)
        findViewById<NumberPicker>(R.id.end_month_np).setValueWithNotify(endMonth)
        findViewById<NumberPicker>(R.id.end_day_np).setValueWithNotify(endDay)

        // The result is built from the current picker values, not from the labels; these locals
        // shadow the startDate and endDate fields.
        findViewById<Button>(R.id.ok_btn).setOnClickListener {
            val startDate = DateUtil2.formatDateParts(
                findViewById<NumberPicker>(R.id.start_year_np).getValue(),
                findViewById<NumberPicker>(R.id.start_month_np).getValue(),
                findViewById<NumberPicker>(R.id.start_day_np).value
            )
            val endDate = DateUtil2.formatDateParts(
                findViewById<NumberPicker>(R.id.end_year_np).getValue(),
                findViewById<NumberPicker>(R.id.end_month_np).getValue(),
                findViewById<NumberPicker>(R.id.end_day_np).value
            )
            // String comparison of the formatted dates; when start sorts after end the warning is
            // shown and the dialog stays open.
            if (startDate > (endDate)) {
                showMessage(R.string.end_time_bigger_than_start_time_warning)
                return@setOnClickListener
            }
            // Result extras use the same keys as the incoming ones, so the caller can pass them
            // straight back on the next open.
            val intent = Intent()
            intent.putExtra("timeType", timeType)
            intent.putExtra("startDate", startDate)
            intent.putExtra("endDate", endDate)
            setResult(RESULT_OK, intent)
            finish()
        }

    }

    /**
     * Both labels are rebuilt from all six pickers each time, so either side stays in sync
     * whichever picker changed.
     */
    private fun updateDateText() {
        findViewById<TextView>(R.id.start_date_tv).text = (DateUtil2.formatDateParts(
            findViewById<NumberPicker>(R.id.start_year_np).getValue(),
            findViewById<NumberPicker>(R.id.start_month_np).getValue(),
            findViewById<NumberPicker>(R.id.start_day_np).getValue()
        ))
        findViewById<TextView>(R.id.end_date_tv).text = (DateUtil2.formatDateParts(
            findViewById<NumberPicker>(R.id.end_year_np).getValue(),
            findViewById<NumberPicker>(R.id.end_month_np).getValue(),
            findViewById<NumberPicker>(R.id.end_day_np).getValue()
        ))
    }

    // Limits the start day picker to the days of the given month in the selected start year
    private fun updateStartDayRange(month: Int) {
        // Year is read from the picker rather than the startYear field, so a year just changed in
        // the picker is honoured.
        findViewById<NumberPicker>(R.id.start_day_np).minValue = 1
        findViewById<NumberPicker>(R.id.start_day_np).maxValue = (
            MonthDays.getDaysInMonth(
            findViewById<NumberPicker>(R.id.start_year_np).getValue(),
            month
        ))
        updateDateText()
    }

    // Limits the end day picker to the days of the given month in the selected end year
    private fun updateEndDayRange(month: Int) {
        findViewById<NumberPicker>(R.id.end_day_np).minValue = 1
        findViewById<NumberPicker>(R.id.end_day_np).maxValue = (
            MonthDays.getDaysInMonth(
            findViewById<NumberPicker>(R.id.end_year_np).getValue(),
            month
        ))
        updateDateText()
    }

    /**
     * These six defaults are overwritten by the parsed extras in onCreate before the pickers read
     * them.
     */
    private var startYear = 2025

    private var startMonth = 1

    private var startDay = 1

    private var endYear = 2026

    private var endMonth = 1

    private var endDay = 1

}
