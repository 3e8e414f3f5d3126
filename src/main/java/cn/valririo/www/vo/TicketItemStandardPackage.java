package cn.valririo.www.vo;

import java.io.Serializable;

public class TicketItemStandardPackage implements Serializable {

    private long groupBatchUId;
    private long uid;

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
