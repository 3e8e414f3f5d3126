/*
 * Shows an update prompt built from a version record. On confirm, or at once when the version
 * needs no confirmation, it downloads the package on a background thread into the public Downloads
 * folder. The thread reports progress, completion and failure to the UI thread through a Handler
 * with codes 11, 10 and 12, and code 10 starts the package installer through a FileProvider URI.
 * The shared cancelled flag lets the UI stop the download loop, and the thread sets apkDirectory
 * before the install step reads it. While downloading, the OK button works as a cancel button.
 */
package ui.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;
import cn.valririo.www.android_phone_pos.valririoWk.R;

public class UpdateDialog extends Dialog {

    private TextView noticeText;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private TextView percentText;
    private Button cancelButton;
    private Button okButton;
    private TextView titleText;
    private SdkVersion version;
    private String apkName;
    /**
     * Written by the download thread; stays null until a download reaches the folder step.
     */
    private String apkDirectory;
    /**
     * True from startDownload until a failure; decides whether OK starts a download or cancels it.
     */
    private boolean downloading;
    private Context context = null;
    /**
     * Atomic because the UI thread sets it and the download thread reads it after every chunk.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * OK's label saved before it is relabelled as cancel, restored when a download fails.
     */
    private CharSequence okButtonText;


    public UpdateDialog(Context context, int theme, SdkVersion version) {
        super(context, theme);
        apkName = null;
        downloading = false;
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.version_check_dialog);
        noticeText = (TextView) findViewById(R.id.version_notice_tv);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        percentText = (TextView) findViewById(R.id.tv_percent);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton = (Button) findViewById(R.id.btn_ok);
        titleText = (TextView) findViewById(R.id.title_tv);
        this.version = version;
        this.context = context;

        if (StringUtil.isNotEmpty(version.getTitle())) {
            titleText.setText(version.getTitle());
        }

