/*
 * Collects four sale-related quantities and a total for one product as a serializable bean. Every
 * BigDecimal starts at zero, so a product with no activity reads 0 rather than null, but the
 * setters still accept null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One product's sales within a stock-taking plan's window; totalSales is the net of the four. */
public class SdkStockTakingTimeRangeProductSellQuantity implements Serializable {
    private long productUid;
    private BigDecimal sellQuantity = BigDecimal.ZERO;
    private BigDecimal refundQuantity = BigDecimal.ZERO;
    private BigDecimal reverseSellQuantity = BigDecimal.ZERO;
    private BigDecimal reverseRefundQuantity = BigDecimal.ZERO;
    /**
     * Stored, not derived: changing any of the four quantities leaves totalSales as it was, so
     * whoever fills the object must set it; e.g. after setSellQuantity(5) the total still reads 0
     * until setTotalSales is called.
     */
    private BigDecimal totalSales = BigDecimal.ZERO;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getSellQuantity() {
        return sellQuantity;
    }

    public void setSellQuantity(BigDecimal sellQuantity) {
        this.sellQuantity = sellQuantity;
    }

    public BigDecimal getRefundQuantity() {
        return refundQuantity;
    }

    public void setRefundQuantity(BigDecimal refundQuantity) {
        this.refundQuantity = refundQuantity;
    }

    public BigDecimal getReverseSellQuantity() {
        return reverseSellQuantity;
    }

    public void setReverseSellQuantity(BigDecimal reverseSellQuantity) {
        this.reverseSellQuantity = reverseSellQuantity;
    }

    public BigDecimal getReverseRefundQuantity() {
        return reverseRefundQuantity;
    }

    public void setReverseRefundQuantity(BigDecimal reverseRefundQuantity) {
        this.reverseRefundQuantity = reverseRefundQuantity;
    }

    public BigDecimal getTotalSales() {
        return totalSales;
    }

    public void setTotalSales(BigDecimal totalSales) {
        this.totalSales = totalSales;
    }
}
