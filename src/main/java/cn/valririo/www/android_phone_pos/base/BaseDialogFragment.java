package cn.valririo.www.android_phone_pos.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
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

    /**
     * What a dialog tells its caller. The screens give each event one of several names; the
     * dialogs call the first name of each family, and its default hands on to the others.
     */
    public interface DialogCallback {
        /** The confirm (ok, positive) button. */
        default void onConfirm(Intent data) {
            onConfirm();
            onResult(data);
            onPositive(data);
            onOkClicked(data);
        }

        default void onConfirm() {
        }

        default void onResult(Intent data) {
        }

        default void onPositive(Intent data) {
        }

        /** Not the confirm button (the online pay screen gives it the work of its dialogs' other keys); no dialog here calls it. */
        default void onPositive() {
        }

        default void onOkClicked(Intent data) {
        }

        /** The name some dialogs call onConfirm by. */
        default void onConfirmed(Intent data) {
            onConfirm(data);
        }

        /** The cancel button of a two-button dialog; a callback that gives no onNegative hears onCancel. */
        default void onNegative() {
            onCancel();
        }

        /** The dialog was cancelled (its cancel button, the back key or a touch outside). */
        default void onCancel() {
            onCancelClicked();
        }

        default void onCancelClicked() {
        }

        /** The name some dialogs call onCancel by. */
        default void onCancelled() {
            onCancel();
        }

        /** The ok button, where a dialog's caller tells it apart from its result. */
        default void onOk() {
        }

        /** The second action of a dialog that offers one beside confirm. */
        default void onSecondaryResult(Intent data) {
        }

        /** The third (neutral) button of a dialog that shows one. */
        default void onNeutral() {
        }

        /** The close icon. */
        default void onClose() {
            onDismiss();
        }

        default void onDismiss() {
            onDismissed();
        }

        default void onDismissed() {
        }
    }

    /** The name some screens give DialogCallback. */
    public interface DialogActionListener extends DialogCallback {
    }

    public void setDialogListener(DialogCallback callback) {
        setCallback(callback);
    }

    public void setActionListener(DialogCallback callback) {
        setCallback(callback);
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

    /** The arguments the caller set; a dialog that reads them is always created with them. */
    public Bundle requireArguments() {
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        }
        return args;
    }

    public Activity requireActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getName());
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), getClass().getName());
    }

    public void showOn(Activity activity) {
        show(activity);
    }

    public void showDialog(Activity activity) {
        show(activity);
    }

    public void showIn(Activity activity) {
        show(activity);
    }
}
