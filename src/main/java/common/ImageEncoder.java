/*
 * Packs a bitmap into one raster print command: an eight-byte header, then one bit per pixel, with
 * rows padded to whole bytes and the leftmost pixel in the highest bit.
 */
package common;

import android.graphics.Bitmap;
import android.graphics.Color;

/** A bitmap as an ESC/POS raster image (GS v 0): dark pixels print. */
public class ImageEncoder {
    public static byte[] encode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // This rounds up, so a width of 10 gives 2 bytes per row with the last 6 bits left blank.
        int rowBytes = (width + 7) / 8;
        byte[] data = new byte[8 + rowBytes * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0;
        data[4] = (byte) (rowBytes % 256);
        data[5] = (byte) (rowBytes / 256);
        data[6] = (byte) (height % 256);
        data[7] = (byte) (height / 256);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                int gray = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
                // Pixels with alpha 127 or less never print, whatever their color.
                if (Color.alpha(pixel) > 127 && gray < 128) {
                    data[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
