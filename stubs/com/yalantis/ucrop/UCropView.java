// Stand-in for the image-crop library's UCropView (not served here): the crop image view with its
// overlay and a cover view on top, in one FrameLayout.
package com.yalantis.ucrop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UCropView extends FrameLayout {

    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;
    private final FrameLayout coverView;

    public UCropView(Context context) {
        this(context, null);
    }

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropImageView = new GestureCropImageView(context);
        overlayView = new OverlayView(context);
        coverView = new FrameLayout(context);
        addView(cropImageView);
        addView(overlayView);
        addView(coverView);
    }

    /** Resets the crop view: the picture and its turn are dropped. */
    public void resetCropImageView() {
        cropImageView.reset();
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }

    public FrameLayout getCoverView() {
        return coverView;
    }
}
