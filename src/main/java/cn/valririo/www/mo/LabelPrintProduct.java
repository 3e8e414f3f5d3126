package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.List;

public class LabelPrintProduct {
    private String createdDatetime;

    public String getCreatedDatetime() {
        return createdDatetime;
    }
    private String effectiveTime;

    public String getEffectiveTime() {
        return effectiveTime;
    }
    private int printNum;

    public int getPrintNum() {
        return printNum;
    }
    private String producerName;

    public String getProducerName() {
        return producerName;
    }
    private String product;

    public String getProduct() {
        return product;
    }
    private String shelfLife;

    public String getShelfLife() {
        return shelfLife;
    }
    private long uid;

    public long getUid() {
        return uid;
    }
}
