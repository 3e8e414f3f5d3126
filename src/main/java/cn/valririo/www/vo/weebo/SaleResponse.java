/*
 * Carries a card terminal's sale answer as twelve text fields: merchant and terminal ids,
 * transaction type, batch and invoice numbers, card number and expiry, retrieval reference,
 * approval code, date and time, card label and amount. Each field has a plain getter and setter
 * that keep the snake_case field name and do no parsing or checks.
 */
package cn.valririo.www.vo.weebo;

import java.io.Serializable;

/**
 * The answer of the card terminal to a sale.
 */
public class SaleResponse implements Serializable {
    /**
     * Every field is a String, so numbers such as the batch and invoice numbers keep any leading
     * zeros exactly as set.
     */
    private String merchant_id;
    private String terminal_id;
    private String transaction_type;
    private String batch_number;
    private String invoice_number;
    private String card_number;
    private String expiry_date;
    private String retrieval_reference_number;
    private String approval_code;
    /**
     * This is kept as the text that was set, and no date format is applied or checked here.
     */
    private String date_time;
    private String card_label;
    /**
     * The amount is also text, so comparing it with a sale's BigDecimal amount needs a conversion
     * by the caller, and no unit or scale is fixed here.
     */
    private String transaction_amount;

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getTerminal_id() {
        return terminal_id;
    }

    public void setTerminal_id(String terminal_id) {
        this.terminal_id = terminal_id;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    public void setTransaction_type(String transaction_type) {
        this.transaction_type = transaction_type;
    }

    public String getBatch_number() {
        return batch_number;
    }

    public void setBatch_number(String batch_number) {
        this.batch_number = batch_number;
    }

    public String getInvoice_number() {
        return invoice_number;
    }

    public void setInvoice_number(String invoice_number) {
        this.invoice_number = invoice_number;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public String getRetrieval_reference_number() {
        return retrieval_reference_number;
    }

    public void setRetrieval_reference_number(String retrieval_reference_number) {
        this.retrieval_reference_number = retrieval_reference_number;
    }

    public String getApproval_code() {
        return approval_code;
    }

    public void setApproval_code(String approval_code) {
        this.approval_code = approval_code;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getCard_label() {
        return card_label;
    }

    public void setCard_label(String card_label) {
        this.card_label = card_label;
    }

    public String getTransaction_amount() {
        return transaction_amount;
    }

    public void setTransaction_amount(String transaction_amount) {
        this.transaction_amount = transaction_amount;
    }
}
