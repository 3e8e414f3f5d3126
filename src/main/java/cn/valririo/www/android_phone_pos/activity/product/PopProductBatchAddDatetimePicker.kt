/*
 * Edits one product batch: a batch number, a manufacturing date and an expiry date, and returns
 * them to the calling activity. Each date is held in three NumberPicker wheels (year, month, day).
 * Every wheel change calls refreshDateDisplay, which rewrites both date labels and the shelf-life
 * day count between them. One numeric keyboard fragment is shared by the batch number field and
 * the shelf-life field. Typing a shelf life moves the expiry wheels to manufacturing date plus
 * that many days, and those moves fire the wheel listeners again. Views are looked up through a
 * per-activity cache keyed by view id.
 */
package cn.valririo.www.android_phone_pos.activity.product

import logging.Logger
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.navigation.ActivityHelper
import app.navigation.MonthDays
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil
import com.shawnlin.numberpicker.NumberPicker
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import java.math.BigDecimal
import java.util.Date

class PopProductBatchAddDatetimePicker : BaseActivity() {
    /**
     * Working date parts: filled from today's date in onCreate and overwritten with the computed
     * expiry date in the shelf-life input handler; the starting values are replaced before they
     * are read.
     */
    private var currentMonth = 0
    private var currentYear = 1991
    private var currentDay = 1
    /**
     * Picker bounds, parsed in onCreate from dates 1000 years before and after now; only minYear
     * and maxYear are applied to the year pickers.
     */
    private var minYear = 2010
    private var minMonth = 1
    private var minDay = 1
    private var maxYear = 2020
    private var maxMonth = 12
    private var maxDay = 31
    /**
     * A single keyboard instance is reused for every typed field; which TextView it writes to is
     * switched with setInputView.
     */
    private var keyboardFragment: GenNumberKeyboardFragment = GenNumberKeyboardFragment.newInstance()

    /**
     * Shows the three manufacturing wheel values and the three expiry wheel values as date text,
     * then derives the shelf-life days by reading those labels back as milliseconds.
     */
    private fun refreshDateDisplay() {
        (findCachedView(ViewIds.mfg_data_tv) as TextView).text =
            DateUtil.formatDateParts(
                (findCachedView(ViewIds.mfg_year_np) as NumberPicker).value,
                (findCachedView(ViewIds.mfg_month_np) as NumberPicker).value,
                (findCachedView(ViewIds.mfg_day_np) as NumberPicker).value,
            )
        (findCachedView(ViewIds.exp_date_tv) as TextView).text =
            DateUtil.formatDateParts(
                (findCachedView(ViewIds.epx_year_np) as NumberPicker).value,
                (findCachedView(ViewIds.epx_month_np) as NumberPicker).value,
                (findCachedView(ViewIds.epx_day_np) as NumberPicker).value,
            )

        val epxDate = DateUtil.parseDateToMillis((findCachedView(ViewIds.exp_date_tv) as TextView).text.toString())
        val mfgDate = DateUtil.parseDateToMillis((findCachedView(ViewIds.mfg_data_tv) as TextView).text.toString())
        // 86,400,000 ms is one day; integer division drops any partial day, so a gap of
        // 2,592,000,000 ms shows 30. The count is negative when expiry comes before manufacture.
        val shelfLifeDay = (epxDate - mfgDate) / 86400000

        (findCachedView(ViewIds.shelf_life_day_tv) as TextView).text = shelfLifeDay.toString()
    }

    /**
     * Limits the expiry day wheel to 1..MonthDays.getDays(year, month), taking the year from the
     * expiry year wheel, so the day range follows both the month and the year.
     */
    private fun updateExpDayRange(month: Int) {
        (findCachedView(ViewIds.epx_day_np) as NumberPicker).minValue = 1
        (findCachedView(ViewIds.epx_day_np) as NumberPicker).maxValue =
            MonthDays.getDays((findCachedView(ViewIds.epx_year_np) as NumberPicker).value, month)
    }

