package app.data;

import java.util.List;

import app.ticket.calc.SellingManager;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkUser;

import java.util.HashSet;
import java.util.Set;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import java.util.ArrayList;

import rfid.NullRfidDevice;
import rfid.RfidDevice;

/**
 * What the running session holds in memory: the login, the counters the settings save, and the
 * mode defaults.
 * <p>Callers' other names (joined here): cartController, sellingMrg, cart, selling, saleManager,
 * saleData, sale, CartController → sellingManager; loginState, cashierSession, cashierManager,
 * cashier, session, userInfo, loginData, loginInfo (getLoginCashier) → cashierData; loginAccount,
 * accountInfo → account; loginUser, storeInfo, companyInfo, storeAccount, currentUser → sdkUser;
 * stockFlowsOutStore → targetUser; hasPermission, hasAuthority, checkAuth, isFlagEnabled, isEnabled,
 * isFeatureEnabled, isFeatureOn, isFlagOn, isFlagSet, isPropertyEnabled → hasAuth;
 * getCashierUid, currentCashierUid → cashierUid(); ready → appReady; syncUserOption → userOption;
 * productUnits → productUnitMap; hangReceiptsBySameId → sameIdReceipts; sameIdsByTableUid →
 * tableSameIds; allHangReceipts → hangReceipts; selectedTables → sellingManager.sellingState.tables;
 * sdkGuiders → guiders; bleDeviceExts → bleDevices; usbDevices, usbInfos → usbInfoList;
 * customerPayMethods, sdkCustomerPayMethods, customerPayMethodList, payMethodList, allPayMethods,
 * getPayMethods() → payMethods; getPayMethods(refund, fromTakeout) → getAvailablePayments;
 * getQtyStep, getQtyIncrement, getUnitQty, getDefaultQty → getStepQty; getUnitName → getProductUnitName;
 * config → userOption; loginCashierName() → getCashierName(); user → sdkUser.
 */
public class SessionState {
    /** Version name the app ran before this start; AppSettings stores it as "oldVersion". */
    public static String oldVersionName;
    /** Default take-out number for hung receipts; AppSettings.saveDefaultHangMarkNo stores it. */
    public static int hangMarkNo;
    /** Running mark number; AppSettings.saveBysMarkNo stores it. */
    public static int bysMarkNo = 1;
    /** Default for the stock-flow and check mode settings. */
    public static int defaultMode;
    /** 斤 of 600 g (else 500 g), 两 of 37.8 g (else 50 g). */
    public static boolean sixHundredGramJin;
    public static boolean useTaelLiang;

    public static boolean useSixHundredGramJin() {
        return sixHundredGramJin;
    }
    /** The sale being rung up. */
    public static SellingManager sellingManager = new SellingManager();
    /** The signed-in store account. */
    public static ValririoAccount account;
    /** This device's id (ClickUtil.getDeviceUid), set once an account is loaded. */
    public static String deviceId;
    /** What screens keep for the signed-in cashier's session; cleared at handover. */
    public static final java.util.Map<String, Object> cache = new java.util.HashMap<>();

    /** Forgets the account's session when the account is cleared: the account and what was kept for it. */
    public static void reset() {
        account = null;
        deviceId = null;
        targetUser = null;
        handover = null;
        sdkSuppliers = null;
        kdsBakeResults = null;
        cache.clear();
        bleDevices.clear();
        categoryOptions.clear();
        subCategoryMap.clear();
    }
    /** The RFID reader in use; NullRfidDevice when none is chosen. */
    public static RfidDevice rfidReader = new NullRfidDevice();
    /** The shop's user record. */
    public static SdkUser sdkUser;
    public static AppConfig appConfig = new AppConfig();
    /** The permission a cashier needs to check out without another cashier's authorization. */
    public static final long AUTH_CHECKOUT = 222221L;

    /** True when the signed-in cashier may check out without the authorization dialog. */
    public static boolean isAuthExempt() {
        return hasAuth(AUTH_CHECKOUT);
    }

    /** When set, a scanned-code payment opens the code input screen instead of the scanner. */
    public static boolean useCheckoutCodeInput;

