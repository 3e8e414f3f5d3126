// Stand-in for zxing-android-embedded's scan callback (an AAR Maven can't put on the class path): a decoded code,
// and the points a decode attempt found.
package scan;

import com.google.zxing.ResultPoint;

import java.util.List;

public interface BarcodeCallback {
    void barcodeResult(BarcodeResult result);

    void possibleResultPoints(List<ResultPoint> resultPoints);
}
