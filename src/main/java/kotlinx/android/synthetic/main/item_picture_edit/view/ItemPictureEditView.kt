/*
 * View properties for the two views of an item_picture_edit row, each searched for in the
 * receiver's subtree on every read.
 */
package kotlinx.android.synthetic.main.item_picture_edit.view

import android.view.View
import android.widget.ImageView
import cn.valririo.www.android_phone_pos.valririoWk.R

val View.iv_product_image: cn.valririo.www.view.CustomNetworkImageView get() = findViewById(R.id.iv_product_image)
val View.iv_product_del: ImageView get() = findViewById(R.id.iv_product_del)
