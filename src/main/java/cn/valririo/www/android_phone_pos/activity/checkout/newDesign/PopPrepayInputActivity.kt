/*
 * Shows a pop-up where the user enters a prepay amount on an on-screen number keyboard. The field
 * starts at the "curerentAmount" extra, and the "amount" extra is shown as a label. When the
 * keyboard fires its action, the input is checked: blank input shows a prompt, and a value below
 * zero shows an error. A valid value is written back under "curerentAmount" on the launching
 * intent and returned with RESULT_OK. Cancelling returns the intent unchanged with
 * RESULT_CANCELED. While the keyboard is visible, hardware keys go to it first.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button

import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.NumberUtil

import kotlinx.android.synthetic.main.pop_prepay_input.*

import java.math.BigDecimal

class PopPrepayInputActivity : PopBaseActivity() {
    
    /**
     * Assigned in onCreate; onKeyDown reads it, so it assumes onCreate has already run.
     */
    lateinit var keyboardFragment: GenNumberKeyboardFragment
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_prepay_input)
        
        // Callers must pass both extras as BigDecimal, because these non-null casts throw if
        // either one is missing.
        val currentAmount = intent.getSerializableExtra("curerentAmount") as BigDecimal
        val amount = intent.getSerializableExtra("amount") as BigDecimal
        
        keyboardFragment = fragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                val inputText = input_tv.text
                if (inputText.isNullOrBlank()) {
                    showToastRes(R.string.input_first)
                } else {
                    // Only a parsed value below zero is rejected, so zero is accepted and the
                    // screen closes with it.
                    val currentInputAmount = NumberUtil.parseDecimal(input_tv.text.toString())
                    if (currentInputAmount < BigDecimal.ZERO) {
                        showToast(getString(R.string.input_money_error))
                        return
                    }
                    
                    // The result reuses the launching intent, so the caller reads back the same
                    // key it sent, now holding the entered value.
                    intent.putExtra("curerentAmount", currentInputAmount)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
        
        keyboardFragment.setInputView(input_tv)
        title_tv.text = getString(R.string.prepay_amount)
        // Prefilling means that confirming without typing returns the current amount after it is
        // formatted and parsed again.
        input_tv.text = NumberUtil.formatDecimal(currentAmount)
        max_amount_tv.text = "${getString(R.string.amount)}${NumberUtil.formatDecimal(amount)}"
    }
    
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Keys the keyboard reports as handled are consumed; all others, such as back, fall
        // through to the default handling.
        if (keyboardFragment.isVisible) {
            if (keyboardFragment.handleKeyDown(keyCode)) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
    
    /**
     * Quick-amount buttons copy their label into the input; a button with an empty label leaves
     * the input as it is.
     */
    fun onCashClick(v: View?) {
        if (v != null && v is Button) {
            val btn = v as Button
            if (btn.length() > 0) {
                input_tv.text = btn.text.toString()
            }
        }
    }
    
    override fun onCancel() {
        // Returns the launching intent untouched, so the caller's original "curerentAmount"
        // survives a cancel.
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    companion object
}
