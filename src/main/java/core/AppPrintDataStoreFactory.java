package core;

import app.data.AppState;
import cn.valririo.www.hardware.printer.oject.BaseReceipt;

/** The app's print data store: the jobs saved to it go to the receipt printer's queue. */
public class AppPrintDataStoreFactory {
    public static final Store store = new Store();

    public static class Store {
        public void saveDiscardPrint(BaseReceipt discardPrint) {
            AppState.printManager.enqueue(discardPrint);
        }
    }
}
