/*
 * Builds the hint-titled dialog carrying the network error message through withArguments, then
 * switches it to a single button.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;

/**
 * Tells the cashier that the network is not reachable; one confirm button.
 */
public class NetWarningDialogFragment extends SimpleWarningDialogFragment {

    public static NetWarningDialogFragment newInstance() {
        NetWarningDialogFragment fragment = withArguments(new NetWarningDialogFragment(),
                ManagerApp.getInstance().getString(R.string.hint),
                ManagerApp.getInstance().getString(R.string.net_error_warning));
        fragment.setSingleButton(true);
        return fragment;
    }

    /**
     * Another name for newInstance; each call returns a new fragment.
     */
    public static NetWarningDialogFragment getInstance() {
        return newInstance();
    }
}
