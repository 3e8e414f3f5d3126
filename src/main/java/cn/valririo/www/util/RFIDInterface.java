package cn.valririo.www.util;

import app.data.SessionState;
import rfid.NullRfidDevice;

/** The RFID reader the settings chose, as the screens ask after it. */
public class RFIDInterface {

    /** Whether a reader is chosen: NullRfidDevice stands for none. */
    public static boolean isSelectedDeviceReady() {
        return !(SessionState.rfidReader instanceof NullRfidDevice);
    }
}
