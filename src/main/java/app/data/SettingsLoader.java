/*
 * Holds the app's settings as shared public static fields with built-in defaults, and fills them
 * from three sources: the AppSettings preferences, the synced database tables (user configs,
 * templates, rules, formats) and app resources. init() is the main entry. It reads the
 * preferences, loads the print templates, restores config defaults through resetUserConfigFlags
 * and replays every synced config row through applyUserConfig. It then loads label templates,
 * barcode formats, device and face settings, and ends with PrintManager.reloadSettings. The
 * smaller load methods refresh one part after a sync or a settings change. resetSettings,
 * clearLoginState and the stop methods wipe stored state and halt background work on logout, and
 * nothing here synchronizes the field writes.
 */
package app.data;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;


import cart.PendingEntries;
import cart.ShoppingCartHelper;

import cn.garravan.valririo.sync.entity.SyncAlipayBPaasNfcMemberSetting;
import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat;
import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate;
import cn.garravan.valririo.sync.entity.SyncCustomerDepositRule;
import cn.garravan.valririo.sync.entity.SyncTravelToCustomerRule;
import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.garravan.valririo.sync.entity.SyncUserLanguage;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.entity.SyncUserOptionExt;
import cn.garravan.valririo.sync.entity.SyncUserProductAttributeConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.mo.CloudBarcodeDataFormat;
import cn.valririo.www.mo.CustomerConsumePwdVerifyConfig;
import cn.valririo.www.mo.CustomerConsumeSmsVerifyConfig;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.SdkPieceFormat;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.LocaleUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ScaleUtils;
import cn.valririo.www.util.StartupUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.AlipayTouchConfig;
import cn.valririo.www.vo.DeliverBean;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.UserLanguageConfig;
import cn.valririo.www.vo.VipUserQuery;
import cn.valririo.www.vo.WanYouConfig;

import defaults.DefaultSettings;

import device.DeviceManager;

import helper.FoodModeHelper;
import helper.OrderHelper;
import helper.PieceFormatHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import logging.AppLogger;
import logging.Logger;

import app.db.AlipayWhiteListTable;
import app.db.BarcodeFormatTable;
import app.db.ClientPrintTemplateTable;
import app.db.DepositRuleTable;
import app.db.DeviceSupportTable;
import app.db.LabelPrintingTemplateTable;
import app.db.NfcMemberSettingTable;
import app.db.PackageLabelModeTable;
import app.db.ProductAttributeConfigTable;
import app.db.TravelRuleTable;
import app.db.UserConfigTable;
import app.db.UserOptionCache;
import app.db.UserOptionExtDao;

import network.DomainDispatcher;
import api2.BackgroundExecutor;

import manager.PrintManager;

import push.OrderPushClient;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import app.settings.AppSettings;
import app.settings.PreferenceStore;

import staff.ClerkManager;

import sync.SyncStateHelper;

/**
 * Every member is static, so each value is shared by the whole process. A reader sees whatever the
 * last init, load or reset call wrote, or the field initializer if none has run yet.
 */
public class SettingsLoader {
    /**
     * Written by loadUserOptionExt together with the 80 variant and the delivery, reserve and
     * allocation templates. When a stored pre-ticket, delivery or reserve template is empty, a
     * built-in literal replaces it. The allocation pair is kept exactly as read.
     */
    public static String preTicketTemplate;
    /**
     * Filled by a task that init hands to BackgroundExecutor, so just after init returns it can
     * still hold its earlier value (0 on a fresh start).
     */
    public static int backgroundPrintMode;
    public static String labelPrinterPort = "/dev/ttySerialLabelPrinter";
    /**
     * Null until resetUserConfigFlags sets NumberUtil2.RATE_DEFAULT. Config 2401 with value "1"
     * then switches it to RATE_ALTERNATE, and any other 2401 value leaves the default in place.
     */
    public static BigDecimal minimumPriceRate;
    public static boolean displayShowBalance;
    public static boolean wkAutoAdjust;
    public static boolean peopleCountOptional;
    public static boolean autoOpenCashBox = true;
    public static String preTicketTemplate80;
    public static boolean printEnabled = true;
    /** Whether a job starts with the printer's start command. */
    public static boolean printStartCommand;
    public static String ledDisplayPort = "/dev/ttySerialLedDisplay";
    /**
     * The price-label conversion unit index from AppSettings, set by loadPriceLabelUnit; -1 or
     * below means no unit, and priceLabelUnit is then null.
     */
    public static int priceLabelUnitIndex = -1;
    public static boolean displayShowChange;
    public static boolean hideSoldOut;
    public static boolean showBarcode;
    public static String deliveryTemplate;
    public static boolean cloudPrintEnabled;
    public static String scaleSerialPort = "/dev/ttySerialScale";
    /**
     * The entry of the price_label_conversion_units resource array at priceLabelUnitIndex, or null
     * when that index is below 0.
     */
    public static String priceLabelUnit;
    public static boolean displayShowCashier;
    public static boolean autoSync;
    public static boolean stockWarning;
    public static String deliveryTemplate80;
    public static boolean kitchenPrint;
    public static String defaultCode = "0";
    public static boolean config137Enabled;
    public static boolean displayShowPayment;
    /**
     * The raw stored choice that loadAutoLogoutInterval turns into autoLogoutMillis; only indexes
     * 1 to 6 give a non-zero interval.
     */
    public static int autoLogoutIndex;
    public static boolean quickPay;
    public static boolean config1377Enabled;
    public static String reserveTemplate;
    public static String printEncoding;
    /**
     * cashBoxDevice further down is initialized from this field, which works only because this
     * declaration comes earlier in the class and is therefore initialized first.
     */
    public static String usbSerialPort = "/dev/ttyUSB0";
    public static boolean config250Enabled;
    public static boolean displayShowRemark;
    public static boolean voiceBroadcast;
    public static String productQrCodeFormat;
    public static String reserveTemplate80;
    public static boolean tableServiceEnabled;
    /**
     * Empty until init copies the serial printer port from AppSettings. The default device path
     * that resetSettings writes back is kept separately in serialPrinterPort.
     */
    public static String printerPortPath = "";
    public static boolean printBarcodeLabel;
    public static boolean displayShowTime;
    public static boolean config1175Enabled;
    public static String allocationTemplate;
    public static boolean kitchenPrintMerge;
    public static String ledDisplayPortPath = "";
    public static boolean assistantEnabled;
    public static boolean displayShowAd;
    public static String[] config1153Values;
    public static String allocationTemplate80;
    public static boolean kitchenPrintRemark;
    public static String scalePortPath = "";
    // The scale brand, an index into scale_type_items (ScaleFactory picks the driver by it).
    public static int scaleType;
    public static boolean labelPrintEnabled;
    public static boolean faceRecognitionEnabled;
    public static boolean config222Enabled = true;
    public static boolean config1966Enabled;
    public static boolean config7805Enabled;
    /**
     * init stores the saved copy count plus one, so a saved 0 prints 1 copy and a saved 2 prints
     * 3.
     */
    public static int ticketCopies = 1;
    public static boolean kitchenPrintBold;
    /**
     * Chosen by loadCloudBarcodeFormat. It is the cloud format's code format when a complete cloud
     * format is found, and otherwise the entry of AppState.barcodeFormats at the saved scale
     * barcode type.
     */
    public static String barcodeFormat = "";
    public static int labelPrintCount;
    public static boolean config952Enabled;
    public static boolean config1094Enabled;
    public static boolean selfCheckout;
    public static boolean tableMode;
    public static int kitchenPrintCopies;
    /**
     * Non-null only while cloud barcodes are enabled and the format table holds the selected,
     * primary and secondary rows together; loadCloudBarcodeFormat and resetSettings null it
     * otherwise.
     */
    public static CloudBarcodeDataFormat cloudBarcodeFormat;
    public static boolean printOnCheckout = true;
    public static DeliverGoodsType deliverGoodsType;
    /**
     * Defaults to 3. Config 1179 replaces it with its parsed value, and an empty 1179 value puts
     * it back to 3.
     */
    public static int config1179Value = 3;
    public static boolean autoPrintEnabled = true;
    public static boolean kitchenPrintSeparately;
    /**
     * init picks the AppState.barcodeFormats entry at the saved secondary index, so that array
     * must be filled first and the index must be inside it.
     */
    public static String secondaryBarcodeFormat = "";
    public static boolean printTicket = true;
    public static int cashBoxMode;
    public static boolean config1241Enabled;
    public static boolean tablePaper58;
    public static boolean roundAmount;
    public static String cashBoxPortPath = "";
    public static boolean promptPrint = true;
    public static DeliverGoodsType defaultDeliverGoodsType;
    public static int pointsMode;
    /**
     * Like ticketCopies, this is the saved count plus one, so a saved 0 means one table ticket.
     */
    public static int tableTicketCopies = 1;
    public static boolean printProductCode;
    public static boolean showStock;
    // Sale rules the sale-handler chain reads.
    public static boolean accountSaleEnabled;
    public static boolean blockStoppedProducts;
    // Selling below zero stock skips the stock check.
    public static boolean skipStockCheck;
    public static boolean autoPeelLogEnabled;
    // Appointments take a daily number (AppointmentNoManager).
    public static boolean appointmentNoEnabled;
    public static boolean printCustomerInfo;
    public static int labelTemplateMode = -1;
    public static boolean roundPoints;
    public static int config1322Value;
    public static boolean printTicketSeparately;
    /**
     * init adds 2 to the saved precision index, so index 0 gives 2 and index 1 gives 3.
     */
    public static int pricePrecision = 2;
    /**
     * -1 until init reads it. After the configs are replayed, an enabled config 1065 forces it to
     * 1, whatever was saved.
     */
    public static int businessType = -1;
    public static String[] hiddenPayMethods;
    // The checkout remark's quick-input texts, as AppSettings keeps them.
    public static String[] remarkQuickInputs = new String[0];
    public static boolean config1069Enabled;
    public static boolean config7560Enabled = true;
    public static boolean kitchenPaper58;
    public static boolean printDiscount;
    public static int labelCopies = 1;
    public static PackageLabelMode packageLabelMode;
    public static boolean config1952Enabled;
    public static int config1956Value = 4;
    public static boolean printRemark;
    public static boolean printSeparator;
    public static boolean printMemberInfo;
    public static boolean printPaymentDetail;
    public static int tableLayout;
    public static boolean config200Enabled;
    public static boolean printLogo = true;
    public static int scanType;
    public static int tablePaperIndex;
    public static boolean printTax;
    public static boolean printTableName;
    public static boolean config1021Enabled = true;
    public static boolean printHeader = true;
    public static boolean config101Enabled;
    public static boolean autoPrintReceipt;
    public static boolean scanToAdd;
    public static boolean showCategory;
    public static boolean config1171Enabled;
    /**
     * Parsed by loadUserOption from the user option's comma list, for example "1,3" gives [1, 3].
     * After that call it is never null: an empty list stands for no entries and for no option at
     * all.
     */
    public static List<Integer> balanceWipeLimitPayMethods;
    public static boolean printKitchenOnOrder = true;
    public static boolean config156Enabled;
    public static boolean config1324Enabled;
    public static boolean config601Enabled;
    public static boolean config1067Enabled;
    public static String serialNumberPrefix;
    public static boolean printTableOnOrder = true;
    public static boolean config132Enabled;
    public static boolean[] printOptions;
    /**
     * Defaults to 500. Config 602 replaces it, and a value that does not parse as an int puts it
     * back to 500.
     */
    public static long config602Value = 500L;
    public static boolean config1065Enabled;
    public static int labelGap;
    /**
     * Set only by a language config (1009) whose enable flag is 1, to the first language in it.
     * resetUserConfigFlags nulls it before each replay, so a removed config leaves it null.
     */
    public static SyncUserLanguage userLanguage;
    public static boolean printFooter = true;
    public static boolean config133Enabled;
    public static String ticketFooter;
    public static boolean keepScreenOn;
    public static boolean showImages = true;
    public static int config1954Value;
    public static boolean userLanguageActive;
    public static boolean printDate;
    public static boolean config130Enabled;
    public static int checkMode;
    public static boolean tablePrintCompact;
    public static boolean faceAutoCapture = true;
    public static boolean config1182Enabled;
    public static String helpUrl;
    public static boolean printShopAddress;
    public static boolean integrationEnabled;
    public static int paperMode;
    public static boolean printBarcode;
    public static boolean faceLogin;
    public static String config802Value;
    public static boolean voiceEnabled;
    /**
     * Derived in init from the saved function index through a fixed remapping, not copied from it.
     */
    public static int fiscalMode;
    // How batches are listed: 0 as entered, 1 by expiry date, 2 by production date, 3 by time.
    public static int batchSortType;
    public static boolean flagG6;
    // Limits the ticket lists TicketDao reads to 10 rows.
    public static boolean limitTicketLists;
    // Ticket lines keep their batch costs (TicketItemStore).
    public static boolean batchCostEnabled;
    // Read by CheckoutTicket when it builds, prints and uploads a ticket.
    public static boolean checkExclusivePayMethods;
    public static boolean combinedTicketPrint;
    public static String company = "";
    public static boolean hostClientMode;
    public static boolean kitchenPrintForRefund;
    public static int newlyProductDays;
    public static String receiptTemplate;
    public static boolean releaseRfidOnRefund;
    public static int selfCashiering;
    public static boolean shoppingCardRestricted;
    public static boolean showPunchCouponOnClientDisplay;
    public static boolean taxIncluded;
    public static boolean reminderEnabled;

    public static boolean isReminderEnabled() {
        return reminderEnabled;
    }
    /** Build-edition switches; this edition is unbranded and not in placeholder mode. */
    public static boolean brandedBuild = false;
    public static int deviceType;
    public static String defaultScaleCode = "0";
    public static boolean skipCameraCheck;
    public static boolean takeOutOrderDisabled;
    public static boolean useStoreBrandNoRule;
    public static boolean useGuider;
    public static String selfSaleIdentificationBoxPort = "/dev/ttyS4";
    public static String selfRetailIdentificationBoxPort = "/dev/ttyS4";

