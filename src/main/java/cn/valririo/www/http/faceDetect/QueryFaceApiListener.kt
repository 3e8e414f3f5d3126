package cn.valririo.www.http.faceDetect

/** Hears how a face data sync goes: its progress in percent, and its end. */
interface QueryFaceApiListener {
    fun success()

    fun error(msg: String?)

    fun onProgress(progress: Int)
}
