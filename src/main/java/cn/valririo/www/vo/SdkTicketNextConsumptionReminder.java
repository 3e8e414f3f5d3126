/*
 * Keeps a reminder's type as an int, 0 until set, with the next consumption time and a remark as
 * strings exactly as they were received. Nothing here parses the time or checks the type against a
 * set of values.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** A ticket's next consumption reminder. */
public class SdkTicketNextConsumptionReminder implements Serializable {
    private int remindType;
    private String nextConsumptionTime;
    private String remark;

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public String getNextConsumptionTime() {
        return nextConsumptionTime;
    }

    public void setNextConsumptionTime(String nextConsumptionTime) {
        this.nextConsumptionTime = nextConsumptionTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
