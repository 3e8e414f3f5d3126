package cn.valririo.www.mo;

import java.io.Serializable;

/** What an online payment carries besides the amount: the order remark, for the pay method used. */
public class OnlinePayExtParams implements Serializable {
    private String orderRemark;
    private Integer payMethodCode;

    public void setOrderRemarkByPayMethodCode(String orderRemark, Integer payMethodCode) {
        this.orderRemark = orderRemark;
        this.payMethodCode = payMethodCode;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }
}
