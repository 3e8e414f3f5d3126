// Stand-in for ShawnLin013's number-picker widget (an AAR, which Maven puts on no class path): the
// platform android.widget.NumberPicker, plus setValueWithNotify, which tells the listener of a change.
package com.shawnlin.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {
    private OnValueChangeListener listener;

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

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
