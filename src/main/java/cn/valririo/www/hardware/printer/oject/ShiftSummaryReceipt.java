package cn.valririo.www.hardware.printer.oject;

/** A print job kind a printer can be told it supports; no file of this code builds one. */
public abstract class ShiftSummaryReceipt extends BaseReceipt {
}
