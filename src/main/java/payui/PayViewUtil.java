package payui;

import android.app.Activity;
import android.widget.TextView;

import app.ui.ThemeHelper;
import ui.ButtonDrawables;

/** The kiosk pay pop-up's views in the theme's colour. */
public class PayViewUtil {
    /** Text colour of the chosen dine-in or take-out tab. */
    public static int activeColor = ThemeHelper.currentTheme;

    /** The pay button takes the theme's colours. */
    public static void setupChooseButton(Activity activity, TextView chooseTv) {
        activeColor = ThemeHelper.currentTheme;
        chooseTv.setBackground(ButtonDrawables.createStateDrawable(activity));
    }

    /** The dine-in and take-out tabs start unchosen, in plain text colour. */
    public static void setupDeliveryTabs(Activity activity, TextView leftTv, TextView rightTv) {
        activeColor = ThemeHelper.currentTheme;
        leftTv.setActivated(false);
        rightTv.setActivated(false);
    }
}
