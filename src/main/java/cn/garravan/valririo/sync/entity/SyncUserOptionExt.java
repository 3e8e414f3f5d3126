/*
 * Holds further per-user printing and balance-wipe settings in a mutable bean. It has a nullable
 * Integer id and template choices, template strings per paper width, a text manual wipe mode and
 * an int halve mode. Unlike SyncUserOption it has no clone, so copying one means building a new
 * instance and setting each field. Setters keep values as given and no field is derived from
 * another.
 */
package cn.garravan.valririo.sync.entity;

public class SyncUserOptionExt {
    /**
     * id is a boxed Integer and can be null; assigning getId() to an int unboxes it and throws
     * NullPointerException when it is null.
     */
    private Integer id;
    /**
     * userId stays a primitive int starting at 0, unlike id, and has the same int width as
     * SyncUserOption.userId.
     */
    private int userId;
    /**
     * The selected template fields are Integers, so null stays distinct from 0, which
     * SyncUserOption's int selectedTicketPrinterTemplate cannot express.
     */
    private Integer selectedPreTicketPrinterTemplate;
    private String preTicketPrinterTemplate;
    /**
     * Pre-ticket templates come in two widths, none and 80, while delivery, reserve and allocation
     * each have three: none, 80 and 110.
     */
    private String preTicketPrinterTemplate80;
    private Integer selectedDeliveryPrinterTemplate;
    private String deliveryPrinterTemplate;
    private String deliveryPrinterTemplate80;
    private String deliveryPrinterTemplate110;
    private String reservePrinterTemplate;
    private String reservePrinterTemplate80;
    private String reservePrinterTemplate110;
    private String allocationPrinterTemplate;
    private String allocationPrinterTemplate80;
    private String allocationPrinterTemplate110;
    /**
     * manualBalanceWipeMode is a String, whereas SyncUserOption.balanceWipeMode is an int; they
     * are stored separately and neither is converted to the other.
     */
    private String manualBalanceWipeMode;
    /**
     * balanceWipeHalveMode is an int defaulting to 0, with no range check.
     */
    private int balanceWipeHalveMode;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Returns the boxed value as is; callers that unbox it must check for null first.
     */
    public Integer getSelectedPreTicketPrinterTemplate() {
        return selectedPreTicketPrinterTemplate;
    }

    public void setSelectedPreTicketPrinterTemplate(Integer selectedPreTicketPrinterTemplate) {
        this.selectedPreTicketPrinterTemplate = selectedPreTicketPrinterTemplate;
    }

    public String getPreTicketPrinterTemplate() {
        return preTicketPrinterTemplate;
    }

    public void setPreTicketPrinterTemplate(String preTicketPrinterTemplate) {
        this.preTicketPrinterTemplate = preTicketPrinterTemplate;
    }

    public String getPreTicketPrinterTemplate80() {
        return preTicketPrinterTemplate80;
    }

    public void setPreTicketPrinterTemplate80(String preTicketPrinterTemplate80) {
        this.preTicketPrinterTemplate80 = preTicketPrinterTemplate80;
    }

    public Integer getSelectedDeliveryPrinterTemplate() {
        return selectedDeliveryPrinterTemplate;
    }

    /**
     * Accepts null, which puts the field back to its initial value.
     */
    public void setSelectedDeliveryPrinterTemplate(Integer selectedDeliveryPrinterTemplate) {
        this.selectedDeliveryPrinterTemplate = selectedDeliveryPrinterTemplate;
    }

    public String getDeliveryPrinterTemplate() {
        return deliveryPrinterTemplate;
    }

    public void setDeliveryPrinterTemplate(String deliveryPrinterTemplate) {
        this.deliveryPrinterTemplate = deliveryPrinterTemplate;
    }

    public String getDeliveryPrinterTemplate80() {
        return deliveryPrinterTemplate80;
    }

    public void setDeliveryPrinterTemplate80(String deliveryPrinterTemplate80) {
        this.deliveryPrinterTemplate80 = deliveryPrinterTemplate80;
    }

    public String getDeliveryPrinterTemplate110() {
        return deliveryPrinterTemplate110;
    }

    public void setDeliveryPrinterTemplate110(String deliveryPrinterTemplate110) {
        this.deliveryPrinterTemplate110 = deliveryPrinterTemplate110;
    }

    public String getReservePrinterTemplate() {
        return reservePrinterTemplate;
    }

    public void setReservePrinterTemplate(String reservePrinterTemplate) {
        this.reservePrinterTemplate = reservePrinterTemplate;
    }

    public String getReservePrinterTemplate80() {
        return reservePrinterTemplate80;
    }

    public void setReservePrinterTemplate80(String reservePrinterTemplate80) {
        this.reservePrinterTemplate80 = reservePrinterTemplate80;
    }

    public String getReservePrinterTemplate110() {
        return reservePrinterTemplate110;
    }

    public void setReservePrinterTemplate110(String reservePrinterTemplate110) {
        this.reservePrinterTemplate110 = reservePrinterTemplate110;
    }

    public String getAllocationPrinterTemplate() {
        return allocationPrinterTemplate;
    }

    public void setAllocationPrinterTemplate(String allocationPrinterTemplate) {
        this.allocationPrinterTemplate = allocationPrinterTemplate;
    }

    public String getAllocationPrinterTemplate80() {
        return allocationPrinterTemplate80;
    }

    public void setAllocationPrinterTemplate80(String allocationPrinterTemplate80) {
        this.allocationPrinterTemplate80 = allocationPrinterTemplate80;
    }

    public String getAllocationPrinterTemplate110() {
        return allocationPrinterTemplate110;
    }

    public void setAllocationPrinterTemplate110(String allocationPrinterTemplate110) {
        this.allocationPrinterTemplate110 = allocationPrinterTemplate110;
    }

    public String getManualBalanceWipeMode() {
        return manualBalanceWipeMode;
    }

    public void setManualBalanceWipeMode(String manualBalanceWipeMode) {
        this.manualBalanceWipeMode = manualBalanceWipeMode;
    }

    public int getBalanceWipeHalveMode() {
        return balanceWipeHalveMode;
    }

    public void setBalanceWipeHalveMode(int balanceWipeHalveMode) {
        this.balanceWipeHalveMode = balanceWipeHalveMode;
    }
}
