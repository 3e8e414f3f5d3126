package app.log;

import android.graphics.Bitmap;

/** Where the printing code keeps images; PrinterSetup installs it. */
public interface ImageHooks {
    boolean shouldCompress(String dataDir);

    void saveBitmap(Bitmap bp, String filename);
}
