// Stand-in for the file download library's listener (served only as an AAR): each stage of a task, on the main
// thread.
package download;

public abstract class DownloadQueueListener {
    protected void onPending(DownloadTask task) {
    }

    protected void onStarted(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void onConnected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    protected void onProgress(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void onPaused(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void onError(DownloadTask task, Throwable e) {
    }

    protected void onWarn(DownloadTask task) {
    }

    protected void onCompleted(DownloadTask task) {
    }

    protected void onRetry(DownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {
    }
}
