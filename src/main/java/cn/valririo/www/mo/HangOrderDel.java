/*
 * Carries the uids of the hung receipts to delete, along with a flag telling whether the deletion
 * is printed in the kitchen.
 */
package cn.valririo.www.mo;

import java.util.List;

import java.io.Serializable;

/** The hang orders to delete, sent to the other terminals. */
public class HangOrderDel implements Serializable {
    private boolean isNotKitchenPrint;
    private List<Long> deleteReceiptUids;

    /**
     * The getter doubles the "is" because the field name already starts with "is".
     */
    public boolean isIsNotKitchenPrint() {
        return isNotKitchenPrint;
    }

    public void setIsNotKitchenPrint(boolean isNotKitchenPrint) {
        this.isNotKitchenPrint = isNotKitchenPrint;
    }

    public List<Long> getDeleteReceiptUids() {
        return deleteReceiptUids;
    }

    public void setDeleteReceiptUids(List<Long> deleteReceiptUids) {
        this.deleteReceiptUids = deleteReceiptUids;
    }
}
