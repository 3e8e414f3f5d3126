/*
 * Holds one dish line sent to the kitchen. It carries the order and item uids, name, quantity,
 * price, remarks, combo name, recipe materials, attributes and image path, plus cooking completion
 * and custom images. Many fields have only setters here, so this class reads back just uid,
 * orderUid, name, qty, remarks, cookFinishTime, numberName and customImages. It is not
 * Serializable.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.List;

public class SdkKitchenProductItem {
    /**
     * Set-only, together with datetime, materialRecipes, price, productUid, sdkProductAttributes
     * and productImgPath. This class gives no getter for any of them.
     */
    private String comboName;

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }
    private String datetime;

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
    private List<MaterialRecipe> materialRecipes;

    public void setMaterialRecipes(List<MaterialRecipe> materialRecipes) {
        this.materialRecipes = materialRecipes;
    }
    /**
     * Ties the line to its order. Together with uid, it identifies the line within the order.
     */
    private long orderUid;

    public long getOrderUid() {
        return orderUid;
    }

    public void setOrderUid(long orderUid) {
        this.orderUid = orderUid;
    }
    private BigDecimal price;

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
    private long productUid;

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
    /**
     * A BigDecimal quantity, so fractional portions are possible. Its getter appears further down.
     */
    private BigDecimal qty;

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }
    private String remarks;

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    private List<SdkProductAttribute> sdkProductAttributes;

    public void setSdkProductAttributes(List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }
    /**
     * A primitive long that reads 0 until set.
     */
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public String getRemarks() {
        return remarks;
    }
    private String productImgPath;

    public void setProductImgPath(String productImgPath) {
        this.productImgPath = productImgPath;
    }

    // When the kitchen finished cooking it ("yyyy-MM-dd HH:mm:ss"), and the table or mark number it goes to.
    private String cookFinishTime;
    /**
     * A free string. It is null when no table or mark number has been set.
     */
    private String numberName;

    public String getCookFinishTime() {
        return cookFinishTime;
    }

    public void setCookFinishTime(String cookFinishTime) {
        this.cookFinishTime = cookFinishTime;
    }

    public String getNumberName() {
        return numberName;
    }

    public void setNumberName(String numberName) {
        this.numberName = numberName;
    }

    // The customer's own pictures of an appointment product (cake designs), as full image URLs.
    private List<String> customImages;

    public List<String> getCustomImages() {
        return customImages;
    }

    public void setCustomImages(List<String> customImages) {
        this.customImages = customImages;
    }
}
