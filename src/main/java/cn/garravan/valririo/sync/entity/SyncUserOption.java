/*
 * Holds a user's option set as one mutable bean: point exchange amounts, balance rounding and wipe
 * settings, printer template texts for several paper widths, fee rates and assorted int switches.
 * Each field has a plain accessor pair with no checks, and clone gives a field-for-field copy.
 * Every field is a primitive, a String or a BigDecimal. Primitives are copied by value and the
 * other two types are immutable, so a clone and its source can be changed independently.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * Implementing Cloneable is what lets Object.clone succeed; without it clone would throw and reach
 * the AssertionError below.
 */
public class SyncUserOption implements Cloneable {
    /**
     * amountExchangePoint and pointExchangeAmount are separate BigDecimal values with no relation
     * kept between them; both are null until set, so callers doing arithmetic must handle null.
     */
    private BigDecimal amountExchangePoint;
    /**
     * balanceKeepWindow is an int with no range check; negative values are kept as given.
     */
    private int balanceKeepWindow;
    private int balanceRoundingFen;
    /**
     * The three balanceRounding ints and the two balanceWipeZero ints are independent; nothing
     * here stops more than one being non-zero at once.
     */
    private int balanceRoundingJiao;
    private int balanceRoundingYuan;
    private int balanceWipeZeroFen;
    private int balanceWipeZeroJiao;
    private int barcodeProductPoint;
    private int customerPaidSendSms;
    private int customerPayAuth;
    private String labelMessage;
    private BigDecimal pointExchangeAmount;
    /**
     * populateFromStore is a byte, so only -128 to 127 fit; a wider int passed through a cast
     * wraps, e.g. (byte) 200 gives -56.
     */
    private byte populateFromStore;
    /**
     * selectedTicketPrinterTemplate is an int defaulting to 0 and is not tied to which of the
     * ticket template strings are filled.
     */
    private int selectedTicketPrinterTemplate;
    private int shareCustomer;
    private int stockBelowZero;
    /**
     * Templates are separate strings per width suffix: none, 80 and 110 for tickets, none and 80
     * for kitchen and chit. None of them is derived from another.
     */
    private String ticketPrinterTemplate;
    private String ticketPrinterTemplate80;
    private String ticketReceiptMessage;
    /**
     * userId is an int here while SyncUser.userId is a long, so copying one across needs a
     * narrowing cast that wraps ids above 2147483647.
     */
    private int userId;
    private int webOrderRewarning;
    /**
     * weeklySalesTarget stays null until set, unlike the int fields, which start at 0.
     */
    private BigDecimal weeklySalesTarget;
    private int customerRechargeToHeadquarter;
    /**
     * Rates are BigDecimal, which keeps scale: 0.10 and 0.1 are equal by compareTo but not by
     * equals.
     */
    private BigDecimal taxFeeRate;
    private BigDecimal serviceFeeRate;
    private String kitchenPrinterTemplate;
    private String kitchenPrinterTemplate80;
    private String chitPrinterTemplate;
    private String chitPrinterTemplate80;
    private String ticketPrinterTemplate110;
    /**
     * balanceWipeLimitPayMethods is free text and balanceWipeMode an int; any list format inside
     * the text is left to the reader.
     */
    private String balanceWipeLimitPayMethods;
    private int balanceWipeMode;

    public BigDecimal getAmountExchangePoint() {
        return amountExchangePoint;
    }

    public void setAmountExchangePoint(BigDecimal amountExchangePoint) {
        this.amountExchangePoint = amountExchangePoint;
    }

    public int getBalanceKeepWindow() {
        return balanceKeepWindow;
    }

    public void setBalanceKeepWindow(int balanceKeepWindow) {
        this.balanceKeepWindow = balanceKeepWindow;
    }

    public int getBalanceRoundingFen() {
        return balanceRoundingFen;
    }

    public void setBalanceRoundingFen(int balanceRoundingFen) {
        this.balanceRoundingFen = balanceRoundingFen;
    }

    public int getBalanceRoundingJiao() {
        return balanceRoundingJiao;
    }

    public void setBalanceRoundingJiao(int balanceRoundingJiao) {
        this.balanceRoundingJiao = balanceRoundingJiao;
    }

    public int getBalanceRoundingYuan() {
        return balanceRoundingYuan;
    }

    public void setBalanceRoundingYuan(int balanceRoundingYuan) {
        this.balanceRoundingYuan = balanceRoundingYuan;
    }

    public int getBalanceWipeZeroFen() {
        return balanceWipeZeroFen;
    }

    public void setBalanceWipeZeroFen(int balanceWipeZeroFen) {
        this.balanceWipeZeroFen = balanceWipeZeroFen;
    }

    public int getBalanceWipeZeroJiao() {
        return balanceWipeZeroJiao;
    }

    public void setBalanceWipeZeroJiao(int balanceWipeZeroJiao) {
        this.balanceWipeZeroJiao = balanceWipeZeroJiao;
    }

    public int getBarcodeProductPoint() {
        return barcodeProductPoint;
    }

    public void setBarcodeProductPoint(int barcodeProductPoint) {
        this.barcodeProductPoint = barcodeProductPoint;
    }

    public int getCustomerPaidSendSms() {
        return customerPaidSendSms;
    }

    public void setCustomerPaidSendSms(int customerPaidSendSms) {
        this.customerPaidSendSms = customerPaidSendSms;
    }

