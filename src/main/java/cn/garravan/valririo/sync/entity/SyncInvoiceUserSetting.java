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
}
