/*
 * Drives PictureCropRotateActivity from a saved image path to a finished result. It writes a blank
 * 1200 by 900 PNG to the app cache, opens the activity with that path under the PATH extra,
 * presses rotate then save, and reads the returned file back. Native graphics mode is on so
 * bitmaps are really encoded and decoded, which the final size checks depend on.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureCropRotateActivityTest {

    @Test
    public void turnedPictureIsCutSquareAndItsPathReturned() throws Exception {
        File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(src)) {
            // PNG is lossless and ignores the quality value; the image is blank, and only its
            // dimensions matter here.
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureCropRotateActivity.class).putExtra("PATH", src.getPath());
        PictureCropRotateActivity activity = Robolectric.buildActivity(PictureCropRotateActivity.class, intent).setup().get();

        // Rotate comes before save, so the saved image is cut from the turned picture.
        activity.findViewById(R.id.rotate_iv).performClick();
        activity.findViewById(R.id.save_btn).performClick();

        // Saving is expected to finish the activity with RESULT_OK and hand back the new file's
        // path under the same PATH key.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("PATH");
        assertNotNull(path);
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(path)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // 1200x900 turned is 900x1200; the 1:1 cut is 900x900, scaled down to the 800 limit
        assertEquals(800, saved.getWidth());
        assertEquals(800, saved.getHeight());
    }
}
