package cn.garravan.valririo.sync.entity;

/** The store's product attribute config: the format of product QR codes. */
public class SyncUserProductAttributeConfig {
    private String qrCodeFormat;

    public String getQrCodeFormat() {
        return qrCodeFormat;
    }

    public void setQrCodeFormat(String qrCodeFormat) {
        this.qrCodeFormat = qrCodeFormat;
    }
}
