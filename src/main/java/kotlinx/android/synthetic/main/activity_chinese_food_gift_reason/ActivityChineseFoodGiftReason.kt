/*
 * Typed shortcuts to the gift reason screen's views. Each is found by id on every read, and only
 * after the layout is set as the screen's content.
 */
package kotlinx.android.synthetic.main.activity_chinese_food_gift_reason

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.reason_et: EditText get() = findViewById(R.id.reason_et)
val Activity.et_statistic_tv: TextView get() = findViewById(R.id.et_statistic_tv)
val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
val Activity.ok_btn: Button get() = findViewById(R.id.ok_btn)
val Activity.reason_pl: LinearLayout get() = findViewById(R.id.reason_pl)
