/*
 * Shortcuts to the crop-and-rotate layout's UCropView, its cancel and rotate icons and its save
 * button, each found by id on every read.
 */
package kotlinx.android.synthetic.main.activity_picture_crop_rotate

import cn.valririo.www.android_phone_pos.valririoWk.R

val android.app.Activity.cancel_iv: android.widget.ImageView get() = findViewById(R.id.cancel_iv)
val android.app.Activity.crop_view: com.yalantis.ucrop.UCropView get() = findViewById(R.id.crop_view)
val android.app.Activity.rotate_iv: android.widget.ImageView get() = findViewById(R.id.rotate_iv)
val android.app.Activity.save_btn: android.widget.Button get() = findViewById(R.id.save_btn)
