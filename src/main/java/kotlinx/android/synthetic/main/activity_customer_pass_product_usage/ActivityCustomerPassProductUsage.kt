/*
 * Shortcuts to the title bar, the use text and the usage list of the pass product usage layout,
 * each looked up again on every read.
 */
package kotlinx.android.synthetic.main.activity_customer_pass_product_usage

import android.app.Activity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.title_bar: View get() = findViewById(R.id.title_bar)
val Activity.use_tv: TextView get() = findViewById(R.id.use_tv)
val Activity.usage_lv: ListView get() = findViewById(R.id.usage_lv)
