package cn.valririo.www.util;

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
}
