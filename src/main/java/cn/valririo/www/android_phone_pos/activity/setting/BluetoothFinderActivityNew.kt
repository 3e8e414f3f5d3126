/*
 * Lets the user scan for nearby Bluetooth devices and bind one to the target whose uid arrives in
 * the launching intent. Scan results are sorted into a low-energy list and a classic list, and the
 * radio group picks which list the single adapter shows. Tapping a device stops the scan and
 * checks a limit on other targets' records. An unbonded classic device is sent to pairing; any
 * other device is stored in BleDeviceExtTable and SessionState and returned as the activity
 * result. Scanning starts in onCreate when no permissions are missing, otherwise after the
 * permission request grants one.
 */
package cn.valririo.www.android_phone_pos.activity.setting

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat

import logging.Logger

import app.data.SessionState
import app.db.BleDeviceExtTable

import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.BleDeviceExt
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.util.TextUtil

import com.clj.fastble.data.BleDevice

import kotlinx.android.synthetic.main.activity_setting_ble.*

import bluetooth.BluetoothHelper

import scan.ScanCallback

class BluetoothFinderActivityNew : BaseSettingActivity() {

    companion object {
        private const val RC_PERMISSION_LOCATION = 10001
    }

    /**
     * Rebuilt each time the tab changes, and the scan callbacks notify whichever adapter is
     * current.
     */
    private lateinit var adapterBle: AdapterBle
    private var deviceType: BluetoothDeviceEnum? = null
    /**
     * Falls back to 0 when the intent carries no "uid" extra.
     */
    private var deviceUid: Long = 0
    private var deviceName: String? = null
    /**
     * Passed unchanged to the adapter and to every new BleDeviceExt.
     */
    private var printerType: Int = 0
    /**
     * The record already bound to deviceUid, looked up once in onCreate; addPrinter removes it
     * before storing the new one.
     */
    private var existingExt: BleDeviceExt? = null
    private lateinit var bluetoothHelper: BluetoothHelper

