package app.data

import rfid.NullRfidDevice
import rfid.RfidDevice

object SessionState {
    @JvmStatic
    var rfidReader: RfidDevice = NullRfidDevice()

    /** The same reader as rfidReader. */
    @JvmStatic
    val rfidDevice: RfidDevice?
        get() = rfidReader
}
