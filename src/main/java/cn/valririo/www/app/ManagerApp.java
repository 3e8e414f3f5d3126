package cn.valririo.www.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.LruCache;
import android.widget.Toast;

import api2.ApiConfig;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.DatabaseHelper;
import app.settings.AppSettings;
import app.settings.PreferenceStore;
import scanner.ScannerRegistry;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class ManagerApp extends Application {
    private static ManagerApp instance;
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;
    /** Posts the network's state, device 5, every NETWORK_CHECK_MS: type 1 connected, 3 no network. */
    private static java.util.Timer networkWatcher;
    public static final long NETWORK_CHECK_MS = 5000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The activity in front, null while none is. */
    public android.app.Activity currentActivity;
    /** The start-up work that WelcomeActivity runs once the permissions are granted. */
    public static final StartupTask startupTask = new StartupTask();

    public static class StartupTask {
        private boolean started;

        /** Before the welcome page shows: the settings are read again. */
        public void prepare() {
            started = false;
            instance.reloadConfig();
        }

        /** Opens the database (creating its tables), once. */
        public void start() {
            if (!started) {
                started = true;
                DatabaseHelper.getDatabase();
            }
        }
    }

    /** The attached USB and serial devices. */
    public static final device.DeviceManager deviceManager = new device.DeviceManager();

    /** The terminal's built-in payment device, if it has one. */
    public static final cn.valririo.www.hardware.payment_equipment.PayEquipmentManager payEquipmentManager =
            new cn.valririo.www.hardware.payment_equipment.PayEquipmentManager();

    /** What this device offers: the receipt printer's paper width. */
    public static final DeviceConfig deviceConfig = new DeviceConfig();

    public static class DeviceConfig {
        public String getPrinterWidth() {
            return "80mm";
        }
    }

    /** The signed-in account and cashier; cleared to sign in anew. */
    public static final Session session = new Session();

    public static class Session {
        public void clear() {
            SessionState.account = null;
            SessionState.cashierData = null;
        }
    }

    /** The app's state: 1 once an account is loaded and the app starts over with it. */
    private static int status;

    public static void setStatus(int value) {
        status = value;
    }

    /** Reads the settings again (the server address and the saved account among them). */
    public void reloadConfig() {
        PreferenceStore.reload(this);
        ApiConfig.reload();
        SessionState.account = AppSettings.loadAccount();
        SettingsLoader.init();
    }

    /** Starts the app's state again after delayMs: the settings are read anew. */
    public static void restart(int delayMs) {
        try {
            Thread.sleep(delayMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        instance.reloadConfig();
    }

    /** Ends the app's process. */
    public static void exitApp() {
        Process.killProcess(Process.myPid());
    }

    /** A screen tells it has come to the front. */
    public void onResume(android.app.Activity activity) {
        currentActivity = activity;
    }

    /** The screen in front leaves it. */
    public void onPause() {
        currentActivity = null;
    }

    public static ManagerApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(instance);
        }
        return requestQueue;
    }

    public static RequestQueue requestQueue() {
        return getRequestQueue();
    }

    public static ImageLoader getImageLoader() {
        if (imageLoader == null) {
            final LruCache<String, Bitmap> cache = new LruCache<>(32);
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    /** Screens also call it from their background work: the toast is then shown on the main thread. */
    public void showToast(String text) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            mainHandler.post(() -> showToast(text));
            return;
        }
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    // A message that stays longer than a toast.
    public void showMessage(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        cn.valririo.www.otto.BusProvider.reset();
        PreferenceStore.init(this);
        // Each start sends its requests on its own queue: an earlier start's answers are dropped.
        if (requestQueue != null) {
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
            requestQueue = null;
            imageLoader = null;
        }
        new ScannerRegistry().register();
        if (networkWatcher != null) {
            networkWatcher.cancel();
        }
        networkWatcher = new java.util.Timer("network-watcher", true);
        networkWatcher.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                cn.valririo.www.otto.DeviceEvent event = new cn.valririo.www.otto.DeviceEvent();
                event.setDevice(5);
                event.setType(settings.NetworkState.isOnline() ? 1 : 3);
                SessionState.dispatchDeviceEvent(event);
                cn.valririo.www.otto.BusProvider.getInstance().post(event);
            }
        }, NETWORK_CHECK_MS, NETWORK_CHECK_MS);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) {}
            public void onActivityStarted(android.app.Activity activity) {}
            public void onActivityResumed(android.app.Activity activity) {
                currentActivity = activity;
            }
            public void onActivityPaused(android.app.Activity activity) {}
            public void onActivityStopped(android.app.Activity activity) {}
            public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle state) {}
            public void onActivityDestroyed(android.app.Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }
}
