/*
 * Exercises PictureEditActivity in three ways. In the first, it is opened through
 * ActivityNavigator with one photo and given a crop result. In the second, it is opened straight
 * from an intent and sends its photo to a local API server for a background change. In the third,
 * it is opened with two photos to see which one crop uses after a delete. Each test ends by
 * reading either the editor's result under SELECTED_PHOTOS or the crop intent it starts, whose
 * photo path travels under PATH.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.navigation.ActivityNavigator;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.valririoWk.R;

/** A photo cropped in the crop screen, or given a new background, takes its place among the edited photos handed back. */
@RunWith(RobolectricTestRunner.class)
public class PictureEditActivityTest {

    /**
     * Writes a fresh blank 20 by 20 PNG to a temporary file, so each call yields a real, decodable
     * image with its own path; the files are not deleted here.
     */
    private static File photo() throws IOException {
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    @Test
    public void theCroppedPhotoReplacesTheOriginalInTheResult() throws Exception {
        File photo = photo();
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Going through the navigator and then taking the started intent from the shadow builds
        // the editor from the same extras the app would send.
        ActivityNavigator.openPictureEdit(caller, new ArrayList<>(Arrays.asList(photo.getPath())));
        PictureEditActivity editor = Robolectric.buildActivity(PictureEditActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        // Tapping crop should start the crop screen for a result, passing the current photo's
        // path.
        editor.findViewById(R.id.crop_ll).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(photo.getPath(), crop.intent.getStringExtra("PATH"));
        // The crop screen's reply is faked with a path that does not exist; only the string is
        // checked, so no file is needed. Idling the looper lets any work posted by the result
        // handler run before ok is pressed.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("PATH", "/cropped.png"));
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.ok_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(Arrays.asList("/cropped.png"), shadowOf(editor).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
    }

    @Test
    public void theBackgroundChangeSendsThePhotoToTheApiAndKeepsTheAnsweredImage() throws Exception {
        File photo = photo();
        File data = Files.createTempDirectory("segment").toFile();
        // Port 0 lets the system pick a free port, and the test later looks for v1.json in the
        // data folder. The base URL is pointed at the server and reloaded so ApiConfig uses it.
        HttpServer server = ApiServer.start(0, data, null);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            Intent intent = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath())));
            PictureEditActivity editor = Robolectric.buildActivity(PictureEditActivity.class, intent).setup().get();
            editor.findViewById(R.id.change_bg_rl).performClick();
            ArrayList<String> photos = null;
            // The change completes asynchronously. The loop idles the main looper, sleeps 20 ms
            // and presses ok again until the first returned path differs from the original, giving
            // up after 10 seconds.
            long deadline = System.currentTimeMillis() + 10000;
            while ((photos == null || photos.get(0).equals(photo.getPath())) && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                editor.findViewById(R.id.ok_btn).performClick();
                photos = shadowOf(editor).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS");
            }
            // The new file must hold exactly the bytes of the photo sent, and the saved v1.json
            // must contain a white return_format.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(photos.get(0)).toPath()));
            assertTrue(Files.readString(new File(data, "v1.json").toPath()).contains("\"return_format\":\"white\""));
        } finally {
            // Stopping the server and restoring the default base URL in finally keeps later tests
            // from reaching a dead port.
            server.stop(0);
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, ApiConfig.DEFAULT_BASE_URL);
            ApiConfig.reload();
        }
    }

    /** The second of two photos is picked and deleted: crop then opens the photo left. */
    @Test
    public void deletingThePickedPhotoCropsThePhotoLeft() throws Exception {
        // Two separate temporary photos give two different paths, so the check can tell them
        // apart.
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            paths.add(photo().getPath());
        }
        PictureEditActivity editor = Robolectric.buildActivity(PictureEditActivity.class,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(paths))).setup().get();
        RecyclerView photos = editor.findViewById(R.id.recyclerview);
        // The second row is picked, then its delete icon tapped. After the looper runs the
        // removal, crop must open the first photo.
        photos.getChildAt(1).performClick();
        photos.getChildAt(1).findViewById(R.id.iv_product_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.crop_ll).performClick();
        assertEquals(paths.get(0), shadowOf(editor).getNextStartedActivityForResult().intent.getStringExtra("PATH"));
    }
}
