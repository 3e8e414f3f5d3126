package cn.valririo.www.hardware.printer.oject;

import app.data.AppState;
import app.printer.PrintUtil;
import app.printer.Printer;

import java.util.List;

/**
 * A print job: turns its data into the text lines that a printer sends.
 */
public abstract class BaseReceipt {
    protected Printer printer;
    protected PrintUtil printUtil;
    /** When set, the printer kicks the cash drawer after the lines. */
    protected boolean needOpenDrawer;
    /** Cut the paper after the job. */
    public boolean needEndCut = true;
    protected boolean isKdsJob;
    protected long uid;

    public abstract List<String> toPrintStrings(Printer printer);

    public String getResourceString(int resId) {
        return AppState.context.getString(resId);
    }

    public boolean getIsKdsJob() {
        return isKdsJob;
    }

    public long getUid() {
        return uid;
    }

    public boolean isNeedOpenDrawer() {
        return needOpenDrawer;
    }
}
