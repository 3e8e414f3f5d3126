package cn.valririo.www.vo;

/** An uploaded image as the web page takes it: its public address and its path in the file store. */
public class ImageUploadResult {
    private String imgFullUrl;
    private String imgPath;

    public String getImgFullUrl() {
        return imgFullUrl;
    }

    public void setImgFullUrl(String imgFullUrl) {
        this.imgFullUrl = imgFullUrl;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
