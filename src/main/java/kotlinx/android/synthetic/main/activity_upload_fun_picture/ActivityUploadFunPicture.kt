/*
 * Activity properties for three views of the activity_upload_fun_picture layout; every read
 * repeats the findViewById lookup over the activity's current content.
 */
package kotlinx.android.synthetic.main.activity_upload_fun_picture

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.attrs_pl: LinearLayout get() = findViewById(R.id.attrs_pl)
val Activity.picture_mdf_ll: LinearLayout get() = findViewById(R.id.picture_mdf_ll)
val Activity.name_tv: TextView get() = findViewById(R.id.name_tv)
