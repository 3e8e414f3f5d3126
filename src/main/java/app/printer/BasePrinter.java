package app.printer;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A printer that holds its device streams itself (serial and label printers).
 */
public abstract class BasePrinter extends Printer {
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
