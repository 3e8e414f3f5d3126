package cn.valririo.www.vo;

import java.io.Serializable;

/** The delivery order a platform made for a take-out order: its uid and the platform. */
public class TakeoutDeliverOrder implements Serializable {
    private long uid;
    private String logisticsPlatform;

    public long getUid() {
        return uid;
    }

    public String getLogisticsPlatform() {
        return logisticsPlatform;
    }
}
