package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The result of an online payment.
 */
public class SdkOnlinePayResult implements Serializable {
}
