package oplog;

import cn.valririo.www.otto.BusProvider;

/** Tells the screens that a cashier's manual ticket supplement is done. */
public class ManualSupplementNotifier {
    public static void notifyDone() {
        BusProvider.getInstance().post(new Done());
    }

    /** The event posted when a manual supplement is done. */
    public static class Done {
    }
}
