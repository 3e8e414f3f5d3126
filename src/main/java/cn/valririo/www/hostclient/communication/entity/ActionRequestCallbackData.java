package cn.valririo.www.hostclient.communication.entity;

import java.io.Serializable;

/** What an action request to the host hands back with its answer: the asking screen's tag and the action's type. */
public class ActionRequestCallbackData implements Serializable {
    private String actionTag;
    private int actionType;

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
}
