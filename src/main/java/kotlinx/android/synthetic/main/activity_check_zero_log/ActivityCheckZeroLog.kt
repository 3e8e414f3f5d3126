/*
 * Shortcuts to the check zero log layout's list, select-all row and recovery button; each read
 * repeats the findViewById search, so keep a local in loops.
 */
package kotlinx.android.synthetic.main.activity_check_zero_log

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.check_zero_log_lv: ListView get() = findViewById(R.id.check_zero_log_lv)
val Activity.select_all_ll: LinearLayout get() = findViewById(R.id.select_all_ll)
val Activity.recovery_btn: Button get() = findViewById(R.id.recovery_btn)
