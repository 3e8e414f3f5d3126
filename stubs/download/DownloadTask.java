// Stand-in for the file download library's task (served only as an AAR): one url saved to one path.
package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
    private String url;
    private String path;
    private Object tag;

    public DownloadTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadTask setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public Object getTag() {
        return tag;
    }

    /** Fetches the url into the path, telling the listener its progress; throws when it fails. */
    void run(DownloadQueue queue) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            int total = connection.getContentLength();
            queue.connected(this, connection.getHeaderField("ETag"), total);
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            int soFar = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    soFar += read;
                    queue.progress(this, soFar, total);
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public String toString() {
        return "DownloadTask{" + url + " -> " + path + "}";
    }
}
