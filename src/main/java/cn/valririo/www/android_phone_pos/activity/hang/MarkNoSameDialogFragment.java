/*
 * Dialog that warns about a repeated mark number and reports the user's choice through the
 * inherited callback. createWithMessage stores the message in the arguments, onCreateDialog shows
 * it and wires the buttons, and onResume sizes the window. The callback must be set before the
 * user can cancel the dialog or press OK or cancel, because those paths call it directly.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.navigation.ResourceUtil;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * 牌号重复提示对话框
 *
 */

public class MarkNoSameDialogFragment extends BaseDialogFragment {
    /**
     * The message is kept in the arguments Bundle, so it is still there when the fragment is
     * recreated.
     */
    public static MarkNoSameDialogFragment createWithMessage(String msg) {
        MarkNoSameDialogFragment f = new MarkNoSameDialogFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel of the dialog, such as a back press, notifies callback.onCancel before the
        // default handling runs.
        callback.onCancel();
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        String msg = getArguments().getString("msg");
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_same_mark_no, null, false);
        // A null or empty message leaves the layout's own text in place.
        if (msg != null && msg.length() > 0) {
            ((TextView) view.findViewById(R.id.msg_tv)).setText(msg);
        }

        view.findViewById(R.id.close_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button dismisses the dialog without calling the callback.
                dismiss();
            }
        });

        view.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK confirms with a null argument and then closes the dialog.
                callback.onConfirm(null);
                dismiss();
            }
        });

        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not trigger onCancel, so the callback hears this cancel exactly
                // once, as onNegative (which falls back to onCancel).
                callback.onNegative();
                dismiss();
            }
        });

        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window exists once the dialog is showing, so here it is given the mini dialog width,
        // with the height wrapping the content.
        getDialog().getWindow().setLayout(ResourceUtil.getDimen(R.dimen.dialog_width_mini), WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
