package cn.valririo.www.vo;

import java.io.Serializable;

/** A courier a web order can ship with: its carrier code and shown name. */
public class LogisticsCompany implements Serializable {

    private String carrierId;
    private String name;

    public LogisticsCompany(String carrierId, String name) {
        this.carrierId = carrierId;
        this.name = name;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public String getName() {
        return name;
    }
}
