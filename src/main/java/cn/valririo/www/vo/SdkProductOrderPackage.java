/*
 * Holds one product line of an order for a package as plain properties: order and product ids,
 * quantity, several prices, totals, discount, customer pricing and points, package identity,
 * state, refund data and a comment. Its one conversion builds an SdkTicketAddItem from a subset of
 * these values. userId, productOrderId, orderNo, eShopSellPrice, isCustomerPoint, usedPoint,
 * discountTypes, packageUserId, packageOptionName, state and the refund values are not carried
 * into that item.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

public class SdkProductOrderPackage {
    /**
     * An int, while productUid and packageUid are long, so values above Integer.MAX_VALUE cannot
     * be held here.
     */
    private int userId;
    private int productOrderId;
    private String orderNo;
    private long productUid;
    private String productName;
    private BigDecimal productQuantity;
    private BigDecimal eShopSellPrice;
    private BigDecimal productBuyPrice;
    private BigDecimal productSellPrice;
    private BigDecimal productTotalProfit;
    private BigDecimal productTotalAmount;
    private BigDecimal productDiscount;
    /**
     * The customer discount flag is an int here but customer points are a boolean; the int is
     * passed to the ticket item unchanged.
     */
    private int isCustomerDiscount;
    private BigDecimal customerDiscount;
    private BigDecimal customerPrice;
    /**
     * With isCustomerPoint and setCustomerPoint, bean introspection names this property
     * customerPoint, not isCustomerPoint.
     */
    private boolean isCustomerPoint;
    private BigDecimal usedPoint;
    private String discountTypes;
    private int packageUserId;
    /**
     * Stays 0 when never set; of the package fields, it is the only one copied into the ticket
     * item, and it goes across as text.
     */
    private long packageUid;
    private String packageOptionName;
    private int state;
    private BigDecimal refundQuantity;
    private int refundState;
    private String comment;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(int productOrderId) {
        this.productOrderId = productOrderId;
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

    /**
     * Introspection names this property EShopSellPrice, because a name whose first two letters are
     * capitals keeps its case.
     */
    public BigDecimal getEShopSellPrice() {
        return eShopSellPrice;
    }

    public void setEShopSellPrice(BigDecimal eShopSellPrice) {
        this.eShopSellPrice = eShopSellPrice;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public BigDecimal getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(BigDecimal productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public BigDecimal getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(BigDecimal productDiscount) {
        this.productDiscount = productDiscount;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public boolean isCustomerPoint() {
        return isCustomerPoint;
    }

    public void setCustomerPoint(boolean isCustomerPoint) {
        this.isCustomerPoint = isCustomerPoint;
    }

    public BigDecimal getUsedPoint() {
        return usedPoint;
    }

    public void setUsedPoint(BigDecimal usedPoint) {
        this.usedPoint = usedPoint;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public int getPackageUserId() {
        return packageUserId;
    }

    public void setPackageUserId(int packageUserId) {
        this.packageUserId = packageUserId;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public String getPackageOptionName() {
        return packageOptionName;
    }

    public void setPackageOptionName(String packageOptionName) {
        this.packageOptionName = packageOptionName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public BigDecimal getRefundQuantity() {
        return refundQuantity;
    }

    public void setRefundQuantity(BigDecimal refundQuantity) {
        this.refundQuantity = refundQuantity;
    }

    public int getRefundState() {
        return refundState;
    }

    public void setRefundState(int refundState) {
        this.refundState = refundState;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /** This package line as an item of a ticket upload. */
    public SdkTicketAddItem SdkProductOrderPackage2SdkTicketAddItem() {
        // Every call builds a new item; the BigDecimal values are handed over as the same
        // instances, and since BigDecimal is immutable neither side can alter the other's amount,
        // while null amounts stay null.
        SdkTicketAddItem item = new SdkTicketAddItem();
        item.setProductUid(productUid);
        item.setName(productName);
        // Quantity, prices, totals and discount go across as stored; nothing here recomputes
        // totalAmount from quantity and price, so the item carries whatever totals were set, even
        // if they differ from quantity times price.
        item.setQuantity(productQuantity);
        item.setSellPrice(productSellPrice);
        item.setBuyPrice(productBuyPrice);
        item.setTotalAmount(productTotalAmount);
        item.setTotalProfit(productTotalProfit);
        item.setDiscount(productDiscount);
        item.setIsCustomerDiscount(isCustomerDiscount);
        item.setCustomerDiscount(customerDiscount);
        item.setCustomerPrice(customerPrice);
        // The long uid becomes its decimal text, so an unset uid of 0 yields "0" rather than an
        // empty value, and 12345 yields "12345".
        item.setPackageUid(String.valueOf(packageUid));
        // A remark object is built even when comment is null, so the item always receives a
        // TicketItemRemark whose text may be null.
        TicketItemRemark remark = new TicketItemRemark();
        remark.setRemark(comment);
        item.setRemark(remark);
        return item;
    }
}
