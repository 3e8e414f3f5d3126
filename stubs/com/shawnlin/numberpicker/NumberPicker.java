// Stand-in for ShawnLin013's number-picker widget (an AAR, which Maven puts on no class path): the
// platform android.widget.NumberPicker, plus setValueWithNotify, which tells the listener of a change.
package com.shawnlin.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {
    private OnValueChangeListener listener;

    public NumberPicker(Context context) {
        super(context);
        setMinValue(1);
        setMaxValue(100);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library's range is 1 to 100 unless the np_min / np_max layout attributes give one.
        setMinValue(attrs == null ? 1 : attrs.getAttributeIntValue(APP_NS, "np_min", 1));
        setMaxValue(attrs == null ? 100 : attrs.getAttributeIntValue(APP_NS, "np_max", 100));
    }

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    @Override
    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
        super.setOnValueChangedListener(listener);
    }

    /** Sets the value (kept within min and max) and tells the listener when it changed. */
    public void setValueWithNotify(int value) {
        int old = getValue();
        setValue(value);
        if (listener != null && old != getValue()) {
            listener.onValueChange(this, old, getValue());
        }
    }
}
