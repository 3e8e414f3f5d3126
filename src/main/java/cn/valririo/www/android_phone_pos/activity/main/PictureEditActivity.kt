/*
 * Edits a list of photo paths passed in as "SELECTED_PHOTOS": a horizontal strip shows thumbnails,
 * and the one at currentIndex is highlighted and shown in a locked square crop view. The crop
 * button opens the crop/rotate screen, and the "PATH" it returns replaces the current entry. The
 * background button either crops the current image down or sends it to a segmentation service,
 * whose output also replaces the entry. photos and currentIndex are shared by the adapter, the
 * view holders, network and crop callbacks and onActivityResult; each change to them is followed
 * by an adapter notification and, where the shown image changes, a reload of the crop view. OK
 * returns the edited list.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api2.ApiConfig
import api2.ApiRequest
import callback.CropResultCallback
import app.navigation.ActivityNavigator
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.FileUtil
import cn.valririo.www.util.FileUtils
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.vo.SdkImageSegmentation
import kotlinx.android.synthetic.main.activity_picture_edit.*
import kotlinx.android.synthetic.main.item_picture_edit.view.*
import java.io.File

class PictureEditActivity : BaseActivity() {

    /**
     * Paths in adapter order; entries are replaced in place as edits finish, and removed by the
     * thumbnail delete button.
     */
    private lateinit var photos: ArrayList<String>

    /**
     * Index into photos of the image in the crop view and of the activated thumbnail.
     */
    private var currentIndex: Int = 0

    /**
     * Rotation, scaling and gestures are all turned off, so the user cannot move the image and any
     * crop uses its initial square fit.
     */
    private fun setupCropView(path: String) {
        crop_view.resetCropImageView()
        crop_view.cropImageView.setTargetAspectRatio(1f)
        crop_view.cropImageView.setRotateEnabled(false)
        crop_view.cropImageView.setScaleEnabled(false)
        crop_view.cropImageView.setGestureEnabled(false)
        setCropSource(path)
    }

    /**
     * Sends the current photo as Base64 with return_format "white". On success the returned Base64
     * image is written to a new file in the image directory, and that file's absolute path
     * replaces the current entry. An unsuccessful response shows its error messages, a request
     * error shows a generic failure toast, and photos is left unchanged in both cases.
     */
    private fun uploadForSegmentation() {
        showLoading()
        ApiRequest(ApiConfig.baseUrl + "api/v1/image_segmentation", HashMap<String, String>().apply {
            put("return_format", "white")
            put("image", ImagePathUtil.image2Base64(photos[currentIndex]))
        }, SdkImageSegmentation::class.java, "").setSuccessListener {
            dismissLoading()
            if (it.isSuccess) {
                val image = (it.result as SdkImageSegmentation).image
                val imageDir = FileUtil.getImageDir()
                val fileName = FileUtil.generateFileName()
                ImagePathUtil.base64ToFile(imageDir, image, fileName)
                val currentPath = File(imageDir + "/" + fileName).absolutePath
                photos[currentIndex] = currentPath
                // Runs the thumbnail refresh and crop reload through ok_btn's message queue on the
                // main thread.
                ok_btn.post {
                    recyclerview.adapter?.notifyItemChanged(currentIndex)
                    setupCropView(currentPath)
                }
            } else showToast(it.allErrorMessage)
        }.setErrorListener {
            dismissLoading()
            showToastRes(R.string.opera_fail)
        }.apply {
            ManagerApp.getRequestQueue().add(this)
        }
    }

    /**
     * The current file's size, converted with unit argument 3, is compared with 1.5. Above that,
     * the image is cropped to at most 800x800 and cropCurrentImage calls this method again with
     * the new file. The check therefore repeats after each crop: a file over the limit is cropped,
     * then re-checked, and once the result is at or under the limit it is uploaded for
     * segmentation.
     */
    private fun cropOrSegment() {
        photos[currentIndex].run {
            if (ImagePathUtil.convertFileSize(ImagePathUtil.getFileSize(File(this)), 3) > 1.5) {
                showLoading()
                cropCurrentImage()
            } else {
                uploadForSegmentation()
            }
        }
    }

    /**
     * Writes a PNG to the output URI chosen in setCropSource. On success the result path replaces
     * the current entry and re-enters cropOrSegment.
     */
    private fun cropCurrentImage() {
        crop_view.cropImageView.setMaxResultImageSizeX(800)
        crop_view.cropImageView.setMaxResultImageSizeY(800)
        crop_view.cropImageView.cropAndSaveImage(Bitmap.CompressFormat.PNG, 100, object : CropResultCallback {
            override fun onCropSuccess(resultUri: Uri, offsetX: Int, offsetY: Int, imageWidth: Int, imageHeight: Int) {
                dismissLoading()
                resultUri.path?.run {
                    if (this.isEmpty()) {
                        // Non-local return from onCropSuccess, since run is inline: a null or
                        // empty path leaves photos unchanged and stops the size check.
                        return
                    }
                    photos[currentIndex] = this
                    cropOrSegment()
                }
            }

            override fun onCropFailure(t: Throwable) {
                dismissLoading()
                showToast(t.message)
            }

        })
    }

    /**
     * Every load gets a newly generated output file name in the crop directory, which is where the
     * next cropAndSaveImage writes.
     */
    fun setCropSource(path: String) {
        val inputUri = FileUtils.getUri(File(path))
        val fileName = FileUtil.generateFileName()
        val outputUri = Uri.fromFile(File(FileUtil.getCropDir(), fileName))
        crop_view.cropImageView.setImageUri(inputUri, outputUri)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles the result whose "PATH" extra carries the cropped file, in the format
        // PictureCropRotateActivity returns on RESULT_OK. A missing intent or extra throws.
        if (requestCode == 0x166 && resultCode == RESULT_OK) {
            val path = data!!.getStringExtra("PATH")!!
            photos[currentIndex] = path
            ok_btn.post {
                setupCropView(path)
                recyclerview.adapter?.notifyItemChanged(currentIndex)
            }
        }
    }

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_edit)

        // Without the extra, onCreate returns before any view or listener is set up.
        photos = intent.getStringArrayListExtra("SELECTED_PHOTOS") ?: return

        setupCropView(photos[0])

        // With the frame, grid and dimming hidden, the crop view looks like a plain preview.
        crop_view.overlayView.setShowCropFrame(false)
        crop_view.overlayView.setShowCropGrid(false)
        crop_view.overlayView.setDimmedColor(Color.TRANSPARENT)

        recyclerview.adapter = PictureAdapter()
        recyclerview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        crop_ll.setOnClickListener {
            // Guards the case where every thumbnail has been deleted.
            if (photos.isEmpty()) return@setOnClickListener
            ActivityNavigator.openPictureCropRotate(this, photos[currentIndex])
        }

        change_bg_rl.setOnClickListener {
            if (photos.isEmpty()) return@setOnClickListener
            cropOrSegment()
        }

        close_iv.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        ok_btn.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().apply {
                // Sends back the current list, with replaced paths in place and deleted entries
                // gone.
                putExtra("SELECTED_PHOTOS", photos)
            })
            finish()
        }
    }

    /**
     * Reads photos live, so the item count and each bind follow the activity's current list.
     */
    inner class PictureAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(layoutInflater.inflate(R.layout.item_picture_edit, parent, false))
        }

        override fun getItemCount(): Int {
            return photos.size
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            // The bound position picks the path and decides whether this thumbnail is the
            // activated, current one.
            val position = layoutPosition
            val path = photos[position]
            itemView.iv_product_image.setLocalImage(true)
            itemView.isActivated = position == currentIndex
            // A sample size of 4 decodes a quarter of each dimension, so a 4000x3000 photo becomes
            // 1000x750.
            val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply {
                inSampleSize = 4 // 缩小图片的尺寸
            })

            // Applies the rotation from readPictureDegree, because decodeFile itself does not
            // rotate the pixels.
            val degress = ImagePathUtil.readPictureDegree(path)
            val finalBitmap = if (degress != 0) {
                ImagePathUtil.rotateBitmap(degress, bitmap)
            } else {
                bitmap
            }
            itemView.iv_product_image.setImageBitmap(finalBitmap)
            itemView.iv_product_del.run {
                setOnClickListener {
                    // Positions shift after removals, so read the current one at click time
                    val currentPosition = bindingAdapterPosition
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return@setOnClickListener
                    }
                    // Removes by the path captured at bind time, then adjusts currentIndex.
                    // Removing a photo before the current one shifts the index down so the same
                    // photo stays selected. Removing the current one clamps the index, so with 3
                    // photos and currentIndex 2 it becomes 1, and the crop view reloads. Removing
                    // one after it changes nothing, and removing the last remaining photo leaves
                    // the crop view unchanged.
                    photos.remove(path)
                    bindingAdapter?.notifyItemRemoved(currentPosition)
                    if (currentPosition < currentIndex) {
                        currentIndex--
                    } else if (currentPosition == currentIndex && photos.isNotEmpty()) {
                        currentIndex = minOf(currentIndex, photos.size - 1)
                        bindingAdapter?.notifyItemChanged(currentIndex)
                        setCropSource(photos[currentIndex])
                    }
                }
            }
            itemView.setOnClickListener {
                val newPosition = bindingAdapterPosition
                if (newPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                // Both the old and the new position are refreshed so only one thumbnail stays
                // activated.
                val oldPosition = currentIndex
                currentIndex = newPosition
                bindingAdapter?.notifyItemChanged(oldPosition)
                bindingAdapter?.notifyItemChanged(currentIndex)
                setCropSource(path)
            }
        }
    }
}
