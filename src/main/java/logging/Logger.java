/*
 * Static wrappers over android.util.Log: each joins its parts into one message and logs it at a
 * fixed level, under the tag "POS" unless the method takes a tag. Many of the methods differ only
 * in name.
 */
package logging;

import android.util.Log;

public class Logger {
    private static final String TAG = "POS";

    /**
     * Appends each part's string form with no separator and a null part as "null", so ("sn ", 42,
     * null) gives "sn 42null" and no parts give an empty message. It is package-private, and
     * AppLogger uses it for its file lines.
     */
    static String join(Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            text.append(part);
        }
        return text.toString();
    }

    public static void log(Object... parts) {
        Log.d(TAG, join(parts));
    }

    public static void logArgs(Object... parts) {
        Log.d(TAG, join(parts));
    }

    public static void logValue(Object... parts) {
        Log.d(TAG, join(parts));
    }

    public static void debug(Object... parts) {
        Log.d(TAG, join(parts));
    }

    public static void info(Object... parts) {
        Log.i(TAG, join(parts));
    }

    public static void i(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    public static void warn(Object... parts) {
        Log.w(TAG, join(parts));
    }

    public static void error(Object... parts) {
        Log.e(TAG, join(parts));
    }

    public static void debugWithTag(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void debugTag(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void logTagged(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void verbose(Object... parts) {
        Log.v(TAG, join(parts));
    }

    public static void logFlag(Object... parts) {
        Log.d(TAG, join(parts));
    }

    public static void logTag(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void logWithTag(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    /**
     * The exception's toString is the message, and passing the Throwable itself makes Log add its
     * stack trace.
     */
    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void print(Object... parts) {
        Log.d(TAG, join(parts));
    }
}
