/*
 * Holds an int hotpot type, 0 until set, and a flag for whether the item is a hotpot base product,
 * false until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Extra data a self-service order carries.
 */
public class SelfserviceExtData implements Serializable {
    private int hotpotType;
    private boolean isHotpotBaseProduct;

    public int getHotpotType() {
        return hotpotType;
    }

    public void setHotpotType(int hotpotType) {
        this.hotpotType = hotpotType;
    }

    /**
     * Named getIs rather than is, so bean introspection reports the property as
     * isHotpotBaseProduct, matching the field name.
     */
    public boolean getIsHotpotBaseProduct() {
        return isHotpotBaseProduct;
    }

    public void setIsHotpotBaseProduct(boolean isHotpotBaseProduct) {
        this.isHotpotBaseProduct = isHotpotBaseProduct;
    }
}
