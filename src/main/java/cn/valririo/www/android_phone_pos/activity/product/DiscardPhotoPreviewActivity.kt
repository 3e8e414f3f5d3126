/*
 * Previews a discard photo under two tabs, original barcode (0) and discarded product (1), and
 * hands the chosen tab back to the caller. The starting tab and the photo paths come from intent
 * extras. selectPage updates the tab highlight and then loads the photo whose index equals the
 * tab. Retake and confirm both finish with RESULT_OK, carrying the received position and the
 * current tab, while cancel finishes without setting a result.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import com.theartofdev.edmodo.cropper.CropImageView
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

//商品报废-图片预览
class DiscardPhotoPreviewActivity : BaseActivity() {
    private var selectTab = 0 //1废弃产品；0原产品条码
    private var photos: ArrayList<String>? = null //图片集合
    /**
     * Read from the intent and returned unchanged; the photo display indexes by tab, not by this
     * value.
     */
    private var position: Int? = null

    companion object {
        const val EXTRA_POSITION = "EXTRA_POSITION"
        const val EXTRA_SELECT = "EXTRA_SELECT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discard_photo_preview)
        photos = intent.getStringArrayListExtra("SELECTED_PHOTOS")
        position = intent.getIntExtra(EXTRA_POSITION, 0)
        selectTab = intent.getIntExtra(EXTRA_SELECT, 0)
        bindClickListeners()
    }

    private fun selectPage(position: Int) {
        //选中tab栏
        updateTabs(position)
        //显示图片
        showPhoto(position)
    }

    private fun bindClickListeners() {
        //废弃商品条码
        findViewById<TextView>(ViewIds.tvDiscardBefore).setOnClickListener { selectPage(0) }
        //废弃产品
        findViewById<TextView>(ViewIds.tvDiscard).setOnClickListener { selectPage(1) }
        //重拍
        findViewById<ImageView>(ViewIds.ivChange).setOnClickListener {
            val data = Intent().apply {
                putExtra(EXTRA_POSITION, position)
                putExtra(EXTRA_SELECT, selectTab)
            }
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        //取消
        findViewById<TextView>(ViewIds.tvCancel).setOnClickListener { finish() }
        //确定
        findViewById<TextView>(ViewIds.tvConfirm).setOnClickListener {
            val data = Intent().apply {
                putExtra(EXTRA_POSITION, position)
                putExtra(EXTRA_SELECT, selectTab)
            }
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        // Runs after the listeners are set, so the initial tab from the intent is highlighted and
        // its photo shown.
        selectPage(selectTab)
    }

    private fun showPhoto(position: Int) {
        findViewById<CropImageView>(ViewIds.cropImageView).clearImage()
        findViewById<CropImageView>(ViewIds.cropImageView).setShowCropOverlay(false)
        val list = photos
        // A missing list, an out-of-range tab or an empty path falls to the else branch, which
        // shows the retake button instead of an image. Example: photos [pathA, ""] with tab 1
        // shows the retake button.
        if (list != null && list.size > 0 && position < list.size && !TextUtils.isEmpty(list[position])) {
            findViewById<ImageView>(ViewIds.ivChange).visibility =View.INVISIBLE
            findViewById<CropImageView>(ViewIds.cropImageView).visibility = View.VISIBLE
            findViewById<CropImageView>(ViewIds.cropImageView).setImageUriAsync(Uri.parse("file://${list[position]}"))
        } else {
            findViewById<ImageView>(ViewIds.ivChange).visibility =View.VISIBLE
            findViewById<CropImageView>(ViewIds.cropImageView).visibility = View.INVISIBLE
        }
    }

    private fun updateTabs(position: Int) {
        // Updating selectTab here makes later retake or confirm results report the tab chosen
        // last.
        selectTab = position
        findViewById<TextView>(ViewIds.tvDiscardBefore).isSelected = (selectTab == 0)
        findViewById<TextView>(ViewIds.tvDiscard).isSelected = (selectTab == 1)

    }
}
