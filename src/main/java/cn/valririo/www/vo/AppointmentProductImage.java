package cn.valririo.www.vo;

import java.io.Serializable;

/** A photo of an appointment's product, uploaded: its path under the image host. */
public class AppointmentProductImage implements Serializable {
    private String imageUrl;

    public AppointmentProductImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
