/*
 * Shortcut to the flow-out log list, found by id on each read.
 */
package kotlinx.android.synthetic.main.activity_flow_out_log

import cn.valririo.www.android_phone_pos.valririoWk.R

val android.app.Activity.log_lv: android.widget.ListView get() = findViewById(R.id.log_lv)
