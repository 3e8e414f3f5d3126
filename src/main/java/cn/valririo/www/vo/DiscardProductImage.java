package cn.valririo.www.vo;

import java.io.Serializable;

/** A picture sent with a loss report or an income/expense record: its path (or uploaded key) and remark. */
public class DiscardProductImage implements Serializable {

    private String imageUrl;
    private String remark;

    public DiscardProductImage(String imageUrl, String remark) {
        this.imageUrl = imageUrl;
        this.remark = remark;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRemark() {
        return remark;
    }
}
