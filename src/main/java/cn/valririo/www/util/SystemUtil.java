package cn.valririo.www.util;

import android.content.pm.PackageManager;

import cn.valririo.www.app.ManagerApp;

/** Facts about the device's system. */
public class SystemUtil {

    /** Whether an app with this package name is installed. */
    public static boolean isAppInstalled(String packageName) {
        try {
            ManagerApp.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
