package cn.valririo.www.android_phone_pos.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Base of the app's dialogs: a platform DialogFragment without a title bar that hands the
 * caller's DialogCallback to its subclass (as callback, or listener) and shows itself in an
 * activity.
 */
public class BaseDialogFragment extends DialogFragment {
    /** 0: the subclass builds its content in onCreateDialog; 1: it gives it from onCreateView. */
    protected int dialogType = 0;
    protected View rootView;
    protected DialogCallback callback;
    protected DialogCallback listener;

    public interface DialogCallback {
        /** Dialogs report onConfirm(data); a callback may take it with or without the data. */
        default void onConfirm(Intent data) {
            onConfirm();
        }

        default void onConfirm() {
        }

        void onCancel();

        /** A dialog's third answer, with its data. */
        default void onResult(Intent data) {
        }

        default void onClose() {
            onDismiss();
        }

        /** The name some screens give onClose. */
        default void onDismiss() {
        }
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
        this.listener = callback;
    }

    public void setDialogCallback(DialogCallback callback) {
        setCallback(callback);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), getClass().getName());
    }

    public void showDialog(Activity activity) {
        show(activity);
    }

    public void showIn(Activity activity) {
        show(activity);
    }
}
