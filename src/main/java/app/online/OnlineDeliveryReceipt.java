package app.online;

import cn.valririo.www.hardware.printer.oject.BaseReceipt;

/** A print job kind a printer can be told it supports; no file of this code builds one. */
public abstract class OnlineDeliveryReceipt extends BaseReceipt {
}
