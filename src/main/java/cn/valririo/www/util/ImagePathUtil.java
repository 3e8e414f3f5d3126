package cn.valririo.www.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import api2.ApiConfig;

/** Product image paths (kept relative to the image server) and image files on the device. */
public class ImagePathUtil {

    /**
     * A stored image path as the part that follows the image base URL: forward slashes, without
     * scheme and host, without a leading slash.
     */
    public static String normalize(String path) {
        if (path == null) {
            return null;
        }
        String p = path.trim().replace('\\', '/');
        int scheme = p.indexOf("://");
        if (scheme >= 0) {
            int slash = p.indexOf('/', scheme + 3);
            p = slash < 0 ? "" : p.substring(slash);
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    public static String convertPath(String path) {
        return normalize(path);
    }

    public static String fixPath(String path) {
        return normalize(path);
    }

    public static String formatPath(String path) {
        return normalize(path);
    }

    public static String buildImagePath(String path) {
        return normalize(path);
    }

    /** The full address of a stored image: the image base URL and the path; an address stays as it is. */
    public static String getImageUrl(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return ApiConfig.buildUrl(ApiConfig.getImageBaseUrl(), normalize(path));
    }

    public static String getFullPath(String path) {
        return getImageUrl(path);
    }

    public static String resolvePath(String path) {
        return getImageUrl(path);
    }

    public static String toRequestPath(String path) {
        return getImageUrl(path);
    }

    public static long getFileSize(File file) {
        return file.exists() ? file.length() : 0;
    }

    /** A size in bytes in the given unit: 1 KB, 2 MB, 3 GB. */
    public static double convertFileSize(long bytes, int unit) {
        return bytes / Math.pow(1024, unit);
    }

    /** A bitmap of the image file, sampled down to about the requested size. */
    public static Bitmap loadBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes the bitmap as a JPEG file. */
    public static void saveBitmap(Bitmap bitmap, String filename) {
        File file = new File(filename);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String image2Base64(String path) {
        try {
            return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes base64 image data to dir/fileName. */
    public static void base64ToFile(String dir, String base64, String fileName) {
        File file = new File(dir, fileName);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How far the photo's EXIF says it is turned, in degrees. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The part of the bitmap inside the rectangle. */
    public static Bitmap cropBitmap(android.graphics.Rect rect, Bitmap bitmap) {
        return cropBitmap(new RectF(rect), bitmap);
    }

    public static Bitmap cropBitmap(RectF rect, Bitmap bitmap) {
        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(rect.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(rect.height()));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
