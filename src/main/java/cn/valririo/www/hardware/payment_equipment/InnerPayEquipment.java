package cn.valririo.www.hardware.payment_equipment;

import cn.valririo.www.mo.SdkThirdPartyPayment;

/** A payment device built into the terminal: it takes the sale's payment and hears of its refunds. */
public interface InnerPayEquipment {

    /** The device's answer: the payment it took, null when none. */
    interface PayResultListener {
        void onResult(SdkThirdPartyPayment payment);
    }

    void offerPayOrderInfo(PayData payData, PayResultListener listener);

    void offerRefundOrderInfo(RefundData refundData, PayResultListener listener);
}
