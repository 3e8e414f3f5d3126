/*
 * Shortcuts to two views of the cash income record layout, each found anew by findViewById on
 * every read.
 */
package kotlinx.android.synthetic.main.activity_cash_income_record

import android.app.Activity
import android.widget.ImageView
import android.widget.ListView
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.left_iv: ImageView get() = findViewById(R.id.left_iv)
val Activity.record_ls: ListView get() = findViewById(R.id.record_ls)
