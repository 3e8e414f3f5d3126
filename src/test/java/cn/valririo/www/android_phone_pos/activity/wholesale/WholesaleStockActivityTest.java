/*
 * Checks that choosing a category on the wholesale stock screen lists its products with their
 * stock and stock position, and that the position opens the stock position pop-up. Sign-in loads
 * one category, one product and one stock position from JSON, and its server is stopped at once
 * because the test needs nothing more from it. The screen is built from the intent the navigator
 * starts. The test finds the category's row, clicks it and checks the first product row. It then
 * clicks the position and builds the pop-up from the screen's next started intent.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import app.data.SessionState;
import app.navigation.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;

/** Wholesale stock: a category's row shows its products with their stock (labelled in words) and stock position, which opens the product's stock pop-up. */
@RunWith(RobolectricTestRunner.class)
public class WholesaleStockActivityTest {

    @Test
    public void aCategoryShowsItsProductsStock() throws Exception {
        // The shop's category, product and its stock position, as the sign-in downloads them.
        CheckTests.signIn(Files.createTempDirectory("wholesale").toFile(), "{\"categories\":[{\"uid\":880305,\"name\":\"Flour\",\"parentUid\":0}],"
                + "\"products\":[{\"uid\":880301,\"name\":\"Sack\",\"sdkCategory\":{\"uid\":880305},\"sellPrice\":20,\"stock\":12,\"enable\":1}],"
                + "\"productCommonAttributes\":[{\"productUid\":880301,\"stockPosition\":\"A-3\"}]}").stop(0);

        Activity caller = Robolectric.setupActivity(Activity.class);
        ActivityNavigator.openWholesaleStock(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        WholesaleStockActivity screen = Robolectric.buildActivity(WholesaleStockActivity.class, intent).setup().get();
        // The category's position is looked up in the session's category options, since other
        // categories may come before it; this assumes the list shows them in the same order.
        int row = 0;
        while (SessionState.categoryOptions.get(row).getCategoryUid() != 880305L) row++;
        ListView categories = screen.findViewById(R.id.ctg_ls);
        categories.performItemClick(null, row, 0L);
        // Idling runs the work posted by the click, so the product list is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView products = screen.findViewById(R.id.product_ls);
        View first = products.getAdapter().getView(0, null, products);
        assertEquals("Sack", ((TextView) first.findViewById(R.id.name_tv)).getText().toString());
        // The label "Stock" and the value "12" are checked separately, since they sit in different
        // views.
        assertEquals("Stock", ((TextView) first.findViewById(R.id.all_stock_str_tv)).getText().toString());
        assertEquals("12", ((TextView) first.findViewById(R.id.all_stock)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.stock_position_ll).getVisibility());
        assertEquals("A-3", ((TextView) first.findViewById(R.id.stock_position_tv)).getText().toString());

        // its stock position opens the product's stock position pop-up
        first.findViewById(R.id.stock_position_ll).performClick();
        // The pop-up is built from the intent that the row's click started, so it gets the same
        // product extras the screen passed.
        PopProductStockPosition pop = Robolectric.buildActivity(PopProductStockPosition.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Sack", ((TextView) pop.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("12", ((TextView) pop.findViewById(R.id.stock_tv)).getText().toString());
        assertEquals("Stock", ((TextView) pop.findViewById(R.id.stock_label_tv)).getText().toString());
        CheckTests.signOut();
    }
}
