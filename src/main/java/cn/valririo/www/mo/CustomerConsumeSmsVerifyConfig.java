package cn.valririo.www.mo;

/** Config: when a customer's consumption asks for an SMS code (parsed from JSON). */
public class CustomerConsumeSmsVerifyConfig {
}
