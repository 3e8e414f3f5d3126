package app.printer;

import app.log.EventBus;
import cn.valririo.www.hardware.printer.oject.BaseReceipt;
import cn.valririo.www.otto.PrintEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * A receipt or label printer: connects, writes a job's lines in GB18030, kicks the drawer when
 * the job asks, and disconnects.
 */
public abstract class Printer {
    /** ESC p 0: pulse on drawer pin 2. */
    public static final byte[] OPEN_DRAWER = {0x1B, 0x70, 0x00, 0x19, (byte) 0xFA};

    public String lineEnd = "\n";
    /** Codes around wide ("[[ ]]" in templates) and centred ("[% %]") text; none on a plain printer. */
    public String wideStart = "";
    public String wideEnd = "";
    public String centerStart = "";
    public String centerEnd = "";
    /** Codes around bold text; none on a plain printer. */
    public String emphasisStart = "";
    public String emphasisEnd = "";
    /** Codes back to the normal font, to double-height text, and a divider after a title; none on a plain printer. */
    public String setFontNormal = "";
    public String setFontDoubleHeight = "";
    public String printDivider = "";
    /** Codes around a row of item text; none on a plain printer. */
    public String contentStart = "";
    public String contentEnd = "";
    /** Codes sent ahead of a job when SettingsLoader.printStartCommand is on; none on a plain printer. */
    public String startCommand = "";
    // How a label template marks a QR code line ("#QRC{text}") and a barcode line ("#BC{text}").
    public String qrCodePrefix = "#QRC{";
    public String barcodePrefix = "#BC{";
    public String codeSuffix = "}";
    /** Characters on one line: 32 on 58 mm paper, 48 on 80 mm. */
    protected int charsPerLine = 32;
    /** ESC/POS codes: line feed, initialise, back to text after an image, drawer kick, full and half cut. */
    public byte[] lineFeedBytes = {0x0A};
    public byte[] initBytes = {0x1B, 0x40};
    public byte[] resumeBytes = {};
    public byte[] openDrawerBytes = OPEN_DRAWER;
    public byte[] fullCutBytes = {0x1D, 0x56, 0x00};
    public byte[] halfCutBytes = {0x1D, 0x56, 0x01};
    /** A line that asks for a cut where it stands. */
    public String cutTag = "#CUT#";
    /** Text put around a title line. */
    public String titlePrefix = "";
    public String titleSuffix = "";
    public String encoding = "GB18030";
    /** Characters sent at most in one write, and the lines sent in one batch. */
    public static final int MAX_BUFFER_SIZE = 4096;
    public static int everySendSize = MAX_BUFFER_SIZE / 42;
    /** 0 network, 1 serial, 2 Bluetooth, 3 USB. */
    protected int connectionType;
    /** 0 switched off, 1 ready, 2 printing, 4 failed. */
    protected int status = 1;
    /** A job fails when the printer gives no output stream. */
    protected boolean strictOutput;
    /** The jobs waiting for this printer, and the one it prints. */
    public final java.util.Queue<BaseReceipt> jobQueue = new java.util.concurrent.ConcurrentLinkedQueue<>();
    public BaseReceipt currentJob;
    protected int deviceType;
    protected long printerUid;
    protected int printNumber;
    protected boolean statusFlag;

    public static class PrinterException extends Exception {
        public PrinterException(String message) {
            super(message);
        }
    }

    public Printer() {
    }

    public Printer(int printNumber) {
        this.printNumber = printNumber;
    }

    public abstract boolean connectAndWait();

    public abstract void disconnect();

    protected abstract OutputStream getOutputStream();

    protected abstract InputStream getInputStream();

