package app.log;

import app.printer.PrintUtil;
import logging.Logger;

import java.util.ArrayList;

/**
 * Hooks the printing code calls back into the app with.
 */
public abstract class EventBus {
    public static final Logger logger = new Logger();

    /** The shop's address, phone and receipt message that end a receipt (address only when asked). */
    public abstract ArrayList<String> buildHeaderLines(PrintUtil printUtil, boolean withAddress);

    /** The shop's name that heads a receipt. */
    public abstract ArrayList<String> buildCompanyLines(PrintUtil printUtil);
}
