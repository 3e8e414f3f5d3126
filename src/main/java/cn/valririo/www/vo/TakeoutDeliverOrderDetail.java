package cn.valririo.www.vo;

import java.io.Serializable;

/** A delivery order's state on the platform (-1 none) and the steps it went through, oldest first. */
public class TakeoutDeliverOrderDetail implements Serializable {
    private int status;
    private LogisticsOrderDistributionInfo[] distributionInfos;

    public int getStatus() {
        return status;
    }

    public LogisticsOrderDistributionInfo[] getDistributionInfos() {
        return distributionInfos;
    }
}
