package app.ui;

/** The app's theme colours. */
public class ThemeHelper {
    /** This build offers the theme colours. */
    public static boolean supportsThemeColor() {
        return true;
    }
}
