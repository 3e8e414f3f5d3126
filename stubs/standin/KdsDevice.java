package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the kitchen display (KDS) that takes kitchen orders over TCP (app.printer.KitchenNetPrinter's
 * KDS jobs): listens on 127.0.0.1 at the given port (0 picks a free one), appends each job (a JSON line
 * ended by a line feed) to a file and answers "receiveSuccess", as the KDS does.
 * Run alone: java standin.KdsDevice PORT FILE
 */
public class KdsDevice extends NetworkPrinterDevice {

    public KdsDevice(int port, File out) throws IOException {
        super(port, out);
    }

    @Override
    protected void take(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        OutputStream answer = s.getOutputStream();
        ByteArrayOutputStream job = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            job.write(b);
            if (b == '\n') {
                keep(job.toByteArray(), job.size());
                job.reset();
                answer.write("receiveSuccess".getBytes(StandardCharsets.US_ASCII));
                answer.flush();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        new KdsDevice(Integer.parseInt(args[0]), new File(args[1]));
        Thread.currentThread().join();
    }
}
