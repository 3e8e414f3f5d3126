/*
 * Builds the common confirm dialog from message text or a string resource, with no title, through
 * withArguments.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import androidx.annotation.StringRes;

import cn.valririo.www.app.ManagerApp;

/**
 * The common confirm dialog: a message with cancel and ok.
 */
public class CommDialogFragment extends SimpleWarningDialogFragment {

    public static CommDialogFragment newInstance(String message) {
        return withArguments(new CommDialogFragment(), null, message);
    }

    public static CommDialogFragment newWithMessage(String message) {
        return newInstance(message);
    }

    /**
     * The string comes from the application instance because a static factory has no fragment
     * context.
     */
    public static CommDialogFragment newInstanceWithRes(@StringRes int messageRes) {
        return newInstance(ManagerApp.getInstance().getString(messageRes));
    }
}
