/*
 * Carries one product line: the catalog product (sdkProduct), its quantity and unit, and the
 * prices, discounts, tags, batches, serial numbers and ids that checkout, stock-take and
 * loss-report code attach to it. Most members are plain fields with getters and setters. The few
 * methods that compute read those fields. getBaseUnitQty converts qty through sdkProduct when no
 * base quantity is stored. The tag-amount methods sum the tags' prices and multiply the sum by
 * qty, so qty and tags must be set before their results mean anything. isSameProduct and the
 * is...Equals methods compare two lines by product uid, attribute5 or serial number,
 * productConvert2Ck turns a counted line into a stock-take record, and deepCopy duplicates the
 * whole line through Java serialization.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.valririo.www.vo.SdkProductPackageOption;

import cn.valririo.www.vo.SdkCustomerPassProductCost;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemStandardPackage;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import java.io.Serializable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.util.NumberUtil2;

/**
 * Serializable so that deepCopy can write the object graph; every object reachable from these
 * fields must be serializable too for that to succeed.
 */
public class Product implements Serializable {

    /**
     * Leaves sdkProduct, qty and tags null, so getBaseUnitQty returns null and both tag amounts
     * return zero until those fields are set.
     */
    public Product() {
    }

    /**
     * Sets only the catalog product and the quantity; every other field keeps its initial value,
     * e.g. discountTypes an empty list, manualDiscount NumberUtil2.DISCOUNT_BASE, manualGift false
     * and discardAmount zero.
     */
    public Product(SdkProduct sdkProduct, BigDecimal qty) {
        this.sdkProduct = sdkProduct;
        this.qty = qty;
    }

    /**
     * Boxed so that null can mean no adjust type; productConvert2Ck copies it into the record only
     * when it is not null.
     */
    private Integer adjustType;
    private BigDecimal amount;
    private KdsBakeResult bakeKds;
    private BigDecimal baseUnitQty;
    private Long batchAddUid;
    // The line's id for the group-buy coupon service, set the first time the line is sent to it.
    private Long businessUid;
    private ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems;
    private String batchGeneralDate;
    private long cashierUid;
    private String changePriceRemarks;
    private int disableMergeAndSplit;
    /** The line's loss at buy price; none (zero) on a price adjustment line. */
    private BigDecimal discardAmount = BigDecimal.ZERO;
    private String discardPhoto;
    private Integer discardPhotoId;
    /**
     * Null until set, unlike discountTypes below, which starts as an empty list.
     */
    private List<SdkDiscountDetail> discountDetails;
    /**
     * Starts as an empty list, so getDiscountTypes gives a list rather than null unless null is
     * set explicitly.
     */
    private List<DiscountType> discountTypes = new ArrayList<>();
    private BigDecimal discountedSellPrice;
    private Integer enableSn;
    private boolean enableTraceabilityCode;
    /**
     * Nested lines of this same type; deepCopy duplicates them along with this line, since
     * serialization follows the list.
     */
    private ArrayList<Product> extProducts;
    private Integer flag;
    private long giftParentProductUid;
    private long giftProductUid;
    private String giftReason;
    private BigDecimal giftUnitQuantity;
    private long groupBatchUId;
    private int groupIndex;
    private int groupPosition;
    private long groupUid;
    private long hangItemUid;
    private long hangReceiptUid;
    private boolean hasBatches;
    private boolean hasEditOutboundPrice;
    private boolean hasMore;
    private int hotKey;
    private int hotpotType;
    private List<cn.valririo.www.vo.AppointmentProductImage> images;
    private int isCounting;
    private boolean isHotpotBase;
    private boolean isNoCode;
    private int isWaitWeigh;
    private BigDecimal lastBuyPrice;
    private int manualDiacountType;
    /**
     * Starts at NumberUtil2.DISCOUNT_BASE rather than null or zero, so a line with no manual
     * discount holds that base value.
     */
    private BigDecimal manualDiscount = NumberUtil2.DISCOUNT_BASE;
    /**
     * A boxed Boolean that starts at false; setManualGift(null) makes getManualGift return null.
     */
    private Boolean manualGift = false;
    private BigDecimal oldQty;
    private BigDecimal oldStock;
    private long order;
    private BigDecimal originalAmount;
    private long originalTicketItemUid;
    private BigDecimal outboundPrice;
    private SdkProductPackageOption packageOption;
    private long packageUid;
    private ArrayList<Integer> photoIds;
    private ArrayList<String> photos;
    private String pluCode;
    private int printCnt;
    private SyncProductAreaRule productArea;
    private List<SdkProductBatch> productBatches;
    private ProductExtPrice productExtPrice;
    private long productOrderItemId;
    /**
     * Compared by isSnEquals, where a null serial equals only another null serial.
     */
    private String productSn;
    private List<SyncProductSN> productSnList;
    private String productUnitName;
    /**
     * Null means no unit was chosen; getBaseUnitQty and productConvert2Ck both pass it on as 0 in
     * that case.
     */
    private Long productUnitUid;
    private BigDecimal promotionDiscount;
    private long promotionPassProductUid;
    private long promotionUid;
    /**
     * Quantity in the line's own unit; getBaseUnitQty converts it, and both tag-amount methods
     * multiply by it and return zero when it is null.
     */
    private BigDecimal qty;
    private String remarks;
    private String scaleBarCode;
    private boolean scaleWeighing;
    private List<SdkGuider> sdkGuiders;
    /**
     * The catalog product behind the line; tagHas2Select dereferences it directly, while
     * getBaseUnitQty and the comparison methods allow it to be null.
     */
    private SdkProduct sdkProduct;
    private BigDecimal sellAmount;
    private BigDecimal serviceFee;
    private String servingTime;
    private String showBarcode;
    private BigDecimal showMaxPrice;
    private BigDecimal showMinPrice;
    private BigDecimal specialPrice;
    private BigDecimal subTotal;
    /**
     * The chosen tags, whose values getTagsAmount and getOriginalTagsAmount add up per unit.
     */
    private List<SdkProductAttribute> tags;
    private BigDecimal taxFee;
    private BigDecimal tickeItemDiscount;
    private TicketItemPackage ticketItemPackage;
    private TicketItemStandardPackage ticketItemStandardPackage;
    private long ticketItemUid;
    private List<String> traceCodeList;
    private boolean transfer;
    /**
     * Zero means the line has no uid yet; productConvert2Ck then asks NumberUtil2.generateUid for
     * one.
     */
    private long uid;
    /** Why the product is reported lost, on a loss report line. */
    private SyncDiscardReason syncDiscardReason;
    private SdkCustomerPassProductCost sdkCustomerPassProductCost;
    private ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList;
    private SupplierColor supplierColor;
    private List<SdkNextConsumptionReminder> nextConsumptionReminders;

