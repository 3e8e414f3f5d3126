/*
 * Draws a QR code with ZXing into a bitmap, feeds it to the scanner view inside the activity, and
 * checks that the activity finishes with the decoded text in its result under "qrCode". Native
 * graphics mode makes the bitmap keep real pixel values.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.RemoteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeActivityNewTest {

    @Test
    public void aScannedCodeIsHandedBackToTheCaller() throws Exception {
        QrCodeActivityNew activity = Robolectric.buildActivity(QrCodeActivityNew.class).setup().get();
        BitMatrix matrix = new QRCodeWriter().encode("PAY-20261217-001", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Copies the matrix pixel by pixel, set modules black and the rest white, at the matrix's
        // own 200 by 200 size so no scaling is needed.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The scanner view is the first child of the container with id rim, and scanFrame hands it
        // the bitmap as a frame.
        RemoteView camera = (RemoteView) ((ViewGroup) activity.findViewById(R.id.rim)).getChildAt(0);
        camera.scanFrame(frame);

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        // The result intent must carry exactly the encoded text, and the activity must already be
        // finishing.
        assertEquals("PAY-20261217-001", shadow.getResultIntent().getStringExtra("qrCode"));
    }
}
