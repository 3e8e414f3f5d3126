package app.data;

import android.content.Context;

import app.log.EventBus;

import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.vo.SdkUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Values worked out from the settings at start and shared by the app.
 */
public class AppState {
    public static Context context;
    /** The app's hooks for the printing code; PrinterSetup installs it. */
    public static EventBus printerBus;
    /** IP of the receipt printer (setting printer_ip_info). */
    public static String printerIpInfo = "";
    /** TCP port of the network printers. */
    public static int printerPort = 9100;
    /** Kitchen printers 0-3: IP and device type, as PrinterSetup copies them from the settings. */
    public static String kitchenPrinterIpInfo = "";
    public static String kitchenPrinterIpInfo1 = "";
    public static String kitchenPrinterIpInfo2 = "";
    public static String kitchenPrinterIpInfo3 = "";
    public static int kitchenPrinterDeviceType0;
    public static int kitchenPrinterDeviceType1;
    public static int kitchenPrinterDeviceType2;
    public static int kitchenPrinterDeviceType3;
    /** The default kitchen printer (uid 10000) that kitchen jobs and orders name: kitchen printer 0, as PrinterSetup makes it. */
    public static LocalUserPrinter kdsPrinter;
    public static List<LocalUserPrinter> userPrinters = new ArrayList<>();
    /** The receipt printer's queue. */
    public static manager.PrintManager printManager = new manager.PrintManager();
    /** The shop that receipts are printed for. */
    public static SdkUser shopInfo;
    /** Baud rate of the serial label printer. */
    public static int labelBaudRate = 9600;
    public static int labelTopMargin;
    public static int labelLineWidth;
    public static int labelBottomMargin;
    public static boolean labelCentered;
    /** Scale barcode formats; the barcode format settings store an index into it. */
    public static String[] barcodeFormats = new String[0];

    /** Kitchen printer 0 (all kitchens) as the default printer, uid 10000, with its address and device type; null without an address. */
    public static LocalUserPrinter allKitchensPrinter() {
        if (kitchenPrinterIpInfo == null || kitchenPrinterIpInfo.isEmpty()) {
            return null;
        }
        cn.valririo.www.vo.SdkUserPrinter printer = new cn.valririo.www.vo.SdkUserPrinter();
        printer.setUid(10000L);
        printer.setName(context.getString(cn.valririo.www.android_phone_pos.valririoWk.R.string.kichen_all));
        LocalUserPrinter kitchen = new LocalUserPrinter();
        kitchen.setUserPrinter(printer);
        kitchen.setIp(kitchenPrinterIpInfo);
        kitchen.setDeviceType(kitchenPrinterDeviceType0);
        return kitchen;
    }

    /** This build carries no on-device recognition engine. */
    public static boolean supportsLocalRecognition() {
        return false;
    }

    // What PrinterSetup.initPrinterConfig copies from the settings and the session for the printers.
    public static String apiHost;
    public static String apiPath;
    public static boolean autoCutEnabled;
    public static int baudRate;
    public static boolean beepEnabled;
    public static int compressMode;
    public static int compressQuality;
    public static int decimalMode;
    public static String deliveryPrinterIpInfo;
    public static int deviceFlag;
    public static int deviceType;
    public static int fontSize;
    public static com.google.gson.Gson gson;
    public static boolean isEjtone;
    public static boolean isFiscal1;
    public static boolean isFiscal3;
    public static boolean isIMachine;
    public static boolean isLandi;
    public static boolean isRk;
    public static boolean isSelfRetail;
    public static boolean isSpecialDevice;
    public static int kitchenPrinterUseType;
    public static boolean kitchenW58;
    public static int labelDirection;
    public static int labelGap;
    public static int labelHeight;
    public static int labelOffsetX;
    public static int labelOffsetY;
    public static int labelPrintCount;
    public static String labelPrinterIpInfo;
    public static int labelWidth;
    public static String languageCode;
    public static int lineSpacing;
    public static cn.valririo.www.vo.SdkCashier loginCashier;
    public static int marginLeft;
    public static int marginRight;
    public static boolean openDrawerEnabled;
    public static int pageSize;
    public static String paperWidth;
    public static String password;
    public static int priceDecimalDigits;
    public static String priceLabelPrinterIpInfo;
    public static boolean printBalanceInfo;
    public static boolean printBarcodeEnabled;
    public static boolean printCouponInfo;
    public static int printLineWidth;
    public static boolean printLogoEnabled;
    public static boolean printMemberInfo;
    public static boolean printPointInfo;
    public static boolean printQrEnabled;
    public static boolean printSerialNumber;
    public static int qtyDecimalMode;
    public static int receiptCopies = 1;
    public static String receiptFooter;
    public static boolean selfServiceEnabled;
    public static String serialLabelPrinterPort;
    public static String serialPrinterPort;
    public static int speedLimit;
    public static String tablePrinterIpInfo3;
    public static int tablePrinterUseType;
    public static boolean useKitchenMode;
    public static long userUid;
    /** Receipts print a delivery address as written, without wrapping it to the line width. */
    public static boolean addressNoSplit;
    /** Receipts print a delivery address on one line. */
    public static boolean addressSingleLine;

    /** Copies of a bake appointment receipt. */
    public static int appointmentPrintTimes = 1;

    /** The shop's printer images (logos) and where their files are kept. */
    public static java.util.List<cn.valririo.www.vo.SdkPrinterImage> printerImages;
    public static String imageDir = "";
    /** The printers' checks and the images sent with jobs. */
    public static printing.PrinterManager printerManager = new printing.PrinterManager();
    /** Large font on paper sizes 1-3, advanced (tagged) printing, and ESC/POS options. */
    public static boolean largeFont1;
    public static boolean largeFont2;
    public static boolean largeFont3;
    public static boolean advancedPrint;
    public static boolean writeExtraBytes;
    public static boolean useImageCommand;
    public static boolean drawerDisabled;

    /** What PrinterSetup copies from the database and session for the printers. */
    public static java.util.List<cn.valririo.www.vo.web_order.Productorder> orderCache;
    public static java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> orderDetailCache;
    public static java.util.List<cn.valririo.www.vo.SdkProduct> productCache;
    public static java.util.List<cn.valririo.www.vo.LocalClientPrinter> printerCache;
    public static app.data.AppConfig appConfig;
    public static int usbDeviceCount;
    public static java.util.List<cn.valririo.www.mo.SdkUsbInfo> usbDevices;
}
