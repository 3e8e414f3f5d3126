/*
 * Carries one item line of a hung order between devices. Nineteen values are fixed by the
 * constructor, most of them read through getters: prices, quantity, ids, remarks, status, note and
 * guider uids among them. Group ids, package JSON, promotional and specified prices, serving time,
 * tax fee, flag and uid can be set afterwards.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.List;

/**
 * One line of a hung order as the devices of a shop send it to each other. discount carries the
 * manual discount signed by its type (negative for an amount off).
 */
public class SocketHangOrderItem {
    /**
     * customerDiscount is kept apart from the signed manual discount, and isCustomerDiscount is an
     * int rather than a boolean.
     */
    private BigDecimal customerDiscount;
    private String attributes;
    private int isCustomerDiscount;
    private BigDecimal customerPrice;
    private long promotionUid;
    private int status;
    private String note;

    /**
     * Seven BigDecimal and four long arguments are positional, so swapping two of them, for
     * example productBuyingPrice and productSellingPrice, compiles and stores each value in the
     * other's field. existingRemarks and guiderUids are stored as the references passed in.
     */
    public SocketHangOrderItem(BigDecimal discount, BigDecimal customerDiscount, BigDecimal netAmount, String attributes, long orderUid,
                               BigDecimal productBuyingPrice, int isCustomerDiscount, BigDecimal customerPrice, String productName,
                               BigDecimal productSellingPrice, long productUid, long promotionUid, BigDecimal quantity, long uid,
                               String remark, List<SdkProductAttribute4Hang> existingRemarks, int status, String note, List<Long> guiderUids) {
        this.discount = discount;
        this.customerDiscount = customerDiscount;
        this.netAmount = netAmount;
        this.attributes = attributes;
        this.orderUid = orderUid;
        this.productBuyingPrice = productBuyingPrice;
        this.isCustomerDiscount = isCustomerDiscount;
        this.customerPrice = customerPrice;
        this.productName = productName;
        this.productSellingPrice = productSellingPrice;
        this.productUid = productUid;
        this.promotionUid = promotionUid;
        this.quantity = quantity;
        this.uid = uid;
        this.remark = remark;
        this.existingRemarks = existingRemarks;
        this.status = status;
        this.note = note;
        this.guiderUids = guiderUids;
    }

    private boolean disableMergeAndSplit;

    public boolean isDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }
    private BigDecimal discount;

    public BigDecimal getDiscount() {
        return discount;
    }
    private List<SdkProductAttribute4Hang> existingRemarks;

    public List<SdkProductAttribute4Hang> getExistingRemarks() {
        return existingRemarks;
    }
    /**
     * flag is a primitive int here, unlike the nullable Integer flag on SocketHangOrder, so it
     * reads 0 until set.
     */
    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
    /**
     * The group and group batch uids can be set after construction and read 0 until then.
     */
    private long groupBatchUId;

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }
    private long groupUId;

    public long getGroupUId() {
        return groupUId;
    }

    public void setGroupUId(long groupUId) {
        this.groupUId = groupUId;
    }
    /**
     * A list of boxed Longs that is null unless the constructor received a list. Compare its
     * entries with equals, since == on boxed Longs outside the small cached range is false even
     * for equal values.
     */
    private List<Long> guiderUids;

    public List<Long> getGuiderUids() {
        return guiderUids;
    }
    private BigDecimal netAmount;

    public BigDecimal getNetAmount() {
        return netAmount;
    }
    private long orderUid;

    public long getOrderUid() {
        return orderUid;
    }
    /**
     * package is a Java reserved word, so the field is packageJson while getPackage and setPackage
     * keep the short name.
     */
    private String packageJson;

    public String getPackage() {
        return packageJson;
    }

    public void setPackage(String packageJson) {
        this.packageJson = packageJson;
    }
    private BigDecimal productBuyingPrice;

    public BigDecimal getProductBuyingPrice() {
        return productBuyingPrice;
    }
    private String productName;

    public String getProductName() {
        return productName;
    }
    private BigDecimal productSellingPrice;

    public BigDecimal getProductSellingPrice() {
        return productSellingPrice;
    }
    private long productUid;

    public long getProductUid() {
        return productUid;
    }
    private BigDecimal promotionalPrice;

    public void setPromotionalPrice(BigDecimal promotionalPrice) {
        this.promotionalPrice = promotionalPrice;
    }
    private BigDecimal quantity;

    public BigDecimal getQuantity() {
        return quantity;
    }
    private String remark;

    public String getRemark() {
        return remark;
    }
    /**
     * Spelled servingtime here, while SocketHangOrder has servingTime, so the accessor names
     * differ between the two classes.
     */
    private String servingtime;

    public String getServingtime() {
        return servingtime;
    }

    public void setServingtime(String servingtime) {
        this.servingtime = servingtime;
    }
    /**
     * specifiedPrice and taxFee are null until set, and nothing here derives them from the selling
     * price or the quantity.
     */
    private BigDecimal specifiedPrice;

    public BigDecimal getSpecifiedPrice() {
        return specifiedPrice;
    }

    public void setSpecifiedPrice(BigDecimal specifiedPrice) {
        this.specifiedPrice = specifiedPrice;
    }
    private BigDecimal taxFee;

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }
    /**
     * uid comes from the constructor but, unlike SocketHangOrder.uid, can be replaced later
     * through setUid.
     */
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
