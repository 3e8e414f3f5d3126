package app.log;

import android.graphics.Bitmap;
import android.text.TextPaint;

/** The QR and EAN images the printing code prints; PrinterSetup installs it. */
public interface BarcodeHooks {
    Bitmap encodeQr(String content, int size);

    Bitmap encodeEan(String content);

    Bitmap encodeEanSized(String content, int width, int height);

    Bitmap encodeEanText(String data, int targetWidth, int targetHeight, boolean alignCenter, TextPaint text);

    Bitmap encodeQuick(String content, int size);

    int getQrWidth();

    int getQrHeight();

    boolean isValidEan(String barcode);
}
