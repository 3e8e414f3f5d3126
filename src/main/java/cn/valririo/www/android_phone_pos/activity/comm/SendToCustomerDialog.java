/*
 * Reuses the base dialog with the shared single-input layout, and sets everything up in code: the
 * title text, a hidden message line, and a field that takes digits with a decimal point but no
 * sign. Ok and cancel each dismiss the dialog first and then tell the inherited callback, if one
 * is set. The amount is handed on as trimmed text, not parsed. An empty field therefore arrives as
 * an empty string, and a lone point arrives unchanged.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Sends an appointment to the customer to pay: asks for the prepayment they must make. Ok hands it
 * on as the extra "requirePrepayAmount" of onConfirm; cancel tells onCancel.
 */
public class SendToCustomerDialog extends BaseDialogFragment {

    public static SendToCustomerDialog newInstance() {
        return new SendToCustomerDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The views are looked up on the dialog itself, because the layout is set on it rather
        // than on an inflated view.
        dialog.setContentView(R.layout.dialog_comm_input);
        final EditText inputEt = dialog.findViewById(R.id.input_et);
        ((TextView) dialog.findViewById(R.id.title_tv)).setText(R.string.need_pay_prepay_amount);
        dialog.findViewById(R.id.msg_tv).setVisibility(View.GONE);
        inputEt.setHint(R.string.prepay_amount);
        inputEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    Intent data = new Intent();
                    data.putExtra("requirePrepayAmount", inputEt.getText().toString().trim());
                    callback.onConfirm(data);
                }
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        return dialog;
    }
}
