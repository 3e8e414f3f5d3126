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

    /** Photos are compressed before upload unless mode is 0, to quality (JPEG, 0-100). */
    public static int mode = 1;
    public static int quality = 80;

    public static void init(Context context) {
        workDir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir(), "work").getPath() + File.separator;
        new File(workDir).mkdirs();
        compressTarget = workDir + "compress" + File.separator;
        adImageDir = workDir + "ads" + File.separator + "image" + File.separator;
        adVideoDir = workDir + "ads" + File.separator + "video" + File.separator;
    }

    public static boolean isWritable(String dir) {
        File file = new File(dir);
        return file.isDirectory() && file.canWrite();
    }

    /** Whether images written to this folder are compressed: compression is on and the folder takes files. */
    public static boolean shouldCompress(String dir) {
        return mode != 0 && isWritable(dir);
    }
}
