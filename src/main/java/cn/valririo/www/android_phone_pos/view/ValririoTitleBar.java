/*
 * Builds a horizontal bar in code: a title TextView that takes all free width, followed by a
 * wrap-sized action ImageView. Both views are created in the constructor, so the setters work
 * right away.
 */
package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A screen's title bar: its title, with an action icon at the end.
 */
public class ValririoTitleBar extends LinearLayout {

    private final TextView titleTv;
    private final ImageView actionIv;

    public ValririoTitleBar(Context context) {
        // The one-argument constructor passes null attributes on to the two-argument one.
        this(context, null);
    }

    public ValririoTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        titleTv = new TextView(context);
        // Zero width with weight 1 pushes the action icon to the end.
        addView(titleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        actionIv = new ImageView(context);
        addView(actionIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleName(int resId) {
        titleTv.setText(resId);
    }

    public void setTitleName(CharSequence title) {
        titleTv.setText(title);
    }

    public void setActionIconVisibility(int visibility) {
        actionIv.setVisibility(visibility);
    }
}
