/*
 * Carries callback data as a mutable bean: the constructor fixes only the action type and tag, and
 * every other field starts at null or false until a caller sets it through its setter, with no
 * method checking or linking the fields.
 */
package cn.valririo.www.hostclient.communication.entity;

import cn.valririo.www.hostclient.objects.PendingOrderItem;
import app.ticket.calc.SellingData;

import java.util.List;

public class CallBackParam {
    private int actionType;
    private String actionTag;
    /**
     * Untyped payload, so a reader must cast it to whatever type the sender stored.
     */
    private Object actionObj;
    private SellingData sellingData;
    private List<PendingOrderItem> orderItems;
    private boolean isOrderModify;
    private boolean isModifyPeopleCnt;
    /**
     * Kept as a plain String; nothing here parses it or checks its format.
     */
    private String requestTimeStamp;

    /**
     * sellingData, orderItems and requestTimeStamp stay null here and both boolean flags stay
     * false.
     */
    public CallBackParam(int actionType, String actionTag) {
        this.actionType = actionType;
        this.actionTag = actionTag;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionTag() {
        return actionTag;
    }

    public void setActionTag(String actionTag) {
        this.actionTag = actionTag;
    }

    public Object getActionObj() {
        return actionObj;
    }

    public void setActionObj(Object actionObj) {
        this.actionObj = actionObj;
    }

    public SellingData getSellingData() {
        return sellingData;
    }

    public void setSellingData(SellingData sellingData) {
        this.sellingData = sellingData;
    }

    public List<PendingOrderItem> getOrderItems() {
        return orderItems;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show
     * through getOrderItems.
     */
    public void setOrderItems(List<PendingOrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public boolean isOrderModify() {
        return isOrderModify;
    }

    public void setOrderModify(boolean orderModify) {
        isOrderModify = orderModify;
    }

    public boolean isModifyPeopleCnt() {
        return isModifyPeopleCnt;
    }

    public void setModifyPeopleCnt(boolean modifyPeopleCnt) {
        isModifyPeopleCnt = modifyPeopleCnt;
    }

    public String getRequestTimeStamp() {
        return requestTimeStamp;
    }

    public void setRequestTimeStamp(String requestTimeStamp) {
        this.requestTimeStamp = requestTimeStamp;
    }
}
