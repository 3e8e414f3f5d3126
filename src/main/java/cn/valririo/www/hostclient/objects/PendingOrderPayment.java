/*
 * Records one payment made against a pending order, linked to it by pendingOrderUid. It holds the
 * method as a code, a name and a caption, the order numbers tied to the payment, the amount and
 * any change. All of it is plain state behind getters and setters that store and return values
 * unchanged. The class is Serializable with no declared serialVersionUID, so changing its fields
 * stops earlier serialized payments from reading back.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

public class PendingOrderPayment implements Serializable {
    private int id;
    private int userId;
    private long uid;
    private long pendingOrderUid;
    /**
     * payMethodCode, payMethod and payMethodCaption are three independent fields. Setting one does
     * not update the others, so callers must keep them matching.
     */
    private int payMethodCode;
    private String payMethod;
    private String payMethodCaption;
    private String localOrderNo;
    private String paymentId;
    /**
     * The field and its accessors keep this spelling, so anything that maps this object by
     * property or field name must use extenalOrderNo.
     */
    private String extenalOrderNo;
    private String code;
    private String otherDatas;
    /**
     * amount and changeAmount are null until set, and nothing here relates them or checks their
     * sign.
     */
    private BigDecimal amount;
    private BigDecimal changeAmount;
    private String createdDateTime;
    private String updatedDateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getPayMethodCaption() {
        return payMethodCaption;
    }

    public void setPayMethodCaption(String payMethodCaption) {
        this.payMethodCaption = payMethodCaption;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getExtenalOrderNo() {
        return extenalOrderNo;
    }

    public void setExtenalOrderNo(String extenalOrderNo) {
        this.extenalOrderNo = extenalOrderNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOtherDatas() {
        return otherDatas;
    }

    public void setOtherDatas(String otherDatas) {
        this.otherDatas = otherDatas;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getChangeAmount() {
        return changeAmount;
    }

    public void setChangeAmount(BigDecimal changeAmount) {
        this.changeAmount = changeAmount;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }
}
