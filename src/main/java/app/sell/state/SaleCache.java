package app.sell.state;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.PayListener;
import app.data.SessionState;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.List;

/**
 * The checkout screen's online payment of the current sale: the scanned pay code, the local and
 * external order numbers the pay service gave, the discount and vouchers it reported, and the
 * ticket payment a pay screen returned.
 */
public class SaleCache {
    private String payCode;
    private String localOrderNo;
    private String externalOrderNo;
    private SdkTicketPayment sdkTicketPayment;
    private SdkOnlinePayResult onlinePayResult;
    private String onlinePayInfo;
    private SdkOnlinePayCancelResult cancelResult;
    private SdkDiscountDetail discountDetail;
    private List<Object> voucherInfos;
    private BigDecimal inputAmount;
    private PayListener payCallback;

    /** A new sale: nothing scanned or paid online yet. */
    public void reset() {
        payCode = null;
        localOrderNo = null;
        externalOrderNo = null;
        sdkTicketPayment = null;
        inputAmount = null;
        payCallback = null;
        refresh();
    }

    /** The amounts changed: an amount typed for the earlier total no longer holds. */
    public void recalculate() {
        inputAmount = null;
    }

    /** Drops what the last online attempt reported. */
    public void refresh() {
        onlinePayResult = null;
        onlinePayInfo = null;
        cancelResult = null;
        discountDetail = null;
        voucherInfos = null;
    }

    /** Face pay pays with the face code in place of a scanned code. */
    public void updateFaceCode(String faceCode) {
        payCode = faceCode;
    }

    /** The order info a payment terminal takes: the pay method, the order numbers and the amount. */
    public String buildOrderInfo(SdkCustomerPayMethod payMethod) {
        JSONObject info = new JSONObject();
        try {
            info.put("payMethodCode", payMethod.getCode());
            info.put("payMethod", payMethod.getName());
            info.put("localOrderNo", localOrderNo);
            info.put("externalOrderNo", externalOrderNo);
            if (inputAmount != null) {
                info.put("amount", inputAmount.toPlainString());
            }
        } catch (JSONException e) {
            return null;
        }
        return info.toString();
    }

    /** The trade number the pay screen's request carries (PaymentPayRequest): the customer's scanned pay code. */
    public String getTradeNo() {
        return payCode;
    }

    public Long getTicketUid() {
        return SessionState.sellingManager.ticketUid;
    }

    public Integer getPayMethodCode() {
        return sdkTicketPayment == null ? null : sdkTicketPayment.getPayMethodCode();
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public SdkTicketPayment getSdkTicketPayment() {
        return sdkTicketPayment;
    }

    public void setSdkTicketPayment(SdkTicketPayment sdkTicketPayment) {
        this.sdkTicketPayment = sdkTicketPayment;
    }

    public void setOnlinePayResult(SdkOnlinePayResult onlinePayResult) {
        this.onlinePayResult = onlinePayResult;
    }

    public void setOnlinePayInfo(String onlinePayInfo) {
        this.onlinePayInfo = onlinePayInfo;
    }

    public SdkOnlinePayCancelResult getCancelResult() {
        return cancelResult;
    }

    public void setCancelResult(SdkOnlinePayCancelResult cancelResult) {
        this.cancelResult = cancelResult;
    }

    public SdkDiscountDetail getDiscountDetail() {
        return discountDetail;
    }

    public void setDiscountDetail(SdkDiscountDetail discountDetail) {
        this.discountDetail = discountDetail;
    }

    public List<Object> getVoucherInfos() {
        return voucherInfos;
    }

    public void setVoucherInfos(List<Object> voucherInfos) {
        this.voucherInfos = voucherInfos;
    }

    public void setInputAmount(BigDecimal inputAmount) {
        this.inputAmount = inputAmount;
    }

    public void setPayCallback(PayListener payCallback) {
        this.payCallback = payCallback;
    }
}
