package cn.valririo.www.hostclient.communication.entity;

import java.io.Serializable;

/** An action one terminal asked the host for, as the host passes it on to the others: its type and its request as JSON. */
public class ActionItem implements Serializable {
    private int actionType;
    private String actionData;

    public ActionItem(int actionType, String actionData) {
        this.actionType = actionType;
        this.actionData = actionData;
    }

    public int getActionType() {
        return actionType;
    }

    public String getActionData() {
        return actionData;
    }
}
