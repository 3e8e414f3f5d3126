/*
 * Opens the colour setting screen through ActivityNavigator with type 1 and an empty preselection,
 * then runs the screen from the intent the caller started. The first test types a name that
 * differs only in case from a colour already in the local DAO and expects the stored spelling back
 * in intentSelected. The second points the API base URL at a local ApiServer and types a new name.
 * It waits until the DAO holds that name, then expects it both in the result and in the server's
 * productcolorsize.json.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;

import app.db.ProductColorSizeDao;
import app.navigation.ActivityNavigator;
import cn.garravan.valririo.sync.entity.SyncProductColorSizeBase;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkProductColorSize;

/** A color known locally, typed and added on the color screen (its add button waits for a name), goes back to the caller picked. */
@RunWith(RobolectricTestRunner.class)
public class ProductColorSizeSettingActivityTest {

    @Test
    public void aTypedKnownColorIsAddedAndReturned() {
        SyncProductColorSizeBase teal = new SyncProductColorSizeBase();
        teal.setUid(880801L);
        teal.setName("U8Teal");
        teal.setType(1);
        teal.setNumber("88");
        // The colour goes straight into the local table, so the screen can find it with no server
        // running.
        ProductColorSizeDao.getInstance().insertData(teal);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openProductColorSizeSetting(caller, 1, new ArrayList<>(), null);
        ProductColorSizeSettingActivity screen = Robolectric.buildActivity(ProductColorSizeSettingActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // With the name field still empty, the add button starts disabled.
        assertFalse(screen.findViewById(R.id.addBtn).isEnabled());
        ((EditText) screen.findViewById(R.id.nameEt)).setText("u8teal");
        // The typed name is lower case yet the result carries U8Teal, so the add matches the local
        // colour regardless of case and returns the stored row.
        screen.findViewById(R.id.addBtn).performClick();
        // OK finishes the screen with the picked colours as an ArrayList under intentSelected.
        screen.findViewById(R.id.okBtn).performClick();

        ShadowActivity shown = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shown.getResultCode());
        Intent result = shown.getResultIntent();
        ArrayList<SdkProductColorSize> picked = (ArrayList<SdkProductColorSize>) result.getSerializableExtra("intentSelected");
        assertEquals(1, picked.size());
        assertEquals("U8Teal", picked.get(0).getName());
    }

    @Test
    public void aColorNewToTheCloudIsAddedThereAndReturned() throws Exception {
        File dir = Files.createTempDirectory("color").toFile();
        // Port 0 lets the system choose a free port, which is read back from the server address to
        // build the base URL.
        HttpServer server = ApiServer.start(0, dir, null);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // reload makes ApiConfig use the base URL just written to the preference store.
            ApiConfig.reload();
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityNavigator.openProductColorSizeSetting(caller, 1, new ArrayList<>(), null);
            ProductColorSizeSettingActivity screen = Robolectric.buildActivity(ProductColorSizeSettingActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            ((EditText) screen.findViewById(R.id.nameEt)).setText("U8Coral");
            screen.findViewById(R.id.addBtn).performClick();
            // The test polls until a row named U8Coral shows up in the local DAO before pressing
            // OK; pressing earlier could return no selection.
            CheckTests.until(() -> ProductColorSizeDao.getInstance().query("name=?", new String[]{"U8Coral"}).isEmpty() ? null : screen);
            screen.findViewById(R.id.okBtn).performClick();

            ArrayList<SdkProductColorSize> picked = (ArrayList<SdkProductColorSize>) shadowOf(screen).getResultIntent().getSerializableExtra("intentSelected");
            assertEquals("U8Coral", picked.get(0).getName());
            // The server keeps its colours in productcolorsize.json in the temp directory, so
            // finding the name there shows the add reached the server.
            assertTrue(Files.readString(new File(dir, "productcolorsize.json").toPath()).contains("U8Coral"));
        } finally {
            server.stop(0);
        }
    }
}
