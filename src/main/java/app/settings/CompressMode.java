package app.settings;

import android.content.Context;

import java.io.File;

/** Where the app keeps its working files; init sets it under the app's own storage. */
public class CompressMode {
    public static String workDir = "";
    /** Where compressed photos go before they are uploaded. */
    public static String compressTarget = "";
    /** Where the customer screen's downloaded advertisement images and videos are kept. */
    public static String adImageDir = "";
    public static String adVideoDir = "";

    public static void init(Context context) {
        workDir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir(), "work").getPath() + File.separator;
        new File(workDir).mkdirs();
        compressTarget = workDir + "compress" + File.separator;
        adImageDir = workDir + "ad" + File.separator + "image" + File.separator;
        adVideoDir = workDir + "ad" + File.separator + "video" + File.separator;
    }

    public static boolean isWritable(String dir) {
        File file = new File(dir);
        return file.isDirectory() && file.canWrite();
    }
}
