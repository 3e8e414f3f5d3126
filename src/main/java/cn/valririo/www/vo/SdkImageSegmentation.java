package cn.valririo.www.vo;

import java.io.Serializable;

/** A picture with its background taken away, as the cloud answers it (Base64). */
public class SdkImageSegmentation implements Serializable {

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
