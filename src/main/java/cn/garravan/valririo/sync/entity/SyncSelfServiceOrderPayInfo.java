/*
 * Mutable holder for one payment recorded against a self-service order: who, when, which method,
 * how much and its state. It carries both a numeric productOrderId and a text orderNo, and nothing
 * here checks that the two agree. Each accessor passes its value through unchanged.
 */
package cn.garravan.valririo.sync.entity;

public class SyncSelfServiceOrderPayInfo {
    private int userId;
    private long productOrderId;
    private String orderNo;
    /**
     * Kept as text; no date parsing or format check happens here.
     */
    private String datetime;
    /**
     * payMethodCode and payMethodName are set separately, so nothing keeps the name matching the
     * code.
     */
    private int payMethodCode;
    private String payMethodName;
    /**
     * BigDecimal written fully qualified instead of imported; it starts null, unlike the int and
     * long fields, which start at 0.
     */
    private java.math.BigDecimal payAmount;
    private String extendOrderNo;
    private int state;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(long productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public java.math.BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(java.math.BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public String getExtendOrderNo() {
        return extendOrderNo;
    }

    public void setExtendOrderNo(String extendOrderNo) {
        this.extendOrderNo = extendOrderNo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
