/*
 * Tests the in-app web screen. It checks the URL the WebView loads. It checks that the account
 * bridge finishes the screen with the account and password as its result. It checks that the photo
 * bridge starts an image-capture request whose output is a writable content URI.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommWebActivityTest {

    @Test
    public void loadsThePageInTheAppFrameAndHandsBackTheRegisteredAccount() {
        Intent intent = new Intent().putExtra("args_url", "http://127.0.0.1/PosH5/Register?from=pos");
        CommWebActivity activity = Robolectric.buildActivity(CommWebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // The URL already has a query ("?from=pos"), so isGoToCloud=false is appended with "&".
        assertEquals("http://127.0.0.1/PosH5/Register?from=pos&isGoToCloud=false",
                shadowOf(webView.getView()).getLastLoadedUrl());

        // The bridge method is called directly on an inner-class instance, with no page loaded.
        activity.new CommUtilBridge().beginUse("shop1", "secret");
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The account and password come back as the extras "account" and "password".
        assertEquals("shop1", shadow.getResultIntent().getStringExtra("account"));
        assertEquals("secret", shadow.getResultIntent().getStringExtra("password"));
    }

    @Test
    public void takingAPhotoHandsTheCameraAContentUriItMayWrite() {
        Intent intent = new Intent().putExtra("args_url", "http://127.0.0.1/PosH5/Register?from=pos");
        CommWebActivity activity = Robolectric.buildActivity(CommWebActivity.class, intent).setup().get();

        activity.new TakePhotoBridge().takePhoto();
        // takePhoto starts the capture for a result, so the request is read from the
        // started-for-result record.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertTrue((capture.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }
}
