// Stand-in for the file download library the kiosk uses for second-screen ads (served only as an AAR): creates
// download tasks; the tasks fetch over plain HttpURLConnection.
package download;

import android.content.Context;

public class Downloader {
    private static final Downloader INSTANCE = new Downloader();
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Downloader getInstance() {
        return INSTANCE;
    }

    /** A new task; give it its url, path and tag. */
    public DownloadTask setUrl(String url) {
        return new DownloadTask().setUrl(url);
    }
}
