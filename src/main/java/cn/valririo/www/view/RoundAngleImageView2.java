package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/** The network image of a product or combo tile. */
public class RoundAngleImageView2 extends NetworkImageView {
    public RoundAngleImageView2(Context context) {
        super(context);
    }

    public RoundAngleImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
