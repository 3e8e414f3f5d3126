// The views of layout activity_store_selector, as Kotlin Android Extensions' synthetic properties gave them.
package kotlinx.android.synthetic.main.activity_store_selector

import android.app.Activity
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
val Activity.keyword_et: EditText get() = findViewById(R.id.keyword_et)
val Activity.store_ls: ListView get() = findViewById(R.id.store_ls)
val Activity.tv_add_remark: TextView get() = findViewById(R.id.tv_add_remark)
val Activity.tv_commit: TextView get() = findViewById(R.id.tv_commit)
