/*
 * Holds four final fields that the constructor sets once and the getters read back. Nothing is
 * checked, so a null barcode, list or product passes through unchanged.
 */
package cn.valririo.www.vo.ai;

import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.vo.SdkProduct;

import java.io.Serializable;
import java.util.List;

/** The learnt photos of one barcode, with its product when the store has it. */
public class AiPictures implements Serializable {
    private final String barcode;
    private final List<AiPictureDetail> details;
    private final SdkProduct product;
    private final long updateTime;

    /**
     * Stores the caller's details list reference itself rather than a copy, so later changes to
     * that list show through getDetails.
     */
    public AiPictures(String barcode, List<AiPictureDetail> details, SdkProduct product, long updateTime) {
        this.barcode = barcode;
        this.details = details;
        this.product = product;
        this.updateTime = updateTime;
    }

    public String getBarcode() {
        return barcode;
    }

    public List<AiPictureDetail> getDetails() {
        return details;
    }

    public SdkProduct getProduct() {
        return product;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
