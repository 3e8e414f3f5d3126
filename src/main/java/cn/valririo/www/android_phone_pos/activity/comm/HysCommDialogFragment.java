package cn.valririo.www.android_phone_pos.activity.comm;

import androidx.annotation.StringRes;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;

/**
 * The confirm dialog of the fiscal (Hys) screens: hint title, a message, cancel and ok.
 */
public class HysCommDialogFragment extends SimpleWarningDialogFragment {

    public static HysCommDialogFragment newInstance(@StringRes int messageRes) {
        return withArguments(new HysCommDialogFragment(), ManagerApp.getInstance().getString(R.string.hint),
                ManagerApp.getInstance().getString(messageRes));
    }

    public static HysCommDialogFragment newWithMessageRes(@StringRes int messageRes) {
        return newInstance(messageRes);
    }
}
