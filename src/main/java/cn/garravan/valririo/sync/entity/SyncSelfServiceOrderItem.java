/*
 * Mutable holder for one line of a self-service order: product, quantity, package membership and
 * discount. It carries an orderNo string like SyncSelfServiceOrder's, and an int id of the same
 * type as the productOrderItemId in SyncSelfServiceOrderItemAttribute. Accessors pass values
 * straight through with no checks.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncSelfServiceOrderItem {
    /**
     * An int, unlike the long id of the order and the long productUid, so values above
     * 2,147,483,647 cannot be held.
     */
    private int id;
    private String orderNo;
    private long productUid;
    private String productName;
    /**
     * BigDecimal, so a fractional quantity such as 0.5 fits; null until set.
     */
    private BigDecimal productQuantity;
    private String comment;
    private String unit;
    /**
     * packageNo, packageUid and packageGroupUid are primitive longs that read 0 when unset, while
     * packageCount is a BigDecimal that reads null.
     */
    private long packageNo;
    private long packageUid;
    private BigDecimal packageCount;
    private long packageGroupUid;
    /**
     * Held as one String; nothing here splits or parses it.
     */
    private String discountTypes;
    /**
     * discountPrice and totalAmount are independent fields: the class never derives either one
     * from the other or from productQuantity, so a caller that changes the quantity must set
     * totalAmount itself.
     */
    private BigDecimal discountPrice;
    private String extData;
    private BigDecimal totalAmount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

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

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public long getPackageNo() {
        return packageNo;
    }

    public void setPackageNo(long packageNo) {
        this.packageNo = packageNo;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public BigDecimal getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(BigDecimal packageCount) {
        this.packageCount = packageCount;
    }

    public long getPackageGroupUid() {
        return packageGroupUid;
    }

    public void setPackageGroupUid(long packageGroupUid) {
        this.packageGroupUid = packageGroupUid;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
