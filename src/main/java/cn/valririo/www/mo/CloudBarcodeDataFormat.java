package cn.valririo.www.mo;

import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat;

import java.io.Serializable;

/** The cloud scale barcode formats in use: the selected one, the primary and the secondary. */
public class CloudBarcodeDataFormat implements Serializable {
    private SyncBarcodeDataFormat selectedFormat;
    private SyncBarcodeDataFormat primaryFormat;
    private SyncBarcodeDataFormat secondaryFormat;

    public CloudBarcodeDataFormat(SyncBarcodeDataFormat selectedFormat, SyncBarcodeDataFormat primaryFormat, SyncBarcodeDataFormat secondaryFormat) {
        this.selectedFormat = selectedFormat;
        this.primaryFormat = primaryFormat;
        this.secondaryFormat = secondaryFormat;
    }

    public SyncBarcodeDataFormat getSelectedFormat() {
        return selectedFormat;
    }

    public void setSelectedFormat(SyncBarcodeDataFormat selectedFormat) {
        this.selectedFormat = selectedFormat;
    }

    /** The format in force: the selected one. */
    public SyncBarcodeDataFormat getCurrentBarcodeDataFormat() {
        return selectedFormat;
    }

    /** The primary format: the one for 13-digit barcodes. */
    public SyncBarcodeDataFormat getSyncBarcodeDataFormat_13() {
        return primaryFormat;
    }

    public void setPrimaryFormat(SyncBarcodeDataFormat primaryFormat) {
        this.primaryFormat = primaryFormat;
    }

    /** The secondary format: the one for 18-digit barcodes. */
    public SyncBarcodeDataFormat getSyncBarcodeDataFormat_18() {
        return secondaryFormat;
    }

    public void setSecondaryFormat(SyncBarcodeDataFormat secondaryFormat) {
        this.secondaryFormat = secondaryFormat;
    }
}
