package scan

import com.clj.fastble.data.BleDevice

/** What a Bluetooth scan reports: its start, each device seen, and all found when it ends. */
interface ScanCallback {
    fun onScanStarted(success: Boolean)

    fun onScanning(bleDevice: BleDevice)

    fun onScanFinished(scanResultList: List<BleDevice>)
}
