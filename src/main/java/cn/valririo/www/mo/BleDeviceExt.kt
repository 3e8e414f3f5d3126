package cn.valririo.www.mo

/** A Bluetooth device bound to a target (printer, scale ...), with its address and type. */
class BleDeviceExt(
    var name: String?,
    var macAddress: String?,
    var deviceType: Int,
    var targetUid: Long,
    var isVersion3: Boolean,
) : java.io.Serializable

/**
 * Unbinds the device from its target: its saved binding and the session's devices of that type
 * and target go, then [onDone] runs.
 */
fun BleDeviceExt.disconnectDevice(deviceType: Int, targetUid: Long, onDone: () -> Unit) {
    app.db.BleDeviceExtTable.deleteDevice(this)
    app.data.SessionState.bleDevices.removeAll { it.deviceType == deviceType && it.targetUid == targetUid }
    onDone()
}
