/*
 * Exercises flow-in for a product kept by batch, with batch management switched on by
 * batchProduct. The first test lists the product in the category flow-in screen and opens the
 * batch check pop-up from its row. It picks the stored batch in the batch number pop-up and checks
 * the returned product's quantity and batch, then hands the result back to the flow-in list. The
 * second adds a new batch through its picker result and selects it. The third checks that batches
 * chosen before a search narrows the list are all returned. Results travel between screens by
 * replaying started intents with receiveResult.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.DatabaseHelper;
import app.db.ProductCommonAttributeTable;
import app.db.ProductDao2;
import app.navigation.ActivityNavigator;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

/** Flow in of a product kept by batch: its quantity is received into chosen or new batches. */
@RunWith(RobolectricTestRunner.class)
public class BatchFlowInTest {

    @After
    public void tearDown() {
        // batchProduct turns batch management on globally, and the flow-in test fills funProducts;
        // both are reset after every test.
        SettingsLoader.enableBatchManagement = false;
        SessionState.sellingManager.funProducts.clear();
    }

    @Test
    public void theFlowInQuantityComesBackWithItsStoredBatch() {
        ManagerApp.startupTask.prepare();
        ClickUtil.resetGuard();
        ButterKnifeClicks.enable();
        SdkProduct honey = batchProduct(9403001L);
        // One stored batch, B9403 with stock 5, belongs to product 9403001, so it is row 0 in the
        // batch pop-up.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productBatch (uid, productUid, batchNo, datetime, currentStock, enabled)"
                + " VALUES (9403002, 9403001, 'B9403', '2026-12-01 00:00:00', 5, 1)");
        // The option's category uid 9403003 matches the categoryUid that batchProduct sets, so the
        // flow-in list shows Honey at row 0, as the final assertion checks.
        SdkCategoryOption option = new SdkCategoryOption();
        option.setSdkCategory(new SdkCategory());
        option.getSdkCategory().setUid(9403003L);
        option.setCategoryUid(9403003L);
        // categoryOptions and funProducts are emptied first, so only this option and no earlier
        // products are present.
        SessionState.categoryOptions.clear();
        SessionState.categoryOptions.add(option);
        SessionState.sellingManager.funProducts.clear();

        CategoryFlowInActivity flowIn = Robolectric.setupActivity(CategoryFlowInActivity.class);
        // Idles the main looper so the product list is filled before row 0 is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView products = flowIn.findViewById(R.id.product_ls);
        // Clicking the row starts the batch check pop-up. Its intent is kept so that the pop-up's
        // result can later be replayed to flow-in against it.
        products.performItemClick(null, 0, 0L);
        Intent check = shadowOf(flowIn).getNextStartedActivity();
        PopProductBatchCheckActivity pop = Robolectric.buildActivity(PopProductBatchCheckActivity.class, check).setup().get();
        ((TextView) pop.findViewById(R.id.current_stock_tv)).setText("1");

        pop.findViewById(R.id.batch_no_rl).performClick();
        Intent batchInput = shadowOf(pop).getNextStartedActivity();
        PopBatchNoInputActivity batches = Robolectric.buildActivity(PopBatchNoInputActivity.class, batchInput).setup().get();
        ListView rows = batches.findViewById(R.id.list_view);
        rows.performItemClick(null, 0, 0L);
        batches.findViewById(R.id.ok_tv).performClick();
        // The batch pop-up's result is delivered to the check pop-up against the intent the check
        // pop-up started.
        shadowOf(pop).receiveResult(batchInput, Activity.RESULT_OK, shadowOf(batches).getResultIntent());

