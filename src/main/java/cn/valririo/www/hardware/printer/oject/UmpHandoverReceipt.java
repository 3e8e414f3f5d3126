package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.CashierData;

/** The handover receipt of the "ump" build of the app. */
public class UmpHandoverReceipt extends HandoverReceipt {
    public UmpHandoverReceipt(CashierData cashierData) {
        super(cashierData);
    }
}
