/*
 * Runs the discount path across four screens: a cart listing one Cake line, the product detail it
 * opens, the discount popup opened as the detail would open it, and back. Each screen's result
 * intent is handed to the screen that started it through receiveResult, because Robolectric does
 * not route results between separately built activities. The app is started and a cashier signed
 * in first, and the session's cashier and sale are restored afterwards.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;

import app.data.SessionState;
import app.db.ProductDao2;
import app.navigation.ActivityNavigator;
import app.ticket.calc.SellingManager;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelPopShoppingCarListActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

/** An 80 percent discount keyed in for a sale line's detail comes back to the sale's line. */
@RunWith(RobolectricTestRunner.class)
public class PopProductDiscountActivityTest {

    @Test
    public void aPercentKeyedInIsTheSaleLinesDiscount() {
        // Startup is prepared and then started, in that order, before any screen is built.
        ManagerApp.startupTask.prepare();
        ManagerApp.startupTask.start();
        ButterKnifeClicks.enable();
        // The shared cashier and sale are kept so the finally block can put them back.
        CashierData before = SessionState.cashierData;
        SellingManager saleBefore = SessionState.sellingManager;
        SessionState.cashierData = new CashierData(new SdkCashier(1L));
        SessionState.appReady = true;
        try {
            SdkProduct cake = new SdkProduct(20901L);
            cake.setName("Cake");
            cake.setSellPrice(BigDecimal.TEN);
            ProductDao2.getInstance().insertDefault(cake, 0);
            SellingManager sale = SessionState.sellingManager = new SellingManager();
            sale.addProductToSelling(new Product(cake, BigDecimal.ONE));
            // The grouped view is rebuilt from the sale's lines after adding, so the cart shows
            // the new line as row 0.
            sale.groupProducts = SellingManager.buildGroupProducts(null, sale.sellingState.products);
            EvvoVelPopShoppingCarListActivity cart = Robolectric.buildActivity(EvvoVelPopShoppingCarListActivity.class).setup().get();
            ((ListView) cart.findViewById(R.id.product_ls)).performItemClick(null, 0, 0);
            ShadowActivity.IntentForResult toDetail = shadowOf(cart).getNextStartedActivityForResult();
            ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, toDetail.intent).setup().get();

            // What the detail opens once the discount is authorized.
            ActivityNavigator.openProductDiscount(detail, (Product) toDetail.intent.getSerializableExtra("product"));
            // The intent the detail just started is taken from its shadow, so the popup gets the
            // same extras.
            ShadowActivity.IntentForResult toDiscount = shadowOf(detail).getNextStartedActivityForResult();
            PopProductDiscountActivity popup = Robolectric.buildActivity(PopProductDiscountActivity.class, toDiscount.intent).setup().get();
            // The percent field is selected first, so the typed 80 is entered as a percent.
            popup.findViewById(R.id.discount_percent_ll).performClick();
            ((TextView) popup.findViewById(R.id.discount_percent_tv)).setText("80");
            // The keypad's buttons sit in the first child of keyboard_fl. The last one is pressed
            // as the confirm key, which must finish the popup with RESULT_OK.
            ViewGroup keys = (ViewGroup) ((ViewGroup) popup.findViewById(R.id.keyboard_fl)).getChildAt(0);
            keys.getChildAt(keys.getChildCount() - 1).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());

            // The popup's result is fed to the detail and the looper idled so it is handled.
            // Choose then produces the detail's own result, which goes back to the cart.
            shadowOf(detail).receiveResult(toDiscount.intent, Activity.RESULT_OK, shadowOf(popup).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            detail.findViewById(R.id.choose_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(cart).receiveResult(toDetail.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
            // The keyed 80 is expected as a manual discount of 80 on the only sale line.
            assertEquals(0, new BigDecimal(80).compareTo(sale.sellingState.products.get(0).getManualDiscount()));
        } finally {
            SessionState.cashierData = before;
            SessionState.sellingManager = saleBefore;
        }
    }
}
