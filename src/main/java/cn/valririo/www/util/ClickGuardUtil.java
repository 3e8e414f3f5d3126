package cn.valririo.www.util;

import android.view.View;
import android.widget.EditText;

/** Holds clicks off while a job runs; the click and keyboard helpers are ClickUtil's. */
public class ClickGuardUtil {
    private static boolean blocked;

    public static synchronized boolean isBlocked() {
        return blocked;
    }

    /** Clicks are dropped from now until release. */
    public static synchronized void hold() {
        blocked = true;
    }

    /** A job starts: clicks that follow too closely count as repeats of this one. */
    public static void start() {
        ClickUtil.recordClick();
    }

    public static synchronized void release() {
        blocked = false;
    }

    public static void resetGuard() {
        release();
        ClickUtil.resetGuard();
    }

    public static boolean isFastClick() {
        return ClickUtil.isFastClick();
    }

    public static boolean isFastClick(String tag) {
        return ClickUtil.isFastClick(tag);
    }

    public static void hideKeyboard(View view) {
        ClickUtil.hideKeyboard(view);
    }

    public static void showKeyboard(EditText editText) {
        ClickUtil.showKeyboard(editText);
    }

    /** The size of an amount, as a warning quotes it (a discount of -20 reads 20). */
    public static java.math.BigDecimal toAmountValue(java.math.BigDecimal amount) {
        return amount.abs();
    }
}
