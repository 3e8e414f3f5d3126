package camera

import android.hardware.camera2.CameraDevice
import android.util.Size

/** What the camera preview reports: the opened camera, its frames, and errors. */
interface PreviewListener {
    fun onCameraOpened(camera: CameraDevice, cameraId: String, size: Size, sensorOrientation: Int, displayMirror: Boolean)

    fun onPreviewData(data: ByteArray, size: Size)

    fun onRawFrame(data: ByteArray, size: Size)

    fun onNv21Frame(nv21Yuv: ByteArray, size: Size)

    fun onError(message: String)
}
