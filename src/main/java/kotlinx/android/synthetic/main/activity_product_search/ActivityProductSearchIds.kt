/*
 * Shortcuts to the product search layout's keyword field, clear and right icons, result list and
 * system keyboard row, each found again on every read.
 */
package kotlinx.android.synthetic.main.activity_product_search

import cn.valririo.www.android_phone_pos.valririoWk.R

val android.app.Activity.clear_iv: android.widget.ImageView get() = findViewById(R.id.clear_iv)
val android.app.Activity.keyword_et: android.widget.EditText get() = findViewById(R.id.keyword_et)
val android.app.Activity.list_view: android.widget.ListView get() = findViewById(R.id.list_view)
val android.app.Activity.right_iv: android.widget.ImageView get() = findViewById(R.id.right_iv)
val android.app.Activity.system_keyboard_ll: android.widget.LinearLayout get() = findViewById(R.id.system_keyboard_ll)
