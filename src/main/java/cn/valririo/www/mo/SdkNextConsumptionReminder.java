/*
 * Holds a ticket item's next-consumption reminder: an optional cycle in days, the next consumption
 * time as a string, a remind type, and two reminder ids. It is a plain serializable holder with
 * getters and setters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/** A reminder of a ticket item's next consumption. */
public class SdkNextConsumptionReminder implements Serializable {
    /**
     * Boxed Integer, so a reminder without a cycle stores null rather than 0.
     */
    private Integer cycleDays;
    /**
     * A string as given. No date parsing or formatting happens in this class.
     */
    private String nextconsumptiontime;
    /**
     * An int that reads 0 until set. The class defines no named values for it.
     */
    private int remindType;
    /**
     * Boxed, so it may be null. The sync cycle id below is a primitive and reads 0 instead.
     */
    private Long productReminderId;
    private long syncProductReminderCycleId;

    public Integer getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(Integer cycleDays) {
        this.cycleDays = cycleDays;
    }

    public String getNextconsumptiontime() {
        return nextconsumptiontime;
    }

    public void setNextconsumptiontime(String nextconsumptiontime) {
        this.nextconsumptiontime = nextconsumptiontime;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public Long getProductReminderId() {
        return productReminderId;
    }

    public void setProductReminderId(Long productReminderId) {
        this.productReminderId = productReminderId;
    }

    public long getSyncProductReminderCycleId() {
        return syncProductReminderCycleId;
    }

    public void setSyncProductReminderCycleId(long syncProductReminderCycleId) {
        this.syncProductReminderCycleId = syncProductReminderCycleId;
    }
}
