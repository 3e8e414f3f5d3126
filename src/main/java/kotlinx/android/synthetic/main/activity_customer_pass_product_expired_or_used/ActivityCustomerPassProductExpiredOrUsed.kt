/*
 * Shortcuts to the title bar and the pass product list; title_bar is a plain View here, so
 * LinearLayout calls on it need a cast.
 */
package kotlinx.android.synthetic.main.activity_customer_pass_product_expired_or_used

import android.app.Activity
import android.view.View
import android.widget.ListView
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.title_bar: View get() = findViewById(R.id.title_bar)
val Activity.pass_product_lv: ListView get() = findViewById(R.id.pass_product_lv)
