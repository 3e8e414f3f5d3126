package kotlinx.android.synthetic.main.adapter_store_daily_item.view

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R

val View.datetime_ll: LinearLayout get() = findViewById(R.id.datetime_ll)
val View.download_btn: Button get() = findViewById(R.id.download_btn)
val View.list_view: ListView get() = findViewById(R.id.list_view)
val View.my_store_rl: RelativeLayout get() = findViewById(R.id.my_store_rl)
val View.start_date_tv: TextView get() = findViewById(R.id.start_date_tv)
