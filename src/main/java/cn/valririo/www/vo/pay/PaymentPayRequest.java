/*
 * Packs one online payment for the pay screen. Six final values are fixed in the constructor. Bill
 * info and the new-online-pay switch stay null and false until their setters run after
 * construction.
 */
package cn.valririo.www.vo.pay;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.OnlinePayBillInfo;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/** An online payment the checkout hands to the pay screen: the customer's pay code, method, ticket and amount. */
public class PaymentPayRequest implements Serializable {
    private final String tradeNo;
    private final SdkCustomerPayMethod payMethod;
    private final long ticketUid;
    /**
     * Amount stays a BigDecimal to keep exact decimal money values, and the class never compares
     * it with the productItems it travels with.
     */
    private final BigDecimal amount;
    /**
     * The item list reference is stored as passed and returned as is, so the caller and this
     * request share one list.
     */
    private final List<AliPayProductItem> productItems;
    private final String jobNumber;
    /**
     * The only two mutable fields; code that builds a request must call setBillInfo and
     * setNewOnlinePay itself when it needs them, since the constructor leaves them unset.
     */
    private OnlinePayBillInfo billInfo;
    private boolean newOnlinePay;

    public PaymentPayRequest(String tradeNo, SdkCustomerPayMethod payMethod, long ticketUid, BigDecimal amount,
                             List<AliPayProductItem> productItems, String jobNumber) {
        this.tradeNo = tradeNo;
        this.payMethod = payMethod;
        this.ticketUid = ticketUid;
        this.amount = amount;
        this.productItems = productItems;
        this.jobNumber = jobNumber;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public List<AliPayProductItem> getProductItems() {
        return productItems;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public OnlinePayBillInfo getBillInfo() {
        return billInfo;
    }

    public void setBillInfo(OnlinePayBillInfo billInfo) {
        this.billInfo = billInfo;
    }

    public boolean isNewOnlinePay() {
        return newOnlinePay;
    }

    public void setNewOnlinePay(boolean newOnlinePay) {
        this.newOnlinePay = newOnlinePay;
    }
}
