package common;

import android.graphics.Bitmap;

/** Fits images (coupon and receipt bitmaps) to the paper. */
public class CouponTextFormatter {
    /** The bitmap scaled to width, its height in proportion. */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width, boolean filter) {
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }
}
