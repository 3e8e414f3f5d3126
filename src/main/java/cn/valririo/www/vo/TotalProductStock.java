package cn.valririo.www.vo;

import java.util.List;
import java.io.Serializable;

/** The stocks of products across the stores, as the server lists them. */
public class TotalProductStock implements Serializable {

    private List<cn.valririo.www.mo.ProductStock> totalProductStockList;

    public List<cn.valririo.www.mo.ProductStock> getTotalProductStockList() {
        return totalProductStockList;
    }

    public void setTotalProductStockList(List<cn.valririo.www.mo.ProductStock> totalProductStockList) {
        this.totalProductStockList = totalProductStockList;
    }
}