    /**
     * Both lists are handed to the adapter by reference, so clearing or adding here changes the
     * visible rows once the adapter is notified.
     */
    private val bleDevices = ArrayList<BleDevice>(32)
    private val classicDevices = ArrayList<BleDevice>(16)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_setting_ble)

        // The nullable cast lets a missing "type" extra yield null instead of throwing.
        deviceType = intent.getSerializableExtra("type") as BluetoothDeviceEnum?
        deviceUid = intent.getLongExtra("uid", 0L)
        deviceName = intent.getStringExtra("name")


        Logger.log("BluetoothFinderActivityNew onCreate deviceName = $deviceName deviceUid = $deviceUid")

        // 获取已有的打印机设备
        existingExt = SessionState.bleDevices.find { it.targetUid == deviceUid }

        bluetoothHelper = BluetoothHelper.getInstance(this)

        // This must run before startScan, because onScanStarted calls notifyDataSetChanged on
        // adapterBle.
        setupAdapter(bleDevices)

        if (deviceName != null) {
            title_tv.text = deviceName
        }

        scan_ll.setOnClickListener {
            // The progress bar is visible only between onScanStarted and onScanFinished, so a tap
            // during a scan just shows a toast.
            if (progress_bar.visibility == View.GONE) {
                startScan()
            } else {
                showToastRes(R.string.under_scan)
            }
        }

        Logger.log("BluetoothFinderActivityNew onCreate")

        val permissions = TextUtil.getMissingPermissions(this)
        if (permissions.isNotEmpty()) {

            ActivityCompat.requestPermissions(
                this,
                permissions.toTypedArray(),
                RC_PERMISSION_LOCATION
            )
        } else {
            startScan()
        }


        // Switching tabs swaps the adapter but leaves both lists as they are, so devices found so
        // far stay listed.
        type_rg.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == ble_rb.id) {
                TextUtil.setHighlighted(classic_rb, false)
                TextUtil.setHighlighted(ble_rb, true)
                setupAdapter(bleDevices)
            } else if (checkedId == classic_rb.id) {
                TextUtil.setHighlighted(ble_rb, false)
                TextUtil.setHighlighted(classic_rb, true)
                setupAdapter(classicDevices)

            }
        }
    }

    private fun setupAdapter(devices: ArrayList<BleDevice>) {
        // The adapter gets the current ble_rb state when it is built, which is why the tab
        // listener builds a new one.
        adapterBle = AdapterBle(this, devices, deviceType, ble_rb.isChecked, printerType)
        adapterBle.setOnDeviceClickListener { device ->
            connectDevice(device)
        };lv.adapter = adapterBle
    }

    override fun onDestroy() {
        bluetoothHelper.release()
        bluetoothHelper.cancelScan()

        super.onDestroy()
    }

    private fun startScan() {
        bluetoothHelper.scan(30, object : ScanCallback {
            override fun onScanStarted(success: Boolean) {
                Logger.log("bleManager onScanStarted")
                progress_bar.visibility = View.VISIBLE
                scan_tv.setText(R.string.scan_ing)

                // Each new scan drops the results of the previous one.
                bleDevices.clear()
                classicDevices.clear()
                adapterBle.notifyDataSetChanged()
            }

            override fun onScanning(bleDevice: BleDevice) {
                Logger.log("bleManager onScanning bleDevice = " + bleDevice.name + ", rssi = " + bleDevice.rssi)

                val bluetoothName = bleDevice.name

                // Devices with no name are ignored entirely, even named printers that fail to
                // report one.
                if (!bluetoothName.isNullOrEmpty()) {
                    val doubleType = bleDevice.device.type

                    when (doubleType) {
                        BluetoothDevice.DEVICE_TYPE_CLASSIC -> {
                            // 传统蓝牙
                            addClassicDevice(bleDevice)
                        }

                        BluetoothDevice.DEVICE_TYPE_LE -> {
                            // 低功耗蓝牙
                            addBleDevice(bleDevice)
                        }

                        // A dual-mode device shows up under both tabs. The tab it is picked from
                        // decides the classic flag stored in addPrinter.
                        BluetoothDevice.DEVICE_TYPE_DUAL -> {
                            // 双模式
                            addBleDevice(bleDevice)
                            addClassicDevice(bleDevice)
                        }

                        else -> {
                            // 特殊处理: 打印机
                            if (bluetoothName.lowercase() == "innerprinter") {
                                addClassicDevice(bleDevice)
                            }
                        }
                    }
                }
            }

            override fun onScanFinished(scanResultList: List<BleDevice>) {
                Logger.log("bleManager onScanFinished")
                if (progress_bar != null) {
                    progress_bar.visibility = View.GONE
                    scan_tv.setText(R.string.rescan)
                }
            }
        })

    }

    private fun addBleDevice(bleDevice: BleDevice) {
        // Duplicates are matched by the underlying BluetoothDevice. Repeat advertisements add no
        // rows, and the first entry's RSSI is kept.
        if (!bleDevices.any { it.device == bleDevice.device }) {
            this.bleDevices.add(bleDevice)

            // Only the list currently shown needs a refresh.
            if (ble_rb.isChecked) {
                adapterBle.notifyDataSetChanged()
            }
        }
    }

    private fun addClassicDevice(bleDevice: BleDevice) {
        if (!classicDevices.any { it.device == bleDevice.device }) {
            this.classicDevices.add(bleDevice)

            if (classic_rb.isChecked) {
                adapterBle.notifyDataSetChanged()
            }
        }
    }

    private fun addPrinter(bleDevice: BleDevice) {
        val name: String? = bleDevice.name
        // A missing name or MAC means nothing is saved and the activity stays open.
        if (name == null) {
            return
        }

        val mac = bleDevice.mac
        if (mac.isNullOrEmpty()) {
            return
        }

        // Records whether the classic tab was selected when the device was picked; it becomes the
        // last constructor argument.
        val value = classic_rb.isChecked
        val newDevice =
            cn.valririo.www.mo
                .BleDeviceExt(name, mac, printerType, deviceUid, value)

        // The target's earlier record is replaced: it leaves the table and the session list, and
        // the new one is written to both.
        existingExt?.let {
            BleDeviceExtTable.deleteDevice(it)
            SessionState.bleDevices.remove(it)
        }
        BleDeviceExtTable.insertDevice(newDevice)

        SessionState.bleDevices.add(newDevice)

        val intent = Intent()
        // The caller reads the new record from the result under the key "BleDeviceExt".
        intent.putExtra("BleDeviceExt", newDevice)

        // 设置一个结果码及其意图，并自动完成当前活动
        setResult(RESULT_OK, intent)
        finish()

        Logger.log("BluetoothFinderActivityNew addPrinter")
    }

    /**
     * Applies only on the classic tab or to names starting with "InnerPrinter", ignoring case. Any
     * row belonging to another target with isVersion3=1 blocks the choice, and the toast names the
     * first such row. Example: deviceUid 5 with a row for targetUid 7 is blocked; a row for
     * targetUid 5 is ignored, since addPrinter replaces it.
     */
    private fun isPrinterLimitReached(device: BleDevice): Boolean {
        if (classic_rb.isChecked || device.name.startsWith(
                "InnerPrinter", ignoreCase = true
            )
        ) {
            val sql = "targetUid<>" + deviceUid + " AND isVersion3=1"
            val result = BleDeviceExtTable.queryDevices(sql, null)

            if (result.isNotEmpty()) {
                val message = getString(
                    R.string.bt_hint_only_one_3_ph,
                    result[0].name
                )

                showToast(message)

                return true
            }
        }

        return false
    }

    private fun connectDevice(device: BleDevice) {
        Logger.log("BluetoothFinderFragment connectDevice: $device")

        // The scan stops even if the device is then rejected.
        bluetoothHelper.cancelScan()

        if (isPrinterLimitReached(device)) {
            return
        }

        // An unbonded classic device only starts bonding, and the user must tap it again once
        // paired. A device already bonding or bonded goes straight on.
        if (classic_rb.isChecked && device.device.bondState == 10 /* BOND_NONE */
        ) {
            showToast("请先配对")
            device.device.createBond()
            return
        }

        // 添加打印机
        addPrinter(device)
    }

    override fun onPause() {
        // Posted on every pause, including the one after addPrinter calls finish.
        val settingEvent = SettingEvent()
        settingEvent.setType(41)
        BusProvider.getInstance().post(settingEvent)

        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // One granted permission is enough to start a single scan; the break prevents a scan for
        // each grant.
        if (requestCode == RC_PERMISSION_LOCATION && grantResults.isNotEmpty()) {
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // 刷新动作
                    startScan()
                    break
                }
            }
        }
    }
}
