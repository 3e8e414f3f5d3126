/*
 * Carries a web order's header as a serializable bean: order time, day sequence, comment, delivery
 * type and time, reservation time, source, pay type and any weight refund request. Each field has
 * a plain getter and setter with no checks or defaults, so an unset field reads as null. The
 * nested LogisticsPlatform enum stands alone, and no field here uses it.
 */
package cn.valririo.www.vo.web_order;

import java.util.Date;

import java.io.Serializable;

public class Productorder implements Serializable {
    /** The delivery platforms a take-out order can be handed to, by their names on the server. */
    public enum LogisticsPlatform {
        FengNiao, ShunFeng, FengNiaoPaoTui, ShanSong, FengNiaoKA
    }

    private WeightRefundRequest weightRefundRequest;
    /**
     * getDatetime returns this stored Date itself, so a caller that changes it changes the order.
     */
    private Date datetime;

    public WeightRefundRequest getWeightRefundRequest() {
        return weightRefundRequest;
    }

    public void setWeightRefundRequest(WeightRefundRequest weightRefundRequest) {
        this.weightRefundRequest = weightRefundRequest;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }


    private String comment;
    private String daySeq;
    private Date deliveryTime;
    /**
     * This is a boxed Integer, like payType, so an unset value is null and unboxing it to int
     * throws a NullPointerException.
     */
    private Integer deliveryType;
    private String orderSource;
    private Integer payType;
    private Date reservationTime;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public Integer getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public Date getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(Date reservationTime) {
        this.reservationTime = reservationTime;
    }
}
