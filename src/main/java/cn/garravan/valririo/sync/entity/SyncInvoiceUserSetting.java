package cn.garravan.valririo.sync.entity;

/**
 * The store's invoice setting; invoiceEnable 1 when tickets may ask for an invoice.
 */
public class SyncInvoiceUserSetting extends Entity {
    private Integer invoiceEnable;

    public Integer getInvoiceEnable() {
        return invoiceEnable;
    }

    public void setInvoiceEnable(Integer invoiceEnable) {
        this.invoiceEnable = invoiceEnable;
    }

    /** 0: the invoice prints when the order is placed. */
    private Integer placeOrderPrintType;

    public Integer getPlaceOrderPrintType() {
        return placeOrderPrintType;
    }

    public void setPlaceOrderPrintType(Integer placeOrderPrintType) {
        this.placeOrderPrintType = placeOrderPrintType;
    }
}
