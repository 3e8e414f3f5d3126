/*
 * Holds one group purchase order for reading only: every field has a getter, but no setter or
 * constructor fills them, so values can come in only through code that writes private fields
 * directly.
 */
package cn.valririo.www.mo;

/** A group purchase order as the group purchase order detail query answers it. */
public class GroupPurchaseOrderDetail {
    private String uid;
    private int status;
    private int userId;
    private long productUid;
    private String productName;
    private String giftpackageName;
    private String consigneeName;
    private String consigneeTel;
    /**
     * The creation time stays the string received; it is not parsed into a date here.
     */
    private String createDatetime;
    /**
     * Pay type and pay status are bare int codes with no meanings defined in this class; both read
     * 0 if never filled.
     */
    private int payType;
    private int payStatus;

    public String getUid() {
        return uid;
    }

    public int getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public String getProductName() {
        return productName;
    }

    public String getGiftpackageName() {
        return giftpackageName;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneeTel() {
        return consigneeTel;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public int getPayType() {
        return payType;
    }

    public int getPayStatus() {
        return payStatus;
    }
}
