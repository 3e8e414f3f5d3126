package cn.valririo.www.vo;

import java.io.Serializable;

public class KdsBakeResult implements Serializable {

    private String clientNo;

    public void setClientNo(String clientNo) {
        this.clientNo = clientNo;
    }

    public String showClientNo() {
        return clientNo;
    }
}