    /**
     * Same as updateExpDayRange but for the manufacturing wheels.
     */
    private fun updateMfgDayRange(month: Int) {
        (findCachedView(ViewIds.mfg_day_np) as NumberPicker).minValue = 1
        (findCachedView(ViewIds.mfg_day_np) as NumberPicker).maxValue =
            MonthDays.getDays((findCachedView(ViewIds.mfg_year_np) as NumberPicker).value, month)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A successful result for request code 58 puts its "qrCode" extra into the batch
            // number field; data is dereferenced with !!, so a RESULT_OK without an intent throws.
            58
                -> if (resultCode == RESULT_OK) {
                (findCachedView(ViewIds.batch_no) as TextView).text = data!!.getStringExtra("qrCode")
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_add_batch_datetime_picker)

        val intent: Intent? = getIntent()

        val mfgDate = DateUtil.todayDate()
        // These strings are cut by fixed positions below, so they must hold a four-digit year at
        // 0-3, month at 5-6 and day at 8-9.
        val minDate = DateUtil.dateAfterYears(-1000)
        val maxDate = DateUtil.dateAfterYears(1000)

        minYear = minDate.substring(0, 4).toInt()
        minMonth = minDate.substring(5, 7).toInt()
        minDay = minDate.substring(8, 10).toInt()
        maxYear = maxDate.substring(0, 4).toInt()
        maxMonth = maxDate.substring(5, 7).toInt()
        maxDay = maxDate.substring(8, 10).toInt()

        // Today's date is split on '-' and read as year, month and day; the same values later seed
        // both the manufacturing and the expiry wheels.
        val dateStringArr: List<String> = mfgDate.split(*charArrayOf('-'))
        currentYear = dateStringArr[0].toInt()
        currentMonth = dateStringArr[1].toInt()
        currentDay = dateStringArr[2].toInt()

        // The keyboard starts attached to keyboard_fl and bound to the batch number field, which
        // is also marked activated to match.
        keyboardFragment.setInputType(9)
        keyboardFragment.setKeyboardMode(1)
        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView((findCachedView(ViewIds.batch_no) as TextView))
        keyboardFragment.setInputChangeListener(object : GenNumberKeyboardFragment.InputChangeListener {
            // Acts only while the shelf-life field is the keyboard's target. The typed text
            // becomes a day count (toLong drops any fraction), it is added to the manufacturing
            // date in milliseconds, and the sum is formatted and split on '-' to drive the expiry
            // wheels. For example, 30 days adds 2,592,000,000 ms.
            override fun onInputChanged(data: String?): Boolean {
                if (this@PopProductBatchAddDatetimePicker.keyboardFragment.getInputView() == findCachedView(ViewIds.shelf_life_day_tv)) {
                    val shelfLifeDay: BigDecimal = NumberUtil.parseBigDecimal(this@PopProductBatchAddDatetimePicker.keyboardFragment.getInputView()?.text.toString())
                    val mfgDate: String = DateUtil.formatDateParts(
                        (findCachedView(ViewIds.mfg_year_np) as NumberPicker).value,
                        (findCachedView(ViewIds.mfg_month_np) as NumberPicker).value,
                        (findCachedView(ViewIds.mfg_day_np) as NumberPicker).value
                    )
                    val epxDateLong: Long =
                        DateUtil.parseDateToMillis(mfgDate) + (shelfLifeDay.toLong() * 24 * 60 * 60 * 1000)
                    val epxDate = DateUtil.formatDateWithStyle(Date(epxDateLong),"")
                    val dateStringArr: List<String> = epxDate.split(*charArrayOf('-'))

                    // Setting the wheels with notify runs their listeners, so the expiry day range
                    // and every label are refreshed by the same path as a manual scroll.
                    currentYear = dateStringArr[0].toInt()
                    currentMonth = dateStringArr[1].toInt()
                    currentDay = dateStringArr[2].toInt()
                    (findCachedView(ViewIds.epx_year_np) as NumberPicker).setValueWithNotify(currentYear)
                    (findCachedView(ViewIds.epx_month_np) as NumberPicker).setValueWithNotify(currentMonth)
                    (findCachedView(ViewIds.epx_day_np) as NumberPicker).setValueWithNotify(currentDay)
                }
                // Returns false on every input, whether or not the shelf life was applied.
                return false
            }

        })

        keyboardFragment.setConfirmListener(object : GenNumberKeyboardFragment.ConfirmListener {
            override fun onConfirm(actionData: String) {
                // Confirming on the keyboard only hides it; it does not finish the activity or
                // return anything.
                supportFragmentManager.beginTransaction().hide(this@PopProductBatchAddDatetimePicker.keyboardFragment).commit()
            }

        })
        (findCachedView(ViewIds.batch_no) as TextView).setActivated(true)

        (findCachedView(ViewIds.mfg_year_np) as NumberPicker).minValue = minYear
        (findCachedView(ViewIds.mfg_year_np) as NumberPicker).maxValue = maxYear
        (findCachedView(ViewIds.mfg_year_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.log("year_np:$oldVal -> $newVal")
            (findCachedView(ViewIds.mfg_month_np) as NumberPicker).maxValue = 12
            // A year change can turn February's 29th day on or off, so only February needs its day
            // range recomputed; the other months keep their lengths whatever the year.
            val currentMonth: Int = (findCachedView(ViewIds.mfg_month_np) as NumberPicker).value
            if (currentMonth == 2) {
                updateMfgDayRange(2)
            }
            refreshDateDisplay()
        }
        (findCachedView(ViewIds.mfg_month_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.log("month_np:$oldVal -> $newVal")
            // onCreate sets the wheels year, then month, then day with notify, so this listener
            // sets the day range before the day value is applied.
            updateMfgDayRange(newVal)
            refreshDateDisplay()
        }
        (findCachedView(ViewIds.mfg_day_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.log("day_np:$oldVal -> $newVal")
            // Before the expiry wheels are set up in onCreate, these refreshes also read the unset
            // expiry wheels; the last expiry setValueWithNotify leaves both labels and the
            // shelf-life count up to date.
            refreshDateDisplay()
        }

        (findCachedView(ViewIds.mfg_year_np) as NumberPicker).setValueWithNotify(currentYear)
        (findCachedView(ViewIds.mfg_month_np) as NumberPicker).setValueWithNotify(currentMonth)
        (findCachedView(ViewIds.mfg_day_np) as NumberPicker).setValueWithNotify(currentDay)

        (findCachedView(ViewIds.epx_year_np) as NumberPicker).minValue = minYear
        (findCachedView(ViewIds.epx_year_np) as NumberPicker).maxValue = maxYear
        (findCachedView(ViewIds.epx_year_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.log("year_np:$oldVal -> $newVal")
            (findCachedView(ViewIds.epx_month_np) as NumberPicker).maxValue = 12
            // Mirrors the manufacturing year listener for the expiry wheels.
            val currentMonth: Int = (findCachedView(ViewIds.epx_month_np) as NumberPicker).value
            if (currentMonth == 2) {
                updateExpDayRange(2)
            }

            refreshDateDisplay()
        }
        (findCachedView(ViewIds.epx_month_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.log("month_np:$oldVal -> $newVal")
            updateExpDayRange(newVal)
            refreshDateDisplay()
        }
        (findCachedView(ViewIds.epx_day_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.log("day_np:$oldVal -> $newVal")
            refreshDateDisplay()
        }

        (findCachedView(ViewIds.epx_year_np) as NumberPicker).setValueWithNotify(currentYear)
        (findCachedView(ViewIds.epx_month_np) as NumberPicker).setValueWithNotify(currentMonth)
        (findCachedView(ViewIds.epx_day_np) as NumberPicker).setValueWithNotify(currentDay)

        (findCachedView(ViewIds.close_ib) as ImageView).setOnClickListener {
            // The close button cancels without returning any data, unlike the back arrow, which
            // goes through goBack.
            setResult(RESULT_CANCELED)
            finish()
        }

        (findCachedView(ViewIds.left_iv) as ImageButton).setOnClickListener {
            goBack()
        }

        (findCachedView(ViewIds.ok_btn) as Button).setOnClickListener {
            val batchNo = (findCachedView(ViewIds.batch_no) as TextView).text.toString()

            // An empty batch number blocks confirming, whether it was typed or filled in from a
            // scan.
            if (TextUtils.isEmpty(batchNo)) {
                showToast(R.string.scan_or_input_batch_no)
                return@setOnClickListener
            }
            // Both dates are rebuilt from the wheels rather than read from the labels, so the
            // returned values always match what the wheels show.
            val mfgDate =
                DateUtil.formatDateParts(
                    (findCachedView(ViewIds.mfg_year_np) as NumberPicker).value,
                    (findCachedView(ViewIds.mfg_month_np) as NumberPicker).value,
                    (findCachedView(ViewIds.mfg_day_np) as NumberPicker).value
                )
            val epxDate = DateUtil.formatDateParts(
                (findCachedView(ViewIds.epx_year_np) as NumberPicker).value,
                (findCachedView(ViewIds.epx_month_np) as NumberPicker).value,
                (findCachedView(ViewIds.epx_day_np) as NumberPicker).value
            )

            // Compares the formatted strings in character order, which follows date order as long
            // as year, month and day sit in fixed-width fields. Equal dates are accepted.
            if (mfgDate > epxDate) {
                showToast(R.string.select_batch_date_error)
                return@setOnClickListener
            }

            // The caller reads the result under the keys "mfgDate", "epxDate" and "batchNo".
            val resultIntent = Intent()
            resultIntent.putExtra("mfgDate", mfgDate)
            resultIntent.putExtra("epxDate", epxDate)
            resultIntent.putExtra("batchNo", batchNo)

            setResult(RESULT_OK, resultIntent)
            finish()
        }

        (findCachedView(ViewIds.scan_iv) as ImageButton).setOnClickListener {
            ActivityHelper.startScanActivity(activity)
        }

        (findCachedView(ViewIds.batch_no) as TextView).setOnClickListener {
            // Choosing the batch field shows the keyboard, retargets it, and leaves exactly one of
            // the four fields activated.
            supportFragmentManager.beginTransaction().show(keyboardFragment).commit()
            keyboardFragment.setInputView((findCachedView(ViewIds.batch_no) as TextView))
            (findCachedView(ViewIds.batch_no) as TextView).setActivated(true)
            (findCachedView(ViewIds.mfg_data_tv) as TextView).setActivated(false)
            (findCachedView(ViewIds.exp_date_tv) as TextView).setActivated(false)
            (findCachedView(ViewIds.shelf_life_day_tv) as TextView).setActivated(false)
        }

        (findCachedView(ViewIds.mfg_data_tv) as TextView).setOnClickListener {
            // A date field hides the keyboard and shows only its own wheel group. It still becomes
            // the keyboard target, but onInputChanged ignores any target other than the shelf-life
            // field.
            supportFragmentManager.beginTransaction().hide(keyboardFragment).commit()
            (findCachedView(ViewIds.exp_Ll) as LinearLayout).setVisibility(View.GONE)
            (findCachedView(ViewIds.mfg_Ll) as LinearLayout).setVisibility(View.VISIBLE)
            keyboardFragment.setInputView((findCachedView(ViewIds.mfg_data_tv) as TextView))
            (findCachedView(ViewIds.batch_no) as TextView).setActivated(false)
            (findCachedView(ViewIds.mfg_data_tv) as TextView).setActivated(true)
            (findCachedView(ViewIds.exp_date_tv) as TextView).setActivated(false)
            (findCachedView(ViewIds.shelf_life_day_tv) as TextView).setActivated(false)
        }

        (findCachedView(ViewIds.exp_date_tv) as TextView).setOnClickListener {
            // Expiry counterpart of the manufacturing-date handler above: the expiry wheel group
            // shows and the manufacturing one hides.
            supportFragmentManager.beginTransaction().hide(keyboardFragment).commit()
            (findCachedView(ViewIds.exp_Ll) as LinearLayout).setVisibility(View.VISIBLE)
            (findCachedView(ViewIds.mfg_Ll) as LinearLayout).setVisibility(View.GONE)
            keyboardFragment.setInputView((findCachedView(ViewIds.exp_date_tv) as TextView))
            (findCachedView(ViewIds.batch_no) as TextView).setActivated(false)
            (findCachedView(ViewIds.mfg_data_tv) as TextView).setActivated(false)
            (findCachedView(ViewIds.exp_date_tv) as TextView).setActivated(true)
            (findCachedView(ViewIds.shelf_life_day_tv) as TextView).setActivated(false)
        }

        (findCachedView(ViewIds.shelf_life_day_tv) as TextView).setOnClickListener {
            // Retargeting the keyboard to the shelf-life field is what lets onInputChanged turn
            // typed days into an expiry date.
            supportFragmentManager.beginTransaction().show(keyboardFragment).commit()
            keyboardFragment.setInputView((findCachedView(ViewIds.shelf_life_day_tv) as TextView))
            (findCachedView(ViewIds.batch_no) as TextView).setActivated(false)
            (findCachedView(ViewIds.mfg_data_tv) as TextView).setActivated(false)
            (findCachedView(ViewIds.exp_date_tv) as TextView).setActivated(false)
            (findCachedView(ViewIds.shelf_life_day_tv) as TextView).setActivated(true)
        }
    }

    /**
     * Initialised at construction, so it exists before onCreate first calls findCachedView.
     */
    private val cachedViews: MutableMap<Int, View> = mutableMapOf()

    companion object

    /**
     * Returns the view for an id, looking it up once and reusing it afterwards. When findViewById
     * finds nothing, the return inside getOrPut leaves the whole function with null and stores
     * nothing, so a later call searches again.
     */
    fun findCachedView(id: Int): View? {
        return cachedViews.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }
    }
}
