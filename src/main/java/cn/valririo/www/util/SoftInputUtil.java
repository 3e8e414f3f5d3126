/*
 * Reports whether the input method service says it is taking text, and hides the keyboard by
 * handing the focused view to ClickUtil.hideKeyboard.
 */
package cn.valririo.www.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** The soft keyboard of a screen. */
public class SoftInputUtil {

    public static boolean isShown(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing input method service counts as not shown.
        return imm != null && imm.isAcceptingText();
    }

    public static void hide(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no view in focus, nothing is hidden.
        if (focus != null) {
            ClickUtil.hideKeyboard(focus);
        }
    }
}
