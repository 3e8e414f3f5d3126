/*
 * Checks scale barcodes in both directions: building a weight barcode from a product and its
 * quantity, and building a product from a scanned price barcode.
 */
package cn.valririo.www.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class ScaleUtilsTest {

    @Test
    public void weightBarcodeCarriesPluAndGramsAndPriceBarcodeGivesWeight() {
        SdkProduct sdkProduct = new SdkProduct(1L);
        sdkProduct.setBarcode("12345");
        sdkProduct.setSellPrice(new BigDecimal("10"));
        // 1.5 kg under the weight format: padded PLU, 01500 g, EAN-13 check digit.
        assertEquals("0012345015007",
                ScaleUtils.buildScaleBarcode(new Product(sdkProduct, new BigDecimal("1.5")), "FFWWWWWNNNNNC"));

        ScaleBarcodeSearchResult result = new ScaleBarcodeSearchResult();
        // The quantity comes out as the scanned amount over the sell price, 15 / 10 = 1.5.
        result.setScaleBarcodeType("FFWWWWWEEEEEC");
        result.setScaleBarcodeAmount(new BigDecimal("15"));
        Product product = ScaleUtils.buildProductFromScaleBarcode(result, sdkProduct);
        // compareTo is used because the returned 1.5 may carry a different scale, which equals
        // would reject.
        assertEquals(0, new BigDecimal("1.5").compareTo(product.getQty()));
    }
}
