/*
 * Lets the user set a gift quantity for a product against its ordered quantity and returns both to
 * the caller. The caller must pass a Product extra "product" and a BigDecimal extra
 * "INTENT_GIFT_QTY"; if either is missing, onCreate throws. The text of gift_qty_tv is the working
 * value: the number keyboard and the minus and plus icons all write to it, and readGiftQtyInput
 * parses it back into giftQty before each check. A TextWatcher shows a hint while the typed gift
 * exceeds the order quantity.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import logging.Logger
import java.math.BigDecimal

class PopProductGiftNewActivity : PopBaseActivity() {
    private lateinit var keyboardFragment: NumberKeyboardFragment
    /**
     * Taken from the incoming product's qty and never edited on this screen; it is the upper limit
     * for the gift.
     */
    private var orderQty = BigDecimal.ZERO

    private var giftQty = BigDecimal.ZERO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_gift_product)

        val product = intent.getSerializableExtra("product") as Product?
        orderQty = product!!.qty
        giftQty = intent.getSerializableExtra("INTENT_GIFT_QTY") as BigDecimal

        findViewById<TextView>(R.id.order_qty_tv).text = getString(R.string.order_qty, NumberUtil2.formatDecimal(orderQty))
        findViewById<TextView>(R.id.gift_qty_tv).text = NumberUtil2.formatDecimal(giftQty)

        keyboardFragment = NumberKeyboardFragment.getInstance()
        keyboardFragment.setInputView(findViewById(R.id.gift_qty_tv))
        keyboardFragment.setInputType(1)
        addFragment(keyboardFragment, R.id.keyboard_fl, false)

        keyboardFragment.setConfirmListener {
            readGiftQtyInput()

            // Checks run in this order: a gift above the order is rejected first, then either
            // value at or above MAX_QTY. For example, order 3 with gift 4 shows
            // gift_qty_error_hint, while order 3 with gift 3 passes.
            if (orderQty < giftQty) {
                showToast(R.string.gift_qty_error_hint)
            } else if (orderQty >= NumberUtil2.MAX_QTY || giftQty >= NumberUtil2.MAX_QTY) {
                showToast(R.string.sale_qty_too_large)
            } else {
                val intent = Intent()

                // Writes back the same order quantity read in onCreate, so only the gift quantity
                // can differ in the result.
                product.setQty(orderQty)
                intent.putExtra("product", product)
                intent.putExtra("INTENT_GIFT_QTY", giftQty)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        findViewById<AppCompatImageView>(R.id.gift_subtract_iv).setOnClickListener {
            readGiftQtyInput()
            // A value of 1 or less goes to 0, so 0.5 becomes 0 rather than -0.5. Only the text
            // changes here; giftQty is refreshed on the next read.
            val result = if (giftQty <= BigDecimal.ONE) {
                BigDecimal.ZERO
            } else {
                giftQty.subtract(BigDecimal.ONE)
            }
            findViewById<TextView>(R.id.gift_qty_tv).text = NumberUtil2.formatDecimal(result)
        }

        findViewById<AppCompatImageView>(R.id.gift_add_iv).setOnClickListener {
            readGiftQtyInput()

            // The increment is allowed only when the result stays strictly below MAX_QTY.
            if ((giftQty + BigDecimal.ONE) < NumberUtil2.MAX_QTY) {
                val result = giftQty + BigDecimal.ONE
                findViewById<TextView>(R.id.gift_qty_tv).text = NumberUtil2.formatDecimal(result)
            } else {
                showToast(R.string.sale_qty_too_large)
            }
        }

        findViewById<TextView>(R.id.gift_qty_tv).setOnClickListener {
            keyboardFragment.setInputView(findViewById(R.id.gift_qty_tv))
        }

        findViewById<TextView>(R.id.gift_qty_tv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                updateQtyHint()
            }
        })
    }

    /**
     * Empty text or a lone "." counts as 0, and a leading dot gets a 0 prefix (".5" becomes
     * "0.5"). Text that cannot be parsed shows input_error and falls back to 0.
     */
    private fun readGiftQtyInput() {
        val qtyStr = findViewById<TextView>(R.id.gift_qty_tv).text.toString()
        if (qtyStr == "" || qtyStr == ".") {
            giftQty = BigDecimal.ZERO
        } else {
            var formatStr = qtyStr
            if (qtyStr.startsWith(".")) {
                formatStr = "0$qtyStr"
            }

            try {
                giftQty = BigDecimal(formatStr)
            } catch (e: Exception) {
                Logger.error(e)
                showToast(R.string.input_error)
                giftQty = BigDecimal.ZERO
            }
        }
    }

    /**
     * Uses NumberUtil2.parseDecimal instead of readGiftQtyInput, so typing neither changes giftQty
     * nor shows error toasts.
     */
    private fun updateQtyHint() {
        val giftQtyText = findViewById<TextView>(R.id.gift_qty_tv).text.toString()
        val inputGiftQty = NumberUtil2.parseDecimal(giftQtyText)
        if (orderQty < inputGiftQty) {
            findViewById<TextView>(R.id.gift_qty_hint_tv).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.gift_qty_hint_tv).visibility = View.GONE
        }
    }

    companion object
}
