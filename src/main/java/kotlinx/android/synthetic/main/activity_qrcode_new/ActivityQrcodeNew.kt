/*
 * Shortcuts to the QR screen's rim FrameLayout, its title and hint texts, and two image views;
 * each read looks the view up by id.
 */
package kotlinx.android.synthetic.main.activity_qrcode_new

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.rim: FrameLayout get() = findViewById(R.id.rim)
val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
val Activity.hint_tv: TextView get() = findViewById(R.id.hint_tv)
val Activity.right_iv: ImageView get() = findViewById(R.id.right_iv)
val Activity.img_btn: ImageView get() = findViewById(R.id.img_btn)
