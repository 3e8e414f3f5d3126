package app.log;

import android.graphics.Bitmap;

/** How the printing code encodes, prepares and loads bitmaps; PrinterSetup installs it. */
public interface BitmapHooks {
    byte[] encode(Bitmap data, int quality, String key);

    Bitmap processBitmap(Bitmap data);

    Bitmap loadBitmap(String dataDir, int reqWidth, int reqHeight);
}
