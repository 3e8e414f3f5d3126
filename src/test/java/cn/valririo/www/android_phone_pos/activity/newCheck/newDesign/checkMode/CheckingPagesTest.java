/*
 * Robolectric tests that launch CheckingModeActivity the way the app does. A plan is built in
 * memory, ActivityNavigator starts the screen from a blank host activity, and the intent the host
 * recorded is replayed into a new CheckingModeActivity. One test signs in against a local HTTP
 * server to load a tagged product, counts it through the result path, and checks that the count is
 * stored and the row leaves product_ls. The other test saves a count directly and taps its row in
 * checked_ls. The cached plan, the tag list and the signed-in session are reset before and after
 * each test.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.db.ProductCheckDao;
import app.db.ProductDao2;
import app.navigation.ActivityNavigator;
import cache.CategoryCountCache;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkProduct;

/** The checking screen's pages: a tag plan lists the tag's uncounted products, any other plan its counted rows. */
@RunWith(RobolectricTestRunner.class)
public class CheckingPagesTest {
    /**
     * This runs both before and after each test, so a plan or tag list left by another test in the
     * same process cannot decide which page the activity shows.
     */
    @Before
    @After
    public void clearPlan() {
        CategoryCountCache.clearPlan();
        CategoryCountCache.checkingProductTags = new ArrayList<>();
        CheckTests.signOut();
    }

    /**
     * Builds an enabled product with stock 3, and a name and barcode made from its uid (uid
     * 9489001 gives p9489001 and b9489001). It writes the product to the local product table and
     * returns it, so a count can be saved against it.
     */
    private static SdkProduct product(long uid) {
        SdkProduct p = new SdkProduct();
        p.setUid(uid);
        p.setName("p" + uid);
        p.setBarcode("b" + uid);
        p.setStock(new BigDecimal("3"));
        p.setEnable(1);
        ProductDao2.getInstance().insertAll(new SdkProduct[]{p}, 0, false);
        return p;
    }

    /**
     * The screen is launched through ActivityNavigator rather than built directly, so its extras
     * are exactly what the app sends. The started-for-result intent the host recorded is fed to a
     * new CheckingModeActivity and taken through setup, from create to resume.
     */
    private static CheckingModeActivity open(long planUid, int planType) {
        SyncStockTakingPlan plan = new SyncStockTakingPlan();
        plan.setUid(planUid);
        plan.setPlanType(planType);
        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityNavigator.openCheckingMode(host, 0, plan);
        return Robolectric.buildActivity(CheckingModeActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * A linear scan for the row whose adapter id equals the given product uid. A result of -1
     * means the product is not listed, which the first test uses to check that it was removed.
     */
    private static int positionOf(ListView list, long id) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemIdAtPosition(i) == id) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aTaggedProductCountedLeavesTheTagsList() throws Exception {
        // The product, its tag and the tag's products come with the shop's data at sign-in.
        HttpServer server = CheckTests.signIn(Files.createTempDirectory("tags").toFile(),
                "{\"products\":[{\"uid\":9488001,\"name\":\"p9488001\",\"barcode\":\"b9488001\",\"stock\":3,\"enable\":1}],"
                + "\"productTags\":[{\"userId\":9483,\"uid\":9488,\"name\":\"fresh\",\"orderIndex\":0,\"groupUid\":0}],"
                + "\"productTagMappings\":[{\"productUid\":9488001,\"productTagUid\":9488,\"productTagOrder\":0}]}");
        // The server is stopped as soon as sign-in returns, so the rest of the test runs only on
        // the data that sign-in stored locally.
        server.stop(0);
        CategoryCountCache.prepareBrandPlan();
        CheckingModeActivity activity = open(9488, -9995);
        // The list or its adapter may not exist right after setup, so the test polls with
        // CheckTests.until until both are present.
        ListView products = CheckTests.until(() -> {
            ListView list = activity.findViewById(R.id.product_ls);
            return list != null && list.getAdapter() != null ? list : null;
        });
        int at = positionOf(products, 9_488_001L);
        ClickUtil.resetGuard();
        // performItemClick needs a view, a position and an id. The view comes from the adapter,
        // and the id passed is the product uid.
        products.performItemClick(products.getAdapter().getView(at, null, products), at, 9_488_001L);
        // Tapping the row starts the count screen for a result, with the product as an extra. The
        // test sets the quantity to 2 and delivers a RESULT_OK reply directly, without running the
        // count screen.
        ShadowActivity.IntentForResult count = shadowOf(activity).getNextStartedActivityForResult();
        Product counted = (Product) count.intent.getSerializableExtra("product");
        counted.setQty(new BigDecimal("2"));
        shadowOf(activity).receiveResult(count.intent, Activity.RESULT_OK, new Intent().putExtra("product", counted));

        // The count must be stored under plan 9488 for product 9488001 with update stock 2.
        // compareTo is used, so 2 and 2.00 both pass. The product must also be gone from the list.
        List<SdkProductCK> kept = ProductCheckDao.getInstance().queryAllCks("planUid=? AND uid=?", new String[]{"9488", "9488001"});
        assertEquals(0, new BigDecimal("2").compareTo(kept.get(0).getUpdateStock()));
        assertEquals(-1, positionOf(products, 9_488_001L));
    }

    @Test
    public void aCountedRowTappedOpensItsCountAgain() {
        SdkProduct tea = product(9_489_001L);
        // A count of 5 is saved under plan 9489 before the screen opens, so checked_ls starts with
        // exactly this one row.
        ProductCheckDao.getInstance().saveFromProduct(new Product(tea, new BigDecimal("5")), 9489L, -9998L);
        CheckingModeActivity activity = open(9489, -9998);
        ListView rows = activity.findViewById(R.id.checked_ls);
        assertEquals(1, rows.getCount());
        // Tapping the counted row starts the count screen with a plain start (not for a result),
        // and the product it carries must be the saved one.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, rows.getItemIdAtPosition(0));
        Intent count = shadowOf(activity).getNextStartedActivity();
        assertEquals(9_489_001L, ((Product) count.getSerializableExtra("product")).getSdkProduct().getUid());
    }
}
