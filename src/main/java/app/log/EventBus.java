package app.log;

import app.data.AppState;
import app.printer.KitchenNetPrinter;
import app.printer.PrintUtil;
import cn.valririo.www.hardware.printer.oject.BaseReceipt;
import cn.valririo.www.otto.BusProvider;
import logging.Logger;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hooks the printing code calls back into the app with.
 */
public abstract class EventBus {
    public static final Logger logger = new Logger();
    /** The app's side of printing, installed by PrinterSetup. */
    public static PrinterHooks printerHooks;
    public static UiHooks uiHooks;
    public static ImageHooks imageHooks;
    public static BitmapHooks bitmapHooks;
    public static LogCallbacks logCallbacks;
    public static BarcodeHooks barcodeHooks;
    private static final ExecutorService kitchenQueue = Executors.newSingleThreadExecutor();

    /** The shop's address, phone and receipt message that end a receipt (address only when asked). */
    public abstract ArrayList<String> buildHeaderLines(PrintUtil printUtil, boolean withAddress);

    /** The shop's name that heads a receipt. */
    public abstract ArrayList<String> buildCompanyLines(PrintUtil printUtil);

    /** Queues the job for the receipt printer. */
    public void addPrintJob(BaseReceipt job) {
        AppState.printManager.enqueue(job);
    }

    /** Queues the job for a kitchen printer: 0-3 the fixed ones, 10000 the KDS, else a user printer's uid. */
    public void addKitchenJob(final BaseReceipt job, final long printerUid) {
        kitchenQueue.execute(new Runnable() {
            @Override
            public void run() {
                new KitchenNetPrinter(printerUid).print(job);
            }
        });
    }

    /** Hands the event to the app's bus. */
    public void post(Object event) {
        BusProvider.getInstance().post(event);
    }

    /** Whether a printer of this kind is attached; printers are made per job, and no RFID or other special kind is attached to this device. */
    public boolean hasPrinter(Class<? extends app.printer.Printer> printerKind) {
        return false;
    }

    /** The kinds of job this printer takes for a print type, each with its delay; none unless the app's bus says. */
    public java.util.List<app.printer.SupportPrintType> getPrintTemplates(app.printer.Printer printer, long delay, int type) {
        return new ArrayList<>();
    }

    /** The kinds of job a kitchen printer of this category takes. */
    public java.util.List<app.printer.SupportPrintType> getKitchenTemplates(int category, int subType, int type, long delay) {
        return new ArrayList<>();
    }

    public String cleanText(String text) {
        return text;
    }

    /** The Bluetooth printers paired for a target; the app's bus keeps them in its table. */
    public void deleteBleDevice(cn.valririo.www.mo.BleDeviceExt bleDeviceExt) {
    }

    public ArrayList<cn.valririo.www.mo.BleDeviceExt> queryBleDevices(long targetUid, boolean isVersion3) {
        return new ArrayList<>();
    }

    /** The device type of kitchen printer 0-3, as AppState holds it. */
    public int getKitchenPrinterDeviceType(long index) {
        return index == 0 ? AppState.kitchenPrinterDeviceType0 : index == 1 ? AppState.kitchenPrinterDeviceType1
                : index == 2 ? AppState.kitchenPrinterDeviceType2 : AppState.kitchenPrinterDeviceType3;
    }
}
