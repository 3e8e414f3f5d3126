/*
 * Typed shortcuts to the Bluetooth setting layout: the title, the scan row with its progress bar
 * and text, a radio group with BLE and classic buttons, and a list. Each is found by id on every
 * read.
 */
package kotlinx.android.synthetic.main.activity_setting_ble

import android.app.Activity
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
val Activity.scan_ll: LinearLayout get() = findViewById(R.id.scan_ll)
val Activity.progress_bar: ProgressBar get() = findViewById(R.id.progress_bar)
val Activity.scan_tv: TextView get() = findViewById(R.id.scan_tv)
/**
 * ble_rb and classic_rb are looked up apart from type_rg; if they sit inside it, the group's
 * checked id is the id of one of them.
 */
val Activity.type_rg: RadioGroup get() = findViewById(R.id.type_rg)
val Activity.ble_rb: RadioButton get() = findViewById(R.id.ble_rb)
val Activity.classic_rb: RadioButton get() = findViewById(R.id.classic_rb)
val Activity.lv: ListView get() = findViewById(R.id.lv)
