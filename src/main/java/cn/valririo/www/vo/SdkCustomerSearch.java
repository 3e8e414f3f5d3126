/*
 * Holds the customers returned for a search together with the total count, both read-only here.
 */
package cn.valririo.www.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A page of customers that a search found. */
public class SdkCustomerSearch {
    /**
     * Gson fills this from the JSON key sdkCustomers or, when that is absent, from result, and
     * writes it back as sdkCustomers.
     */
    @SerializedName(value = "sdkCustomers", alternate = {"result"})
    private List<SdkCustomer> sdkCustomers;
    private int totalCount;

    public List<SdkCustomer> getSdkCustomers() {
        return sdkCustomers;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
