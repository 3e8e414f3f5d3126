package app.settings;

import logging.AppLogger;

/** Keeps a line of what happened to quantities and tickets in the operation log. */
public class QtyChangeDialog {
    public static void record(String text) {
        AppLogger.getInstance().record(text);
    }
}
