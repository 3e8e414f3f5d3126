/*
 * Checks that the category flow-in screen reads its row quantities from the shared flow-in cart,
 * SessionState.sellingManager.funProducts, and writes a changed count back to it. After a sign-in
 * that loads one category and one product, the test seeds the cart with 2 of that product and
 * creates the screen. It clicks row 0, builds the check pop-up from the intent the screen started,
 * and types 5 on the pop-up's keypad. Robolectric does not deliver the pop-up's result by itself,
 * so the test hands it back to the list by hand. The cart is static session state, so it is
 * cleared before seeding and the session is signed out after each test.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.nio.file.Files;

import app.data.CurrencySymbols;
import app.data.SessionState;
import app.db.ProductDao2;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.NumberUtil2;

/** Flow in by category: the first category's products show what the flow-in cart holds of them, and a row opens its check with the total at sell price. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFlowInActivityTest {
    @After
    public void signOut() {
        // Runs after each test, whether it passed or failed, so the signed-in session does not
        // reach other tests.
        CheckTests.signOut();
    }

    @Test
    public void categoryRowsCarryTheCartQuantityIntoTheCheck() throws Exception {
        // The shop's category and product, as the sign-in downloads and loads them.
        CheckTests.signIn(Files.createTempDirectory("flowin").toFile(), "{\"categories\":[{\"uid\":9492,\"name\":\"Drinks\",\"parentUid\":0}],"
                + "\"products\":[{\"uid\":9492001,\"name\":\"Water\",\"barcode\":\"94920011\",\"sdkCategory\":{\"uid\":9492},"
                + "\"sellPrice\":1.5,\"buyPrice\":1,\"stock\":10,\"enable\":1}]}").stop(0);
        // Resets the click guard before the row click below.
        ClickUtil.resetGuard();
        SessionState.sellingManager.funProducts.clear();
        // The cart line holds 2 of the product, and the row must show this 2 rather than a
        // quantity of its own.
        SessionState.sellingManager.funProducts.add(new Product(ProductDao2.getInstance().findByUid(9492001L), new BigDecimal("2")));

        CategoryFlowInActivity activity = Robolectric.setupActivity(CategoryFlowInActivity.class);
        // Idling runs the work posted during setup before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView products = activity.findViewById(R.id.product_ls);
        Product row = (Product) products.getAdapter().getItem(0);
        assertEquals("Water", row.getSdkProduct().getName());
        // compareTo is used instead of equals, because BigDecimal.equals also compares scale, so 2
        // and 2.00 would differ.
        assertEquals(0, new BigDecimal("2").compareTo(row.getQty()));

        products.performItemClick(null, 0, 0L);
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopProductCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(0, new BigDecimal("2").compareTo(((Product) check.getSerializableExtra("product")).getQty()));
        PopProductCheckActivity pop = Robolectric.buildActivity(PopProductCheckActivity.class, check).setup().get();
        // Expected total: 2 pieces x 1.5 sell price = 3, formatted with the shop's currency
        // symbol.
        assertEquals(CurrencySymbols.symbol + NumberUtil2.formatAmount(new BigDecimal("3")),
                ((TextView) pop.findViewById(R.id.total_current_price_tv)).getText().toString());

        // Counted 5: the row and the flow-in cart hold 5 of it.
        CheckTests.press(pop, pop.getString(R.string.clear), "5", pop.getString(R.string.ok));
        // The pop-up's result code and intent are passed to the list activity as the answer to the
        // check intent.
        shadowOf(activity).receiveResult(check, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
        assertEquals(0, new BigDecimal("5").compareTo(((Product) products.getAdapter().getItem(0)).getQty()));
        // A size of 1 shows that the count replaced the existing cart line instead of adding a
        // second line for the same product.
        assertEquals(1, SessionState.sellingManager.funProducts.size());
        assertEquals(0, new BigDecimal("5").compareTo(SessionState.sellingManager.funProducts.get(0).getQty()));
    }
}