    /**
     * The pay methods the checkout may offer: the enabled ones. Returns and
     * takeout orders are offered the same list.
     */
    public static List<SdkCustomerPayMethod> getAvailablePayments(boolean returnMode, boolean fromTakeout) {
        List<SdkCustomerPayMethod> available = new ArrayList<>();
        for (SdkCustomerPayMethod payMethod : payMethods) {
            if (payMethod.getEnable() == 1) {
                available.add(payMethod);
            }
        }
        return available;
    }

    /**
     * Fills payMethods with the pay methods a customer payment (a recharge) of the amount may use:
     * the enabled ones, as the checkout offers them (the amount and the source narrow nothing).
     */
    public static void loadCustomerPayMethods(java.math.BigDecimal amount, List<SdkCustomerPayMethod> payMethods, boolean forRecharge) {
        payMethods.clear();
        payMethods.addAll(getAvailablePayments(false, false));
    }

    /** The suppliers fetched for stock flows out; null until fetched. */
    public static SdkSupplier[] sdkSuppliers;
    /** The store's pay methods, in the order the checkout shows them. */
    public static List<SdkCustomerPayMethod> payMethods = new ArrayList<>();
    /** Pay method codes paid on an external terminal; such a method is not combined with another. */
    public static List<Integer> externalPayCodes = new ArrayList<>();

