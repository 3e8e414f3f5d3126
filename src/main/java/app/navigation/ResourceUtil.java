package app.navigation;

import android.content.res.Resources;

import cn.valririo.www.app.ManagerApp;

/**
 * Reads the app's resources through the application context.
 */
public class ResourceUtil {

    private static Resources resources() {
        return ManagerApp.getInstance().getResources();
    }

    public static String getString(int id) {
        return resources().getString(id);
    }

    public static String getString(int id, Object... args) {
        return resources().getString(id, args);
    }

    public static int getColor(int id) {
        return resources().getColor(id, null);
    }

    /** The dimension in whole pixels. */
    public static int getDimen(int id) {
        return resources().getDimensionPixelSize(id);
    }
}
