/*
 * Pairs a printer record with settings kept on this device: a bake KDS value, a device type, an IP
 * address and two int options for the kitchen display and kitchen printing. Every field has a
 * plain getter and setter, with no checks and no derived values.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkUserPrinter;

import java.io.Serializable;

/**
 * A user-defined printer with its local connection settings.
 */
public class LocalUserPrinter implements Serializable {

    /**
     * Stays null until set; the local settings sit beside this record rather than inside it.
     */
    private SdkUserPrinter userPrinter;
    private String bakeKds;
    private int deviceType;
    /**
     * The address is a free string, and no format is checked here.
     */
    private String ip;
    /**
     * These options are ints rather than booleans: an unset one reads 0, and this class gives no
     * meaning to their values.
     */
    private int kdsShowMaterial;
    private int kitchenUseReceiptPrinter;

    public SdkUserPrinter getUserPrinter() {
        return userPrinter;
    }

    public void setUserPrinter(SdkUserPrinter userPrinter) {
        this.userPrinter = userPrinter;
    }

    public String getBakeKds() {
        return bakeKds;
    }

    public void setBakeKds(String bakeKds) {
        this.bakeKds = bakeKds;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getKdsShowMaterial() {
        return kdsShowMaterial;
    }

    public void setKdsShowMaterial(int kdsShowMaterial) {
        this.kdsShowMaterial = kdsShowMaterial;
    }

    public int getKitchenUseReceiptPrinter() {
        return kitchenUseReceiptPrinter;
    }

    public void setKitchenUseReceiptPrinter(int kitchenUseReceiptPrinter) {
        this.kitchenUseReceiptPrinter = kitchenUseReceiptPrinter;
    }
}
