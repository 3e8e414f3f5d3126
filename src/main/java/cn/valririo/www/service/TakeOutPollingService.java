/*
 * Offers a static stop helper and refuses binding.
 */
package cn.valririo.www.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/** The service that polls for takeout orders. */
public class TakeOutPollingService extends Service {
    /**
     * Stopping a service that is not running does nothing, so this may be called at any time.
     */
    public static void stop(Context context) {
        context.stopService(new Intent(context, TakeOutPollingService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
