package cn.valririo.www.util;

import android.content.Context;

import app.settings.PreferenceStore;

/** The app's preferences as the settings screens read and write them; kept in PreferenceStore. */
public class PreferenceUtil {
    /** The uids of the promotion combo rules hidden from the sale screen, each followed by a comma. */
    public static final String HIDDEN_PROMOTION_IDS_KEY = "hiddenPromotionIds";

    public static String getString(Context context, String key) {
        return PreferenceStore.getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceStore.putString(key, value);
    }
}
