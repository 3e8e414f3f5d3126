/*
 * Typed shortcuts to the self-order view screen: the title bar parts; the order content with the
 * table, customer info, remark and time-and-subtotal texts; the item RecyclerView; the previous
 * and next order controls with the current count; and the edit and hang buttons. Each read is a
 * new findViewById on the current content.
 */
package kotlinx.android.synthetic.main.activity_self_order_get

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.left_iv: ImageView get() = findViewById(R.id.left_iv)
val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
val Activity.right_iv: ImageView get() = findViewById(R.id.right_iv)
val Activity.ll_order_content: LinearLayout get() = findViewById(R.id.ll_order_content)
val Activity.tv_table_name: TextView get() = findViewById(R.id.tv_table_name)
val Activity.tv_customer_info: TextView get() = findViewById(R.id.tv_customer_info)
val Activity.tv_customer_remark: TextView get() = findViewById(R.id.tv_customer_remark)
val Activity.tv_datetime_and_order_subtotal: TextView get() = findViewById(R.id.tv_datetime_and_order_subtotal)
/**
 * An androidx RecyclerView; its adapter and layout manager are set by the screen, not here.
 */
val Activity.rv_order_item: RecyclerView get() = findViewById(R.id.rv_order_item)
val Activity.tv_previous_order: TextView get() = findViewById(R.id.tv_previous_order)
val Activity.tv_current_order_cnt: TextView get() = findViewById(R.id.tv_current_order_cnt)
val Activity.tv_next_order: TextView get() = findViewById(R.id.tv_next_order)
val Activity.btn_edit: Button get() = findViewById(R.id.btn_edit)
val Activity.btn_hang: Button get() = findViewById(R.id.btn_hang)
