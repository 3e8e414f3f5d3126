/*
 * Hosts the home-screen barcode scanner together with a quick shopping-cart list. Each decode is
 * single-shot. The callback ignores results within 1 s of the last accepted one, pauses the view,
 * beeps, and posts an InputEvent of type 0 with the trimmed text to the Otto bus. scheduleResume
 * then re-arms decodeSingle and resumes the view 1 s later on the main thread. The cart is driven
 * by QuickCarListController, which receives this fragment's activity results and RefreshEvents, so
 * onViewCreated must run before either arrives.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.annotation.SuppressLint
import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickUtil
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.MLCompoundBarcodeView
import com.squareup.otto.Subscribe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import app.device.util.QuickShoppingCarList

/**
 * 主页扫码界面
 */
class MainScanFragment : BaseFragment() {
    /**
     * Tracks the torch state toggled by right_iv.
     */
    private var torchOn = false
    /**
     * Set in onViewCreated. The safe call skips the beep if a result arrives before then.
     */
    private var beepManager: BeepManager? = null

    private lateinit var quickShoppingCarList: QuickShoppingCarList

    /**
     * Adds MainActivity hooks to the cart list. Under any other host, only the base behaviour
     * runs.
     */
    class QuickCarListController(
        activity: FragmentActivity?,
        rootView: View,
    ) : QuickShoppingCarList(activity as BaseActivity, rootView) {
        /**
         * After the base refresh, MainActivity also checks out its cart.
         */
        override fun refreshMainActivity() {
            super.refreshMainActivity()
            if (getBaseActivity() is MainActivity) {
                (getBaseActivity() as MainActivity).checkoutCart()
            }
        }

        override fun onDismiss() {}

        /**
         * Passes the code to MainActivity as an activity result with request code 176 and null
         * data.
         */
        override fun handleResultCode(resultCode: Int) {
            if (getBaseActivity() is MainActivity) {
                (getBaseActivity() as MainActivity).onActivityResult(176, resultCode, null)
            }
        }
    }

    private val barcodeCallback: BarcodeCallback = object : BarcodeCallback {
        // Starts at 0, so the first scan always passes the one-second check.
        private var lastScanTime: Long = 0

        override fun barcodeResult(result: BarcodeResult) {
            val now = System.currentTimeMillis()
            // For example, a result 800 ms after the last accepted one is dropped, and one 1200 ms
            // after is accepted.
            if (now - lastScanTime > 1000) {
                lastScanTime = now
                // The view is null once the fragment view is gone. Pausing is then skipped, but
                // the event is still posted.
                val v: MLCompoundBarcodeView? = view?.findViewById(R.id.barcode_v)
                v?.pause()
                beepManager?.f()
                val inputEvent = InputEvent()
                inputEvent.type = 0
                // Null text becomes an empty barcode.
                val barcode: String = result.text?.trim() ?: ""
                inputEvent.data = barcode
                BusProvider.getInstance().post(inputEvent)
                scheduleResume(1000)
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
            // no-op
        }
    }

    companion object {
        /**
         * 创建主页扫码Fragment
         */
        @JvmStatic
        fun newInstance(): MainScanFragment = MainScanFragment()
    }

    /**
     * The timer's disposable is discarded. resumeScanning guards itself with isActive() in case
     * the fragment has gone.
     */
    @SuppressLint("CheckResult")
    private fun scheduleResume(delayMillis: Int) {
        Observable.timer(delayMillis.toLong(), TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { resumeScanning() }
    }

    private fun resumeScanning() {
        if (!isActive()) return
        // A single decode stops after one result, so the callback has to be re-armed before
        // resuming.
        requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).decodeSingle(barcodeCallback)
        requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).resume()
    }

    /**
     * Runs only on devices with more than one camera. It requests the back camera and applies the
     * settings while the preview is paused. The preview restarts on a later resume(), for example
     * in onResume.
     */
    private fun configureCamera() {
        if (ClickUtil.getCameraCount() > 1) {
            val settings = requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).getBarcodeView().getCameraSettings()
            if (settings.requestedCameraId != Camera.CameraInfo.CAMERA_FACING_BACK) {
                settings.requestedCameraId = Camera.CameraInfo.CAMERA_FACING_BACK
            }
            if (requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).getBarcodeView().isPreviewActive()) {
                requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).pause()
            }
            requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).getBarcodeView().setCameraSettings(settings)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding needs the lateinit cart list, which is set in onViewCreated.
        quickShoppingCarList.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe
    fun onCaculateEvent(event: RefreshEvent) {
        quickShoppingCarList.onCaculateEvent(event)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The scan background colour stays in effect until onDestroyView restores
        // colorPrimaryDark.
        ClickUtil.setStatusBarColor(requireActivity(), R.color.check_scan_bg)
        rootView = inflater.inflate(R.layout.activity_main_scan, container, false)
        bindViews()
        return rootView
    }

    override fun onDestroyView() {
        ClickUtil.setStatusBarColor(requireActivity(), deadline.statebutton.R.color.colorPrimaryDark)
        super.onDestroyView()
    }

    override fun onPause() {
        // Stops the camera whenever the fragment is not in the foreground. onResume restarts it.
        requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).pause()
        super.onPause()
    }

    override fun onResume() {
        requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).resume()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built here because rootView already comes from onCreateView.
        quickShoppingCarList = QuickCarListController(activity as FragmentActivity?, rootView)
        quickShoppingCarList.onCreate(savedInstanceState)
        val mainScanFragment = this@MainScanFragment
        requireView().findViewById<ImageView>(R.id.right_iv).setOnClickListener {
            // torchOn starts false, so the first tap calls setTorchOn().
            if (torchOn) {
                requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).setTorchOff()
            } else {
                requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).setTorchOn()
            }
            torchOn = !torchOn
        }
        requireView().findViewById<ImageView>(R.id.left_iv).setOnClickListener { mainScanFragment.activity?.onBackPressed() }
        quickShoppingCarList.initViews()
        configureCamera()
        beepManager = BeepManager(requireActivity())
        // Arms the first decode. Later decodes are re-armed by scheduleResume.
        requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).decodeSingle(barcodeCallback)
    }
}
