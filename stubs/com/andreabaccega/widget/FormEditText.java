// Stand-in for android-form-edittext's FormEditText (served only as an AAR): an EditText whose
// check testValidity() refuses an empty field and shows the error on it.
package com.andreabaccega.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class FormEditText extends EditText {

    public FormEditText(Context context) {
        super(context);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Checks the field; empty text is not valid. */
    public boolean testValidity() {
        if (getText().toString().trim().isEmpty()) {
            setError("This field cannot be left blank");
            return false;
        }
        return true;
    }
}
