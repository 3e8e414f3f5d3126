package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomer;

/** The customer of a ticket, kept under the ticket's sn. */
public class TicketCustomer {
    private SdkCustomer sdkCustomer;
    private String sn;

    public TicketCustomer(SdkCustomer sdkCustomer, String sn) {
        this.sdkCustomer = sdkCustomer;
        this.sn = sn;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public String getSn() {
        return sn;
    }
}
