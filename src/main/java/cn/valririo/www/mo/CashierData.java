/*
 * Collects one cashier shift's figures: counts and amounts of sales, returns and deleted tickets,
 * tax, service, surcharge, take-out orders, recharges and prepayments, plus payment summaries per
 * pay method. openHandover starts or resumes a shift and puts its data in
 * SessionState.cashierData. The save and charge methods add to the running totals, and the static
 * saveCashierData writes the session's copy back to its handover row through HandoverTable. Sums
 * go through add, which skips null values, and payment lists are summed by pay-method code so each
 * method appears once per list.
 */
package cn.valririo.www.mo;

import app.db.HandoverTable;
import app.data.SessionState;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.PayMethodUtil;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import java.io.Serializable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * deepCopy relies on this class being Serializable. Every field type must be serializable too, or
 * deepCopy throws an IllegalStateException wrapping the IOException.
 */
public class CashierData implements Serializable {

    public CashierData() {
    }

    /**
     * The constructor that sets the cashier. openHandover uses it when a fresh shift starts.
     */
    public CashierData(SdkCashier loginCashier) {
        this.loginCashier = loginCashier;
    }

    /**
     * Totals start at BigDecimal.ZERO and lists start empty, so a new shift can be summed at once.
     * add also treats a null total as nothing counted yet.
     */
    private BigDecimal backAmount = BigDecimal.ZERO;
    /**
     * Counts returned tickets. oddNum counts sales and delOddNum counts deleted tickets, and each
     * rises by one per matching saveReceiptData call.
     */
    private int backOddNum;
    private boolean blindHandover;
    private List<CashierTicketPayment> buyCouponPayments = new ArrayList<>();
    private List<CashierTicketPayment> buyGiftPackagePayments = new ArrayList<>();
    /**
     * In this class only refundPpassProduct changes this total, and it only lowers it.
     */
    private BigDecimal buyPassProductCashAmount = BigDecimal.ZERO;
    private List<CashierTicketPayment> buyPassProductPayments = new ArrayList<>();
    /**
     * Ticket payments summed per pay method by saveReceiptData, which recreates the list if a
     * setter left it null.
     */
    private List<CashierTicketPayment> cashierTicketPayments = new ArrayList<>();
    private BigDecimal chargeAlipayAmount = BigDecimal.ZERO;
    /**
     * chargeAmount covers recharges by every pay method, and chargeCashAmount only the cash ones.
     */
    private BigDecimal chargeAmount = BigDecimal.ZERO;
    private BigDecimal chargeCashAmount = BigDecimal.ZERO;
    private BigDecimal chargeUnionAmount = BigDecimal.ZERO;
    private BigDecimal chargeWxPayAmount = BigDecimal.ZERO;
    private BigDecimal creditAmount = BigDecimal.ZERO;
    private BigDecimal customerReturnAmount = BigDecimal.ZERO;
    private List<CashierTicketPayment> customerUpgradePayments = new ArrayList<>();
    private int delOddNum;
    private BigDecimal delSaleAmount = BigDecimal.ZERO;
    private BigDecimal giftAmount = BigDecimal.ZERO;
    private String handoverNumber;
    private BigDecimal incomeExpenseAmount = BigDecimal.ZERO;
    private SdkCashier loginCashier;
    private String loginDatetime;
    private String logoutDatetime;
    private int netOddNum;
    private int oddNum;
    private BigDecimal onlinePayAmount = BigDecimal.ZERO;
    private List<CashierTicketPayment> prepaidCardPayments = new ArrayList<>();
    private List<CashierTicketPayment> prepayPayments = new ArrayList<>();
    /**
     * Net prepayments of the shift, raised or lowered by savePrepayPayments.
     */
    private BigDecimal prepayTotalAmount = BigDecimal.ZERO;
    private List<PromotionSummary> promotionSummaries = new ArrayList<>();
    private PromotionPassProductData promotionPassProductData;
    private BigDecimal realCash = BigDecimal.ZERO;
    private BigDecimal receivableAmount = BigDecimal.ZERO;
    private List<CashierTicketPayment> rechargePayments = new ArrayList<>();
    private BigDecimal revolvingAmount = BigDecimal.ZERO;
    private BigDecimal saleAmount = BigDecimal.ZERO;
    private BigDecimal serviceAmount = BigDecimal.ZERO;
    private BigDecimal surchargeAmount = BigDecimal.ZERO;
    private BigDecimal takeOutOrderAmount = BigDecimal.ZERO;
    private BigDecimal taxAmount = BigDecimal.ZERO;
    private BigDecimal thirdPartyPaymentAmount = BigDecimal.ZERO;

