/*
 * Mutable holder for a gratuity rule keyed by an int userId, with an int enable switch and
 * creation and update timestamps. The dates are java.util.Date instances stored and returned
 * without copying, and no accessor checks its input.
 */
package cn.garravan.valririo.sync.entity;

public class SyncTicketGratuityRule {
    private int userId;
    private int enable;
    private java.util.Date sysCreateTime;
    private java.util.Date sysUpdateTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public java.util.Date getSysCreateTime() {
        return sysCreateTime;
    }

    public void setSysCreateTime(java.util.Date sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public java.util.Date getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(java.util.Date sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
