/*
 * A View property finding reason_tv among that view and its descendants.
 */
package kotlinx.android.synthetic.main.adapter_disher_gift_reason.view

import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R

val View.reason_tv: TextView get() = findViewById(R.id.reason_tv)
