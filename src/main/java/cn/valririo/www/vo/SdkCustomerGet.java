package cn.valririo.www.vo;

import java.util.List;

/** The answer of a customer search: the customers found. */
public class SdkCustomerGet {
    private List<SdkCustomer> result;

    /** The first customer found; null when none was. */
    public SdkCustomer getSdkCustomer() {
        return result == null || result.isEmpty() ? null : result.get(0);
    }
}
