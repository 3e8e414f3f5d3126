// Stand-in for the reactive library's main-thread scheduler under its shortened name (not served under this name):
// a() is the Android main thread.
package yc;

import android.os.Handler;
import android.os.Looper;

public class a_2 {
    private static a_2 main;
    final Handler handler = new Handler(Looper.getMainLooper());

    public static a_2 a() {
        if (main == null) {
            main = new a_2();
        }
        return main;
    }

    public Handler handler() {
        return handler;
    }
}
