/*
 * Remembers one USB device by vendor id and product id, plus ints for its type and protocol, and
 * matches live UsbDevice objects against that record.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import android.hardware.usb.UsbDevice;

public class SdkUsbInfo implements Serializable {

    private int productId;
    private int protocolType;
    private int type;
    private int vendorId;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * Matches one exact model: both the vendor id and the product id must equal the stored ones,
     * and a null device gives false. With vendor 1000 and product 5 stored, a device reporting
     * 1000 and 5 matches, but one reporting 1000 and 6 does not.
     */
    public boolean isSameDevice(UsbDevice device) {
        return device != null && device.getVendorId() == vendorId && device.getProductId() == productId;
    }

    /** Same maker: a device of this kind, whichever model. */
    public boolean isSameType(UsbDevice device) {
        // The null check runs first, so a missing device gives false instead of a
        // NullPointerException. With vendor 1000 stored, devices reporting 1000 with product 5 or
        // 6 both match.
        return device != null && device.getVendorId() == vendorId;
    }
}
