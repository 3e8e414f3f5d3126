package app.face

import android.app.ActivityManager
import android.content.Context
import cn.valririo.www.app.ManagerApp

/** Whether the device's GPU can run the recognition models: OpenGL ES 3.0 or newer. */
object GpuSupport {
    fun isGpuAvailable(): Boolean {
        val manager = ManagerApp.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.deviceConfigurationInfo.reqGlEsVersion >= 0x30000
    }
}
