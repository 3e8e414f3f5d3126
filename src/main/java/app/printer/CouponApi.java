package app.printer;

import app.data.AppState;

/** The receipt line width the settings give, for paper sizes without their own. */
public class CouponApi {
    public static int getLineWidth() {
        return AppState.printLineWidth > 0 ? AppState.printLineWidth : 32;
    }
}
