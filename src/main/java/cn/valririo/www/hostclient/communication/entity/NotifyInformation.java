package cn.valririo.www.hostclient.communication.entity;

import cn.valririo.www.hostclient.communication.common.NotifyType;

/** The answer to a pending-order request: its kind, code (0 is success) and message. */
public class NotifyInformation {
    private NotifyType notifyType;
    private int code;
    private String msg;
    private ActionRequestCallbackData callbackData;
    private ActionItem actionItem;

    public NotifyInformation(NotifyType notifyType, int code, String msg) {
        this.notifyType = notifyType;
        this.code = code;
        this.msg = msg;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** For an action notice: the tag and type of the request it answers. */
    public ActionRequestCallbackData getCallbackData() {
        return callbackData;
    }

    public void setCallbackData(ActionRequestCallbackData callbackData) {
        this.callbackData = callbackData;
    }

    /** For a sync notice: the action another terminal had the host do. */
    public ActionItem getActionItem() {
        return actionItem;
    }

    public void setActionItem(ActionItem actionItem) {
        this.actionItem = actionItem;
    }
}
