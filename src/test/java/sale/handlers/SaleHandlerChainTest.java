package sale.handlers;

import static org.junit.Assert.assertEquals;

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
    public void productWithTagsToPickStopsAtSelectionOthersGoOn() {
        SaleHandler selection = new SelectionHandler() {
            @Override
            public void sell(Product product) {
                calls.add("select " + product.getSdkProduct().getName());
            }
        };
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

        selection.handle(new Product(tea, BigDecimal.ONE));
        selection.handle(new Product(water, BigDecimal.ONE));

        assertEquals(Arrays.asList("select tea", "sell water"), calls);
    }
}
