/*
 * Runs the coupon-code capture screen: a camera scanner and a manual-entry panel with a number
 * keyboard share one layout, and every code found is passed to onResultCode together with the
 * coupon type (0, 2 or 3) chosen on the buttons. The host must call setupKeyboard before
 * startScanning, because switching to manual entry calls clearInput, which uses the keyboard
 * fragment. startScanning counts cameras and then either arms one-shot decoding or falls back to
 * manual entry. After each scan, decoding is paused and re-armed one second later. The host
 * forwards its pause, resume and destroy events through pauseCapture, resumeCapture and
 * releaseCapture.
 */
package app.coupon

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Rect
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.View
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityScanningCodeTakeOrderBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.CountListener
import cn.valririo.www.util.StringUtil
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.camera.CameraSettings
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ScanCodeController(
    val activity: Activity,
    val binding: ActivityScanningCodeTakeOrderBinding,
    val onResultCode: (codeType: Int, code: String) -> Unit
) : DecoratedBarcodeView.TorchListener, View.OnClickListener {

    /**
     * Created only in startScanning when a camera exists, so the lifecycle forwarders do nothing
     * while this is null.
     */
    private var captureManager: CaptureManager? = null
    /**
     * Stays 0 until the startScanning camera-count callback runs, so the back-to-scan button shows
     * the no-camera toast until then.
     */
    private var cameraCount = 0
    /**
     * Torch state is tracked here from button clicks, because the torch listener callbacks below
     * are empty.
     */
    private var torchOn = false
    private var beepManager: BeepManager? = null
    /**
     * Assigned in setupKeyboard; using clearInput or setScanningMode(false) before that throws an
     * uninitialized-property error.
     */
    private lateinit var keyboardFragment : NumberKeyboardFragment
    // 0: Valririo coupon, 2: Meituan coupon, 3: Douyin coupon
    private var resultCode = 3
    /**
     * Starts true, but startScanning sets it false through setScanningMode when no camera is
     * found; releaseCapture reads it.
     */
    private var scanningMode : Boolean = true

    /**
     * Registered with decodeSingle, so each arming delivers one result; resumeScanning arms it
     * again for the next scan.
     */
    private val decodeCallback: BarcodeCallback = object : BarcodeCallback {
        // Starts at 0, so the first result always passes the one-second check.
        private var lastScanTime: Long = 0

        override fun barcodeResult(result: BarcodeResult) {
            // Example: results at 5000 ms and 5600 ms differ by 600, so the second is dropped; a
            // gap of exactly 1000 ms is also dropped because the check is strictly greater.
            val currentTime = System.currentTimeMillis()
            // Ignore results arriving within a second of the previous one
            if (currentTime - lastScanTime > 1000) {
                lastScanTime = currentTime
                beepManager?.f()
                // Pausing stops the preview while the result is handled; scheduleResume restarts
                // it.
                binding.barcodeView.pause()

                val code = result.text
                if (!code.isNullOrEmpty()) {
                    onResultCode(resultCode, code)
                }
                // Runs even when the code is empty, so the scanner is re-armed after a blank
                // result as well.
                scheduleResume(1000)
            }
        }
    }

    /**
     * The timer waits off the main thread and delivers on the main thread, where the barcode view
     * may be touched.
     */
    @SuppressLint("CheckResult")
    private fun scheduleResume(delay: Int) {
        Observable.timer(delay.toLong(), TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { resumeScanning(it) }
    }

    /**
     * Skips re-arming once the activity is no longer active; the activity must be a BaseActivity,
     * or the cast throws.
     */
    private fun resumeScanning(l: Long) {
        if (!(activity as BaseActivity).isActive()) return
        // Re-arms the one-shot callback before resume; without it the preview would run but report
        // nothing.
        binding.barcodeView.decodeSingle(decodeCallback)
        binding.barcodeView.resume()
    }

    /**
     * In scanning mode the content is transparent so the camera preview shows through; in input
     * mode both the content and the status bar use the input colour.
     */
    private fun refreshBackground() {
        if (scanningMode) {
            binding.contentLayout.setBackgroundColor(activity.resources.getColor(R.color.transparent))
            ClickUtil.setStatusBarColor(activity, R.color.color_scanning_take_order_camera)
        } else {
            binding.contentLayout.setBackgroundColor(activity.resources.getColor(R.color.color_scanning_take_order_input))
            ClickUtil.setStatusBarColor(activity, R.color.color_scanning_take_order_input)
        }
    }

    /**
     * Uses the frame view's measured size; if this runs before layout, both sizes are 0 and the
     * framing rect is empty.
     */
    private fun updateFramingRect() {
        val scanRect = Rect(
            binding.scanFrameView.left,
            binding.scanFrameView.top,
            binding.scanFrameView.left + binding.scanFrameView.measuredWidth,
            binding.scanFrameView.top + binding.scanFrameView.measuredHeight
        )
        binding.barcodeView.setFramingRect(scanRect)
    }

    /**
     * Exactly one of the three buttons is activated for codes 0, 2 and 3; any other value leaves
     * the buttons unchanged.
     */
    private fun updateModeButtons() {
        when (resultCode) {
            2 -> {
                binding.couponDouyinLl.isActivated = false
                binding.couponValririoLl.isActivated = false
                binding.couponMeituanLl.isActivated = true
            }
            0 -> {
                binding.couponDouyinLl.isActivated = false
                binding.couponValririoLl.isActivated = true
                binding.couponMeituanLl.isActivated = false
            }
            3 -> {
                binding.couponDouyinLl.isActivated = true
                binding.couponValririoLl.isActivated = false
                binding.couponMeituanLl.isActivated = false
            }
        }
    }

    /**
     * An absolute 16dp size over the whole hint keeps it at that size whatever text size the field
     * uses.
     */
    private fun updateHint() {
        val ss = SpannableString(activity.getString(R.string.pls_input_code))
        val ass = AbsoluteSizeSpan(16, true)
        ss.setSpan(ass, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.inputEt.hint = ss
    }

    /**
     * true shows the camera and hides the input panel and keyboard; false does the reverse, pauses
     * a running preview and clears the field, which also shows the keyboard fragment.
     */
    private fun setScanningMode(mode: Boolean) {
        scanningMode = mode
        refreshBackground()
        if (mode) {
            binding.barcodeView.setVisibility(View.VISIBLE)
            binding.scanLayout.setVisibility(View.VISIBLE)
            binding.handInputTv.setVisibility(View.VISIBLE)
            binding.inputLayout.setVisibility(View.GONE)
            binding.inputHeaderLayout.setVisibility(View.GONE)

            binding.keyboardLayout.setVisibility(View.GONE)

            binding.barcodeView.resume()
            ClickUtil.hideSoftKeyboard(binding.inputEt)
        } else {
            binding.barcodeView.setVisibility(View.GONE)
            binding.scanLayout.setVisibility(View.GONE)
            binding.handInputTv.setVisibility(View.GONE)
            binding.inputLayout.setVisibility(View.VISIBLE)
            binding.inputHeaderLayout.setVisibility(View.VISIBLE)
            binding.keyboardLayout.setVisibility(View.VISIBLE)
            // Pauses only a preview that is running, for example when no camera was found and the
            // preview never started.
            if (binding.barcodeView.barcodeView.isPreviewActive()) {
                binding.barcodeView.pause()
            }
            clearInput()
        }
    }

    /**
     * All buttons route to onClick; this also sets the initial button state and hint and hides the
     * system soft keyboard.
     */
    private fun bindListeners() {
        binding.couponDouyinLl.setOnClickListener(this)
        binding.couponValririoLl.setOnClickListener(this)
        binding.couponMeituanLl.setOnClickListener(this)
        binding.handInputTv.setOnClickListener(this)
        binding.handInputBackTv.setOnClickListener(this)
        binding.handInputOkTv.setOnClickListener(this)
        binding.clearIv.setOnClickListener(this)
        binding.lightIv.setOnClickListener(this)

        updateModeButtons()
        updateHint()
        ClickUtil.hideSoftKeyboard(binding.inputEt)

        binding.inputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // INVISIBLE rather than GONE keeps the clear icon's space in the layout when the field
            // is empty.
            override fun afterTextChanged(editable: Editable?) {
                if ((editable?.length ?: 0) > 0) {
                    binding.clearIv.setVisibility(View.VISIBLE)
                } else {
                    binding.clearIv.setVisibility(View.INVISIBLE)
                }
            }
        })

        binding.inputEt.setOnClickListener { v -> showInputPanel(v) }
    }

    /**
     * Brings the keyboard back after a CLOSE key hid it; tapping the field while the keyboard
     * shows does nothing.
     */
    private fun showInputPanel(v: View) {
        if (binding.keyboardLayout.visibility == View.GONE) {
            binding.keyboardLayout.setVisibility(View.VISIBLE)
        }
    }

    /**
     * "CLOSE" only hides the keyboard; any other key result is taken as confirm and submits the
     * field like the OK button does.
     */
    private fun onKeyboardResult(s: String) {
        if (s == "CLOSE") {
            binding.keyboardLayout.setVisibility(View.GONE)
        } else {
            // An input that is empty after trimAll is not sent; a toast asks for a code instead.
            val hand_input = StringUtil.trimAll(binding.inputEt.getText().toString())
            if (!hand_input.isNullOrEmpty()) {
                onResultCode(resultCode, hand_input)
            } else {
                ManagerApp.getInstance().showToast(activity.getString(R.string.pls_input_code))
            }
        }
    }

    /**
     * Does nothing in manual-entry mode, where the preview is already paused.
     */
    fun releaseCapture() {
        if (scanningMode) {
            captureManager?.onDestroy()
            binding.barcodeView.pause()
        }
    }

    override fun onClick(v: View?) {
        // Clicks that ClickUtil counts as too fast are dropped before any action.
        if (ClickUtil.isFastClick()) return

        when (v?.id) {
            R.id.coupon_douyin_ll -> {
                // A new coupon type only affects results delivered after the switch.
                resultCode = 3
                updateModeButtons()
            }
            R.id.coupon_valririo_ll -> {
                resultCode = 0
                updateModeButtons()
            }
            R.id.coupon_meituan_ll -> {
                resultCode = 2
                updateModeButtons()
            }
            R.id.hand_input_tv -> {
                setScanningMode(false)
            }
            R.id.hand_input_back_tv -> {
                // Scanning can be resumed only after a camera was counted; otherwise the screen
                // stays in manual entry.
                if (cameraCount != 0) {
                    setScanningMode(true)
                } else {
                    ManagerApp.getInstance().showToast(R.string.no_camera)
                }
            }
            R.id.hand_input_ok_tv -> {
                val code = StringUtil.trimAll(binding.inputEt.getText().toString())
                if (!code.isNullOrEmpty()) {
                    onResultCode(resultCode, code)
                } else {
                    (activity as BaseActivity).showMessage(activity.getString(R.string.pls_input_code))
                }
            }
            R.id.clear_iv -> {
                clearInput()
            }
            // Each tap flips the torch, and the button's selected state follows it.
            R.id.light_iv -> {
                if (torchOn) {
                    binding.barcodeView.setTorchOff()
                    torchOn = false
                    binding.lightIv.setSelected(false)
                } else {
                    binding.barcodeView.setTorchOn()
                    torchOn = true
                    binding.lightIv.setSelected(true)
                }
            }
        }
    }

    fun startScanning() {
        // The framing rect is set first, from the frame view's current measurements.
        updateFramingRect()
        // Everything below runs in the count callback; with a camera it enables the beep, picks
        // camera 0, sets continuous autofocus if the device supports it and arms decoding; without
        // one it hides the torch button and opens manual entry.
        ClickUtil.countCameras(object : CountListener {
            override fun onCount(count: Int) {
                cameraCount = count
                if (cameraCount > 0) {
                    scanningMode = true
                    refreshBackground()

                    beepManager = BeepManager(activity)
                    beepManager!!.setBeepEnabled(true)
                    val settings = binding.barcodeView.barcodeView.cameraSettings
                    settings.requestedCameraId = 0

                    if (ManagerApp.getInstance().packageManager.hasSystemFeature(
                            PackageManager.FEATURE_CAMERA_AUTOFOCUS
                        )
                    ) {
                        settings.setAutoFocusEnabled(true)
                        settings.setFocusMode(CameraSettings.FocusMode.CONTINUOUS)
                    }
                    // The settings are written back so the camera picks up the changed camera id
                    // and focus mode.
                    binding.barcodeView.barcodeView.cameraSettings = settings

                    binding.barcodeView.setTorchListener(this@ScanCodeController)
                    binding.barcodeView.decodeSingle(decodeCallback)
                    captureManager = CaptureManager(activity, binding.barcodeView)

                    // A running preview is paused first so that resume restarts it with the new
                    // settings.
                    if (binding.barcodeView.barcodeView.isPreviewActive()) {
                        binding.barcodeView.pause()
                    }
                    binding.barcodeView.resume()
                } else {
                    binding.lightIv.setVisibility(View.GONE)
                    setScanningMode(false)
                }
            }
        })
    }

    /**
     * Requires setupKeyboard to have run; the keyboard is attached to the field again and shown
     * after the text is cleared.
     */
    fun clearInput() {
        binding.inputEt.setText("")
        binding.inputEt.requestFocus()
        keyboardFragment.setInputView(binding.inputEt)
        keyboardFragment.show()
    }

    /**
     * Must run before startScanning and before any switch to manual input; the keyboard panel
     * stays hidden until manual entry opens it.
     */
    fun setupKeyboard() {
        bindListeners()

        if (ClickUtil.hasFlash()) {
            binding.lightIv.setVisibility(View.VISIBLE)
        } else {
            binding.lightIv.setVisibility(View.GONE)
        }

        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(1)
        // The keyboard lets no more than 13 characters be entered in the field.
        keyboardFragment.setMaxLength(13)
        (activity as BaseActivity).addFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(binding.inputEt)
        keyboardFragment.setOnKeyResult { result: String -> onKeyboardResult(result) }

        binding.keyboardLayout.setVisibility(View.GONE)
    }

    /**
     * Both forwarders do nothing until startScanning has created the capture manager.
     */
    fun pauseCapture() {
        captureManager?.onPause()
    }

    fun resumeCapture() {
        captureManager?.onResume()
    }

    /**
     * Intentionally empty; onClick tracks the torch state itself.
     */
    override fun onTorchOn() {

    }

    override fun onTorchOff() {

    }
}
