package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * One step of a delivery as the platform reports it: its status (10 a rider took it, 101 it
 * failed), what happened, when, and the rider.
 */
public class LogisticsOrderDistributionInfo implements Serializable {
    private int currentStatus;
    private String content;
    private String updateTime;
    private String deliverName;
    private String deliverTel;

    public int getCurrentStatus() {
        return currentStatus;
    }

    public String getContent() {
        return content;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getDeliverName() {
        return deliverName;
    }

    public String getDeliverTel() {
        return deliverTel;
    }
}
