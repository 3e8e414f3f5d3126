/*
 * Carries one cloud-stored product photo record as strings plus a delete flag, with a getter and a
 * setter per field.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

/**
 * A learnt product photo kept in the cloud: whose it is, the product barcode, the image id, its feature (Base64) and whether it was deleted.
 */
public class AiImageCloud implements Serializable {
    /**
     * Ids are strings here, not numbers. userId and collectUserId are separate fields and may hold
     * different values.
     */
    private String userId;
    private String collectUserId;
    private String barcode;
    private String imageId;
    /**
     * Both datetimes stay as strings and are not parsed or compared here.
     */
    private String createdDatetime;
    private String updatedDatetime;
    /**
     * The feature string is stored as is; decoding it is left to the code that reads it.
     */
    private String feature;
    /**
     * A boxed Integer, so a record with no delete flag reads as null rather than 0; callers must
     * check for null before unboxing.
     */
    private Integer isDelete;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCollectUserId() {
        return collectUserId;
    }

    public void setCollectUserId(String collectUserId) {
        this.collectUserId = collectUserId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }
}
