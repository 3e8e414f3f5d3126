package cn.valririo.www.android_phone_pos.activity.comm;

/**
 * A photo chosen for a list of photos, posted on the app bus: type 2 puts the photo at index
 * first (the product's cover), with its path and photo id.
 */
public class ImageSelectedEvent {
    private final int type;
    private final int index;
    private final String path;
    private final int photoId;

    public ImageSelectedEvent(int type, int index, String path, int photoId) {
        this.type = type;
        this.index = index;
        this.path = path;
        this.photoId = photoId;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }

    public int getPhotoId() {
        return photoId;
    }
}
