/*
 * Runs a pop-up screen where the user picks one date plus a start and an end time on seven number
 * wheels, bounded by a minimum and a maximum date passed in the starting intent. onCreate parses
 * the incoming strings, registers a change listener on every wheel, then sets the wheels from top
 * to bottom. Setting them in that order lets the year listener narrow the month range, and the
 * month listener narrow the day range, before each lower wheel gets its own value. Each wheel
 * change refreshes a summary line; OK returns the picked values as result extras, and close
 * cancels.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import logging.Logger
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.navigation.MonthDays
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.DateUtil2
import com.shawnlin.numberpicker.NumberPicker
import java.util.Calendar

class PopAppointmentDatetimePicker : PopBaseActivity() {

    companion object

    private var title: String? = null
    /**
     * Set in onCreate from the intent extras; date is replaced with today's date when the extra is
     * empty.
     */
    private lateinit var date: String
    private lateinit var startTime: String
    private lateinit var endTime: String
    /**
     * These parsed values only seed the wheels in onCreate; later reads take the wheel values
     * directly.
     */
    private var year = 1991
    private var month = 0
    private var day = 1
    private var startHour = 0
    private var startMinute = 0
    private var endHour = 0
    private var endMinute = 0
    /**
     * The bound defaults are overwritten from minDate and maxDate in onCreate before any wheel
     * range is set.
     */
    private var minYear = 2010
    private var minMonth = 1
    private var minDay = 1
    private var maxYear = 2020
    private var maxMonth = 12
    private var maxDay = 31

    /**
     * Builds the summary from the wheels' current values rather than from the fields, showing the
     * date and the start time through DateUtil2.
     */
    private fun updateChoseInfo() {
        findViewById<TextView>(R.id.chose_info_tv).text =
            DateUtil2.formatDateParts(
                findViewById<NumberPicker>(R.id.year_np).value,
                findViewById<NumberPicker>(R.id.month_np).value,
                findViewById<NumberPicker>(R.id.day_np).value
            ) + " " + DateUtil2.formatTimeParts(
                findViewById<NumberPicker>(R.id.start_hour_np).value,
                findViewById<NumberPicker>(R.id.start_minute_np).value
            )
    }

    /**
     * The month comes in as newVal because the month listener passes it in; the year is read from
     * its wheel. Example: with minDate 2023-04-09, year 2023 and month 4 give days 9 to the
     * month's length, while with maxDate 2024-02-15, year 2024 and month 2 give days 1 to 15.
     */
    private fun updateDayRange(newVal: Int) {
        //更新天的取值范围; the month of the minimum date starts at minDay, that of the maximum date ends at maxDay
        val yearVal = findViewById<NumberPicker>(R.id.year_np).value
        findViewById<NumberPicker>(R.id.day_np).minValue = if (yearVal == minYear && newVal == minMonth) minDay else 1
        findViewById<NumberPicker>(R.id.day_np).maxValue = if (yearVal == maxYear && newVal == maxMonth) maxDay else MonthDays.daysInMonth(yearVal, newVal)
        updateChoseInfo()
    }

    /**
     * Checks for minYear come first, so when both bounds fall in the same year the month range
     * takes both limits. Example: with bounds 2023-04 and 2025-06, year 2023 gives months 4..12,
     * 2024 gives 1..12, and 2025 gives 1..6; with bounds 2023-04 and 2023-10, the range is 4..10.
     */
    private fun onYearChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.info("year_np:" + oldVal + " -> " + newVal)
        if (newVal == minYear) {
            findViewById<NumberPicker>(R.id.month_np).minValue = minMonth
            if (minYear == maxYear) {
                findViewById<NumberPicker>(R.id.month_np).maxValue = maxMonth
            } else {
                findViewById<NumberPicker>(R.id.month_np).maxValue = 12
            }
        } else if (newVal == maxYear) {
            findViewById<NumberPicker>(R.id.month_np).minValue = 1
            findViewById<NumberPicker>(R.id.month_np).maxValue = maxMonth
        } else {
            findViewById<NumberPicker>(R.id.month_np).minValue = 1
            findViewById<NumberPicker>(R.id.month_np).maxValue = 12
        }
        // Every year change recomputes the chosen month's days: the minimum or maximum date's day limit and February's length go with the year
        updateDayRange(findViewById<NumberPicker>(R.id.month_np).value)
    }

    /**
     * Reads the wheels, not the seeded fields, and returns them under the same keys the screen was
     * started with, so a caller can feed the result back in as the next defaults.
     */
    private fun onOkClick(view: View) {
        val defaultDate = DateUtil2.formatDateParts(
            findViewById<NumberPicker>(R.id.year_np).value,
            findViewById<NumberPicker>(R.id.month_np).value,
            findViewById<NumberPicker>(R.id.day_np).value
        )
        val startTime = DateUtil2.formatTimeParts(
            findViewById<NumberPicker>(R.id.start_hour_np).value,
            findViewById<NumberPicker>(R.id.start_minute_np).value
        )
        val endTime = DateUtil2.formatTimeParts(
            findViewById<NumberPicker>(R.id.end_hour_np).value,
            findViewById<NumberPicker>(R.id.end_minute_np).value
        )
        val intent = Intent()
        intent.putExtra("defaultDate", defaultDate)
        intent.putExtra("startTime", startTime)
        intent.putExtra("endTime", endTime)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * A month change only reshapes the day range; the day value itself is left to the picker.
     */
    private fun onMonthChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.info("month_np:" + oldVal + " -> " + newVal)
        updateDayRange(newVal)
    }

    /**
     * Day and start-time changes do not affect any range, so they only refresh the summary.
     */
    private fun onDayChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.info("day_np:" + oldVal + " -> " + newVal)
        updateChoseInfo()
    }

    private fun onStartHourChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.info("start_hour_np:" + oldVal + " -> " + newVal)
        updateChoseInfo()
    }

    private fun onStartMinuteChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.info("start_minute_np:" + oldVal + " -> " + newVal)
        updateChoseInfo()
    }

    /**
     * The end-time wheels also refresh the summary, although the summary text shows only the start
     * time.
     */
    private fun onEndHourChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.info("end_hour_np:" + oldVal + " -> " + newVal)
        updateChoseInfo()
    }

    private fun onEndMinuteChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.info("end_minute_np:" + oldVal + " -> " + newVal)
        updateChoseInfo()
    }

    /**
     * Cancels without a data intent, so the caller receives no picked values.
     */
    private fun onCloseClick(view: View) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_appointment_datetime_picker)
        val intent = intent
        // All five extras must be present, because a null extra fails the cast to String and makes
        // onCreate throw.
        date = intent.getStringExtra("defaultDate") as String
        startTime = intent.getStringExtra("startTime") as String
        endTime = intent.getStringExtra("endTime") as String
        val minDate = intent.getStringExtra("minDate") as String
        val maxDate = intent.getStringExtra("maxDate") as String
        // yyyy-MM-dd
        minYear = minDate.substring(0, 4).toInt()
        minMonth = minDate.substring(5, 7).toInt()
        minDay = minDate.substring(8, 10).toInt()
        // yyyy-MM-dd
        maxYear = maxDate.substring(0, 4).toInt()
        maxMonth = maxDate.substring(5, 7).toInt()
        maxDay = maxDate.substring(8, 10).toInt()

        // An empty default date falls back to today, taken from the system clock.
        if (TextUtils.isEmpty(date)) {
            //1.默认为当前日期
            val currentTime = System.currentTimeMillis()
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = currentTime
            date = DateUtil2.formatDateOfCalendar(calendar)
            Logger.debug("", "dateTime ==" + date)
        }
        // Each split needs numeric parts: "2024-02-15" gives 2024, 2 and 15, and "09:30" gives
        // hour 9 and minute 30.
        val defaultDateAry = date.split('-')
        year = defaultDateAry[0].toInt()
        month = defaultDateAry[1].toInt()
        day = defaultDateAry[2].toInt()
        val startTimeAry = startTime.split(':')
        startHour = startTimeAry[0].toInt()
        startMinute = startTimeAry[1].toInt()
        val endTimeAry = endTime.split(':')
        endHour = endTimeAry[0].toInt()
        endMinute = endTimeAry[1].toInt()
        //2.设置NumberPicker的当前值
        findViewById<NumberPicker>(R.id.year_np).minValue = minYear
        findViewById<NumberPicker>(R.id.year_np).maxValue = maxYear
        // The listeners are registered before any value is set so that the setValueWithNotify
        // calls below run them.
        findViewById<NumberPicker>(R.id.year_np).setOnValueChangedListener { picker, oldVal, newVal ->
            onYearChanged(picker as NumberPicker, oldVal, newVal)
        }


        findViewById<NumberPicker>(R.id.month_np).setOnValueChangedListener { picker, oldVal, newVal ->
            onMonthChanged(picker as NumberPicker, oldVal, newVal)
        }

        findViewById<NumberPicker>(R.id.day_np).setOnValueChangedListener { picker, oldVal, newVal ->
            onDayChanged(picker as NumberPicker, oldVal, newVal)
        }

        findViewById<NumberPicker>(R.id.start_hour_np).setOnValueChangedListener { picker, oldVal, newVal ->
            onStartHourChanged(picker as NumberPicker, oldVal, newVal)
        }

        findViewById<NumberPicker>(R.id.start_minute_np).setOnValueChangedListener { picker, oldVal, newVal ->
            onStartMinuteChanged(picker as NumberPicker, oldVal, newVal)
        }

        findViewById<NumberPicker>(R.id.end_hour_np).setOnValueChangedListener { picker, oldVal, newVal ->
            onEndHourChanged(picker as NumberPicker, oldVal, newVal)
        }

        findViewById<NumberPicker>(R.id.end_minute_np).setOnValueChangedListener { picker, oldVal, newVal ->
            onEndMinuteChanged(picker as NumberPicker, oldVal, newVal)
        }

        // The order from year to day matters, because each wheel's range must be narrowed by the
        // wheel above it before that wheel's own value is applied.
        findViewById<NumberPicker>(R.id.year_np).setValueWithNotify(year)
        // The year wheel already stands on minYear after its range is set, so a date in that year tells no change
        if (findViewById<NumberPicker>(R.id.year_np).value == minYear) onYearChanged(findViewById(R.id.year_np), minYear, minYear)
        findViewById<NumberPicker>(R.id.month_np).setValueWithNotify(month)
        findViewById<NumberPicker>(R.id.day_np).setValueWithNotify(day)
        findViewById<NumberPicker>(R.id.start_hour_np).setValueWithNotify(startHour)
        findViewById<NumberPicker>(R.id.start_minute_np).setValueWithNotify(startMinute)
        findViewById<NumberPicker>(R.id.end_hour_np).setValueWithNotify(endHour)
        findViewById<NumberPicker>(R.id.end_minute_np).setValueWithNotify(endMinute)
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.title_tv).text = title
        }
        // Close and OK are the only handlers shown that set a result and finish the screen.
        findViewById<ImageView>(R.id.close_ib).setOnClickListener { view -> onCloseClick(view) }
        findViewById<Button>(R.id.ok_btn).setOnClickListener { view -> onOkClick(view) }
    }
}
