/*
 * Builds a bottom-aligned dialog in code: an EditText with an ok Button beside it. The optional
 * listener, the auto-dismiss flag and the input type are all set before the dialog exists.
 * onCreateDialog reads them once while building the views, and the ok click hands over the field's
 * text. showSoftInput works only after the dialog has been created.
 */
package cn.valririo.www.android_phone_pos.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;

/** A one-field edit dialog at the screen's foot; its ok button hands the text to the listener. */
public class BottomEditDialogFragment extends BaseDialogFragment {
    public interface OnContentConfirmListener {
        void onConfirm(String content);
    }

    private OnContentConfirmListener onConfirmListener;
    /**
     * Defaults to true, so ok closes the dialog unless a caller turns this off.
     */
    private boolean autoDismiss = true;
    /**
     * Read only in onCreateDialog, so it must be set before the dialog is shown; the default 0
     * leaves the EditText's own input type.
     */
    private int inputType;
    /**
     * Null until onCreateDialog runs.
     */
    private EditText contentEt;

    public void setOnConfirmListener(OnContentConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    /** Whether ok closes the dialog itself; off, the listener closes it. */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /** 2: numbers (with decimals); else text. */
    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        LinearLayout layout = new LinearLayout(getActivity());
        contentEt = new EditText(getActivity());
        if (inputType == 2) {
            contentEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        // Zero width with weight 1 lets the field fill the width the button leaves free.
        layout.addView(contentEt, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button okBtn = new Button(getActivity());
        okBtn.setText(R.string.ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, ok still dismisses the dialog when autoDismiss is on.
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(contentEt.getText().toString());
                }
                if (autoDismiss) {
                    // Dismissing while allowing state loss avoids an exception if the host's state
                    // has already been saved.
                    dismissAllowingStateLoss();
                }
            }
        });
        layout.addView(okBtn);
        dialog.setContentView(layout);
        // Places the dialog window at the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /** Opens the keyboard on the field. */
    public void showSoftInput() {
        // Called before onCreateDialog, the field does not exist yet, so nothing happens.
        if (contentEt != null) {
            contentEt.requestFocus();
            InputMethodManager imm = (InputMethodManager) contentEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(contentEt, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
