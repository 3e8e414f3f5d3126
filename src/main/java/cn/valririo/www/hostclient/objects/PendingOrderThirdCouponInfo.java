/*
 * Describes a third-party coupon consumed against a pending order: its caption, code, consume
 * limits, pay method, cashier and consume date, as plain fields behind getters and setters. It
 * does not implement Serializable, so Java serialization cannot write a Serializable object that
 * holds one in a field.
 */
package cn.valririo.www.hostclient.objects;

public class PendingOrderThirdCouponInfo {
    private long uid;
    private int userId;
    private String caption;
    private String code;
    /**
     * maxConsume and minConsume are whole ints, each stored as given with no check between them.
     */
    private int maxConsume;
    private int minConsume;
    /**
     * An int code. The accessors spell it setPaymethodCode with a lower-case m, unlike
     * payMethodCode on PendingOrderPayment, so mapping between the two by name does not match.
     */
    private int paymethodCode;
    private long promotionGroupUid;
    /**
     * A plain string that nothing here parses.
     */
    private String commonCouponItem;
    private String consumeDate;
    private long cashierUid;
    /**
     * An int rather than a boolean, so any value is kept as given.
     */
    private int useScanAndConsumeMode;
    private long pendingOrderUid;
    private String updatedDateTime;
    private String createdDateTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getMaxConsume() {
        return maxConsume;
    }

    public void setMaxConsume(int maxConsume) {
        this.maxConsume = maxConsume;
    }

    public int getMinConsume() {
        return minConsume;
    }

    public void setMinConsume(int minConsume) {
        this.minConsume = minConsume;
    }

    public int getPaymethodCode() {
        return paymethodCode;
    }

    public void setPaymethodCode(int paymethodCode) {
        this.paymethodCode = paymethodCode;
    }

    public long getPromotionGroupUid() {
        return promotionGroupUid;
    }

    public void setPromotionGroupUid(long promotionGroupUid) {
        this.promotionGroupUid = promotionGroupUid;
    }

    public String getCommonCouponItem() {
        return commonCouponItem;
    }

    public void setCommonCouponItem(String commonCouponItem) {
        this.commonCouponItem = commonCouponItem;
    }

    public String getConsumeDate() {
        return consumeDate;
    }

    public void setConsumeDate(String consumeDate) {
        this.consumeDate = consumeDate;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public int getUseScanAndConsumeMode() {
        return useScanAndConsumeMode;
    }

    public void setUseScanAndConsumeMode(int useScanAndConsumeMode) {
        this.useScanAndConsumeMode = useScanAndConsumeMode;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
}
