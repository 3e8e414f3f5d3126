/*
 * Renders a split-product slip for a weighed product with no split items and checks that the
 * product's row lines up in columns under the header row.
 */
package cn.valririo.www.hardware.printer.oject;

import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.AppState;
import app.data.SessionState;
import app.printer.NetworkPrinter;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class SeparateProductPrinterTest {
    @Test
    public void testSplitProductRowLinesUpUnderItsHeader() {
        AppState.context = RuntimeEnvironment.getApplication();
        SessionState.cashierData = new CashierData(new SdkCashier(3L));
        SdkProduct pork = new SdkProduct(1L);
        pork.setName("Pork belly");
        pork.setBaseUnitName("kg");
        SeparateProductPrinter job = new SeparateProductPrinter();
        // The job's fields are assigned directly; the empty separateItems list means the slip has
        // no child rows to print.
        job.separatedProduct = new Product(pork, new BigDecimal("2.5"));
        job.separateItems = Collections.emptyList();
        job.printTime = "2026-12-17 10:00:00";
        String text = String.join("", job.toPrintStrings(new NetworkPrinter(1)));
        // The spacing is part of the expected text: padding after the name puts kg and 2.5 under
        // the unit and quantity headings.
        assertTrue(text, text.contains("商品名称      单位    数量\nPork belly      kg     2.5\n"));
    }
}
