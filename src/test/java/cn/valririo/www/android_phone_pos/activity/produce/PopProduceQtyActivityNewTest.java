/*
 * Opens the produce quantity pop-up through produceQtyPop, which puts a line at index 0 of
 * SessionState.produceProducts and that product's stock costs into SessionState.stockCostMap. The
 * first test gives Bread a recipe of 0.5 Flour and checks that the cost list shows that one row.
 * It then types 4 on the pop-up's keyboard and confirms, expecting RESULT_OK and an updated cost
 * quantity. The second test signs in with the example shop and checks the unit shown for product
 * 104. Both clear the two shared session collections in finally, because produceQtyPop always
 * opens position 0.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.nio.file.Files;

import app.data.SessionState;
import app.db.CaseProductItemDao;
import app.db.DatabaseHelper;
import app.db.ProductDao2;
import app.navigation.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkProduct;
import stock.StockCostHelper;

/** A produced line's quantity pop-up: its recipe's stock costs show and follow the quantity typed. */
@RunWith(RobolectricTestRunner.class)
public class PopProduceQtyActivityNewTest {

    @Test
    public void theStockCostsFollowTheQuantityTyped() {
        SdkProduct flour = new SdkProduct(9418201L);
        flour.setName("Flour");
        flour.setEnable(1);
        // Flour is saved so that the recipe row's caseItemProductUid 9418201 refers to a stored
        // product.
        ProductDao2.getInstance().save(flour);
        // The table is created before the raw insert that needs it.
        CaseProductItemDao.getInstance().createTable();
        // INSERT OR REPLACE keeps a rerun on the same uid from failing. The row says Bread
        // (9418202) uses 0.5 of Flour (9418201).
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO caseProductItemForRetail (uid, caseProductUid, caseItemProductUid, caseItemProductQuantity)"
                + " VALUES (9418203, 9418202, 9418201, 0.5)");
        // Bread is never saved; it reaches the pop-up only as the line's product.
        SdkProduct bread = new SdkProduct(9418202L);
        bread.setName("Bread");
        try {
            PopProduceQtyActivityNew pop = produceQtyPop(bread, new BigDecimal("2"));
            // After the quantity row is clicked, the cost list must be visible with a single row,
            // the recipe's Flour.
            pop.findViewById(R.id.change_qty_ll).performClick();
            ListView costs = pop.findViewById(R.id.data_ls);
            assertEquals(View.VISIBLE, costs.getVisibility());
            assertEquals(1, costs.getAdapter().getCount());

            // The first child of keyboard_fl holds the key Buttons. Each wanted key is found by
            // its label and the first match is clicked. The order clear, 4, ok takes the quantity
            // from 2, to empty, to 4, then confirms it.
            ViewGroup keys = (ViewGroup) ((ViewGroup) pop.findViewById(R.id.keyboard_fl)).getChildAt(0);
            for (String key : new String[]{pop.getString(R.string.clear), "4", pop.getString(R.string.ok)}) {
                for (int i = 0; i < keys.getChildCount(); i++) {
                    if (((Button) keys.getChildAt(i)).getText().toString().equals(key)) {
                        keys.getChildAt(i).performClick();
                        break;
                    }
                }
            }
            assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
            // The cost quantity follows the typed quantity: 4 × 0.5 = 2. compareTo is used because
            // BigDecimal.equals would tell "2" from "2.0".
            assertEquals(0, new BigDecimal("2").compareTo(SessionState.stockCostMap.get(9418202L).get(0).getProductUnitQuantity()));
        } finally {
            SessionState.produceProducts.clear();
            SessionState.stockCostMap.clear();
        }
    }

    /** A product the store produces itself (the example's Cookies) shows the unit the store produces it in (Tray). */
    @Test
    public void aSemiFinishedProductShowsItsProduceUnit() throws Exception {
        HttpServer server = CheckTests.signIn(Files.createTempDirectory("produce").toFile(), CheckTests.exampleShop());
        try {
            // Product 104 comes from the example shop data loaded at sign-in.
            PopProduceQtyActivityNew pop = produceQtyPop(ProductDao2.getInstance().searchOneDataByUid(104), BigDecimal.ONE);
            assertEquals("Tray", ((TextView) pop.findViewById(R.id.unit_tv)).getText().toString());
        } finally {
            SessionState.produceProducts.clear();
            SessionState.stockCostMap.clear();
            CheckTests.signOut();
            server.stop(0);
        }
    }

    /** The produce quantity pop-up on a line of the product, as the produce screen (absent from this code) keeps it. */
    private static PopProduceQtyActivityNew produceQtyPop(SdkProduct product, BigDecimal qty) {
        ProduceProductVo line = new ProduceProductVo();
        line.setProduct(product);
        line.setProductUid(product.getUid());
        line.setProduceQty(qty);
        // The line is appended, but the pop-up is opened at position 0. This works only while
        // produceProducts starts empty, which each test's finally keeps true.
        SessionState.produceProducts.add(line);
        // The costs are stored under the product uid, where the pop-up and the first test's
        // assertion read them.
        SessionState.stockCostMap.put(product.getUid(), StockCostHelper.findStockCosts(null, product.getUid()));
        Activity caller = Robolectric.setupActivity(Activity.class);
        ActivityNavigator.openProduceQty(caller, 0, "", false);
        // The intent started by openProduceQty is replayed into buildActivity, so the navigator's
        // extras are exercised.
        return Robolectric.buildActivity(PopProduceQtyActivityNew.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }
}
