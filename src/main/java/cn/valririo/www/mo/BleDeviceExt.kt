package cn.valririo.www.mo

/** A Bluetooth device bound to a target (printer, scale ...), with its address and type. */
class BleDeviceExt(
    var name: String?,
    var macAddress: String?,
    var deviceType: Int,
    var targetUid: Long,
    var isVersion3: Boolean,
) : java.io.Serializable
