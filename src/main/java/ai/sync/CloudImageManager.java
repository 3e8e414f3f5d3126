package ai.sync;

import api2.BackgroundExecutor;
import app.callback.PayListener;
import app.data.SettingsLoader;
import cloud.CloudApi;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.ai.AiImageCloud;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The recognition mode the settings choose, and the learnt images' files: download and hand-over to the board. */
public class CloudImageManager {

    /** This device computes the features itself (recognition mode "local Android"). */
    public static boolean isLocalAiMode() {
        return ManagerApp.getInstance().getString(R.string.recognition_mode_local_android).equals(SettingsLoader.recognitionMode);
    }

    /** The newest mode (check v4): its engine learns on this device and keeps no cloud copy. */
    public static boolean isNewAiMode() {
        return ManagerApp.getInstance().getString(R.string.recognition_mode_check_v4).equals(SettingsLoader.recognitionMode);
    }

    /** Downloads url into localPath on the background executor; on error no file is left. */
    public static void downloadImage(String localPath, String url, PayListener listener) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File part = new File(localPath + ".part");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    if (!part.renameTo(new File(localPath))) {
                        throw new IOException("cannot write " + localPath);
                    }
                    listener.success();
                } catch (IOException e) {
                    part.delete();
                    listener.error(e.getMessage());
                }
            }
        });
    }

    /** Makes sure the image's file is on this device (downloading it if not), so its feature can be computed. */
    public static void extractFeatureAsync(AiImageCloud image, PayListener listener) {
        AiImageSync.downloadImages(new ArrayList<>(Collections.singletonList(image)), new ArrayList<>(1), new AiImageSync.ImageListCallback() {
            @Override
            public void onImagesReady(List<String> paths) {
                if (paths.isEmpty()) {
                    listener.error(image.getImageId());
                } else {
                    listener.success();
                }
            }
        });
    }

    /** Registers the downloaded images (named by their image ids) with the recognition board. */
    public static void updateImageFeatures(List<String> paths, PayListener listener) {
        for (String path : paths) {
            CloudApi.getInstance().register(new File(path).getName());
        }
        listener.success();
    }
}
