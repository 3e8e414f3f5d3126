/*
 * Uploads each file in the log folder as its own queued request. Each request sends the file name
 * and the whole content as UTF-8 text, together with the common API parameters.
 */
package upload;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import api2.ApiConfig;
import api2.ApiRequest;
import app.settings.CompressMode;
import cn.valririo.www.app.ManagerApp;
import logging.Logger;

/** Sends the app's log files (the work directory's "log" folder) to the cloud API, one request per file. */
public class LogUploader {
    private static final LogUploader instance = new LogUploader();

    public static LogUploader getInstance() {
        return instance;
    }

    public void uploadLogs() {
        File[] files = new File(CompressMode.workDir, "log").listFiles();
        // listFiles returns null when the folder is missing or cannot be read, and then nothing is
        // sent.
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                // A copy is made, so the shared common parameters are not changed for each file.
                Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
                params.put("fileName", file.getName());
                params.put("content", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl("log/upload/"), params, null, "LogUploader"));
            } catch (IOException e) {
                // A file that cannot be read is logged and skipped, and the remaining files are
                // still sent.
                Logger.error("log upload", e.getMessage());
            }
        }
    }
}
