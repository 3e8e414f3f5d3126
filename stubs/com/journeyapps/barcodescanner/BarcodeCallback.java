// Stand-in for zxing-android-embedded's BarcodeCallback (an AAR Maven can't put on the class path): a decoded code,
// and the points a decode attempt found (optional, as in the library).
package com.journeyapps.barcodescanner;

import com.google.zxing.ResultPoint;

import java.util.List;

public interface BarcodeCallback {
    void barcodeResult(BarcodeResult result);

    default void possibleResultPoints(List<ResultPoint> resultPoints) {
    }
}
