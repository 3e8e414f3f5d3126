/*
 * Holds one line of a hung order as setter-only fields: product uid and barcode, the owning
 * product, current and promotional price, manual discount, quantity, time, sort position, tags,
 * remarks, group ids and package JSON.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.List;

public class SelfHangOrderItem {
    private String barcode;

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
    private SdkProduct belongProduct;

    public void setBelongProduct(SdkProduct belongProduct) {
        this.belongProduct = belongProduct;
    }
    /**
     * currPrice, promotionalPrice and manualDiscount are separate BigDecimals; nothing here
     * chooses between them or applies one to another.
     */
    private BigDecimal currPrice;

    public void setCurrPrice(BigDecimal currPrice) {
        this.currPrice = currPrice;
    }
    private String datetime;

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
    private boolean disableMergeAndSplit;

    public void setDisableMergeAndSplit(boolean disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }
    /**
     * Group and group batch uids are primitive longs that read 0 until set.
     */
    private long groupBatchUId;

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }
    private long groupUId;

    public void setGroupUId(long groupUId) {
        this.groupUId = groupUId;
    }
    /**
     * hangOrderUId holds the uId of a SelfHangOrder; as a primitive long it reads 0 until set.
     */
    private long hangOrderUId;

    public void setHangOrderUId(long hangOrderUId) {
        this.hangOrderUId = hangOrderUId;
    }
    private BigDecimal manualDiscount;

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }
    /**
     * package is a reserved word in Java, so the field is named packageJson while its setter keeps
     * the name setPackage, the same pairing SocketHangOrderItem uses.
     */
    private String packageJson;

    public void setPackage(String packageJson) {
        this.packageJson = packageJson;
    }
    private long productUId;

    public void setProductUId(long productUId) {
        this.productUId = productUId;
    }
    private BigDecimal promotionalPrice;

    public void setPromotionalPrice(BigDecimal promotionalPrice) {
        this.promotionalPrice = promotionalPrice;
    }
    private BigDecimal quantity;

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
    private String remarks;

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    private int sort;

    public void setSort(int sort) {
        this.sort = sort;
    }
    private String tags;

    public void setTags(String tags) {
        this.tags = tags;
    }
    private long uId;

    public void setUId(long uId) {
        this.uId = uId;
    }
}
