package cn.valririo.www.helper;

import api2.AccountSync;
import app.data.SessionState;

/** Fetches the store's data again; its progress reaches the bus as ProgressEvent (100 done, -1 failed). */
public class SyncHelper {

    /** Drops the local rows and downloads them again in the background. */
    public static void clearLocalData() {
        new Thread(() -> AccountSync.sync(SessionState.account, false, null)).start();
    }
}
