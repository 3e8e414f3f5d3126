package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * One discount detail of an order, as the server sends it.
 */
public class SdkDiscountDetail implements Serializable {
}
