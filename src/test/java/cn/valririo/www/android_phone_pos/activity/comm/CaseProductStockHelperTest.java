/*
 * Checks that adding a product whose stock is tracked as case products is stopped when that stock
 * cannot cover the cart quantity plus the increase. The ready callback must stay unset, and the
 * stock-not-enough toast must appear.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.data.SessionState;
import app.ticket.calc.SellingManager;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCaseProductResponse;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class CaseProductStockHelperTest {

    /** Unpacked stock of 3 does not cover 3 already in the cart plus 1 more, so the sale stops. */
    @Test
    public void unpackedStockMustCoverTheCartAndTheIncrease() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // A fresh SellingManager makes the cart hold only the 3 units added below.
        SessionState.sellingManager = new SellingManager();
        SessionState.sellingManager.sellingState.products.add(new Product(new SdkProduct(7043101L), new BigDecimal(3)));
        SyncUserOption option = new SyncUserOption();
        option.setStockBelowZero(1);
        // userOption is static session state, so it is cleared in finally to keep it from leaking
        // into other tests.
        SessionState.userOption = option;
        AtomicReference<Product> ready = new AtomicReference<>();
        Product p = new Product(new SdkProduct(7043101L), BigDecimal.ONE);
        try {
            // Worked through: 3 units already in the cart plus an increase of 1 makes 4, which is
            // more than the stock of 3.
            new CaseProductStockHelper(activity, ready::set).applyCaseProducts(p,
                    Collections.singletonList(new SdkCaseProductResponse(7043101L, new BigDecimal(3), BigDecimal.ONE)), BigDecimal.ONE);
        } finally {
            SessionState.userOption = null;
        }
        // A refused sale never calls the ready callback.
        assertNull(ready.get());
        assertEquals(activity.getString(R.string.stock_not_enough), ShadowToast.getTextOfLatestToast());
    }
}
