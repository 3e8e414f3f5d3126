/*
 * A serializable filter with a time type, begin and end date-time text, three status codes and a
 * typed keyword, each with a getter and setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The filter of the appointment list: time range and type, production, shipping and pick-up status, and a typed keyword.
 */
public class QueryAppointmentCondition implements Serializable {
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int timeType;
    /**
     * Begin and end are kept as text in whatever form the setters get; nothing here parses or
     * orders them.
     */
    private String beginDateTime;
    private String endDateTime;
    /**
     * The three statuses are boxed Integers, so each can be null when unset, unlike timeType;
     * unboxing a null one into an int throws.
     */
    private Integer produceStatus;
    private Integer shipStatus;
    private Integer status;
    private String munalInputStr;

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public Integer getProduceStatus() {
        return produceStatus;
    }

    public void setProduceStatus(Integer produceStatus) {
        this.produceStatus = produceStatus;
    }

    public Integer getShipStatus() {
        return shipStatus;
    }

    public void setShipStatus(Integer shipStatus) {
        this.shipStatus = shipStatus;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMunalInputStr() {
        return munalInputStr;
    }

    public void setMunalInputStr(String munalInputStr) {
        this.munalInputStr = munalInputStr;
    }
}