    /** The tags' values joined by commas, as a receipt line shows them ("no ice,gift"). */
    public static StringBuffer getTagText(List<cn.valririo.www.vo.SdkProductAttribute> tags) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; tags != null && i < tags.size(); i++) {
            text.append(i > 0 ? "," : "").append(tags.get(i).getAttributeValue());
        }
        return text;
    }

    /** The tags as a receipt prints them on one line: getTagText's values. */
    public static StringBuffer getTagPrintStr(List<cn.valririo.www.vo.SdkProductAttribute> tags) {
        return getTagPrintStr(tags, false);
    }

    public static StringBuffer getTagPrintStr(List<cn.valririo.www.vo.SdkProductAttribute> tags, boolean withGroup) {
        return getTagPrintStr(tags, withGroup, ",", false);
    }

    /**
     * The tags joined by the separator: each its value, after its group's name when withGroup
     * ("Sugar:less"), with its extra price when withPrice and it has one.
     */
    public static StringBuffer getTagPrintStr(List<cn.valririo.www.vo.SdkProductAttribute> tags, boolean withGroup, String separator, boolean withPrice) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; tags != null && i < tags.size(); i++) {
            cn.valririo.www.vo.SdkProductAttribute tag = tags.get(i);
            text.append(i > 0 ? separator : "");
            if (withGroup && tag.getAttributeGroup() != null) {
                text.append(tag.getAttributeGroup()).append(':');
            }
            text.append(tag.getAttributeValue());
            if (withPrice && tag.getFixedPrice() != null && tag.getFixedPrice().signum() != 0) {
                text.append('(').append(tag.getFixedPrice().stripTrailingZeros().toPlainString()).append(')');
            }
        }
        return text;
    }

    /** The member price of the product: its customer price when it has one, else its sell price; none for no product. */
    public static java.math.BigDecimal getCustomerPrice(cn.valririo.www.vo.SdkCustomer sdkCustomer, cn.valririo.www.vo.SdkProduct sdkProduct) {
        if (sdkProduct == null) {
            return java.math.BigDecimal.ZERO;
        }
        return sdkProduct.getCustomerPrice() != null ? sdkProduct.getCustomerPrice() : sdkProduct.getSellPrice();
    }

    /** Tags kept as text (TagUtil.toAttributeString) as getTagPrintStr prints them; empty for none. */
    public static StringBuffer formatAttributes(String attributes, boolean withGroup) {
        if (attributes == null || attributes.isEmpty()) {
            return new StringBuffer();
        }
        return getTagPrintStr(cn.valririo.www.util.GsonUtil.fromJsonList(attributes, cn.valririo.www.vo.SdkProductAttribute.class), withGroup);
    }

    /** The display name of the pay method with this code; "" when the store has none. */
    public static String getPayMethodName(int code) {
        for (SdkCustomerPayMethod payMethod : payMethods) {
            if (payMethod.getCode() != null && payMethod.getCode() == code) {
                return payMethod.getDisplayName();
            }
        }
        return "";
    }
    /** The bake KDS list: index 0 is the entry that turns the KDS off, the server's entries follow. */
    public static List<cn.valririo.www.vo.KdsBakeResult> kdsBakeResults;
    /** The signed-in cashier's shift. */
    public static CashierData cashierData;
    /** Pay method codes whose codes may name a customer; null until fetched. */
    public static List<Integer> allowAuthMutiCodes;

    /** When the synced data was last refreshed; 0 forces the next refresh. */
    public static long lastRefreshTime;
    /** Delivery type codes the store's config enables. */
    public static String[] deliverCodes;

    /** The store that stock flows out to. */
    public static SdkUser targetUser;
    /** The store that stock flows out from. */
    public static SdkUser sourceUser;

    /** The price a product sells at on this device: sellPrice2 where the device uses it, else sellPrice. */
    public static java.math.BigDecimal resolvePrice(cn.valririo.www.vo.SdkProduct sdkProduct) {
        return cn.valririo.www.util.DeviceUtil.useSellPrice2() ? sdkProduct.getSellPrice2() : sdkProduct.getSellPrice();
    }

    /** The signed-in cashier's uid; 0 before sign-in. */
    public static long cashierUid() {
        return cashierData == null || cashierData.getLoginCashier() == null ? 0 : cashierData.getLoginCashier().getUid();
    }

    /** Whether the signed-in cashier holds the privilege with this uid. */
    public static boolean hasPrivilege(long authUid) {
        return cashierData != null && cashierData.getLoginCashier() != null
                && cashierData.getLoginCashier().hasAuth(authUid);
    }

    /** The store the account signs in as; 0 before sign-in. */
    public static long currentShopUid() {
        return account == null ? 0 : account.getUserId();
    }
    /** Uids of the permissions the signed-in cashier holds. */
    public static Set<Long> cashierAuthUids = new HashSet<>();

    public static boolean hasAuth(long authUid) {
        return cashierAuthUids.contains(authUid);
    }

    /** The punch coupon last given on a sale, for the customer display to show. */
    public static PunchCouponInfo punchCouponInfo = new PunchCouponInfo();

    /** True while a return is rung up as a sale. */
    public static boolean isRefundSession() {
        return sellingManager.reverseMode;
    }

    public static class PunchCouponInfo {
        public cn.garravan.valririo.checkout.vo.Coupon coupon;
        public long ticketUid;
        public long customerUid;
    }

    /** The store's options and extended options, as last loaded from their tables. */
    public static cn.garravan.valririo.sync.entity.SyncUserOption userOption;
    public static cn.garravan.valririo.sync.entity.SyncUserOptionExt userOptionExt;
    /** The delivery types the store offers, in order. */
    public static List<cn.valririo.www.vo.DeliverBean> deliverBeans = new ArrayList<>();
    /** Entries and records kept in memory for the session; emptied when the settings reset. */
    public static List<Object> cachedEntries = new ArrayList<>();
    public static List<Object> cachedRecords = new ArrayList<>();
    /** The kind of terminal this client is (4 and 9: self-service). */
    public static ClientMode clientMode = new ClientMode();

    public static class ClientMode {
        public int type;
    }
    /** The colour/size products of the style being edited in a batch. */
    public static List<cn.valririo.www.mo.Product> colorSizeProducts = new ArrayList<>();
    /** The produce lines of the flow out being made, and those lines by product uid. */
    public static List<cn.valririo.www.vo.ProduceProductVo> produceProducts = new ArrayList<>();
    public static java.util.Map<Long, cn.valririo.www.vo.ProduceProductVo> produceCache = new java.util.HashMap<>();
    /** The message centre's counts (the acceptance notices waiting). */
    public static MessageState messageState = new MessageState();

    public static class MessageState {
        public int mMsgAcceptanceNoticeCount;

        public int getmMsgAcceptanceNoticeCount() {
            return mMsgAcceptanceNoticeCount;
        }
    }
    /** Product units by uid. */
    public static java.util.Map<Long, cn.garravan.valririo.sync.entity.SyncProductUnit> productUnitMap = new java.util.HashMap<>();

    /** The top-level category options the product screens list. */
    public static List<SdkCategoryOption> categoryOptions = new ArrayList<>();
    /** Each category's sub-category options, by the parent category's uid. */
    public static java.util.Map<Long, List<SdkCategoryOption>> subCategoryMap = new java.util.HashMap<>();
    /** Set once WelcomeActivity has started the app. */
    public static boolean appReady;
    /** The loss report reasons that the discard screens offer. */
    public static List<cn.garravan.valririo.sync.entity.SyncDiscardReason> discardReasons = new ArrayList<>();
    /** The USB printers the settings name; WelcomeActivity asks permission for them at start. */
    public static List<SdkUsbInfo> usbInfoList = new ArrayList<>();

    /** The restaurant areas with their tables; null until loaded. */
    public static List<cn.valririo.www.vo.SdkRestaurantArea> restaurantAreas;

    /** Goods deposits are on when the store has a customer deposit rule. */
    public static boolean isDepositEnabled() {
        return !app.db.DepositRuleTable.getInstance().query(null, null).isEmpty();
    }
    /** The store's customer point rule: exchange and its limit dates; null when none. */
    public static cn.garravan.valririo.checkout.domain.CustomerPointRule customerPointRule;
    /** The products of the current bake order (KDS). */
    public static List<cn.valririo.www.mo.Product> bakeProducts = new ArrayList<>();
    /** The connected electronic scale; null when none. */
    public static cn.valririo.www.hardware.electronic_scale.ElectronicScale electronicScale;

    /** Every receipt hung in this session, the receipts hung under each sameId, and each table's open sameIds. */
    public static List<cn.valririo.www.mo.HangReceipt> hangReceipts = new ArrayList<>();
    public static java.util.Map<Long, List<cn.valririo.www.mo.HangReceipt>> sameIdReceipts = new java.util.HashMap<>();
    public static java.util.Map<Long, List<Long>> tableSameIds = new java.util.HashMap<>();
    /** The store's guiders (sales assistants). */
    public static List<cn.valririo.www.vo.SdkGuider> guiders = new ArrayList<>();
    /** The Bluetooth printers the settings know. */
    public static List<cn.valririo.www.mo.BleDeviceExt> bleDevices = new ArrayList<>();
    /** The stock costs entered for each produced product, by product uid. */
    public static java.util.Map<Long, java.util.ArrayList<cn.valririo.www.vo.StockCost>> stockCostMap = new java.util.HashMap<>();
    /** Flow-out prices entered in this session, by product uid. */
    public static java.util.Map<Long, java.math.BigDecimal> flowOutPrices = new java.util.HashMap<>();
    /** The handover record of the signed-in cashier's shift. */
    public static cn.valririo.www.mo.SdkHandover handover;
    /** The product area rule in use, and the cashier's default one. */
    public static cn.garravan.valririo.sync.entity.SyncProductAreaRule productAreaRule;
    public static cn.garravan.valririo.sync.entity.SyncProductAreaRule defaultAreaRule;
    /** Taiwan e-invoices are issued at checkout. */
    public static boolean taiwanInvoiceEnabled;
    /** Set while the customer search drops the keystrokes of a card reader's burst. */
    public static boolean ignoreInput;
    /** The latest event of each device (printers, network), as the net warning lists them. */
    public static List<cn.valririo.www.otto.DeviceEvent> deviceEvents = new ArrayList<>();
    /** The pay methods the customer scans (QR codes shown) and those whose code the cashier scans. */
    public static List<SdkCustomerPayMethod> qrcodePayMethods = new ArrayList<>();
    public static List<SdkCustomerPayMethod> scanPayMethods = new ArrayList<>();
    /** The products the self-service main screen lists for the chosen category. */
    public static List<cn.valririo.www.mo.Product> displayProducts = new ArrayList<>();

    /** The product tag whose products the main product grid marks. */
    public static cn.valririo.www.vo.SdkProductTag currentProduct;

    /** Keeps the device's new event in place of its last one. */
    public static void dispatchDeviceEvent(cn.valririo.www.otto.DeviceEvent event) {
        for (int i = 0; i < deviceEvents.size(); i++) {
            cn.valririo.www.otto.DeviceEvent old = deviceEvents.get(i);
            if (old.getDevice() == event.getDevice() && old.getIndex() == event.getIndex()) {
                deviceEvents.set(i, event);
                return;
            }
        }
        deviceEvents.add(event);
    }

    /** True when the process lost the session (Android restarted it), so the app must start over. */
    public static boolean needsRestart() {
        return !appReady;
    }

    /** The quantity a product's line starts at and steps by: its minimum quantity, else 1. */
    public static java.math.BigDecimal getStepQty(cn.valririo.www.vo.SdkProduct sdkProduct) {
        java.math.BigDecimal miniQty = sdkProduct.getMiniQty();
        return miniQty != null && miniQty.signum() > 0 ? miniQty : java.math.BigDecimal.ONE;
    }

    /** The name of the product unit with this uid; null when unknown. */
    public static String getProductUnitName(long productUnitUid) {
        cn.garravan.valririo.sync.entity.SyncProductUnit unit = productUnitMap.get(productUnitUid);
        return unit == null ? null : unit.getName();
    }

    /** The signed-in cashier; null before sign-in. */
    public static cn.valririo.www.vo.SdkCashier getCashier() {
        return cashierData == null ? null : cashierData.getLoginCashier();
    }

    public static String getCashierName() {
        return getCashier() == null ? "" : getCashier().getName();
    }

    /** The signed-in cashier's job number. */
    public static String getCashierNumber() {
        return getCashier() == null ? "" : getCashier().getJobNumber();
    }

    /** How the checkout rounds the order's amount now; the store's setting unless the cashier picked another. */
    public static cn.garravan.valririo.checkout.vo.RoundingType roundingType = cn.garravan.valririo.checkout.vo.RoundingType.NONE;

    /** The rounding the store's options set (the first one switched on); NONE without options. */
    public static cn.garravan.valririo.checkout.vo.RoundingType cloudRoundingType(cn.garravan.valririo.sync.entity.SyncUserOption option) {
        if (option == null) {
            return cn.garravan.valririo.checkout.vo.RoundingType.NONE;
        } else if (option.getBalanceWipeZeroJiao() == 1) {
            return cn.garravan.valririo.checkout.vo.RoundingType.WIPE_ZERO_JIAO;
        } else if (option.getBalanceWipeZeroFen() == 1) {
            return cn.garravan.valririo.checkout.vo.RoundingType.WIPE_ZERO_FEN;
        } else if (option.getBalanceRoundingYuan() == 1) {
            return cn.garravan.valririo.checkout.vo.RoundingType.ROUNDING_YUAN;
        } else if (option.getBalanceRoundingJiao() == 1) {
            return cn.garravan.valririo.checkout.vo.RoundingType.ROUNDING_JIAO;
        } else if (option.getBalanceRoundingFen() == 1) {
            return cn.garravan.valririo.checkout.vo.RoundingType.ROUNDING_FEN;
        }
        return cn.garravan.valririo.checkout.vo.RoundingType.NONE;
    }

    /** Puts the store's rounding back after the cashier changed it. */
    public static void restoreRounding(cn.garravan.valririo.sync.entity.SyncUserOption option) {
        roundingType = cloudRoundingType(option);
    }

    /** The store rounds or wipes the small change off the amount. */
    public static boolean isBalanceWipeEnabled() {
        return cloudRoundingType(userOption) != cn.garravan.valririo.checkout.vo.RoundingType.NONE;
    }

    /** The store's pass products (prepaid times cards), as last loaded. */
    public static List<cn.garravan.valririo.checkout.domain.PassProduct> passProductList = new ArrayList<>();

    /** The store's ticket tags, which the checkout offers for the ticket. */
    public static List<cn.garravan.valririo.sync.entity.SyncUserTicketTag> userTicketTags = new ArrayList<>();

    /** The groups of the store's ticket tags; the checkout holds a ticket back until each required group has a tag. */
    public static List<cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup> userTicketTagGroups = new ArrayList<>();

    /** The customer-facing screen's advertisements, as last synced. */
    public static List<cn.garravan.valririo.sync.entity.SyncSecondScreenAD> secondScreenAds = new ArrayList<>();

    /** The point-exchange rules of the store. */
    public static List<cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule> pointExchangeRules = new ArrayList<>();
    /** The checkout screen is open. */
    public static boolean checkoutVisible;
    /** Who is told of session changes while the checkout screen is open. */
    public static Object listener;

    /** The sale goes back to this mode. */
    public static void resetMode(int mode) {
        sellingManager.mode = mode;
    }

    public static void unregisterListener(Object l) {
        if (listener == l) {
            listener = null;
        }
    }
    /** The ways the store delivers take-out orders; the first is its own, the others platforms. */
    public static List<cn.valririo.www.vo.DeliverType> deliverTypes = new ArrayList<>();

    /** The colours each size of the style being edited comes in. */
    public static java.util.HashMap<cn.valririo.www.vo.SdkProductColorSize, ArrayList<cn.valririo.www.vo.SdkProductColorSize>> sizeColorMap = new java.util.HashMap<>();

    /** The device that scans for this terminal (OfflineConnection: none, the camera scans). */
    public static connection.Connection connection = new connection.OfflineConnection();

    /** The products the store produces itself, with the unit each is produced in. */
    public static List<cn.valririo.www.vo.SdkSemiFinishedProduct> semiFinishedProducts = new ArrayList<>();
    /** The pay method codes whose tickets this till may not refund. */
    public static List<Integer> refundBlockedPayCodes = new ArrayList<>();

    public static boolean isRefundBlocked(Integer payMethodCode) {
        return refundBlockedPayCodes.contains(payMethodCode);
    }

    /** The field the product search screen matches: 0, every field (barcode, name, pinyin, extra barcodes). */
    public static int getPageSize() {
        return 0;
    }

    /** The print jobs' events that the label screens show, in the order they came. */
    public static java.util.List<cn.valririo.www.otto.PrintEvent> printEvents = new java.util.ArrayList<>();
    /** The store's promotion coupons (the kiosk's coupon list shows each customer coupon's value from them). */
    public static List<cn.valririo.www.vo.SdkPromotionCoupon> promotionCoupons = new ArrayList<>();

    /** This build's edition as the cloud knows it. */
    public static String getEdition() {
        return "android_pos_phone_ValririoWk";
    }

    /** The face pay methods (WeChat or Alipay face). */
    public static List<SdkCustomerPayMethod> getFacePayMethods() {
        List<SdkCustomerPayMethod> list = new ArrayList<>();
        for (SdkCustomerPayMethod payMethod : payMethods) {
            if (payMethod.isWxFacePay() || payMethod.isAlipayFacePay()) {
                list.add(payMethod);
            }
        }
        return list;
    }

    /** The pay methods that the Tyro terminal takes. */
    public static List<SdkCustomerPayMethod> getTyroPayMethods() {
        List<SdkCustomerPayMethod> list = new ArrayList<>();
        for (SdkCustomerPayMethod payMethod : payMethods) {
            if ("tyro".equalsIgnoreCase(payMethod.getPayChannel())) {
                list.add(payMethod);
            }
        }
        return list;
    }

    /** The wallet a customer's pay code belongs to, by its prefix: wx (10-15), alipay (25-30), unionpay (62), else other. */
    public static String getPayCodeType(String code) {
        if (code == null || code.length() < 2) {
            return "other";
        }
        String prefix = code.substring(0, 2);
        if (prefix.compareTo("10") >= 0 && prefix.compareTo("15") <= 0) {
            return "wx";
        }
        if (prefix.compareTo("25") >= 0 && prefix.compareTo("30") <= 0) {
            return "alipay";
        }
        return "62".equals(prefix) ? "unionpay" : "other";
    }

    /** The method that takes any pay code (a general open pay); null when the store has none. */
    public static SdkCustomerPayMethod findOtherPayMethod(String type) {
        for (SdkCustomerPayMethod payMethod : payMethods) {
            if (payMethod.isGeneralOpenPay()) {
                return payMethod;
            }
        }
        return null;
    }

    /** The pay method of that wallet (by its name or channel); null when the store has none. */
    public static SdkCustomerPayMethod findPayMethodByType(String type) {
        return findPayMethod(payMethods, type);
    }

    /** The scan pay method of that wallet; null when the store has none. */
    public static SdkCustomerPayMethod findScanPayMethod(String type) {
        return findPayMethod(scanPayMethods, type);
    }

    private static SdkCustomerPayMethod findPayMethod(List<SdkCustomerPayMethod> methods, String type) {
        for (SdkCustomerPayMethod payMethod : methods) {
            if (type.equalsIgnoreCase(payMethod.getName()) || type.equalsIgnoreCase(payMethod.getPayChannel())) {
                return payMethod;
            }
        }
        return null;
    }

    /** The name of the pay method whose code the online pay reports (as text); "" when unknown. */
    public static String getPayMethodName(String code) {
        for (SdkCustomerPayMethod payMethod : payMethods) {
            if (payMethod.getCode() != null && String.valueOf(payMethod.getCode()).equals(code)) {
                return payMethod.getName();
            }
        }
        return "";
    }
}
