package app.image;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** A bitmap as image file bytes: key names the format ("png", "webp", else JPEG) and quality is 0-100. */
public class ImageEncoder {
    public byte[] encode(Bitmap bitmap, int quality, String key) {
        Bitmap.CompressFormat format = "png".equalsIgnoreCase(key) ? Bitmap.CompressFormat.PNG
                : "webp".equalsIgnoreCase(key) ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }
}
