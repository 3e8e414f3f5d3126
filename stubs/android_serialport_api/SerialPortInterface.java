// Stand-in for the android_serialport_api serial port library: an open port whose device side is
// driven by the run. deviceSends queues what the device sends (each call arrives as one read);
// written() returns what the app wrote to the device.
package android_serialport_api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;

public class SerialPortInterface {
    private final LinkedBlockingQueue<byte[]> incoming = new LinkedBlockingQueue<>();
    private final ByteArrayOutputStream outgoing = new ByteArrayOutputStream();
    private volatile boolean closed;

    private final InputStream input = new InputStream() {
        @Override
        public int available() {
            byte[] next = incoming.peek();
            return next == null ? 0 : next.length;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            try {
                byte[] next;
                while ((next = incoming.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS)) == null) {
                    if (closed) {
                        return -1;
                    }
                }
                int n = Math.min(len, next.length);
                System.arraycopy(next, 0, b, off, n);
                return n;
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
    };

    private final OutputStream output = new OutputStream() {
        @Override
        public void write(int b) {
            synchronized (outgoing) {
                outgoing.write(b);
            }
        }
    };

    public InputStream getInputStream() {
        return input;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    public void close() {
        closed = true;
    }

    public void deviceSends(byte[] bytes) {
        incoming.add(bytes);
    }

    public byte[] written() {
        synchronized (outgoing) {
            return outgoing.toByteArray();
        }
    }
}
