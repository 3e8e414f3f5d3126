/*
 * Lays out the message and a column of buttons in code on top of the base dialog. The credit
 * button appears only if setCreditAllowed(true) was called before the dialog was built. Each
 * button dismisses the dialog first and then, if a callback is set, reports which one was pressed
 * by the index it was created with.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Tells that the customer's balance does not cover the payment. Recharge answers onResult (the
 * caller opens the customer), credit (only when allowed) answers onConfirm() alone (not
 * onConfirm(Intent), whose default would also run the recharge), cancel onCancel.
 */
public class CustomerRechargeDialogFragment extends BaseDialogFragment {
    /**
     * Read once in onCreateDialog. It is false by default, so credit stays hidden unless set.
     */
    private boolean creditAllowed;

    /**
     * The message travels in the arguments bundle under "msg", which onCreateDialog reads back.
     */
    public static CustomerRechargeDialogFragment newInstance(String msg) {
        CustomerRechargeDialogFragment f = new CustomerRechargeDialogFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        f.setArguments(args);
        return f;
    }

    public void setCreditAllowed(boolean creditAllowed) {
        this.creditAllowed = creditAllowed;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView msgTv = new TextView(getActivity());
        msgTv.setText(getArguments().getString("msg"));
        root.addView(msgTv);
        root.addView(button(R.string.customer_recharge, 0));
        if (creditAllowed) {
            root.addView(button(R.string.customer_credit_pay, 1));
        }
        root.addView(button(R.string.cancel, 2));
        dialog.setContentView(root);
        return dialog;
    }

    /**
     * Which button sets the answer: 0 sends recharge through onResult(null), 1 sends credit
     * through onConfirm(), and any other value cancels.
     */
    private Button button(int text, final int which) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setOnClickListener(v -> {
            dismiss();
            // With no callback, the click only closes the dialog.
            if (callback == null) {
                return;
            }
            if (which == 0) {
                callback.onResult(null);
            } else if (which == 1) {
                callback.onConfirm();
            } else {
                callback.onCancel();
            }
        });
        return button;
    }
}
