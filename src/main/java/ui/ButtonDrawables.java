/*
 * Builds a button background from the theme colour, with a darker colour for the pressed state.
 */
package ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import app.ui.ThemeHelper;

/** Backgrounds of the kiosk's buttons: the theme colour, darker while pressed. */
public class ButtonDrawables {

    public static StateListDrawable createStateDrawable(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        int color = ThemeHelper.currentTheme;
        // Keeps the alpha and halves each colour channel. Masking with 0xFEFEFE first drops each
        // channel's low bit, so the shift cannot carry into the next channel: 0xFF80C0E0 becomes
        // 0xFF406070.
        int pressed = (color & 0xFF000000) | ((color & 0xFEFEFE) >> 1);
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressed));
        drawable.addState(new int[]{}, new ColorDrawable(color));
        return drawable;
    }
}
