package defaults;

import app.data.SessionState;

/** The session's defaults. */
public class DefaultSettings {
    /** Back to the default mode. */
    public static void reset() {
        SessionState.defaultMode = 0;
    }
}