    public int getCustomerPayAuth() {
        return customerPayAuth;
    }

    public void setCustomerPayAuth(int customerPayAuth) {
        this.customerPayAuth = customerPayAuth;
    }

    public String getLabelMessage() {
        return labelMessage;
    }

    public void setLabelMessage(String labelMessage) {
        this.labelMessage = labelMessage;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    public byte getPopulateFromStore() {
        return populateFromStore;
    }

    public void setPopulateFromStore(byte populateFromStore) {
        this.populateFromStore = populateFromStore;
    }

    public int getSelectedTicketPrinterTemplate() {
        return selectedTicketPrinterTemplate;
    }

    public void setSelectedTicketPrinterTemplate(int selectedTicketPrinterTemplate) {
        this.selectedTicketPrinterTemplate = selectedTicketPrinterTemplate;
    }

    public int getShareCustomer() {
        return shareCustomer;
    }

    public void setShareCustomer(int shareCustomer) {
        this.shareCustomer = shareCustomer;
    }

    public int getStockBelowZero() {
        return stockBelowZero;
    }

    public void setStockBelowZero(int stockBelowZero) {
        this.stockBelowZero = stockBelowZero;
    }

    public String getTicketPrinterTemplate() {
        return ticketPrinterTemplate;
    }

    public void setTicketPrinterTemplate(String ticketPrinterTemplate) {
        this.ticketPrinterTemplate = ticketPrinterTemplate;
    }

    public String getTicketPrinterTemplate80() {
        return ticketPrinterTemplate80;
    }

    public void setTicketPrinterTemplate80(String ticketPrinterTemplate80) {
        this.ticketPrinterTemplate80 = ticketPrinterTemplate80;
    }

    public String getTicketReceiptMessage() {
        return ticketReceiptMessage;
    }

    public void setTicketReceiptMessage(String ticketReceiptMessage) {
        this.ticketReceiptMessage = ticketReceiptMessage;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getWebOrderRewarning() {
        return webOrderRewarning;
    }

    public void setWebOrderRewarning(int webOrderRewarning) {
        this.webOrderRewarning = webOrderRewarning;
    }

    public BigDecimal getWeeklySalesTarget() {
        return weeklySalesTarget;
    }

    public void setWeeklySalesTarget(BigDecimal weeklySalesTarget) {
        this.weeklySalesTarget = weeklySalesTarget;
    }

    public int getCustomerRechargeToHeadquarter() {
        return customerRechargeToHeadquarter;
    }

    public void setCustomerRechargeToHeadquarter(int customerRechargeToHeadquarter) {
        this.customerRechargeToHeadquarter = customerRechargeToHeadquarter;
    }

    public BigDecimal getTaxFeeRate() {
        return taxFeeRate;
    }

    public void setTaxFeeRate(BigDecimal taxFeeRate) {
        this.taxFeeRate = taxFeeRate;
    }

    public BigDecimal getServiceFeeRate() {
        return serviceFeeRate;
    }

    public void setServiceFeeRate(BigDecimal serviceFeeRate) {
        this.serviceFeeRate = serviceFeeRate;
    }

    public String getKitchenPrinterTemplate() {
        return kitchenPrinterTemplate;
    }

    public void setKitchenPrinterTemplate(String kitchenPrinterTemplate) {
        this.kitchenPrinterTemplate = kitchenPrinterTemplate;
    }

    public String getKitchenPrinterTemplate80() {
        return kitchenPrinterTemplate80;
    }

    public void setKitchenPrinterTemplate80(String kitchenPrinterTemplate80) {
        this.kitchenPrinterTemplate80 = kitchenPrinterTemplate80;
    }

    public String getChitPrinterTemplate() {
        return chitPrinterTemplate;
    }

    public void setChitPrinterTemplate(String chitPrinterTemplate) {
        this.chitPrinterTemplate = chitPrinterTemplate;
    }

    public String getChitPrinterTemplate80() {
        return chitPrinterTemplate80;
    }

    public void setChitPrinterTemplate80(String chitPrinterTemplate80) {
        this.chitPrinterTemplate80 = chitPrinterTemplate80;
    }

    public String getTicketPrinterTemplate110() {
        return ticketPrinterTemplate110;
    }

    public void setTicketPrinterTemplate110(String ticketPrinterTemplate110) {
        this.ticketPrinterTemplate110 = ticketPrinterTemplate110;
    }

    public String getBalanceWipeLimitPayMethods() {
        return balanceWipeLimitPayMethods;
    }

    public void setBalanceWipeLimitPayMethods(String balanceWipeLimitPayMethods) {
        this.balanceWipeLimitPayMethods = balanceWipeLimitPayMethods;
    }

    public int getBalanceWipeMode() {
        return balanceWipeMode;
    }

    public void setBalanceWipeMode(int balanceWipeMode) {
        this.balanceWipeMode = balanceWipeMode;
    }

    /**
     * Returns the copy already typed as SyncUserOption, so callers need no cast.
     */
    @Override
    public SyncUserOption clone() {
        try {
            // super.clone copies fields one by one without running a constructor; a mutable field
            // added later, such as a list or array, would be shared between copy and source.
            return (SyncUserOption) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable; wrapping keeps the checked
            // exception out of clone's signature.
            throw new AssertionError(e);
        }
    }
}
