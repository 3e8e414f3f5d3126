/*
 * Shortcuts to two views of the check setting layout; title_bar is typed LinearLayout here, but
 * View in other screens' packages.
 */
package kotlinx.android.synthetic.main.activity_check_setting

import android.app.Activity
import android.widget.CheckBox
import android.widget.LinearLayout
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.auto_adjust_cb: CheckBox get() = findViewById(R.id.auto_adjust_cb)
val Activity.title_bar: LinearLayout get() = findViewById(R.id.title_bar)
