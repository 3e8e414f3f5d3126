/*
 * Checks that a package label takes width, height, gap, margin and print direction from the label
 * mode, and its copy count from the product.
 */
package cn.valririo.www.hardware.printer.oject;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.SdkProduct;
import label.LabelInfo;

public class PackageLabelTest {
    @Test
    public void testLabelTakesItsSizeFromTheModeAndCopiesFromTheProduct() {
        PackageLabelMode mode = new PackageLabelMode();
        // Read back below as 40 wide, 30 high, gap 2, margin 1 and reverse true.
        mode.setSize(40, 30, 2, 1, true);
        Product product = new Product(new SdkProduct(1L), BigDecimal.ONE);
        product.setPrintCnt(3);
        LabelInfo label = new PackageLabel(product, mode);
        // Joining every getter into one string lets a single failure message show all the fields
        // that differ.
        assertEquals("40x30 gap 2 margin 1 reverse true, 3 copies", label.getWidth() + "x" + label.getHeight() + " gap " + label.getGap()
                + " margin " + label.getMargin() + " reverse " + label.isReverse() + ", " + label.getPrintCnt() + " copies");
    }
}
