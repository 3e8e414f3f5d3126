/*
 * Holds one text setting, a QR-code format string, behind a plain getter and setter; any value,
 * null included, is stored as given.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** The store's product attribute configuration. */
public class SyncUserProductAttributeConfig extends Entity implements Serializable {
    private String qrCodeFormat;

    public String getQrCodeFormat() {
        return qrCodeFormat;
    }

    public void setQrCodeFormat(String qrCodeFormat) {
        this.qrCodeFormat = qrCodeFormat;
    }
}
