/*
 * A mutable carrier for the bus: whoever answers a pending-order request fills its fields through
 * the setters, and subscribers read them back unchanged through the getters, since nothing is
 * checked or derived.
 */
package cn.valririo.www.otto;

/** The answer to a pending-order request (hang, call, check out): its tag, status and message. */
public class PendingOrderNotifyEvent {
    /**
     * The int fields stay 0 until set, so a subscriber cannot tell an unset type, status or
     * callback code from a real 0.
     */
    private int type;
    private int status;
    private String tag;
    private String msg;
    private int callBackCode;
    /**
     * Stays null until setNotifyInformation is called, so readers should allow for null.
     */
    private cn.valririo.www.hostclient.communication.entity.NotifyInformation notifyInformation;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCallBackCode() {
        return callBackCode;
    }

    public void setCallBackCode(int callBackCode) {
        this.callBackCode = callBackCode;
    }

    /** The host's answer this event carries. */
    public cn.valririo.www.hostclient.communication.entity.NotifyInformation getNotifyInformation() {
        return notifyInformation;
    }

    public void setNotifyInformation(cn.valririo.www.hostclient.communication.entity.NotifyInformation notifyInformation) {
        this.notifyInformation = notifyInformation;
    }
}
