package cn.valririo.www.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line text that ends in an ellipsis, with an optional picture after it. */
public class EllipsisArrowTextView extends TextView {
    public EllipsisArrowTextView(Context context) {
        super(context);
        init();
    }

    public EllipsisArrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }

    /** Shows the picture after the text; null removes it. */
    public void setBitmap(Bitmap bitmap) {
        setCompoundDrawablesWithIntrinsicBounds(null, null,
                bitmap == null ? null : new BitmapDrawable(getResources(), bitmap), null);
    }
}
