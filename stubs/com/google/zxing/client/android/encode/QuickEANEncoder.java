// Stand-in for the barcode encoder of the zxing Android library (an AAR Maven can't put on the class path): draws
// EAN-13, EAN-8 or Code 128 barcodes with ZXing core into black-on-white bitmaps.
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class QuickEANEncoder {
    /** The barcode of contents, 400 by 80 pixels. */
    public static Bitmap a(String contents) {
        return b(contents, 400, 80);
    }

    /** The barcode of contents at this size; null when it can't be encoded. */
    public static Bitmap b(String contents, int width, int height) {
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(contents, formatOf(contents), width, height);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The barcode with its text written under it, left or centred. */
    public static Bitmap c(String contents, int width, int height, boolean alignCenter, TextPaint paint) {
        int textHeight = (int) Math.ceil(paint.getFontSpacing());
        Bitmap code = b(contents, width, Math.max(1, height - textHeight));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (code != null) {
            canvas.drawBitmap(code, 0, 0, null);
        }
        float x = alignCenter ? (width - paint.measureText(contents)) / 2 : 0;
        canvas.drawText(contents, Math.max(0, x), height - paint.descent(), paint);
        return bitmap;
    }

    /** Whether the text is an EAN-13 or EAN-8 code with a right check digit. */
    public static boolean d(String barcode) {
        if (barcode == null || !barcode.matches("\\d{8}|\\d{13}")) {
            return false;
        }
        int sum = 0;
        int n = barcode.length();
        for (int i = 0; i < n - 1; i++) {
            int digit = barcode.charAt(n - 2 - i) - '0';
            sum += i % 2 == 0 ? digit * 3 : digit;
        }
        return (10 - sum % 10) % 10 == barcode.charAt(n - 1) - '0';
    }

    private static BarcodeFormat formatOf(String contents) {
        if (d(contents)) {
            return contents.length() == 13 ? BarcodeFormat.EAN_13 : BarcodeFormat.EAN_8;
        }
        return BarcodeFormat.CODE_128;
    }
}
