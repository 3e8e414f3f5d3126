/*
 * Holds one flow-out line as a plain serializable bean: ids, name and barcode, buy and sell
 * prices, a quantity in a chosen unit and a stock figure, filled and read only through setters and
 * getters. Nothing is computed or checked here, so ids start at 0, BigDecimal and String fields
 * start null, and the values need not agree with each other.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.io.Serializable;

/** A line of a flow-out record: product, quantity in its unit and buy price. */
public class SdkStockFlowItemExtVariance implements Serializable {

    private long productUid;
    private String productName;
    private String barcode;
    private BigDecimal buyPrice;
    private long productUnitUid;
    /**
     * Quantity counted in the unit given by productUnitUid, held as a BigDecimal so fractional
     * amounts such as 0.5 are kept exactly.
     */
    private BigDecimal unitQuantity;
    private BigDecimal updateStock;
    private long categoryUid;
    private BigDecimal sellPrice;
    private BigDecimal sellPrice2;
    /**
     * Held as an int, not a boolean, so any value a caller sets is kept as given; reads 0 until
     * set.
     */
    private int isCustomerDiscount;
    private String remarks;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    /**
     * Boxes the primitive field into a Long, so it never returns null; an unset unit reads as 0.
     */
    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getUnitQuantity() {
        return unitQuantity;
    }

    public void setUnitQuantity(BigDecimal unitQuantity) {
        this.unitQuantity = unitQuantity;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getSellPrice2() {
        return sellPrice2;
    }

    public void setSellPrice2(BigDecimal sellPrice2) {
        this.sellPrice2 = sellPrice2;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
