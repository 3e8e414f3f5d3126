package app.log;

import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.hardware.printer.oject.PrintTemplateConfig;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.SdkPrinterJob;

/** What the printing code asks of the app about printers, ports and recorded print jobs; PrinterSetup installs it. */
public interface PrinterHooks {
    List<String> getPortList();

    void clearPrintJobs();

    void addPrintJob(SdkPrinterJob job);

    void saveCloudPrinter(SdkCloudPrinter printer);

    String getUsbKey(UsbDevice usbDevice);

    void saveTask(PrintTemplateConfig task);

    void updatePrintJob(SdkPrinterJob job);

    ArrayList<SdkCloudPrinter> queryCloudPrinters(String where, String[] args);

    List<SdkPrinterJob> queryPrintJobs(String where, String[] args);
}
