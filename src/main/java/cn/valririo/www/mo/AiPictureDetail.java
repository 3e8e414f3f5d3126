package cn.valririo.www.mo;

import java.io.Serializable;

/** One learnt photo of a product: its local file, its image id and when it was last changed. */
public class AiPictureDetail implements Serializable {
    private final String path;
    private final String imageId;
    private final long updateTime;

    public AiPictureDetail(String path, String imageId, long updateTime) {
        this.path = path;
        this.imageId = imageId;
        this.updateTime = updateTime;
    }

    public String getPath() {
        return path;
    }

    public String getImageId() {
        return imageId;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
