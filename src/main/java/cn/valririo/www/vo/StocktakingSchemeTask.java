package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class StocktakingSchemeTask implements Serializable {

    private long schemeUid;
    private long uid;
    private String shelvesName;
    private Date sysUpdateDatetime;
    private int stockTakingProductNums;
    private BigDecimal stockTakingTotalProductStock;

    public long getSchemeUid() {
        return schemeUid;
    }

    public void setSchemeUid(long schemeUid) {
        this.schemeUid = schemeUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getShelvesName() {
        return shelvesName;
    }

    public void setShelvesName(String shelvesName) {
        this.shelvesName = shelvesName;
    }

    public Date getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(Date sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public int getStockTakingProductNums() {
        return stockTakingProductNums;
    }

    public void setStockTakingProductNums(int stockTakingProductNums) {
        this.stockTakingProductNums = stockTakingProductNums;
    }

    public BigDecimal getStockTakingTotalProductStock() {
        return stockTakingTotalProductStock;
    }

    public void setStockTakingTotalProductStock(BigDecimal stockTakingTotalProductStock) {
        this.stockTakingTotalProductStock = stockTakingTotalProductStock;
    }
}
