/*
 * Registers one ScanResultReceiver on the application context for both scan actions, and removes
 * it again. Calls to register and unregister must be paired, since unregistering a receiver that
 * is not registered throws IllegalArgumentException.
 */
package scanner

import android.content.BroadcastReceiver
import android.content.IntentFilter
import cn.valririo.www.app.ManagerApp

/**
 * 注册和解注册扫码广播的管理类
 */
class ScannerRegistry {

    private val receiver: BroadcastReceiver = ScanResultReceiver()

    fun register() {
        val filter = IntentFilter()
        filter.addAction("android.intent.action.SCANRESULT")
        filter.addAction("com.android.server.scannerservice.broadcast")
        ManagerApp.getInstance().registerReceiver(receiver, filter)
    }

    fun unregister() {
        ManagerApp.getInstance().unregisterReceiver(receiver)
    }

    companion object ScannerRegistryCompanion
}
