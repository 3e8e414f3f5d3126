package cn.valririo.www.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Work off the main thread, and back onto it. */
public class ThreadUtil {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * A job done off the main thread whose result is handed back on it. A job gives its work as
     * doInBackground or runTask, and takes the result in onResult or onFinished.
     */
    public abstract static class TaskCallback<T> {
        public T doInBackground() {
            return runTask();
        }

        public T runTask() {
            return null;
        }

        public void onResult(T result) {
        }

        public void onFinished(T result) {
        }
    }

    public static <T> void execute(final TaskCallback<T> callback) {
        EXECUTOR.execute(() -> {
            final T result = callback.doInBackground();
            MAIN.post(() -> {
                callback.onResult(result);
                callback.onFinished(result);
            });
        });
    }

    public static <T> void runAsync(TaskCallback<T> callback) {
        execute(callback);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }

    public static void runDelayed(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }
}
