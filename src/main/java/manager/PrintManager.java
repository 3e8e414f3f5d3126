package manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.printer.NetworkPrinter;
import cn.valririo.www.hardware.printer.oject.BaseReceipt;

/** The receipt printer's queue: receipts print one after another, off the caller's thread. */
public class PrintManager {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Printers are made for each job from the current settings, so there is nothing to reload. */
    public static void reloadSettings() {
    }

    public void enqueue(final BaseReceipt receipt) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                new NetworkPrinter(1).print(receipt);
            }
        });
    }
}
