/*
 * Checks that deepCopy of a cart line gives an independent copy. Changing the copy's quantity and
 * its product's name leaves the original as it was, the product uid carries over, and the tag list
 * is a separate list object.
 */
package cn.valririo.www.mo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductCopyTest {

    @Test
    public void aCopiedCartLineChangesWithoutTouchingTheOriginal() {
        SdkProduct sdkProduct = new SdkProduct(7L);
        sdkProduct.setName("Tea");
        Product product = new Product(sdkProduct, BigDecimal.ONE);
        product.setTags(new ArrayList<>(Collections.singletonList(new SdkProductAttribute())));

        Product copy = product.deepCopy();
        copy.setQty(BigDecimal.TEN);
        // Renaming through the copy would also rename the original if the nested product were
        // shared, so this checks that it is copied too.
        copy.getSdkProduct().setName("Coffee");

        assertEquals(BigDecimal.ONE, product.getQty());
        assertEquals("Tea", product.getSdkProduct().getName());
        assertEquals(7L, copy.getSdkProduct().getUid());
        // assertNotSame checks only that the two lists are different objects, not what they
        // contain.
        assertNotSame(product.getTags(), copy.getTags());
    }
}
