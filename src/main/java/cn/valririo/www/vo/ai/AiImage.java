package cn.valririo.www.vo.ai;

/** An image registered for AI recognition: its id and the product barcode it shows. */
public class AiImage {
    private String barcode;
    private String imageId;
    private long updateTime;

    public AiImage(String barcode, String imageId, long updateTime) {
        this.barcode = barcode;
        this.imageId = imageId;
        this.updateTime = updateTime;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getImageId() {
        return imageId;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
