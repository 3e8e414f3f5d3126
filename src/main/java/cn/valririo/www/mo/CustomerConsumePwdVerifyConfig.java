package cn.valririo.www.mo;

/** Config 1238: when a customer's consumption asks for a password (parsed from JSON). */
public class CustomerConsumePwdVerifyConfig {
}
