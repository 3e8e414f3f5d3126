/*
 * Lets the user rotate a picture in 90-degree steps and crop it to a square, then hands the
 * cropped file's path back to the caller. onCreate binds the uCrop views from the layout, shows a
 * loading indicator and loads the file named by the "PATH" extra. transformListener hides that
 * indicator and fades the view in once loading finishes, or closes the screen on failure. Saving
 * writes a PNG of at most 800x800 and CropCallback returns its path under "PATH" with RESULT_OK;
 * cancel and every failure path finish without a path.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import androidx.core.content.FileProvider
import callback.CropResultCallback
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.FileUtil
import com.yalantis.ucrop.GestureCropImageView
import com.yalantis.ucrop.OverlayView
import com.yalantis.ucrop.TransformImageView
import kotlinx.android.synthetic.main.activity_picture_crop_rotate.*
import java.io.File

open class PictureCropRotateActivity : BaseActivity() {

    private lateinit var mGestureCropImageView: GestureCropImageView
    private lateinit var mOverlayView: OverlayView
    private lateinit var coverView: FrameLayout

    /**
     * Load failure calls finish() without setResult, so the caller receives Android's default
     * RESULT_CANCELED.
     */
    private val transformListener: TransformImageView.TransformImageListener = object : TransformImageView.TransformImageListener {
        override fun onLoadComplete() {
            dismissLoading()
            // Fades the crop view to full opacity over 300 ms once the image is ready.
            crop_view.animate().alpha(1.0f).setDuration(300L).interpolator = AccelerateInterpolator()
        }

        override fun onLoadFailure(e: Exception) {
            finish()
        }

        override fun onRotate(currentAngle: Float) {}
        override fun onScale(currentScale: Float) {}
    }

    companion object

    /**
     * From API 24 a content URI from FileProvider is used, with authority
     * "<package>.fileProvider"; older releases get a plain file URI. On API 24+ a null file makes
     * the !! throw.
     */
    private fun toUri(file: File?): Uri? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, "${application.packageName}.fileProvider", file!!)
        } else Uri.fromFile(file)
    }

    /**
     * 旋转图片
     *
     * @param angle 角度
     */
    private fun rotateImage(angle: Int) {
        mGestureCropImageView.postRotate(angle.toFloat())
        // After postRotate the image can stop covering the crop bounds; this call moves and scales
        // it back so the crop area is filled again.
        mGestureCropImageView.setImageToWrapCropBounds()
    }

    /**
     * Holds the activity so the crop result can close it. Success returns the output file path
     * under the same "PATH" key the activity was started with; failure shows the throwable's
     * message and finishes with the default canceled result.
     */
    class CropCallback(private val activity: PictureCropRotateActivity) : CropResultCallback {
        override fun onCropSuccess(resultUri: Uri, offsetX: Int, offsetY: Int, imageWidth: Int, imageHeight: Int) {
            activity.dismissLoading()
            activity.run {
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("PATH", resultUri.path)
                })
                finish()
            }
        }

        override fun onCropFailure(t: Throwable) {
            activity.dismissLoading()
            activity.showToast(t.message)
            activity.finish()
        }
    }

    /**
     * The output goes to a newly generated file name in the crop directory. The 1:1 ratio is set
     * before setImageUri so the image is first laid out against a square frame. A null input URI
     * or any exception from loading closes the screen.
     */
    private fun loadImage(path: String) {
        val inputUri = toUri(FileUtil.getFile(path))
        val fileName = FileUtil.generateFileName()
        val outputUri = Uri.fromFile(File(FileUtil.getCropDir(), fileName))
        resetAspectRatio()
        if (inputUri != null && outputUri != null) {
            try {
                mGestureCropImageView.setImageUri(inputUri, outputUri)
            } catch (e: Exception) {
                finish()
            }
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_crop_rotate)
        mGestureCropImageView = crop_view.cropImageView
        mOverlayView = crop_view.overlayView
        coverView = crop_view.coverView
        mOverlayView.setFreestyleCropMode(2)
        mGestureCropImageView.setTransformImageListener(transformListener)

        // Dismissed by transformListener.onLoadComplete, or by CropCallback after a save.
        showLoading()
        // The "PATH" extra is required; without it the !! throws.
        loadImage(intent.getStringExtra("PATH")!!)

        rotate_iv.setOnClickListener {
            rotateImage(90)
        }
        cancel_iv.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        save_btn.setOnClickListener {
            showLoading()
            // Combined with the 1:1 ratio, the saved result is square and at most 800 pixels on a
            // side.
            mGestureCropImageView.setMaxResultImageSizeX(800)
            mGestureCropImageView.setMaxResultImageSizeY(800)
            mGestureCropImageView.cropAndSaveImage(Bitmap.CompressFormat.PNG, 100, CropCallback(this))
        }
    }

    /**
     * 默认宽高是1:1
     */
    private fun resetAspectRatio() {
        mGestureCropImageView.setTargetAspectRatio(1f)
    }
}
