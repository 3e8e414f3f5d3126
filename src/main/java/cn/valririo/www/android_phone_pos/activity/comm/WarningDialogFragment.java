/*
 * Shows a hint or confirmation dialog. Its title and message come from the arguments bundle built
 * by the static factories, and the rest comes from option fields set before showing.
 * onCreateDialog inflates dialog_warning and applies those options. It wires close, cancel, ok and
 * confirm so each dismisses the dialog and then notifies the inherited listener, and it maps
 * Enter, Escape and Back keys onto those actions. Options must be set before the dialog is
 * created, since onCreateDialog reads them only once; onResume then fixes the window width.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import app.navigation.ResourceUtil;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ClickUtil;

public class WarningDialogFragment extends BaseDialogFragment {
    private String okText;
    private String cancelText;
    private String confirmText;
    private boolean hideButtons = false;
    /**
     * Chooses the single-button row over the two-button row unless both rows are hidden.
     */
    private boolean singleButton = false;
    /**
     * When false the close icon becomes INVISIBLE, so it keeps its space in the layout.
     */
    private boolean showClose = true;
    /**
     * Passed to Dialog.setCancelable, and when false it also makes the key listener swallow Back.
     */
    private boolean cancelable = true;
    private boolean okEnabled = true;
    /**
     * The default of -1 keeps the layout's height; any other value is the scroll view's height in
     * pixels.
     */
    private int msgHeight = -1;
    /**
     * Only the main message follows this flag; the sub-message is always parsed as HTML.
     */
    private boolean htmlMessage = true;
    /**
     * Alpha 0 hides the cancel button visually, but it still takes clicks.
     */
    private boolean transparentCancel = false;
    private boolean wrapContent = false;

    /**
     * Uses the app's hint string as the title.
     */
    public static WarningDialogFragment newWithMessageRes(@StringRes int messageRes) {
        return newWithTitleAndMessage(ManagerApp.getInstance().getString(R.string.hint), ManagerApp.getInstance().getString(messageRes));
    }

    public static WarningDialogFragment newWithTitleAndMessageRes(@StringRes int titleRes, @StringRes int messageRes) {
        return newWithTitleAndMessage(ManagerApp.getInstance().getString(titleRes), ManagerApp.getInstance().getString(messageRes));
    }

    public static WarningDialogFragment newWithTitleAndMessage(String title, String message) {
        WarningDialogFragment warningDialogFragment = new WarningDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", message);
        warningDialogFragment.setArguments(bundle);
        return warningDialogFragment;
    }

    /**
     * Only msg2 is set, so the title keeps the layout's text and the main message scroll view is
     * replaced by the second text view.
     */
    public static WarningDialogFragment newWithSubMessage(String subMessage) {
        WarningDialogFragment warningDialogFragment = new WarningDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("msg2", subMessage);
        warningDialogFragment.setArguments(bundle);
        return warningDialogFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener hears of the cancel before the base class handles it.
        if (listener != null) {
            listener.onCancel();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // getArguments is used without a null check, so the dialog must come from one of the
        // factory methods.
        String title = this.getArguments().getString("title");
        String msg = this.getArguments().getString("msg");
        String msg2 = this.getArguments().getString("msg2");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dialog_warning, null, false);

        final TextView titleTv = rootView.findViewById(R.id.title_tv);
        final ImageView closeIb = rootView.findViewById(R.id.close_ib);
        final TextView msgTv = rootView.findViewById(R.id.msg_tv);
        final TextView msg2Tv = rootView.findViewById(R.id.msg_tv2);
        final Button cancelBtn = rootView.findViewById(R.id.cancel_btn);
        final Button okBtn = rootView.findViewById(R.id.ok_btn);
        final Button confirmBtn = rootView.findViewById(R.id.confirm_btn);
        final LinearLayout doubleBtn = rootView.findViewById(R.id.double_btn_ll);
        final LinearLayout singleBtn = rootView.findViewById(R.id.single_btn_ll);
        final ScrollView msgSv = rootView.findViewById(R.id.msg_sv);

        // Applied before msgHeight, so a msgHeight other than -1 overrides wrap content.
        if (wrapContent) {
            ViewGroup.LayoutParams lp = msgSv.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            msgSv.setLayoutParams(lp);
        }

        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }

        if (!TextUtils.isEmpty(msg)) {
            if (htmlMessage) {
                msgTv.setText(Html.fromHtml(msg));
            } else {
                msgTv.setText(msg);
            }
        }

        // A sub-message hides the main message area and shows its own text view instead.
        if (!TextUtils.isEmpty(msg2)) {
            msgSv.setVisibility(View.GONE);
            msg2Tv.setVisibility(View.VISIBLE);
            msg2Tv.setText(Html.fromHtml(msg2));
        }

        if (!TextUtils.isEmpty(okText)) {
            okBtn.setText(okText);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelBtn.setText(cancelText);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmBtn.setText(confirmText);
        }

        if (!showClose) {
            closeIb.setVisibility(View.INVISIBLE);
        }

        if (msgHeight != -1) {
            ViewGroup.LayoutParams lp = msgSv.getLayoutParams();
            lp.height = msgHeight;
            msgSv.setLayoutParams(lp);
        }

        okBtn.setEnabled(okEnabled);

        if (transparentCancel) {
            cancelBtn.setAlpha(0);
        }

        // Each button handler drops rapid repeat clicks through ClickUtil, then dismisses and then
        // notifies the listener.
        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }

                dismiss();

                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }

                dismiss();

                if (listener != null) {
                    listener.onNegative();
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }

                dismiss();

                if (listener != null) {
                    // Ok and confirm both report onConfirm(null), so the listener cannot tell
                    // which row was used.
                    listener.onConfirm(null);
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }

                dismiss();

                if (listener != null) {
                    listener.onConfirm(null);
                }
            }
        });

        // hideButtons wins over singleButton; otherwise exactly one of the two button rows is
        // visible.
        if (hideButtons) {
            singleBtn.setVisibility(View.GONE);
            doubleBtn.setVisibility(View.GONE);
        } else if (!singleButton) {
            singleBtn.setVisibility(View.GONE);
            doubleBtn.setVisibility(View.VISIBLE);
        } else {
            doubleBtn.setVisibility(View.GONE);
            singleBtn.setVisibility(View.VISIBLE);
        }

        dialog.setContentView(rootView);
        dialog.setCancelable(cancelable);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one key press triggers one action rather than two.
                if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }

                // Enter acts as the ok button and Escape as the close icon.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    okBtn.performClick();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    closeIb.performClick();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
                    return true;
                }

                return false;
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width comes from the dialog_width_mini dimension and height wraps the content, set here
        // once the dialog window exists.
        getDialog().getWindow().setLayout(ResourceUtil.getDimen(R.dimen.dialog_width_mini), WindowManager.LayoutParams.WRAP_CONTENT);
    }


    public static WarningDialogFragment newWithMessage(String message) {
        return newWithTitleAndMessage(ManagerApp.getInstance().getString(R.string.hint), message);
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    /** Shows the dialog with its close icon. */
    public void showClose(android.app.Activity activity) {
        setShowClose(true);
        show(activity);
    }

    public void setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
    }

    /**
     * Only stored here; onCreateDialog applies it to the dialog and to Back key handling.
     */
    public void setDialogCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Takes pixels; pass -1 to keep the layout's own height.
     */
    public void setMsgHeight(int msgHeight) {
        this.msgHeight = msgHeight;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setTransparentCancel(boolean transparentCancel) {
        this.transparentCancel = transparentCancel;
    }

    public void setHtmlMessage(boolean htmlMessage) {
        this.htmlMessage = htmlMessage;
    }

    public void setWrapContent(boolean wrapContent) {
        this.wrapContent = wrapContent;
    }
}
