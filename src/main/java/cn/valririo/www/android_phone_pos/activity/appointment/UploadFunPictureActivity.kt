/*
 * Shows a product's name and attribute tags, with a strip of up to maxCount local photo thumbnails
 * and an add tile, and returns the edited photo selection to the caller. selectedPhotos and
 * selectedPhotoIds are parallel lists: every change (delete, picker result, bus reorder) updates
 * both at the same index and then calls refreshPictures, which rebuilds the whole strip. onCreate
 * seeds the lists and limit from the launching intent. The add tile opens PhotoPickerActivity with
 * request code 79, and onActivityResult replaces both lists with its output. Back key and
 * title-left click both finish with the current lists as an OK result.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.ImageSelectedEvent
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.CustomNetworkImageView as NetworkImageView
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_upload_fun_picture.*
import java.math.BigDecimal

class UploadFunPictureActivity : BaseActivity() {

    companion object

    /**
     * Set once in onCreate from the "product" serializable extra; lateinit, so nothing may read it
     * earlier.
     */
    private lateinit var product: Product
    /**
     * Paths of the chosen images, index-aligned with selectedPhotoIds; refreshPictures and the
     * delete listener dereference both with !!, so they must be non-null before it runs.
     */
    private var selectedPhotos: ArrayList<String>? = null
    private var selectedPhotoIds: ArrayList<Int>? = null
    /**
     * Overwritten in onCreate by the MAX_COUNT extra, which falls back to 9 when absent.
     */
    private var maxCount = 4

    private fun addRemarkTag(tag: String) {
        // Passing attrs_pl as parent with attachToRoot false gives the tag the parent's layout
        // params without adding it; addView then appends it in call order.
        val tagView = layoutInflater.inflate(
            R.layout.cart_tag_tv,
            attrs_pl,
            false
        ) as LinearLayout
        tagView.findViewById<TextView>(R.id.remark_tv).text = tag
        attrs_pl.addView(tagView)
    }

    private fun refreshPictures() {
        picture_mdf_ll.removeAllViews()
        var index = 0
        if (selectedPhotos!!.isNotEmpty()) {
            for (url in selectedPhotos!!) {
                // Captured per iteration so each delete listener removes its own position, while
                // index keeps advancing for the next item.
                val currentIndex = index
                val itemView = LayoutInflater.from(this).inflate(R.layout.item_upload_picture_new, null, false)
                val netIv: NetworkImageView = itemView.findViewById(R.id.iv_product_image)
                val deleteIv: ImageView = itemView.findViewById(R.id.iv_product_del)

                val opt: BitmapFactory.Options = BitmapFactory.Options()
                // Decodes at a quarter of width and height (a sixteenth of the pixels) to keep
                // thumbnails small in memory.
                opt.inSampleSize = 4
                netIv.setLocalImage(true)
                netIv.setImageBitmap(BitmapFactory.decodeFile(url, opt))

                deleteIv.setOnClickListener {
                    // Both lists drop the same position so paths and ids stay paired; the rebuild
                    // then gives the remaining items fresh indices.
                    selectedPhotos!!.removeAt(currentIndex)
                    selectedPhotoIds!!.removeAt(currentIndex)
                    refreshPictures()
                }

                picture_mdf_ll.addView(itemView)
                index++
            }
        }

        // The add tile appears only below the limit; with maxCount 4 and four photos there is no
        // tile, and deleting one brings it back.
        if (index < maxCount) {
            val itemView = LayoutInflater.from(this).inflate(R.layout.item_photo_add_new, null, false)
            picture_mdf_ll.addView(itemView)

            val llPhotoAdd: FrameLayout = itemView.findViewById(R.id.fl_photo_add)
            val tvPhotoAdd: TextView = itemView.findViewById(R.id.tv_photo_add)
            if (index > 0) {
                // With two photos and maxCount 4 the tile reads "2/4"; with none it shows the
                // add-image string.
                tvPhotoAdd.text = "$index/$maxCount"
            } else {
                tvPhotoAdd.text = getString(R.string.product_add_image)
            }

            llPhotoAdd.setOnClickListener {
                val intent = Intent(baseActivity, PhotoPickerActivity::class.java)
                intent.putExtra("column", 4)
                intent.putExtra("MAX_COUNT", maxCount)
                intent.putExtra("SHOW_CAMERA", true)
                intent.putExtra("SHOW_GIF", true)
                // The current selection is handed to the picker, and its answer comes back through
                // onActivityResult under request code 79.
                intent.putExtra("SELECTED_PHOTOS", selectedPhotos)
                intent.putExtra("SELECTED_PHOTO_IDS", selectedPhotoIds)

                startActivityForResult(intent, 79)
            }
        }
    }

    private fun showProductAttributes(product: Product) {
        attrs_pl.removeAllViews()

        // Tags appear in this order: product number, attribute1, attribute2, then one price tag
        // per entry in product.tags.
        if (StringUtil.hasText(product.productSn)) {
            addRemarkTag(product.productSn)
        }

        val attribute1 = product.sdkProduct.attribute1
        val attribute2 = product.sdkProduct.attribute2
        // Values equal to "y" or "n" in any case are skipped; only other non-empty text becomes a
        // tag.
        if (attribute1 != null && attribute1.isNotEmpty()
            && !attribute1.equals("y", true)
            && !attribute1.equals("n", true)
        ) {
            addRemarkTag(attribute1)
        }
        if (attribute2 != null && attribute2.isNotEmpty()
            && !attribute2.equals("y", true)
            && !attribute2.equals("n", true)
        ) {
            addRemarkTag(attribute2)
        }
        val tags = product.tags
        if (ListUtil.isNotEmpty(tags)) {
            for (attribute in tags) {
                val tagStringBuilder = StringBuilder(20)
                val productMoney: BigDecimal = NumberUtil2.parseDecimal(attribute.attributeValue)
                val originalProductMoney: BigDecimal = NumberUtil2.parseDecimal(attribute.originalAttributeValue)
                // Each tag is the name, then the formatted original price in parentheses, followed
                // by the delta: a positive delta gets an explicit '+', a negative one is appended
                // as formatted, and zero adds nothing. Example: value 12 over original 10 gives
                // name, "(", 10, "+", 2, ")".
                val deltaMoney: BigDecimal = productMoney.subtract(originalProductMoney)
                val deltaAmtBuilder = StringBuilder(32)
                deltaAmtBuilder.apply {
                    append("(")
                    append(NumberUtil2.format(originalProductMoney))
                    if (deltaMoney.compareTo(BigDecimal.ZERO) < 0) {
                        append(NumberUtil2.format(deltaMoney))
                    } else if (deltaMoney.compareTo(BigDecimal.ZERO) > 0) {
                        append('+')
                        append(NumberUtil2.format(deltaMoney))
                    }
                    append(")")
                }
                tagStringBuilder.append(attribute.attributeName).append(deltaAmtBuilder).toString().apply {
                    addRemarkTag(this)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or data-less returns leave both lists untouched.
        if (requestCode == 79 && resultCode == RESULT_OK && data != null) {
            // Both lists are replaced wholesale by the picker's result, not merged.
            selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS")
            selectedPhotoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS")

            refreshPictures()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops before inflating the layout when the base class has aborted creation.
        if (createAborted) {
            return
        }
        setContentView(R.layout.activity_upload_fun_picture)
        initView()

        product = intent.getSerializableExtra("product") as Product

        selectedPhotos = intent.getStringArrayListExtra("SELECTED_PHOTOS")
        selectedPhotoIds = intent.getIntegerArrayListExtra("SELECTED_PHOTO_IDS")
        // The limit travels into the picker and decides when the add tile disappears.
        maxCount = intent.getIntExtra("MAX_COUNT", 9)
        name_tv.text = product.sdkProduct.name
        showProductAttributes(product)

        refreshPictures()
    }

    @Subscribe
    fun onImageGot(event: ImageSelectedEvent) {
        // Only type 2 events change the lists; other types are ignored.
        if (event.type == 2) {
            // The replaced photo moves to the front of the list
            val removeIndex: Int = event.index
            val removeUrl: String = event.path
            val removePhotoId: Int = event.photoId
            // The entry at event.index is dropped and event.path with event.photoId is inserted at
            // position 0, so the size is unchanged. Example: [a, b, c] with index 1 and path p
            // becomes [p, a, c].
            selectedPhotos!!.removeAt(removeIndex)
            val newSelectedPhotos = ArrayList<String>()
            newSelectedPhotos.add(0, removeUrl)
            newSelectedPhotos.addAll(selectedPhotos!!)
            selectedPhotos = newSelectedPhotos

            selectedPhotoIds!!.removeAt(removeIndex)
            val newSelectedPhotoIds = ArrayList<Int>()
            newSelectedPhotoIds.add(0, removePhotoId)
            newSelectedPhotoIds.addAll(selectedPhotoIds!!)
            selectedPhotoIds = newSelectedPhotoIds

            refreshPictures()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key goes through the same path as the title button, so the selection is
        // returned instead of being discarded.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick(null)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onTitleLeftClick(v: View?) {
        val resultIntent: Intent = Intent()
        // The result is always OK and carries the lists even when nothing was changed.
        resultIntent.putExtra("SELECTED_PHOTOS", selectedPhotos)
        resultIntent.putExtra("SELECTED_PHOTO_IDS", selectedPhotoIds)
        setResult(RESULT_OK, resultIntent)
        finish()
    }
}
