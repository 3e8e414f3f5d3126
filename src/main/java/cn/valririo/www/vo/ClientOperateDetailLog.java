/*
 * Carries one detail line of a client operate log, tied to its parent log through
 * clientOperateLogUid: customer, product, quantity and unit, colour and size, flavour name and
 * amount, line total and guider name. Every field has a plain getter and setter, and no method
 * checks or derives any value.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

public class ClientOperateDetailLog {
    /**
     * The ids are primitive longs, so an id never set reads as 0, not null, and a missing id
     * cannot be told apart from a zero one.
     */
    private long uid;
    private long clientOperateLogUid;
    private long customerUid;
    private long productUid;
    /**
     * The BigDecimal fields stay null until set, so code that sums lines must allow for null.
     */
    private BigDecimal quantity;
    private String color;
    private String size;
    private long unitUid;
    private String flavorName;
    private BigDecimal flavorAmount;
    /**
     * Stored as given; nothing here checks it against quantity or flavorAmount.
     */
    private BigDecimal totalAmount;
    private String guiderName;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getClientOperateLogUid() {
        return clientOperateLogUid;
    }

    public void setClientOperateLogUid(long clientOperateLogUid) {
        this.clientOperateLogUid = clientOperateLogUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getUnitUid() {
        return unitUid;
    }

    public void setUnitUid(long unitUid) {
        this.unitUid = unitUid;
    }

    public String getFlavorName() {
        return flavorName;
    }

    public void setFlavorName(String flavorName) {
        this.flavorName = flavorName;
    }

    public BigDecimal getFlavorAmount() {
        return flavorAmount;
    }

    public void setFlavorAmount(BigDecimal flavorAmount) {
        this.flavorAmount = flavorAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getGuiderName() {
        return guiderName;
    }

    public void setGuiderName(String guiderName) {
        this.guiderName = guiderName;
    }
}
