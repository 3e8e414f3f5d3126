/*
 * Renders the single row of a cursor-backed adapter for product uid 91005 and reads its price text
 * under different price types and cashier permissions. The test saves a product with buy price 3
 * and sell price 4, plus a stored last buy price of 2.8. It then checks that the last buy price
 * shows as *** for the current session and that the sell price is shown. Once a cashier uid is
 * added to the session's authorised set, the last buy price of 2.8 appears.
 */
package outbound;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.CurrencySymbols;
import app.data.SessionState;
import app.db.DatabaseHelper;
import app.db.ProductDao2;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class OutboundProductAdapterTest {

    private static String price(int priceType) {
        // The uid column is aliased to _id because a cursor-backed adapter needs a column of that
        // name.
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery("SELECT product.*, product.uid AS _id FROM product WHERE uid=91005", null);
        OutboundProductAdapter adapter = new OutboundProductAdapter(RuntimeEnvironment.getApplication(), cursor, priceType);
        View row = adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
        assertEquals("Milk", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        return ((TextView) row.findViewById(R.id.price_tv)).getText().toString();
    }

    @Test
    public void rowsShowTheChosenPriceOnlyToCashiersAllowedToSeeIt() {
        SessionState.sellingManager.sellingState.products.clear();
        SdkProduct milk = new SdkProduct();
        milk.setUid(91005L);
        milk.setName("Milk");
        milk.setEnable(1);
        milk.setBuyPrice(new BigDecimal("3"));
        milk.setSellPrice(new BigDecimal("4"));
        ProductDao2.getInstance().save(milk);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO syncProductPrice (productUid, lastBuyPrice) VALUES (91005, '2.8')");

        assertEquals("***", price(PriceType.LAST_BUY_PRICE.ordinal()));
        assertEquals(CurrencySymbols.symbol + "4", price(PriceType.SELL_PRICE.ordinal()));
        SessionState.cashierAuthUids.add(1376879633495704861L);
        try {
            assertEquals(CurrencySymbols.symbol + "2.8", price(PriceType.LAST_BUY_PRICE.ordinal()));
        } finally {
            // The uid is removed in finally because the set is static session state that later
            // tests would otherwise see.
            SessionState.cashierAuthUids.remove(1376879633495704861L);
        }
    }
}
