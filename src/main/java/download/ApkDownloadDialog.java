/*
 * Shows a dialog holding a horizontal progress bar. Once shown, it streams the file at the URL to
 * the path on a background thread. Each chunk posts the new percentage to the main thread for the
 * bar and the listener, and the end posts either dismiss plus success or dismiss plus failure.
 */
package download;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads an app's apk to the given path while it shows the progress, then tells the listener. */
public class ApkDownloadDialog extends Dialog {
    private final String url;
    private final String path;
    private final DownloadCallbacks.DownloadListener listener;
    private final ProgressBar progressBar;
    /**
     * Bound to the main looper, so progress updates, dismiss and the listener calls run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ApkDownloadDialog(Context context, String url, String path, DownloadCallbacks.DownloadListener listener) {
        super(context);
        this.url = url;
        this.path = path;
        this.listener = listener;
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        setContentView(progressBar);
    }

    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public void show() {
        super.show();
        // Each call to show starts a new download thread.
        new Thread(this::download).start();
    }

    private void download() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int total = conn.getContentLength();
            File file = new File(path);
            try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buf = new byte[4096];
                long done = 0;
                int read;
                while ((read = is.read(buf)) > 0) {
                    fos.write(buf, 0, read);
                    done += read;
                    // Percent is done times 100 divided by the content length: 500000 of 2000000
                    // bytes gives 25. When the server sends no length (-1), the percent stays 0
                    // throughout.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    handler.post(() -> {
                        progressBar.setProgress(percent);
                        listener.updateProgress(percent);
                    });
                }
            }
            // Posted after the streams close, so the file is complete when success runs.
            handler.post(() -> {
                dismiss();
                listener.success();
            });
        } catch (Exception e) {
            handler.post(() -> {
                dismiss();
                // String.valueOf turns a null exception message into the text "null".
                listener.failure(String.valueOf(e.getMessage()));
            });
        }
    }
}
