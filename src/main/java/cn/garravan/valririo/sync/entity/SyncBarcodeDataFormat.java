package cn.garravan.valririo.sync.entity;

/** A synced barcode data format: its code type and the format text it applies. */
public class SyncBarcodeDataFormat {
    private short codeType;
    private String codeFormat;

    public short getCodeType() {
        return codeType;
    }

    public void setCodeType(short codeType) {
        this.codeType = codeType;
    }

    public String getCodeFormat() {
        return codeFormat;
    }

    public void setCodeFormat(String codeFormat) {
        this.codeFormat = codeFormat;
    }
}
