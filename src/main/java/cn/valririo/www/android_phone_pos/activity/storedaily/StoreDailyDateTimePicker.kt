/*
 * A pop-up activity lets the user pick one past date on three wheels for year, month and day, and
 * returns it to the caller under the "defaultStartDatetime" extra. onCreate reads the title, the
 * starting date and the min and max bounds from the intent, sets the year wheel's range and
 * attaches the listeners. Each year change narrows the month wheel, and each year or month change
 * resets the day wheel's range through updateDayRange. Every change ends in
 * updateQuickDateSelection, which lights the shortcut labels for today and the three days before
 * it; tapping those labels moves the wheels back by whole days.
 */
package cn.valririo.www.android_phone_pos.activity.storedaily

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import logging.Logger
import app.navigation.MonthDays
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.DateUtil
import com.shawnlin.numberpicker.NumberPicker
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import java.text.ParseException
import java.util.Calendar
import java.util.LinkedHashMap

class StoreDailyDateTimePicker : PopBaseActivity() {
    /**
     * Both hold year-month-day text: curDateTime is today's date from DateUtil, and startDateTime
     * is the caller's starting date, which defaults to today.
     */
    private lateinit var curDateTime: String
    private lateinit var startDateTime: String
    private var title: String? = null

    /**
     * Month fields hold 1 to 12, matching the wheel values, once onCreate has parsed the strings;
     * the numbers given here are replaced before any wheel reads them.
     */
    private var startYear = 1991
    private var startMonth = 0
    private var startDay = 1

    private var curYear = 1991
    private var curMonth = 0
    private var curDay = 1

    /**
     * Inclusive bounds of the pickable range, which onStartYearChanged and updateDayRange compare
     * against the wheel values.
     */
    private var minYear = 2010
    private var minMonth = 1
    private var minDay = 1

    private var maxYear = 2020
    private var maxMonth = 12
    private var maxDay = 31

    /**
     * Filled lazily by findCachedViewById and keyed by view id.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * 更新 day NumberPicker 的范围（根据年/月）
     */
    private fun updateDayRange(yearNp: NumberPicker, monthNp: NumberPicker, dayNp: NumberPicker, newVal: Int) {
        // Branch order matters: when the min and max fall in the same year and month, only the
        // first branch keeps both limits, because the second would drop minDay. With min month 3
        // day 10 and max month 3 day 20 of one year, the day wheel runs from 10 to 20.
        when {
            yearNp.value == minYear && monthNp.value == minMonth -> {
                dayNp.minValue = minDay
                if (minYear == maxYear && minMonth == maxMonth)
                    dayNp.maxValue = maxDay
                else
                    dayNp.maxValue = MonthDays.daysInMonth(yearNp.value, newVal)
            }

            yearNp.value == maxYear && monthNp.value == maxMonth -> {
                dayNp.minValue = 1
                dayNp.maxValue = maxDay
            }

            else -> {
                dayNp.minValue = 1
                dayNp.maxValue = MonthDays.daysInMonth(yearNp.value, newVal)
            }
        }

        // Runs after every year or month change, so the shortcut highlights follow the new wheel
        // values.
        updateQuickDateSelection()
    }

