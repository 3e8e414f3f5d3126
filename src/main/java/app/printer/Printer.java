package app.printer;

import cn.valririo.www.hardware.printer.oject.BaseReceipt;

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
    protected int lineWidth = 32;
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
        try {
            if (!connectAndWait()) {
                return false;
            }
            return printKdsJob(receipt);
        } catch (IOException | InterruptedException | PrinterException e) {
            updateStatus(4);
            return false;
        } finally {
            disconnect();
        }
    }

    protected boolean printKdsJob(BaseReceipt receipt)
            throws IOException, InterruptedException, PrinterException {
        OutputStream os = getOutputStream();
        if (os == null) {
            throw new PrinterException(getName() + " not connected");
        }
        List<String> lines = receipt.toPrintStrings(this);
        if (lines != null) {
            for (String line : lines) {
                os.write(line.getBytes("GB18030"));
            }
        }
        if (receipt.isNeedOpenDrawer()) {
            os.write(OPEN_DRAWER);
        }
        os.flush();
        updateStatus(1);
        return true;
    }

    /** 1 printed, 4 failed. */
    protected void updateStatus(int status) {
        statusFlag = status == 1;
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
        return lineWidth;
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
