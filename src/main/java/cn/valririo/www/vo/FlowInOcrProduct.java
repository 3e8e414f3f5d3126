package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One product line read from a purchase order by OCR, as the flow-in order screens show it and
 * send it to slh/warehousing: quantity (stock) and purchase price as the text read, the sell price.
 */
public class FlowInOcrProduct implements Serializable {
    private String name;
    private String barcode;
    private String stock;
    private String warehousingUnitPrice;
    private BigDecimal sellPrice;
    private Long categoryUid;
    private Long supplierUid;
    private String attribute5;
    private String extendCode;

    private static BigDecimal toDecimal(String text) {
        try {
            return text == null || text.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    /** The quantity; 0 when none was read. */
    public BigDecimal getStockBigDecimal() {
        return toDecimal(stock);
    }

    public String getWarehousingUnitPrice() {
        return warehousingUnitPrice;
    }

    public void setWarehousingUnitPrice(String warehousingUnitPrice) {
        this.warehousingUnitPrice = warehousingUnitPrice;
    }

    /** The purchase price; 0 when none was read. */
    public BigDecimal getWarehousingUnitPriceBigDecimal() {
        return toDecimal(warehousingUnitPrice);
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    /** The sell price from text; an empty text clears it. */
    public void setSellPrice(String sellPrice) {
        try {
            this.sellPrice = sellPrice == null || sellPrice.trim().isEmpty() ? null : new BigDecimal(sellPrice.trim());
        } catch (NumberFormatException e) {
            // unreadable text leaves the price as it was
        }
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public Long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(Long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public String getAttribute5() {
        return attribute5;
    }

    public void setAttribute5(String attribute5) {
        this.attribute5 = attribute5;
    }

    public String getExtendCode() {
        return extendCode;
    }

    public void setExtendCode(String extendCode) {
        this.extendCode = extendCode;
    }
}
