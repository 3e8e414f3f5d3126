/*
 * Holds one web order with its line items, fees and payment records as a bean that extends
 * Productorder and adds customer, logistics, fee and total fields, each with a getter and setter.
 * Its orderItems list holds Item lines, extraFees holds ProductorderExtraFee entries and
 * orderPayinfos holds OrderPayInfo records, so a caller walks from the order down into each list.
 * Nothing is derived here: totals, fees and quantities are stored as given and never recomputed
 * from the items.
 */
package cn.valririo.www.vo.web_order;

import java.math.BigDecimal;
import java.util.List;

import java.io.Serializable;

import cn.valririo.www.vo.OrderPayInfo;

public class ProductOrderAndItems extends Productorder implements Serializable {

    private String allOrderSource;
    /**
     * Cargo count and weight are BigDecimal and null until set, while cargoType is a primitive int
     * that reads 0.
     */
    private BigDecimal cargoNum;
    private int cargoType;
    private BigDecimal cargoWeight;
    /**
     * Customer name, number, phone and address are plain strings with no format check.
     */
    private String customerAddress;
    private String customerName;
    private String customerNumber;
    private String customerTel;
    /**
     * downgraded is an int rather than a boolean, so callers compare it with numbers, and it reads
     * 0 until set.
     */
    private int downgraded;
    private List<ProductorderExtraFee> extraFees;
    /**
     * id is a boxed Long and can be null, whereas logisticsOrderUid and shippingtemplateUid are
     * primitive longs that read 0 when unset.
     */
    private Long id;
    private int isNeedPackage;
    /**
     * logisticsOrderType is an int that reads 0 until set, and logisticsPlatform is a plain
     * string; the class holds no list of allowed values for either.
     */
    private int logisticsOrderType;
    private long logisticsOrderUid;
    private String logisticsPlatform;
    /**
     * The item list is stored and returned by reference, so a caller that edits it changes this
     * order's items.
     */
    private List<Item> orderItems;
    private String orderNo;
    /**
     * Package, shipping and tax fees sit apart from extraFees and totalAmount, and the class adds
     * none of them up, so changing one leaves totalAmount as it was.
     */
    private BigDecimal packageFee;
    /**
     * The pay method is held twice, as a nullable Integer code and as a paymentMethod string, and
     * the two are not tied together here.
     */
    private Integer payMethodCode;
    private String paymentMethod;
    private int platType;
    /**
     * The first refund field is stored as a String and the next two as single BigDecimal values,
     * whatever their names suggest.
     */
    private String productOrderPayInfoRefundLogList;
    private BigDecimal productOrderPayInfoWeightRefundLogList;
    private BigDecimal productOrderWeightRefundRequestItemList;
    private String sendWord;
    private BigDecimal shippingFee;
    private long shippingtemplateUid;
    /**
     * state and platType are bare ints with no mapping held in this class, and both read 0 until
     * set.
     */
    private int state;
    private String subOrderSource;
    private BigDecimal taxFee;
    /**
     * totalAmount and totalQuantity are stored values, not sums over orderItems, so editing an
     * item leaves them unchanged.
     */
    private BigDecimal totalAmount;
    private BigDecimal totalQuantity;
    /**
     * orderNo and webOrderNo are separate strings, and neither is filled from the other.
     */
    private String webOrderNo;
    /**
     * Payment records list, null until set and shared by reference with the caller.
     */
    private List<OrderPayInfo> orderPayinfos;

    public String getAllOrderSource() {
        return allOrderSource;
    }

    public void setAllOrderSource(String allOrderSource) {
        this.allOrderSource = allOrderSource;
    }

    public BigDecimal getCargoNum() {
        return cargoNum;
    }

    public void setCargoNum(BigDecimal cargoNum) {
        this.cargoNum = cargoNum;
    }

    public int getCargoType() {
        return cargoType;
    }

    public void setCargoType(int cargoType) {
        this.cargoType = cargoType;
    }

    public BigDecimal getCargoWeight() {
        return cargoWeight;
    }

    public void setCargoWeight(BigDecimal cargoWeight) {
        this.cargoWeight = cargoWeight;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public int getDowngraded() {
        return downgraded;
    }

    public void setDowngraded(int downgraded) {
        this.downgraded = downgraded;
    }

    public List<ProductorderExtraFee> getExtraFees() {
        return extraFees;
    }

    public void setExtraFees(List<ProductorderExtraFee> extraFees) {
        this.extraFees = extraFees;
    }

    public Long getId() {
        return id;
    }

    /**
     * Takes a boxed Long, so passing null clears the id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public int getIsNeedPackage() {
        return isNeedPackage;
    }

    public void setIsNeedPackage(int isNeedPackage) {
        this.isNeedPackage = isNeedPackage;
    }

    public int getLogisticsOrderType() {
        return logisticsOrderType;
    }

    public void setLogisticsOrderType(int logisticsOrderType) {
        this.logisticsOrderType = logisticsOrderType;
    }

    public long getLogisticsOrderUid() {
        return logisticsOrderUid;
    }

    public void setLogisticsOrderUid(long logisticsOrderUid) {
        this.logisticsOrderUid = logisticsOrderUid;
    }

    public String getLogisticsPlatform() {
        return logisticsPlatform;
    }

    public void setLogisticsPlatform(String logisticsPlatform) {
        this.logisticsPlatform = logisticsPlatform;
    }

    public List<Item> getOrderItems() {
        return orderItems;
    }

    /**
     * Replaces the whole list reference; items are not copied or checked, and null is accepted.
     */
    public void setOrderItems(List<Item> orderItems) {
        this.orderItems = orderItems;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public BigDecimal getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public int getPlatType() {
        return platType;
    }

    public void setPlatType(int platType) {
        this.platType = platType;
    }

    public String getProductOrderPayInfoRefundLogList() {
        return productOrderPayInfoRefundLogList;
    }

    public void setProductOrderPayInfoRefundLogList(String productOrderPayInfoRefundLogList) {
        this.productOrderPayInfoRefundLogList = productOrderPayInfoRefundLogList;
    }

    public BigDecimal getProductOrderPayInfoWeightRefundLogList() {
        return productOrderPayInfoWeightRefundLogList;
    }

    public void setProductOrderPayInfoWeightRefundLogList(BigDecimal productOrderPayInfoWeightRefundLogList) {
        this.productOrderPayInfoWeightRefundLogList = productOrderPayInfoWeightRefundLogList;
    }

    public BigDecimal getProductOrderWeightRefundRequestItemList() {
        return productOrderWeightRefundRequestItemList;
    }

    public void setProductOrderWeightRefundRequestItemList(BigDecimal productOrderWeightRefundRequestItemList) {
        this.productOrderWeightRefundRequestItemList = productOrderWeightRefundRequestItemList;
    }

    public String getSendWord() {
        return sendWord;
    }

    public void setSendWord(String sendWord) {
        this.sendWord = sendWord;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public long getShippingtemplateUid() {
        return shippingtemplateUid;
    }

    public void setShippingtemplateUid(long shippingtemplateUid) {
        this.shippingtemplateUid = shippingtemplateUid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSubOrderSource() {
        return subOrderSource;
    }

    public void setSubOrderSource(String subOrderSource) {
        this.subOrderSource = subOrderSource;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(BigDecimal totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public List<OrderPayInfo> getOrderPayinfos() {
        return orderPayinfos;
    }

    /**
     * Replaces the payment records list with the given reference, null included.
     */
    public void setOrderPayinfos(List<OrderPayInfo> orderPayinfos) {
        this.orderPayinfos = orderPayinfos;
    }
}
