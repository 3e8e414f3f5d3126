/*
 * Shows a popup where the user enters a quantity on a number keyboard fragment and returns it to
 * the calling screen. onCreate reads the "quantity", "title", "action" and "type" extras and fills
 * the display. For action 1 it switches to a stepper view (num_tv2) with subtract and add buttons
 * and a kitchen receipt checkbox. The keyboard writes into whichever view is active and reports to
 * handleConfirm, which parses that view, checks the value against the incoming quantity and
 * finishes with RESULT_OK; the close button finishes with RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ResIds
import cn.valririo.www.util.NumberUtil2
import app.navigation.ResourceUtil

import java.math.BigDecimal

import me.grantland.widget.AutofitTextView

import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

class PopQuantityInputActivity : EvvoVelPopBaseActivity() {
    /**
     * Incoming value, used as the starting text and as the upper bound in handleAdd and
     * handleConfirm; it is null when the extra is missing or is not a BigDecimal.
     */
    private var quantity: BigDecimal? = null
    private lateinit var keyboardFragment: NumberKeyboardFragment

    private fun handleSubtract(view: View) {
        // Non-integer text such as "1.5" parses to null, so the button then does nothing.
        val tv2Qty = findViewById<AppCompatTextView>(ViewIds.num_tv2).text.toString().toIntOrNull()
        // Stops at zero: 1 steps down to 0, and 0 stays 0.
        if (tv2Qty != null && tv2Qty >= 1) {
            findViewById<AppCompatTextView>(ViewIds.num_tv2).text = (tv2Qty - 1).toString()
        }
    }

    private fun handleAdd(view: View) {
        val tv2Qty = findViewById<AppCompatTextView>(ViewIds.num_tv2).text.toString().toIntOrNull()
        // The bound is the incoming quantity truncated to Int, so with quantity 3.5 the stepper
        // stops at 3; this requires the quantity extra to be present.
        if (tv2Qty != null && tv2Qty < quantity!!.toInt()) {
            findViewById<AppCompatTextView>(ViewIds.num_tv2).text = (tv2Qty + 1).toString()
        }
    }

    private fun handleConfirm(action: Int, title: String?, result: String?) {
        // Only an "OK" result confirms; any other keyboard result leaves the popup open.
        if (result != "OK") return

        // Action 1 reads the stepper view, where empty text counts as zero; every other action
        // reads num_tv.
        val num: BigDecimal = if (action == 1) {
            if (findViewById<AppCompatTextView>(ViewIds.num_tv2).length() > 0) {
                NumberUtil2.parseDecimal(findViewById<AppCompatTextView>(ViewIds.num_tv2).text.toString())
            } else {
                BigDecimal.ZERO
            }
        } else {
            NumberUtil2.parseDecimal(findViewById<TextView>(ViewIds.num_tv).text.toString())
        }

        val maxQuantity = quantity
        // The bound check is skipped for the standard package setting title and when no quantity
        // was passed. For example, with quantity 2, an entry of 3 and action 2, the turn-dish
        // error shows and the popup stays open.
        if (getString(R.string.standard_package_setting) != title && maxQuantity != null && num > maxQuantity) {
            val errorRes = when (action) {
                1 -> R.string.quantity_of_refund_dish_error
                2 -> R.string.quantity_of_turn_dish_error
                else -> R.string.qty_error
            }
            showToast(errorRes)
            return
        }

        // isPrint is read from the checkbox for every action, not only for action 1.
        val intent = Intent().apply {
            putExtra("quantity", num)
            putExtra("action", action)
            putExtra("isPrint", findViewById<CheckBox>(ViewIds.print_return_kitchen_receipt_cb).isChecked)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun handleClose(view: View?) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_num_input)

        quantity = intent.getSerializableExtra("quantity") as? BigDecimal
        val title = intent.getStringExtra("title")
        val action = intent.getIntExtra("action", 0)
        val keyboardMode = intent.getIntExtra("type", 0)

        findViewById<AutofitTextView>(ViewIds.name_tv).text = title
        if (getString(R.string.standard_package_setting) == title) {
            // For the standard package setting title, num_tv accepts at most seven characters.
            val filterArr = arrayOf<InputFilter>(InputFilter.LengthFilter(7))
            findViewById<TextView>(ViewIds.num_tv).filters = filterArr
        }
        findViewById<TextView>(ViewIds.num_tv).text = NumberUtil2.formatDecimal(quantity)

        // Refund mode: stepper input plus the kitchen receipt option
        if (action == 1) {
            findViewById<LinearLayout>(ViewIds.ll_is_print).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.ll_num_tv).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.ll_num).visibility = View.VISIBLE

            findViewById<AppCompatTextView>(ViewIds.num_tv2).text = NumberUtil2.formatDecimal(quantity)
            val productName = intent.getStringExtra("product_name")
            val isServeOfFood = intent.getBooleanExtra("is_serve_of_food", false)

            findViewById<TextView>(ViewIds.product_name_tv).text = productName
            // A dish already served defaults to no kitchen receipt and a gray badge; an unserved
            // dish defaults to printing and a red badge.
            if (isServeOfFood) {
                findViewById<TextView>(ViewIds.dishes_status).text = getString(R.string.kitchenServed)
                findViewById<CheckBox>(ViewIds.print_return_kitchen_receipt_cb).isChecked = false
                findViewById<TextView>(ViewIds.dishes_status).setTextColor(ResourceUtil.getColor(R.color.__picker_black_40))
                findViewById<TextView>(ViewIds.dishes_status).setBackgroundResource(R.drawable.bg_gray08_corner40)
            } else {
                findViewById<TextView>(ViewIds.dishes_status).text = getString(R.string.kitchenNotServing)
                findViewById<CheckBox>(ViewIds.print_return_kitchen_receipt_cb).isChecked = true
                findViewById<TextView>(ViewIds.dishes_status).setTextColor(ResourceUtil.getColor(R.color.color_FF113312))
                findViewById<TextView>(ViewIds.dishes_status).setBackgroundResource(R.drawable.bg_red_corner40)
            }

            findViewById<AppCompatImageButton>(ViewIds.subtract_ib).setOnClickListener { view ->
                handleSubtract(view)
            }
            findViewById<AppCompatImageButton>(ViewIds.add_ib).setOnClickListener { view ->
                handleAdd(view)
            }
        }

        // When the "type" extra is 1, the keyboard allows three decimal digits.
        keyboardFragment = NumberKeyboardFragment.getInstance().apply {
            setInputType(1)
            setDisplayMode(0)
            if (keyboardMode == 1) {
                setDecimalDigits(3)
            }
        }
        addFragment(keyboardFragment, ResIds.keyboard_fl, false)
        // The keyboard edits the same view that handleConfirm later parses for this action.
        keyboardFragment.setInputView(if (action == 1) findViewById<AppCompatTextView>(ViewIds.num_tv2) else findViewById<TextView>(ViewIds.num_tv))
        keyboardFragment.setInputListener { result -> handleConfirm(action, title, result) }

        findViewById<ImageButton>(ViewIds.close_ib).setOnClickListener(View.OnClickListener { view ->
            handleClose(view)
        })
    }

    companion object
}
