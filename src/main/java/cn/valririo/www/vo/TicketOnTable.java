/*
 * Describes where a ticket was served as a tree. The table fields describe one table, and details
 * lists further entries of the same type, each of which may hold its own details. Every field is a
 * boxed number, a string or a list, so any of them may be null when absent.
 */
package cn.valririo.www.vo;

import java.util.List;

import java.io.Serializable;

/** The table a ticket was served at, or the merged tables (details), as the ticket upload names them. */
public class TicketOnTable implements Serializable {
    private Long tableUid;
    private Long tableAreaUid;
    private String tableName;
    private String tableNumber;
    private String tableCardNo;
    /**
     * Opening and finishing times are kept as strings and are not parsed or compared here, so
     * their order is not checked.
     */
    private String openingTime;
    private String finishedTime;
    private Long openTableCashierUid;
    /**
     * An Integer rather than an int, so an unset count stays null instead of 0.
     */
    private Integer tableQuantity;
    /**
     * Stored and returned by reference, so changes made to the list through the getter, or after
     * setDetails, show in this object. A walk over details must stop at null or empty lists, and
     * nothing here limits the depth.
     */
    private List<TicketOnTable> details;

    public Long getTableUid() {
        return tableUid;
    }

    public void setTableUid(Long tableUid) {
        this.tableUid = tableUid;
    }

    public Long getTableAreaUid() {
        return tableAreaUid;
    }

    public void setTableAreaUid(Long tableAreaUid) {
        this.tableAreaUid = tableAreaUid;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public String getTableCardNo() {
        return tableCardNo;
    }

    public void setTableCardNo(String tableCardNo) {
        this.tableCardNo = tableCardNo;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public String getFinishedTime() {
        return finishedTime;
    }

    public void setFinishedTime(String finishedTime) {
        this.finishedTime = finishedTime;
    }

    public Long getOpenTableCashierUid() {
        return openTableCashierUid;
    }

    public void setOpenTableCashierUid(Long openTableCashierUid) {
        this.openTableCashierUid = openTableCashierUid;
    }

    public Integer getTableQuantity() {
        return tableQuantity;
    }

    public void setTableQuantity(Integer tableQuantity) {
        this.tableQuantity = tableQuantity;
    }

    public List<TicketOnTable> getDetails() {
        return details;
    }

    public void setDetails(List<TicketOnTable> details) {
        this.details = details;
    }
}
