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
    public boolean needOpenDrawer;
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

    public void setNeedOpenDrawer(boolean needOpenDrawer) {
        this.needOpenDrawer = needOpenDrawer;
    }

    // 0 waiting (or failed), 1 printing, 2 printed; set by the printer that takes the job.
    protected int status;
    // True when the job is sent again after a failed print.
    protected boolean retryPrint;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isRetryPrint() {
        return retryPrint;
    }

    public void setRetryPrint(boolean retryPrint) {
        this.retryPrint = retryPrint;
    }

    // True for a label the screen wants traced (each label printed from the label screen).
    protected boolean haveToTrace;
    // Data a label prints besides its product, e.g. the RFID EPC bound to it.
    protected String extraData;

    public void setHaveToTrace(boolean haveToTrace) {
        this.haveToTrace = haveToTrace;
    }

    public boolean isHaveToTrace() {
        return haveToTrace;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /** Runs before toPrintStrings; jobs that load their data late override it. */
    public void prepare() {
    }

    /** The bitmap a job draws in memory for its ###RAM_BITMAP### line; none by default. */
    public android.graphics.Bitmap getRamBitmap() {
        return null;
    }
}
