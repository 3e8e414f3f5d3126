/*
 * Keeps settings as strings in one private preferences file opened through the application
 * context. Every read and write goes through prefs(), which opens the file from the app's context
 * when init has not run yet.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.www.app.ManagerApp;

/**
 * Every setting is a string kept in Android SharedPreferences.
 */
public class PreferenceStore {
    private static final String NAME = "settings";
    private static SharedPreferences prefs;

    public static synchronized void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void reload(Context context) {
        init(context);
    }

    private static synchronized SharedPreferences prefs() {
        if (prefs == null) {
            init(ManagerApp.getContext());
        }
        return prefs;
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static String getValue(String key) {
        return getString(key, null);
    }

    public static void putString(String key, String value) {
        // commit writes to storage before it returns, so a value put here is already saved when
        // the call ends.
        prefs().edit().putString(key, value).commit();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}
