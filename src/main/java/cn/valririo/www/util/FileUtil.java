package cn.valririo.www.util;

import java.io.File;

import cn.valririo.www.app.ManagerApp;

/** The app's picture folders (taken photos, crops, temp copies) and names for new picture files. */
public class FileUtil {

    private static File dir(String name) {
        File dir = new File(ManagerApp.getContext().getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }

    public static File getFile(String path) {
        return new File(path);
    }

    /** A new picture file name, unique by the time it is made. */
    public static synchronized String generateFileName() {
        long now = System.currentTimeMillis();
        if (now <= lastName) {
            now = lastName + 1;
        }
        lastName = now;
        return "IMG_" + now + ".png";
    }

    private static long lastName;

    public static String getImageDir() {
        return dir("images").getAbsolutePath();
    }

    public static File getCropDir() {
        return dir("crop");
    }

    public static String getTempDir() {
        return dir("temp").getAbsolutePath();
    }

    /** Deletes the temp copies (compressed or watermarked pictures) once they are uploaded. */
    public static void cleanTempFiles() {
        File[] files = dir("temp").listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
