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

    /** This build carries no on-device recognition engine. */
    public static boolean supportsLocalRecognition() {
        return false;
    }
}
