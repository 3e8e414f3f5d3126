/*
 * Reports the end of a background job as a mutable bean, identified by its tag, with the job's
 * status, message, type and two codes filled through setters.
 */
package cn.valririo.www.otto;

/** The end of a background job that a screen waits on: its tag, status, message and codes. */
public class LoadingEvent {
    /**
     * Starts as an empty string, not null, so tag.equals(...) on an event whose tag was never set
     * returns false instead of throwing.
     */
    private String tag = "";
    private int status;
    private int type;
    private String msg;
    /**
     * callBackCode and actionCode default to 0 when unset, so a reader cannot tell an unset code
     * from a code of 0.
     */
    private int callBackCode;
    private int actionCode;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getActionCode() {
        return actionCode;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }
}
