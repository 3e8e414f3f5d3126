/*
 * Collects EPCs from reader events into a queue and drains them on a worker thread. Each EPC that
 * is not yet recorded in the session reader becomes an InputEvent, which is handed to onInputEvent
 * for subclasses to handle. start resets the counters, seeds the duplicate filter from
 * SessionState.rfidReader.seenEpcs, and launches the worker. addEpcInfos feeds the queue, and
 * setFinished(true) lets the loop stop once the queue is empty. onRead is called after an event is
 * handled: it records lastEpc in the session set and bumps the count reported to the callback.
 */
package rfid

import android.text.TextUtils
import cn.valririo.www.otto.EPCInfoEvent
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.epcToBarcode
import app.data.SessionState
import java.util.Locale
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque

/**
 * Xử lý đọc hàng loạt RFID
 */
open class EpcQueueReader<T> {
    interface Callback<T> {
        fun onCount(count: Int)
        fun onEpc(rfid: String, data: T)
        fun close()
    }

    /**
     * This is a per-run duplicate filter: an EPC enters pendingEpcs only the first time add
     * returns true.
     */
    private val seenEpcs = HashSet<String>()
    private val pendingEpcs: BlockingDeque<String> = LinkedBlockingDeque()
    
    @Volatile // Đảm bảo tính đồng bộ khi có nhiều luồng truy cập
    private var finished = false
    
    private var reading = false
    private var count = 0
    private var lastEpc = ""
    private var callback: Callback<T>? = null
    private var worker: Thread? = null

    private val loop = Runnable {
        // Keeps running while items remain or until finished is set, so EPCs queued before
        // setFinished are still drained. When the queue is idle, the loop polls every 300 ms.
        while (hasPending() || !finished) {
            if (hasPending()) {
                val rfid = pendingEpcs.take()
                createEvent(rfid)?.let {
                    lastEpc = rfid
                    onInputEvent(it)
                }
                // The close callback fires right after the last queued item is handled, but only
                // if finished is already set at that moment.
                if (!hasPending() && finished) {
                    callback?.close()
                }
            } else {
                Thread.sleep(300)
            }
        }
        // Once the loop exits, finish clears the filter and count and marks the session reader as
        // no longer scanning.
        finish()
    }

    open fun onInputEvent(event: InputEvent) {
        // Để trống cho lớp kế thừa tự xử lý
    }

    /**
     * Returns null for EPCs already in the session set, so tags confirmed through onRead are not
     * emitted again. The data field is set only when epcToBarcode yields a value.
     */
    private fun createEvent(epc: String): InputEvent? {
        if (!SessionState.rfidReader.seenEpcs.contains(epc)) {
            val event = InputEvent()
            epcToBarcode(epc)?.let {
                event.data = it.lowercase(Locale.getDefault())
            }
            event.extra = epc
            event.type = 9
            event.resultType = 0
            return event
        }
        return null
    }

    fun addEpcInfos(event: EPCInfoEvent) {
        if (ListUtil.isNotEmpty(event.epcInfoList)) {
            for (epcData in event.epcInfoList) {
                if (!TextUtils.isEmpty(epcData.EPC) && seenEpcs.add(epcData.EPC)) {
                    pendingEpcs.add(epcData.EPC)
                }
            }
        }
    }

    fun finish() {
        SessionState.rfidReader.scanning = false
        seenEpcs.clear()
        count = 0
        reading = false
        finished = true
    }

    fun onRead() {
        SessionState.rfidReader.seenEpcs.add(lastEpc)
        callback?.onCount(++count)
        ClickUtil.reset()
    }

    fun start() {
        SessionState.rfidReader.scanning = true
        seenEpcs.clear()
        seenEpcs.addAll(SessionState.rfidReader.seenEpcs)
        count = 0
        reading = true
        finished = false
        worker = Thread(loop)
        worker?.start()
    }

    fun getCount(): Int = count
    fun getLastEpc(): String = lastEpc
    fun getCallback(): Callback<T>? = callback
    fun hasCount(): Boolean = count > 0
    fun hasPending(): Boolean = pendingEpcs.isNotEmpty()
    fun canFinish(): Boolean = hasPending() && finished
    fun setFinished(close: Boolean) { this.finished = close }
    fun setCallback(callback: Callback<T>?) { this.callback = callback }
}
