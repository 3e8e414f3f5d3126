/*
 * Holds a restaurant table's current state as plain Serializable, Cloneable fields behind getters
 * and setters: its order, status, party size, customer, source, combined tables and lock. A status
 * may carry the statuses of the tables combined with it, so one object can hold a small tree of
 * statuses. clone copies only the top level. Extra flags live in additionalInfo as JSON of the
 * nested TableStatusAdditionalInfo, and nothing here converts between the two, so callers read and
 * write that JSON themselves.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.util.List;

/** A restaurant table's current state: opened, ordered, paid..., shared between host and client terminals. */
public class TableStatus implements Serializable, Cloneable {
    private long uid;
    /**
     * uid identifies this status and tableUid the table it describes; both are 0 until set.
     */
    private long tableUid;
    // The uid of the status that heads the group of combined tables.
    private long groupUid;
    /**
     * 0 until an order is linked, and nothing here clears it when the status changes.
     */
    private long pendingOrderUid;
    /**
     * Starts as Normal instead of null. setStatus accepts null, after which a switch on getStatus
     * throws NullPointerException.
     */
    private TableInStatus status = TableInStatus.Normal;
    private String markNo;
    /**
     * Any int is stored, including 0 or a negative value.
     */
    private int peopleCount;
    private String remark;
    // The sale guiders as JSON.
    private String guiders;
    // The order waits to be called before it is cooked.
    private boolean isPrepare;
    private long openTableCashierUid;
    private long customerUid;
    private long customerCategoryUid;
    // TableStatusAdditionalInfo as JSON.
    private String additionalInfo;
    private long sourceUid;
    private String sourceNumber;
    /**
     * Stored, and copied by clone, like any other field; nothing here increments it.
     */
    private long rowVersion;
    private String createdDateTime;
    private String updatedDateTime;
    // The table is locked by a terminal; the joined-tables setup the table is opened under.
    private boolean lockTaiStatus;
    private LianTaiConfig lianTaiConfig;
    private String sysDateTime;
    // The statuses of the tables combined with this one.
    private List<TableStatus> groupTableStatuses;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }

    public TableInStatus getStatus() {
        return status;
    }

    public void setStatus(TableInStatus status) {
        this.status = status;
    }

    public String getMarkNo() {
        return markNo;
    }

    public void setMarkNo(String markNo) {
        this.markNo = markNo;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    public boolean isPrepare() {
        return isPrepare;
    }

    public void setPrepare(boolean prepare) {
        isPrepare = prepare;
    }

    public long getOpenTableCashierUid() {
        return openTableCashierUid;
    }

    public void setOpenTableCashierUid(long openTableCashierUid) {
        this.openTableCashierUid = openTableCashierUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public long getSourceUid() {
        return sourceUid;
    }

    public void setSourceUid(long sourceUid) {
        this.sourceUid = sourceUid;
    }

    public String getSourceNumber() {
        return sourceNumber;
    }

    public void setSourceNumber(String sourceNumber) {
        this.sourceNumber = sourceNumber;
    }

    public long getRowVersion() {
        return rowVersion;
    }

    public void setRowVersion(long rowVersion) {
        this.rowVersion = rowVersion;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }

    public String getSysDateTime() {
        return sysDateTime;
    }

    public void setSysDateTime(String sysDateTime) {
        this.sysDateTime = sysDateTime;
    }

    public List<TableStatus> getGroupTableStatuses() {
        return groupTableStatuses;
    }

    /**
     * Stores the caller's list itself. A clone shares this same list, so adding or removing a
     * group member through either object changes both.
     */
    public void setGroupTableStatuses(List<TableStatus> groupTableStatuses) {
        this.groupTableStatuses = groupTableStatuses;
    }

    /**
     * A boolean getter named with get, so bean tools see a property named lockTaiStatus.
     */
    public boolean getLockTaiStatus() {
        return lockTaiStatus;
    }

    public void setLockTaiStatus(boolean lockTaiStatus) {
        this.lockTaiStatus = lockTaiStatus;
    }

    public LianTaiConfig getLianTaiConfig() {
        return lianTaiConfig;
    }

    public void setLianTaiConfig(LianTaiConfig lianTaiConfig) {
        this.lianTaiConfig = lianTaiConfig;
    }

    /**
     * super.clone copies each field as it stands, so the copy gets the same groupTableStatuses
     * list and LianTaiConfig object; a caller needing an independent copy must copy those as well.
     * CloneNotSupportedException cannot arise because the class implements Cloneable, and callers
     * must cast the result back to TableStatus.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /** What a status keeps beside its columns, as JSON in additionalInfo. */
    public static class TableStatusAdditionalInfo implements Serializable {
        // The pre-order (pre-settlement) ticket was printed.
        private boolean printPreOrderTicket;

        /**
         * As a static nested class, it holds no reference to a TableStatus, so it can be created
         * and serialized on its own. The flag is false until set.
         */
        public boolean isPrintPreOrderTicket() {
            return printPreOrderTicket;
        }

        public void setPrintPreOrderTicket(boolean printPreOrderTicket) {
            this.printPreOrderTicket = printPreOrderTicket;
        }
    }
}
