package download;

/** What a download tells its caller. */
public class DownloadCallbacks {

    public interface DownloadListener {
        void success();

        void failure(String msg);

        /** The percentage downloaded so far. */
        void updateProgress(int current);
    }
}
