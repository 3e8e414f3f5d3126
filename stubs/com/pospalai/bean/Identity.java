// Stand-in for the image-recognition SDK's identity bean (com.pospalai.bean.Identity), which no
// registry serves: an id, its category (the product barcode) and its feature bytes.
package com.pospalai.bean;

public class Identity {
    private String identityID;
    private String categoryID;
    private byte[] feature;

    public String getIdentityID() {
        return identityID;
    }

    public void setIdentityID(String identityID) {
        this.identityID = identityID;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public byte[] getFeature() {
        return feature;
    }

    public void setFeature(byte[] feature) {
        this.feature = feature;
    }
}
