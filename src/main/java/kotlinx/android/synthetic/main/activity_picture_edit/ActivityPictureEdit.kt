/*
 * Shortcuts to the picture edit layout's crop view and crop row, the background change row, the
 * close icon, the OK button and the RecyclerView. As in the crop-and-rotate shortcuts, crop_view
 * is a UCropView found by findViewById on every read.
 */
package kotlinx.android.synthetic.main.activity_picture_edit

import android.app.Activity
import android.view.View
import com.yalantis.ucrop.UCropView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.change_bg_rl: RelativeLayout get() = findViewById(R.id.change_bg_rl)
val Activity.close_iv: ImageView get() = findViewById(R.id.close_iv)
val Activity.crop_ll: LinearLayout get() = findViewById(R.id.crop_ll)
val Activity.crop_view: UCropView get() = findViewById(R.id.crop_view)
val Activity.ok_btn: Button get() = findViewById(R.id.ok_btn)
val Activity.recyclerview: RecyclerView get() = findViewById(R.id.recyclerview)
