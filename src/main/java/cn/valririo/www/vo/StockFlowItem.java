package cn.valririo.www.vo;

import java.io.Serializable;

/** An item of a stock flow sent back to the cloud when the flow is changed. */
public class StockFlowItem implements Serializable {
}
