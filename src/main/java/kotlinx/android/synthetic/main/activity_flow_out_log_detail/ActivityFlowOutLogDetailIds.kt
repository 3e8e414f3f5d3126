/*
 * Typed shortcuts to the flow-out log detail layout: cashier, store, creation time, remark, print
 * text and product list. Each is found by id on every read, after setContentView.
 */
package kotlinx.android.synthetic.main.activity_flow_out_log_detail

import cn.valririo.www.android_phone_pos.valririoWk.R

val android.app.Activity.cashier_tv: android.widget.TextView get() = findViewById(R.id.cashier_tv)
val android.app.Activity.create_date_time_tv: android.widget.TextView get() = findViewById(R.id.create_date_time_tv)
val android.app.Activity.print_tv: android.widget.TextView get() = findViewById(R.id.print_tv)
val android.app.Activity.product_lv: android.widget.ListView get() = findViewById(R.id.product_lv)
val android.app.Activity.remark_tv: android.widget.TextView get() = findViewById(R.id.remark_tv)
val android.app.Activity.store_tv: android.widget.TextView get() = findViewById(R.id.store_tv)
