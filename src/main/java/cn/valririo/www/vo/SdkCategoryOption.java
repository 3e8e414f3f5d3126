/*
 * Pairs a category uid with a display name and the full category object; each is set on its own
 * and none is derived from the others.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCategoryOption implements Serializable {

    /**
     * A boxed Long, so it can be null, and nothing here keeps it equal to the uid inside
     * sdkCategory.
     */
    private Long categoryUid;
    private String eShopDisplayName;
    private SdkCategory sdkCategory;

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setEShopDisplayName(String eShopDisplayName) {
        this.eShopDisplayName = eShopDisplayName;
    }

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    /**
     * This getter is spelled with a lower-case e after get, while its setter uses an upper-case E.
     */
    public String geteShopDisplayName() {
        return eShopDisplayName;
    }
}
