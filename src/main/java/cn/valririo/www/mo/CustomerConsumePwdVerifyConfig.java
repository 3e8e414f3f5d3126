package cn.valririo.www.mo;

import java.io.Serializable;

/** When a customer's consumption asks for the customer's password. */
public class CustomerConsumePwdVerifyConfig implements Serializable {
}
