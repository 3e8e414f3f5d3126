/*
 * Reports one device's news as a mutable bean with no constructor arguments: device picks the kind
 * of device, type says what happened, and msg and showName carry text. Every field is filled
 * through a setter, so any field left unset reads 0 or null.
 */
package cn.valririo.www.otto;

/** News from a device (0 printer, 5 network, ...): which one, what happened and a message. */
public class DeviceEvent {
    /**
     * The default 0 equals the printer code, so an event whose device was never set reads as a
     * printer event.
     */
    private int device;
    private String deviceName;
    private int type;
    private int index;
    private String msg;
    private String showName;

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
