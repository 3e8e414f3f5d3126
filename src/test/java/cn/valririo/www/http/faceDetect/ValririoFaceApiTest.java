/*
 * Runs face identification against a local HTTP server that serves a candidate list from a
 * temporary face.json, with the face service address pointed at that server through the preference
 * store. The first test limits the shop's groups to 7 and expects the callback to return the
 * group-7 person, even though a group-8 candidate with higher confidence comes first. The second
 * expects the first candidate above the confidence threshold to be posted as a type 8 input event
 * on the event bus. Both wait by idling the main looper until an outcome arrives or 15 seconds
 * pass, and both restore the static group list afterwards.
 */
package cn.valririo.www.http.faceDetect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import apiserver.ApiServer;
import app.callback.ApiCallback;
import app.settings.PreferenceStore;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

@RunWith(RobolectricTestRunner.class)
public class ValririoFaceApiTest {

    /** The face is sent to the API stand-in, which answers with the face kept for the shop's group. */
    @Test
    public void identifyGoesToTheSetFaceServiceAndTakesTheGroupsGoodCandidate() throws Exception {
        File dir = Files.createTempDirectory("face").toFile();
        Files.writeString(new File(dir, "face.json").toPath(), "[{\"group_id\":\"8\",\"person_id\":\"43\",\"confidence\":99},"
                + "{\"group_id\":\"7\",\"person_id\":\"42\",\"confidence\":91}]");
        // Starting on port 0 and then reading getAddress().getPort() gives whatever free port the
        // server bound.
        HttpServer server = ApiServer.start(0, dir, null);
        AtomicReference<String> outcome = new AtomicReference<>();
        try {
            PreferenceStore.putString("faceApiUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // group_ids is a static list; limiting it to 7 is what makes the group-8 candidate,
            // listed first with confidence 99, the wrong answer.
            FaceController.group_ids = Collections.singletonList("7");
            // The image content does not matter here, since the answer the test checks comes from
            // face.json.
            ValririoFaceApi.faceIndentify(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null, new ApiCallback() {
                @Override
                public void success(ApiRespondData response) {
                    // The first candidate in the result must be 42, so the group-8 entry has to be
                    // gone from the list by the time the callback sees it.
                    outcome.set(((ValririoApiRespond.Data) response.getResult()).getCandidates().get(0).getPerson_id());
                }

                @Override
                public void error(ApiRespondData response) {
                    outcome.set("error");
                }
            });
            // Robolectric runs posted main-looper work only when the looper is idled, so the loop
            // idles it every 10 ms until an outcome is set or the 15-second deadline passes.
            long deadline = System.currentTimeMillis() + 15000;
            while (outcome.get() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            // Stopping the server and resetting group_ids in finally keeps a failure from leaving
            // the port open or the group limit in place for later tests.
            server.stop(0);
            FaceController.group_ids = new ArrayList<>();
        }
        assertEquals("42", outcome.get());
    }

    /**
     * Filled by onInput when identification posts its result on the bus; it is an instance field
     * because the bus delivers events to this registered test object.
     */
    private final AtomicReference<String> identified = new AtomicReference<>();

    @Subscribe
    public void onInput(InputEvent event) {
        // Only events of type 8 are recorded; the second test expects this type to carry the
        // identified person's id.
        if (event.getType() == 8) identified.set(event.getData());
    }

    /** The customer taken is the first candidate sure enough, not the list's first. */
    @Test
    public void identifyTakesTheCandidateAboveTheThreshold() throws Exception {
        File dir = Files.createTempDirectory("face").toFile();
        // Both candidates are in group 7, so only confidence separates them: 7044 at 50 comes
        // first but must be passed over for 7045 at 91.
        Files.writeString(new File(dir, "face.json").toPath(), "[{\"group_id\":\"7\",\"person_id\":\"7044\",\"confidence\":50},"
                + "{\"group_id\":\"7\",\"person_id\":\"7045\",\"confidence\":91}]");
        HttpServer server = ApiServer.start(0, dir, null);
        AtomicReference<String> outcome = new AtomicReference<>();
        // Registered before the call so the event posted on success is not missed, and
        // unregistered in finally so the bus drops this instance afterwards.
        BusProvider.getInstance().register(this);
        try {
            PreferenceStore.putString("faceApiUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            FaceController.group_ids = Collections.singletonList("7");
            ValririoFaceApi.faceIndentify(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null, new ApiCallback() {
                @Override
                public void success(ApiRespondData response) {
                    outcome.set("success");
                }

                @Override
                public void error(ApiRespondData response) {
                    outcome.set("error");
                }
            });
            long deadline = System.currentTimeMillis() + 15000;
            while (outcome.get() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            BusProvider.getInstance().unregister(this);
            server.stop(0);
            FaceController.group_ids = new ArrayList<>();
        }
        assertEquals("success", outcome.get());
        // A success outcome alone would also hold if 7044 had been picked; the bus event shows
        // which person was chosen.
        assertEquals("7045", identified.get());
    }
}
