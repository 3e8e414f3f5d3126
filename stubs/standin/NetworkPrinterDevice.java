package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for a network receipt/label printer (raw TCP printing port): listens on 127.0.0.1 at
 * the given port (0 picks a free one) and appends every byte it receives to a file.
 * Run alone: java standin.NetworkPrinterDevice PORT FILE
 */
public class NetworkPrinterDevice implements AutoCloseable {
    private final ServerSocket server;
    private final File out;

    public NetworkPrinterDevice(int port, File out) throws IOException {
        this.out = out;
        server = new ServerSocket(port, 8, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "printer-" + getPort());
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                take(s);
            } catch (IOException ignored) {
            }
        }
    }

    /** Keeps every byte the connection sends. */
    protected void take(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            keep(buf, n);
        }
    }

    /** Appends the bytes to the file. */
    protected synchronized void keep(byte[] bytes, int length) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(out, true)) {
            fos.write(bytes, 0, length);
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        new NetworkPrinterDevice(Integer.parseInt(args[0]), new File(args[1]));
        Thread.currentThread().join();
    }
}