    /**
     * 获取选中日期字符串（时分秒置零）
     */
    private fun getSelectedDateStr(): String {
        var year = (findCachedViewById(ViewIds.start_year_np) as NumberPicker).value
        var month = (findCachedViewById(ViewIds.start_month_np) as NumberPicker).value
        var day = (findCachedViewById(ViewIds.start_day_np) as NumberPicker).value

        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        // Calendar counts months from 0 and the wheel from 1, so wheel month 3 is set as 2.
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DATE, day)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        return DateUtil.formatDateOfCalendar(calendar)
    }

    /**
     * 开始年变化
     */
    private fun onStartYearChanged(oldVal: Int, newVal: Int) {
        Logger.log("start_year_np:$oldVal -> $newVal")
        when {
            newVal == minYear -> {
                // 最小年的话有个起始限制
                (findCachedViewById(ViewIds.start_month_np) as NumberPicker).minValue = minMonth
                // 最小年与最大年相同时，月份上限取最大月份
                if (minYear == maxYear) (findCachedViewById(ViewIds.start_month_np) as NumberPicker).maxValue = maxMonth
                else (findCachedViewById(ViewIds.start_month_np) as NumberPicker).maxValue = 12
            }

            // Reached only when the year is the max but not also the min; a range within one year
            // is handled by the branch above.
            newVal == maxYear -> {
                (findCachedViewById(ViewIds.start_month_np) as NumberPicker).minValue = 1
                (findCachedViewById(ViewIds.start_month_np) as NumberPicker).maxValue = maxMonth
            }

            else -> {
                (findCachedViewById(ViewIds.start_month_np) as NumberPicker).minValue = 1
                (findCachedViewById(ViewIds.start_month_np) as NumberPicker).maxValue = 12
            }
        }
        // Every year change recomputes the chosen month's days: the minimum or maximum date's day limit and February's length go with the year
        updateDayRange(
            findCachedViewById(ViewIds.start_year_np) as NumberPicker,
            findCachedViewById(ViewIds.start_month_np) as NumberPicker,
            findCachedViewById(ViewIds.start_day_np) as NumberPicker,
            (findCachedViewById(ViewIds.start_month_np) as NumberPicker).value
        )
    }

    /**
     * 开始月变化
     */
    private fun onStartMonthChanged(oldVal: Int, newVal: Int) {
        Logger.log("start_month_np:$oldVal -> $newVal")
        updateDayRange(
            findCachedViewById(ViewIds.start_year_np) as NumberPicker,
            findCachedViewById(ViewIds.start_month_np) as NumberPicker,
            findCachedViewById(ViewIds.start_day_np) as NumberPicker,
            newVal
        )
    }

    /**
     * 开始日变化
     */
    private fun onStartDayChanged(oldVal: Int, newVal: Int) {
        Logger.log("start_day_np:$oldVal -> $newVal")
        // A day change alters no wheel range, so only the highlights are refreshed.
        updateQuickDateSelection()
    }

    /**
     * 点击今天
     */
    private fun onTodayClick(v: View) {
        (findCachedViewById(ViewIds.start_year_np) as NumberPicker).setValueWithNotify(curYear)
        (findCachedViewById(ViewIds.start_month_np) as NumberPicker).setValueWithNotify(curMonth)
        (findCachedViewById(ViewIds.start_day_np) as NumberPicker).setValueWithNotify(curDay)
    }

    /**
     * 点击昨天
     */
    private fun onYesterdayClick(v: View) {
        // Yesterday, the day before it and the one before that map to 1, 2 and 3 days back.
        selectDaysBeforeToday(1)
    }

    /**
     * 点击前天
     */
    private fun onBeforeYesterdayClick(v: View) {
        selectDaysBeforeToday(2)
    }

    /**
     * 点击大前天
     */
    private fun onBeforeYesterday1Click(v: View) {
        selectDaysBeforeToday(3)
    }

    /**
     * Picks the day that lies the given number of days before today, across month and year ends.
     */
    private fun selectDaysBeforeToday(days: Int) {
        // The year is set before the month and then the day, so the year and month listeners can
        // reset the narrower wheel ranges first.
        val calendar = Calendar.getInstance()
        // Calendar is lenient by default, so a day of zero or below rolls into the previous month
        // and, in January, the previous year: with current month 3 and day 1, going back 2 days
        // gives day -1, which becomes February 27 in a non-leap year.
        calendar.set(curYear, curMonth - 1, curDay - days)
        (findCachedViewById(ViewIds.start_year_np) as NumberPicker).setValueWithNotify(calendar.get(Calendar.YEAR))
        (findCachedViewById(ViewIds.start_month_np) as NumberPicker).setValueWithNotify(calendar.get(Calendar.MONTH) + 1)
        (findCachedViewById(ViewIds.start_day_np) as NumberPicker).setValueWithNotify(calendar.get(Calendar.DATE))
    }

    /**
     * 点击 OKButton
     */
    private fun onOkClick(v: View) {
        val intent = Intent()
        val selectedDateStr = getSelectedDateStr()
        try {
            // A negative count from DateUtil.daysBetween, with the selection passed first, rejects
            // the choice with a toast asking for a past date, and the activity stays open.
            if (DateUtil.daysBetween(selectedDateStr, DateUtil.nowDateTimeMillis()) < 0) {
                showToast("请选择过往的日期")
                return
            }

            // Uses the same key the caller passes in as the starting date.
            intent.putExtra("defaultStartDatetime", selectedDateStr)

            setResult(Activity.RESULT_OK, intent)
            finish()
        } catch (e: ParseException) {
            // On a parse failure no result is set and the picker stays open.
            e.printStackTrace()
        }
    }

    /**
     * 日期选择快速切换按钮只有在当前选择了对应天才需要呈现高亮状态
     */
    private fun updateQuickDateSelection() {
        // Shortcuts light up only for dates in the current year and month. There, the gap of
        // curDay minus the wheel's day picks the label: a gap of 0 is today and a gap of 2 is the
        // day before yesterday, while any other gap leaves all four labels off.
        if ((findCachedViewById(ViewIds.start_year_np) as NumberPicker).value == curYear && (findCachedViewById(ViewIds.start_month_np) as NumberPicker).value == curMonth) {
            (findCachedViewById(ViewIds.today_tv) as TextView).isSelected = curDay - (findCachedViewById(ViewIds.start_day_np) as NumberPicker).value == 0
            (findCachedViewById(ViewIds.yesterday_tv) as TextView).isSelected = curDay - (findCachedViewById(ViewIds.start_day_np) as NumberPicker).value == 1
            (findCachedViewById(ViewIds.before_yesterday_tv) as TextView).isSelected = curDay - (findCachedViewById(ViewIds.start_day_np) as NumberPicker).value == 2
            (findCachedViewById(ViewIds.before_yesterday_1_tv) as TextView).isSelected = curDay - (findCachedViewById(ViewIds.start_day_np) as NumberPicker).value == 3
        } else {
            (findCachedViewById(ViewIds.today_tv) as TextView).isSelected = false
            (findCachedViewById(ViewIds.yesterday_tv) as TextView).isSelected = false
            (findCachedViewById(ViewIds.before_yesterday_tv) as TextView).isSelected = false
            (findCachedViewById(ViewIds.before_yesterday_1_tv) as TextView).isSelected = false
        }
    }

    /**
     * Only the year wheel gets its range directly. The month and day wheels get theirs only from
     * the year and month listeners, so the listeners are attached before the starting values are
     * set, year first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_daily_datetime_picker)

        // Missing extras fall back: the start and max dates default to today, and the min date to
        // the literal below.
        val extras = intent
        title = extras.getStringExtra("title")
        curDateTime = DateUtil.todayDate()
        startDateTime = extras.getStringExtra("defaultStartDatetime") ?: curDateTime
        val minDate = extras.getStringExtra("minDate") ?: "2010-01-01"
        val maxDate = extras.getStringExtra("maxDate") ?: curDateTime

        // Fixed offsets need zero-padded year-month-day text at the front; a shorter string or a
        // field that is not a number throws while the activity is being created.
        minYear = minDate.substring(0, 4).toInt()
        minMonth = minDate.substring(5, 7).toInt()
        minDay = minDate.substring(8, 10).toInt()
        maxYear = maxDate.substring(0, 4).toInt()
        maxMonth = maxDate.substring(5, 7).toInt()
        maxDay = maxDate.substring(8, 10).toInt()

        // Splitting on the space drops any time part and splitting on '-' yields the fields;
        // unlike the offsets above, this also accepts unpadded numbers.
        var s = startDateTime.split(' ')[0].split('-')
        startYear = s[0].toInt()
        startMonth = s[1].toInt()
        startDay = s[2].toInt()

        s = curDateTime.split(' ')[0].split('-')
        curYear = s[0].toInt()
        curMonth = s[1].toInt()
        curDay = s[2].toInt()

        // Without a title, the layout's own text stays.
        if (!TextUtils.isEmpty(title)) (findCachedViewById(ViewIds.title_tv) as TextView).text = title

        (findCachedViewById(ViewIds.start_year_np) as NumberPicker).minValue = minYear
        (findCachedViewById(ViewIds.start_year_np) as NumberPicker).maxValue = maxYear
        (findCachedViewById(ViewIds.start_year_np) as NumberPicker).setOnValueChangedListener { _, oldVal, newVal ->
            onStartYearChanged(oldVal, newVal)
        }
        (findCachedViewById(ViewIds.start_month_np) as NumberPicker).setOnValueChangedListener { _, oldVal, newVal ->
            onStartMonthChanged(oldVal, newVal)
        }
        (findCachedViewById(ViewIds.start_day_np) as NumberPicker).setOnValueChangedListener { _, oldVal, newVal ->
            onStartDayChanged(oldVal, newVal)
        }

        (findCachedViewById(ViewIds.start_year_np) as NumberPicker).setValueWithNotify(startYear)
        (findCachedViewById(ViewIds.start_month_np) as NumberPicker).setValueWithNotify(startMonth)
        (findCachedViewById(ViewIds.start_day_np) as NumberPicker).setValueWithNotify(startDay)

        // Sets the highlights once for the starting date before the shortcut labels are wired.
        updateQuickDateSelection()

        (findCachedViewById(ViewIds.today_tv) as TextView).setOnClickListener {
            onTodayClick(it)
        }

        (findCachedViewById(ViewIds.yesterday_tv) as TextView).setOnClickListener {
            onYesterdayClick(it)
        }

        (findCachedViewById(ViewIds.before_yesterday_tv) as TextView).setOnClickListener {
            onBeforeYesterdayClick(it)
        }

        (findCachedViewById(ViewIds.before_yesterday_1_tv) as TextView).setOnClickListener {
            onBeforeYesterday1Click(it)
        }

        (findCachedViewById(ViewIds.ok_btn) as Button).setOnClickListener {
            onOkClick(it)
        }
    }

    /**
     * 查找视图并缓存，避免重复 findViewById
     */
    fun findCachedViewById(id: Int): View? {
        // Only views that are found get cached, so a missing id is looked up again on every call,
        // and the null returned makes the callers' casts throw.
        val map = viewCache
        var view = map[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                map[id] = view
            } else {
                view = null
            }
        }
        return view
    }

    companion object {
    }
}
