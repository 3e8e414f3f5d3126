/*
 * Activity properties for two views of dialog_people_cnt_input; the lookup runs over the
 * activity's own content view.
 */
package kotlinx.android.synthetic.main.dialog_people_cnt_input

import android.app.Activity
import android.widget.ImageButton
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.people_cnt_tv: TextView get() = findViewById(R.id.people_cnt_tv)
val Activity.close_ib: ImageButton get() = findViewById(R.id.close_ib)