        pop.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
        Product back = (Product) shadowOf(pop).getResultIntent().getSerializableExtra("product");
        // compareTo ignores scale, so a quantity of 1 or 1.00 both pass.
        assertEquals(0, BigDecimal.ONE.compareTo(back.getQty()));
        assertEquals("B9403", back.getProductBatches().get(0).getProductBatch().getBatchNo());
        // The check pop-up's result goes back to flow-in against the intent that opened it.
        shadowOf(flowIn).receiveResult(check, Activity.RESULT_OK, shadowOf(pop).getResultIntent());
        assertEquals(9403001L, ((Product) products.getAdapter().getItem(0)).getSdkProduct().getUid());
    }

    @Test
    public void aBatchAddedWithItsDatesIsReceived() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The product is built with quantity 1; the batch pop-up is opened directly through the
        // navigator, with no flow-in screen.
        ActivityNavigator.startBatchNoInput(caller, new Product(batchProduct(9403011L), BigDecimal.ONE), 0);
        PopBatchNoInputActivity batches = Robolectric.buildActivity(PopBatchNoInputActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        batches.findViewById(R.id.add_btn).performClick();
        Intent picker = shadowOf(batches).getNextStartedActivity();
        // The picker's answer adds batch N9403 with its manufacture date and its date under the
        // "epxDate" key.
        shadowOf(batches).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("batchNo", "N9403")
                .putExtra("mfgDate", "2026-12-01").putExtra("epxDate", "2027-12-01"));
        ((ListView) batches.findViewById(R.id.list_view)).performItemClick(null, 0, 0L);
        batches.findViewById(R.id.ok_tv).performClick();

        Product back = (Product) shadowOf(batches).getResultIntent().getSerializableExtra("entity");
        assertEquals("N9403", back.getProductBatches().get(0).getProductBatch().getBatchNo());
        assertEquals(0, BigDecimal.ONE.compareTo(back.getProductBatches().get(0).getQty()));
    }

    /**
     * Saves a product with stock 10, buy price 6 and sell price 9, and saves a common attribute
     * with batch enabled for it. It also switches on enableBatchManagement, which tearDown
     * switches off.
     */
    private static SdkProduct batchProduct(long uid) {
        SdkProduct product = new SdkProduct(uid);
        product.setName("Honey");
        product.setBarcode("" + uid);
        product.setSellPrice(new BigDecimal("9"));
        product.setBuyPrice(new BigDecimal("6"));
        product.setStock(BigDecimal.TEN);
        product.setEnable(1);
        product.setCategoryUid(9403003L);
        ProductDao2.getInstance().save(product);
        SyncProductCommonAttribute attribute = new SyncProductCommonAttribute();
        attribute.setProductUid(uid);
        attribute.setEnableBatch(1);
        ProductCommonAttributeTable.getInstance().saveAttribute(attribute);
        SettingsLoader.enableBatchManagement = true;
        return product;
    }

    @Test
    public void batchesChosenBeforeASearchStayChosen() {
        ManagerApp.startupTask.prepare();
        Activity caller = Robolectric.setupActivity(Activity.class);
        // This product is not saved and has no batch attribute; only its two batch rows, A9403 and
        // B9403, are put in the table.
        SdkProduct honey = new SdkProduct(9403021L);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productBatch (uid, productUid, batchNo, datetime, currentStock, enabled)"
                + " VALUES (9403022, 9403021, 'A9403', '2026-12-01 00:00:00', 5, 1), (9403023, 9403021, 'B9403', '2026-12-01 00:00:00', 5, 1)");
        ActivityNavigator.startBatchNoInput(caller, new Product(honey, BigDecimal.ONE), 0);
        PopBatchNoInputActivity batches = Robolectric.buildActivity(PopBatchNoInputActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ListView rows = batches.findViewById(R.id.list_view);
        // Both rows are selected before any search.
        rows.performItemClick(null, 0, 0L);
        rows.performItemClick(null, 1, 0L);
        // A search that shows only one of the two chosen batches.
        ((TextView) batches.findViewById(R.id.input_et)).setText("B9");
        batches.findViewById(R.id.ok_tv).performClick();

        Product back = (Product) shadowOf(batches).getResultIntent().getSerializableExtra("entity");
        // Both chosen batches come back, so a selection survives a filter that hides it.
        assertEquals(2, back.getProductBatches().size());
    }
}
