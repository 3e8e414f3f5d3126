package app.printer;

import cn.valririo.www.hardware.printer.oject.BaseReceipt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An ESC/POS printer that holds its device streams itself (serial and label printers).
 */
public abstract class BasePrinter extends AbstractEscPrinter {
    protected OutputStream outputStream;
    protected InputStream inputStream;
    protected boolean connected;
    /** 0 receipt printer, 1 label printer. */
    protected int printerType;
    protected String token;
    protected long lastActive;

    /** Opens the device; connected tells whether it worked. */
    public abstract boolean connect();

    @Override
    public boolean connectAndWait() {
        lastActive = System.currentTimeMillis();
        return connect();
    }

    public boolean isConnected() {
        return connected;
    }

    /** Drops the connection so the next job opens the device again. */
    public void reset() {
        disconnect();
    }

    /** The ESC engine's job with its lines as text (see BaseNetworkPrinter.printAsText). */
    @Override
    public boolean doPrint(BaseReceipt job) throws IOException {
        return BaseNetworkPrinter.printAsText(this, job);
    }

    /** 0 ready, 3 not connected. */
    protected int getStatus() {
        return connected ? 0 : 3;
    }

    @Override
    protected OutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    protected InputStream getInputStream() {
        return inputStream;
    }
}
