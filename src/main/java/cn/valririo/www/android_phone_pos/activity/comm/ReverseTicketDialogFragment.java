/*
 * Builds its view in code: an optional cashier name, a remark field and one checkbox, then the
 * buttons that fit the callback a factory set. With the reverse callback, ok reverses directly and
 * a neutral button may reuse the ticket; with the remark callback, ok confirms. Each button that
 * answers passes the remark exactly as typed, not trimmed, and the checkbox state. onCreateDialog
 * reads the setters' fields when it builds the dialog, so call them before the dialog is shown.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkCashier;

/**
 * Asks for the remark of a ticket's reverse (reuse the ticket or reverse it directly, optionally
 * restoring its table) or, in refund mode, of a refund (optionally printing the refund ticket).
 */
public class ReverseTicketDialogFragment extends BaseDialogFragment {

    public interface ReverseCallback {
        /**
         * Both Boolean values come from CheckBox.isChecked in this dialog, so it never passes
         * null.
         */
        void onReuse(String remark, Boolean restoreTable);

        void onDirect(String remark, Boolean restoreTable);

        void onCancel();
    }

    public interface RemarkCallback {
        void onConfirm(String remarks, Boolean isPrint);

        void onReverse(String remarks, Boolean isPrint);

        void onCancel();
    }

    /**
     * Each factory sets one of these two. When the reverse callback is non-null, it decides both
     * the buttons and where cancel goes.
     */
    private ReverseCallback reverseCallback;
    private RemarkCallback remarkCallback;
    private boolean reuseDisabled;
    private boolean showReuse;
    /**
     * Changes only the checkbox label. The buttons depend on the callback, not on this flag.
     */
    private boolean refundMode;
    /**
     * When null, no cashier line is shown.
     */
    private SdkCashier cashier;

    public static ReverseTicketDialogFragment newWithCallback(ReverseCallback callback) {
        ReverseTicketDialogFragment fragment = new ReverseTicketDialogFragment();
        fragment.reverseCallback = callback;
        return fragment;
    }

    public static ReverseTicketDialogFragment newInstance(RemarkCallback callback) {
        ReverseTicketDialogFragment fragment = new ReverseTicketDialogFragment();
        fragment.remarkCallback = callback;
        return fragment;
    }

    public void setReuseDisabled(boolean reuseDisabled) {
        this.reuseDisabled = reuseDisabled;
    }

    public void setShowReuse(boolean showReuse) {
        this.showReuse = showReuse;
    }

    public void setRefundMode(boolean refundMode) {
        this.refundMode = refundMode;
    }

    public void setCashier(SdkCashier cashier) {
        this.cashier = cashier;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        if (cashier != null) {
            TextView cashierTv = new TextView(getActivity());
            cashierTv.setText(cashier.getName());
            content.addView(cashierTv);
        }
        final EditText remarkEt = new EditText(getActivity());
        remarkEt.setHint(R.string.remark);
        content.addView(remarkEt);
        // Refund mode asks whether to print the refund; a reverse asks whether to restore the table.
        final CheckBox optionCb = new CheckBox(getActivity());
        optionCb.setText(refundMode ? R.string.print : R.string.reverse_restore_table);
        content.addView(optionCb);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(content)
                .setNegativeButton(R.string.cancel, (d, w) -> {
                    // If neither callback is set, cancel only closes the dialog.
                    if (reverseCallback != null) {
                        reverseCallback.onCancel();
                    } else if (remarkCallback != null) {
                        remarkCallback.onCancel();
                    }
                });
        if (reverseCallback != null) {
            builder.setPositiveButton(R.string.reverse_direct, (d, w) ->
                    reverseCallback.onDirect(remarkEt.getText().toString(), optionCb.isChecked()));
            // Reuse needs both flags: showReuse true with reuseDisabled false adds the button, and
            // reuseDisabled true hides it whatever showReuse says.
            if (showReuse && !reuseDisabled) {
                builder.setNeutralButton(R.string.reverse_reuse, (d, w) ->
                        reverseCallback.onReuse(remarkEt.getText().toString(), optionCb.isChecked()));
            }
        } else {
            // The check lets a dialog built with a null callback close on ok without failing.
            builder.setPositiveButton(R.string.ok, (d, w) -> {
                if (remarkCallback != null) {
                    remarkCallback.onConfirm(remarkEt.getText().toString(), optionCb.isChecked());
                }
            });
        }
        return builder.create();
    }
}
