package cn.valririo.www.util;

import android.net.Uri;

import java.io.File;

public class FileUtils {
    /** Deletes the folder with all it holds. */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    /** True for a file whose name ends in an image extension (jpg, jpeg, png, gif, bmp, webp). */
    public static boolean isImageFile(File file) {
        String name = file.getName().toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp");
    }

    /** The file's Uri, as the image croppers take their input. */
    public static Uri getUri(File file) {
        return Uri.fromFile(file);
    }
}
