package cn.valririo.www.mo;

import java.io.Serializable;

/** When a customer's consumption asks for an SMS code. */
public class CustomerConsumeSmsVerifyConfig implements Serializable {
}
