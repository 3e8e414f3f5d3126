/*
 * Confirmation dialog with a print checkbox, built in onCreateDialog from a custom layout. Confirm
 * dismisses and reports the checkbox state to the inherited callback in an intent extra "print";
 * the close icon cancels, which reaches onCancel and the callback's onCancel. Enter and Escape are
 * mapped to confirm and close, and onResume fixes the width once the window exists.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import app.navigation.ResourceUtil;

public class ConfirmDialogWithCheckbox extends BaseDialogFragment {
    /** The message, with its print box; confirm answers whether to print under "print". */
    public static ConfirmDialogWithCheckbox newInstance(String msg) {
        ConfirmDialogWithCheckbox fragment = new ConfirmDialogWithCheckbox();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs for the close icon, which calls dialog.cancel(), and for any other cancel of the
     * dialog, so the callback hears about every cancellation.
     */
    public void onCancel(DialogInterface dialog) {
        if (this.callback != null) {
            this.callback.onCancel();
        }

        super.onCancel(dialog);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // newInstance stores no "title", so this is null unless the arguments were set elsewhere,
        // and the layout's own title stays.
        String title = this.getArguments().getString("title");
        String msg = this.getArguments().getString("msg");
        Activity activity = this.getActivity();
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.confirm_dialog_with_checkbox, null, false);
        TextView titleTv = (TextView)view.findViewById(R.id.title_tv);
        final ImageView closeIb = (ImageView)view.findViewById(R.id.close_ib);
        TextView msgTv = (TextView)view.findViewById(R.id.msg_tv);
        final Button confirmBtn = (Button)view.findViewById(R.id.confirm_btn);
        LinearLayout printLl = (LinearLayout)view.findViewById(R.id.print_ll);
        final CheckBox printScb = (CheckBox)view.findViewById(R.id.print_scb);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }

        if (!TextUtils.isEmpty(msg)) {
            // The message is rendered as HTML, so markup in msg shows as formatting rather than
            // literal tags.
            msgTv.setText(Html.fromHtml(msg));
        }

        // Tapping anywhere in the print row toggles the checkbox by forwarding a click to it.
        printLl.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                printScb.performClick();
            }
        });
        closeIb.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        confirmBtn.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // Dismissing before the callback means onConfirm runs with the dialog already
                // closing; checked state is read from the box when the button is pressed.
                ConfirmDialogWithCheckbox.this.dismiss();
                if (ConfirmDialogWithCheckbox.this.callback != null) {
                    ConfirmDialogWithCheckbox.this.callback.onConfirm(new android.content.Intent().putExtra("print", printScb.isChecked()));
                }

            }
        });
        dialog.setContentView(view);
        dialog.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN keeps the matching key-up from firing the same button
                // a second time; other keys return false and get default handling.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    confirmBtn.performClick();
                    return true;
                } else if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    closeIb.performClick();
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    public void onResume() {
        super.onResume();
        Window window = this.getDialog().getWindow();
        int width = ResourceUtil.getDimen(R.dimen.dialog_width_mini);
        // -2 is WRAP_CONTENT, so the height follows the content while the width is the fixed mini
        // dialog dimension.
        window.setLayout(width, -2);
    }
}
