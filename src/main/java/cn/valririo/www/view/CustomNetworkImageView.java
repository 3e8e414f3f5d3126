package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/** The app's network image view: a Volley NetworkImageView usable from layouts. */
public class CustomNetworkImageView extends NetworkImageView {
    private boolean localImage;

    public CustomNetworkImageView(Context context) {
        super(context);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A view showing a picture from a file: it has no URL to load, so its layout leaves the
     * picture in place instead of clearing it for the missing URL.
     */
    public void setLocalImage(boolean localImage) {
        this.localImage = localImage;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!localImage) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
