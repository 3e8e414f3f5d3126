/*
 * View properties for six views of the adapter_store_daily_item layout. Each searches the receiver
 * and its descendants, so call them on the inflated row, and each read repeats the lookup.
 */
package kotlinx.android.synthetic.main.adapter_store_daily_item.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ImageView
import android.widget.FrameLayout
import cn.valririo.www.android_phone_pos.valririoWk.R

val View.ext_ll: LinearLayout get() = findViewById(R.id.ext_ll)
val View.desc_tv: TextView get() = findViewById(R.id.desc_tv)
val View.name_tv: TextView get() = findViewById(R.id.name_tv)
val View.question_mark_iv: ImageView get() = findViewById(R.id.question_mark_iv)
val View.info_tv: TextView get() = findViewById(R.id.info_tv)
val View.top_ext_fl: FrameLayout get() = findViewById(R.id.top_ext_fl)
