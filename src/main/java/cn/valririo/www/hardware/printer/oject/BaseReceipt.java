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
    /** The job lays its lines out from a template the user wrote (advanced print). */
    public boolean isAdvancedMode;
    protected long uid;
    /** How many of the job to print. */
    protected int cnt;
    /** Characters on a line of the printer the job is made for. */
    protected int maxLineLen = 32;

    public abstract List<String> toPrintStrings(Printer printer);

    public String getResourceString(int resId) {
        return AppState.context.getString(resId);
    }

    public String getResourceString(int resId, Object... args) {
        return AppState.context.getString(resId, args);
    }

    public void setMaxLineLen(int maxLineLen) {
        this.maxLineLen = maxLineLen;
    }

    public boolean getIsKdsJob() {
        return isKdsJob;
    }

    public long getUid() {
        return uid;
    }

    /** How many copies a printer that prints copies makes of this job. */
    public int getPrintTimes() {
        return 1;
    }

    public boolean isNeedOpenDrawer() {
        return needOpenDrawer;
    }
}
