/*
 * Reports whether the device has an active, connected network.
 */
package settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.valririo.www.app.ManagerApp;

/** Whether the device has a network connection now. */
public class NetworkState {
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) ManagerApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service or no active network both count as offline.
        return info != null && info.isConnected();
    }
}