    public Integer getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(Integer adjustType) {
        this.adjustType = adjustType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public KdsBakeResult getBakeKds() {
        return bakeKds;
    }

    public void setBakeKds(KdsBakeResult bakeKds) {
        this.bakeKds = bakeKds;
    }

    /** The quantity in the product's base unit: the one set, else the quantity in its unit converted. */
    public BigDecimal getBaseUnitQty() {
        // A stored base quantity wins. Only when it is null and a catalog product is present is
        // qty converted, with the unit uid, and the conversion is redone on each call rather than
        // cached, so later changes to qty or the unit show up. With both baseUnitQty and
        // sdkProduct null the result is null.
        if (baseUnitQty == null && sdkProduct != null) {
            return sdkProduct.getBaseUnitQty(qty, productUnitUid == null ? 0 : productUnitUid);
        }
        return baseUnitQty;
    }

    /**
     * Setting null switches getBaseUnitQty back to converting qty through sdkProduct.
     */
    public void setBaseUnitQty(BigDecimal baseUnitQty) {
        this.baseUnitQty = baseUnitQty;
    }

    public void setBatchAddUid(Long batchAddUid) {
        this.batchAddUid = batchAddUid;
    }

    public String getBatchGeneralDate() {
        return batchGeneralDate;
    }

    public void setBatchGeneralDate(String batchGeneralDate) {
        this.batchGeneralDate = batchGeneralDate;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getChangePriceRemarks() {
        return changePriceRemarks;
    }

    public void setChangePriceRemarks(String changePriceRemarks) {
        this.changePriceRemarks = changePriceRemarks;
    }

    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public BigDecimal getDiscardAmount() {
        return discardAmount;
    }

    public void setDiscardAmount(BigDecimal discardAmount) {
        this.discardAmount = discardAmount;
    }

    public String getDiscardPhoto() {
        return discardPhoto;
    }

    public void setDiscardPhoto(String discardPhoto) {
        this.discardPhoto = discardPhoto;
    }

    public Integer getDiscardPhotoId() {
        return discardPhotoId;
    }

    public void setDiscardPhotoId(Integer discardPhotoId) {
        this.discardPhotoId = discardPhotoId;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this line.
     */
    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public List<DiscountType> getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(List<DiscountType> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
    }

    public Integer getEnableSn() {
        return enableSn;
    }

    public void setEnableSn(Integer enableSn) {
        this.enableSn = enableSn;
    }

    public boolean isEnableTraceabilityCode() {
        return enableTraceabilityCode;
    }

    public void setEnableTraceabilityCode(boolean enableTraceabilityCode) {
        this.enableTraceabilityCode = enableTraceabilityCode;
    }

    public ArrayList<Product> getExtProducts() {
        return extProducts;
    }

    public void setExtProducts(ArrayList<Product> extProducts) {
        this.extProducts = extProducts;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public void setGiftParentProductUid(long giftParentProductUid) {
        this.giftParentProductUid = giftParentProductUid;
    }

    public long getGiftProductUid() {
        return giftProductUid;
    }

    public void setGiftProductUid(long giftProductUid) {
        this.giftProductUid = giftProductUid;
    }

    public String getGiftReason() {
        return giftReason;
    }

    public void setGiftReason(String giftReason) {
        this.giftReason = giftReason;
    }

    public BigDecimal getGiftUnitQuantity() {
        return giftUnitQuantity;
    }

    public void setGiftUnitQuantity(BigDecimal giftUnitQuantity) {
        this.giftUnitQuantity = giftUnitQuantity;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public long getHangItemUid() {
        return hangItemUid;
    }

    public void setHangItemUid(long hangItemUid) {
        this.hangItemUid = hangItemUid;
    }

    public long getHangReceiptUid() {
        return hangReceiptUid;
    }

    public void setHangReceiptUid(long hangReceiptUid) {
        this.hangReceiptUid = hangReceiptUid;
    }

    public boolean getHasBatches() {
        return hasBatches;
    }

    public void setHasBatches(boolean hasBatches) {
        this.hasBatches = hasBatches;
    }

    public void setHasEditOutboundPrice(boolean hasEditOutboundPrice) {
        this.hasEditOutboundPrice = hasEditOutboundPrice;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setHotKey(int hotKey) {
        this.hotKey = hotKey;
    }

    public int getHotpotType() {
        return hotpotType;
    }

    public void setHotpotType(int hotpotType) {
        this.hotpotType = hotpotType;
    }

    public List<cn.valririo.www.vo.AppointmentProductImage> getImages() {
        return images;
    }

    public void setImages(List<cn.valririo.www.vo.AppointmentProductImage> images) {
        this.images = images;
    }

    public void setIsCounting(int isCounting) {
        this.isCounting = isCounting;
    }

    public boolean getIsHotpotBase() {
        return isHotpotBase;
    }

    public void setIsHotpotBase(boolean isHotpotBase) {
        this.isHotpotBase = isHotpotBase;
    }

    public boolean getIsNoCode() {
        return isNoCode;
    }

    public void setIsNoCode(boolean isNoCode) {
        this.isNoCode = isNoCode;
    }

    public int getIsWaitWeigh() {
        return isWaitWeigh;
    }

    public void setIsWaitWeigh(int isWaitWeigh) {
        this.isWaitWeigh = isWaitWeigh;
    }

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }

    public void setLastBuyPrice(BigDecimal lastBuyPrice) {
        this.lastBuyPrice = lastBuyPrice;
    }

    public int getManualDiacountType() {
        return manualDiacountType;
    }

    public void setManualDiacountType(int manualDiacountType) {
        this.manualDiacountType = manualDiacountType;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public Boolean getManualGift() {
        return manualGift;
    }

    public void setManualGift(Boolean manualGift) {
        this.manualGift = manualGift;
    }

    public BigDecimal getOldQty() {
        return oldQty;
    }

    public void setOldQty(BigDecimal oldQty) {
        this.oldQty = oldQty;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public void setOldStock(BigDecimal oldStock) {
        this.oldStock = oldStock;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public BigDecimal getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(BigDecimal originalAmount) {
        this.originalAmount = originalAmount;
    }

    public long getOriginalTicketItemUid() {
        return originalTicketItemUid;
    }

    public void setOriginalTicketItemUid(long originalTicketItemUid) {
        this.originalTicketItemUid = originalTicketItemUid;
    }

    public BigDecimal getOutboundPrice() {
        return outboundPrice;
    }

    public void setOutboundPrice(BigDecimal outboundPrice) {
        this.outboundPrice = outboundPrice;
    }

    public SdkProductPackageOption getPackageOption() {
        return packageOption;
    }

    public void setPackageOption(SdkProductPackageOption packageOption) {
        this.packageOption = packageOption;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public ArrayList<Integer> getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(ArrayList<Integer> photoIds) {
        this.photoIds = photoIds;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public void setPluCode(String pluCode) {
        this.pluCode = pluCode;
    }

    public int getPrintCnt() {
        return printCnt;
    }

    public void setPrintCnt(int printCnt) {
        this.printCnt = printCnt;
    }

    public SyncProductAreaRule getProductArea() {
        return productArea;
    }

    public void setProductArea(SyncProductAreaRule productArea) {
        this.productArea = productArea;
    }

    public List<SdkProductBatch> getProductBatches() {
        return productBatches;
    }

    public void setProductBatches(List<SdkProductBatch> productBatches) {
        this.productBatches = productBatches;
    }

    public ProductExtPrice getProductExtPrice() {
        return productExtPrice;
    }

    public void setProductExtPrice(ProductExtPrice productExtPrice) {
        this.productExtPrice = productExtPrice;
    }

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public String getProductSn() {
        return productSn;
    }

    public void setProductSn(String productSn) {
        this.productSn = productSn;
    }

    public List<SyncProductSN> getProductSnList() {
        return productSnList;
    }

    public void setProductSnList(List<SyncProductSN> productSnList) {
        this.productSnList = productSnList;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public void setPromotionPassProductUid(long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }

    public long getPromotionUid() {
        return promotionUid;
    }

    public void setPromotionUid(long promotionUid) {
        this.promotionUid = promotionUid;
    }

    public BigDecimal getQty() {
        return qty;
    }

    /**
     * Changing qty also changes what getBaseUnitQty (when no base quantity is stored),
     * getTagsAmount and getOriginalTagsAmount return.
     */
    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getScaleBarCode() {
        return scaleBarCode;
    }

    public void setScaleBarCode(String scaleBarCode) {
        this.scaleBarCode = scaleBarCode;
    }

    public boolean isScaleWeighing() {
        return scaleWeighing;
    }

    public void setScaleWeighing(boolean scaleWeighing) {
        this.scaleWeighing = scaleWeighing;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getServingTime() {
        return servingTime;
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }

    public String getShowBarcode() {
        return showBarcode;
    }

    public void setShowBarcode(String showBarcode) {
        this.showBarcode = showBarcode;
    }

    public BigDecimal getShowMaxPrice() {
        return showMaxPrice;
    }

    public void setShowMaxPrice(BigDecimal showMaxPrice) {
        this.showMaxPrice = showMaxPrice;
    }

    public BigDecimal getShowMinPrice() {
        return showMinPrice;
    }

    public void setShowMinPrice(BigDecimal showMinPrice) {
        this.showMinPrice = showMinPrice;
    }

    public BigDecimal getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(BigDecimal specialPrice) {
        this.specialPrice = specialPrice;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public List<SdkProductAttribute> getTags() {
        return tags;
    }

    public void setTags(List<SdkProductAttribute> tags) {
        this.tags = tags;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public BigDecimal getTickeItemDiscount() {
        return tickeItemDiscount;
    }

    public void setTickeItemDiscount(BigDecimal tickeItemDiscount) {
        this.tickeItemDiscount = tickeItemDiscount;
    }

    public TicketItemPackage getTicketItemPackage() {
        return ticketItemPackage;
    }

    public void setTicketItemPackage(TicketItemPackage ticketItemPackage) {
        this.ticketItemPackage = ticketItemPackage;
    }

    public TicketItemStandardPackage getTicketItemStandardPackage() {
        return ticketItemStandardPackage;
    }

    public void setTicketItemStandardPackage(TicketItemStandardPackage ticketItemStandardPackage) {
        this.ticketItemStandardPackage = ticketItemStandardPackage;
    }

    public long getTicketItemUid() {
        return ticketItemUid;
    }

    public void setTicketItemUid(long ticketItemUid) {
        this.ticketItemUid = ticketItemUid;
    }

    public List<String> getTraceCodeList() {
        return traceCodeList;
    }

    public void setTraceCodeList(List<String> traceCodeList) {
        this.traceCodeList = traceCodeList;
    }

    public void setTransfer(boolean transfer) {
        this.transfer = transfer;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Reads the flag set by setHasEditOutboundPrice; unlike the other getters its name has no get
     * or is prefix.
     */
    public boolean hasEditOutboundPrice() {
        return hasEditOutboundPrice;
    }

    /** A copy that shares nothing with this product (serialized and read back). */
    public Product deepCopy() {
        // Java serialization walks every reachable field, so nested extProducts, lists and
        // sdkProduct are duplicated too. Any reachable object whose class is not Serializable
        // makes writeObject throw NotSerializableException, which the catch below handles.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            // Closing flushes the object stream into the byte buffer before its bytes are read
            // back.
            out.close();
            // Reads the bytes into a new object graph; the cast holds because the root object
            // written was this Product.
            return (Product) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Checked failures in either direction are rethrown unchecked, so callers need no
            // throws clause but receive an IllegalStateException that wraps the cause.
            throw new IllegalStateException(e);
        }
    }

    // Two or more attribute packages: the cashier has tags to pick before the product is sold.
    public boolean tagHas2Select() {
        // sdkProduct must be set before this is called, since it is read without a null check.
        List<SyncProductAttributePackage> packages = sdkProduct.getAttributePackages();
        // A null list or a single package gives false; for example, three packages give true.
        return packages != null && packages.size() > 1;
    }

    /**
     * Reads only the product passed in, never this line's own fields, and is true for one package
     * or more, whereas tagHas2Select needs at least two. The argument and its sdkProduct must not
     * be null.
     */
    public boolean isContainPackages(Product product) {
        List<SyncProductAttributePackage> packages = product.getSdkProduct().getAttributePackages();
        return packages != null && !packages.isEmpty();
    }

    /**
     * Two lines are the same product only when both carry a catalog product with the same uid. A
     * null other, or a missing sdkProduct on either side, gives false, so two lines without
     * catalog products are not the same here.
     */
    public boolean isSameProduct(Product other) {
        return other != null && sdkProduct != null && other.sdkProduct != null
                && sdkProduct.getUid() == other.sdkProduct.getUid();
    }

    /**
     * Null-safe comparison of attribute5: a missing catalog product or a null other counts as a
     * null value, and two nulls are equal. So two lines with no catalog product compare equal
     * here, unlike in isSameProduct.
     */
    public boolean isAttr5Equals(Product other) {
        String a = sdkProduct == null ? null : sdkProduct.getAttribute5();
        String b = other == null || other.sdkProduct == null ? null : other.sdkProduct.getAttribute5();
        return a == null ? b == null : a.equals(b);
    }

    /**
     * A null other gives false. Otherwise the serials compare with equals, and two null serials
     * count as equal; for example, null and null give true, while null and a set serial give
     * false.
     */
    public boolean isSnEquals(Product other) {
        return other != null && (productSn == null ? other.productSn == null : productSn.equals(other.productSn));
    }

    public SdkCustomerPassProductCost getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }

    public void setSdkCustomerPassProductCost(SdkCustomerPassProductCost sdkCustomerPassProductCost) {
        this.sdkCustomerPassProductCost = sdkCustomerPassProductCost;
    }

    public ArrayList<MatchSceneMarketingRule> getMatchSceneMarketingRuleList() {
        return matchSceneMarketingRuleList;
    }

    public void setMatchSceneMarketingRuleList(ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList) {
        this.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
    }

    public List<SdkNextConsumptionReminder> getNextConsumptionReminders() {
        return nextConsumptionReminders;
    }

    public void setNextConsumptionReminders(List<SdkNextConsumptionReminder> nextConsumptionReminders) {
        this.nextConsumptionReminders = nextConsumptionReminders;
    }

    /** This counted line as a stock-take record of the plan and participant (null: none). */
    public SdkProductCK productConvert2Ck(Long planUid, Long participantUid) {
        // A line that already has a uid keeps it in the record. A line with uid 0 gets a newly
        // generated one, and that uid is not stored back on this line, so each call on such a line
        // asks for a new uid.
        SdkProductCK ck = new SdkProductCK(sdkProduct, uid != 0 ? uid : NumberUtil2.generateUid());
        // The counted quantity becomes the record's updated stock in the line's own unit;
        // getBaseUnitQty is not used here.
        ck.setUpdateStock(qty);
        ck.setRemarks(remarks);
        // A null unit uid becomes 0 here, as it does in getBaseUnitQty.
        ck.setProductUnitUid(productUnitUid == null ? 0 : productUnitUid);
        // The same unit name fills both the update unit and the product unit of the record.
        ck.setUpdateUnitName(productUnitName);
        ck.setProductUnitName(productUnitName);
        ck.setPlanUid(planUid);
        ck.setParticipantUid(participantUid);
        // Only a set adjust type is copied, so when it is null the record keeps whatever value it
        // already holds.
        if (adjustType != null) {
            ck.setAdjustType(adjustType);
        }
        // enableSn is copied as it is, null included.
        ck.setEnableSn(enableSn);
        return ck;
    }

    public ArrayList<SyncStockTakingPlanProductBatchStockItem> getBatchStockItems() {
        return batchStockItems;
    }

    public void setBatchStockItems(ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems) {
        this.batchStockItems = batchStockItems;
    }

    public SyncDiscardReason getSyncDiscardReason() {
        return syncDiscardReason;
    }

    public void setSyncDiscardReason(SyncDiscardReason syncDiscardReason) {
        this.syncDiscardReason = syncDiscardReason;
    }

    /**
     * Boxed, so it returns null when the value was never set.
     */
    public Long getBatchAddUid() {
        return batchAddUid;
    }

    public Long getBusinessUid() {
        return businessUid;
    }

    public void setBusinessUid(Long businessUid) {
        this.businessUid = businessUid;
    }

    /** What the tastes (tags) add to the line: each tag's price times the quantity. */
    public BigDecimal getTagsAmount() {
        BigDecimal sum = BigDecimal.ZERO;
        if (tags != null) {
            for (SdkProductAttribute tag : tags) {
                // Each tag's attributeValue text is turned into a number by
                // NumberUtil2.toBigDecimal. For example, tags worth 2 and 3 with qty 2 give (2 +
                // 3) × 2 = 10.
                sum = sum.add(cn.valririo.www.util.NumberUtil2.toBigDecimal(tag.getAttributeValue()));
            }
        }
        // A null qty gives zero even when the tags carry prices. Null or empty tags also give
        // zero, since the sum stays at zero.
        return qty == null ? BigDecimal.ZERO : sum.multiply(qty);
    }

    /** The tastes' part of the original amount: each tag's original price times the quantity. */
    public BigDecimal getOriginalTagsAmount() {
        BigDecimal sum = BigDecimal.ZERO;
        if (tags != null) {
            for (SdkProductAttribute tag : tags) {
                // The original value is used when present, else the current value. For example, a
                // tag that was 3 and is now discounted to 1, with qty 2, adds 6 here but only 2 in
                // getTagsAmount.
                String value = tag.getOriginalAttributeValue() != null ? tag.getOriginalAttributeValue() : tag.getAttributeValue();
                sum = sum.add(cn.valririo.www.util.NumberUtil2.toBigDecimal(value));
            }
        }
        return qty == null ? BigDecimal.ZERO : sum.multiply(qty);
    }

    /**
     * Subtracts the tags' original share from originalAmount, treating a null originalAmount as
     * zero. For example, an originalAmount of 30 with original tags worth 6 in total leaves 24.
     */
    public BigDecimal getOriginalAmountWithoutTags() {
        return (originalAmount == null ? BigDecimal.ZERO : originalAmount).subtract(getOriginalTagsAmount());
    }

    public SupplierColor getSupplierColor() {
        return supplierColor;
    }

    public void setSupplierColor(SupplierColor supplierColor) {
        this.supplierColor = supplierColor;
    }

    // The UHF tag this line was scanned from (null: not scanned from a tag).
    private cn.garravan.valririo.sync.entity.SyncUhfRfidBinding uhfRfidProductBinding;

    public cn.garravan.valririo.sync.entity.SyncUhfRfidBinding getUhfRfidProductBinding() {
        return uhfRfidProductBinding;
    }

    public void setUhfRfidProductBinding(cn.garravan.valririo.sync.entity.SyncUhfRfidBinding uhfRfidProductBinding) {
        this.uhfRfidProductBinding = uhfRfidProductBinding;
    }
}
