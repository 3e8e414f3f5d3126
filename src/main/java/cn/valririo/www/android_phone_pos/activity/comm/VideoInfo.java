/*
 * Holds one video's display name, file path, cover bitmap and duration text, filled through
 * setters and read by VideoAdapter for its rows.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.graphics.Bitmap;

public class VideoInfo {
    private String displayName;
    private String path;
    private Bitmap bitmap;
    /**
     * Kept as ready-to-show text; VideoAdapter sets it on the view unchanged.
     */
    private String duration;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The bitmap appears through its own toString, not its pixel content.
     */
    @Override
    public String toString() {
        return "VideoInfo{" +
                "displayName='" + displayName + '\'' +
                ", path='" + path + '\'' +
                ", bitmap=" + bitmap +
                ", duration=" + duration +
                '}';
    }
}
