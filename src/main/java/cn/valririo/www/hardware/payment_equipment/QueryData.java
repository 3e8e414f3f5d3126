package cn.valririo.www.hardware.payment_equipment;

/** What the payment device gets to query a payment. */
public class QueryData extends ReverseData {
}