    /** Prints the job; false when the printer is not reachable or the write fails. */
    public synchronized boolean print(BaseReceipt receipt) {
        boolean printed = false;
        try {
            if (!connectAndWait()) {
                return false;
            }
            currentJob = receipt;
            printed = printKdsJob(receipt);
            return printed;
        } catch (IOException | InterruptedException | PrinterException e) {
            updateStatus(4);
            return false;
        } finally {
            disconnect();
            if (receipt.isHaveToTrace()) {
                postTrace(receipt, printed ? 3 : 4);
            }
        }
    }

    /** Tells the screen that traces the job (type 0: a product's label) that it printed (3) or failed (4). */
    private void postTrace(BaseReceipt receipt, int status) {
        PrintEvent pe = new PrintEvent();
        pe.setType(0);
        pe.setUid(receipt.getUid());
        pe.setStatus(status);
        pe.setExtra(receipt.getExtraData());
        pe.setClazz(receipt.getClass());
        pe.setPrintJob(receipt);
        EventBus.uiHooks.post(pe);
    }

    /** Prints one job and ends it; a kitchen printer sends a KDS job its own way first. */
    protected boolean printKdsJob(BaseReceipt receipt)
            throws IOException, InterruptedException, PrinterException {
        return doPrint(receipt) && completePrint();
    }

    /** Prints one job: its lines as text; the ESC/POS printers (AbstractEscPrinter) send their codes, images and cuts. */
    public boolean doPrint(BaseReceipt receipt) throws IOException, InterruptedException, PrinterException {
        OutputStream os = getOutputStream();
        if (os == null) {
            throw new PrinterException(getName() + " not connected");
        }
        receipt.prepare();
        List<String> lines = receipt.toPrintStrings(this);
        if (lines != null) {
            for (String line : lines) {
                os.write(line.getBytes(encoding));
            }
        }
        if (receipt.isNeedOpenDrawer() && openDrawerBytes != null) {
            os.write(openDrawerBytes);
        }
        os.flush();
        return true;
    }

    /** Ends a job once its bytes are written: true when it printed. */
    protected boolean completePrint() {
        updateStatus(1);
        return true;
    }

    /** The job this printer prints now, or null. */
    public PrintJob getPrintJob() {
        return currentJob == null ? null : new PrintJob(currentJob, this);
    }

    /** Stops the job and drops the connection. */
    public synchronized void close() {
        disconnect();
    }

    /** 1 printed, 4 failed. */
    protected void updateStatus(int status) {
        setStatus(status);
    }

    public void setStatus(int status) {
        this.status = status;
        statusFlag = status == 1;
    }

    public void updateJobStatus(BaseReceipt job, int status) {
        job.setStatus(status);
    }

    /** Marks the job printed (status 2). */
    public void onJobPrinted(BaseReceipt job) {
        updateJobStatus(job, 2);
    }

    public void finishJob() {
        currentJob = null;
    }

    /** Nothing to do between two copies on a plain printer. */
    protected void prepareNextCopy() {
    }

    public boolean connect() {
        return connectAndWait();
    }

    /** Whether the printer wraps long lines itself; a plain printer does not. */
    public boolean autoWraps() {
        return false;
    }

    public boolean isConnected() {
        return getOutputStream() != null;
    }

    public boolean isInitedOK() {
        return isConnected();
    }

    /** Whether the printer answers a status query; a plain printer does not. */
    protected boolean usesStatusQuery() {
        return false;
    }

    /** The printer's error state after a job, 0 when fine. */
    protected int queryStatus() {
        return 0;
    }

    /** The error the printer reported back after a job, 0 when none; a plain printer reports none. */
    protected int readStatus() {
        return 0;
    }

    public boolean isAvailable() {
        return statusFlag;
    }

    public boolean isOnline() {
        return statusFlag;
    }

    /** The stream to the device while the printer is connected; null otherwise. */
    public OutputStream getConnection() {
        return getOutputStream();
    }

    public String getPrinterName() {
        return getName();
    }

    public String getDisplayName() {
        return getPrinterName();
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public int getLineWidth() {
        return charsPerLine;
    }

    public int getIndex() {
        return printNumber;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
