/*
 * Checks the collect search screen opened in two ways. Limited to one category, a scanned barcode
 * opens the count screen for that category's product, and the count handed back is kept as the
 * task's result. With no extras, in shelf mode, a scan for a product the sign-in downloaded also
 * opens the count screen. Each test signs in first, then makes a task the shared collect manager's
 * current one.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;
import java.nio.file.Files;

import app.db.ProductDao2;
import app.db.StocktakingResultDao;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopMultiCheckDataCollectActivity;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StocktakingSchemeTask;

/** A barcode from the scanner finds the category's product, whose count is kept under the running task. */
@RunWith(RobolectricTestRunner.class)
public class CollectProductSearchActivityTest {

    /**
     * Clears the session after each test.
     */
    @After
    public void signOut() {
        CheckTests.signOut();
    }

    @Test
    public void aScannedProductsCountIsKeptUnderTheTask() throws Exception {
        CheckTests.signIn(Files.createTempDirectory("collect").toFile(), "{}").stop(0);
        SdkProduct rice = new SdkProduct();
        rice.setUid(9_484_001L);
        rice.setName("rice");
        rice.setBarcode("94840011");
        // The product's category 9484 matches the categoryUid the search is opened with, so the
        // scan can find it.
        rice.setCategoryUid(9484L);
        rice.setStock(new BigDecimal("10"));
        rice.setEnable(1);
        ProductDao2.getInstance().insertAll(new SdkProduct[]{rice}, 0, false);
        StocktakingSchemeTask task = new StocktakingSchemeTask();
        task.setSchemeUid(9484);
        task.setUid(94841);
        // Makes task 94841 current, so counts are kept under its uid.
        ShelvesCollectManager.Companion.getInstance().initTask(task);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CollectProductSearchActivity.class)
                .putExtra("isCategoryProduct", true).putExtra("categoryUid", 9484L);
        CollectProductSearchActivity search = Robolectric.buildActivity(CollectProductSearchActivity.class, open).setup().get();
        InputEvent scan = new InputEvent();
        scan.setType(0);
        scan.setData("94840011");
        BusProvider.getInstance().post(scan);
        // The looper runs until the count screen is started for a result.
        ShadowActivity.IntentForResult count = CheckTests.until(() -> shadowOf(search).getNextStartedActivityForResult());
        assertEquals(PopMultiCheckDataCollectActivity.class.getName(), count.intent.getComponent().getClassName());

        Product counted = (Product) count.intent.getSerializableExtra("product");
        counted.setQty(new BigDecimal("4"));
        // Hands back a count of 4 as the count screen would. The task's result for rice must then
        // hold 4.
        shadowOf(search).receiveResult(count.intent, Activity.RESULT_OK, new Intent().putExtra("product", counted));
        assertEquals(0, new BigDecimal("4").compareTo(StocktakingResultDao.getInstance().getQuantity(94841, 9_484_001L)));
    }

    /** In shelf mode a new task (nothing counted yet) searches the scheme's categories: the whole store's here. */
    @Test
    public void aScanInShelfModeFindsTheProduct() throws Exception {
        // The shop's category and product, as the sign-in downloads them.
        CheckTests.signIn(Files.createTempDirectory("shelfscan").toFile(), "{\"categories\":[{\"uid\":9485,\"name\":\"tea\",\"parentUid\":0}],"
                + "\"products\":[{\"uid\":9485001,\"name\":\"green\",\"barcode\":\"94850011\",\"sdkCategory\":{\"uid\":9485},\"stock\":10,\"enable\":1}]}").stop(0);
        // A new task of scheme 9485, with nothing counted yet.
        StocktakingSchemeTask task = new StocktakingSchemeTask();
        task.setSchemeUid(9485);
        task.setUid(94851);
        ShelvesCollectManager.Companion.getInstance().initTask(task);

        // Opened with no extras, so the search is not limited to a category.
        CollectProductSearchActivity search = Robolectric.buildActivity(CollectProductSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectProductSearchActivity.class)).setup().get();
        InputEvent scan = new InputEvent();
        scan.setData("94850011");
        BusProvider.getInstance().post(scan);
        ShadowActivity.IntentForResult count = CheckTests.until(() -> shadowOf(search).getNextStartedActivityForResult());
        // The product in the count screen's intent is the downloaded one, uid 9485001.
        assertEquals(9_485_001L, ((Product) count.intent.getSerializableExtra("product")).getSdkProduct().getUid());
    }
}
