// Stand-in for the image-crop library's OverlayView (not served here): the frame drawn over the
// picture; it only keeps its crop mode.
package com.yalantis.ucrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {

    private int freestyleCropMode;

    public OverlayView(Context context) {
        super(context);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean showCropFrame = true;

    private boolean showCropGrid = true;
    private int dimmedColor;

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
    }

    public void setDimmedColor(int color) {
        dimmedColor = color;
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
    }

    public void setFreestyleCropMode(int mode) {
        freestyleCropMode = mode;
    }
}
