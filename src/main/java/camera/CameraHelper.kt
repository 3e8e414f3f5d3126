/*
 * Keeps one camera preview in process-wide state. openCamera picks the first back-facing camera,
 * else the first one listed, opens it and, once open, tells the listener and starts a repeating
 * preview request onto the TextureView's surface. capture reads the view's current bitmap rather
 * than taking a still capture. release closes the session and then the device and forgets the
 * view, so the next openCamera starts fresh. The camera callbacks are given a null handler, so
 * they run on the looper of the thread that called openCamera.
 */
package camera

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.util.Size
import android.view.Surface
import android.view.TextureView

/**
 * The one camera preview of the app: opens the back camera into a TextureView, and takes a photo as
 * the preview's current picture.
 */
@SuppressLint("MissingPermission")
object CameraHelper {

    /** Hears the photo taken; null when there is no preview picture. */
    interface PhotoCallback {
        fun onPhoto(bitmap: Bitmap?)
    }

    private var textureView: TextureView? = null
    private var camera: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var previewing = false

    @JvmStatic
    fun openCamera(activity: Activity, view: TextureView, size: Size, mirror: Boolean, listener: PreviewListener) {
        textureView = view
        val manager = activity.getSystemService(Activity.CAMERA_SERVICE) as CameraManager
        // On a device with only a front camera the filter finds nothing and the first id in the
        // list is used.
        val cameraId = manager.cameraIdList.firstOrNull {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
        } ?: manager.cameraIdList.firstOrNull()
        if (cameraId == null) {
            listener.onError("未检测到摄像头")
            return
        }
        // Handed to the listener with the opened camera; 0 when the characteristic is missing.
        val orientation = manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
        try {
            manager.openCamera(cameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(device: CameraDevice) {
                    camera = device
                    listener.onCameraOpened(device, cameraId, size, orientation, mirror)
                    // The capture session needs the opened device, so it can only start from here.
                    startSession(size)
                }

                override fun onDisconnected(device: CameraDevice) {
                    // The device is closed and forgotten; the listener hears nothing of a
                    // disconnect.
                    device.close()
                    camera = null
                }

                override fun onError(device: CameraDevice, error: Int) {
                    device.close()
                    camera = null
                    listener.onError("摄像头打开失败：$error")
                }
            }, null)
        } catch (e: Exception) {
            // Exceptions thrown by openCamera itself reach the listener through the same onError
            // as device errors.
            listener.onError(e.message ?: e.toString())
        }
    }

    private fun startSession(size: Size) {
        // Without an open device or an available surface texture the preview does not start and
        // nothing is reported.
        val device = camera ?: return
        val texture = textureView?.surfaceTexture ?: return
        // The buffer takes the requested size, the same size passed to onCameraOpened.
        texture.setDefaultBufferSize(size.width, size.height)
        val surface = Surface(texture)
        @Suppress("DEPRECATION")
        device.createCaptureSession(listOf(surface), object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(s: CameraCaptureSession) {
                session = s
                val request = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                request.addTarget(surface)
                s.setRepeatingRequest(request.build(), null, null)
                previewing = true
            }

            override fun onConfigureFailed(s: CameraCaptureSession) {
            }
        }, null)
    }

    @JvmStatic
    fun startPreview() {
        // Only a configured session can set the flag; the repeating request is not touched here or
        // in stopPreview.
        previewing = session != null
    }

    @JvmStatic
    fun stopPreview() {
        previewing = false
    }

    /** The photo is the preview's current picture. */
    @JvmStatic
    fun capture(callback: PhotoCallback) {
        // Null when no view is set or its surface is not available yet.
        callback.onPhoto(textureView?.bitmap)
    }

    @JvmStatic
    fun release() {
        // The session is closed before the device it runs on.
        session?.close()
        session = null
        camera?.close()
        camera = null
        textureView = null
        previewing = false
    }
}