    public static boolean isPlaceholderMode() {
        return false;
    }
    public static boolean config117Enabled;
    public static int pendingCount;
    public static boolean printQrCode;
    public static boolean faceCheckout;
    /**
     * init parses the saved string with Integer.parseInt, so a non-numeric saved value throws
     * NumberFormatException out of init.
     */
    public static int syncInterval = 5;
    public static boolean promotionEnabled;
    public static boolean functionExtended;
    public static boolean config126Enabled;
    public static int retryCount;
    public static boolean showWelcome;
    public static int passwordLength = 6;
    public static boolean faceDisplay;
    public static boolean printPrice = true;
    public static boolean config102Enabled = true;
    public static int orderIndex = 1;
    public static String logoPath;
    public static int queueMode;
    public static String[] config6739Values;
    public static int decimalPlaces;
    /**
     * The edition checks (isJd618, isFoodFlavor and the others) compare against this. The default
     * value matches none of them, and init enables the tyro switch only when this equals "tyro".
     */
    public static String appName = "Valririo";
    public static boolean printKitchenOnCheckout = true;
    public static boolean config120Enabled = true;
    public static boolean scanToPay;
    public static boolean autoConfirm;
    public static boolean config1027Enabled;
    public static boolean cashPaymentEnabled = true;
    public static boolean printSummary;
    public static boolean config148Enabled = true;
    public static boolean printCategory;
    public static boolean config567Enabled;
    public static WanYouConfig wanYouConfig;
    /**
     * When false, resetSettings keeps the face, scale, printer-index, camera and label-print
     * device settings.
     */
    public static boolean resetDeviceSettings = true;
    public static boolean kitchenPrintPrice;
    public static boolean config128Enabled = true;
    public static boolean printUnitPrice;
    public static boolean config208Enabled;
    /**
     * init maps a saved density of 0 to 8 and copies any other value unchanged.
     */
    public static int printerDensity = 8;
    public static int displayTimeout;
    public static String languageCode = "zh_CN";
    public static boolean kitchenPrintTable;
    public static boolean config506Enabled;
    public static int printScale = 100;
    public static boolean config5180Enabled;
    /**
     * init reads the printer_speeds resource entry at the saved position. The no-speed-limit entry
     * becomes Integer.MAX_VALUE, and every other entry is parsed as an int.
     */
    public static int printerSpeed = 70;
    public static CustomerConsumePwdVerifyConfig consumePwdVerifyConfig;
    public static int scaleTimeout;
    public static String storeName;
    public static boolean kitchenPrintTime;
    public static boolean config147Enabled;
    public static boolean printCopiesPrompt;
    public static boolean config113Enabled;
    public static int customerDisplayIndex;
    public static CustomerConsumeSmsVerifyConfig consumeSmsVerifyConfig;
    public static Integer config107Value;
    public static int labelOffset;
    public static String storeAddress;
    public static boolean kitchenPrintMemo;
    public static boolean config174Enabled;
    public static boolean printNotes;
    public static boolean config202Enabled;
    public static boolean config1121Enabled;
    public static CustomerConsumeSmsVerifyConfig config2601SmsVerifyConfig;
    public static boolean posTicketPrint;
    public static boolean useDispatch;
    public static boolean kitchenPrintWaiter;
    public static BigDecimal config565Value;
    public static boolean printPoints = true;
    public static boolean config209Enabled;
    public static boolean config1120Enabled;
    public static boolean config1366Enabled;
    public static boolean printReceipt = true;
    public static boolean debugMode;
    public static String config1004Value;
    public static String config159Value = "0";
    public static boolean config115Enabled;
    public static boolean config195Enabled = true;
    public static boolean config1380Enabled;
    public static boolean rememberPassword;
    public static boolean demoMode;
    /**
     * The two characters after "1-" when config 1004 has the form "1-" plus two digits, for
     * example "1-05" gives "05"; otherwise null.
     */
    public static String config1004Suffix;
    public static boolean config151Enabled = true;
    public static boolean config5303Enabled;
    public static int config1087Value;
    public static boolean showKeyboard;
    public static int kitchenFontSize;
    public static boolean config161Enabled;
    public static String config123Value = "0";
    public static boolean trainingMode;
    public static boolean config127Enabled;
    public static boolean config1250Enabled;
    public static int labelWidth = 40;
    public static int config502Value;
    public static boolean config150Enabled;
    public static boolean config820Enabled;
    public static boolean config104Enabled = true;
    /**
     * The receipt paper setting. Kitchen and table paper follow it when their own paper index is
     * 0, and in that case they count as 58 only when this is exactly "58mm".
     */
    public static String paperWidth = "58mm";
    // Receipt and kitchen printer settings that the printer setting screens change at once.
    public static boolean receiptPrinterEnabled;
    public static boolean printAsImage;
    public static boolean forcePrintAsImage;
    public static boolean closeInnerPrinter;
    public static boolean disablePing;
    public static int receiptMainLanguage;
    // 0 off; 1 the host prints kitchen receipts; 2 the host prints all receipts.
    public static int hostPrintType;
    public static int decimalMode;
    // The Hys edition's function mode: true normal, false quick.
    public static boolean hysNormalMode;
    public static int labelHeight = 30;
    public static boolean config1044Enabled;
    public static int config169Value;
    public static boolean config822Enabled;
    public static boolean printOrderNumber;
    public static boolean config9430Enabled;
    public static String ticketTemplate80;
    public static int labelColumns = 2;
    public static boolean config951Enabled;
    public static boolean queueEnabled;
    public static boolean config823Enabled;
    public static int unattendedMode;
    public static SdkPieceFormat pieceFormat;
    public static AlipayTouchConfig alipayTouchConfig;
    public static String ticketTemplate;
    public static boolean labelPrintName;
    public static boolean config160Enabled;
    public static boolean config139Enabled;
    public static boolean guestMode;
    public static int voiceAssistantMode;
    public static SyncAlipayBPaasNfcMemberSetting nfcMemberSetting;
    public static String ticketTemplate110;
    public static boolean labelPrintPrice;
    public static boolean config131Enabled;
    public static boolean config163Enabled = true;
    public static int themeColor;
    public static int selfPickingMode;
    /**
     * The first row of the deposit rule table, or null when the table is empty; see
     * loadCustomerDepositRule.
     */
    public static SyncCustomerDepositRule customerDepositRule;
    /**
     * Only the rows with enable=1, loaded by loadClientPrintTemplates. loadUserOption calls that
     * only when a user option exists.
     */
    public static List<SyncClientPrintTemplate> clientPrintTemplates;
    public static int labelMarginTop;
    public static boolean config140Enabled;
    public static boolean config181Enabled = true;
    /**
     * Null until loadConfig197 parses config 197. It stays null when there is no row or the value
     * is not an integer.
     */
    public static Integer config197Value;
    public static boolean printBatch;
    public static String kitchenTemplate80;
    public static int labelMarginLeft;
    public static boolean config1957Enabled;
    public static boolean queueVoice;
    public static boolean config1215Enabled = true;
    public static int batchSize;
    public static String kitchenTemplate;
    public static int labelRotation;
    public static String config192Value;
    public static boolean config106Enabled;
    public static boolean onlineOrderEnabled;
    public static boolean config1001Enabled;
    public static String chitTemplate80;
    public static boolean labelPrintBarcode;
    public static boolean config1085Enabled = true;
    public static boolean config185Enabled;
    public static boolean learningPermission;
    public static int config1083Value;
    public static boolean singleStocktakeUnit;
    public static String chitTemplate;
    public static boolean labelPrintDate;
    public static boolean config1725Enabled;
    public static boolean config122Enabled;
    public static boolean displayShowLogo;
    public static boolean config1142Enabled;
    public static boolean config8373Enabled;
    /**
     * Like the other labelTypeN templates, this is chosen by loadLabelTemplates from the saved
     * uid, the type's default row or any row of the type, in that order.
     */
    public static SdkLabelPrintingTemplate labelType1Template;
    public static boolean labelPrintWeight = true;
    public static boolean config193Enabled;
    public static String wxQueueCode;
    public static boolean displayShowPrice = true;
    public static boolean config1043Enabled;
    public static int scaleUnit;
    public static int showScaleUnit;
    public static boolean scaleUnitExchange;
    public static boolean scaleContinueMode;
    public static SdkLabelPrintingTemplate labelType0Template;
    public static boolean labelPrintUnit;
    public static boolean travelToCustomerEnabled;
    /**
     * Built in init from the wx_queue_qrcode_url resource string with wxQueueCode formatted into
     * it, so it changes only when init runs again.
     */
    public static String wxQueueQrcodeUrl;
    public static boolean displayShowQuantity;
    public static boolean config1137Enabled = true;
    public static SdkLabelPrintingTemplate labelType2Template;
    public static int weightPrecision = 2;
    public static int labelDirection;
    public static boolean autoWeigh;
    public static boolean displayShowSubtotal;
    public static int cashDrawerMode = 1;
    public static boolean deliveryEnabled;
    public static SdkLabelPrintingTemplate labelType3Template;
    public static boolean roundWeight;
    public static int scannerMode;
    public static boolean scanContinuous;
    public static boolean displayShowDiscount;
    public static boolean config1136Enabled;
    public static SdkLabelPrintingTemplate labelType5Template;
    public static int quantityPrecision = 2;
    public static int screenOrientation;
    public static int scanDelay;
    public static boolean displayShowMember;
    public static boolean autoClearCart;
    public static boolean guestCountPrompt;
    public static SdkLabelPrintingTemplate labelType6Template;
    public static int amountPrecision = 2;
    public static String serialPrinterPort = "/dev/ttySerialPrinter";
    public static int queueCount;
    public static boolean displayShowPoints;
    public static boolean loginPromptShown;
    public static boolean splitPayment;
    public static boolean cashierLock;
    /**
     * init replaces the default with the saved amount moved three decimal places left, so a saved
     * 10 becomes 0.010.
     */
    public static BigDecimal minimumAmount = new BigDecimal(0.01);
    public static int roundingMode = 1;
    /** Grams in one unit of the weights that calcWeightByUnit gives (kg). */
    public static BigDecimal customerDiscountRate = new BigDecimal(1000);
    /** Scale barcodes are looked up by their first seven characters (prefix and PLU). */
    public static boolean scaleBarcodeWithPrefix;
    public static String config2801Value = "";
    public static boolean takeoutPrintEnabled = false;
    public static boolean showTips = true;
    public static boolean printOnline = true;
    public static boolean config980Enabled = false;
    public static boolean config1325Enabled = false;
    public static boolean takeoutEnabled = false;
    public static boolean config1334Enabled = true;
    public static boolean config2003Enabled = false;
    public static int idleTimeout = 0;
    public static boolean showNotice = true;
    public static boolean showPromotion = true;
    public static float faceThreshold = 0.7F;
    public static float faceLiveThreshold = 0.7F;
    public static boolean config2700Enabled = false;
    public static boolean config2063Enabled = true;
    public static boolean config7396Enabled = true;
    public static boolean config451Enabled = false;
    public static boolean kdsEnabled = false;
    public static int kdsMode = 1;
    public static int hubMode = 0;
    /**
     * Starts as usbSerialPort's value, because that field is declared and initialized earlier.
     * init then overwrites it with the saved cash box port path.
     */
    public static String cashBoxDevice = SettingsLoader.usbSerialPort;
    public static int config8100Value = 0;
    public static boolean kdsSound = true;
    public static boolean kdsPrint = true;
    public static boolean config3612Enabled = true;
    public static String selectedPlatform = null;
    public static boolean offlineMode = false;
    public static boolean config6482Enabled = false;
    public static int config2957Value = 0;
    public static boolean config2503Enabled = false;
    /**
     * Config 4233 replaces it through new BigDecimal(String), which throws NumberFormatException
     * for an empty or non-numeric value. resetUserConfigFlags puts back 5.
     */
    public static BigDecimal config4233Value = new BigDecimal(5);
    public static String defaultSerialPort = "/dev/ttyS4";
    public static int secondaryDisplayType = 1;
    public static String secondaryDisplayPort = "/dev/ttyS4";
    public static boolean foodModeEnabled = false;
    public static boolean foodOption = false;
    public static int config1323Value = 0;
    public static boolean config4788Enabled = true;
    public static BigDecimal config1285Value = null;
    public static int retryInterval = 0;
    public static ArrayList<Integer> selectedIndexes = new ArrayList<>(8);
    public static int pollSeconds = 30;
    public static String bindCode = null;
    public static String hubAddress = "";
    public static boolean hubEnabled = false;
    public static String customServer = "";
    public static boolean config7048Enabled = false;
    public static String config1938Value = "";
    public static int config1059Value = 0;
    public static boolean config4614Enabled = true;
    public static String config9798Value = "";
    public static boolean tyroEnabled = false;
    public static boolean config1295Enabled = false;
    public static boolean config1296Enabled = false;
    public static boolean config1289Enabled = false;
    public static boolean config3965Enabled = false;
    public static boolean cloudBarcodeEnabled = false;
    /**
     * Config 1303 sets this to BarcodeFormatTable's secondary code type for value 1, and to its
     * primary code type for any other value or an empty one. loadCloudBarcodeFormat selects the
     * row with this code type.
     */
    public static int cloudBarcodeCodeType = 1;
    public static boolean multiLanguage = false;
    public static boolean config6767Enabled = false;
    public static int config1012Value = 0;
    public static boolean config1953Enabled = true;
    public static boolean config1298Enabled = false;
    public static boolean config9404Enabled = false;
    public static boolean config9081Enabled = false;
    public static boolean config5256Enabled = false;
    public static boolean config4803Enabled = true;
    public static int networkMode = 0;
    public static boolean config5731Enabled = false;
    public static boolean config2137Enabled = false;
    public static boolean config5050Enabled = false;
    public static boolean config1340Enabled = false;
    /**
     * This and stockFlowOutEnabled are both cleared by config 1314 and then set when its value
     * contains "stockflowin" or "stockflowout", so a value holding both turns both on.
     */
    public static boolean stockFlowInEnabled = false;
    public static boolean stockFlowOutEnabled = false;
    public static float screenRatio = 0.935F;
    public static float aspectRatio = 1.7143F;
    /**
     * Computed from DeviceUtil.isHighResDevice when the class loads, and again in
     * resetUserConfigFlags. Config 1375 can override it after that.
     */
    public static boolean config1375Enabled = DeviceUtil.isHighResDevice();
    public static boolean config1376Enabled = false;
    public static boolean config8712Enabled = false;
    public static VipUserQuery vipUserQuery = null;
    public static boolean config1347Enabled = false;
    public static boolean config1369Enabled = false;
    public static boolean config1372Enabled = false;
    public static boolean config8656Enabled = false;
    public static int config8161Value = 1;
    public static int config5871Value = 1;
    public static boolean config1409Enabled = false;
    public static boolean config1410Enabled = false;
    public static String config165Value = "";
    public static int tableCount = 0;
    public static boolean config4047Enabled = false;
    public static boolean config1168Enabled = false;
    public static boolean config1382Enabled = true;
    public static boolean syncPending = false;
    public static boolean printerStatusCheck = false;
    public static boolean printerAutoReconnect = false;
    public static boolean config1367Enabled = false;
    public static boolean config1129Enabled = false;
    public static boolean config1299Enabled = false;
    public static boolean config8911Enabled = false;
    public static boolean config8622Enabled = false;
    public static boolean config1420Enabled = false;
    public static boolean autoUpdate = false;
    public static boolean silentUpdate = false;
    public static boolean config5142Enabled = false;
    public static boolean config7406Enabled = false;
    public static boolean config1950Enabled = false;
    public static boolean config3181Enabled = false;
    public static boolean config1411Enabled = false;
    public static boolean config1412Enabled = false;
    public static boolean config1515Enabled = true;
    public static int displayBrightness = 0;
    public static boolean config1588Enabled = true;
    public static boolean debugLogEnabled = false;
    public static boolean config1454Enabled = false;
    public static boolean config1131Enabled = true;
    public static boolean config1351Enabled = false;
    public static int config7407Value = 0;
    public static boolean config111Enabled = false;
    public static boolean config1395Enabled = false;
    public static boolean initialized = false;
    /**
     * Milliseconds derived by loadAutoLogoutInterval from the saved index, for example index 3
     * gives 300000 (five minutes); 0 for any index outside 1 to 6.
     */
    public static int autoLogoutMillis = 0;

    // Store and sale rules that the screens, printers and pay classes read. Each holds the value
    // the session gives it; the defaults below are the values before anything sets them.
    public static boolean enableBatchManagement;
    public static int batchNoMode;
    public static boolean batchQtyEnabled;
    public static boolean autoSelectBatch;
    public static boolean qtyEditable;
    public static boolean flowCheckQtyEditable;
    public static boolean onlyRuleRecharge;
    public static boolean traceCodeQtyCheck;
    public static boolean hideQtyButtonsForTraceCode;
    /** Store type; types 4 and 11 see buying prices whatever the cashier's role. */
    public static Integer storeType;
    public static boolean tableSidePayEnabled;
    public static boolean singleLabelPerItem;
    /**
     * Set in init by findLabelTemplate from the saved price-label uid, so it is null when that uid
     * is 0 or no such row exists.
     */
    public static SdkLabelPrintingTemplate priceLabelTemplate;
    public static SdkLabelPrintingTemplate labelTemplate;
    public static SdkLabelPrintingTemplate labelTemplateV;
    public static SdkLabelPrintingTemplate labelPrintingTemplate;
    public static boolean multiGuider;
    public static boolean needGuider;
    public static boolean meituanCouponMode;
    public static boolean useProductCheckTime;
    public static boolean usePriceLabel;
    public static boolean onlinePayApiEnabled;
    public static boolean onlinePayQueryEnabled;
    /** Milliseconds before an online payment is queried again. */
    public static long onlinePayRetryDelay;
    public static boolean useNewRefundApi;
    public static boolean useNewCheckout;
    public static boolean supplierOutboundOnly;
    public static DeliverGoodsType shunFengGoodsType;
    public static DeliverGoodsType shanSongGoodsType;
    /** -1 while no cargo type is chosen. */
    public static int shunFengCargoType = -1;
    public static int shanSongCargoType = -1;
    public static boolean rfidEnabled;
    public static boolean rfidScanEnabled;
    public static int rfidUploadMode;
    public static boolean productEditEnabled;
    public static boolean productAddEnabled;
    public static String platformRefundMode;
    public static boolean orderGoodsEnabled;
    public static boolean imageClickEnabled;
    public static boolean flagR3b;
    public static boolean flagY;
    public static boolean flagX4;
    public static boolean flagV1;
    public static boolean flagP;
    public static boolean flagM2;
    public static boolean disableAutoShowPayment;
    public static String adyenMerchantAccount;
    public static String adyenTerminalSn;
    public static String adyenConfig;
    public static String adyenApiKey;
    public static int wipeLimit;
    public static boolean requirePhoto;
    public static boolean refundReasonRequired;
    public static boolean giftReasonRequired;
    public static String recognitionMode;
    public static float scaleFactor = 1F;
    public static boolean productAreaEnabled;
    public static int printMode;
    public static String preWeighIdentificationCode;
    public static String orderTemplateNarrow;
    public static String orderTemplateWide;
    public static String narrowKitchenTemplate;
    public static int markNoType;
    public static boolean forceCustomer;
    public static boolean flowSyncEnabled;
    public static boolean flowRemarkEnabled;
    public static boolean flowRemarkRequired;
    public static boolean enableRemark;
    public static boolean douyinCouponEnabled;
    public static int displayMode;
    public static int directPay;
    public static int couponValueMode;
    public static boolean aggregatePay;
    public static int addProductMode;
    public static boolean zeroProductEnabled;
    public static boolean weighingBarcodeVerification;
    public static boolean webOrderRefundEnabled;
    public static boolean userGroupEnabled;
    public static boolean useSellingMarkNo;
    public static boolean showSnAsMarkNo;
    public static boolean useSeatingQuantityAsPeople;
    public static boolean useProductCheckLabel;
    public static boolean useExtendedKeyboard;
    public static boolean numberKeyboardEnabled;
    public static boolean useDefaultHang;
    public static boolean couponBookAmountOnly;
    public static int terminalRole;
    public static boolean multiTerminalEnabled;
    public static boolean isSdkDevice;
    public static boolean subtractScaleQty;
    public static boolean stockCheckEnabled;
    public static boolean splitBarcode;
    public static boolean skipSelfOrderRecords;
    /** Without a mark number, hang receipts are numbered by the last four characters of the ticket serial. */
    public static boolean useSnAsNumber;
    public static boolean skipPrepayDiscount;
    public static boolean shoppingCardCostEnabled;
    public static boolean serviceFeeTaxable;
    public static boolean searchByNumber;
    public static int salePullType;
    public static boolean saleEnabled;
    public static boolean reverseKitchenProducts;
    public static boolean refundValidationEnabled;
    public static boolean refundAfterReturnDisabled;
    public static boolean queryChainStoreStock;
    public static boolean allowStockQuery;
    public static boolean promptAddCustomer;
    public static boolean printUnmatchedProducts;
    public static boolean printQueueProducts;
    public static boolean printMarkNoCode;
    public static boolean printExtraTicket;
    public static int pendingOrderReceiptMode;
    public static boolean payNotifyEnabled;
    public static boolean mergeCouponEnabled;
    public static boolean markOtherSuppliers;
    public static boolean logisticsPromptEnabled;
    public static boolean limitTuangouQtyToOne;
    public static boolean limitCheckQtyToStock;
    public static boolean hysStyle;
    public static String hysPayConfig;
    public static boolean hideTaxFee;
    public static boolean feedBeforeKitchenPrint;
    public static boolean extraPayEnabled;
    public static boolean customerPointEnabled;
    public static boolean customerPanelEnabled;
    public static boolean customerInputEnabled;
    public static boolean customerBalanceChecked;
    public static int couponPrintTimes;
    public static boolean couponNeedCustomer;
    public static BigDecimal configuredAmount;
    public static boolean checkoutEnabled;
    public static boolean checkCouponOwner;
    public static List<Object> cashRoundingRules;
    public static boolean caseProductEnabled;
    public static boolean caseProductUnpack;
    public static boolean caseProductCheckEnabled;
    public static boolean broadcastPayResult;
    public static boolean balanceCombinePay;
    public static boolean allowWaitWeighCheckout;
    public static boolean allowDelayProductionCheckout;
    public static boolean allowReverseBeforeHandover;
    public static boolean allowRefundBeforeHandover;
    public static boolean allowLongDateRange;
    /** Kitchen tickets of printer uid 0, and of the preset printers 1 to 4, print combined. */
    public static boolean defaultPrinterCombined;
    public static boolean presetPrinterCombined;
    // Printer layout values that PrinterSetup hands to the printers.
    public static boolean autoCutEnabled;
    public static boolean beepEnabled;
    public static int qtyDecimalMode;
    public static int printLineWidth;
    public static int labelLineWidth;
    public static int fontSize;
    public static int lineSpacing;
    public static int marginLeft;
    public static int marginRight;
    public static boolean printSerialNumber;
    public static boolean printBalanceInfo;
    public static boolean printCouponInfo;
    public static int priceLabelTopMargin;
    public static int priceLabelLineSpacing;
    public static int priceLabelFontSize;
    public static boolean priceLabelCentered;
    public static boolean priceLabelAutoCut;

    public static void loadCustomerDepositRule() {
        // A null selection and null arguments read every row. Only the first row in the order the
        // table returns is kept.
        List<SyncCustomerDepositRule> list = DepositRuleTable.getInstance().query(null, null);
        if (ListUtil.isEmpty(list)) {
            // An empty table clears an earlier rule, so a rule deleted by a sync does not stay
            // cached.
            customerDepositRule = null;
        } else {
            customerDepositRule = list.get(0);
        }
    }

    public static void loadPriceLabelUnit() {
        // The assignment inside the condition stores the index even when it is -1, so
        // priceLabelUnitIndex always matches the saved value.
        if ((priceLabelUnitIndex = AppSettings.getPriceLabelConversionUnit()) > -1) {
            // The saved index must lie inside the resource array, or this throws
            // ArrayIndexOutOfBoundsException.
            priceLabelUnit = ManagerApp.getInstance().getResources().getStringArray(R.array.price_label_conversion_units)[priceLabelUnitIndex];
        } else {
            priceLabelUnit = null;
        }
    }

