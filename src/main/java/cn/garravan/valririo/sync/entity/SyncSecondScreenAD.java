package cn.garravan.valririo.sync.entity;

/**
 * An advertisement for the customer-facing screen: an image (adType 0) or a video file; rangeType 1
 * is a cloud ad, downloaded while enabled is 1.
 */
public class SyncSecondScreenAD extends Entity {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String fileUrl;
    private int adType;
    private int rangeType;
    private int enabled;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }
}
