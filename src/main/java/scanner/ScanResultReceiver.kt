/*
 * Turns scanner broadcasts into InputEvent posts on the shared bus. For the scanner-service action
 * it reads the barcode from the "scannerdata" extra, and for any other action from "value". The
 * value is trimmed, and only non-empty results are posted, with type and resultType 0.
 */
package scanner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import logging.Logger
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent

/**
 * 扫码结果接收广播
 * 监听扫码action，将条码值通过事件总线发送
 */
class ScanResultReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        var scanData: String? = null

        if (action == "com.android.server.scannerservice.broadcast") {
            val raw = intent.getStringExtra("scannerdata")
            scanData = raw?.trim()
        } else {
            val raw = intent.getStringExtra("value")
            scanData = raw?.trim()
        }

        Logger.log("xxxx--->scanResult=$scanData")
        // A null extra and a whitespace-only scan both end up empty here, so neither is posted.
        if (!TextUtils.isEmpty(scanData)) {
            val inputEvent = InputEvent()
            inputEvent.type = 0
            inputEvent.data = scanData
            inputEvent.resultType = 0
            BusProvider.getInstance().post(inputEvent)
        }
    }
}
