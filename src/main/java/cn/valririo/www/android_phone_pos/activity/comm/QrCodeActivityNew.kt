/*
 * Runs a full-screen QR scanner built on the HMS Scan Kit RemoteView. It limits recognition to a
 * square centred on the screen and also offers an album picker that decodes a saved image. Both
 * the live scan and the album decode end the same way: a new intent carries "scanResult" (the
 * first decoded entry) and "qrCode" (its original value), and the activity finishes with
 * RESULT_OK. The RemoteView only works if it receives the activity lifecycle, so each lifecycle
 * override forwards its call to it. The "type" extra changes only the title and hint text.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R

import com.google.zxing.client.android.BeepManager
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions

import kotlinx.android.synthetic.main.activity_qrcode_new.*

import java.io.IOException

class QrCodeActivityNew : BaseActivity() {
    
    /**
     * Built in onCreate; every later use goes through a safe call, so nothing fails if it is null.
     */
    private var remoteView: RemoteView? = null
    
    private var beepManager: BeepManager? = null
    /**
     * 扫描控件边长
     */
    private val scanFrameDp = 240

    /**
     * Read from the "type" extra: 0 and 2 show the scan-code title, 2 also shows the flow hint,
     * and any other value shows the scan-to-pay title.
     */
    private var type = 0
    private var screenWidth = 0
    private var screenHeight = 0
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_qrcode_new)

        val density = resources.displayMetrics.density
        screenWidth = resources.displayMetrics.widthPixels
        screenHeight=   resources.displayMetrics.heightPixels
        // Converts the dp side to pixels, e.g. 240 dp at density 3.0 gives 720 px.
        val scanFrameSize = (scanFrameDp * density).toInt()

        /**
         * 设置扫描识别区（非必须设置）
         * 调用setBoundingBox接口，设置扫码识别区相对于屏幕左上角的矩形框（即扫描框），当设置该矩形框时，扫描成功后的回调方法onResult返回的是该矩形框覆盖的区域图像的识别结果
         */
        val rect = Rect()
        // Centres the box on the screen, e.g. on a 1080x1920 screen with a 720 px box: left 180,
        // right 900, top 600, bottom 1320.
        rect.left = screenWidth / 2 - scanFrameSize / 2
        rect.right = screenWidth / 2 + scanFrameSize / 2
        rect.top = screenHeight / 2 - scanFrameSize / 2
        rect.bottom = screenHeight / 2 + scanFrameSize / 2

        /**
         * 创建RemoteView实例，并为其设置默认参数。
         */
        remoteView = RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(0).build()
        // The callback ignores a null or empty result and a first entry with no text, so scanning
        // continues until a usable code arrives; only the first entry is returned.
        if (remoteView != null) {
            /**
             *设置扫码识别回调
             */
            remoteView?.setOnResultCallback { result ->
                //判断扫码结果
                if (result != null && result.isNotEmpty() && result[0] != null && !TextUtils.isEmpty(result[0].originalValue)) {
                    val qrCode: String
                    val scanResult = result[0]
                    qrCode = scanResult.originalValue

                    // The safe call matters because beepManager is assigned only near the end of
                    // onCreate, after this callback is registered.
                    beepManager?.ady()
                    val intent = Intent()
                    intent.putExtra("scanResult", scanResult)
                    intent.putExtra("qrCode", qrCode)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        }

        // Passes the saved state to the scanner view to start its lifecycle; the overrides below
        // forward the remaining stages.
        remoteView?.onCreate(savedInstanceState)
        /**
         * 将扫码功能的view，添加到Activity所显示的界面中
         */
        val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

        rim.addView(remoteView, params)
        initPickImageButton()
        beepManager = BeepManager(this)

        type = intent.getIntExtra("type", 0)
        when (type) {
            0 -> title_tv.setText(R.string.scan_qr_code)
            2 -> {
                title_tv.setText(R.string.scan_qr_code)
                hint_tv.text = getString(R.string.flow_scan_hint)
            }
            else -> title_tv.setText(R.string.scan_qr_pay)
        }

        // Shows the flash icon only while the scanner view reports that the light should be
        // available; resource 0 clears the icon.
        remoteView?.setOnLightVisibleCallback {
            if (it){
                right_iv.setImageResource(R.drawable.flash_light_bg)
            } else {
                right_iv.setImageResource(0)
            }
        }
    }
    /**
     * 从相册中选择图片识别
     */
    private fun initPickImageButton() {
        img_btn.setOnClickListener {
            val openAlbumIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            // Request code 4371 must match the check in onActivityResult, which is what routes the
            // picked image to decoding.
            startActivityForResult(openAlbumIntent, 4371)
        }
    }

    /**
     * Tapping the title's right icon toggles the flash through the scanner view.
     */
    override fun onTitleRightClick(v: View?) {
        if ((remoteView?.lightStatus == true)){
            remoteView?.switchLight()
        } else {
            remoteView?.switchLight()
        }
    }

    /**
     * Forwards onStart to the scanner view; the onResume, onPause, onStop and onDestroy overrides
     * below forward their stages the same way.
     */
    override fun onStart() {
        super.onStart()
        remoteView?.onStart()

    }

    override fun onResume() {
        super.onResume()
        remoteView?.onResume()

    }

    override fun onPause() {
        super.onPause()
        remoteView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        remoteView?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        remoteView?.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //从相册选择图片识别
        if (resultCode == RESULT_OK && requestCode == 4371) {
            try {
                val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, data!!.data)
                /**
                 * 使用ScanUtil.decodeWithBitmap(context, bitmap, HmsScanAnalyzerOptions)接口对所选图片进行扫码
                 * contentResolver：上下文对象activity调用getContentResolver()方法得到
                 * data:回调方法onActivityResult中data的data即要导入的照片
                 */
                val result = ScanUtil.decodeWithBitmap(this@QrCodeActivityNew, bitmap, HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create())
                // The picked bitmap is decoded in photo mode; an empty result returns silently and
                // leaves the scanner open.
                if (result == null || result.isEmpty() || result[0] == null) {
                    return
                }
                val scanResult = result[0]
                if (!TextUtils.isEmpty(scanResult.originalValue)) {
                    // Uses the same keys as the camera path, so the caller handles both sources
                    // alike.
                    val intent = Intent()
                    intent.putExtra("scanResult", result[0])
                    intent.putExtra("qrCode", scanResult.originalValue)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            } catch (e: IOException) {
                // A failure to load the bitmap is only logged, and the scanner stays open.
                e.printStackTrace()
            }

        }
    }

    companion object
}
