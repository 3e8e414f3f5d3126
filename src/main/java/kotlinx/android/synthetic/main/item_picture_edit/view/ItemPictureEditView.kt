package kotlinx.android.synthetic.main.item_picture_edit.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.valririo.www.android_phone_pos.valririoWk.R

val View.change_bg_rl: RelativeLayout get() = findViewById(R.id.change_bg_rl)
val View.close_iv: ImageView get() = findViewById(R.id.close_iv)
val View.crop_ll: LinearLayout get() = findViewById(R.id.crop_ll)
val View.crop_view: View get() = findViewById(R.id.crop_view)
val View.ok_btn: Button get() = findViewById(R.id.ok_btn)
