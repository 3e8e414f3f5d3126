/*
 * Carries a ticket's extra fields for Taiwan e-invoicing: an upload flag, a vehicle code, the
 * invoice data and one more invoice number. It is a serializable bean whose setters store each
 * value without any check or conversion.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * Dates, periods and random numbers are kept as strings exactly as given, so their format is
 * whatever the caller supplies.
 */
public class TicketExt implements Serializable {

    /**
     * An int rather than a boolean; it reads 0 until set, and nothing here limits it to particular
     * values.
     */
    private int isTwInvoiceUploadSuccess;
    private String twVehicleCode;
    // The Taiwan e-invoice the ticket was issued: its number, booked sequence, period, time, random
    // number, encrypted data and buyer id.
    private String twInvoiceNo;
    /**
     * Also 0 until set, so an unset sequence can't be told apart from a set 0.
     */
    private int twInvoiceSequenceNumber;
    private String twInvoicePeriod;
    private String twInvoiceDatetime;
    private String twInvoiceRandomNumber;
    /**
     * Held as an opaque string; nothing in this class reads or encodes it.
     */
    private String twInvoiceEncryptData;
    private String twInvoiceBuyer;
    /**
     * Separate from twInvoiceNo; the two are set and read independently.
     */
    private String miRleInvoiceNo;

    /**
     * The getter starts with get rather than is, even though the field name starts with is, so the
     * property name bean tools derive from it is isTwInvoiceUploadSuccess.
     */
    public int getIsTwInvoiceUploadSuccess() {
        return isTwInvoiceUploadSuccess;
    }

    public void setIsTwInvoiceUploadSuccess(int isTwInvoiceUploadSuccess) {
        this.isTwInvoiceUploadSuccess = isTwInvoiceUploadSuccess;
    }

    public String getTwVehicleCode() {
        return twVehicleCode;
    }

    public void setTwVehicleCode(String twVehicleCode) {
        this.twVehicleCode = twVehicleCode;
    }

    public String getTwInvoiceNo() {
        return twInvoiceNo;
    }

    public void setTwInvoiceNo(String twInvoiceNo) {
        this.twInvoiceNo = twInvoiceNo;
    }

    public int getTwInvoiceSequenceNumber() {
        return twInvoiceSequenceNumber;
    }

    public void setTwInvoiceSequenceNumber(int twInvoiceSequenceNumber) {
        this.twInvoiceSequenceNumber = twInvoiceSequenceNumber;
    }

    public String getTwInvoicePeriod() {
        return twInvoicePeriod;
    }

    public void setTwInvoicePeriod(String twInvoicePeriod) {
        this.twInvoicePeriod = twInvoicePeriod;
    }

    public String getTwInvoiceDatetime() {
        return twInvoiceDatetime;
    }

    public void setTwInvoiceDatetime(String twInvoiceDatetime) {
        this.twInvoiceDatetime = twInvoiceDatetime;
    }

    public String getTwInvoiceRandomNumber() {
        return twInvoiceRandomNumber;
    }

    public void setTwInvoiceRandomNumber(String twInvoiceRandomNumber) {
        this.twInvoiceRandomNumber = twInvoiceRandomNumber;
    }

    public String getTwInvoiceEncryptData() {
        return twInvoiceEncryptData;
    }

    public void setTwInvoiceEncryptData(String twInvoiceEncryptData) {
        this.twInvoiceEncryptData = twInvoiceEncryptData;
    }

    public String getTwInvoiceBuyer() {
        return twInvoiceBuyer;
    }

    public void setTwInvoiceBuyer(String twInvoiceBuyer) {
        this.twInvoiceBuyer = twInvoiceBuyer;
    }

    public String getMiRleInvoiceNo() {
        return miRleInvoiceNo;
    }

    public void setMiRleInvoiceNo(String miRleInvoiceNo) {
        this.miRleInvoiceNo = miRleInvoiceNo;
    }
}
