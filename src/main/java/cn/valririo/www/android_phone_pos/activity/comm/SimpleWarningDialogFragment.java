package cn.valririo.www.android_phone_pos.activity.comm;

import android.os.Bundle;

import androidx.annotation.StringRes;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;

/**
 * The warning dialog with a title, a message, and confirm / cancel buttons.
 */
public class SimpleWarningDialogFragment extends WarningDialogFragment {

    public static SimpleWarningDialogFragment newInstance(String message) {
        return newWithTitleAndMessage(ManagerApp.getInstance().getString(R.string.hint), message);
    }

    /** A short notice: the message box wraps its text instead of keeping the layout's height. */
    public static SimpleWarningDialogFragment newInstance(String message, boolean wrapContent) {
        SimpleWarningDialogFragment fragment = newInstance(message);
        fragment.setWrapContent(wrapContent);
        return fragment;
    }

    public static SimpleWarningDialogFragment newInstance(@StringRes int messageRes) {
        return newWithMessageRes(messageRes);
    }

    public static SimpleWarningDialogFragment newWithMessage(String message) {
        return newInstance(message);
    }

    public static SimpleWarningDialogFragment newWithMessageRes(@StringRes int messageRes) {
        return newInstance(ManagerApp.getInstance().getString(messageRes));
    }

    public static SimpleWarningDialogFragment newWithTitleAndMessageRes(@StringRes int titleRes, @StringRes int messageRes) {
        return newWithTitleAndMessage(ManagerApp.getInstance().getString(titleRes), ManagerApp.getInstance().getString(messageRes));
    }

    public static SimpleWarningDialogFragment newWithTitleAndMessage(String title, String message) {
        return withArguments(new SimpleWarningDialogFragment(), title, message);
    }

    static <T extends WarningDialogFragment> T withArguments(T fragment, String title, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** The confirm label: on the lone confirm button, and on the ok button beside cancel. */
    @Override
    public void setConfirmText(String confirmText) {
        super.setConfirmText(confirmText);
        setOkText(confirmText);
    }

    /** Only the confirm button. */
    public void setOnlyConfirm(boolean onlyConfirm) {
        setSingleButton(onlyConfirm);
    }

    public void setConfirmOnly(boolean confirmOnly) {
        setSingleButton(confirmOnly);
    }

    /** The two-button row (cancel beside ok) or the confirm button alone. */
    public void setShowCancel(boolean showCancel) {
        setSingleButton(!showCancel);
    }

    /** Whether the close icon shows and back / outside touches close the dialog. */
    public void setCloseable(boolean closeable) {
        setShowClose(closeable);
        setDialogCancelable(closeable);
    }
}
