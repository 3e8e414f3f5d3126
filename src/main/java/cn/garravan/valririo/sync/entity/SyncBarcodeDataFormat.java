/*
 * Holds a scale barcode's format: its code type, a format string, and the accuracy of the amount
 * and of the weight read from it.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** A scale barcode's data format, as configured for the store. */
public class SyncBarcodeDataFormat extends Entity implements Serializable {
    private short codeType;
    private String codeFormat;
    /**
     * Boxed Shorts that start at 0, so a new object reads 0. The setters also accept null, after
     * which the getter returns null, and unboxing that throws NullPointerException.
     */
    private Short amountAccuracy = 0;
    private Short weightAccuracy = 0;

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

    public Short getAmountAccuracy() {
        return amountAccuracy;
    }

    public Short getWeightAccuracy() {
        return weightAccuracy;
    }

    public void setAmountAccuracy(Short amountAccuracy) {
        this.amountAccuracy = amountAccuracy;
    }

    public void setWeightAccuracy(Short weightAccuracy) {
        this.weightAccuracy = weightAccuracy;
    }
}
