/*
 * Holds the charge endpoint's answer: code, message, transaction id and out trade number. It has
 * getters only, so this class never sets them.
 */
package cn.valririo.www.wxfacepay.bean;

/** Answer of the face pay (charge) endpoint. */
public class XjlFacePay {
    private String code;
    private String msg;
    private String transactionId;
    private String outTradeNo;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }
}
