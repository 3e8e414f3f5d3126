package cn.valririo.www.util;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;

/** The name a ticket's payment is shown under. */
public class PayMethodNameUtil {
    /** The store's display name of the payment's pay method, else the name saved on the payment. */
    public static String getPaymentName(SdkTicketPayment payment) {
        SdkCustomerPayMethod method = PayMethodUtil.findPayMethod(payment.getPayMethodCode());
        if (method != null && !android.text.TextUtils.isEmpty(method.getDisplayName())) {
            return method.getDisplayName();
        }
        return payment.getName() != null ? payment.getName() : payment.getPayMethod();
    }
}
