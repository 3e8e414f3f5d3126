package app.navigation;

import android.app.Activity;
import android.content.Intent;

import cn.valririo.www.android_phone_pos.activity.comm.QrCodeActivity;
import cn.valririo.www.app.ManagerApp;

/** Opens the screens that other screens ask for by what they do. */
public class ActivityHelper {

    /** The code scanner; it answers request code 58 with the code under "qrCode". */
    public static void startScanActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, QrCodeActivity.class), 58);
    }

    public static String getString(int resId) {
        return ManagerApp.getContext().getString(resId);
    }

    public static String formatString(int resId, Object... args) {
        return ManagerApp.getContext().getString(resId, args);
    }
}
