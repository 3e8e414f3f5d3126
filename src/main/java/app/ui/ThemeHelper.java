package app.ui;

import android.app.Activity;
import android.view.View;

import app.data.SettingsLoader;
import ui.ThemeColors;

/** The app's theme colours. */
public class ThemeHelper {
    /** The kiosk's theme colours, by the setting's index (0: red, 1: orange, 2: blue, 3: green). */
    public static final int[] themeColors = {0xFFE53935, 0xFFE65100, 0xFF1E88E5, 0xFF43A047};
    /** The colour of the theme in use. */
    public static int currentTheme = themeColors[0];

    /** This build offers the theme colours. */
    public static boolean supportsThemeColor() {
        return true;
    }

    /** Takes the theme the settings name; selected rows are drawn in its colour. */
    public static void applyTheme(Activity activity) {
        int index = SettingsLoader.themeColor;
        currentTheme = themeColors[index >= 0 && index < themeColors.length ? index : 0];
        ThemeColors.selectedTextColor = currentTheme;
    }

    /** The screen's bars and buttons take the theme colour. */
    public static void applyThemeViews(Activity activity, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setBackgroundColor(currentTheme);
            }
        }
    }
}
