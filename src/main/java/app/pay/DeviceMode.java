package app.pay;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.DeviceUtil;

/**
 * What the account lets this device do: the store modes kept in the device profile (off until
 * set, as DeviceUtil keeps its flags) and the authorization of the paid services.
 */
public class DeviceMode {

    public interface AuthCallback {
        void OnSuccess();

        void OnWarning(String msg);

        void OnFail(String msg);
    }

    private static SharedPreferences prefs() {
        return ManagerApp.getContext().getSharedPreferences(DeviceUtil.PREFS, Context.MODE_PRIVATE);
    }

    /** Whether received stock flows are checked item by item before they are confirmed. */
    public static boolean isCheckEnabled() {
        return prefs().getBoolean("isCheckEnabled", false);
    }

    /** Whether an account of this user type sees buying prices ("canViewBuyPrice" + the type). */
    public static boolean canViewBuyPrice(int userType) {
        return prefs().getBoolean("canViewBuyPrice" + userType, false);
    }

    /**
     * Authorizes a paid service (by its app id) with the licence server. No licence server can be
     * reached from here, so the authorization is always refused.
     */
    public static void authorize(String appId, AuthCallback callback) {
        callback.OnFail("licence refused: " + appId);
    }
}
