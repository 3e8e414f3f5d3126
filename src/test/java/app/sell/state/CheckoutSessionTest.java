/*
 * Tests the CheckoutSession singleton. A card surcharge turns into its own payment line, and reset
 * clears what one checkout leaves behind: the static coupon lists and the discount. INSTANCE is
 * static, so what one test sets is still there in the next.
 */
package app.sell.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import api2.CouponApi;
import api2.ThirdPartyCouponApi;
import app.data.SessionState;
import app.ticket.calc.SellingManager;

@RunWith(RobolectricTestRunner.class)
public class CheckoutSessionTest {

    /** A card surcharge is a payment line of its own; a zero surcharge takes it away. */
    @Test
    public void cardSurchargeIsAPaymentLine() {
        // assertEquals on BigDecimal compares scale too, so the 1.50 given must come back as 1.50,
        // not 1.5.
        CheckoutSession.INSTANCE.setCardSurcharge(new BigDecimal("1.50"));
        assertEquals(Integer.valueOf(-5012), CheckoutSession.INSTANCE.getSurchargePayment().getPayMethodCode());
        assertEquals(new BigDecimal("1.50"), CheckoutSession.INSTANCE.getSurchargePayment().getAmount());

        // 0.00 has scale 2 and does not equal BigDecimal.ZERO under equals, yet it must still
        // remove the line.
        CheckoutSession.INSTANCE.setCardSurcharge(new BigDecimal("0.00"));
        assertNull(CheckoutSession.INSTANCE.getSurchargePayment());
    }

    /** A new checkout starts with no coupons from the last one and no discount. */
    @Test
    public void resetForgetsTheLastCheckoutsCoupons() {
        SessionState.sellingManager = new SellingManager();
        // The session is bound to the new manager's selling state, whose discountResult is checked
        // after reset.
        CheckoutSession.INSTANCE.setSellingData(SessionState.sellingManager.sellingState);
        // Null entries are enough, as only the lists' emptiness after reset is checked.
        CouponApi.usePrepareCoupons.add(null);
        ThirdPartyCouponApi.pendingPrepares.add(null);
        CheckoutSession.INSTANCE.applyTargetDiscount(new BigDecimal(90));

        CheckoutSession.INSTANCE.reset();

        assertTrue(CouponApi.usePrepareCoupons.isEmpty());
        assertTrue(ThirdPartyCouponApi.pendingPrepares.isEmpty());
        assertNull(SessionState.sellingManager.sellingState.discountResult);
        // compareTo ignores scale, so a zero of any scale passes.
        assertEquals(0, BigDecimal.ZERO.compareTo(CheckoutSession.INSTANCE.getDiscountAmount()));
    }
}
