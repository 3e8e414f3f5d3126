/*
 * Opens ProductDetailActivity from a row of EvvoVelPopShoppingCarListActivity, as the cart would,
 * and drives it by clicks, idling the main looper after each. One test raises a line of 1 by two
 * and feeds the detail's result back to the cart. The other runs on a 720dp-wide configuration,
 * lowers a line of 2 after opening the gift row, and expects an AuthDialogFragment while the sale
 * stays at 2. A shared helper sets up app startup, a signed-in cashier and a stored Tea before
 * each sale is made.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.ProductDao2;
import app.ticket.calc.SellingManager;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelPopShoppingCarListActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

/** A sale line opened from the cart in its detail screen: two more of it, and the sale holds three. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    /** The app started with a cashier signed in, and a sale of qty of one tea, as the cart lists it. */
    private static SellingManager saleOfTea(long uid, String barcode, BigDecimal qty) {
        // Startup is prepared and then started, in that order, before session or product data is
        // set.
        ManagerApp.startupTask.prepare();
        ManagerApp.startupTask.start();
        ButterKnifeClicks.enable();
        SessionState.cashierData = new CashierData(new SdkCashier(1L));
        SessionState.appReady = true;
        SettingsLoader.qtyEditable = true;
        SdkProduct tea = new SdkProduct(uid);
        tea.setName("Tea");
        tea.setBarcode(barcode);
        tea.setSellPrice(new BigDecimal("4"));
        // Each test passes its own uid and barcode, 201/691 and 202/692, so the two stored Teas
        // stay distinct.
        ProductDao2.getInstance().insertDefault(tea, 0);
        SellingManager sale = SessionState.sellingManager = new SellingManager();
        sale.addProductToSelling(new Product(tea, qty));
        // The grouped view is rebuilt from the lines, so the cart lists the new line at row 0.
        sale.groupProducts = SellingManager.buildGroupProducts(null, sale.sellingState.products);
        return sale;
    }

    @Test
    public void raisingTheQuantityInTheDetailChangesTheSaleLine() {
        SellingManager sale = saleOfTea(201L, "691", BigDecimal.ONE);

        EvvoVelPopShoppingCarListActivity cart = Robolectric.buildActivity(EvvoVelPopShoppingCarListActivity.class).setup().get();
        ListView lines = cart.findViewById(R.id.product_ls);
        // Clicking row 0 makes the cart start the detail for a result, and the started intent
        // carries the line.
        lines.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(cart).getNextStartedActivityForResult();

        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, opened.intent).setup().get();
        // Each click is followed by an idle of the main looper so posted work finishes before the
        // next tap. Two adds take the line from 1 to 3, then choose sets the result.
        for (int id : new int[]{R.id.add_iv, R.id.add_iv, R.id.choose_btn}) {
            detail.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // The detail's result is handed to the cart directly, because Robolectric does not route
        // results between these separately built activities.
        shadowOf(cart).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(1, sale.sellingState.products.size());
        // Still one line, now of quantity 3, compared with compareTo so scale does not matter.
        assertEquals(0, new BigDecimal(3).compareTo(sale.sellingState.products.get(0).getQty()));
    }

    /** On the till, one less of a line of two asks for an authorization, also after the gift row was opened. */
    @Test
    @Config(qualifiers = "sw720dp")
    public void aLowerQuantityAsksForAuthorizationAfterTheGiftRow() {
        SellingManager sale = saleOfTea(202L, "692", new BigDecimal(2));

        EvvoVelPopShoppingCarListActivity cart = Robolectric.buildActivity(EvvoVelPopShoppingCarListActivity.class).setup().get();
        ((ListView) cart.findViewById(R.id.product_ls)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(cart).getNextStartedActivityForResult();
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, opened.intent).setup().get();
        // The gift row is opened between subtract and choose, so the check covers a decrease made
        // before that row was opened.
        for (int id : new int[]{R.id.subtract_iv, R.id.gift_ll, R.id.choose_btn}) {
            detail.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The authorization dialog must be showing, found under its class name as the fragment
        // tag.
        assertNotNull(detail.getFragmentManager().findFragmentByTag(AuthDialogFragment.class.getName()));
        // The sale line is still 2, so the decrease has not reached the sale while the dialog is
        // open.
        assertEquals(0, new BigDecimal(2).compareTo(sale.sellingState.products.get(0).getQty()));
    }
}
