package cn.valririo.www.vo;

import java.io.Serializable;

/** The stock flow a ticket makes: its type and the warehouse user. */
public class TicketStockFlowDto implements Serializable {
    private int stockFlowType;
    private int warehouseUserId;

    public int getStockFlowType() {
        return stockFlowType;
    }

    public void setStockFlowType(int stockFlowType) {
        this.stockFlowType = stockFlowType;
    }

    public int getWarehouseUserId() {
        return warehouseUserId;
    }

    public void setWarehouseUserId(int warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }
}
