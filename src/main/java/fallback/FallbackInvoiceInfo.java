package fallback;

import invoice.TwInvoiceStore;

/**
 * The seller and terminal codes an invoice prints when it carries no Taiwan e-invoice number
 * (the invoice number came from elsewhere): the register's own codes.
 */
public class FallbackInvoiceInfo {

    public static String fallbackSellerCode() {
        return TwInvoiceStore.getBusinessId();
    }

    public static String fallbackTerminalCode() {
        return TwInvoiceStore.getPosNo();
    }
}
