package core;

import app.data.AppState;
import cn.valririo.www.hardware.printer.oject.DiscardPrintJob;

/** The app's print data store: a print saved here goes to the receipt printer's queue. */
public class AppPrintDataStoreFactory {
    public static final AppPrintDataStoreFactory store = new AppPrintDataStoreFactory();

    public void saveDiscardPrint(DiscardPrintJob discardPrint) {
        AppState.printManager.enqueue(discardPrint);
    }
}
