package paymethod;

import java.math.BigDecimal;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/** What kind of pay method a pay method code names, read from the store's pay methods. */
public class PayMethodChecker {

    private static SdkCustomerPayMethod find(Integer code) {
        return code == null ? null : SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(code);
    }

    /** The method adds a card fee to the sale. */
    public static boolean isSurchargePayMethod(Integer code) {
        SdkCustomerPayMethod payMethod = find(code);
        return payMethod != null && payMethod.getSurcharge() != null && payMethod.getSurcharge().compareTo(BigDecimal.ZERO) != 0;
    }

    /** A group-buy coupon: what it paid is shared over the items, so a refund takes their share. */
    public static boolean isProportionalPay(Integer code) {
        SdkCustomerPayMethod payMethod = find(code);
        return payMethod != null && payMethod.isCouponPay();
    }

    /** An online channel, which refunds no less than its smallest amount (0.01). */
    public static boolean isMinimumAmountPay(Integer code) {
        SdkCustomerPayMethod payMethod = find(code);
        return payMethod != null && payMethod.isOnlinePay();
    }
}