        if (!StringUtil.isEmpty(version.getNews())) {
            noticeText.setText(version.getNews());
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });

        if (!TextUtils.isEmpty(version.getOkBtnTv())) {
            okButton.setText(version.getOkBtnTv());
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a download runs OK cancels it; otherwise it stops back-press dismissal and
                // starts the download.
                if (downloading) {
                    onCancelClicked();
                } else {
                    setCancelable(false);
                    startDownload();
                }
            }
        });

        // A forced update starts straight away and cannot be dismissed with back.
        if (version.isUpdateWithoutConfirmation()) {
            setCancelable(false);
            startDownload();
        }
    }

    /**
     * Runs on the UI thread through message 12 or after an install error; makes the dialog
     * dismissible again and restores OK's label so the user can retry.
     */
    private void onDownloadFailed() {
        downloading = false;
        setCancelable(true);
        cancelButton.setVisibility(View.VISIBLE);
        okButton.setText(okButtonText);
    }

    /**
     * Only raises the flag; the download thread sees it after its current chunk, stops, and
     * deletes the partial file.
     */
    private void onCancelClicked() {
        cancelled.set(true);
        progressBar.setProgress(0);
        dismiss();
    }

    /**
     * Built without a Looper argument, so it binds to the thread that creates the dialog, and the
     * download thread's messages are handled there.
     */
    private final Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    installApk();
                    break;

                case 11:
                    // arg1 carries the whole percentage the download thread computed.
                    progressBar.setProgress(msg.arg1);
                    percentText.setText(msg.arg1 + "%");
                    break;

                case 12:
                    onDownloadFailed();
                    break;
            }
        }
    };

    private void installApk() {
        try {
            File apk = new File(apkDirectory, apkName);
            // If the file is missing, returns without dismissing the dialog.
            if (!apk.exists()) {
                return;
            }

            // The authority is the package name plus ".fileProvider"; it must match a provider
            // declared for the app, or getUriForFile throws and the failure path runs.
            Uri photoURI = FileProvider.getUriForFile(getContext(), context.getPackageName() + ".fileProvider", apk);
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(photoURI, "application/vnd.android.package-archive");
            // Read permission lets the installer open the content URI; NEW_TASK allows starting it
            // from a context that is not an activity.
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(installIntent);
        } catch (Exception e) {
            e.printStackTrace();
            onDownloadFailed();
            return;
        }

        // Dismissed only once the installer has been launched.
        dismiss();
    }

    public void startDownload() {
        progressLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        // Saves the current OK label so onDownloadFailed can put it back.
        okButtonText = okButton.getText();
        okButton.setText(context.getResources().getString(R.string.cancel));

        // Fixed file name, so each download replaces the one before.
        apkName = "update_retailapp.apk";
        downloading = true;
        ApkDownloadThread downloadApkThread = new ApkDownloadThread(version.getUrl(), apkName);
        downloadApkThread.start();
    }

    private class ApkDownloadThread extends Thread {

        private String url;

        private String fileName;

        public ApkDownloadThread(String url, String fileName) {
            this.url = url;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            if (cancelled != null) {
                // The flag is reset at the start of every download, so an earlier cancel does not
                // stop this one.
                cancelled.set(false);
            }

            InputStream is = null;
            FileOutputStream fos = null;
            int bytesTotal = 0;
            File file = null;
            boolean completed = false;

            try {
                if (url == null) {
                    return;
                }

                URL urlObj = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
                conn.connect();

                // Content length is -1 when the server sends none; progress messages are then
                // skipped.
                int total = conn.getContentLength();
                is = conn.getInputStream();

                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (dir == null || !dir.exists()) {
                    dir.mkdirs();
                }

                // Recorded so installApk looks for the file in the same folder.
                apkDirectory = dir.getAbsolutePath();

                file = new File(dir, fileName);
                // Any file left under the same name is removed before a fresh one is written.
                if (file.exists()) {
                    file.delete();
                }

                file = new File(dir, fileName);
                fos = new FileOutputStream(file);
                byte[] buf = new byte[512];
                int numRead;

                while (true) {
                    numRead = is.read(buf);
                    // End of stream (read returns -1) posts the install message with a 600 ms
                    // delay; a zero-length read is also taken as the end.
                    if (numRead <= 0) {
                        updateHandler.sendEmptyMessageDelayed(10, 600L);
                        break;
                    }

                    bytesTotal += numRead;
                    if (total > 0) {
                        // Example: 51,200 of 204,800 bytes gives 0.25 × 100 = 25; the float cast
                        // keeps the integer division from truncating to zero.
                        int percent = (int) (((float) bytesTotal / total) * 100);

                        Message msgUpdate = updateHandler.obtainMessage(11);
                        msgUpdate.arg1 = percent;
                        updateHandler.sendMessage(msgUpdate);
                    }
                    // Each chunk is written and flushed before the cancel check, so after a cancel
                    // at most one more 512-byte chunk is written.
                    fos.write(buf, 0, numRead);
                    fos.flush();

                    if (cancelled.get()) {
                        break;
                    }
                }

                boolean finish = !cancelled.get();
                // A cancelled read still counts as completed, so the finally block skips its
                // cleanup and the partial file is deleted just below instead.
                completed = true;

                try {
                    fos.close();
                } catch (Exception e) {
                }

                try {
                    is.close();
                } catch (Exception e) {
                }

                if (!finish) {
                    file.delete();
                }

            } catch (MalformedURLException e) {
                Logger.error("MyLog ---------- dlgNoticeText : downloadApkThread : run : MalformedURLException : " + e);
                // Network or file errors send code 12 so the UI resets for a retry.
                updateHandler.sendEmptyMessage(12);
            } catch (IOException e) {
                Logger.error("MyLog ---------- dlgNoticeText : downloadApkThread : run : IOException : " + e);
                updateHandler.sendEmptyMessage(12);
            } finally {
                // only a failed download is cleaned up here; a finished one keeps its file
                if (!completed) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                    }

                    try {
                        is.close();
                    } catch (Exception e) {
                    }

                    // file is still null if the error came before the output file was created.
                    if (file != null) {
                        file.delete();
                    }
                }
            }
        }
    }
}
