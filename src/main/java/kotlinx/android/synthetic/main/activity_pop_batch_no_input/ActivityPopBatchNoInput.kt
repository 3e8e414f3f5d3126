/*
 * Typed shortcuts to the batch number input pop-up: the input field with its scan icon, the add
 * button, the list with its empty view, and the title and close controls. Each is a fresh
 * findViewById on read and is valid only for that layout after setContentView.
 */
package kotlinx.android.synthetic.main.activity_pop_batch_no_input

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.view.EmptyView
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.add_btn: Button get() = findViewById(R.id.add_btn)
val Activity.batch_no_tv: TextView get() = findViewById(R.id.batch_no_tv)
/**
 * close_ib and close_iv are two ids of different types; code must use the one that the layout in
 * use holds.
 */
val Activity.close_ib: ImageButton get() = findViewById(R.id.close_ib)
val Activity.close_iv: ImageView get() = findViewById(R.id.close_iv)
val Activity.empty_v: EmptyView get() = findViewById(R.id.empty_v)
val Activity.input_et: EditText get() = findViewById(R.id.input_et)
val Activity.left_iv: ImageView get() = findViewById(R.id.left_iv)
val Activity.list_view: ListView get() = findViewById(R.id.list_view)
val Activity.ok_tv: TextView get() = findViewById(R.id.ok_tv)
val Activity.scan_iv: ImageView get() = findViewById(R.id.scan_iv)
val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
