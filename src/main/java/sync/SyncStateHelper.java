package sync;

import app.data.SessionState;

/** The state of data sync in this session. */
public class SyncStateHelper {
    /** Forgets the last refresh, so the next sync fetches everything. */
    public static void reset() {
        SessionState.lastRefreshTime = 0L;
    }
}
