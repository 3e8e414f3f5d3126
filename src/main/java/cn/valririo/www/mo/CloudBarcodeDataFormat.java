package cn.valririo.www.mo;

import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat;

/** The cloud barcode formats in force: the selected one, and the primary and secondary ones. */
public class CloudBarcodeDataFormat {
    private final SyncBarcodeDataFormat currentBarcodeDataFormat;
    private final SyncBarcodeDataFormat primaryBarcodeDataFormat;
    private final SyncBarcodeDataFormat secondaryBarcodeDataFormat;

    public CloudBarcodeDataFormat(SyncBarcodeDataFormat current, SyncBarcodeDataFormat primary,
            SyncBarcodeDataFormat secondary) {
        this.currentBarcodeDataFormat = current;
        this.primaryBarcodeDataFormat = primary;
        this.secondaryBarcodeDataFormat = secondary;
    }

    public SyncBarcodeDataFormat getCurrentBarcodeDataFormat() {
        return currentBarcodeDataFormat;
    }
}
