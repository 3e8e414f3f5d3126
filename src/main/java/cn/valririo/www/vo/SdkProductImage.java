/*
 * Serializable record of one product picture: its path, a cover flag held as an int, and a
 * reference back to the SdkProduct it belongs to.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductImage implements Serializable {

    private int isCover;
    private String path;
    /**
     * Serializing an image also serializes this product and everything it reaches.
     */
    private SdkProduct sdkProduct;

    public int getIsCover() {
        return isCover;
    }

    public void setIsCover(int isCover) {
        this.isCover = isCover;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }
}