    /** The products' takings of the shift: its sales less its returns. */
    public BigDecimal getActualAmount() {
        // For example, sales of 100 and returns of 30 give 70. A null return total leaves the
        // sales unchanged, and null sales give the negated returns.
        return add(saleAmount, backAmount == null ? null : backAmount.negate());
    }

    public BigDecimal getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(BigDecimal backAmount) {
        this.backAmount = backAmount;
    }

    public int getBackOddNum() {
        return backOddNum;
    }

    public void setBackOddNum(int backOddNum) {
        this.backOddNum = backOddNum;
    }

    public boolean isBlindHandover() {
        return blindHandover;
    }

    public void setBlindHandover(boolean blindHandover) {
        this.blindHandover = blindHandover;
    }

    public List<CashierTicketPayment> getBuyCouponPayments() {
        return buyCouponPayments;
    }

    public void setBuyCouponPayments(List<CashierTicketPayment> buyCouponPayments) {
        this.buyCouponPayments = buyCouponPayments;
    }

    public List<CashierTicketPayment> getBuyGiftPackagePayments() {
        return buyGiftPackagePayments;
    }

    public void setBuyGiftPackagePayments(List<CashierTicketPayment> buyGiftPackagePayments) {
        this.buyGiftPackagePayments = buyGiftPackagePayments;
    }

    public BigDecimal getBuyPassProductCashAmount() {
        return buyPassProductCashAmount;
    }

    public void setBuyPassProductCashAmount(BigDecimal buyPassProductCashAmount) {
        this.buyPassProductCashAmount = buyPassProductCashAmount;
    }

    public List<CashierTicketPayment> getBuyPassProductPayments() {
        return buyPassProductPayments;
    }

    public void setBuyPassProductPayments(List<CashierTicketPayment> buyPassProductPayments) {
        this.buyPassProductPayments = buyPassProductPayments;
    }

    public List<CashierTicketPayment> getCashierTicketPayments() {
        return cashierTicketPayments;
    }

    public void setCashierTicketPayments(List<CashierTicketPayment> cashierTicketPayments) {
        this.cashierTicketPayments = cashierTicketPayments;
    }

    public BigDecimal getChargeAlipayAmount() {
        return chargeAlipayAmount;
    }

    public void setChargeAlipayAmount(BigDecimal chargeAlipayAmount) {
        this.chargeAlipayAmount = chargeAlipayAmount;
    }

