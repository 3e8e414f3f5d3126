package cn.valririo.www.hardware.payment_equipment;

/** What the payment device gets to reprint a payment's receipt. */
public class ReprintData extends ReverseData {
}
