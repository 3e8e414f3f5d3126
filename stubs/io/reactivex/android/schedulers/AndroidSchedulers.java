// Stand-in for RxAndroid's AndroidSchedulers (served only as an AAR, which Maven can't put on the class path):
// mainThread() runs each task on the Android main thread, posted to a main-looper Handler.
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class AndroidSchedulers {
    private static Scheduler mainThread;

    private AndroidSchedulers() {
    }

    public static synchronized Scheduler mainThread() {
        if (mainThread == null) {
            mainThread = Schedulers.from(new Handler(Looper.getMainLooper())::post);
        }
        return mainThread;
    }
}
