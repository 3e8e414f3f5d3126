package cn.valririo.www.vo;

import java.util.List;

/** A page of a pass product's usage records, as pos/v1/passProduct/queryCardUsagePage answers. */
public class QueryCustomerPassUsageResult {
    private List<CustomerPassProductUsage> result;

    public List<CustomerPassProductUsage> getResult() {
        return result;
    }
}
