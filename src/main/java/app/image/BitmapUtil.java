/*
 * Makes a new grey copy of a bitmap on a white ground and leaves the source bitmap untouched.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/** Images made ready for a thermal printer. */
public class BitmapUtil {
    /** The bitmap in shades of grey on white. */
    public static Bitmap grayscale(Bitmap bitmap) {
        Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(gray);
        // Filling with white first makes transparent pixels come out white once the bitmap is
        // drawn over them.
        canvas.drawColor(android.graphics.Color.WHITE);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 merges each pixel's colour channels into a single grey level.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return gray;
    }
}
