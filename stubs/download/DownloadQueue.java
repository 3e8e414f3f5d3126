// Stand-in for the file download library's queue (served only as an AAR): runs its tasks one after another on a
// background thread and tells the listener on the main thread.
package download;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class DownloadQueue {
    private final DownloadQueueListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<DownloadTask> tasks = new ArrayList<>();
    private int parallelCount = 1;

    public DownloadQueue(DownloadQueueListener listener) {
        this.listener = listener;
    }

    public void reset() {
        tasks.clear();
    }

    /** How many tasks run at once; this queue runs them one at a time. */
    public void setParallelCount(int parallelCount) {
        this.parallelCount = parallelCount;
    }

    public void enqueue(List<DownloadTask> tasks) {
        this.tasks.addAll(tasks);
    }

    public void start() {
        final List<DownloadTask> run = new ArrayList<>(tasks);
        for (final DownloadTask task : run) {
            main.post(() -> listener.onPending(task));
        }
        new Thread(() -> {
            for (final DownloadTask task : run) {
                main.post(() -> listener.onStarted(task, 0, 0));
                try {
                    task.run(this);
                    main.post(() -> listener.onCompleted(task));
                } catch (final Exception e) {
                    main.post(() -> listener.onError(task, e));
                }
            }
        }, "download-queue").start();
    }

    void connected(final DownloadTask task, final String etag, final int total) {
        main.post(() -> listener.onConnected(task, etag, false, 0, total));
    }

    void progress(final DownloadTask task, final int soFar, final int total) {
        main.post(() -> listener.onProgress(task, soFar, total));
    }
}
