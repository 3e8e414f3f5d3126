/*
 * Checks how a consumed third-party coupon answer becomes a sale discount and how it reduces a
 * coupon payment. consumed() builds one fixed answer: a total discount of 20, local order L1, and
 * one coupon whose assign set names only product 1. The first test passes that answer to
 * applyConsumeResult against a one-line sale in SessionState. The other tests put it, or a failed
 * answer, into the static ThirdPartyCouponApi.consumeResponses list and call applyCouponPayment on
 * an amount of 100. Because consumeResponses, the pay-method support map and the coupon-mode flag
 * are static, each test clears them before use, and the last two also reset them in finally.
 */
package api2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.ticket.calc.SellingManager;
import cn.garravan.valririo.checkout.vo.ThirdDiscount;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.couponPaySwitch.V2.AssignItemInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCommonCouponV2ConsumeResponseInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCouponAssignInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCouponDiscountInfoV2;
import cn.valririo.www.util.CouponPaymentKt;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketPayment;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyCouponApiTest {

    /**
     * The answer's total discount of 20 is what the payment tests subtract, and L1 is the order
     * number they expect on the payment.
     */
    private static ThirdPartyConsumeResponseInfo consumed() {
        ThirdPartyCouponDiscountInfoV2 kept = new ThirdPartyCouponDiscountInfoV2();
        // Business uid 11 and product uid 1 are the same values as the sale line built in the
        // first test.
        kept.setBusinessUid(11L);
        kept.setProductUid(1);
        kept.setQuantity(new BigDecimal(2));
        // Product 2 has no entry in the assign set, and the expected single discount item shows it
        // adds nothing.
        ThirdPartyCouponDiscountInfoV2 notAssigned = new ThirdPartyCouponDiscountInfoV2();
        notAssigned.setProductUid(2);
        AssignItemInfo assignItem = new AssignItemInfo();
        assignItem.setProductUid(1L);
        ThirdPartyCouponAssignInfo assign = new ThirdPartyCouponAssignInfo();
        assign.setAssignType("ALL_SUITABLE_BARCODE");
        assign.setAssignItemInfoSet(Collections.singleton(assignItem));
        ThirdPartyCommonCouponV2ConsumeResponseInfo coupon = new ThirdPartyCommonCouponV2ConsumeResponseInfo();
        // The first test expects a discount of 8, which is the assigned line's sell price and not
        // this discountAmount of 5, and an income amount of 3, which matches bookAmount.
        coupon.setDiscountAmount(new BigDecimal(5));
        coupon.setBookAmount(new BigDecimal(3));
        coupon.setDiscountInfoList(Arrays.asList(kept, notAssigned));
        coupon.setThirdPartyCouponAssignInfo(assign);
        ThirdPartyConsumeResponseInfo result = new ThirdPartyConsumeResponseInfo();
        result.setDiscountCode("77");
        result.setTotalDiscountAmount(new BigDecimal(20));
        result.setLocalOrderNo("L1");
        result.setConsumeInfo(Collections.singletonList(coupon));
        return result;
    }

    /** A consumed coupon becomes one third-party discount on the sale's lines it is assigned to. */
    @Test
    public void consumeResultBecomesTheSaleDiscount() {
        // A new SellingManager starts with an empty thirdDiscounts list, so get(0) is the discount
        // created by this call.
        SessionState.sellingManager = new SellingManager();
        SdkProduct sdkProduct = new SdkProduct(1);
        sdkProduct.setSellPrice(new BigDecimal(8));
        // The sale line is product 1 at a sell price of 8, quantity 2.
        Product line = new Product(sdkProduct, new BigDecimal(2));
        line.setBusinessUid(11L);
        SessionState.sellingManager.sellingState.resultPlus.add(line);

        ThirdPartyCouponApi.applyConsumeResult(consumed());

        ThirdDiscount discount = SessionState.sellingManager.sellingState.thirdDiscounts.get(0);
        assertEquals(new BigDecimal(8), discount.getDiscountAmount());
        assertEquals(new BigDecimal(3), discount.getIncomeAmount());
        assertEquals(1, discount.getItems().size());
        assertEquals(new BigDecimal(8), discount.getItems().get(0).getSellPrice());
    }

    /** A coupon payment pays what is left after the consumed coupons' discounts. */
    @Test
    public void couponPaymentTakesOffTheConsumedDiscounts() {
        ApiRespondData<ThirdPartyConsumeResponseInfo> answer = new ApiRespondData<>();
        answer.setSuccess(true);
        answer.setResult(consumed());
        ThirdPartyCouponApi.consumeResponses.clear();
        ThirdPartyCouponApi.consumeResponses.add(answer);
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setCoupon(true);
        payment.setPayMethodCode(-5008);

        // Worked case: 100 minus the answer's total discount of 20 gives the expected 80, and L1
        // is copied onto the payment.
        CouponPaymentKt.applyCouponPayment(payment, new BigDecimal(100));

        assertEquals(new BigDecimal(80), payment.getAmount());
        assertEquals("L1", payment.getLocalOrderNo());
    }

    /** A coupon payment whose coupons all failed to consume pays the whole amount. */
    @Test
    public void aCouponPaymentWhoseCouponsAllFailedPaysTheWholeAmount() {
        ThirdPartyCouponApi.consumeResponses.clear();
        // The only queued answer is a default ApiRespondData that is never marked as a success and
        // holds no result, so there is nothing to subtract and the amount stays 100.
        ThirdPartyCouponApi.consumeResponses.add(new ApiRespondData<>());
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setCoupon(true);
        payment.setPayMethodCode(-5008);
        try {
            CouponPaymentKt.applyCouponPayment(payment, new BigDecimal(100));
        } finally {
            ThirdPartyCouponApi.consumeResponses.clear();
        }

        assertEquals(new BigDecimal(100), payment.getAmount());
    }

    /** In coupon mode a pay method that the server reports as supported also takes off the discounts. */
    @Test
    public void aSupportedPayMethodTakesOffTheDiscountsInCouponMode() {
        ApiRespondData<ThirdPartyConsumeResponseInfo> answer = new ApiRespondData<>();
        answer.setSuccess(true);
        answer.setResult(consumed());
        ThirdPartyCouponApi.consumeResponses.clear();
        ThirdPartyCouponApi.consumeResponses.add(answer);
        // Code -5008 is marked as supported and coupon mode is turned on, and the expected result
        // is still 100 minus 20.
        ThirdPartyCouponApi.getPayMethodSupport().put(-5008, true);
        SettingsLoader.meituanCouponMode = true;
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setCoupon(true);
        payment.setPayMethodCode(-5008);
        try {
            CouponPaymentKt.applyCouponPayment(payment, new BigDecimal(100));
        } finally {
            // These statics are shared with other tests, so coupon mode, the support map and the
            // queued answers are reset even when the call throws.
            SettingsLoader.meituanCouponMode = false;
            ThirdPartyCouponApi.getPayMethodSupport().clear();
            ThirdPartyCouponApi.consumeResponses.clear();
        }

        assertEquals(new BigDecimal(80), payment.getAmount());
    }
}
