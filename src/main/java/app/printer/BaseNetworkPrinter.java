package app.printer;

import app.data.AppState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A printer reached over TCP at ipAddress and AppState.printerPort (raw printing port).
 */
public abstract class BaseNetworkPrinter extends Printer {
    protected static final byte[] terminator = {0x0A};
    protected String ipAddress;
    /** Milliseconds to wait after a connect. */
    protected long delay;
    private Socket socket;

    public BaseNetworkPrinter(int printNumber) {
        super(printNumber);
    }

    /** Opens the socket; statusFlag tells whether it worked. */
    protected void connect(String ip) {
        disconnect();
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, AppState.printerPort), 3000);
            socket.setSoTimeout(5000);
            statusFlag = true;
        } catch (IOException e) {
            socket = null;
            statusFlag = false;
        }
    }

    @Override
    public void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    @Override
    protected OutputStream getOutputStream() {
        try {
            return socket == null ? null : socket.getOutputStream();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected InputStream getInputStream() {
        try {
            return socket == null ? null : socket.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    public String getIp() {
        return ipAddress;
    }
}
