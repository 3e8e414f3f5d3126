/*
 * Reports scale support as always false and returns the shared ScaleSingleton whatever application
 * is passed.
 */
package scale.provider;

import android.app.Application;
import android.content.Context;

/**
 * 仅保留接口形态，所有实现均直接返回。
 */
public final class ScaleHelper {

    public static boolean isSupported(Context context) {
        return false;
    }

    public static ScaleSingleton getInstance(Application app) {
        return ScaleSingleton.INSTANCE;
    }
}
