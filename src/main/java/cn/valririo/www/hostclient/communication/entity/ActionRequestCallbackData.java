package cn.valririo.www.hostclient.communication.entity;

import java.io.Serializable;

import cn.valririo.www.hostclient.objects.PendingOrderExtend;

/** What an action request to the host hands back with its answer: the asking screen's tag and the action's type. */
public class ActionRequestCallbackData implements Serializable {
    private String actionTag;
    private int actionType;
    private PendingOrderExtend pendingOrderExtend;

    public String getActionTag() {
        return actionTag;
    }

    public void setActionTag(String actionTag) {
        this.actionTag = actionTag;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /** For an action that removed order lines: the order with the lines it removed. */
    public PendingOrderExtend getPendingOrderExtend() {
        return pendingOrderExtend;
    }

    public void setPendingOrderExtend(PendingOrderExtend pendingOrderExtend) {
        this.pendingOrderExtend = pendingOrderExtend;
    }
}
