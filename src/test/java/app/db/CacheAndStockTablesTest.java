/*
 * Checks three stores on the test database. Checked stock rows are read back by product uid.
 * ProductStockService fills a product's stock from the product table. The user option cache, after
 * two saves, loads back only the option saved last.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class CacheAndStockTablesTest {
    @Test
    public void checkedStocksAndProductStockReadBack() {
        // Stock is stored as the text '7.5' and read back as a BigDecimal, and compareTo ignores
        // scale in the comparison.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productStocksCheck (productUid,stock,planUid) VALUES (9701,'7.5',9709)");
        List<ProductStock> checks = ProductStocksCheckTable.INSTANCE.queryStocks("productUid=?", new String[]{"9701"});
        assertEquals(1, checks.size());
        assertEquals(9701L, checks.get(0).getProductUid());
        assertEquals(0, new BigDecimal("7.5").compareTo(checks.get(0).getStock()));
        // A product with no checked stock gives an empty list rather than null.
        assertTrue(ProductStocksCheckTable.INSTANCE.queryStocks("productUid=?", new String[]{"9702"}).isEmpty());

        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,name,categoryUid,stock) VALUES (9703,'Salt',1,'12.25')");
        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setUid(9703);
        Product product = new Product(sdkProduct, BigDecimal.ONE);
        // Only the uid is set on the SdkProduct, so the stock of 12.25 can only come from the
        // product row 9703.
        ProductStockService.getInstance().addProductStock(product);
        assertEquals(0, new BigDecimal("12.25").compareTo(product.getSdkProduct().getStock()));
    }

    @Test
    public void savedUserOptionsLoadBackAsTheLastSet() {
        SyncUserOption first = new SyncUserOption();
        first.setUserId(9704);
        // Two options are saved, and loading returns just one, the one for user 9705, so the
        // second save replaced the first.
        UserOptionCache.getInstance().saveOption(first);
        SyncUserOption option = new SyncUserOption();
        option.setUserId(9705);
        option.setTaxFeeRate(new BigDecimal("0.125"));
        option.setKitchenPrinterTemplate("K58");
        option.setTicketPrinterTemplate110("T110");
        option.setBalanceWipeLimitPayMethods("1,2");
        option.setBalanceWipeMode(2);
        UserOptionCache.getInstance().saveOption(option);

        List<SyncUserOption> loaded = UserOptionCache.getInstance().loadOptions(null, null);
        assertEquals(1, loaded.size());
        SyncUserOption back = loaded.get(0);
        assertEquals(9705, back.getUserId());
        assertEquals(0, new BigDecimal("0.125").compareTo(back.getTaxFeeRate()));
        assertEquals("K58", back.getKitchenPrinterTemplate());
        assertEquals("T110", back.getTicketPrinterTemplate110());
        assertEquals("1,2", back.getBalanceWipeLimitPayMethods());
        assertEquals(2, back.getBalanceWipeMode());
        // Empties the option table after the checks.
        UserOptionCache.getInstance().clearTable(null);
    }
}
