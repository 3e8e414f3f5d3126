package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text a list shows in its place when it has no items.
 */
public class EmptyView extends TextView {

    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyText(CharSequence text) {
        setText(text);
    }

    public void setEmptyTextSize(float size) {
        setTextSize(size);
    }

    /** The picture shown above the text. */
    public void setEmptyImageResource(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }
}
