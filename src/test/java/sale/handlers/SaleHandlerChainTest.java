/*
 * Links sale handlers into chains with setNext, feeds products in at the head, and records what
 * reaches each overridden sell. The first chain clears the ticket discount and stops a product
 * with attribute packages at selection, while other products go on to the tail. The second chain
 * puts account, stopped-product and stock checks ahead of a real normal-sale handler that fills
 * the session cart.
 */
package sale.handlers;

import static org.junit.Assert.assertEquals;

import app.data.SessionState;
import app.data.AppState;
import app.data.SettingsLoader;
import app.settings.AppSettings;
import app.ticket.calc.SellingManager;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaleHandlerChainTest {

    /**
     * JUnit creates a new instance for each test, so each test starts with an empty record.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void bakeOrderDropsTheDiscountAndTagsToPickStopAtSelection() {
        SellingManager sellingManager = SessionState.sellingManager = new SellingManager();
        sellingManager.mode = 13;
        sellingManager.sellingState.discountType = 1;
        sellingManager.sellingState.discountValue = BigDecimal.TEN;
        SaleHandler zeroDiscount = new ZeroDiscountHandler() {
            @Override
            public void sell(Product product) {
            }
        };
        SaleHandler selection = new SelectionHandler() {
            @Override
            public void sell(Product product) {
                calls.add("select " + product.getSdkProduct().getName());
            }
        };
        zeroDiscount.setNext(selection);
        // The tail overrides handle to call sell directly, so anything that reaches it is recorded
        // as sold without further checks.
        selection.setNext(new SaleHandler() {
            @Override
            public void handle(Product product) {
                sell(product);
            }

            @Override
            public void sell(Product product) {
                calls.add("sell " + product.getSdkProduct().getName());
            }
        });

        SdkProduct tea = new SdkProduct();
        tea.setName("tea");
        // Two attribute packages make tea stop at the selection handler, while water has none and
        // passes on to the tail.
        tea.setAttributePackages(Arrays.asList(new SyncProductAttributePackage(), new SyncProductAttributePackage()));
        SdkProduct water = new SdkProduct();
        water.setName("water");

        zeroDiscount.handle(new Product(tea, BigDecimal.ONE));
        zeroDiscount.handle(new Product(water, BigDecimal.ONE));

        assertEquals(Arrays.asList("select tea", "sell water"), calls);
        // The discount set to type 1 and value 10 above is expected to be reset to type -1 and
        // value zero by the first handler.
        assertEquals(-1, sellingManager.sellingState.discountType);
        assertEquals(BigDecimal.ZERO, sellingManager.sellingState.discountValue);
    }
    @Test
    public void accountStoppedAndStockRulesGuardTheSale() {
        SessionState.sellingManager = new SellingManager();
        SessionState.account = new ValririoAccount("cashier", "pw", false);
        AppSettings.setAllowNegativeStock(false);
        AppState.barcodeFormats = new String[]{"EAN13", "EAN13", "EAN13"};
        // The settings load the sale switch: this account is not a master account, so it sells.
        SettingsLoader.init();
        SettingsLoader.blockStoppedProducts = true;
        SaleHandler account = new AccountSaleHandler() {
            @Override
            public void sell(Product product) {
            }
        };
        SaleHandler stopped = new StoppedProductHandler() {
            @Override
            public void sell(Product product) {
            }
        };
        SaleHandler stock = new StockCheckHandler() {
            @Override
            public void sell(Product product) {
            }

            @Override
            public boolean onStockInsufficient(Product product, ProductStockCheckResult checkResult) {
                calls.add("short " + product.getSdkProduct().getName());
                // Returning false keeps the short product out of the cart, as the final cart size
                // of 1 confirms.
                return false;
            }
        };
        account.setNext(stopped);
        stopped.setNext(stock);
        // The real handler at the end adds each product that passes every check to the session's
        // cart.
        stock.setNext(new NormalSaleHandler());

        SdkProduct bread = new SdkProduct();
        bread.setUid(1);
        bread.setName("bread");
        bread.setStock(new BigDecimal("2"));
        SdkProduct old = new SdkProduct();
        old.setUid(2);
        // With stopped products blocked, product 2 with newly state 3 is expected never to reach
        // the cart.
        old.setNewlyState(3);
        account.handle(new Product(bread, BigDecimal.ONE));
        // One bread is already in the cart, so this request for 2 against a stock of 2 is the one
        // expected to be reported short.
        account.handle(new Product(bread, new BigDecimal("2")));
        account.handle(new Product(old, BigDecimal.ONE));
        SessionState.account.setIsMaster(true);
        // Once the account is a master account, this request adds nothing, which leaves a single
        // cart line whose quantity is still 1.
        account.handle(new Product(bread, BigDecimal.ONE));

        assertEquals(Arrays.asList("short bread"), calls);
        assertEquals(1, SessionState.sellingManager.sellingState.products.size());
        assertEquals(BigDecimal.ONE, SessionState.sellingManager.sellingState.products.get(0).getQty());
    }
}
