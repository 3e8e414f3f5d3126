// Stand-in for the QR encoder of the zxing Android library (an AAR Maven can't put on the class path): draws the
// text's QR code with ZXing core into a square black-on-white bitmap.
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QuickQRcodeEncoder {
    /** The size of the last code drawn. */
    private static int lastWidth;
    /** The QR code of contents, width pixels square; null when the text can't be encoded. */
    public static Bitmap a(String contents, int width) {
        lastWidth = width;
        try {
            BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, width);
            Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < width; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The width and height of the last code drawn. */
    public static int b() {
        return lastWidth;
    }

    public static int c() {
        return lastWidth;
    }
}
