package manager;

import com.squareup.otto.Subscribe;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.data.PrinterSetup;
import app.data.SessionState;
import app.printer.NetworkPrinter;
import app.printer.Printer;
import cn.valririo.www.hardware.printer.oject.BaseReceipt;
import cn.valririo.www.hardware.printer.oject.LabelPrintJob;
import printing.PrinterManager;

/** The print queue: jobs print one after another, off the caller's thread, on the printer the settings pick. */
public class PrintManager {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Reads the printer settings again into the copies the printers use, once a cashier is signed in. */
    public static void reloadSettings() {
        if (SessionState.cashierData != null) {
            PrinterSetup.initPrinterConfig();
        }
    }

    /** A print job posted on the app's bus goes to the queue. */
    @Subscribe
    public void onPrintJob(BaseReceipt receipt) {
        enqueue(receipt);
    }

    public void enqueue(final BaseReceipt receipt) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A label goes to the label printer when one is set, every other job to the receipt printer;
                // with none set, the network printer reports the job failed.
                Printer printer = receipt instanceof LabelPrintJob ? PrinterManager.getLabelPrinter() : null;
                if (printer == null) {
                    printer = PrinterManager.getCurrentPrinter();
                }
                (printer == null ? new NetworkPrinter(1) : printer).print(receipt);
            }
        });
    }
}
