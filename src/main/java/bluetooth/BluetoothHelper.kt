/*
 * Runs one Bluetooth discovery at a time. scan registers a receiver for found devices, starts the
 * adapter's discovery and schedules a main-thread timeout. cancelScan, reached from the timeout, a
 * new scan or release, tears this down and hands the callback a copy of the devices found. A
 * non-null callback field is what marks a scan as running.
 */
package bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper

import com.clj.fastble.data.BleDevice

import scan.ScanCallback

/**
 * Scans for Bluetooth devices (classic and low energy) through the adapter's discovery for a given
 * number of seconds, reporting each device found to the callback.
 */
@SuppressLint("MissingPermission")
class BluetoothHelper private constructor(private val context: Context) {

    private val handler = Handler(Looper.getMainLooper())
    private var callback: ScanCallback? = null
    private val found = ArrayList<BleDevice>()
    private val adapter: BluetoothAdapter?
        get() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            // Broadcasts without a device are dropped; a missing RSSI extra is recorded as
            // Short.MIN_VALUE (-32768).
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
            val bleDevice = BleDevice(device, intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE).toInt())
            found.add(bleDevice)
            callback?.onScanning(bleDevice)
        }
    }

    private val timeout = Runnable { cancelScan() }

    fun scan(seconds: Int, scanCallback: ScanCallback) {
        // A scan still running is finished first, so its callback gets its results before it is
        // replaced.
        cancelScan()
        callback = scanCallback
        found.clear()
        context.registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_FOUND))
        // False when there is no adapter or discovery did not start; the receiver and timeout are
        // set up either way, so cancelScan still ends the scan.
        val started = adapter?.startDiscovery() == true
        scanCallback.onScanStarted(started)
        handler.postDelayed(timeout, seconds * 1000L)
    }

    /** Ends a running scan; its callback hears onScanFinished with all it found. */
    fun cancelScan() {
        // Clearing the callback first makes any later call return here until the next scan.
        val running = callback ?: return
        callback = null
        handler.removeCallbacks(timeout)
        context.unregisterReceiver(receiver)
        adapter?.cancelDiscovery()
        // A copy, so the next scan clearing found leaves the list the callback got unchanged.
        running.onScanFinished(ArrayList(found))
    }

    fun release() {
        cancelScan()
        handler.removeCallbacks(timeout)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): BluetoothHelper = BluetoothHelper(context)
    }
}
