package cn.valririo.www.util;

import android.hardware.usb.UsbDevice;

/** USB devices as the settings name them. */
public class UsbUtil {
    /** The device's key: vendor and product id, "vendorId_productId". */
    public static String getKey(UsbDevice usbDevice) {
        return usbDevice.getVendorId() + "_" + usbDevice.getProductId();
    }
}
