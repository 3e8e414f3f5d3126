/*
 * Typed shortcuts to the views of the food mode pop-up cart layout: the product list, empty state,
 * totals, remark and delay production row, and the checkout and clear controls. Each read runs
 * findViewById on the current content, so a screen with another layout, or one read before
 * setContentView, gets no usable view.
 */
package kotlinx.android.synthetic.main.activity_chinese_food_pop_shopping_car

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.cart_ll: LinearLayout get() = findViewById(R.id.cart_ll)
val Activity.checkout_btn: Button get() = findViewById(R.id.checkout_btn)
/**
 * clear_iv and clear_tv are two separate ids, so a click listener set on one does not cover the
 * other.
 */
val Activity.clear_iv: ImageView get() = findViewById(R.id.clear_iv)
val Activity.clear_tv: TextView get() = findViewById(R.id.clear_tv)
val Activity.delay_production_rl: RelativeLayout get() = findViewById(R.id.delay_production_rl)
val Activity.delay_production_tv: TextView get() = findViewById(R.id.delay_production_tv)
val Activity.empty_ll: LinearLayout get() = findViewById(R.id.empty_ll)
val Activity.product_ls: ListView get() = findViewById(R.id.product_ls)
val Activity.remark_tv: TextView get() = findViewById(R.id.remark_tv)
val Activity.standard_package_bar_amount_tv: TextView get() = findViewById(R.id.standard_package_bar_amount_tv)
val Activity.standard_package_bar_ll: LinearLayout get() = findViewById(R.id.standard_package_bar_ll)
val Activity.total_amount_desc_tv: TextView get() = findViewById(R.id.total_amount_desc_tv)
val Activity.total_amount_tv: TextView get() = findViewById(R.id.total_amount_tv)
/**
 * total_cnt_tv and total_cnt_tv2 are distinct views; setting the text of one leaves the other
 * unchanged.
 */
val Activity.total_cnt_tv: TextView get() = findViewById(R.id.total_cnt_tv)
val Activity.total_cnt_tv2: TextView get() = findViewById(R.id.total_cnt_tv2)
