package cn.valririo.www.util;

import android.content.Context;

import app.settings.PreferenceStore;

/** The kiosk's display choices kept in the app's preferences: the combo uids it hides (comma separated). */
public class PrintPrefs {
    public static final String KEY_HIDDEN_COMBOS = PreferenceUtil.HIDDEN_PROMOTION_IDS_KEY;

    public static String getString(Context context, String key) {
        return PreferenceStore.getString(key, "");
    }
}
