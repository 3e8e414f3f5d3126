package cn.valririo.www.hardware.payment_equipment;

/** What the payment device gets to refund a payment. */
public class RefundData extends ReverseData {
}
