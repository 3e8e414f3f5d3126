/*
 * Carries what a scale-barcode lookup found: the scanned barcode, a code, the amount, price and
 * quantity read from it, a type string, and the database cursor of the lookup. All values pass
 * through plain getters and setters. The cursor field is excluded from Java serialization.
 */
package cn.valririo.www.mo;

import android.database.Cursor;
import java.math.BigDecimal;

import java.io.Serializable;

public class ScaleBarcodeSearchResult implements Serializable {

    private String barcode;
    private String code;
    /**
     * Transient because an Android Cursor is not serializable. After a serialize-and-read round
     * trip it is null. This holder never closes the cursor, so whoever opened it must close it.
     */
    private transient Cursor cursor;
    /**
     * Amount, price and quantity are stored independently. Nothing here checks that amount equals
     * price times quantity.
     */
    private BigDecimal scaleBarcodeAmount;
    private BigDecimal scaleBarcodePrice;
    private BigDecimal scaleBarcodeQty;
    private String scaleBarcodeType;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public BigDecimal getScaleBarcodeAmount() {
        return scaleBarcodeAmount;
    }

    public void setScaleBarcodeAmount(BigDecimal scaleBarcodeAmount) {
        this.scaleBarcodeAmount = scaleBarcodeAmount;
    }

    public BigDecimal getScaleBarcodePrice() {
        return scaleBarcodePrice;
    }

    public void setScaleBarcodePrice(BigDecimal scaleBarcodePrice) {
        this.scaleBarcodePrice = scaleBarcodePrice;
    }

    public BigDecimal getScaleBarcodeQty() {
        return scaleBarcodeQty;
    }

    public void setScaleBarcodeQty(BigDecimal scaleBarcodeQty) {
        this.scaleBarcodeQty = scaleBarcodeQty;
    }

    public String getScaleBarcodeType() {
        return scaleBarcodeType;
    }

    public void setScaleBarcodeType(String scaleBarcodeType) {
        this.scaleBarcodeType = scaleBarcodeType;
    }
}
