/*
 * Two network checks: one tests a string for dotted IPv4 form, the other asks the system
 * connectivity service, through the app-wide context from ManagerApp, whether an active network is
 * connected.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.valririo.www.app.ManagerApp;

public class NetworkUtil {
    /** A dotted IPv4 address, four numbers 0-255. */
    public static boolean isValidIp(String ip) {
        // The limit -1 keeps trailing empty parts, so "1.2.3." gives four parts whose last one
        // then fails the digit match.
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            // "256" passes the digit match but not the 255 bound.
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /** Whether the device has a connected network. */
    public static boolean isAvailable() {
        ConnectivityManager manager = (ConnectivityManager) ManagerApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
