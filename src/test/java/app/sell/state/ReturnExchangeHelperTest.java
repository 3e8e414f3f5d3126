/*
 * Checks that ReturnExchangeHelperKt leaves each discount object in its field after building the
 * checkout products. The test fills a fresh SellingManager's selling state with one return product
 * and one exchange product and their totals. It then calls captureTotals and
 * getTempProductsForCheckout with a CheckoutNewActivity and an empty list, and compares the two
 * discounts by identity. resetState is called at the end.
 */
package app.sell.state;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.data.SessionState;
import app.ticket.calc.SellingManager;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class ReturnExchangeHelperTest {

    /** A return of 100 against an exchange of 30, with the return side on screen: the first ticket keeps the return's discount, the second the exchange's. */
    @Test
    public void theLargerSideOnScreenKeepsItsOwnDiscount() {
        // The manager is also set on SessionState, where the helper's static functions are called
        // without it.
        SellingManager selling = SessionState.sellingManager = new SellingManager();
        selling.tableMode = true;
        selling.reverseMode = false;
        selling.sellingState.tempReturnList.add(new Product(new SdkProduct(1L), BigDecimal.ONE));
        selling.sellingState.tempExchangeList.add(new Product(new SdkProduct(2L), BigDecimal.ONE));
        selling.sellingState.tempReturnAmount = new BigDecimal(100);
        selling.sellingState.tempExchangeAmount = new BigDecimal(30);
        // Two separate instances, so assertSame can tell which one ends up in each field.
        DiscountResult returnDiscount = selling.sellingState.discountResult = new DiscountResult(null, null);
        DiscountResult exchangeDiscount = selling.sellingState.savedDiscount = new DiscountResult(null, null);
        // Run after the amounts are set, so the captured totals are 100 and 30.
        ReturnExchangeHelperKt.captureTotals();

        // get() returns the activity without running its lifecycle.
        ReturnExchangeHelperKt.getTempProductsForCheckout(Robolectric.buildActivity(CheckoutNewActivity.class).get(), new ArrayList<>());

        assertSame(returnDiscount, selling.sellingState.discountResult);
        assertSame(exchangeDiscount, selling.sellingState.savedDiscount);
        // Reached only when both assertions pass.
        ReturnExchangeHelperKt.resetState();
    }
}
