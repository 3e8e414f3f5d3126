// Stand-in for Android-Image-Cropper's CropImageView (an AAR, which Maven puts on no class path): a
// plain ImageView that shows the image it is given; there is no crop overlay to show or hide.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private boolean showCropOverlay = true;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clears the image shown. */
    public void clearImage() {
        setImageDrawable(null);
    }

    public void setShowCropOverlay(boolean showCropOverlay) {
        this.showCropOverlay = showCropOverlay;
    }

    public boolean isShowCropOverlay() {
        return showCropOverlay;
    }

    /** Shows the image at the uri (loaded at once here). */
    public void setImageUriAsync(Uri uri) {
        setImageURI(uri);
    }
}
