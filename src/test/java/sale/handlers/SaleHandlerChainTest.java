package sale.handlers;

import static org.junit.Assert.assertEquals;

import app.data.SessionState;
import app.ticket.calc.SellingManager;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.mo.Product;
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
        tea.setAttributePackages(Arrays.asList(new SyncProductAttributePackage(), new SyncProductAttributePackage()));
        SdkProduct water = new SdkProduct();
        water.setName("water");

        zeroDiscount.handle(new Product(tea, BigDecimal.ONE));
        zeroDiscount.handle(new Product(water, BigDecimal.ONE));

        assertEquals(Arrays.asList("select tea", "sell water"), calls);
        assertEquals(-1, sellingManager.sellingState.discountType);
        assertEquals(BigDecimal.ZERO, sellingManager.sellingState.discountValue);
    }
}