    public static void loadCloudBarcodeFormat() {
        // Cloud formats are used only when config 1302 turned cloudBarcodeEnabled on. Otherwise
        // the else branch falls back to the local scale barcode format.
        if (cloudBarcodeEnabled) {
            List<SyncBarcodeDataFormat> list = BarcodeFormatTable.INSTANCE.queryAll();
            CloudBarcodeDataFormat format;
            if (ListUtil.isNotEmpty(list)) {
                SyncBarcodeDataFormat selectedFormat = null;
                SyncBarcodeDataFormat primaryFormat = null;
                SyncBarcodeDataFormat secondaryFormat = null;
                // One pass over all rows finds the selected, primary and secondary rows. Example:
                // with rows of the primary type P and the secondary type S and
                // cloudBarcodeCodeType set to S, the S row becomes both selected and secondary.
                for (SyncBarcodeDataFormat item : list) {
                    if (item.getCodeType() == cloudBarcodeCodeType) {
                        // A later row with the same code type overwrites an earlier one, so when
                        // there are duplicates the last row wins.
                        selectedFormat = item;
                    }
                    short codeType = item.getCodeType();
                    BarcodeFormatTable table = BarcodeFormatTable.INSTANCE;
                    if (codeType == table.getPrimaryCodeType()) {
                        primaryFormat = item;
                        // The continue keeps a row that matched the primary type from also being
                        // checked as secondary.
                        continue;
                    }
                    if (item.getCodeType() == table.getSecondaryCodeType()) {
                        secondaryFormat = item;
                    }
                }
                // All three rows are needed. A selected row alone, or a missing primary or
                // secondary row, drops to the fallback below.
                if (selectedFormat != null && primaryFormat != null && secondaryFormat != null) {
                    format = new CloudBarcodeDataFormat(selectedFormat, primaryFormat, secondaryFormat);
                } else {
                    format = null;
                }
            } else {
                format = null;
            }
            if (format != null) {
                cloudBarcodeFormat = format;
                barcodeFormat = format.getCurrentBarcodeDataFormat().getCodeFormat();
            } else {
                cloudBarcodeFormat = null;
                // The fallback indexes AppState.barcodeFormats with the saved scale barcode type,
                // so init must fill that array first; it does so before calling this.
                barcodeFormat = AppState.barcodeFormats[AppSettings.getScaleBarcodeType()];
            }
        } else {
            cloudBarcodeFormat = null;
            barcodeFormat = AppState.barcodeFormats[AppSettings.getScaleBarcodeType()];
        }
    }

    public static void loadTravelToCustomerRule() {
        // The query already keeps only rows with enabled = 1, and the line below checks the first
        // row's flag again. At least one enabled row turns the rule on.
        List<SyncTravelToCustomerRule> list = TravelRuleTable.INSTANCE.query("enabled=?", new String[]{"1"});
        if (ListUtil.isNotEmpty(list) && list.get(0).getEnabled().intValue() == 1) {
            travelToCustomerEnabled = true;
        } else {
            travelToCustomerEnabled = false;
        }
    }

    public static void clearLoginState() {
        // Clears the stored login and shop data, then puts a fixed trial-expiry constant and a
        // null access token in place, so nothing of the previous session stays saved.
        AppSettings.clearLoginInfo();
        AppSettings.clearShopInfo();
        AppSettings.setTrialExpireTime("3099-01-01 00:00:00");
        AppSettings.setAccessToken(null);
    }

    private static void ensureServerPort() {
        // Writes the default port string only when none is stored, so a port the user set
        // survives.
        if (StringUtil.isEmpty(AppSettings.getServerPortInfo())) {
            AppSettings.setServerPortInfo("9315");
        }
    }

    public static void stopServices() {
        // Polling stops first, so its stop event goes out even if stopping the system service
        // fails.
        stopPollingServices();
        try {
            // The service instance is checked first, because it may not be running.
            if (SystemService.getInstance() != null) {
                SystemService.getInstance().stopSelf();
            }
        } catch (Exception e) {
            // Any failure while stopping is logged and swallowed, so the caller goes on with its
            // logout or shutdown.
            Logger.error(e);
        }
    }

    public static void resetSettings() {
        // Puts the stored preferences back to first-install values. Only the static fields
        // assigned in this method are reset here; the other cached fields keep their values until
        // init runs again.
        AppSettings.setNeedGuide(true);
        AppSettings.clearAccountInfo();
        AppSettings.setLoginType(0);
        AppSettings.setStoreIndex(0);
        AppSettings.setCashierAccount("");
        AppSettings.setCashierPassword("");
        AppSettings.setHeaderText("");
        AppSettings.setFooterText("");
        AppSettings.setAdText("");
        AppSettings.setWelcomeText("");
        AppSettings.setShopNotice("");
        AppSettings.setSoundEnabled(true);
        AppSettings.clearPendingOrders();
        AppSettings.setTrainingMode(false);
        AppSettings.setLastSyncVersion(0);
        AppSettings.setLastCashierCode("");
        AppSettings.setServerIpInfo("");
        AppSettings.setServerPortInfo("9315");
        AppSettings.setServerPortInfo("9315");
        AppSettings.setClientIp("");
        AppSettings.setClientPort("9602");
        AppSettings.setUseProxy(false);
        AppSettings.setProxyHost("");
        AppSettings.setProxyPort("8899");
        AppSettings.setCloudPrinterId("");
        AppSettings.setCloudPrinterEnabled(false);
        AppSettings.setKdsAddress("");
        AppSettings.setKdsConnected(false);
        // A few cached print flags are reset here directly, so screens read the defaults before
        // the next init.
        printReceipt = true;
        kitchenPaper58 = false;
        tablePaper58 = false;
        AppSettings.clearCloudPrinter();
        // Clears the clerk list and restarts the stored clerk serial at "0" with an empty last
        // clerk, so numbering begins again for the next account.
        ClerkManager.clear();
        PreferenceStore.putString("clerk_serial", "0");
        PreferenceStore.putString("clerk_last", "");
        AppSettings.setCurrentClerk(null);
        AppSettings.setKitchenPrinterEnabled(false);
        AppSettings.setKitchenPrinterNetwork(false);
        AppSettings.setKitchenPrinterBeep(true);
        AppSettings.setKitchenPrinterType(2);
        AppSettings.setLabelWidth(40);
        AppSettings.setLabelHeight(30);
        // Setting every label template uid to 0 makes the next loadLabelTemplates fall back to
        // each type's default row and save that row's uid again.
        AppSettings.setLabelType1TemplateUid(0L);
        AppSettings.setLabelType0TemplateUid(0L);
        AppSettings.setLabelType2TemplateUid(0L);
        AppSettings.setLabelType3TemplateUid(0L);
        AppSettings.setLabelType5TemplateUid(0L);
        AppSettings.setLabelPrintSequence(0L);
        AppSettings.setDecimalMode(2);
        AppSettings.setAutoPrint(true);
        AppSettings.setPrinterName("");
        AppSettings.setPrinterCutPaper(true);
        AppSettings.setPrinterOpenDrawer(true);
        AppSettings.setPrinterBeep(true);
        AppSettings.setCustomerDisplayEnabled(false);
        AppSettings.setCustomerDisplayType(0);
        AppSettings.setShowProductImage(true);
        AppSettings.setLabelPrinterType(0);
        AppSettings.setLabelTopMargin(0);
        AppSettings.setLabelLeftMargin(0);
        AppSettings.setLabelFontSize(28);
        AppSettings.clearLabelSettings();
        AppSettings.setScaleAutoConnect(true);
        AppSettings.setUseUsbScale(false);
        AppSettings.setLedDisplayEnabled(false);
        AppSettings.setSerialScaleEnabled(false);
        AppSettings.setLabelPrinterEnabled(false);
        // The ports written back are the current values of serialPrinterPort, labelPrinterPort and
        // ledDisplayPort, which hold the default device paths unless something reassigned them.
        AppSettings.setSerialPrinterPort(serialPrinterPort);
        AppSettings.setSerialLabelPrinterPort(labelPrinterPort);
        AppSettings.setSerialLedPort(ledDisplayPort);
        AppSettings.setUsbPrinterEnabled(false);
        AppSettings.clearUsbDevices();
        AppSettings.setLabelPrinterAddress("");
        AppSettings.setReceiptCopies(1);
        AppSettings.setKitchenCopies(1);
        AppSettings.setPrintShopLogo(false);
        AppSettings.setPrintBarcodeEnabled(false);
        AppSettings.setAutoScale(false);
        AppSettings.setPrintScaleValue(100);
        AppSettings.setLabelAutoPrint(false);
        AppSettings.setLabelPrintOnCheckout(false);
        AppSettings.clearPrintTemplates();
        AppSettings.setCustomerDisplayMessage("");
        AppSettings.setTakeoutAutoPrint(false);
        AppSettings.setTakeoutAutoAccept(false);
        AppSettings.setTakeoutVoice(false);
        AppSettings.setTakeoutAutoDeliver(false);
        AppSettings.setTakeoutAutoComplete(false);
        AppSettings.setShowPaymentDetail(true);
        AppSettings.setShowCashier(true);
        AppSettings.setShowOrderNo(true);
        AppSettings.setShowTime(true);
        AppSettings.setShowMember(true);
        AppSettings.setShowPromotionInfo(true);
        AppSettings.setAutoSyncStock(false);
        integrationEnabled = false;
        config117Enabled = false;
        config126Enabled = false;
        AppSettings.setAutoBackup(false);
        AppSettings.setAutoBackupDays(0);
        AppSettings.setScheduledSync(false);
        AppSettings.setScheduledSyncHour(0);
        AppSettings.setUseExternalDisplay(false);
        config506Enabled = false;
        AppSettings.setLastOrderNo("");
        AppSettings.setLoginMode(1);
        AppSettings.setShowGuide(true);
        AppSettings.setUseDefaultBarcode(true);
        AppSettings.setScanMode(0);
        AppSettings.setAllowNegativeStock(false);
        AppSettings.setAutoRound(false);
        AppSettings.setRoundType(0);
        AppSettings.setSyncMode(0);
        // This boxed -1 is reused below as the default payment, category and guider index.
        Integer defaultIndex = -1;
        AppSettings.setLastSelectedCategory(-1);
        AppSettings.setAutoLock(false);
        AppSettings.setCheckUpdate(true);
        AppSettings.setAutoStart(false);
        AppSettings.setPrintLogoPath(null);
        AppSettings.setLastShift(-1);
        AppSettings.setAutoLogin(false);
        AppSettings.setRememberAccount(true);
        AppSettings.setAllowDiscount(false);
        AppSettings.setCheckStock(false);
        AppSettings.setSilentMode(false);
        AppSettings.setWeighMode(false);
        AppSettings.setAllowModifyPrice(false);
        AppSettings.setLanguageIndex(0);
        AppSettings.setAutoUpload(true);
        // Drops the cached face configuration and starts an empty group id list, so no face data
        // from the old account stays in memory.
        FaceController.faceConfigModel = null;
        FaceController.group_ids = new ArrayList<>();
        // The device-bound face, scale, printer and camera choices are reset only while
        // resetDeviceSettings is true.
        if (resetDeviceSettings) {
            AppSettings.setFaceMode(2);
            AppSettings.setFaceServer(null);
            AppSettings.setScaleModel(null);
            AppSettings.setScaleBrand(null);
            AppSettings.setScaleProtocol(null);
            AppSettings.setPrintName(true);
            AppSettings.setPrintPrice(true);
            AppSettings.setPrintWeight(true);
            AppSettings.setPrinterIndex(-1);
            AppSettings.setCameraId(null);
            AppSettings.setPrintDateEnabled(false);
        }
        AppSettings.setSelfServiceMode(false);
        // Nulls the cached templates for label types 0, 2, 3, 5 and 6. labelType1Template and the
        // price-label templates are not touched here.
        labelType0Template = null;
        labelType2Template = null;
        labelType3Template = null;
        labelType5Template = null;
        labelType6Template = null;
        config137Enabled = false;
        // The stored license expiry is set to a fixed constant, as clearLoginState does for the
        // trial expiry.
        AppSettings.setLicenseExpireTime("3099-01-01 00:00:00");
        AppSettings.setAllowRefund(false);
        AppSettings.setLockScreen(false);
        AppSettings.setLockScreenTimeout(0);
        AppSettings.setPrintQrCode(false);
        AppSettings.setDefaultPaymentIndex(defaultIndex);
        AppSettings.setDefaultCategoryIndex(defaultIndex);
        AppSettings.setDefaultGuiderIndex(defaultIndex);
        AppSettings.setCustomUrl("");
        AppSettings.setCustomUser("");
        AppSettings.setCustomPassword("");
        AppSettings.setSmsEnabled(false);
        AppSettings.setSmsProvider(0);
        AppSettings.setSmsTemplateId("382460");
        AppSettings.setSmsCount(0);
        // The theme is cleared both in the static field and by removing the ThemeColor preference
        // key, so nothing reloads the old color.
        themeColor = 0;
        PreferenceStore.remove("ThemeColor");
        AppSettings.setAdEnabled(false);
        AppSettings.setAdUrl("");
        // DefaultSettings and SyncStateHelper reset their own state, so the next login syncs and
        // applies defaults from scratch.
        DefaultSettings.reset();
        SyncStateHelper.reset();
        AppSettings.setShowCustomerDisplay(true);
        AppSettings.setShowTakeout(true);
        config1065Enabled = false;
        config1027Enabled = false;
        AppSettings.setPrintKitchenLabel(false);
        config1067Enabled = false;
        AppSettings.setCustomerDisplayIndex(0);
        // The display index is reset both in the stored setting and in the static field, so no
        // init is needed for screens to see 0.
        customerDisplayIndex = 0;
        // Empties the pending entries and the shopping cart, so a reset during a sale drops the
        // current cart.
        PendingEntries.items.clear();
        ShoppingCartHelper.clear();
        config1069Enabled = false;
        config1952Enabled = false;
        AppSettings.setAdImages(null);
        AppSettings.setUseCamera(false);
        AppSettings.clearCameraSettings();
        // The stored recognition mode becomes the local-recognition string when
        // AppState.supportsLocalRecognition() is true, and the closed-mode string otherwise.
        AppSettings.setRecognitionModeValue(ManagerApp.getInstance().getString(AppState.supportsLocalRecognition() ? R.string.recognition_mode_local_android : R.string.recognition_mode_close));
        AppSettings.setFaceLogin(false);
        faceLogin = false;
        AppSettings.setFaceCheckout(false);
        faceCheckout = false;
        AppSettings.setFaceAntiSpoof(false);
        AppSettings.setFaceRetry(4);
        AppSettings.setFaceTimeout(4);
        AppSettings.setFaceDebug(false);
        AppSettings.setRecognitionCameraIndex(0);
        AppSettings.setShowProductTip(true);
        AppSettings.setScanPayEnabled(false);
        AppSettings.setFacePayEnabled(false);
        AppSettings.setNfcPayEnabled(false);
        AppSettings.setOnlinePayOnly(false);
        printOnline = true;
        AppSettings.setPrintOnline(true);
        AppSettings.setOnlinePayIndex(0);
        AppSettings.setConfig1325Enabled(false);
        AppSettings.setTakeoutEnabled(false);
        AppSettings.setTakeoutPlatforms("");
        idleTimeout = 0;
        AppSettings.setIdleTimeout(0);
        AppSettings.setShowOrderTip(true);
        AppSettings.setShowStockTip(true);
        AppSettings.setAllowCredit(false);
        AppSettings.setCreditLimit(null);
        deliveryEnabled = false;
        AppSettings.setDeliveryEnabled(false);
        AppSettings.setAutoAccept(true);
        config156Enabled = false;
        onlineOrderEnabled = false;
        learningPermission = false;
        AppSettings.setAllowReturn(false);
        AppSettings.setSelfServiceConfig(null);
        AppSettings.setPrintTakeout(true);
        AppSettings.setShowSms(true);
        AppSettings.setDepositRule(null);
        AppSettings.setPrinterConfig(null);
        loginPromptShown = false;
        AppSettings.setLoginPromptShown(false);
        AppSettings.setConfirmLogout(false);
        offlineMode = false;
        AppSettings.setOfflineMode(false);
        AppSettings.setSyncPage(1);
        AppSettings.setTipMode("2");
        AppSettings.setTipText("");
        AppSettings.setTipImage("");
        AppSettings.setConfig1323Value(0);
        AppSettings.setConfig1324Enabled(true);
        AppSettings.setConfig1325Enabled(false);
        AppSettings.setConfig1326Enabled(true);
        AppSettings.setShowHelp(false);
        AppSettings.setGuideShown("menu", true);
        AppSettings.setGuideShown("set", true);
        AppSettings.setGuideShown("gen", true);
        // The piece format is cleared in three places (the static field, the stored enable flag
        // and PieceFormatHelper), so none of them keeps the old format.
        pieceFormat = null;
        AppSettings.setPieceEnabled(false);
        PieceFormatHelper.setFormat(null);
        AppSettings.setUploadLog(false);
        AppSettings.setLogServer("");
        cloudBarcodeFormat = null;
        config1298Enabled = false;
        AppSettings.setShowBarcodeTip(true);
        config9404Enabled = false;
        config5731Enabled = false;
        config2137Enabled = false;
        AppSettings.setDeviceAlias("");
        AppSettings.setDeviceGroup("");
        AppSettings.setAutoRefresh(false);
        // Zeroing the last refresh time lets the next refresh check run at once.
        SessionState.lastRefreshTime = 0L;
        AppSettings.setVerifyEnabled(false);
        AppSettings.setVerifyCode("");
        AppSettings.setPrinterName("");
        AppSettings.setLastCategoryCode("");
        AppSettings.setLastProductCode("");
        AppSettings.setBatchMode(false);
        AppSettings.setShowSearch(true);
        AppSettings.setShowCategoryBar(true);
        AppSettings.setShowPriceBar(true);
        SessionState.lastRefreshTime = 0L;
        AppSettings.setAutoClose(false);
        AppSettings.setCheckNetwork(false);
        // Empties the session's cached entries and records, so data of the old account is not
        // shown after the reset.
        SessionState.cachedEntries.clear();
        SessionState.cachedRecords.clear();
        AppSettings.setDataMigrated(false);
        AppSettings.setAllowAdjustment(false);
    }

