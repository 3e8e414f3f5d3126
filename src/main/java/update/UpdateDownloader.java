/*
 * Downloads an installer over HTTP on a new thread into a file and posts progress, success or
 * error to a listener on the main thread. It can then launch the package installer on that file.
 * download builds the path inside the app's files folder and calls prepare. install uses the file
 * that prepare set, so it belongs after a successful download. release drops the listener, so
 * later callbacks are ignored.
 */
package update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import androidx.core.content.FileProvider;
import logging.Logger;

/**
 * Downloads a new version's installer on its own thread, reporting the bytes received on the main
 * thread, and hands the file to the system installer.
 */
public class UpdateDownloader {

    /**
     * onProgress is called only when the server reports a content length.
     */
    public interface ProgressListener {
        void onProgress(int currentBytes, int totalBytes);

        void success();

        void error();
    }

    private final Context context;
    // The listener updates the screen's dialogs, so it hears the download on the main thread.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressListener progressListener;
    private File file;

    public UpdateDownloader(Context context) {
        this.context = context;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /** Starts downloading url (version number) into filePath, making dir first. */
    public void prepare(String url, String number, String filePath, String dir) {
        // The mkdirs result is ignored. If the folder cannot be made, opening the file throws and
        // is reported through error.
        new File(dir).mkdirs();
        file = new File(filePath);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // getContentLength gives -1 when the length is unknown, and then no progress is
                // posted.
                int total = connection.getContentLength();
                int current = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        current += n;
                        if (total > 0) {
                            // The running count is copied into a final local because the lambda
                            // posted to the main thread needs an effectively final value.
                            final int received = current;
                            mainHandler.post(() -> {
                                // The listener is checked when the post runs, so one released in
                                // the meantime hears nothing.
                                if (progressListener != null) {
                                    progressListener.onProgress(received, total);
                                }
                            });
                        }
                    }
                }
                // This is posted after both streams have closed, so the file is complete when
                // success runs.
                mainHandler.post(() -> {
                    if (progressListener != null) {
                        progressListener.success();
                    }
                });
            } catch (Exception e) {
                // Exceptions from connecting, reading or writing are logged with the version and
                // reported as error.
                Logger.error("UpdateDownloader version " + number + " failed: " + e);
                mainHandler.post(() -> {
                    if (progressListener != null) {
                        progressListener.error();
                    }
                });
            }
        }).start();
    }

    public void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.fromFile(file);
        // From Android N, a file URI cannot be handed to another app. A FileProvider URI with read
        // permission is used instead, and it needs a provider declared with this authority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        // NEW_TASK lets startActivity work when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Starts downloading url (the given version) as fileName.apk into the app's folder dir. */
    public void download(String url, String version, String fileName, String dir) {
        File folder = new File(context.getFilesDir(), dir);
        Logger.info("UpdateDownloader version " + version);
        prepare(url, version, new File(folder, fileName + ".apk").getPath(), folder.getPath());
    }

    public void startInstall() {
        install();
    }

    /** The screen is gone: progress is no longer reported. */
    public void release() {
        progressListener = null;
    }
}