    public BigDecimal getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(BigDecimal chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public BigDecimal getChargeCashAmount() {
        return chargeCashAmount;
    }

    public void setChargeCashAmount(BigDecimal chargeCashAmount) {
        this.chargeCashAmount = chargeCashAmount;
    }

    public BigDecimal getChargeUnionAmount() {
        return chargeUnionAmount;
    }

    public void setChargeUnionAmount(BigDecimal chargeUnionAmount) {
        this.chargeUnionAmount = chargeUnionAmount;
    }

    public BigDecimal getChargeWxPayAmount() {
        return chargeWxPayAmount;
    }

    public void setChargeWxPayAmount(BigDecimal chargeWxPayAmount) {
        this.chargeWxPayAmount = chargeWxPayAmount;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public BigDecimal getCustomerReturnAmount() {
        return customerReturnAmount;
    }

    public void setCustomerReturnAmount(BigDecimal customerReturnAmount) {
        this.customerReturnAmount = customerReturnAmount;
    }

    public List<CashierTicketPayment> getCustomerUpgradePayments() {
        return customerUpgradePayments;
    }

    public void setCustomerUpgradePayments(List<CashierTicketPayment> customerUpgradePayments) {
        this.customerUpgradePayments = customerUpgradePayments;
    }

    public int getDelOddNum() {
        return delOddNum;
    }

    public void setDelOddNum(int delOddNum) {
        this.delOddNum = delOddNum;
    }

    public BigDecimal getDelSaleAmount() {
        return delSaleAmount;
    }

    public void setDelSaleAmount(BigDecimal delSaleAmount) {
        this.delSaleAmount = delSaleAmount;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public String getHandoverNumber() {
        return handoverNumber;
    }

    public void setHandoverNumber(String handoverNumber) {
        this.handoverNumber = handoverNumber;
    }

    public BigDecimal getIncomeExpenseAmount() {
        return incomeExpenseAmount;
    }

    public void setIncomeExpenseAmount(BigDecimal incomeExpenseAmount) {
        this.incomeExpenseAmount = incomeExpenseAmount;
    }

    /** The store the data belongs to: the signed-in account's user id (0 before sign-in). */
    public int getUserId() {
        // Reads the session's current shop rather than a field, so a stored or copied instance
        // reports whichever shop is signed in when called. The long uid is cast to int.
        return (int) app.data.SessionState.currentShopUid();
    }

    /** Adds a cash income (an expense is negative) to the shift's total and saves the cashier data. */
    public void saveIncomeExpenseAmount(BigDecimal amount) {
        // Saves at once so the change survives a restart. For example, adding 50 and then -20
        // leaves 30.
        incomeExpenseAmount = incomeExpenseAmount.add(amount);
        saveCashierData();
    }

    public SdkCashier getLoginCashier() {
        return loginCashier;
    }

    public void setLoginCashier(SdkCashier loginCashier) {
        this.loginCashier = loginCashier;
    }

    public String getLoginDatetime() {
        return loginDatetime;
    }

    public void setLoginDatetime(String loginDatetime) {
        this.loginDatetime = loginDatetime;
    }

    public String getLogoutDatetime() {
        return logoutDatetime;
    }

    public void setLogoutDatetime(String logoutDatetime) {
        this.logoutDatetime = logoutDatetime;
    }

    public int getNetOddNum() {
        return netOddNum;
    }

    public void setNetOddNum(int netOddNum) {
        this.netOddNum = netOddNum;
    }

    public int getOddNum() {
        return oddNum;
    }

    public void setOddNum(int oddNum) {
        this.oddNum = oddNum;
    }

    public BigDecimal getOnlinePayAmount() {
        return onlinePayAmount;
    }

    public void setOnlinePayAmount(BigDecimal onlinePayAmount) {
        this.onlinePayAmount = onlinePayAmount;
    }

    public List<CashierTicketPayment> getPrepaidCardPayments() {
        return prepaidCardPayments;
    }

    public void setPrepaidCardPayments(List<CashierTicketPayment> prepaidCardPayments) {
        this.prepaidCardPayments = prepaidCardPayments;
    }

    public List<CashierTicketPayment> getPrepayPayments() {
        return prepayPayments;
    }

    public void setPrepayPayments(List<CashierTicketPayment> prepayPayments) {
        this.prepayPayments = prepayPayments;
    }

    public BigDecimal getPrepayTotalAmount() {
        return prepayTotalAmount;
    }

    public void setPrepayTotalAmount(BigDecimal prepayTotalAmount) {
        this.prepayTotalAmount = prepayTotalAmount;
    }

    public List<PromotionSummary> getPromotionSummaries() {
        return promotionSummaries;
    }

    public void setPromotionSummaries(List<PromotionSummary> promotionSummaries) {
        this.promotionSummaries = promotionSummaries;
    }

    public PromotionPassProductData getPromotionPassProductData() {
        return promotionPassProductData;
    }

    public void setPromotionPassProductData(PromotionPassProductData promotionPassProductData) {
        this.promotionPassProductData = promotionPassProductData;
    }

    public BigDecimal getRealCash() {
        return realCash;
    }

    public void setRealCash(BigDecimal realCash) {
        this.realCash = realCash;
    }

    public BigDecimal getReceivableAmount() {
        return receivableAmount;
    }

    public void setReceivableAmount(BigDecimal receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public List<CashierTicketPayment> getRechargePayments() {
        return rechargePayments;
    }

    public void setRechargePayments(List<CashierTicketPayment> rechargePayments) {
        this.rechargePayments = rechargePayments;
    }

    public BigDecimal getRevolvingAmount() {
        return revolvingAmount;
    }

    public void setRevolvingAmount(BigDecimal revolvingAmount) {
        this.revolvingAmount = revolvingAmount;
    }

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(BigDecimal saleAmount) {
        this.saleAmount = saleAmount;
    }

    public BigDecimal getServiceAmount() {
        return serviceAmount;
    }

    public void setServiceAmount(BigDecimal serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public BigDecimal getTakeOutOrderAmount() {
        return takeOutOrderAmount;
    }

    public void setTakeOutOrderAmount(BigDecimal takeOutOrderAmount) {
        this.takeOutOrderAmount = takeOutOrderAmount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getThirdPartyPaymentAmount() {
        return thirdPartyPaymentAmount;
    }

    public void setThirdPartyPaymentAmount(BigDecimal thirdPartyPaymentAmount) {
        this.thirdPartyPaymentAmount = thirdPartyPaymentAmount;
    }

    /** A copy that shares nothing with this one (serialized and read back). */
    public CashierData deepCopy() {
        try {
            // Writes the whole object graph to bytes and reads it back, so lists and nested
            // objects come back as new instances. Any failure is rethrown unchecked.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            // Closing flushes the object stream's buffer. Without it, the end of the data could be
            // missing from the byte array that is read back.
            out.close();
            return (CashierData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps the shift's figures of the signed-in cashier in its open handover, which the next
     * cashier sign-in (openHandover) reads back, so a restart does not lose them.
     */
    public static void saveCashierData() {
        // Does nothing until openHandover has set both the session's data and its handover.
        if (SessionState.cashierData != null && SessionState.handover != null) {
            // Being static, this saves the session's data to the session's handover, not to the
            // instance it might be called through.
            HandoverTable.getInstance().updateCashierData(SessionState.handover.getId(), SessionState.cashierData);
        }
    }

    /**
     * Starts the cashier's session: the cashier's open handover goes on, else a new one starts now and
     * keeps the session's data (status 1: the server accepted the cashier, 0: let in offline). The
     * session holds the rights of the cashier.
     */
    public static void openHandover(SdkCashier cashier, boolean success) {
        // Rights are replaced, not merged, so the previous cashier's rights never carry over. A
        // cashier with no auth list ends up with none.
        SessionState.cashierAuthUids.clear();
        if (cashier.getSdkCashierAuths() != null) {
            SessionState.cashierAuthUids.addAll(cashier.getSdkCashierAuths());
        }
        // Only the cashier's latest handover is looked at, so an older open one behind a closed
        // latest one is not resumed.
        SdkHandover sdkHandover = HandoverTable.getInstance().getLatestByCashierUid(cashier.getUid());
        boolean undealedHandover = false;
        if (sdkHandover != null) {
            // A handover without an end time is still open and is reused
            undealedHandover = StringUtil.isNullOrEmpty(sdkHandover.getEndDatetime());
        }
        if (undealedHandover) {
            // Resuming keeps the stored totals and login time, and only the cashier object is
            // replaced with the one signing in now. The handover's status is left as it was.
            SessionState.cashierData = sdkHandover.getCashierData();
            SessionState.cashierData.setLoginCashier(cashier);
            SessionState.handover = sdkHandover;
        } else {
            SessionState.cashierData = new CashierData(cashier);
            // One timestamp serves as both the data's login time and the new handover's start
            // time, so the two agree.
            String intentTime = DateUtil2.getDateTimeStr();
            SessionState.cashierData.setLoginDatetime(intentTime);
            long handoverId = HandoverTable.getInstance().insertHandover(0, intentTime, cashier);
            // A result below 0 means no row was made. The session then keeps whatever handover it
            // held before, and nothing is saved.
            if (handoverId > -1) {
                // Reads the new row back so the session holds it as stored, including the id that
                // later saves use.
                SessionState.handover = HandoverTable.getInstance().queryHandovers("id=?", new String[]{handoverId + ""}).get(0);
                // Stores the fresh data at once and records whether the server accepted the
                // cashier: true gives 1, false gives 0.
                CashierData.saveCashierData(handoverId, success ? 1 : 0);
            }
        }
    }

    /** Writes the session's totals into handover row id and marks it 1 (sent to the server) or 0 (offline). */
    public static void saveCashierData(long handoverId, int status) {
        // Replaces the row's stored totals with the session's current data, then sets its status.
        // Both writes use the given id, not the session's handover.
        HandoverTable.getInstance().updateCashierData(handoverId, SessionState.cashierData);
        HandoverTable.getInstance().updateStatus(handoverId, status);
    }

    /**
     * Adds one ticket to the shift: its count and amount as a sale, a return or a deleted
     * ticket, its tax, service and surcharge, a web order's amount, and each payment under its
     * pay method (a return's taken off).
     */
    public synchronized void saveReceiptData(boolean deleted, boolean isReverse, BigDecimal amount, List<SdkTicketPayment> payments,
                                             String webOrderNo, BigDecimal taxFee, BigDecimal serviceFee,
                                             List<PromotionPassProductData> passProductData, long ticketUid, String orderSource,
                                             BigDecimal surchargeAmount) {
        // A deleted ticket is only counted and summed into delSaleAmount. Its tax, fees and
        // payments are not added, and the sales totals stay unchanged.
        if (deleted) {
            delOddNum++;
            delSaleAmount = add(delSaleAmount, amount);
            return;
        }
        // A return adds its amount, as passed, to backAmount instead of saleAmount.
        // getActualAmount later takes backAmount off the sales.
        if (isReverse) {
            backOddNum++;
            backAmount = add(backAmount, amount);
        } else {
            oddNum++;
            saleAmount = add(saleAmount, amount);
        }
        // For returns, tax, service fees and surcharges are negated so these totals stay net. For
        // example, a tax of 5 on a sale and 5 on its return leaves 0. A null fee changes nothing.
        taxAmount = add(taxAmount, isReverse && taxFee != null ? taxFee.negate() : taxFee);
        serviceAmount = add(serviceAmount, isReverse && serviceFee != null ? serviceFee.negate() : serviceFee);
        // The this. prefix is needed because the surchargeAmount parameter shadows the field.
        this.surchargeAmount = add(this.surchargeAmount, isReverse && surchargeAmount != null ? surchargeAmount.negate() : surchargeAmount);
        // Only tickets with a non-empty web order number count toward takeOutOrderAmount, and they
        // are signed the same way as the fees.
        if (webOrderNo != null && !webOrderNo.isEmpty()) {
            takeOutOrderAmount = add(takeOutOrderAmount, isReverse && amount != null ? amount.negate() : amount);
        }
        // Without payments, the counts and amounts above are still recorded, and only the
        // per-method summary is skipped.
        if (payments == null) {
            return;
        }
        if (cashierTicketPayments == null) {
            cashierTicketPayments = new ArrayList<>();
        }
        addPayments(cashierTicketPayments, payments, isReverse);
    }

    /**
     * Adds an appointment's prepayments to the shift, per pay method; isReverse takes them off
     * (a prepayment given back).
     */
    public synchronized void savePrepayPayments(List<SdkTicketPayment> payments, BigDecimal amount, boolean isReverse) {
        // amount must not be null when isReverse is true, because it is negated. A null amount on
        // a forward call leaves the total unchanged.
        prepayTotalAmount = add(prepayTotalAmount, isReverse ? amount.negate() : amount);
        if (prepayPayments == null) {
            prepayPayments = new ArrayList<>();
        }
        // Prepayments are summed per pay method in a list kept apart from ticket payments, so the
        // two never mix in one summary.
        addPayments(prepayPayments, payments, isReverse);
    }

    /** A customer's recharge: the charged amount by its pay method (cash also in the cash total) and the gift given. */
    public void chargeCustomerMoney(BigDecimal chargeMoney, BigDecimal giftMoney, SdkCustomerPayMethod payMethod) {
        chargeAmount = add(chargeAmount, chargeMoney);
        giftAmount = add(giftAmount, giftMoney);
        // Only pay-method code 1 feeds chargeCashAmount. Every method, code 1 included, also goes
        // into rechargePayments.
        if (payMethod.getCode() == 1) {
            chargeCashAmount = add(chargeCashAmount, chargeMoney);
        }
        // rechargePayments must not be null here, because unlike saveReceiptData this method does
        // not recreate it.
        addPayment(rechargePayments, chargeMoney, payMethod);
    }

    /** A customer's paid upgrade: the amount by its pay method. */
    public void updateCustomer(BigDecimal amount, SdkCustomerPayMethod payMethod) {
        // customerUpgradePayments must not be null, because addPayments iterates over and adds to
        // it directly.
        addPayment(customerUpgradePayments, amount, payMethod);
    }

    /**
     * Wraps one amount as a single-item payment so it joins the same per-method summing as ticket
     * payments. It always adds with the sign as given.
     */
    private static void addPayment(List<CashierTicketPayment> summaries, BigDecimal amount, SdkCustomerPayMethod payMethod) {
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethodCode(payMethod.getCode());
        payment.setPayMethod(payMethod.getName());
        payment.setAmount(amount);
        List<SdkTicketPayment> payments = new ArrayList<>(1);
        payments.add(payment);
        addPayments(summaries, payments, false);
    }

    /** A pass product refunded: the amount goes back out of the cash taken for pass products (the refund is paid in cash). */
    public void refundPpassProduct(BigDecimal refundAmount, String payMethod) {
        // For example, a refund of 20 lowers the total by 20. refundAmount must not be null,
        // because it is negated.
        buyPassProductCashAmount = add(buyPassProductCashAmount, refundAmount.negate());
    }

    // Sums each payment into the entry of its pay method, adding the entry when there is none.
    private static void addPayments(List<CashierTicketPayment> summaries, List<SdkTicketPayment> payments, boolean isReverse) {
        for (SdkTicketPayment payment : payments) {
            // A missing code is taken as 0, so all payments without a code share one summary.
            int code = payment.getPayMethodCode() == null ? 0 : payment.getPayMethodCode();
            CashierTicketPayment summary = null;
            // A linear search by code. A summary whose pay method is null never matches, so a new
            // entry is added alongside it.
            for (CashierTicketPayment existing : summaries) {
                if (existing.getSdkCustomerPayMethod() != null && existing.getSdkCustomerPayMethod().getCode() == code) {
                    summary = existing;
                    break;
                }
            }
            if (summary == null) {
                summary = new CashierTicketPayment();
                // Prefers the known pay method for the code. Otherwise it builds one from the code
                // and the payment's own name, so an unknown method still gets its own line.
                SdkCustomerPayMethod method = PayMethodUtil.findPayMethod(code);
                if (method == null) {
                    method = new SdkCustomerPayMethod();
                    method.setCode(code);
                    method.setName(payment.getPayMethod());
                }
                summary.setSdkCustomerPayMethod(method);
                summary.setAmount(BigDecimal.ZERO);
                summaries.add(summary);
            }
            BigDecimal amount = payment.getAmount();
            // For example, a summary at 50 with a reversed payment of 20 goes to 30. The count
            // still rises by one for a reversal, so it counts payments, not net sales.
            summary.setAmount(add(summary.getAmount(), isReverse && amount != null ? amount.negate() : amount));
            summary.setCount(summary.getCount() + 1);
        }
    }

    /**
     * Null-tolerant addition: a null value leaves the sum unchanged, and a null sum takes the
     * value. For example, add(null, 5) is 5 and add(3, null) is 3.
     */
    private static BigDecimal add(BigDecimal sum, BigDecimal value) {
        if (value == null) {
            return sum;
        }
        return sum == null ? value : sum.add(value);
    }
}