    private static void resetUserConfigFlags() {
        // Restores each config-backed field to its initializer value before loadUserConfigs
        // replays the rows, so a config whose row is gone falls back to its default. Fields that
        // applyUserConfig sets but that are not listed here, such as config101Enabled, keep the
        // value from the previous load.
        config102Enabled = true;
        config120Enabled = true;
        config148Enabled = true;
        config128Enabled = true;
        config159Value = "0";
        config151Enabled = true;
        config123Value = "0";
        config150Enabled = false;
        config169Value = 0;
        config139Enabled = false;
        config163Enabled = true;
        // integrationEnabled must be cleared here, because the configs that touch it (113, 114,
        // 115, 171, 501, 202, 208, 209, 5180, 5303) can only set it to true.
        integrationEnabled = false;
        config106Enabled = false;
        config185Enabled = false;
        config181Enabled = true;
        config122Enabled = false;
        config137Enabled = false;
        config147Enabled = false;
        config601Enabled = false;
        config602Value = 500L;
        config174Enabled = false;
        config208Enabled = false;
        config5180Enabled = false;
        config113Enabled = false;
        config115Enabled = false;
        config202Enabled = false;
        config209Enabled = false;
        config5303Enabled = false;
        config161Enabled = false;
        config952Enabled = false;
        config1044Enabled = false;
        config1067Enabled = false;
        config951Enabled = false;
        config1065Enabled = false;
        config1027Enabled = false;
        config1004Value = null;
        config1004Suffix = null;
        config1120Enabled = false;
        config195Enabled = true;
        unattendedMode = 0;
        voiceAssistantMode = 0;
        config160Enabled = false;
        config131Enabled = false;
        config140Enabled = false;
        config1087Value = 0;
        config127Enabled = false;
        config104Enabled = true;
        config1001Enabled = false;
        config1083Value = 0;
        config1043Enabled = false;
        config1137Enabled = true;
        config1957Enabled = false;
        config1175Enabled = false;
        config1153Values = null;
        config192Value = null;
        config1094Enabled = false;
        config222Enabled = true;
        config1136Enabled = false;
        config1179Value = 3;
        config1241Enabled = false;
        config1956Value = 4;
        config200Enabled = false;
        config1021Enabled = true;
        config1171Enabled = false;
        config1954Value = 0;
        config1182Enabled = false;
        config802Value = null;
        takeoutPrintEnabled = false;
        config980Enabled = false;
        consumePwdVerifyConfig = null;
        consumeSmsVerifyConfig = null;
        config1215Enabled = true;
        config2601SmsVerifyConfig = null;
        config2700Enabled = false;
        // Back to the default rate; only config 2401 with value "1" can change it during the
        // replay.
        minimumPriceRate = NumberUtil2.RATE_DEFAULT;
        config1966Enabled = false;
        config451Enabled = false;
        config1085Enabled = true;
        config1725Enabled = false;
        config193Enabled = true;
        // The delivery list goes back to the single type-0 entry. Config 146 then appends its
        // non-zero types, so without this clear every replay would add duplicates.
        SessionState.deliverBeans.clear();
        SessionState.deliverBeans.add(new DeliverBean(OrderHelper.getDeliverTypeName(0), 0));
        singleStocktakeUnit = false;
        learningPermission = false;
        config2063Enabled = true;
        config7396Enabled = true;
        kdsSound = true;
        kdsPrint = true;
        config3612Enabled = true;
        selectedPlatform = null;
        config6482Enabled = false;
        config2957Value = 0;
        config2503Enabled = false;
        config4233Value = new BigDecimal(5);
        config4788Enabled = true;
        config820Enabled = false;
        config822Enabled = false;
        config823Enabled = false;
        config1289Enabled = false;
        config107Value = null;
        config1285Value = null;
        config1295Enabled = false;
        config1296Enabled = false;
        config4614Enabled = true;
        config6767Enabled = false;
        config1012Value = 0;
        config1298Enabled = false;
        config7805Enabled = true;
        config5256Enabled = false;
        config9081Enabled = false;
        config9404Enabled = false;
        config4803Enabled = false;
        config1334Enabled = true;
        // Nulled so that a removed language config leaves no language; updateUserLanguageActive is
        // not called here, so userLanguageActive is cleared on the next line as well.
        userLanguage = null;
        userLanguageActive = false;
        helpUrl = null;
        config7560Enabled = true;
        alipayTouchConfig = null;
        config5050Enabled = false;
        posTicketPrint = false;
        // Recomputed from the device rather than set to a constant, matching this field's
        // initializer.
        config1375Enabled = DeviceUtil.isHighResDevice();
        config1376Enabled = false;
        config4803Enabled = true;
        // Comes from the stored preference rather than a constant, because config 9430 also writes
        // that preference in applyUserConfig.
        config9430Enabled = AppSettings.isConfig9430Enabled();
        vipUserQuery = null;
        config1377Enabled = false;
        printerStatusCheck = false;
        printerAutoReconnect = false;
        config1347Enabled = false;
        config1369Enabled = false;
        config1372Enabled = false;
        config8656Enabled = false;
        config8161Value = 1;
        config5871Value = 1;
        config1409Enabled = false;
        config1410Enabled = false;
        config1382Enabled = true;
        config1366Enabled = false;
        config1142Enabled = false;
        config165Value = "";
        tableCount = 0;
        config1168Enabled = false;
        config1367Enabled = false;
        config5142Enabled = false;
        config1129Enabled = false;
        config8622Enabled = false;
        config1299Enabled = false;
        config1420Enabled = false;
        config4047Enabled = false;
        config7406Enabled = false;
        config1411Enabled = false;
        config1412Enabled = false;
        config1380Enabled = false;
        config1588Enabled = true;
        config1454Enabled = false;
        config1950Enabled = false;
        config3181Enabled = false;
        queueMode = 0;
        config1131Enabled = true;
        config1515Enabled = true;
        config1351Enabled = false;
        config7407Value = 0;
        config1395Enabled = false;
        config111Enabled = false;
    }

    public static void checkBarcodeFormat() {
        // Only a non-zero scale barcode type changes anything, by turning off the default-barcode
        // setting; type 0 leaves that setting as it is.
        if (AppSettings.getScaleBarcodeType() != 0) {
            AppSettings.setUseDefaultBarcode(false);
        }
    }

    public static void stopPollingServices() {
        // Stops the take-out polling service. The push client is stopped only when order push is
        // enabled.
        TakeOutPollingService.stop(ManagerApp.getInstance());
        if (AppSettings.isOrderPushEnabled()) {
            OrderPushClient.getInstance().stop();
        }
        // The stop is told as an InitEvent of type 6: an account logout waits for it.
        InitEvent stopped = new InitEvent();
        stopped.setType(6);
        BusProvider.getInstance().post(stopped);
    }

    public static void reloadUserConfig(String configTypeNumber) {
        // Only the first row for this config number is applied, and it goes through
        // applyFirstInConfig, not applyUserConfig. So only numbers 1323 to 1326, 1336 and 1341
        // have any effect here.
        List<SyncUserConfig> list = UserConfigTable.getInstance().query("configTypeNumber=?", new String[]{configTypeNumber});
        if (ListUtil.isNotEmpty(list)) {
            applyFirstInConfig(list.get(0));
        }
    }

    public static void clearToken() {
        // With no signed-in account nothing changes. Otherwise only the account object's token is
        // cleared, and the stored preferences are left as they are.
        ValririoAccount account = SessionState.account;
        if (account != null) {
            account.setValririoTocken(null);
            Logger.debug("qrs", "===========tokenUpdate==============");
        }
    }

