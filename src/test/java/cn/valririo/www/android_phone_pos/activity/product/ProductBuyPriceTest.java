/*
 * Checks ProductBuyPrice.fetchBuyPriceIfNeeded for store type 2 with no signed-in user: it returns
 * false and replaces the product's buy price of 1 with its sell price of 3.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.data.SessionState;
import app.data.SettingsLoader;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class ProductBuyPriceTest {
    /**
     * The store type is static, so it is cleared after each test.
     */
    @After
    public void reset() {
        SettingsLoader.storeType = null;
    }

    @Test
    public void aStoreThatMayNotSeeBuyPricesFlowsOutAtItsSellPrice() {
        SettingsLoader.storeType = 2;
        SessionState.sdkUser = null;
        SdkProduct water = new SdkProduct(5L);
        water.setSellPrice(new BigDecimal("3"));
        water.setBuyPrice(BigDecimal.ONE);

        assertFalse(ProductBuyPrice.fetchBuyPriceIfNeeded(null, new Product(water, BigDecimal.ONE), null));
        // The buy price object itself is changed on the SdkProduct passed in.
        assertEquals(new BigDecimal("3"), water.getBuyPrice());
    }
}
