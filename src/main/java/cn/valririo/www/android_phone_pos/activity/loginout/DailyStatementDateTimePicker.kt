/*
 * Shows a dialog-style screen where the user picks a start and an end date-time to the hour,
 * within a minimum and maximum date taken from the launching intent, and returns the chosen pair
 * as a result. onCreate parses the incoming defaults and limits into the int fields, sets the year
 * ranges, attaches the change listeners and then pushes the defaults into the pickers. Year
 * listeners narrow the month range, year and month listeners call updateDayRange to narrow the day
 * range, and every listener path ends by refreshing the range text. The OK button reads the
 * pickers back through getDateTimeStr and checks order and span before it sets RESULT_OK with the
 * same extra keys it reads.
 */
package cn.valririo.www.android_phone_pos.activity.loginout

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.DateUtil
import com.shawnlin.numberpicker.NumberPicker
import app.navigation.MonthDays
import app.data.SettingsLoader
import logging.Logger
import logging.AppLogger
import java.text.ParseException
import java.util.Calendar
import java.util.Date

class DailyStatementDateTimePicker : PopBaseActivity() {
    /**
     * Default start parsed from the intent; the month is 1-based as written in the text, so the
     * initial 0 stays only if parsing throws before that line.
     */
    private var startYear = 1991
    private var startMonth = 0
    private var startDay = 1
    private var startHour = 0
    /**
     * End counterparts of the start fields, filled from defaultEndDatetime the same way.
     */
    private var endYear = 1991
    private var endMonth = 0
    private var endDay = 1
    private var endHour = 0
    /**
     * Inclusive bounds for the pickers, parsed from minDate and maxDate in onCreate; the initial
     * values survive only if parsing throws first.
     */
    private var minYear = 2010
    private var minMonth = 1
    private var minDay = 1
    private var maxYear = 2020
    private var maxMonth = 12
    private var maxDay = 31
    /**
     * Default start and end text, taken from the intent or the current time; both are assigned at
     * the top of onCreate before anything reads them.
     */
    private lateinit var startDateTime: String
    private lateinit var endDateTime: String
    private var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_end_datetime_picker)
        val intent = intent
        title = intent.getStringExtra("title")
        // A missing extra falls back to the current moment, so start and end both default to now.
        startDateTime = if (null != intent.getStringExtra("defaultStartDatetime")) {
            intent.getStringExtra("defaultStartDatetime") as String
        } else {
            DateUtil.dateToString(Date())
        }
        endDateTime = if (null != intent.getStringExtra("defaultEndDatetime")) {
            intent.getStringExtra("defaultEndDatetime") as String
        } else {
            DateUtil.dateToString(Date())
        }
        // Without minDate the lower bound is 2010-01-01; without maxDate the upper bound is today.
        val minDate = intent.getStringExtra("minDate") ?: "2010-01-01"
        val maxDate = intent.getStringExtra("maxDate") ?: DateUtil.todayDate()
        try {
            // Fixed positions read yyyy-MM-dd text: for 2010-01-01, characters 0-3 give 2010, 5-6
            // give 1 and 8-9 give 1.
            minYear = minDate.substring(0, 4).toInt()
            minMonth = minDate.substring(5, 7).toInt()
            minDay = minDate.substring(8, 10).toInt()
            maxYear = maxDate.substring(0, 4).toInt()
            maxMonth = maxDate.substring(5, 7).toInt()
            maxDay = maxDate.substring(8, 10).toInt()
            // Datetime text is split at the space into date and time, the date at dashes and the
            // time at colons; only the hour is kept, so minutes are dropped.
            val start = startDateTime.split(" ").toTypedArray()
            val startDate = start[0].split("-").toTypedArray()
            startYear = startDate[0].toInt()
            startMonth = startDate[1].toInt()
            startDay = startDate[2].toInt()
            val startTime = start[1].split(":").toTypedArray()
            startHour = startTime[0].toInt()
            val end = endDateTime.split(" ").toTypedArray()
            val endDate = end[0].split("-").toTypedArray()
            endYear = endDate[0].toInt()
            endMonth = endDate[1].toInt()
            endDay = endDate[2].toInt()
            val endTime = end[1].split(":").toTypedArray()
            endHour = endTime[0].toInt()
        } catch (e: java.lang.Exception) {
            // A failure is only logged: fields assigned before the failing line keep their parsed
            // values, the rest keep their previous ones, and the screen still opens.
            AppLogger.getInstance().log(tag, e.message)
        }
        
        // Only the year pickers get ranges here; the others keep whatever range the view already
        // has until a listener adjusts it. Listeners are attached before the setValueWithNotify
        // calls, so setting year, month, day and hour in that order lets each step narrow the next
        // picker before it is filled.
        if (!TextUtils.isEmpty(title)) {
            (findViewById<View>(R.id.title_tv) as TextView).text = title
        }
        (findViewById<View>(R.id.start_year_np) as NumberPicker).minValue = minYear
        (findViewById<View>(R.id.start_year_np) as NumberPicker).maxValue = maxYear
        (findViewById<View>(R.id.end_year_np) as NumberPicker).minValue = minYear
        (findViewById<View>(R.id.end_year_np) as NumberPicker).maxValue = maxYear
        (findViewById<View>(R.id.start_year_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal -> onStartYearChanged(picker as NumberPicker, oldVal, newVal) }
        (findViewById<View>(R.id.end_year_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal -> onEndYearChanged(picker as NumberPicker, oldVal, newVal) }
        (findViewById<View>(R.id.start_month_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal -> onStartMonthChanged(picker as NumberPicker, oldVal, newVal) }
        (findViewById<View>(R.id.end_month_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal -> onEndMonthChanged(picker as NumberPicker, oldVal, newVal) }
        (findViewById<View>(R.id.start_day_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal -> onStartDayChanged(picker as NumberPicker, oldVal, newVal) }
        (findViewById<View>(R.id.end_day_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal -> onEndDayChanged(picker as NumberPicker, oldVal, newVal) }
        (findViewById<View>(R.id.start_hour_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal -> onStartHourChanged(picker as NumberPicker, oldVal, newVal) }
        (findViewById<View>(R.id.end_hour_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal -> onEndHourChanged(picker as NumberPicker, oldVal, newVal) }
        (findViewById<View>(R.id.start_year_np) as NumberPicker).setValueWithNotify(startYear)
        (findViewById<View>(R.id.start_month_np) as NumberPicker).setValueWithNotify(startMonth)
        (findViewById<View>(R.id.start_day_np) as NumberPicker).setValueWithNotify(startDay)
        (findViewById<View>(R.id.start_hour_np) as NumberPicker).setValueWithNotify(startHour)
        (findViewById<View>(R.id.end_year_np) as NumberPicker).setValueWithNotify(endYear)
        (findViewById<View>(R.id.end_month_np) as NumberPicker).setValueWithNotify(endMonth)
        (findViewById<View>(R.id.end_day_np) as NumberPicker).setValueWithNotify(endDay)
        (findViewById<View>(R.id.end_hour_np) as NumberPicker).setValueWithNotify(endHour)
        (findViewById<View>(R.id.ok_btn) as Button).setOnClickListener { v ->
            val resultIntent = Intent()
            // Index 0 reads the start pickers and 1 the end pickers.
            val sdt = getDateTimeStr(0)
            val edt = getDateTimeStr(1)
            // Order is checked by plain string comparison of the two formatted values; a start
            // after the end shows a toast and leaves the screen open.
            if (sdt.compareTo(edt) > 0) {
                showToast(R.string.start_end_time_error)
                return@setOnClickListener
            }

            //校验日期范围
            try {
                // The span from daysBetweenCeil may be at most 31 when
                // SettingsLoader.allowLongDateRange is set and at most 3 otherwise; a larger span
                // shows the matching toast and keeps the screen open.
                val days = DateUtil.daysBetweenCeil(sdt, edt)
                if (SettingsLoader.allowLongDateRange) {
                    if (days > 31) {
                        showToast(R.string.summaries_commit_time_error_4_1)
                        return@setOnClickListener
                    }
                } else {
                    if (days > 3) {
                        showToast(R.string.summaries_commit_time_error_4)
                        return@setOnClickListener
                    }
                }
                // The result uses the same extra keys this screen reads, so a caller can pass them
                // straight back as defaults next time.
                resultIntent.putExtra("defaultStartDatetime", sdt)
                resultIntent.putExtra("defaultEndDatetime", edt)
                setResult(RESULT_OK, resultIntent)
                finish()
            } catch (e: ParseException) {
                // A parse failure is only printed; no result is set and the screen stays open.
                e.printStackTrace()
            }
        }
    }
/// updateSelectedRangeText ///////////////////////////////////////////////////////////////////////////
    private fun updateSelectedRangeText() {
        // Reads the live picker values, not the fields, so the label follows every change; minutes
        // are always written as 0.
        val startDate = DateUtil.formatDateParts(
            (findViewById<NumberPicker>(R.id.start_year_np)).value,
            (findViewById<NumberPicker>(R.id.start_month_np)).value,
            (findViewById<NumberPicker>(R.id.start_day_np)).value)
        val startTime = DateUtil.formatTimeParts((findViewById<NumberPicker>(R.id.start_hour_np)).value, 0)
        val startStr = "$startDate $startTime"

        val endDate = DateUtil.formatDateParts(
            (findViewById<NumberPicker>(R.id.end_year_np)).value,
            (findViewById<NumberPicker>(R.id.end_month_np)).value,
            (findViewById<NumberPicker>(R.id.end_day_np)).value)
        val endTime = DateUtil.formatTimeParts((findViewById<NumberPicker>(R.id.end_hour_np)).value, 0)
        val endStr = "$endDate $endTime"
        (findViewById<TextView>(R.id.chose_info_tv)).text = "$startStr ~ $endStr"
    }

    //根据所选年月及最小/最大日期限制日的可选范围
    private fun updateDayRange(yearNp: NumberPicker, monthNp: NumberPicker, dayNp: NumberPicker, newVal: Int) {
        // Three cases: the minimum month starts at minDay, the maximum month ends at maxDay, any
        // other month spans its full length. With min 2010-01-15 and max 2024-05-20, January 2010
        // gives 15 to 31, May 2024 gives 1 to 20 and February 2017 gives 1 to 28.
        if (yearNp.value == minYear && monthNp.value == minMonth) {
            dayNp.minValue = minDay
            // When both limits fall in the same month both bounds apply at once, e.g. 2024-05-10
            // to 2024-05-20 gives days 10 to 20.
            if (minYear == maxYear && minMonth == maxMonth) {
                dayNp.maxValue = maxDay
            } else {
                // Month length comes from MonthDays for the year on yearNp and the month passed as
                // newVal.
                dayNp.maxValue = MonthDays.daysInMonth(yearNp.value, newVal)
            }
        } else if (yearNp.value == maxYear && monthNp.value == maxMonth) {
            dayNp.minValue = 1
            dayNp.maxValue = maxDay
        } else {
            dayNp.minValue = 1
            dayNp.maxValue = MonthDays.daysInMonth(yearNp.value, newVal)
        }
        updateSelectedRangeText()
    }

    /**
     * Rebuilds one end of the range from the pickers: type 0 reads the start pickers and any other
     * value the end pickers. Picker months are 1-based and shifted down by one because Calendar
     * months start at 0; minutes and seconds are zeroed so the result sits on the hour.
     */
    private fun getDateTimeStr(type: Int): String {
        val year = (findViewById<NumberPicker>(if (type == 0) R.id.start_year_np else R.id.end_year_np)).value
        val month = (findViewById<NumberPicker>(if (type == 0) R.id.start_month_np else R.id.end_month_np)).value
        val day = (findViewById<NumberPicker>(if (type == 0) R.id.start_day_np else R.id.end_day_np)).value
        val hour = (findViewById<NumberPicker>(if (type == 0) R.id.start_hour_np else R.id.end_hour_np)).value
        // getInstance starts from the current time, so any field not set below, such as
        // milliseconds, keeps its current value.
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month - 1
        calendar[Calendar.DAY_OF_MONTH] = day
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        return DateUtil.getDateTimeStr2(calendar)
    }

    /// onXXXChanged ///////////////////////////////////////////////////////////////////////////

    private fun onStartYearChanged(np: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.log("start_year_np:$oldVal -> $newVal")
        // The month range depends on which boundary year is chosen: with minDate 2010-03-15 and
        // maxDate 2024-05-20, 2010 allows months 3 to 12, 2024 allows 1 to 5 and 2017 allows 1 to
        // 12.
        if (newVal == minYear) {
            (findViewById<NumberPicker>(R.id.start_month_np)).minValue = (minMonth)
            // If both limits share one year both month bounds apply, e.g. 3 to 5 for 2024-03-15 to
            // 2024-05-20.
            if (minYear == maxYear) {
                (findViewById<NumberPicker>(R.id.start_month_np)).maxValue = (maxMonth)
            } else {
                (findViewById<NumberPicker>(R.id.start_month_np)).maxValue = (12)
            }
        } else if (newVal == maxYear) {
            (findViewById<NumberPicker>(R.id.start_month_np)).minValue = (1)
            (findViewById<NumberPicker>(R.id.start_month_np)).maxValue = (maxMonth)
        } else {
            (findViewById<NumberPicker>(R.id.start_month_np)).minValue = (1)
            (findViewById<NumberPicker>(R.id.start_month_np)).maxValue = (12)
        }
        // Every year change recomputes the chosen month's days: the minimum or maximum date's day limit and February's length go with the year
        updateDayRange((findViewById<NumberPicker>(R.id.start_year_np)),
            (findViewById<NumberPicker>(R.id.start_month_np)),
            (findViewById<NumberPicker>(R.id.start_day_np)), (findViewById<NumberPicker>(R.id.start_month_np)).value)
    }

    /**
     * Same month narrowing as onStartYearChanged, applied to the end pickers, so the end keeps to
     * the same limits independently of the start.
     */
    private fun onEndYearChanged(np: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.log("end_year_np:$oldVal -> $newVal")
        if (newVal == minYear) {
            (findViewById<NumberPicker>(R.id.end_month_np)).minValue = (minMonth)
            if (minYear == maxYear) {
                (findViewById<NumberPicker>(R.id.end_month_np)).maxValue = (maxMonth)
            } else {
                (findViewById<NumberPicker>(R.id.end_month_np)).maxValue = (12)
            }
        } else if (newVal == maxYear) {
            (findViewById<NumberPicker>(R.id.end_month_np)).minValue = (1)
            (findViewById<NumberPicker>(R.id.end_month_np)).maxValue = (maxMonth)
        } else {
            (findViewById<NumberPicker>(R.id.end_month_np)).minValue = (1)
            (findViewById<NumberPicker>(R.id.end_month_np)).maxValue = (12)
        }
        // Every year change recomputes the chosen month's days: the minimum or maximum date's day limit and February's length go with the year
        updateDayRange((findViewById<NumberPicker>(R.id.end_year_np)),
            (findViewById<NumberPicker>(R.id.end_month_np)),
            (findViewById<NumberPicker>(R.id.end_day_np)), (findViewById<NumberPicker>(R.id.end_month_np)).value)
    }

    /**
     * A month change only needs the day range redone; the month range itself depends on the year
     * alone.
     */
    private fun onStartMonthChanged(np: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.log("start_month_np:$oldVal -> $newVal")
        updateDayRange(findViewById<NumberPicker>(R.id.start_year_np), findViewById<NumberPicker>(R.id.start_month_np), findViewById<NumberPicker>(R.id.start_day_np), newVal)
    }

    private fun onEndMonthChanged(np: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.log("end_month_np:$oldVal -> $newVal")
        updateDayRange(findViewById<NumberPicker>(R.id.end_year_np), findViewById<NumberPicker>(R.id.end_month_np), findViewById<NumberPicker>(R.id.end_day_np), newVal)
    }

    /**
     * Day and hour changes alter no other picker's range, so these handlers only log and refresh
     * the range text.
     */
    private fun onStartDayChanged(np: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.log("start_day_np:$oldVal -> $newVal")
        updateSelectedRangeText()
    }

    private fun onEndDayChanged(np: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.log("end_day_np:$oldVal -> $newVal")
        updateSelectedRangeText()
    }

    /**
     * This class sets no hour range, so any hour the view allows passes through to getDateTimeStr
     * unchanged.
     */
    private fun onStartHourChanged(np: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.log("start_hour_np:$oldVal -> $newVal")
        updateSelectedRangeText()
    }

    private fun onEndHourChanged(np: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.log("end_hour_np:$oldVal -> $newVal")
        updateSelectedRangeText()
    }

    companion object
}
