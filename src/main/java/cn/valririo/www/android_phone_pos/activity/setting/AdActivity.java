/*
 * Adds to BaseActivity one static helper that renders a millisecond length as minutes and
 * zero-padded seconds.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import java.util.Locale;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class AdActivity extends BaseActivity {

    /** A song's length in milliseconds as m:ss. */
    public static String formatDuration(long durationMs) {
        // Integer division drops partial seconds and minutes are not capped: 125999 ms gives
        // "2:05", and 3600000 ms gives "60:00".
        long seconds = durationMs / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
