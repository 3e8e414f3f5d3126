/*
 * Shortcuts to the group project create confirm layout's list, title and project name texts, name
 * row, mdf_tv and create button, each found by id when read.
 */
package kotlinx.android.synthetic.main.activity_group_project_create_confirm

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R

/**
 * The name lv also exists in the Bluetooth setting package; importing both packages makes lv
 * ambiguous.
 */
val Activity.lv: ListView get() = findViewById(R.id.lv)
val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
val Activity.project_name_tv: TextView get() = findViewById(R.id.project_name_tv)
val Activity.project_name_title_tv: TextView get() = findViewById(R.id.project_name_title_tv)
val Activity.name_ll: LinearLayout get() = findViewById(R.id.name_ll)
val Activity.mdf_tv: TextView get() = findViewById(R.id.mdf_tv)
val Activity.create_btn: Button get() = findViewById(R.id.create_btn)
