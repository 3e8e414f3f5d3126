package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkUserPrinter;

import java.io.Serializable;

/**
 * A user-defined printer with its local connection settings.
 */
public class LocalUserPrinter implements Serializable {
    private SdkUserPrinter userPrinter;
    private String ip;
    private int deviceType;

    public SdkUserPrinter getUserPrinter() {
        return userPrinter;
    }

    public void setUserPrinter(SdkUserPrinter userPrinter) {
        this.userPrinter = userPrinter;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
