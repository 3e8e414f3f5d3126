// Stand-in for zxing-android-embedded's DecoratedBarcodeView (an AAR Maven can't put on the class path): a plain
// FrameLayout with no camera.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DecoratedBarcodeView extends FrameLayout {
    public DecoratedBarcodeView(Context context) {
        super(context);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told when the torch goes on (a) and off (e). */
    public interface TorchListener {
        void a();

        void e();
    }
}
