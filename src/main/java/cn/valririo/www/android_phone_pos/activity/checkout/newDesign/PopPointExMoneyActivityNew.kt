/*
 * Shows a checkout popup where the cashier picks how many customer points to redeem for money.
 * onCreate reads the prefill and the caps from the intent, lowers the point cap to what the
 * discount optimization has applied, and then wires the number keyboard and a watcher on the point
 * field. Each edit writes the parsed amount into the shared selling state and recalculates. The
 * Otto handler onCaculateEvent refreshes the money shown and can close the popup by itself.
 * Confirm returns the typed points with RESULT_OK, and cancel puts initialPoint back into the
 * selling state.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import butterknife.ButterKnife
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.otto.CaculateEvent
import cn.valririo.www.util.NumberUtil2
import app.data.CurrencySymbols
import app.data.SessionState
import java.math.BigDecimal
import logging.Logger
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import app.sell.state.CheckoutSession
import com.squareup.otto.Subscribe

class PopPointExMoneyActivityNew : PopBaseActivity() {
    private var initialPoint = 0f
    private var usePoint = 0f
    /**
     * Upper bound on redeemable points. It is checked both on confirm and on every keystroke.
     */
    private var maxPoint = 0f
    private val zeroAmount: BigDecimal = BigDecimal.ZERO
    /**
     * Money cap from the intent. A negative value blocks confirm, and onCaculateEvent compares the
     * applied money against it.
     */
    private var maxMoney: BigDecimal? = null

    lateinit var keyboardFragment: GenNumberKeyboardFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_point_ex_money_new)
        ButterKnife.bind(this)
        initPopWindow()

        (findCachedView(ViewIds.currency_tv) as TextView).text = CurrencySymbols.symbol

        // initialPoint keeps the value passed in, so onCancel can put it back into the sale.
        // usePoint is the prefill that may change below.
        initialPoint = intent.getFloatExtra("usePoint", 0f)
        usePoint = initialPoint

        // If the extra is missing or is not a BigDecimal, maxPoint stays 0, so any positive entry
        // is rejected.
        val intentMaxPoint = intent.getSerializableExtra("maxPoint")
        // 最大可抵扣的积分
        if (intentMaxPoint is BigDecimal) {
            maxPoint = intentMaxPoint.toFloat()
        }
        // 积分抵扣的最大金额
        val intentMaxMoney = intent.getSerializableExtra("maxMoney")
        maxMoney = intentMaxMoney as BigDecimal

        // Example: intent maxPoint 500 and applied points 300 give maxPoint 300.
        val appliedPoint = SessionState.sellingManager.sellingState.discountResult.getDiscountOptimization().applyingCustomerPoint.appliedCustomerPoint.toFloat()
        // 积分控制的最大可抵扣的积分
        if (maxPoint > appliedPoint) {
            maxPoint = appliedPoint
        }
        // 使用最大可使用积分
        if (usePoint == 0f && maxPoint > 0f) {
            usePoint = maxPoint
        }
        (findCachedView(ViewIds.available_point_tv) as TextView).text = getString(R.string.available_point, maxPoint.toString())

        keyboardFragment = supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        // Reads the field rather than the keyboard's string. Text that cannot be parsed counts as
        // 0 points and is still returned.
        keyboardFragment.setConfirmListener { _: String ->
            val input = (findCachedView(ViewIds.point_et) as TextView).text.toString()
            var usePoint: Float
            try {
                usePoint = input.toFloat()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                usePoint = 0f
            }

            // Example: maxPoint 300 and input 350 show the error, and the popup stays open.
            if (maxPoint < usePoint) {
                showError(getString(R.string.beyond_customer_point, NumberUtil2.formatPoint(maxPoint)))
                return@setConfirmListener
            }

            if (maxMoney != null && maxMoney!!.compareTo(zeroAmount) < 0) {
                showError(getString(R.string.order_max_ex_money, NumberUtil2.formatMoney(maxMoney)))
                return@setConfirmListener
            }

            val intent = Intent()
            intent.putExtra("usePoint", usePoint)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        keyboardFragment.setInputView(findCachedView(ViewIds.point_et) as TextView)
        (findCachedView(ViewIds.point_et) as TextView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Runs for the prefill and for every keyboard change, so the selling state always
            // follows the field.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val input = s.toString()
                Logger.info("TextWatcher input = $input")
                val nowAppliedMapPoint = NumberUtil2.parseMoney(input)
                // Input above the cap is cleared. Clearing re-enters this watcher with empty text.
                // The isNotEmpty guard stops an empty field from being cleared again.
                if (nowAppliedMapPoint.toFloat() > maxPoint) {
                    showError(getString(R.string.beyond_customer_point, NumberUtil2.formatPoint(maxPoint)))
                    if (input.isNotEmpty()) {
                        keyboardFragment.clearInput()
                    }
                    return
                }

                // The amount is stored before the mode is set. A negative amount turns points off
                // without recalculating. Zero and positive amounts turn points on and recalculate.
                SessionState.sellingManager.sellingState.customerPointAmount = nowAppliedMapPoint
                if (nowAppliedMapPoint.compareTo(BigDecimal.ZERO) < 0) {
                    SessionState.sellingManager.sellingState.customerPointMode = 0
                    SessionState.sellingManager.sellingState.customerPointChecked = false
                } else {
                    SessionState.sellingManager.sellingState.customerPointMode = 1
                    SessionState.sellingManager.sellingState.customerPointChecked = true
                    SessionState.sellingManager.recalculate()
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        (findCachedView(ViewIds.point_et) as TextView).text = "" + usePoint
    }

    /**
     * While the keyboard is visible, hardware keys go to it first. Only keys it does not handle
     * reach the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyboardFragment.isVisible && keyboardFragment.handleKeyDown(keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * When CheckoutSession.handledFlag is false, this closes the popup. Money below maxMoney
     * resets the points to zero and cancels through the base class, skipping the restore of
     * initialPoint. Example: maxMoney 10.00 and applied 8.00 give the toast and a reset. Otherwise
     * the typed points are returned, parsed as on confirm.
     */
    @Subscribe
    fun onCaculateEvent(event: CaculateEvent) {
        Logger.info("PayPointExFragment onCaculateEvent appliedMoneyFromCustomerPoint = ${SessionState.sellingManager.sellingState.appliedMoneyFromCustomerPoint}")
        (findCachedView(ViewIds.ex_money_tv) as TextView).text = NumberUtil2.formatMoney(SessionState.sellingManager.sellingState.appliedMoneyFromCustomerPoint)
        if (!CheckoutSession.handledFlag) {
            if (SessionState.sellingManager.sellingState.appliedMoneyFromCustomerPoint.compareTo(maxMoney) < 0) {
                showToast(R.string.point_not_enough)
                SessionState.sellingManager.sellingState.customerPointAmount = BigDecimal.ZERO
                SessionState.sellingManager.sellingState.customerPointMode = 0
                SessionState.sellingManager.recalculate()
                super.onCancel()
                return
            }

            val input = (findCachedView(ViewIds.point_et) as TextView).text.toString()
            var usePoint: Float
            try {
                usePoint = input.toFloat()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                usePoint = 0f
            }
            val intent = Intent()
            intent.putExtra("usePoint", usePoint)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Restores the caller's points. Only a non-negative value recalculates and closes through the
     * base class. A negative value just sets mode 0.
     */
    override fun onCancel() {
        val point = BigDecimal(initialPoint.toDouble())
        SessionState.sellingManager.sellingState.customerPointAmount = point
        if (point.compareTo(BigDecimal.ZERO) < 0) {
            SessionState.sellingManager.sellingState.customerPointMode = 0
        } else {
            SessionState.sellingManager.sellingState.customerPointMode = 1
            SessionState.sellingManager.recalculate()
            super.onCancel()
        }
    }

    companion object PointExMoneyCompanion

    /**
     * Caches view lookups by id. A null lookup is not stored, so it is tried again on the next
     * call.
     */
    var viwCache: MutableMap<Int, View?> = mutableMapOf()

    open fun findCachedView(resId: Int): View? {
        var view = viwCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                viwCache[resId] = view // cache it, it wasn't already in the cache
            }
        }
        return view
    }

}
