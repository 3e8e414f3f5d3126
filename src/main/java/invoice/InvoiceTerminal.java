package invoice;

/**
 * The codes a Taiwan e-invoice prints for this register: the seller's business id, the branch
 * (store) and POS (terminal) numbers kept in TwInvoiceStore, and the invoice sequence number.
 */
public class InvoiceTerminal {

    public static String sellerCode() {
        return TwInvoiceStore.getBusinessId();
    }

    public static String storeCode() {
        return TwInvoiceStore.getBranchNo();
    }

    public static String terminalCode() {
        return TwInvoiceStore.getPosNo();
    }

    public static String sequenceNo() {
        return InvoiceCache.loadSequenceNumber();
    }
}
