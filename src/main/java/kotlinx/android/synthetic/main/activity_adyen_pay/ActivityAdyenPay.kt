/*
 * Typed view shortcuts for the card pay screen; each read runs findViewById again.
 */
package kotlinx.android.synthetic.main.activity_adyen_pay

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.cancel_btn: Button get() = findViewById(R.id.cancel_btn)
val Activity.msg_tv: TextView get() = findViewById(R.id.msg_tv)
