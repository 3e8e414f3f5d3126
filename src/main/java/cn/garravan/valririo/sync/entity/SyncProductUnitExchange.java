/*
 * Records one unit exchange entry joining productUid and productUnitUid, as a mutable bean with
 * pass-through accessors and only the implicit no-argument constructor.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProductUnitExchange {
    private int userId;
    private long productUid;
    private long productUnitUid;
    /**
     * exchangeQuantity is a nullable BigDecimal with no check against zero or negatives; a reader
     * dividing by it must guard against null and zero, since BigDecimal.divide throws
     * ArithmeticException on a zero divisor.
     */
    private BigDecimal exchangeQuantity;
    /**
     * isBase, isRequest, enable and isStockTaking are separate int flags that default to 0 and
     * accept any int; nothing here keeps them consistent with each other.
     */
    private int isBase;
    private int isRequest;
    private int enable;
    private int isStockTaking;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getExchangeQuantity() {
        return exchangeQuantity;
    }

    public void setExchangeQuantity(BigDecimal exchangeQuantity) {
        this.exchangeQuantity = exchangeQuantity;
    }

    public int getIsBase() {
        return isBase;
    }

    public void setIsBase(int isBase) {
        this.isBase = isBase;
    }

    public int getIsRequest() {
        return isRequest;
    }

    public void setIsRequest(int isRequest) {
        this.isRequest = isRequest;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getIsStockTaking() {
        return isStockTaking;
    }

    public void setIsStockTaking(int isStockTaking) {
        this.isStockTaking = isStockTaking;
    }
}
