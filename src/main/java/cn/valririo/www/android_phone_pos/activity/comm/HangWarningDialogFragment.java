/*
 * Warning dialog with a title, a message and up to four actions: close, cancel, ok and an optional
 * middle button. Factory methods place the title and message into arguments; the button texts and
 * listeners are plain fields read only inside onCreateDialog, so they must be set before the
 * dialog is shown. Each button dismisses the dialog and then reports to the inherited callback,
 * with close also notifying a separate CloseListener and the middle button preferring its own
 * listener.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.StringRes;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;

public class HangWarningDialogFragment
        extends BaseDialogFragment {
    /**
     * When set, it takes the middle button's click instead of the callback's onResult.
     */
    private MiddleClickListener middleListener;
    /**
     * Written both by setOkText and setNoPromptText; whichever is called last wins.
     */
    private String okText;
    private String cancelText;
    /**
     * Written both by setMiddleText and setConfirmText; an empty value hides the middle button and
     * its divider.
     */
    private String middleText;
    private CloseListener closeListener;

    /**
     * Uses the app's generic hint string as the title and the given string resource as the
     * message.
     */
    public static HangWarningDialogFragment newInstanceWithHint(@StringRes int warningStringId) {
        String hint = ManagerApp.getInstance().getString(R.string.hint);
        String warning = ManagerApp.getInstance().getString(warningStringId);
        return HangWarningDialogFragment.newInstance(hint, warning);
    }

    public static HangWarningDialogFragment newInstanceWithTitles(@StringRes int titleStringId, @StringRes int warningStringId) {
        String title = ManagerApp.getInstance().getString(titleStringId);
        String warning = ManagerApp.getInstance().getString(warningStringId);
        return HangWarningDialogFragment.newInstance(title, warning);
    }

    public static HangWarningDialogFragment newInstance(String title, String msg) {
        HangWarningDialogFragment dialog = new HangWarningDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Reached by a cancel that bypasses the key listener, such as a touch outside the dialog; the
     * cancel button calls onCancel itself without passing through here.
     */
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onCancel();
        }
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        String title = getArguments().getString("title");
        final String msg = this.getArguments().getString("msg");

        Activity activity = getActivity();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_hang_warnning, null, false);
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        final ImageButton closeButton = (ImageButton) view.findViewById(R.id.close_ib);
        TextView msgTv = (TextView) view.findViewById(R.id.msg_tv);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        Button okBtn = (Button) view.findViewById(R.id.ok_btn);
        Button middleBtn = (Button) view.findViewById(R.id.middle_btn);
        View dividerLine = (View) view.findViewById(R.id.divider_line);

        // A null or empty title or message leaves the layout's own text in place; the same holds
        // for empty button texts below.
        if (title != null && title.length() > 0) {
            titleTv.setText(title);
        }

        if (msg != null && msg.length() > 0) {
            msgTv.setText(msg);
        }

        if (!TextUtils.isEmpty(okText)) {
            okBtn.setText(okText);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelBtn.setText(cancelText);
        }

        if (!TextUtils.isEmpty(middleText)) {
            middleBtn.setText(middleText);
        } else {
            // The divider is hidden together with the middle button, leaving no separator after
            // the last remaining button.
            middleBtn.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                HangWarningDialogFragment.this.dismiss();
                if (callback != null) {
                    // Both receivers are told in order: the callback's onClose first, then the
                    // separate close listener.
                    callback.onClose();
                }
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                HangWarningDialogFragment.this.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }

            }
        });

        okBtn.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                HangWarningDialogFragment.this.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }

            }
        });

        middleBtn.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                HangWarningDialogFragment.this.dismiss();
                if (middleListener != null) {
                    middleListener.onMiddleClick();
                } else if (callback != null) {
                    // With no middle listener, the callback gets onResult with null as the sign
                    // that the middle button was chosen.
                    callback.onResult(null);
                }
            }
        });

        dialog.setContentView(view);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Every key press, the back key included, is consumed here and treated as the
                // close button, so back reports onClose rather than onCancel.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    closeButton.performClick();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    /**
     * Only affects a dialog not yet created; the text is applied when onCreateDialog runs.
     */
    public void setOkText(String text) {
        okText = text;
    }

    public void setCancelText(String text) {
        this.cancelText = text;
    }

    public void setMiddleText(String text) {
        middleText = text;
    }

    public void setMiddleListener(MiddleClickListener listener) {
        middleListener = listener;
    }

    /**
     * Receiver for the middle button; when none is set the click goes to the callback's
     * onResult(null) instead.
     */
    public interface MiddleClickListener {
        void onMiddleClick();
    }

    /** The ok button's text, when ok means "do not ask again". */
    public void setNoPromptText(String text) {
        okText = text;
    }

    /** The middle button's text; without a middle listener it answers the callback's onResult. */
    public void setConfirmText(String text) {
        middleText = text;
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    /**
     * Extra receiver for the close button, called after the callback's onClose.
     */
    public interface CloseListener {
        void onClose();
    }
}
