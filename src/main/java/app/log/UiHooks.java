package app.log;

import android.graphics.Point;

import app.printer.Printer;

/** What the printing code shows or tells the app's screens; PrinterSetup installs it. */
public interface UiHooks {
    void notifySetting(int type, long uid, int value);

    Point getPreviewSize();

    void notifyInit();

    boolean notifyDevice(Printer printer, int type, String message);

    void showToast(int duration, int gravity);

    void notifyDrawerOpen();

    boolean isSpecialDevice();

    void post(Object event);

    void runInBackground(Runnable task);

    void showToastMessage(String message);
}
