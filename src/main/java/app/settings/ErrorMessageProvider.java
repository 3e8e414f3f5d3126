package app.settings;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;

/** The messages shown when an action fails for want of the network. */
public class ErrorMessageProvider {
    public static String getNotConnectedMessage() {
        return ManagerApp.getInstance().getString(R.string.net_error_warning);
    }
}
