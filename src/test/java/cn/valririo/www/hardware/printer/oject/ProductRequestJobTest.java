/*
 * Renders a product-request slip for one item and checks three fragments of its text: the
 * cashier's name and job number followed by the request time, the item's name on a new line, and a
 * totals line giving kinds, quantity and amount.
 */
package cn.valririo.www.hardware.printer.oject;

import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.AppState;
import app.data.SessionState;
import app.printer.NetworkPrinter;
import cn.valririo.www.mo.ProductRequestPrintModel;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;

@RunWith(RobolectricTestRunner.class)
public class ProductRequestJobTest {
    @Test
    public void testSlipNamesCashierAndListsItems() {
        AppState.context = RuntimeEnvironment.getApplication();
        // The session user is replaced by one that carries only a company name.
        SessionState.sdkUser = new SdkUser();
        SessionState.sdkUser.setCompany("Corner Shop");
        SdkCashier cashier = new SdkCashier(3L);
        cashier.setName("Ann");
        // The expected header joins the name and the job number with a hyphen, giving Ann-007.
        cashier.setJobNumber("007");
        ProductRequestPrintModel.ProductRequestProductItemPrintModel tea = new ProductRequestPrintModel.ProductRequestProductItemPrintModel();
        tea.setProductName("Tea");
        tea.setQuantity(new BigDecimal(4));
        tea.setPrice(new BigDecimal("2.5"));
        ProductRequestPrintModel request = new ProductRequestPrintModel();
        request.setDatetime("2026-12-17 10:00:00");
        request.setItems(new ProductRequestPrintModel.ProductRequestProductItemPrintModel[]{tea});
        // The request's quantity and total are set directly rather than summed from its items;
        // they match 4 × 2.5 = 10, so either source would give the asserted line.
        request.setQuantity(new BigDecimal(4));
        request.setTotalAmount(new BigDecimal(10));
        String text = String.join("", new ProductRequestJob(request, cashier).toPrintStrings(new NetworkPrinter(1)));
        // Each assertTrue passes the whole rendered text as its message, so a failure shows what
        // was printed.
        assertTrue(text, text.contains("Cashier:Ann-007\nTime: 2026-12-17 10:00:00\n"));
        assertTrue(text, text.contains("\nTea"));
        // The count of 1 kinds matches the single element in the items array.
        assertTrue(text, text.contains("Total: 1 kinds, qty 4, amount 10"));
    }
}
