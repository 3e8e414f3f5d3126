package orderui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One row of an order's fee list: the fee's name on the left, its amount on the right. */
public class OrderFeeRow {
    private final LinearLayout view;
    private final TextView keyTv;
    private final TextView valueTv;

    public OrderFeeRow(Context context, String key, String value) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        keyTv = new TextView(context);
        keyTv.setText(key);
        view.addView(keyTv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        valueTv = new TextView(context);
        valueTv.setText(value);
        valueTv.setGravity(Gravity.END);
        view.addView(valueTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public View getView() {
        return view;
    }

    /** The name's typeface style (Typeface.NORMAL, BOLD...) and colour. */
    public void setKeyStyle(int style, int color) {
        keyTv.setTypeface(null, style);
        keyTv.setTextColor(color);
    }

    /** The amount's typeface style (Typeface.NORMAL, BOLD...) and colour. */
    public void setValueStyle(int style, int color) {
        valueTv.setTypeface(null, style);
        valueTv.setTextColor(color);
    }
}
