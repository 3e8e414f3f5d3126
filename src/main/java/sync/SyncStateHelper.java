package sync;

/** When the synced data was last fetched; 0 means never, so the next sync fetches everything. */
public class SyncStateHelper {
    public static long lastSyncTime;

    public static void reset() {
        lastSyncTime = 0L;
    }
}
