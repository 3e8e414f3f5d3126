package app.log;

/** The app's log and the messages the printing code raises; PrinterSetup installs it. */
public interface LogCallbacks {
    void logError(Object... messages);

    void logInfo(Object... messages);

    void log(Object... messages);

    void showQtyDialog(String message);

    void showQtyDialogAtTime();

    void trackEvent();

    void trackEventWithCount(int count);
}
