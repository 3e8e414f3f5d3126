/*
 * Keeps each part of the Taiwan e-invoice identity as a string preference under its own twInvoice
 * key, read back as an empty string when nothing is stored. Each getter and setter pair must name
 * the same key, or a saved value would never be read back. InvoiceTerminal takes the business id,
 * branch and POS numbers from here for the printed codes.
 */
package invoice;

import app.settings.PreferenceStore;

/**
 * The Taiwan e-invoice identity this register uploads invoices under: the seller's registration
 * id, name and business id, the branch and POS numbers, and the invoice platform id.
 */
public class TwInvoiceStore {

    /**
     * An unset field reads as an empty string, not null, so callers can compare or join it without
     * a null check.
     */
    public static String getRid() {
        return PreferenceStore.getString("twInvoiceRid", "");
    }

    public static void setRid(String rid) {
        PreferenceStore.putString("twInvoiceRid", rid);
    }

    public static String getPname() {
        return PreferenceStore.getString("twInvoicePname", "");
    }

    public static void setPname(String pname) {
        PreferenceStore.putString("twInvoicePname", pname);
    }

    public static String getBusinessId() {
        return PreferenceStore.getString("twInvoiceBusinessId", "");
    }

    public static void setBusinessId(String businessId) {
        PreferenceStore.putString("twInvoiceBusinessId", businessId);
    }

    public static String getBranchNo() {
        return PreferenceStore.getString("twInvoiceBranchNo", "");
    }

    public static void setBranchNo(String branchNo) {
        PreferenceStore.putString("twInvoiceBranchNo", branchNo);
    }

    public static String getPosNo() {
        return PreferenceStore.getString("twInvoicePosNo", "");
    }

    public static void setPosNo(String posNo) {
        PreferenceStore.putString("twInvoicePosNo", posNo);
    }

    public static String getPid() {
        return PreferenceStore.getString("twInvoicePid", "");
    }

    public static void setPid(String pid) {
        PreferenceStore.putString("twInvoicePid", pid);
    }
}