    // Copies a few user configs into the local settings; "2" means "keep the local value".
    private static void applyFirstInConfig(SyncUserConfig config) {
        String configValue = config.getConfigValue();
        if (configValue == null) {
            return;
        }
        // Every flag below is true only for the exact value "1"; any other value except "2" turns
        // the flag off.
        boolean equals = configValue.equals("1");
        int configTypeNumber = config.getConfigTypeNumber();
        // The nested checks send 1336 and 1341 to their own branches and every other number to the
        // switch, which handles 1323 to 1326 and ignores the rest.
        if (configTypeNumber != 1336) {
            if (configTypeNumber != 1341) {
                switch (configTypeNumber) {
                    case 1323:
                        if (!configValue.equals("2")) {
                            // Parsed only when the value is not "2". A non-numeric value throws
                            // NumberFormatException out of this method.
                            int parseInt = Integer.parseInt(configValue);
                            if (parseInt == 1) {
                                // Value 1 is stored as mode 2 and every other number as itself:
                                // "0" gives 0, "1" gives 2, "3" gives 3.
                                config1323Value = 2;
                            } else {
                                config1323Value = parseInt;
                            }
                            // The mapped value is also saved, and init reads config1323Value back
                            // from AppSettings after the replay, so the saved copy is the one that
                            // lasts.
                            AppSettings.setConfig1323Value(config1323Value);
                        }
                        break;
                    case 1324:
                        if (!configValue.equals("2")) {
                            config1324Enabled = equals;
                            AppSettings.setConfig1324Enabled(equals);
                        }
                        break;
                    case 1325:
                        if (!configValue.equals("2")) {
                            config1325Enabled = equals;
                            AppSettings.setConfig1325Enabled(equals);
                        }
                        break;
                    case 1326:
                        if (!configValue.equals("2")) {
                            // 1326 is only saved to AppSettings; no static field in this class
                            // mirrors it.
                            AppSettings.setConfig1326Enabled(equals);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // Unlike the other numbers, 1341 is written even for "2", and is then saved as
                // false.
                AppSettings.setConfig1341Enabled(equals);
            }
        } else if (!configValue.equals("2")) {
            AppSettings.setConfig1336Enabled(equals);
        }
    }

    public static boolean isSelfServiceActive() {
        // True only when config 1094 is on, the client mode type is 4 or 9, and DeviceUtil reports
        // a self-service device; if any of the three fails, the result is false.
        if (config1094Enabled) {
            int mode = SessionState.clientMode.type;
            if ((mode == 4 || mode == 9) && DeviceUtil.isSelfServiceDevice()) {
                return true;
            }
        }
        return false;
    }

    private static void loadAutoLogoutInterval() {
        // Maps the saved index to milliseconds: 1 → 1 minute, 2 → 2, 3 → 5, 4 → 10, 5 → 15, 6 →
        // 30. Any other index, including 0 and negatives, gives 0.
        switch (AppSettings.getAutoLogoutIndex()) {
            case 1:
                autoLogoutMillis = 60000;
                break;
            case 2:
                autoLogoutMillis = 120000;
                break;
            case 3:
                autoLogoutMillis = 300000;
                break;
            case 4:
                autoLogoutMillis = 600000;
                break;
            case 5:
                autoLogoutMillis = 900000;
                break;
            case 6:
                autoLogoutMillis = 1800000;
                break;
            default:
                autoLogoutMillis = 0;
                break;
        }
    }

    public static void loadUserConfigs() {
        // Defaults are restored first, so the values after the replay depend only on the rows now
        // in the table.
        resetUserConfigFlags();
        List<SyncUserConfig> list = UserConfigTable.getInstance().query(null, null);
        if (ListUtil.isNotEmpty(list)) {
            // Rows are applied in the order the table returns them. When two rows carry the same
            // number, the later one wins, except config 146, which appends.
            for (SyncUserConfig config : list) {
                // A row whose value fails to parse throws out of applyUserConfig and ends this
                // loop, so later rows are not applied.
                applyUserConfig(config);
            }
        }
    }

    public static void init() {
        // Runs first so that the stored server port is never empty once init has started.
        ensureServerPort();
        // ManagerApp must already have its instance, because resources and strings are read
        // through it below.
        Context context = ManagerApp.getInstance();
        languageCode = AppSettings.getLanguage();
        remarkQuickInputs = AppSettings.getRemarkQuickInputTags();
        int currencyIndex = AppSettings.getCurrencyIndex();
        // Index 0 takes the locale's currency symbol. Any other index reads the currency_symbol
        // resource array and must lie inside it.
        if (currencyIndex == 0) {
            CurrencySymbols.symbol = LocaleUtil.getCurrencySymbol(context);
        } else {
            CurrencySymbols.symbol = context.getResources().getStringArray(R.array.currency_symbol)[currencyIndex];
        }
        int functionIndex = AppSettings.getFunctionIndex();
        // The stored index is not the mode itself: 2 gives 3, 3 gives 4 and 4 gives 2, while the
        // other indexes map to themselves. An index outside 0 to 6 leaves fiscalMode unchanged.
        if (functionIndex == 0) {
            fiscalMode = 0;
        } else if (functionIndex == 1) {
            fiscalMode = 1;
        } else if (functionIndex == 2) {
            fiscalMode = 3;
        } else if (functionIndex == 3) {
            fiscalMode = 4;
        } else if (functionIndex == 4) {
            fiscalMode = 2;
        } else if (functionIndex == 5) {
            fiscalMode = 5;
        } else if (functionIndex == 6) {
            fiscalMode = 6;
        }
        functionExtended = AppSettings.isFunctionExtended();
        // The user option and its extension are loaded early, so the print templates exist before
        // the printer settings below are read.
        loadUserOption();
        loadUserOptionExt();
        printReceipt = AppSettings.isPrintReceipt();
        adyenTerminalSn = AppSettings.getAdyenTerminalSn();
        paperWidth = AppSettings.getTicketTempInfo();
        receiptPrinterEnabled = AppSettings.isPrintCheckout();
        printAsImage = AppSettings.isPrintAsImage();
        forcePrintAsImage = AppSettings.isForcePrintAsImage();
        closeInnerPrinter = AppSettings.isCloseInnerPrinter();
        receiptMainLanguage = AppSettings.getReceiptMainLanguage();
        hostPrintType = AppSettings.getUseHostPrinter();
        // Example: with kitchen paper index 0 and paperWidth "80mm", kitchenPaper58 is false; any
        // other index uses the kitchen's own saved flag.
        if (AppSettings.getKitchenPaperIndex() == 0) {
            kitchenPaper58 = paperWidth.equals("58mm");
        } else {
            kitchenPaper58 = AppSettings.isKitchenPaper58();
        }
        Logger.info("XXXX isW58Kichen = " + kitchenPaper58);
        if (AppSettings.getTablePaperIndex() == 0) {
            tablePaper58 = paperWidth.equals("58mm");
        } else {
            tablePaper58 = AppSettings.isTablePaper58();
        }
        tablePrintCompact = AppSettings.isTablePrintCompact();
        Logger.info("XXXX isW58Table = " + tablePaper58);
        printKitchenOnOrder = AppSettings.isPrintKitchenOnOrder();
        printTableOnOrder = AppSettings.isPrintTableOnOrder();
        // Saved copy counts are stored one lower than printed, so 1 is added here and for table
        // tickets.
        ticketCopies = AppSettings.getTicketCopies() + 1;
        printDate = AppSettings.isPrintDate();
        printShopAddress = AppSettings.isPrintShopAddress();
        tableTicketCopies = AppSettings.getTableTicketCopies() + 1;
        printKitchenOnCheckout = AppSettings.isPrintKitchenOnCheckout();
        printSummary = AppSettings.isPrintSummary();
        labelWidth = AppSettings.getLabelWidth();
        labelHeight = AppSettings.getLabelHeight();
        labelColumns = AppSettings.getLabelColumns();
        labelPrintName = AppSettings.isLabelPrintName();
        labelPrintPrice = AppSettings.isLabelPrintPrice();
        labelPrintBarcode = AppSettings.isLabelPrintBarcode();
        labelPrintDate = AppSettings.isLabelPrintDate();
        labelPrintWeight = AppSettings.isLabelPrintWeight();
        labelPrintUnit = AppSettings.isLabelPrintUnit();
        weightPrecision = AppSettings.getWeightPrecision();
        roundWeight = AppSettings.isRoundWeight();
        quantityPrecision = AppSettings.getQuantityPrecision();
        amountPrecision = AppSettings.getAmountPrecision();
        Logger.info("ManagerComm.fun = " + fiscalMode);
        kitchenPrint = AppSettings.isKitchenPrint();
        // Only this one value is read on the executor thread, so it may land after init returns;
        // anything that needs it at once has to read AppSettings itself.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SettingsLoader.backgroundPrintMode = AppSettings.getBackgroundPrintMode();
            }
        });
        printLogo = AppSettings.isPrintLogo();
        scannerMode = AppSettings.getScannerMode();
        printerPortPath = AppSettings.getSerialPrinterPort();
        cashBoxPortPath = AppSettings.getCashBoxPortPath();
        ledDisplayPortPath = AppSettings.getSerialLedPort();
        scalePortPath = AppSettings.getSerialScalePort();
        scaleType = AppSettings.getScaleType();
        // The barcode format array must be filled before the secondary format is picked on the
        // next line and before loadCloudBarcodeFormat runs near the end.
        AppState.barcodeFormats = ScaleUtils.getBarcodeFormats();
        secondaryBarcodeFormat = AppState.barcodeFormats[AppSettings.getSecondaryBarcodeFormatIndex()];
        Logger.info("XXXXXX scalePort = " + scalePortPath);
        rememberPassword = AppSettings.isRememberPassword();
        showKeyboard = AppSettings.isShowKeyboard();
        printRemark = AppSettings.isPrintRemark();
        printTicketSeparately = AppSettings.isPrintTicketSeparately();
        roundAmount = AppSettings.isRoundAmount();
        kitchenPrintMerge = AppSettings.isKitchenPrintMerge();
        labelDirection = AppSettings.getLabelDirection();
        kitchenPrintRemark = AppSettings.isKitchenPrintRemark();
        kitchenPrintBold = AppSettings.isKitchenPrintBold();
        kitchenPrintCopies = AppSettings.getKitchenPrintCopies();
        kitchenPrintSeparately = AppSettings.isKitchenPrintSeparately();
        printProductCode = AppSettings.isPrintProductCode();
        kitchenFontSize = AppSettings.getKitchenFontSize();
        labelMarginTop = AppSettings.getLabelTopMargin();
        labelMarginLeft = AppSettings.getLabelLeftMargin();
        labelRotation = AppSettings.getLabelRotation();
        tableMode = AppSettings.isTableMode();
        tableServiceEnabled = AppSettings.isTableServiceEnabled();
        // Loads the kitchen and receipt detail flags and the print encoding. Config 1372 in the
        // replay below may read the encoding again.
        loadPrintOptions();
        showStock = AppSettings.isShowStock();
        skipStockCheck = AppSettings.isAllowNegativeStock();
        autoPeelLogEnabled = AppSettings.isProductAutoPeeling();
        // The sale switch (one switch under both names): a signed-in account sells unless it is a master account.
        saleEnabled = accountSaleEnabled = SessionState.account != null && !SessionState.account.getIsMaster();
        // The appointment order number setting: new appointments take the day's next number.
        appointmentNoEnabled = AppSettings.isAppointmentOrderManualCb();
        businessType = AppSettings.getBusinessType();
        // Example: a saved precision index of 1 gives a price precision of 3.
        pricePrecision = AppSettings.getPricePrecisionIndex() + 2;
        labelCopies = AppSettings.getLabelCopies();
        tablePaperIndex = AppSettings.getTablePaperIndex();
        autoPrintReceipt = AppSettings.isAutoPrintReceipt();
        // If no 2801 row has been synced, one is inserted here from the locally stored value, so
        // the replay below and case 2801 write the same value back. This reads
        // SessionState.account.getUserId(), so an account must be set before init() runs or this
        // throws NullPointerException.
        if (ListUtil.isEmpty(UserConfigTable.getInstance().query("configTypeNumber=?", new String[]{"2801"}))) {
            SyncUserConfig config = new SyncUserConfig();
            config.setConfigTypeNumber(2801);
            config.setUserId(SessionState.account.getUserId());
            config.setConfigValue(AppSettings.getConfig2801Value());
            UserConfigTable.getInstance().insert(config);
        }
        // The config replay runs after the preferences above. A few of those preferences are read
        // again after it, so which source wins depends on where each field is read.
        loadUserConfigs();
        // Runs after the full replay, so on a first cashier login the values of 1323 to 1326, 1336
        // and 1341 are saved over what was stored.
        applyFirstInConfigs();
        printOptions = AppSettings.getPrintOptions();
        ticketFooter = AppSettings.getTicketFooter();
        checkMode = AppSettings.getCheckMode();
        paperMode = AppSettings.getPaperMode();
        Logger.info("checkMode = " + checkMode);
        scanToPay = AppSettings.isScanToPay();
        printCategory = AppSettings.isPrintCategory();
        printUnitPrice = AppSettings.isPrintUnitPrice();
        printScale = AppSettings.getPrintScale();
        printCopiesPrompt = AppSettings.isPrintCopiesPrompt();
        printNotes = AppSettings.isPrintNotes();
        printPoints = AppSettings.isPrintPoints();
        queueEnabled = AppSettings.isQueueEnabled();
        wxQueueCode = AppSettings.getWxQueueCode();
        // The queue QR URL is built from the code just read, so the two always match after init.
        wxQueueQrcodeUrl = ManagerApp.getInstance().getString(R.string.wx_queue_qrcode_url, wxQueueCode);
        queueVoice = AppSettings.isQueueVoice();
        autoWeigh = AppSettings.isAutoWeigh();
        scanContinuous = AppSettings.isScanContinuous();
        scanDelay = AppSettings.getScanDelay();
        queueCount = AppSettings.getQueueCount();
        loadPriceLabelUnit();
        printBarcodeLabel = AppSettings.isPrintBarcodeLabel();
        printOnCheckout = AppSettings.isPrintOnCheckout();
        printTicket = AppSettings.isPrintTicket();
        promptPrint = AppSettings.isPromptPrint();
        printCustomerInfo = AppSettings.isPrintCustomerInfo();
        hiddenPayMethods = AppSettings.getHiddenPayMethods();
        // Cleared first, so a saved index of -1 or one with no matching row leaves no package
        // label mode. loadLabelTemplates below reads this field.
        packageLabelMode = null;
        int modeIndex = AppSettings.getPackageLabelIndex();
        if (modeIndex > -1) {
            ArrayList<PackageLabelMode> list = PackageLabelModeTable.getInstance().query("index_=?", new String[]{String.valueOf(modeIndex)});
            if (ListUtil.isNotEmpty(list)) {
                packageLabelMode = list.get(0);
            }
        }
        loadAreaDomains();
        scanType = AppSettings.getScanType();
        Logger.info("scanType = " + scanType);
        // Read back from AppSettings after the replay, so the stored 1324 value, which
        // applyFirstInConfig may have just saved, is the one used.
        config1324Enabled = AppSettings.isConfig1324Enabled();
        if (StringUtil.isEmpty(AppSettings.getCashierCode())) {
            // A fresh install with no cashier code gets "1001".
            AppSettings.setCashierCode("1001");
        }
        // Must run after packageLabelMode is set above, because types 3 and 5 are loaded only
        // while that mode is null.
        loadLabelTemplates();
        // The price-label and label-printing templates chosen in the settings, by their uid.
        priceLabelTemplate = findLabelTemplate(AppSettings.getPriceLabelTemplateUid());
        labelPrintingTemplate = findLabelTemplate(AppSettings.getLabelPrintingTemplateUid());
        flowSyncEnabled = AppSettings.isEnableFlowSync();
        adyenTerminalSn = AppSettings.getAdyenTerminalSn();
        recognitionMode = AppSettings.getRecognitionModeValue();
        useNewCheckout = AppSettings.isCheckoutNewVersion();
        zeroProductEnabled = AppSettings.isPrintZeroProduct();
        // The delivery cargo types chosen for SF (the default platform) and Shansong; -1 is none.
        shunFengCargoType = AppSettings.getDeliverGoodsType();
        shanSongCargoType = AppSettings.getShanSongDeliverGoodsType();
        assistantEnabled = AppSettings.isAssistantEnabled();
        if (!SessionState.hasAuth(1356752375023624497L)) {
            // Without the authorization that SessionState.hasAuth checks, the licensed-feature
            // preference is switched off, even if it was saved as on.
            AppSettings.setLicensedFeatureEnabled(false);
        }
        labelPrintEnabled = AppSettings.isLabelPrintEnabled();
        labelPrintCount = AppSettings.getLabelPrintCount();
        scanToAdd = AppSettings.isScanToAdd();
        keepScreenOn = AppSettings.isKeepScreenOn();
        autoConfirm = AppSettings.isAutoConfirm();
        // Sets FaceController.DETECT_PHOTO_CNT from the saved detection level; see
        // loadFaceDetectCount.
        loadFaceDetectCount();
        showWelcome = AppSettings.isShowWelcome();
        logoPath = AppSettings.getLogoPath();
        themeColor = AppSettings.getThemeColor();
        loadDisplayOptions();
        faceRecognitionEnabled = AppSettings.isFaceRecognitionEnabled();
        cashBoxMode = AppSettings.getCashBoxMode();
        labelTemplateMode = AppSettings.getLabelTemplateMode();
        tableLayout = AppSettings.getTableLayout();
        printTableName = AppSettings.isPrintTableName();
        // Checked only after the replay, so an enabled config 1065 overrides the saved business
        // type with 1. faceCheckout below sees that value.
        if (config1065Enabled) {
            businessType = 1;
        }
        showCategory = AppSettings.isShowCategory();
        showImages = AppSettings.isShowImages();
        passwordLength = AppSettings.getPasswordLength();
        queueMode = AppSettings.getQueueMode();
        int density = AppSettings.getPrinterDensity();
        if (density == 0) {
            printerDensity = 8;
        } else {
            printerDensity = density;
        }
        // The saved position must lie inside the printer_speeds array. Every entry other than the
        // no-limit string must parse as an int, or this throws.
        String speed = ManagerApp.getInstance().getResources().getStringArray(R.array.printer_speeds)[AppSettings.getPrinterSpeedPosition()];
        if (ManagerApp.getInstance().getString(R.string.no_speed_limit).equals(speed)) {
            printerSpeed = Integer.MAX_VALUE;
        } else {
            printerSpeed = Integer.parseInt(speed);
        }
        Logger.info("uvw----->printerSpeed = " + printerSpeed);
        customerDisplayIndex = AppSettings.getCustomerDisplayIndex();
        printOrderNumber = AppSettings.isPrintOrderNumber();
        printBatch = AppSettings.isPrintBatch();
        batchSize = AppSettings.getBatchSize();
        faceAutoCapture = AppSettings.isFaceAutoCapture();
        boolean faceLoginEnabled = faceLogin = AppSettings.isFaceLogin();
        // Face checkout needs business type 7, face login off and the saved option on. Example:
        // type 7 with face login on gives false.
        faceCheckout = businessType == 7 && !faceLoginEnabled && AppSettings.isFaceCheckoutOption();
        autoOpenCashBox = AppSettings.isAutoOpenCashBox();
        hideSoldOut = AppSettings.isHideSoldOut();
        autoSync = AppSettings.isAutoSync();
        cashDrawerMode = AppSettings.getCashDrawerMode();
        autoClearCart = AppSettings.isAutoClearCart();
        loginPromptShown = AppSettings.isLoginPromptShown();
        StartupUtil.setConfigLoaded(true);
        autoLogoutIndex = AppSettings.getAutoLogoutIndex();
        loadAutoLogoutInterval();
        voiceBroadcast = AppSettings.isVoiceBroadcast();
        pointsMode = AppSettings.getPointsMode();
        roundPoints = AppSettings.isRoundPoints();
        serialNumberPrefix = AppSettings.getSerialNumberPrefix();
        labelGap = AppSettings.getLabelGap();
        // The saved interval is a string and must be numeric, or init throws here.
        syncInterval = Integer.parseInt(AppSettings.getSyncInterval());
        // Example: a saved minimum amount of 10 becomes 0.010 after the decimal point moves three
        // places left.
        minimumAmount = new BigDecimal(AppSettings.getMinimumAmount()).movePointLeft(3);
        roundingMode = AppSettings.getRoundingMode();
        config2801Value = AppSettings.getConfig2801Value();
        takeoutPrintEnabled = AppSettings.isTakeoutPrintEnabled();
        showTips = AppSettings.isShowTips();
        printOnline = AppSettings.isPrintOnline();
        config1325Enabled = AppSettings.isConfig1325Enabled();
        takeoutEnabled = AppSettings.isTakeoutEnabled();
        idleTimeout = AppSettings.getIdleTimeout();
        showNotice = AppSettings.isShowNotice();
        screenOrientation = AppSettings.getScreenOrientation();
        showPromotion = AppSettings.isShowPromotion();
        faceThreshold = AppSettings.getFaceThreshold();
        // The live threshold is saved as a string and parsed here, so a non-numeric value throws
        // NumberFormatException.
        faceLiveThreshold = Float.parseFloat(AppSettings.getFaceLiveThreshold());
        // The saved 8373 preference is used only when no synced 8373 row exists; with a row, the
        // value from applyUserConfig is kept.
        if (UserConfigTable.getInstance().findByType(8373) == null) {
            config8373Enabled = AppSettings.isConfig8373Enabled();
        }
        scaleUnit = AppSettings.getScaleUnit();
        showScaleUnit = AppSettings.getShowScaleUnit();
        scaleUnitExchange = AppSettings.isScaleUnitExchange();
        scaleContinueMode = AppSettings.isScaleContinueMode();
        onlineOrderEnabled = AppSettings.isOnlineOrderEnabled();
        guestCountPrompt = AppSettings.isGuestCountPrompt();
        splitPayment = AppSettings.isSplitPayment();
        showBarcode = AppSettings.isShowBarcode();
        stockWarning = AppSettings.isStockWarning();
        quickPay = AppSettings.isQuickPay();
        loadCustomerDepositRule();
        deliveryEnabled = AppSettings.isDeliveryEnabled();
        kdsSound = AppSettings.isKdsSound();
        kdsPrint = AppSettings.isKdsPrint();
        kdsEnabled = AppSettings.isKdsEnabled();
        kdsMode = AppSettings.getKdsMode();
        selfCheckout = AppSettings.isSelfCheckout();
        hubMode = AppSettings.getHubMode();
        cashBoxDevice = AppSettings.getCashBoxPortPath();
        hubAddress = AppSettings.getHubAddress();
        offlineMode = AppSettings.isOfflineMode();
        secondaryDisplayType = AppSettings.getSecondaryDisplayType();
        secondaryDisplayPort = AppSettings.getSecondaryDisplayPort();
        customServer = AppSettings.getCustomServer();
        DeviceManager.loadSettings();
        if (isFoodFlavor()) {
            // Food mode is checked only for the food editions that isFoodFlavor lists, and other
            // editions keep foodModeEnabled false.
            foodModeEnabled = FoodModeHelper.isAvailable();
        }
        // Read back after the replay, so the saved 1323 value, including the one
        // applyFirstInConfig saved, replaces the replayed one.
        config1323Value = AppSettings.getConfig1323Value();
        bindCode = AppSettings.getBindCode();
        if ("tyro".equals(appName)) {
            // The tyro switch is read only when appName is "tyro"; other editions leave
            // tyroEnabled false.
            tyroEnabled = AppSettings.isTyroEnabled();
        }
        hubEnabled = AppSettings.isHubEnabled();
        OrderHelper.init();
        multiLanguage = AppSettings.isMultiLanguage();
        String platforms = AppSettings.getTakeoutPlatforms();
        if (takeoutEnabled && TextUtils.isEmpty(platforms)) {
            // With take-out enabled and no platforms chosen, a fixed default platform list is
            // saved, so the stored list is never empty while take-out is on.
            AppSettings.setTakeoutPlatforms("ELEME_WAIMAI,MEITUAN_WAIMAI,KOUBEI_WAIMAI,BAIDU_WAIMAI,DOUYIN_WAIMAI,ELEBE_WAIMAI,JDDJ_MIAOSONG,DOUYIN_HOUR,AOXIANG");
        }
        List<SyncUserProductAttributeConfig> list = ProductAttributeConfigTable.INSTANCE.query(null, null);
        // The QR code format comes from the first product-attribute config row, and an empty table
        // clears it.
        if (!list.isEmpty()) {
            productQrCodeFormat = list.get(0).getQrCodeFormat();
        } else {
            productQrCodeFormat = null;
        }
        // Runs after the replay, because configs 1302 and 1303 set the flag and the code type that
        // it reads.
        loadCloudBarcodeFormat();
        loadTravelToCustomerRule();
        helpUrl = AppSettings.getHelpUrl();
        voiceEnabled = AppSettings.isVoiceEnabled();
        promotionEnabled = AppSettings.isPromotionEnabled();
        faceDisplay = AppSettings.isFaceDisplay();
        decimalPlaces = AppSettings.getDecimalPlaces();
        displayTimeout = AppSettings.getDisplayTimeout();
        scaleTimeout = AppSettings.getScaleTimeout();
        labelOffset = AppSettings.getLabelOffset();
        FaceController.initFaceConfig();
        FaceController.initConfig();
        // Device settings are applied only after DeviceManager.loadSettings ran earlier in init
        // and the face settings above are loaded.
        DeviceManager.applySettings();
        cashierLock = AppSettings.isCashierLock();
        tableCount = AppSettings.getTableCount();
        autoUpdate = AppSettings.isAutoUpdate();
        silentUpdate = AppSettings.isSilentUpdate();
        networkMode = AppSettings.getNetworkMode();
        displayBrightness = AppSettings.getDisplayBrightness();
        printerStatusCheck = AppSettings.isPrinterStatusCheck();
        printerAutoReconnect = AppSettings.isPrinterAutoReconnect();
        // Once every setting above is read (the drawer's among them), the printers' copies of them.
        PrintManager.reloadSettings();
    }

    public static void loadPrintOptions() {
        // Public so that print settings screens can refresh just these flags; init calls it before
        // the config replay.
        kitchenPrintPrice = AppSettings.isKitchenPrintPrice();
        kitchenPrintTable = AppSettings.isKitchenPrintTable();
        kitchenPrintTime = AppSettings.isKitchenPrintTime();
        kitchenPrintMemo = AppSettings.isKitchenPrintMemo();
        kitchenPrintWaiter = AppSettings.isKitchenPrintWaiter();
        printMemberInfo = AppSettings.isPrintMemberInfo();
        printDiscount = AppSettings.isPrintDiscount();
        printSeparator = AppSettings.isPrintSeparator();
        printPrice = AppSettings.isPrintPrice();
        printEncoding = AppSettings.getPrintEncoding();
        printPaymentDetail = AppSettings.isPrintPaymentDetail();
        printTax = AppSettings.isPrintTax();
        printBarcode = AppSettings.isPrintBarcode();
        printQrCode = AppSettings.isPrintQrCode();
    }

    private static void loadFaceDetectCount() {
        // Level 0 takes no photos, level 2 takes 5, and every other non-zero level takes 3.
        int level = AppSettings.getFaceDetectLevel();
        int count;
        if (level != 0) {
            count = 3;
            if (level != 1 && level == 2) {
                count = 5;
            }
        } else {
            count = 0;
        }
        // The count goes to a shared static on FaceController, so it applies to every face check
        // after this call.
        FaceController.DETECT_PHOTO_CNT = count;
    }

    public static void loadDisplayOptions() {
        displayShowLogo = AppSettings.isDisplayShowLogo();
        // Public so that display settings screens can refresh only these flags; each one is copied
        // straight from AppSettings.
        displayShowPrice = AppSettings.isDisplayShowPrice();
        displayShowQuantity = AppSettings.isDisplayShowQuantity();
        displayShowSubtotal = AppSettings.isDisplayShowSubtotal();
        displayShowDiscount = AppSettings.isDisplayShowDiscount();
        displayShowMember = AppSettings.isDisplayShowMember();
        displayShowPoints = AppSettings.isDisplayShowPoints();
        displayShowBalance = AppSettings.isDisplayShowBalance();
        displayShowChange = AppSettings.isDisplayShowChange();
        displayShowCashier = AppSettings.isDisplayShowCashier();
        displayShowPayment = AppSettings.isDisplayShowPayment();
        displayShowRemark = AppSettings.isDisplayShowRemark();
        displayShowTime = AppSettings.isDisplayShowTime();
        displayShowAd = AppSettings.isDisplayShowAd();
    }

    public static void loadConfig197() {
        // Cleared first, so a missing or unparsable 197 value leaves null rather than the old
        // value.
        config197Value = null;
        List<SyncUserConfig> list = UserConfigTable.getInstance().query("configTypeNumber=?", new String[]{"197"});
        if (ListUtil.isNotEmpty(list)) {
            try {
                config197Value = Integer.parseInt(list.get(0).getConfigValue());
            } catch (NumberFormatException e) {
                // A bad value is only logged, so callers must treat a null config197Value as not
                // set.
                e.printStackTrace();
            }
        }
    }

    /** The label template with this uid; null for uid 0 or when the table has none. */
    private static SdkLabelPrintingTemplate findLabelTemplate(long uid) {
        // Uid 0 stands for no choice, so no query is made.
        if (uid == 0L) {
            return null;
        }
        // A uid with several rows returns the first one the table gives.
        List<SdkLabelPrintingTemplate> list = LabelPrintingTemplateTable.getInstance().query("uid=?", new String[]{String.valueOf(uid)});
        return ListUtil.isEmpty(list) ? null : list.get(0);
    }

    public static void loadLabelTemplates() {
        LabelPrintingTemplateTable templateTable = LabelPrintingTemplateTable.getInstance();
        // Every cached type is cleared first, so a type with no rows at all ends up null instead
        // of keeping an older template.
        labelType1Template = null;
        labelType0Template = null;
        labelType2Template = null;
        labelType3Template = null;
        labelType5Template = null;
        labelType6Template = null;
        // The saved uids are read once here. type3Uid is also used by the type-5 lookup below,
        // even when the type-3 block is skipped.
        long type1Uid = AppSettings.getLabelType1TemplateUid();
        long type0Uid = AppSettings.getLabelType0TemplateUid();
        long type2Uid = AppSettings.getLabelType2TemplateUid();
        long type3Uid = AppSettings.getLabelType3TemplateUid();
        List type1Templates;
        // For each of types 1, 0 and 2 the order is the saved uid, then the type's isDefault=1
        // row, then any row of the type. Example: with uid 0 saved and a default row of uid 42,
        // that row is chosen.
        if (type1Uid != 0L) {
            type1Templates = templateTable.query("labelType=1 AND uid=?", new String[]{"" + type1Uid});
            if (type1Templates.size() == 0) {
                type1Templates = templateTable.query("labelType=1 AND isDefault=1", null);
            }
        } else {
            type1Templates = templateTable.query("labelType=1 AND isDefault=1", null);
        }
        if (type1Templates.size() == 0) {
            type1Templates = templateTable.query("labelType=1", null);
        }
        // When a row is found and its uid differs from the saved one, the new uid is saved, so the
        // next load finds it by uid directly. With no rows, the field stays null and the saved uid
        // is left as it is.
        if (type1Templates.size() > 0 && type1Uid != (labelType1Template = (SdkLabelPrintingTemplate) type1Templates.get(0)).getUid()) {
            AppSettings.setLabelType1TemplateUid(labelType1Template.getUid());
        }
        List type0Templates;
        if (type0Uid != 0L) {
            type0Templates = templateTable.query("labelType=0 AND uid=?", new String[]{"" + type0Uid});
            if (type0Templates.size() == 0) {
                type0Templates = templateTable.query("labelType=0 AND isDefault=1", null);
            }
        } else {
            type0Templates = templateTable.query("labelType=0 AND isDefault=1", null);
        }
        if (type0Templates.size() == 0) {
            type0Templates = templateTable.query("labelType=0", null);
        }
        if (type0Templates.size() > 0 && type0Uid != (labelType0Template = (SdkLabelPrintingTemplate) type0Templates.get(0)).getUid()) {
            AppSettings.setLabelType0TemplateUid(labelType0Template.getUid());
        }
        List type2Templates;
        if (type2Uid != 0L) {
            type2Templates = templateTable.query("labelType=2 AND uid=?", new String[]{"" + type2Uid});
            if (type2Templates.size() == 0) {
                type2Templates = templateTable.query("labelType=2 AND isDefault=1", null);
            }
        } else {
            type2Templates = templateTable.query("labelType=2 AND isDefault=1", null);
        }
        if (type2Templates.size() == 0) {
            type2Templates = templateTable.query("labelType=2", null);
        }
        if (type2Templates.size() > 0 && type2Uid != (labelType2Template = (SdkLabelPrintingTemplate) type2Templates.get(0)).getUid()) {
            AppSettings.setLabelType2TemplateUid(labelType2Template.getUid());
        }
        if (isExtendedLabelMode()) {
            type3Uid = AppSettings.getLabelType3TemplateUid();
            List type3Templates;
            if (type3Uid != 0L) {
                type3Templates = templateTable.query("labelType=4 AND uid=?", new String[]{"" + type3Uid});
                if (type3Templates.size() == 0) {
                    type3Templates = templateTable.query("labelType=3 AND uid=?", new String[]{"" + type3Uid});
                }
            } else {
                type3Templates = templateTable.query("labelType=4 AND isDefault=1", null);
            }
            if (type3Templates.size() == 0) {
                type3Templates = templateTable.query("labelType=4", null);
            }
            if (type3Templates.size() > 0 && type3Uid != (labelType3Template = (SdkLabelPrintingTemplate) type3Templates.get(0)).getUid()) {
                AppSettings.setLabelType3TemplateUid(labelType3Template.getUid());
            }
        } else if (packageLabelMode == null) {
            List type3Templates;
            if (type3Uid != 0L) {
                // Same fallback order as types 1, 0 and 2: the saved uid, then the isDefault=1 row
                // of type 3, then any type-3 row.
                type3Templates = templateTable.query("labelType=3 AND uid=?", new String[]{"" + type3Uid});
                if (type3Templates.size() == 0) {
                    type3Templates = templateTable.query("labelType=3 AND isDefault=1", null);
                }
            } else {
                type3Templates = templateTable.query("labelType=3 AND isDefault=1", null);
            }
            if (type3Templates.size() == 0) {
                type3Templates = templateTable.query("labelType=3", null);
            }
            if (type3Templates.size() > 0 && type3Uid != (labelType3Template = (SdkLabelPrintingTemplate) type3Templates.get(0)).getUid()) {
                AppSettings.setLabelType3TemplateUid(labelType3Template.getUid());
            }
        }
        if (packageLabelMode == null) {
            // Type 5 is also skipped when a package label mode is set.
            long type5Uid = AppSettings.getLabelType5TemplateUid();
            List type5Templates;
            // Tries the saved type-5 uid, then a type-3 row with the saved type-3 uid, then any
            // type-5 row.
            if (type5Uid != 0L) {
                type5Templates = templateTable.query("labelType=5 AND uid=?", new String[]{"" + type5Uid});
            } else if (type3Uid != 0L) {
                type5Templates = templateTable.query("labelType=3 AND uid=?", new String[]{"" + type3Uid});
            } else {
                type5Templates = null;
            }
            if (ListUtil.isEmpty(type5Templates)) {
                type5Templates = templateTable.query("labelType=5", null);
            }
            if (ListUtil.isNotEmpty(type5Templates) && type3Uid != (labelType5Template = (SdkLabelPrintingTemplate) type5Templates.get(0)).getUid()) {
                AppSettings.setLabelType5TemplateUid(labelType5Template.getUid());
            }
        }
        // The cache was cleared at the top of this method, so the type-6 lookup always runs.
        if (labelType6Template == null) {
            long type6Uid = AppSettings.getLabelType6TemplateUid();
            // Type 6 has no default or any-row fallback: without a saved uid, or a row for it, the
            // template stays null.
            if (type6Uid != 0L) {
                List type6Templates = templateTable.query("labelType=6 AND uid=?", new String[]{"" + type6Uid});
                if (ListUtil.isNotEmpty(type6Templates)) {
                    labelType6Template = (SdkLabelPrintingTemplate) type6Templates.get(0);
                }
            }
        }
    }

    private static void parseUserLanguage(@Nullable String json) {
        if (StringUtil.isEmpty(json)) {
            // An empty or null string clears the language.
            userLanguage = null;
        } else {
            UserLanguageConfig config = GsonUtil.getInstance().fromJson(json, UserLanguageConfig.class);
            // A config whose enable flag is not 1 leaves userLanguage unchanged. The replay nulls
            // it first in resetUserConfigFlags.
            if (config.getEnable() == 1) {
                userLanguage = (SyncUserLanguage) config.getUserLanguages().get(0);
            }
        }
        // Recomputed after every parse, so the active flag always follows the language just
        // stored.
        updateUserLanguageActive();
    }

    public static void updateUserLanguageActive() {
        SyncUserLanguage language = userLanguage;
        if (language != null) {
            String code = SettingsLoader.languageCode;
            if (code != null) {
                // Hyphens are removed from the language's ISO code and the result is compared
                // case-insensitively with languageCode, for example "en-US" is compared as "enUS".
                userLanguageActive = code.equalsIgnoreCase(language.getIsoCode().replace("-", ""));
                return;
            }
        }
        // Reached when there is no user language or no language code, and either case makes the
        // flag false.
        userLanguageActive = false;
    }

    public static void loadAreaDomains() {
        Logger.info("isUseDispatch = " + useDispatch);
        // Only in dispatch mode are the saved area-domain configs passed to DomainDispatcher. An
        // empty saved list leaves the dispatcher's current configs in place.
        if (useDispatch) {
            List list = AppSettings.getAreaDomainConfigs();
            if (ListUtil.isNotEmpty(list)) {
                Logger.info("GGGGGG areaDomainConfigs:" + list);
                DomainDispatcher.setAreaDomainConfigs(list);
            }
        }
    }

    /**
     * If the table is empty, the previous SessionState.userOption is kept. If there is no option at
     * all, the built-in templates below are used.
     */
    public static void loadUserOption() {
        // A null selection reads every option row, and only the first one becomes the session
        // option.
        List<SyncUserOption> list = UserOptionCache.getInstance().loadOptions(null, null);
        if (!list.isEmpty()) {
            SessionState.userOption = list.get(0);
        }
        SyncUserOption option = SessionState.userOption;
        if (option != null) {
            // The plain, 80 and 110 ticket templates and the kitchen and chit templates come from
            // the option; only the three ticket templates get a built-in fallback.
            ticketTemplate = option.getTicketPrinterTemplate();
            ticketTemplate80 = SessionState.userOption.getTicketPrinterTemplate80();
            ticketTemplate110 = SessionState.userOption.getTicketPrinterTemplate110();
            kitchenTemplate = SessionState.userOption.getKitchenPrinterTemplate();
            kitchenTemplate80 = SessionState.userOption.getKitchenPrinterTemplate80();
            chitTemplate = SessionState.userOption.getChitPrinterTemplate();
            chitTemplate80 = SessionState.userOption.getChitPrinterTemplate80();
            // Each empty ticket template is replaced by the same built-in literal used when there
            // is no option at all.
            if (StringUtil.isEmpty(ticketTemplate)) {
                ticketTemplate = "[[          #{\u5e97\u540d}]]\r\n\u6536\u94f6\uff1a#{\u6536\u94f6\u5458\u59d3\u540d}(#{\u6536\u94f6\u5458\u5de5\u53f7})  \u5bfc\u8d2d\uff1a#{\u5bfc\u8d2d\u5458}\r\n\u724c\u53f7\uff1a#{\u724c\u53f7} \u70b9\u9001\u65b9\u5f0f\uff1a#{\u70b9\u9001\u65b9\u5f0f}\r\n\u5355\u53f7\uff1a#{\u5355\u636e\u53f7}\r\n\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\r\n--------------------------------\r\n\u5546\u54c1\u540d\u79f0      \u6298\u540e\u4ef7  \u6570\u91cf  \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}  #{\u6298\u540e\u4ef7} #{\u6570\u91cf} #{\u5c0f\u8ba1}\r\n#item\r\n--------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}      \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}      \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\r\n\u5b9e\u6536\uff1a#{\u5b9e\u6536}      \u627e\u96f6\uff1a#{\u627e\u96f6}\r\n--------------------------------\r\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\r\n#{\u4f59\u989d} #{\u79ef\u5206}\r\n[[          \u6b22\u8fce\u5149\u4e34]]\r\n";
            }
            if (StringUtil.isEmpty(ticketTemplate80)) {
                ticketTemplate80 = "[[                #{\u5e97\u540d}]]\r\n\r\n\u6536\u94f6\uff1a#{\u6536\u94f6\u5458\u59d3\u540d}(#{\u6536\u94f6\u5458\u5de5\u53f7})  \u5bfc\u8d2d\uff1a#{\u5bfc\u8d2d\u5458}\r\n\u5355\u53f7\uff1a#{\u5355\u636e\u53f7}\r\n\u724c\u53f7\uff1a#{\u724c\u53f7}  \u70b9\u9001\u65b9\u5f0f\uff1a#{\u70b9\u9001\u65b9\u5f0f}\r\n\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\r\n-----------------------------------------------\r\n\u5546\u54c1\u540d\u79f0          \u539f\u4ef7   \u6298\u540e\u4ef7  \u6570\u91cf  \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}  #{\u5355\u4ef7} #{\u6298\u540e\u4ef7}  #{\u6570\u91cf} #{\u5c0f\u8ba1}\r\n#item\r\n-----------------------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}                 \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}                 \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\r\n\u5b9e\u6536\uff1a#{\u5b9e\u6536}                 \u627e\u96f6\uff1a#{\u627e\u96f6}\r\n-----------------------------------------------\r\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\r\n#{\u4f59\u989d}               #{\u79ef\u5206}\r\n[[                  \u6b22\u8fce\u5149\u4e34]]\r\n";
            }
            if (StringUtil.isEmpty(ticketTemplate110)) {
                ticketTemplate110 = "[[                       #{\u5e97\u540d}]]\r\n\u5355\u53f7\uff1a#{\u5355\u636e\u53f7}      \u65e5\u671f\uff1a#{\u4e0b\u5355\u65f6\u95f4}\r\n\u5f00\u5355\u4eba\uff1a#{\u6536\u94f6\u5458\u59d3\u540d}(#{\u6536\u94f6\u5458\u5de5\u53f7})               \u5bfc\u8d2d\uff1a#{\u5bfc\u8d2d\u5458}\r\n#{\u5ba2\u6237\u59d3\u540d}\r\n#{\u4f1a\u5458\u7535\u8bdd}\r\n#{\u79ef\u5206}\r\n#{\u6b20\u6b3e\u91d1\u989d}\r\n#{\u9884\u4ed8\u6b3e\u4f59\u989d}\r\n----------------------------------------------------------------\r\n\u5546\u54c1\u540d\u79f0        \u8d27\u53f7        \u63cf\u8ff0      \u5355\u4ef7      \u6570\u91cf      \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}\uff08#{\u6761\u7801})    #{\u989c\u8272\u5c3a\u7801}     #{\u6298\u540e\u4ef7}    #{\u6570\u91cf}    #{\u5c0f\u8ba1}\r\n#item\r\n----------------------------------------------------------------\r\n\u5e94\u6536\uff1a#{\u5e94\u6536}                            \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u5b9e\u6536\uff1a#{\u5b9e\u6536}    \u627e\u96f6\uff1a#{\u627e\u96f6}          \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\r\n----------------------------------------------------------------\r\n\u5730\u5740\uff1a#{\u5e97\u5740}\r\n----------------------------------------------------------------\r\n\u9000\u6362\u8d27\u8bf4\u660e\uff1a\u5982\u6709\u6570\u91cf\u6216\u4ef7\u683c\u6709\u8bef\uff0c\u8bf7\u5728\u6536\u5230\u8d27\u540e\u4e09\u5929\u5185\u4e0e\u672c\u5e97\u8054\u7cfb\uff0c\r\n\u5426\u5219\u6982\u4e0d\u8d1f\u8d23\uff1b\u5305\u88c5\u5b8c\u597d\uff0c\u4e0d\u810f\u4e0d\u5f71\u54cd\u4e8c\u6b21\u9500\u552e\u7684\uff0c\u53ef\u51ed\u672c\u5355\u57287\u4e2a\u65e5\u5185\r\b\u8c03\u6362\uff0c\u611f\u8c22\u60a8\u7684\u652f\u6301\u4e0e\u914d\u5408\uff01\r\n----------------------------------------------------------------\r\n\u5168\u56fd\u6280\u672f\u652f\u6301\uff1a400-000-0000                            \u793a\u4f8b\u516c\u53f8\r\n----------------------------------------------------------------\r\n";
            }
            // The client print templates are reloaded only here, inside the branch where an option
            // exists.
            loadClientPrintTemplates();
            // Example: "1,3" gives [1, 3]. An empty part, as in "1,,3", or a non-numeric part
            // throws NumberFormatException out of loadUserOption.
            if (!TextUtils.isEmpty(SessionState.userOption.getBalanceWipeLimitPayMethods())) {
                String[] parts = SessionState.userOption.getBalanceWipeLimitPayMethods().split(",");
                balanceWipeLimitPayMethods = new ArrayList<>(parts.length);
                int length = parts.length;
                for (int i = 0; i < length; i++) {
                    String part = parts[i];
                    balanceWipeLimitPayMethods.add(Integer.valueOf(Integer.parseInt(part)));
                }
            } else {
                balanceWipeLimitPayMethods = new ArrayList<>(0);
            }
        } else {
            // With no option at all, the three ticket templates get the built-in literals, while
            // the kitchen and chit templates keep their earlier values.
            ticketTemplate = "[[          #{\u5e97\u540d}]]\r\n\u6536\u94f6\uff1a#{\u6536\u94f6\u5458\u59d3\u540d}(#{\u6536\u94f6\u5458\u5de5\u53f7})  \u5bfc\u8d2d\uff1a#{\u5bfc\u8d2d\u5458}\r\n\u724c\u53f7\uff1a#{\u724c\u53f7} \u70b9\u9001\u65b9\u5f0f\uff1a#{\u70b9\u9001\u65b9\u5f0f}\r\n\u5355\u53f7\uff1a#{\u5355\u636e\u53f7}\r\n\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\r\n--------------------------------\r\n\u5546\u54c1\u540d\u79f0      \u6298\u540e\u4ef7  \u6570\u91cf  \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}  #{\u6298\u540e\u4ef7} #{\u6570\u91cf} #{\u5c0f\u8ba1}\r\n#item\r\n--------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}      \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}      \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\r\n\u5b9e\u6536\uff1a#{\u5b9e\u6536}      \u627e\u96f6\uff1a#{\u627e\u96f6}\r\n--------------------------------\r\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\r\n#{\u4f59\u989d} #{\u79ef\u5206}\r\n[[          \u6b22\u8fce\u5149\u4e34]]\r\n";
            ticketTemplate80 = "[[                #{\u5e97\u540d}]]\r\n\r\n\u6536\u94f6\uff1a#{\u6536\u94f6\u5458\u59d3\u540d}(#{\u6536\u94f6\u5458\u5de5\u53f7})  \u5bfc\u8d2d\uff1a#{\u5bfc\u8d2d\u5458}\r\n\u5355\u53f7\uff1a#{\u5355\u636e\u53f7}\r\n\u724c\u53f7\uff1a#{\u724c\u53f7}  \u70b9\u9001\u65b9\u5f0f\uff1a#{\u70b9\u9001\u65b9\u5f0f}\r\n\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\r\n-----------------------------------------------\r\n\u5546\u54c1\u540d\u79f0          \u539f\u4ef7   \u6298\u540e\u4ef7  \u6570\u91cf  \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}  #{\u5355\u4ef7} #{\u6298\u540e\u4ef7}  #{\u6570\u91cf} #{\u5c0f\u8ba1}\r\n#item\r\n-----------------------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}                 \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}                 \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\r\n\u5b9e\u6536\uff1a#{\u5b9e\u6536}                 \u627e\u96f6\uff1a#{\u627e\u96f6}\r\n-----------------------------------------------\r\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\r\n#{\u4f59\u989d}               #{\u79ef\u5206}\r\n[[                  \u6b22\u8fce\u5149\u4e34]]\r\n";
            ticketTemplate110 = "[[                       #{\u5e97\u540d}]]\r\n\u5355\u53f7\uff1a#{\u5355\u636e\u53f7}      \u65e5\u671f\uff1a#{\u4e0b\u5355\u65f6\u95f4}\r\n\u5f00\u5355\u4eba\uff1a#{\u6536\u94f6\u5458\u59d3\u540d}(#{\u6536\u94f6\u5458\u5de5\u53f7})               \u5bfc\u8d2d\uff1a#{\u5bfc\u8d2d\u5458}\r\n#{\u5ba2\u6237\u59d3\u540d}\r\n#{\u4f1a\u5458\u7535\u8bdd}\r\n#{\u79ef\u5206}\r\n#{\u6b20\u6b3e\u91d1\u989d}\r\n#{\u9884\u4ed8\u6b3e\u4f59\u989d}\r\n----------------------------------------------------------------\r\n\u5546\u54c1\u540d\u79f0        \u8d27\u53f7        \u63cf\u8ff0      \u5355\u4ef7      \u6570\u91cf      \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}\uff08#{\u6761\u7801})    #{\u989c\u8272\u5c3a\u7801}     #{\u6298\u540e\u4ef7}    #{\u6570\u91cf}    #{\u5c0f\u8ba1}\r\n#item\r\n----------------------------------------------------------------\r\n\u5e94\u6536\uff1a#{\u5e94\u6536}                            \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u5b9e\u6536\uff1a#{\u5b9e\u6536}    \u627e\u96f6\uff1a#{\u627e\u96f6}          \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\r\n----------------------------------------------------------------\r\n\u5730\u5740\uff1a#{\u5e97\u5740}\r\n----------------------------------------------------------------\r\n\u9000\u6362\u8d27\u8bf4\u660e\uff1a\u5982\u6709\u6570\u91cf\u6216\u4ef7\u683c\u6709\u8bef\uff0c\u8bf7\u5728\u6536\u5230\u8d27\u540e\u4e09\u5929\u5185\u4e0e\u672c\u5e97\u8054\u7cfb\uff0c\r\n\u5426\u5219\u6982\u4e0d\u8d1f\u8d23\uff1b\u5305\u88c5\u5b8c\u597d\uff0c\u4e0d\u810f\u4e0d\u5f71\u54cd\u4e8c\u6b21\u9500\u552e\u7684\uff0c\u53ef\u51ed\u672c\u5355\u57287\u4e2a\u65e5\u5185\r\b\u8c03\u6362\uff0c\u611f\u8c22\u60a8\u7684\u652f\u6301\u4e0e\u914d\u5408\uff01\r\n----------------------------------------------------------------\r\n\u5168\u56fd\u6280\u672f\u652f\u6301\uff1a400-000-0000                            \u793a\u4f8b\u516c\u53f8\r\n----------------------------------------------------------------\r\n";
            balanceWipeLimitPayMethods = new ArrayList<>(0);
        }
    }

    /**
     * Unlike loadUserOption, an empty table always falls back to the built-in templates, even if
     * SessionState.userOptionExt was set earlier.
     */
    public static void loadUserOptionExt() {
        // A null selection reads every extension row, and only the first one is used.
        List<SyncUserOptionExt> list = UserOptionExtDao.getInstance().queryOptions(null, null);
        if (!list.isEmpty()) {
            // The assignment also stores the row as SessionState.userOptionExt before its
            // templates are read.
            preTicketTemplate = (SessionState.userOptionExt = list.get(0)).getPreTicketPrinterTemplate();
            preTicketTemplate80 = SessionState.userOptionExt.getPreTicketPrinterTemplate80();
            deliveryTemplate = SessionState.userOptionExt.getDeliveryPrinterTemplate();
            deliveryTemplate80 = SessionState.userOptionExt.getDeliveryPrinterTemplate80();
            reserveTemplate = SessionState.userOptionExt.getReservePrinterTemplate();
            reserveTemplate80 = SessionState.userOptionExt.getReservePrinterTemplate80();
            allocationTemplate = SessionState.userOptionExt.getAllocationPrinterTemplate();
            allocationTemplate80 = SessionState.userOptionExt.getAllocationPrinterTemplate80();
            // The pre-ticket, delivery and reserve templates fall back to the same literals as the
            // empty-table branch when they are empty.
            if (StringUtil.isEmpty(preTicketTemplate)) {
                preTicketTemplate = "   [[ #{\u5e97\u540d}]]\r\n\u724c\u53f7\uff1a[%#{\u724c\u53f7}%]  \u4eba\u6570\uff1a#{\u4eba\u6570}\r\n--------------------------------\r\n\u5546\u54c1\u540d\u79f0     \u5355\u4ef7  \u6570\u91cf   \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0} #{\u5355\u4ef7}  #{\u6570\u91cf} #{\u5c0f\u8ba1}\r\n#{\u5907\u6ce8}\r\n#item\r\n--------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}      \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}      \r\n--------------------------------\r\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}";
            }
            if (StringUtil.isEmpty(preTicketTemplate80)) {
                preTicketTemplate80 = "     [[ #{\u5e97\u540d}]]\r\n\u724c\u53f7\uff1a[%#{\u724c\u53f7}%]           \u4eba\u6570\uff1a#{\u4eba\u6570}\r\n-----------------------------------------------\r\n\u5546\u54c1\u540d\u79f0            \u5355\u4ef7    \u6570\u91cf      \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}        #{\u5355\u4ef7}    #{\u6570\u91cf}     #{\u5c0f\u8ba1}\r\n#{\u5907\u6ce8}\r\n#item\r\n----------------------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}      \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}                                  \r\n-----------------------------------------------\r\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}";
            }
            if (StringUtil.isEmpty(deliveryTemplate)) {
                deliveryTemplate = "     [[ #{\u5e97\u540d}]]\n#{\u5916\u5356\u5e73\u53f0}\n#{\u6d3e\u5355\u5e8f\u53f7}\n\u6536\u94f6\u5458\uff1a#{\u6536\u94f6\u5458}\n\u6d41\u6c34\u53f7\uff1a#{\u6d41\u6c34\u53f7}\n#{\u5916\u5356\u5355\u53f7}\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}\n#{\u5546\u54c1\u4fe1\u606f}\n#{\u6253\u5305\u8d39}\n#{\u914d\u9001\u8d39}\n#{\u5546\u5bb6\u4f18\u60e0}\n#{\u5e73\u53f0\u4f18\u60e0}\n#{\u5176\u4ed6\u8d39\u7528}\n#{\u79ef\u5206\u62b5\u6263}\n\u5b9e\u4ed8\u91d1\u989d\uff1a[[#{\u5408\u8ba1\u91d1\u989d=\u603b\u91d1\u989d}]]\n\u603b\u6570\u91cf\uff1a#{\u603b\u6570\u91cf}\n\u4ed8\u6b3e\u65b9\u5f0f\uff1a[[#{\u4ed8\u6b3e\u65b9\u5f0f}]]\n#{\u5206\u5272\u7ebf}\n#{\u9001\u8fbe\u65f6\u95f4}\n#{\u5907\u6ce8}\n\u6536\u8d27\u4eba\uff1a[%#{\u6536\u8d27\u4eba}%]\n[%#{\u5ba2\u6237\u7535\u8bdd}%]\n[%#{\u5ba2\u6237\u5730\u5740}%]\n";
            }
            if (StringUtil.isEmpty(deliveryTemplate80)) {
                deliveryTemplate80 = "     [[ #{\u5e97\u540d}]]\n#{\u5916\u5356\u5e73\u53f0}\n#{\u6d3e\u5355\u5e8f\u53f7}\n\u6536\u94f6\u5458\uff1a#{\u6536\u94f6\u5458}\n\u6d41\u6c34\u53f7\uff1a#{\u6d41\u6c34\u53f7}\n#{\u5916\u5356\u5355\u53f7}\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}\n#{\u5546\u54c1\u4fe1\u606f}\n#{\u6253\u5305\u8d39}\n#{\u914d\u9001\u8d39}\n#{\u5546\u5bb6\u4f18\u60e0}\n#{\u5e73\u53f0\u4f18\u60e0}\n#{\u5176\u4ed6\u8d39\u7528}\n#{\u79ef\u5206\u62b5\u6263}\n\u5b9e\u4ed8\u91d1\u989d\uff1a[[#{\u5408\u8ba1\u91d1\u989d=\u603b\u91d1\u989d}]]\n\u603b\u6570\u91cf\uff1a#{\u603b\u6570\u91cf}\n\u4ed8\u6b3e\u65b9\u5f0f\uff1a[[#{\u4ed8\u6b3e\u65b9\u5f0f}]]\n#{\u5206\u5272\u7ebf}\n#{\u9001\u8fbe\u65f6\u95f4}\n#{\u5907\u6ce8}\n\u6536\u8d27\u4eba\uff1a[%#{\u6536\u8d27\u4eba}%]\n[%#{\u5ba2\u6237\u7535\u8bdd}%]\n[%#{\u5ba2\u6237\u5730\u5740}%]\n";
            }
            if (StringUtil.isEmpty(reserveTemplate)) {
                reserveTemplate = "[[          #{\u5e97\u540d}]]\n\u624b\u5de5\u5355\u53f7\uff1a#{\u624b\u5de5\u5355\u53f7}\n\u9884\u8ba2\u4eba\uff1a#{\u9884\u8ba2\u4eba}\n\u9884\u5b9a\u4eba\u7535\u8bdd\uff1a#{\u9884\u8ba2\u4eba\u7535\u8bdd}\n\u63d0\u8d27\u65b9\u5f0f\uff1a#{\u63d0\u8d27\u65b9\u5f0f}\n\u4e0b\u5355\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\n\u53d6\u8d27\u65f6\u95f4\uff1a#{\u53d6\u8d27\u65f6\u95f4}\n\u6536\u8d27\u5730\u5740\uff1a#{\u914d\u9001\u5730\u5740}\n-------------------------------\n\u5546\u54c1\u540d\u79f0     \u5355\u4ef7  \u6570\u91cf   \u5c0f\u8ba1\n#item\n#{\u5546\u54c1\u540d\u79f0} #{\u5355\u4ef7}  #{\u6570\u91cf}   #{\u5c0f\u8ba1}\n#{\u5907\u6ce8}\n#item\n-------------------------------\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}        \u603b\u6570\uff1a#{\u603b\u6570}\n\u9884\u5b9a\u91d1\uff1a#{\u9884\u5b9a\u91d1}      \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\n\u5f85\u6536\u6b3e\uff1a#{\u672c\u5355\u5269\u4f59\u91d1\u989d} \n-------------------------------\n#{\u5907\u6ce8}\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\n#{\u4f59\u989d}    #{\u79ef\u5206}\n";
            }
            if (StringUtil.isEmpty(reserveTemplate80)) {
                reserveTemplate80 = "[[                #{\u5e97\u540d}]]\n\u624b\u5de5\u5355\u53f7\uff1a#{\u624b\u5de5\u5355\u53f7}\n\u9884\u8ba2\u4eba\uff1a#{\u9884\u8ba2\u4eba}\n\u9884\u5b9a\u4eba\u7535\u8bdd\uff1a#{\u9884\u8ba2\u4eba\u7535\u8bdd}\n\u63d0\u8d27\u65b9\u5f0f\uff1a#{\u63d0\u8d27\u65b9\u5f0f}\n\u4e0b\u5355\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\n\u53d6\u8d27\u65f6\u95f4\uff1a#{\u53d6\u8d27\u65f6\u95f4}\n\u6536\u8d27\u5730\u5740\uff1a#{\u914d\u9001\u5730\u5740}\n---------------------------------------------\n\u5546\u54c1\u540d\u79f0       \u5355\u4ef7      \u6570\u91cf       \u5c0f\u8ba1\n#item\n#{\u5546\u54c1\u540d\u79f0} #{\u5355\u4ef7}      #{\u6570\u91cf}       #{\u5c0f\u8ba1}\n#{\u5907\u6ce8}\n#item\n---------------------------------------------\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}        \u603b\u6570\uff1a#{\u603b\u6570}\n\u9884\u5b9a\u91d1\uff1a#{\u9884\u5b9a\u91d1}      \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\n\u5f85\u6536\u6b3e\uff1a#{\u672c\u5355\u5269\u4f59\u91d1\u989d} \n---------------------------------------------\n#{\u5907\u6ce8}\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\n#{\u4f59\u989d}    #{\u79ef\u5206}\n";
            }
        } else {
            // With no extension row, the six templates below are set to built-in literals, and the
            // allocation templates keep their earlier values.
            preTicketTemplate = "   [[ #{\u5e97\u540d}]]\r\n\u724c\u53f7\uff1a[%#{\u724c\u53f7}%]  \u4eba\u6570\uff1a#{\u4eba\u6570}\r\n--------------------------------\r\n\u5546\u54c1\u540d\u79f0     \u5355\u4ef7  \u6570\u91cf   \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0} #{\u5355\u4ef7}  #{\u6570\u91cf} #{\u5c0f\u8ba1}\r\n#{\u5907\u6ce8}\r\n#item\r\n--------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}      \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}      \r\n--------------------------------\r\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}";
            preTicketTemplate80 = "     [[ #{\u5e97\u540d}]]\r\n\u724c\u53f7\uff1a[%#{\u724c\u53f7}%]           \u4eba\u6570\uff1a#{\u4eba\u6570}\r\n-----------------------------------------------\r\n\u5546\u54c1\u540d\u79f0            \u5355\u4ef7    \u6570\u91cf      \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}        #{\u5355\u4ef7}    #{\u6570\u91cf}     #{\u5c0f\u8ba1}\r\n#{\u5907\u6ce8}\r\n#item\r\n----------------------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}      \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}                                  \r\n-----------------------------------------------\r\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}";
            deliveryTemplate = "     [[ #{\u5e97\u540d}]]\n#{\u5916\u5356\u5e73\u53f0}\n#{\u6d3e\u5355\u5e8f\u53f7}\n\u6536\u94f6\u5458\uff1a#{\u6536\u94f6\u5458}\n\u6d41\u6c34\u53f7\uff1a#{\u6d41\u6c34\u53f7}\n#{\u5916\u5356\u5355\u53f7}\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}\n#{\u5546\u54c1\u4fe1\u606f}\n#{\u6253\u5305\u8d39}\n#{\u914d\u9001\u8d39}\n#{\u5546\u5bb6\u4f18\u60e0}\n#{\u5e73\u53f0\u4f18\u60e0}\n#{\u5176\u4ed6\u8d39\u7528}\n#{\u79ef\u5206\u62b5\u6263}\n\u5b9e\u4ed8\u91d1\u989d\uff1a[[#{\u5408\u8ba1\u91d1\u989d=\u603b\u91d1\u989d}]]\n\u603b\u6570\u91cf\uff1a#{\u603b\u6570\u91cf}\n\u4ed8\u6b3e\u65b9\u5f0f\uff1a[[#{\u4ed8\u6b3e\u65b9\u5f0f}]]\n#{\u5206\u5272\u7ebf}\n#{\u9001\u8fbe\u65f6\u95f4}\n#{\u5907\u6ce8}\n\u6536\u8d27\u4eba\uff1a[%#{\u6536\u8d27\u4eba}%]\n[%#{\u5ba2\u6237\u7535\u8bdd}%]\n[%#{\u5ba2\u6237\u5730\u5740}%]\n";
            deliveryTemplate80 = "     [[ #{\u5e97\u540d}]]\n#{\u5916\u5356\u5e73\u53f0}\n#{\u6d3e\u5355\u5e8f\u53f7}\n\u6536\u94f6\u5458\uff1a#{\u6536\u94f6\u5458}\n\u6d41\u6c34\u53f7\uff1a#{\u6d41\u6c34\u53f7}\n#{\u5916\u5356\u5355\u53f7}\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}\n#{\u5546\u54c1\u4fe1\u606f}\n#{\u6253\u5305\u8d39}\n#{\u914d\u9001\u8d39}\n#{\u5546\u5bb6\u4f18\u60e0}\n#{\u5e73\u53f0\u4f18\u60e0}\n#{\u5176\u4ed6\u8d39\u7528}\n#{\u79ef\u5206\u62b5\u6263}\n\u5b9e\u4ed8\u91d1\u989d\uff1a[[#{\u5408\u8ba1\u91d1\u989d=\u603b\u91d1\u989d}]]\n\u603b\u6570\u91cf\uff1a#{\u603b\u6570\u91cf}\n\u4ed8\u6b3e\u65b9\u5f0f\uff1a[[#{\u4ed8\u6b3e\u65b9\u5f0f}]]\n#{\u5206\u5272\u7ebf}\n#{\u9001\u8fbe\u65f6\u95f4}\n#{\u5907\u6ce8}\n\u6536\u8d27\u4eba\uff1a[%#{\u6536\u8d27\u4eba}%]\n[%#{\u5ba2\u6237\u7535\u8bdd}%]\n[%#{\u5ba2\u6237\u5730\u5740}%]\n";
            reserveTemplate = "[[          #{\u5e97\u540d}]]\n\u624b\u5de5\u5355\u53f7\uff1a#{\u624b\u5de5\u5355\u53f7}\n\u9884\u8ba2\u4eba\uff1a#{\u9884\u8ba2\u4eba}\n\u9884\u5b9a\u4eba\u7535\u8bdd\uff1a#{\u9884\u8ba2\u4eba\u7535\u8bdd}\n\u63d0\u8d27\u65b9\u5f0f\uff1a#{\u63d0\u8d27\u65b9\u5f0f}\n\u4e0b\u5355\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\n\u53d6\u8d27\u65f6\u95f4\uff1a#{\u53d6\u8d27\u65f6\u95f4}\n\u6536\u8d27\u5730\u5740\uff1a#{\u914d\u9001\u5730\u5740}\n-------------------------------\n\u5546\u54c1\u540d\u79f0     \u5355\u4ef7  \u6570\u91cf   \u5c0f\u8ba1\n#item\n#{\u5546\u54c1\u540d\u79f0} #{\u5355\u4ef7}  #{\u6570\u91cf}   #{\u5c0f\u8ba1}\n#{\u5907\u6ce8}\n#item\n-------------------------------\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}        \u603b\u6570\uff1a#{\u603b\u6570}\n\u9884\u5b9a\u91d1\uff1a#{\u9884\u5b9a\u91d1}      \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\n\u5f85\u6536\u6b3e\uff1a#{\u672c\u5355\u5269\u4f59\u91d1\u989d} \n-------------------------------\n#{\u5907\u6ce8}\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\n#{\u4f59\u989d}    #{\u79ef\u5206}\n";
            reserveTemplate80 = "[[                #{\u5e97\u540d}]]\n\u624b\u5de5\u5355\u53f7\uff1a#{\u624b\u5de5\u5355\u53f7}\n\u9884\u8ba2\u4eba\uff1a#{\u9884\u8ba2\u4eba}\n\u9884\u5b9a\u4eba\u7535\u8bdd\uff1a#{\u9884\u8ba2\u4eba\u7535\u8bdd}\n\u63d0\u8d27\u65b9\u5f0f\uff1a#{\u63d0\u8d27\u65b9\u5f0f}\n\u4e0b\u5355\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\n\u53d6\u8d27\u65f6\u95f4\uff1a#{\u53d6\u8d27\u65f6\u95f4}\n\u6536\u8d27\u5730\u5740\uff1a#{\u914d\u9001\u5730\u5740}\n---------------------------------------------\n\u5546\u54c1\u540d\u79f0       \u5355\u4ef7      \u6570\u91cf       \u5c0f\u8ba1\n#item\n#{\u5546\u54c1\u540d\u79f0} #{\u5355\u4ef7}      #{\u6570\u91cf}       #{\u5c0f\u8ba1}\n#{\u5907\u6ce8}\n#item\n---------------------------------------------\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}        \u603b\u6570\uff1a#{\u603b\u6570}\n\u9884\u5b9a\u91d1\uff1a#{\u9884\u5b9a\u91d1}      \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\n\u5f85\u6536\u6b3e\uff1a#{\u672c\u5355\u5269\u4f59\u91d1\u989d} \n---------------------------------------------\n#{\u5907\u6ce8}\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\n#{\u4f59\u989d}    #{\u79ef\u5206}\n";
        }
    }

    public static boolean isJd618() {
        // True only for the exact edition name, so the default appName gives false.
        return "jd618".equals(appName);
    }

    public static boolean isKdsV2Valririo() {
        return "kdsV2Valririo".equals(appName);
    }

    public static boolean isKdsV2Process() {
        return "kdsV2Process".equals(appName);
    }

    /** Either edition of the second kitchen display system. */
    public static boolean isKdsV2Mode() {
        // Each edition check puts the literal first, so a null appName gives false here too.
        return isKdsV2Valririo() || isKdsV2Process();
    }

    /**
     * The literal comes first in these checks, so a null appName returns false instead of throwing.
     */
    public static boolean isFoodFlavor() {
        return "valririoFood".equals(appName) || "valririoYiminFood".equals(appName) || "valririoSunmiFood".equals(appName);
    }

    public static boolean isWebOrderSorting() {
        return "webOrderSorting".equals(appName);
    }

    public static void loadNfcMemberSetting() {
        // The first NFC member setting row, or null when the table is empty, so a setting removed
        // by a sync is dropped.
        List<SyncAlipayBPaasNfcMemberSetting> list = NfcMemberSettingTable.INSTANCE.query(null, null);
        if (ListUtil.isNotEmpty(list)) {
            nfcMemberSetting = list.get(0);
        } else {
            nfcMemberSetting = null;
        }
    }

    public static void applyFirstInConfigs() {
        // The first-login configs are applied only while the first-cashier-login preference is
        // set; later logins keep the locally saved values.
        boolean isFirstIn = AppSettings.isFirstCashierLogin();
        Logger.debug("qrslllllll isFirstIn=", isFirstIn);
        if (isFirstIn) {
            List<SyncUserConfig> list = UserConfigTable.getInstance()
                    .query("configTypeNumber IN " + "('1323','1324','1325','1326','1341','1336')", null);
            if (ListUtil.isNotEmpty(list)) {
                for (SyncUserConfig config : list) {
                    applyFirstInConfig(config);
                }
            }
        }
    }

    public static void applyUserConfig(SyncUserConfig config) {
        String configValue = config.getConfigValue();
        if (configValue == null) {
            return;
        }
        // Most flags are true only for "1". A few (128, 151, 1044, 1067) are true only for "0", so
        // for those a stored "0" turns the feature on.
        boolean equals = configValue.equals("1");
        boolean equalsZero = configValue.equals("0");
        Logger.verbose("ccc", "userConfig.getConfigTypeNumber() = " + config.getConfigTypeNumber());
        int configTypeNumber = config.getConfigTypeNumber();
        switch (configTypeNumber) {
            case 101:
                config101Enabled = equals;
                break;
            case 102:
                config102Enabled = equals;
                break;
            case 104:
                config104Enabled = equals;
                break;
            case 106:
                config106Enabled = equals;
                break;
            case 107:
                if (StringUtil.isNotEmpty(configValue)) {
                    // No case except 602 catches parse errors, so a non-numeric value here or in
                    // any other parsed case throws NumberFormatException to the caller.
                    config107Value = Integer.parseInt(configValue);
                }
                break;
            case 111:
                config111Enabled = equals;
                break;
            case 113:
                // These cases only switch on. A "0" value leaves the earlier state, which is why
                // resetUserConfigFlags clears integrationEnabled before every replay.
                if (equals) {
                    integrationEnabled = true;
                    config113Enabled = true;
                }
                break;
            case 114:
            // These three numbers have no field of their own; any of them set to "1" turns on
            // integrationEnabled.
            case 171:
            case 501:
                if (equals) {
                    integrationEnabled = true;
                }
                break;
            case 115:
                if (equals) {
                    integrationEnabled = true;
                    config115Enabled = true;
                }
                break;
            case 117:
                config117Enabled = equals;
                break;
            case 120:
                config120Enabled = equals;
                break;
            case 122:
                config122Enabled = equals;
                break;
            case 123:
                config123Value = configValue;
                break;
            case 126:
                config126Enabled = equals;
                break;
            case 127:
                config127Enabled = equals;
                break;
            case 128:
                // Inverted: "0" turns this on and "1" turns it off, as for 151, 1044 and 1067.
                config128Enabled = equalsZero;
                break;
            case 130:
                config130Enabled = equals;
                break;
            case 131:
                config131Enabled = equals;
                break;
            case 132:
                config132Enabled = equals;
                break;
            case 133:
                config133Enabled = equals;
                break;
            case 137:
                config137Enabled = equals;
                break;
            case 139:
                config139Enabled = equals;
                break;
            case 140:
                config140Enabled = equals;
                break;
            case 146:
                // Appends a delivery entry for each non-zero type in the comma list. Example:
                // "0,2,5" adds entries for types 2 and 5 after the type-0 entry from
                // resetUserConfigFlags.
                if (StringUtil.isNotEmpty(configValue)) {
                    String[] parts = configValue.split(",");
                    int length = parts.length;
                    for (int i = 0; i < length; i++) {
                        int parseInt = Integer.parseInt(parts[i]);
                        if (parseInt != 0) {
                            SessionState.deliverBeans.add(new DeliverBean(OrderHelper.getDeliverTypeName(parseInt), parseInt));
                        }
                    }
                }
                break;
            case 147:
                config147Enabled = equals;
                break;
            case 148:
                config148Enabled = equals;
                break;
            case 150:
                config150Enabled = equals;
                break;
            case 151:
                config151Enabled = equalsZero;
                break;
            case 156:
                config156Enabled = equals;
                break;
            case 159:
                config159Value = configValue;
                break;
            case 160:
                config160Enabled = equals;
                break;
            case 161:
                config161Enabled = equals;
                break;
            case 163:
                config163Enabled = equals;
                break;
            case 165:
                config165Value = configValue;
                break;
            case 169:
                // compareTo here compares strings, not numbers, so "5" passes and "0" or "-1" is
                // skipped. The passing value must still parse as an int.
                if (StringUtil.isNotEmpty(configValue) && configValue.compareTo("0") > 0) {
                    config169Value = Integer.parseInt(configValue);
                }
                break;
            case 174:
                // True for any value that ends in "1", such as "1" or "01".
                config174Enabled = configValue.endsWith("1");
                break;
            case 175:
                if (StringUtil.isNotEmpty(configValue)) {
                    // An empty value leaves the earlier delivery codes in place.
                    SessionState.deliverCodes = configValue.split(",");
                }
                break;
            case 181:
                config181Enabled = equals;
                break;
            case 185:
                config185Enabled = equals;
                break;
            case 192:
                config192Value = configValue;
                break;
            case 193:
                config193Enabled = equals;
                break;
            case 195:
                config195Enabled = configValue.equals("1");
                break;
            case 200:
                config200Enabled = equals;
                break;
            case 202:
                if (equals) {
                    integrationEnabled = true;
                    config202Enabled = true;
                }
                break;
            case 208:
                if (equals) {
                    integrationEnabled = true;
                    config208Enabled = true;
                }
                break;
            case 209:
                if (equals) {
                    integrationEnabled = true;
                    config209Enabled = true;
                }
                break;
            case 222:
                config222Enabled = equals;
                break;
            case 250:
                config250Enabled = equals;
                break;
            case 451:
                config451Enabled = equals;
                break;
            case 502:
                if (StringUtil.isNotEmpty(configValue)) {
                    config502Value = Integer.parseInt(configValue);
                }
                break;
            case 951:
                config951Enabled = equals;
                break;
            case 506:
                config506Enabled = equals;
                break;
            case 565:
                config565Value = NumberUtil2.toBigDecimal(configValue);
                break;
            case 567:
                config567Enabled = equals;
                break;
            case 601:
                config601Enabled = equals;
                break;
            case 602:
                try {
                    // The only parse error caught in this switch. A bad value resets the field to
                    // 500 and logs the stack trace.
                    config602Value = Integer.parseInt(config.getConfigValue());
                    break;
                } catch (NumberFormatException e) {
                    config602Value = 500L;
                    e.printStackTrace();
                    break;
                }
            case 802:
                config802Value = configValue;
                break;
            case 820:
                config820Enabled = equals;
                break;
            case 822:
                config822Enabled = equals;
                break;
            case 823:
                config823Enabled = equals;
                break;
            case 952:
                config952Enabled = equals;
                break;
            case 980:
                if (StringUtil.isNotEmpty(configValue)) {
                    // An empty 980 value is ignored, so the default set by resetUserConfigFlags
                    // stays.
                    config980Enabled = equals;
                }
                break;
            case 1001:
                config1001Enabled = equals;
                break;
            case 1004:
                config1004Value = configValue;
                // The suffix is kept only for a value of the form "1-" plus two digits, for
                // example "1-05" gives "05", while "1-5" gives null.
                if (configValue.matches("1-\\d\\d$")) {
                    config1004Suffix = config1004Value.substring(2);
                    break;
                }
                config1004Suffix = null;
                break;
            case 1009:
                if (StringUtil.isNotEmpty(configValue)) {
                    // Empty language configs are skipped here, so the null set by
                    // resetUserConfigFlags stands.
                    parseUserLanguage(configValue);
                }
                break;
            case 1012:
                if (StringUtil.isNotEmpty(configValue)) {
                    config1012Value = Integer.parseInt(configValue);
                }
                break;
            case 1021:
                config1021Enabled = equals;
                break;
            case 1027:
                config1027Enabled = equals;
                break;
            case 1043:
                config1043Enabled = equals;
                break;
            case 1044:
                config1044Enabled = equalsZero;
                break;
            case 1059:
                if (StringUtil.isNotEmpty(configValue)) {
                    config1059Value = Integer.parseInt(configValue);
                }
                break;
            case 1065:
                config1065Enabled = equals;
                break;
            case 1067:
                config1067Enabled = equalsZero;
                break;
            case 1069:
                config1069Enabled = equals;
                break;
            case 1083:
                if (StringUtil.isNotEmpty(configValue)) {
                    config1083Value = Integer.parseInt(configValue);
                }
                break;
            case 1085:
                SettingsLoader.config1085Enabled = equals;
                break;
            case 1087:
                if (StringUtil.isNotEmpty(configValue)) {
                    config1087Value = Integer.parseInt(configValue);
                }
                break;
            case 1094:
                config1094Enabled = equals;
                break;
            case 1098:
                if (StringUtil.isNotEmpty(configValue)) {
                    unattendedMode = Integer.parseInt(configValue);
                }
                // Logs the raw value, empty included, even when nothing was parsed.
                AppLogger.getInstance().record("\u65e0\u4eba\u503c\u5b88\u6a21\u5f0f\uff1a", configValue);
                break;
            case 1120:
                config1120Enabled = equals;
                break;
            case 1121:
                config1121Enabled = equals;
                break;
            case 1129:
                config1129Enabled = equals;
                break;
            case 1131:
                config1131Enabled = equals;
                break;
            case 1136:
                config1136Enabled = equals;
                break;
            case 1137:
                config1137Enabled = equals;
                break;
            case 1142:
                config1142Enabled = equals;
                break;
            case 1153:
                if (StringUtil.isNotEmpty(configValue)) {
                    // The value is a JSON string array. An empty value leaves the earlier array,
                    // which resetUserConfigFlags set to null.
                    config1153Values = GsonUtil.getInstance().fromJson(configValue, String[].class);
                }
                break;
            case 1164:
                if (StringUtil.isNotEmpty(configValue)) {
                    consumePwdVerifyConfig = GsonUtil.getInstance().fromJson(configValue, CustomerConsumePwdVerifyConfig.class);
                }
                break;
            case 1168:
                config1168Enabled = equals;
                break;
            case 1171:
                config1171Enabled = equals;
                break;
            case 1175:
                config1175Enabled = equals;
                break;
            case 1179:
                if (StringUtil.isNotEmpty(configValue)) {
                    // An empty value puts back the default of 3 instead of keeping the earlier
                    // value.
                    config1179Value = Integer.parseInt(configValue);
                    break;
                }
                config1179Value = 3;
                break;
            case 1182:
                config1182Enabled = equals;
                break;
            case 1205:
                if (StringUtil.isNotEmpty(configValue)) {
                    consumeSmsVerifyConfig = GsonUtil.getInstance().fromJson(configValue, CustomerConsumeSmsVerifyConfig.class);
                }
                break;
            case 1215:
                config1215Enabled = equals;
                break;
            case 1216:
                singleStocktakeUnit = equals;
                Logger.info("\u5355\u4eba\u76d8\u70b9\u4e0a\u4f20\u76d8\u70b9\u65f6\u5355\u4f4d\uff1a" + singleStocktakeUnit);
                break;
            case 1235:
                if (StringUtil.isNotEmpty(configValue)) {
                    // An empty value clears the piece format; a non-empty one is parsed from JSON.
                    pieceFormat = GsonUtil.getInstance().fromJson(configValue, SdkPieceFormat.class);
                    break;
                }
                pieceFormat = null;
                break;
            case 1241:
                config1241Enabled = equals;
                break;
            case 1250:
                config1250Enabled = equals;
                break;
            case 1285:
                if (StringUtil.isNotEmpty(configValue)) {
                    config1285Value = NumberUtil2.toBigDecimal(configValue);
                }
                break;
            case 1289:
                config1289Enabled = equals;
                break;
            case 1295:
                config1295Enabled = equals;
                break;
            case 1296:
                config1296Enabled = equals;
                break;
            case 1298:
                config1298Enabled = equals;
                break;
            case 1299:
                config1299Enabled = equals;
                break;
            case 1302:
                cloudBarcodeEnabled = equals;
                break;
            case 1303:
                if (StringUtil.isNotEmpty(configValue)) {
                    // Value 1 selects the secondary barcode code type, and any other value or an
                    // empty one selects the primary.
                    if (Integer.parseInt(configValue) == 1) {
                        cloudBarcodeCodeType = BarcodeFormatTable.INSTANCE.getSecondaryCodeType();
                        break;
                    }
                    cloudBarcodeCodeType = BarcodeFormatTable.INSTANCE.getPrimaryCodeType();
                    break;
                }
                cloudBarcodeCodeType = BarcodeFormatTable.INSTANCE.getPrimaryCodeType();
                break;
            case 1314:
                // Both flags are cleared first, so the result depends only on this value's
                // contents.
                stockFlowInEnabled = false;
                stockFlowOutEnabled = false;
                if (StringUtil.isNotEmpty(configValue)) {
                    if (configValue.contains("stockflowin")) {
                        stockFlowInEnabled = true;
                    }
                    if (configValue.contains("stockflowout")) {
                        stockFlowOutEnabled = true;
                    }
                }
                break;
            case 1316:
                // Reads the posTicketPrint field of the JSON value, with 0 as its default, and the
                // flag is true only when that field is 1.
                posTicketPrint = JsonUtil.getInt(configValue, "posTicketPrint", 0) == 1;
                break;
            case 1322:
                if (StringUtil.isNotEmpty(configValue)) {
                    config1322Value = Integer.parseInt(configValue);
                }
                break;
            case 1334:
                config1334Enabled = equals;
                break;
            case 1340:
                config1340Enabled = equals;
                break;
            case 1347:
                config1347Enabled = equals;
                break;
            case 1351:
                config1351Enabled = equals;
                break;
            case 1366:
                config1366Enabled = equals;
                break;
            case 1367:
                config1367Enabled = equals;
                break;
            case 1369:
                config1369Enabled = equals;
                break;
            case 1372:
                if (StringUtil.isNotEmpty(configValue)) {
                    config1372Enabled = Integer.parseInt(configValue) == 1;
                    // Non-empty values re-read the print encoding from AppSettings, refreshing
                    // what loadPrintOptions loaded earlier in init.
                    printEncoding = AppSettings.getPrintEncoding();
                }
                break;
            case 1375:
                config1375Enabled = equals;
                break;
            case 1376:
                config1376Enabled = equals;
                break;
            case 1377:
                config1377Enabled = equals;
                break;
            case 1380:
                config1380Enabled = equals;
                break;
            case 1382:
                config1382Enabled = equals;
                break;
            case 1395:
                config1395Enabled = equals;
                break;
            case 1409:
                config1409Enabled = equals;
                break;
            case 1410:
                config1410Enabled = equals;
                break;
            case 1411:
                config1411Enabled = equals;
                break;
            case 1412:
                config1412Enabled = equals;
                break;
            case 1420:
                config1420Enabled = equals;
                break;
            case 1454:
                config1454Enabled = equals;
                break;
            case 1950:
                config1950Enabled = equals;
                break;
            case 1515:
                config1515Enabled = equals;
                break;
            case 1588:
                config1588Enabled = equals;
                break;
            case 1601:
                if (StringUtil.isNotEmpty(configValue)) {
                    selfPickingMode = Integer.parseInt(configValue);
                }
                AppLogger.getInstance().record("\u81ea\u52a9\u673a\u62e3\u8d27\uff1a", configValue);
                break;
            case 1725:
                config1725Enabled = equals;
                break;
            case 1938:
                config1938Value = configValue;
                break;
            case 1952:
                config1952Enabled = equals;
                break;
            case 1953:
                config1953Enabled = equals;
                break;
            case 1954:
                // An empty value returns at once, as in 1956, 5871 and 8161. Nothing follows the
                // switch, so this acts like break and keeps the earlier value.
                if (!StringUtil.isNotEmpty(configValue)) {
                    return;
                }
                config1954Value = Integer.parseInt(configValue);
                break;
            case 1956:
                if (!StringUtil.isNotEmpty(configValue)) {
                    return;
                }
                config1956Value = Integer.parseInt(configValue);
                break;
            case 1957:
                config1957Enabled = equals;
                break;
            case 1966:
                config1966Enabled = equals;
                break;
            case 2003:
                config2003Enabled = equals;
                break;
            case 2063:
                config2063Enabled = equals;
                break;
            case 2137:
                config2137Enabled = equals;
                break;
            case 2370:
                if (StringUtil.isNotEmpty(configValue)) {
                    // The JSON config is marked as whitelisted when the saved account is non-empty
                    // and listed in AlipayWhiteListTable. An empty value clears the config.
                    alipayTouchConfig = GsonUtil.getInstance().fromJson(configValue, AlipayTouchConfig.class);
                    String account = AppSettings.getAlipayTouchAccount();
                    if (!TextUtils.isEmpty(account) && AlipayWhiteListTable.INSTANCE.contains(account)) {
                        alipayTouchConfig.setInWhiteList(true);
                    }
                    break;
                }
                alipayTouchConfig = null;
                break;
            case 2401:
                if (configValue.equals("1")) {
                    // Only "1" changes the rate; any other value leaves what resetUserConfigFlags
                    // set.
                    minimumPriceRate = NumberUtil2.RATE_ALTERNATE;
                }
                break;
            case 2503:
                config2503Enabled = equals;
                break;
            case 2601:
                if (StringUtil.isNotEmpty(configValue)) {
                    config2601SmsVerifyConfig = GsonUtil.getInstance().fromJson(configValue, CustomerConsumeSmsVerifyConfig.class);
                }
                break;
            case 2700:
                config2700Enabled = equals;
                break;
            case 2801:
                config2801Value = configValue;
                // Also saved, so init can rebuild a 2801 row from the preference when the synced
                // one is missing.
                AppSettings.setConfig2801Value(configValue);
                break;
            case 2957:
                if (StringUtil.isNotEmpty(configValue)) {
                    config2957Value = Integer.parseInt(configValue);
                }
                break;
            case 3181:
                config3181Enabled = equals;
                break;
            case 3612:
                config3612Enabled = equals;
                break;
            case 3965:
                config3965Enabled = equals;
                break;
            case 4001:
                // No empty check here: the value is parsed from JSON as it stands.
                wanYouConfig = GsonUtil.getInstance().fromJson(configValue, WanYouConfig.class);
                break;
            case 4047:
                config4047Enabled = equals;
                break;
            case 4233:
                config4233Value = new BigDecimal(configValue);
                break;
            case 4614:
                config4614Enabled = equals;
                break;
            case 4788:
                config4788Enabled = equals;
                break;
            case 4803:
                config4803Enabled = equals;
                break;
            case 5050:
                config5050Enabled = equals;
                break;
            case 5142:
                config5142Enabled = equals;
                break;
            case 5180:
                if (equals) {
                    integrationEnabled = true;
                    config5180Enabled = true;
                }
                break;
            case 5256:
                config5256Enabled = equals;
                break;
            case 5303:
                if (equals) {
                    integrationEnabled = true;
                    config5303Enabled = true;
                }
                break;
            case 5637:
                if (StringUtil.isNotEmpty(configValue)) {
                    voiceAssistantMode = Integer.parseInt(configValue);
                }
                AppLogger.getInstance().record("\u8bed\u97f3\u52a9\u624b-\u6a21\u5f0f\uff1a", configValue);
                break;
            case 5731:
                config5731Enabled = equals;
                break;
            case 5871:
                if (!StringUtil.isNotEmpty(configValue)) {
                    return;
                }
                config5871Value = Integer.parseInt(configValue);
                break;
            case 6482:
                config6482Enabled = equals;
                break;
            case 6739:
                if (StringUtil.isNotEmpty(configValue)) {
                    config6739Values = GsonUtil.getInstance().fromJson(configValue, String[].class);
                }
                break;
            case 6767:
                config6767Enabled = equals;
                break;
            case 7048:
                config7048Enabled = equals;
                break;
            case 7396:
                config7396Enabled = equals;
                break;
            case 7406:
                config7406Enabled = equals;
                break;
            case 7407:
                if (StringUtil.isNotEmpty(configValue)) {
                    config7407Value = Integer.parseInt(configValue);
                }
                break;
            case 7560:
                config7560Enabled = equals;
                break;
            case 7805:
                config7805Enabled = equals;
                break;
            case 8100:
                if (StringUtil.isNotEmpty(configValue)) {
                    config8100Value = Integer.parseInt(configValue);
                }
                break;
            case 8161:
                if (!StringUtil.isNotEmpty(configValue)) {
                    return;
                }
                config8161Value = Integer.parseInt(configValue);
                break;
            case 8373:
                config8373Enabled = equals;
                break;
            case 8622:
                config8622Enabled = equals;
                break;
            case 8656:
                config8656Enabled = equals;
                break;
            case 8712:
                config8712Enabled = equals;
                break;
            case 8911:
                config8911Enabled = equals;
                break;
            case 9081:
                config9081Enabled = equals;
                break;
            case 9404:
                config9404Enabled = equals;
                break;
            case 9430:
                config9430Enabled = equals;
                // Saved as well, and resetUserConfigFlags reads this preference back, so the last
                // synced value carries over between loads.
                AppSettings.setConfig9430Enabled(equals);
                break;
            case 9798:
                config9798Value = configValue;
                break;
            case 20002:
                learningPermission = equals;
                Logger.info("\u5b66\u4e60\u6743\u9650\uff1a" + learningPermission);
                break;
            default:
                break;
        }
    }

    public static boolean isSpecialDevice() {
        // True for either the kiosk or the tablet model that DeviceUtil checks for.
        return DeviceUtil.isKioskModel() || DeviceUtil.isTabletModel();
    }

    public static boolean hasConfig1004() {
        String value = SettingsLoader.config1004Value;
        // Config 1004 counts as set unless it is null or exactly "0"; an empty string counts as
        // set.
        return value != null && !"0".equals(value);
    }

    public static boolean isSpecialBusinessType() {
        int type = businessType;
        // True only for business types 4, 5 and 8, so the -1 before init gives false.
        return type == 5 || type == 4 || type == 8;
    }

    public static boolean hasDeviceSupport() {
        // Asks DeviceSupportTable whether it holds any rows.
        return DeviceSupportTable.INSTANCE.hasRecords();
    }

    public static boolean isExtendedLabelMode() {
        return false;
    }

    public static void loadClientPrintTemplates() {
        // Only rows with enable=1 are kept, so disabled templates drop out when this list is
        // reloaded.
        clientPrintTemplates = ClientPrintTemplateTable.INSTANCE.queryTemplates("enable=1", null);
    }

    // The product lists' switches (ProductDao2); off, sort 0, until set.
    /** Variants that share a barcode prefix up to '-' group into one row. */
    public static boolean groupByBarcodePrefix;
    /** Searches also match attribute4, and type 9 groups by attribute5. */
    public static boolean enableB;
    /** Searches group variants and read the grouped columns with price ranges. */
    public static boolean flagJ3;
    /** Lists keep only the products with the cashier tag, in the cashierTagSortType order. */
    public static boolean cashierTagFilter;
    /** Type 1 searches match extra barcodes exactly even on the fuzzy-barcode devices. */
    public static boolean exactExtBarcodeMatch;
    /** Exact hits from hidden categories are added to the search results. */
    public static boolean includeHiddenCategories;
    /** Product order: 0 as added, 1 attribute, 2 pinyin, 3 price, 4 barcode. */
    public static int productSortType;
    /** Cashier-tag order: "1" attribute4, "2" pinyin, "3" price, "4" tag order; other values none. */
    public static String cashierTagSortType = "0";
    /** Case products are sold by the piece. */
    public static boolean caseProductForRetail;
}
