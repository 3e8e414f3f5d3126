/*
 * A popup listing the operations that can be applied to a dish, which reports the chosen one back
 * to the screen that opened it. Intent extras decide which options appear: edit is shown only on
 * request, turn and refund are hidden only on request, and the gift option appears with a label
 * picked by the gift type. Choosing an option returns RESULT_OK with an integer code in
 * "arg_operation", while the cancel button or the background returns RESULT_CANCELED with no data.
 * Views are reached through getCachedView, which caches findViewById results in viewCache.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ResIds
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

class EvvoVelPopDishesOperationActivity : EvvoVelPopBaseActivity(), View.OnClickListener {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Defaults here match the extra defaults read in onCreate.
     */
    private var showEdit = false
    private var showTurnDishes = true
    private var showRefundDishes = true
    /**
     * 0 hides the gift option; 1 labels it as gifting; any other positive value labels it as
     * cancelling a gift.
     */
    private var giftType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chinese_food_pop_dishes_operation)

        showEdit = intent.getBooleanExtra("arg_show_edit", false)
        showTurnDishes = intent.getBooleanExtra("arg_show_turn_dishes", true)
        showRefundDishes = intent.getBooleanExtra("arg_show_refund_dishes", true)
        // Missing extras fall back to defaults: edit hidden, turn and refund shown, gift hidden.
        giftType = intent.getIntExtra("arg_gift_type_dishes", 0)

        (getCachedView(ViewIds.parent_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(ViewIds.dishes_call_tv) as TextView).setOnClickListener(this)
        (getCachedView(ViewIds.dishes_delay_call_tv) as TextView).setOnClickListener(this)
        (getCachedView(ViewIds.dishes_urge_tv) as TextView).setOnClickListener(this)
        (getCachedView(ViewIds.dishes_serving_tv) as TextView).setOnClickListener(this)
        (getCachedView(ViewIds.dishes_refund_tv) as TextView).setOnClickListener(this)
        (getCachedView(ViewIds.dishes_turn_tv) as TextView).setOnClickListener(this)
        (getCachedView(ViewIds.cancel_btn) as TextView).setOnClickListener(this)
        (getCachedView(ViewIds.dishes_edit_tv) as TextView).setOnClickListener(this)
        (getCachedView(ViewIds.dishes_gift_tv) as TextView).setOnClickListener(this)

        if (showEdit) {
            (getCachedView(ViewIds.dishes_edit_tv) as TextView).visibility = View.VISIBLE
            // The !! makes onCreate throw if the layout lacks this divider; each option is shown
            // or hidden together with its divider.
            getCachedView(ViewIds.dishes_edit_dv)!!.visibility = View.VISIBLE
        }

        if (!showTurnDishes) {
            getCachedView(ViewIds.dishes_turn_dv)!!.visibility = View.GONE
            (getCachedView(ViewIds.dishes_turn_tv) as TextView).visibility = View.GONE
        }

        if (!showRefundDishes) {
            getCachedView(ViewIds.dishes_refund_dv)!!.visibility = View.GONE
            (getCachedView(ViewIds.dishes_refund_tv) as TextView).visibility = View.GONE
        }

        // For example, giftType 2 shows the option with the cancel_gift_dish label, while giftType
        // 1 uses gift_dish.
        if (giftType > 0) {
            getCachedView(ViewIds.dishes_gift_dv)!!.visibility = View.VISIBLE
            (getCachedView(ViewIds.dishes_gift_tv) as TextView).visibility = View.VISIBLE

            (getCachedView(ViewIds.dishes_gift_tv) as TextView).text = getString(
                if (giftType == 1) {
                    R.string.gift_dish
                } else {
                    R.string.cancel_gift_dish
                }
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ResIds.dishes_call_tv -> {
                val intent = Intent()
                // The operation codes are call 0, delay call 1, urge 2, serving 3, refund 4, turn
                // 5, edit 6 and gift 7; the caller reads them back from "arg_operation".
                intent.putExtra("arg_operation", 0)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            ResIds.dishes_delay_call_tv -> {
                val intent = Intent()
                intent.putExtra("arg_operation", 1)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            ResIds.dishes_urge_tv -> {
                val intent = Intent()
                intent.putExtra("arg_operation", 2)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            ResIds.dishes_serving_tv -> {
                val intent = Intent()
                intent.putExtra("arg_operation", 3)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            ResIds.dishes_refund_tv -> {
                val intent = Intent()
                intent.putExtra("arg_operation", 4)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            ResIds.dishes_turn_tv -> {
                val intent = Intent()
                intent.putExtra("arg_operation", 5)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            // No result intent is attached here, so the caller receives a canceled result without
            // data.
            ResIds.cancel_btn, ResIds.parent_ll -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            ResIds.dishes_edit_tv -> {
                val intent = Intent()
                intent.putExtra("arg_operation", 6)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            // Code 7 is returned for both gift labels; the caller must know which gift type it
            // passed in to read it.
            ResIds.dishes_gift_tv -> {
                val intent = Intent()
                intent.putExtra("arg_operation", 7)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Returns the cached view, or looks it up and stores it when found; missing views are not
     * cached and are looked up again on each call.
     */
    fun getCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    companion object
}
