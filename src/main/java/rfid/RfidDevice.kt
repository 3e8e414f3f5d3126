package rfid

import cn.valririo.www.mo.EPCInfo
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.EPCInfoEvent
import cn.valririo.www.util.epcToBarcode
import java.util.Collections
import java.util.Locale

/**
 * An RFID reader as the app sees it: the tags in its field and the EPCs already taken this round.
 * The reader's driver hands each round of tags to onTagsRead.
 */
open class RfidDevice {
    val seenEpcs: MutableSet<String> = Collections.synchronizedSet(HashSet())

    @Volatile
    var scanning = false

    private val tags = LinkedHashMap<String, EPCInfo>()
    private var targetEpc = ""

    @Synchronized
    fun onTagsRead(infos: List<EPCInfo>) {
        infos.forEach { tags[it.EPC.uppercase(Locale.ROOT)] = it }
        BusProvider.getInstance().post(EPCInfoEvent(infos))
    }

    @Synchronized
    open fun findEpc(): List<EPCInfo> =
        tags.values.filter { targetEpc.isEmpty() || it.EPC.equals(targetEpc, true) }

    @Synchronized
    fun setTargetEpc(epc: String) {
        targetEpc = epc
    }

    /** The given EPCs that are in the reader's field. */
    @Synchronized
    fun filterAvailable(epcs: List<String>): List<String> =
        epcs.filter { tags.containsKey(it.uppercase(Locale.ROOT)) }

    @Synchronized
    fun barcodeToEpcList(barcode: String?): List<String> =
        tags.keys.filter { barcode != null && epcToBarcode(it).equals(barcode, true) }

    @Synchronized
    fun removeEpcs(epcs: List<String>) {
        epcs.forEach {
            tags.remove(it.uppercase(Locale.ROOT))
            seenEpcs.remove(it)
        }
    }

    fun removeBarcode(barcode: String?) {
        removeEpcs(barcodeToEpcList(barcode))
    }

    /** Stops taking tags. */
    fun stop() {
        scanning = false
    }

    fun reset() {
        seenEpcs.clear()
    }

    @Synchronized
    fun clear() {
        tags.clear()
        seenEpcs.clear()
        targetEpc = ""
    }
}
