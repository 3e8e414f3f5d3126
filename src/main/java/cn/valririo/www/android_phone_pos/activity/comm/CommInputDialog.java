/*
 * Setters store text and flags that onCreateDialog reads once, when it builds the dialog from
 * dialog_comm_input. The ok listener checks the trimmed text against the empty-input rule first.
 * It then checks the one-time confirm warning tracked by confirmWarned, and only after both does
 * it dismiss and hand the text to callback. Both keys dismiss before calling back, and a null
 * callback just closes the dialog.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Asks for one line of text (a trade number, a remark). Ok hands it on as the extra
 * "input_result" of onConfirm. An empty input is refused with the input warning unless empty
 * input is allowed; with a confirm warning set, the first ok shows it and the second goes on.
 * Cancel reports onNegative, which falls back to onCancel.
 */
public class CommInputDialog extends BaseDialogFragment {
    private String title;
    private String message;
    private String hint;
    private String inputWarning;
    private String confirmWarning;
    private String confirmText;
    private boolean allowEmptyInput = false;
    /**
     * Set by the first ok that passes the empty check while a confirm warning exists. Nothing
     * clears it, so the warning shows at most once per dialog instance.
     */
    private boolean confirmWarned = false;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setInputWarning(String inputWarning) {
        this.inputWarning = inputWarning;
    }

    public void setWarning(String warning) {
        setInputWarning(warning);
    }

    public void setConfirmWarning(String confirmWarning) {
        this.confirmWarning = confirmWarning;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setAllowEmptyInput(boolean allowEmptyInput) {
        this.allowEmptyInput = allowEmptyInput;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fields are read only here, so every setter has to run before the dialog is created.
        // Later calls do not change the views already shown.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.dialog_comm_input);
        final EditText inputEt = dialog.findViewById(R.id.input_et);
        final TextView warningTv = dialog.findViewById(R.id.warning_tv);
        TextView titleTv = dialog.findViewById(R.id.title_tv);
        TextView msgTv = dialog.findViewById(R.id.msg_tv);
        Button okBtn = dialog.findViewById(R.id.ok_btn);
        titleTv.setText(title);
        msgTv.setText(message);
        // A null or empty message removes the line from the layout.
        msgTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        inputEt.setHint(hint);
        if (!TextUtils.isEmpty(confirmText)) {
            okBtn.setText(confirmText);
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only spaces counts as empty and " 12 " is
                // delivered as "12".
                String input = inputEt.getText().toString().trim();
                if (input.isEmpty() && !allowEmptyInput) {
                    // Without an input warning, the hint text is used as the warning.
                    warningTv.setText(TextUtils.isEmpty(inputWarning) ? hint : inputWarning);
                    warningTv.setVisibility(View.VISIBLE);
                    return;
                }
                // Example with a confirm warning set and input "A1": the first ok shows the
                // warning and returns. The second ok skips this block, dismisses the dialog and
                // delivers "A1".
                if (!TextUtils.isEmpty(confirmWarning) && !confirmWarned) {
                    confirmWarned = true;
                    warningTv.setText(confirmWarning);
                    warningTv.setVisibility(View.VISIBLE);
                    return;
                }
                dismiss();
                if (callback != null) {
                    Intent data = new Intent();
                    data.putExtra("input_result", input);
                    callback.onConfirm(data);
                }
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onNegative();
                }
            }
        });
        return dialog;
    }
}
