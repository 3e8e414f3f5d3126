/*
 * Describes one stock flow. It carries the operator's, destination's and next flow's stores as
 * text, a type number, creation time, remarks, the creating cashier's uid, an order number, a
 * confirmed flag and its variance lines. preStockFlow holds another SdkStockFlowDetail, so one
 * flow can carry the flow before it, and that one its own. A reader follows the chain back until
 * the field is null. The class is a serializable holder with getters and setters only.
 */
package cn.valririo.www.vo;

import java.util.List;
import java.io.Serializable;

/** A stock flow as the server's flow-out log lists it: stores, type, time, remarks, the flow before it and its lines. */
public class SdkStockFlowDetail implements Serializable {

    private String operatorUserCompany;
    private String toUserCompany;
    private String nextStockFlowUserCompany;
    /**
     * The type number is an Integer and can be null; its values are not defined in this class.
     */
    private Integer stockflowTypeNumber;
    /**
     * This field refers back to the same class, so the chain is as deep as the data given.
     * Serializing a flow also writes every earlier flow it links to, since the field is not
     * transient.
     */
    private SdkStockFlowDetail preStockFlow;
    private String createdDateTime;
    private String remarks;
    /**
     * The cashier uid is a primitive long, so it reads 0 when unset.
     */
    private long createByCashierUid;
    /**
     * Each line is an SdkStockFlowItemExtVariance, and the list is null until setItems runs.
     */
    private List<SdkStockFlowItemExtVariance> items;
    private String orderNumber;
    /**
     * confirmed is an Integer, so null stays distinct from any number the flag is given.
     */
    private Integer confirmed;

    public String getOperatorUserCompany() {
        return operatorUserCompany;
    }

    public void setOperatorUserCompany(String operatorUserCompany) {
        this.operatorUserCompany = operatorUserCompany;
    }

    public String getToUserCompany() {
        return toUserCompany;
    }

    public void setToUserCompany(String toUserCompany) {
        this.toUserCompany = toUserCompany;
    }

    public String getNextStockFlowUserCompany() {
        return nextStockFlowUserCompany;
    }

    public void setNextStockFlowUserCompany(String nextStockFlowUserCompany) {
        this.nextStockFlowUserCompany = nextStockFlowUserCompany;
    }

    public Integer getStockflowTypeNumber() {
        return stockflowTypeNumber;
    }

    public void setStockflowTypeNumber(Integer stockflowTypeNumber) {
        this.stockflowTypeNumber = stockflowTypeNumber;
    }

    public SdkStockFlowDetail getPreStockFlow() {
        return preStockFlow;
    }

    public void setPreStockFlow(SdkStockFlowDetail preStockFlow) {
        this.preStockFlow = preStockFlow;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public long getCreateByCashierUid() {
        return createByCashierUid;
    }

    public void setCreateByCashierUid(long createByCashierUid) {
        this.createByCashierUid = createByCashierUid;
    }

    public List<SdkStockFlowItemExtVariance> getItems() {
        return items;
    }

    public void setItems(List<SdkStockFlowItemExtVariance> items) {
        this.items = items;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public Integer getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Integer confirmed) {
        this.confirmed = confirmed;
    }
}
