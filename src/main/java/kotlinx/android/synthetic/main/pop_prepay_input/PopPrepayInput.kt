/*
 * Activity properties for three views of pop_prepay_input; title_tv repeats the one in the
 * activity_store_selector package, so importing both clashes.
 */
package kotlinx.android.synthetic.main.pop_prepay_input

import android.app.Activity
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.input_tv: TextView get() = findViewById(R.id.input_tv)
val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
val Activity.max_amount_tv: TextView get() = findViewById(R.id.max_amount_tv)
