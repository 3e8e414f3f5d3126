/*
 * Typed properties on an Activity for five views of the activity_store_daily layout. Each read
 * calls findViewById again, with no caching, and finds the view only while that layout is the
 * activity's content.
 */
package kotlinx.android.synthetic.main.activity_store_daily

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.datetime_ll: LinearLayout get() = findViewById(R.id.datetime_ll)
val Activity.download_btn: Button get() = findViewById(R.id.download_btn)
val Activity.list_view: ListView get() = findViewById(R.id.list_view)
val Activity.my_store_rl: RelativeLayout get() = findViewById(R.id.my_store_rl)
val Activity.start_date_tv: TextView get() = findViewById(R.id.start_date_tv)
