package cn.valririo.www.mo;

/** What a guider's commission is earned by: CUSTOMER_RECHARGE for a customer's recharge. */
public enum CommissionRuleSourceType {
    CUSTOMER_RECHARGE
}
