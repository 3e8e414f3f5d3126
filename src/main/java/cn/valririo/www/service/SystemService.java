/*
 * Keeps a static reference to the live service. onCreate sets it and onDestroy clears it, so
 * getInstance returns null whenever no instance is running.
 */
package cn.valririo.www.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The app's background service; getInstance is the running one, or null. */
public class SystemService extends Service {
    private static SystemService instance;

    public static SystemService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
