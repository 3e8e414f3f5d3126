package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;
import app.data.SessionState;

public class SdkCustomerPayMethod implements Serializable {

    private boolean alipayDirectConnect;
    private boolean alipayFacePay;
    private boolean allinPayScan;
    private String apiName;
    private Integer code;
    // A group-buy coupon pay method (the coupon service consumes its codes).
    private boolean couponPay;
    private String displayName;
    private long displayNameId;
    private int enable;
    private boolean fuiouScan;
    private boolean generalOpenPay;
    private boolean huiFuPayScan;
    private boolean lklPayScan;
    private String name;
    private boolean oCBCSale;
    private boolean oCBCScan;
    private String payChannel;
    private String rechargeChannelCode;
    private int showInClient;
    private String showName;
    private boolean sxfPayScan;
    private boolean umpPayScan;
    private int useForRecharge;
    private boolean wxFacePay;
    private boolean abcJiaxingScan;
    private boolean posScanClient;
    private boolean swipingCard;
    // A card fee added to the sale when this method pays; null or zero for none.
    private BigDecimal surcharge;
    // A note shown to the cashier when this method is picked.
    private String tipMsg;

    public boolean isAlipayDirectConnect() {
        return alipayDirectConnect;
    }

    public void setAlipayDirectConnect(boolean alipayDirectConnect) {
        this.alipayDirectConnect = alipayDirectConnect;
    }

    public boolean isAlipayFacePay() {
        return alipayFacePay;
    }

    public void setAlipayFacePay(boolean alipayFacePay) {
        this.alipayFacePay = alipayFacePay;
    }

    public boolean isAllinPayScan() {
        return allinPayScan;
    }

    public void setAllinPayScan(boolean allinPayScan) {
        this.allinPayScan = allinPayScan;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    /** The name set for display (the sign-in sets each store method's to its name), else the name. */
    public String getDisplayName() {
        return displayName == null ? name : displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getDisplayNameId() {
        return displayNameId;
    }

    public void setDisplayNameId(long displayNameId) {
        this.displayNameId = displayNameId;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public boolean isFuiouScan() {
        return fuiouScan;
    }

    public void setFuiouScan(boolean fuiouScan) {
        this.fuiouScan = fuiouScan;
    }

    public boolean isGeneralOpenPay() {
        return generalOpenPay;
    }

    public void setGeneralOpenPay(boolean generalOpenPay) {
        this.generalOpenPay = generalOpenPay;
    }

    public boolean isHuiFuPayScan() {
        return huiFuPayScan;
    }

    public void setHuiFuPayScan(boolean huiFuPayScan) {
        this.huiFuPayScan = huiFuPayScan;
    }

    public boolean isLklPayScan() {
        return lklPayScan;
    }

    public void setLklPayScan(boolean lklPayScan) {
        this.lklPayScan = lklPayScan;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOCBCSale() {
        return oCBCSale;
    }

    public void setOCBCSale(boolean oCBCSale) {
        this.oCBCSale = oCBCSale;
    }

    public boolean isOCBCScan() {
        return oCBCScan;
    }

    public void setOCBCScan(boolean oCBCScan) {
        this.oCBCScan = oCBCScan;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getRechargeChannelCode() {
        return rechargeChannelCode;
    }

    public void setRechargeChannelCode(String rechargeChannelCode) {
        this.rechargeChannelCode = rechargeChannelCode;
    }

    public void setShowInClient(int showInClient) {
        this.showInClient = showInClient;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public boolean isSxfPayScan() {
        return sxfPayScan;
    }

    public void setSxfPayScan(boolean sxfPayScan) {
        this.sxfPayScan = sxfPayScan;
    }

    public boolean isUmpPayScan() {
        return umpPayScan;
    }

    public void setUmpPayScan(boolean umpPayScan) {
        this.umpPayScan = umpPayScan;
    }

    public void setUseForRecharge(int useForRecharge) {
        this.useForRecharge = useForRecharge;
    }

    public boolean isWxFacePay() {
        return wxFacePay;
    }

    public void setWxFacePay(boolean wxFacePay) {
        this.wxFacePay = wxFacePay;
    }

    /** The store's pay method with this code, or null. */
    public static SdkCustomerPayMethod getSdkCustomerPayMethodWithCode(int code) {
        for (SdkCustomerPayMethod payMethod : SessionState.payMethods) {
            if (payMethod.getCode() == code) {
                return payMethod;
            }
        }
        return null;
    }

    /** The pay method a customer's own scan is booked under, by its code; null when the store has none. */
    public static SdkCustomerPayMethod findPayMethodClientScan(int code) {
        return getSdkCustomerPayMethodWithCode(code);
    }

    /** Paid through an online channel (a scan, face or direct-connect pay) rather than at the till. */
    public boolean isOnlinePay() {
        return alipayDirectConnect || alipayFacePay || allinPayScan || fuiouScan || generalOpenPay || huiFuPayScan
                || lklPayScan || oCBCScan || sxfPayScan || umpPayScan || wxFacePay;
    }

    public boolean isAbcJiaxingScan() {
        return abcJiaxingScan;
    }

    public boolean isPosScanClient() {
        return posScanClient;
    }

    /** The card is swiped on the terminal before this method pays. */
    public boolean needSwipingCard() {
        return swipingCard;
    }

    public BigDecimal getSurcharge() {
        return surcharge;
    }

    public boolean hasSurcharge() {
        return surcharge != null && surcharge.signum() != 0;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public boolean isCouponPay() {
        return couponPay;
    }

    public void setCouponPay(boolean couponPay) {
        this.couponPay = couponPay;
    }

    /** The store's method with this code is a group-buy coupon. */
    public static boolean isCoupon(Integer code) {
        SdkCustomerPayMethod payMethod = code == null ? null : getSdkCustomerPayMethodWithCode(code);
        return payMethod != null && payMethod.isCouponPay();
    }

    /** Paid on an external terminal: such a method pays the whole sale alone. */
    public boolean notSupportCombinePay() {
        return code != null && app.data.SessionState.externalPayCodes.contains(code);
    }
}
