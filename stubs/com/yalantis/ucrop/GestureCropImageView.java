// Stand-in for the image-crop library's GestureCropImageView (not served here): keeps the target
// aspect ratio and the largest result size, and saves the turned picture, cut to the ratio around
// its centre, to the output Uri. postRotate (from TransformImageView) turns it and
// setImageToWrapCropBounds() is the library's "fit to crop bounds" (nothing to fit here).
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import callback.CropResultCallback;

public class GestureCropImageView extends TransformImageView {

    private float targetAspectRatio = 1f;
    private int maxX;
    private int maxY;

    public GestureCropImageView(Context context) {
        super(context);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageToWrapCropBounds() {
    }

    private boolean rotateEnabled = true;
    private boolean scaleEnabled = true;
    private boolean gestureEnabled = true;

    /**
     * These flags are only kept here, as this view handles no touch gestures; in the library they
     * switch rotating, scaling and all gestures on or off.
     */
    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
    }

    public void setMaxResultImageSizeX(int x) {
        maxX = x;
    }

    public void setMaxResultImageSizeY(int y) {
        maxY = y;
    }

    /**
     * This runs on the calling thread and calls back before returning; the library crops in a
     * background task and calls back later.
     */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, CropResultCallback callback) {
        try {
            if (bitmap == null || outputUri == null) throw new IllegalStateException("no image");
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int cw = w, ch = Math.round(w / targetAspectRatio);
            if (ch > h) {
                ch = h;
                cw = Math.round(h * targetAspectRatio);
            }
            int x = (w - cw) / 2, y = (h - ch) / 2;
            Bitmap out = Bitmap.createBitmap(bitmap, x, y, cw, ch);
            float scale = 1f;
            if (maxX > 0 && cw > maxX) scale = Math.min(scale, maxX / (float) cw);
            if (maxY > 0 && ch > maxY) scale = Math.min(scale, maxY / (float) ch);
            if (scale < 1f) {
                out = Bitmap.createScaledBitmap(out, Math.round(cw * scale), Math.round(ch * scale), true);
            }
            File file = new File(outputUri.getPath());
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(file)) {
                out.compress(format, quality, os);
            }
            callback.onCropSuccess(outputUri, x, y, out.getWidth(), out.getHeight());
        } catch (Exception e) {
            callback.onCropFailure(e);
        }
    }
}
