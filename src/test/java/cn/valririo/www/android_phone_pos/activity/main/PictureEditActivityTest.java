package cn.valririo.www.android_phone_pos.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.navigation.ActivityNavigator;
import cn.valririo.www.android_phone_pos.valririoWk.R;

/** A photo cropped in the crop screen takes its place among the edited photos handed back. */
@RunWith(RobolectricTestRunner.class)
public class PictureEditActivityTest {

    @Test
    public void theCroppedPhotoReplacesTheOriginalInTheResult() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity caller = Robolectric.setupActivity(Activity.class);
        ActivityNavigator.openPictureEdit(caller, new ArrayList<>(Arrays.asList(photo.getPath())));
        PictureEditActivity editor = Robolectric.buildActivity(PictureEditActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        editor.findViewById(R.id.crop_ll).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(photo.getPath(), crop.intent.getStringExtra("PATH"));
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("PATH", "/cropped.png"));
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.ok_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(Arrays.asList("/cropped.png"), shadowOf(editor).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
    }
}
