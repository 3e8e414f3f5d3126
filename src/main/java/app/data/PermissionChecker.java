/*
 * Reports whether any requested permission is not granted to the app, stopping at the first denied
 * one; with no arguments it returns false.
 */
package app.data;

import android.content.pm.PackageManager;

import cn.valririo.www.app.ManagerApp;

/** Whether the app holds the permissions it asks for. */
public class PermissionChecker {

    public static boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ManagerApp.getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
