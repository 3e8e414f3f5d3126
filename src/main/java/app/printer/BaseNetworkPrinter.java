package app.printer;

import app.data.AppState;
import cn.valririo.www.hardware.printer.oject.BaseReceipt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * An ESC/POS printer reached over TCP at ipAddress and AppState.printerPort (raw printing port).
 */
public abstract class BaseNetworkPrinter extends AbstractEscPrinter {
    protected static final byte[] terminator = {0x0A};
    protected String ipAddress;
    /** Milliseconds to wait after a connect. */
    protected long delay;
    private Socket socket;

    public BaseNetworkPrinter(int printNumber) {
        this.printNumber = printNumber;
    }

    @Override
    public boolean doPrint(BaseReceipt job) throws IOException {
        return printAsText(this, job);
    }

    /**
     * The ESC engine's job (AbstractEscPrinter.doPrint) with the job's lines as text: the engine sorts
     * lines by tags that this code hides (its s.contains("") holds for every line, so it would drop each
     * line of text). The steps are the engine's: job status, ready check, drawer, reset, the lines, then
     * feed, cut and the job done (not for a KDS job), the lines, feed and cut again for each further copy
     * that BaseReceipt.getPrintTimes asks for.
     */
    static boolean printAsText(AbstractEscPrinter printer, BaseReceipt job) throws IOException {
        printer.refreshPrintFlags();
        printer.updateJobStatus(job, 1);
        if (!printer.checkPrinterReady(job)) {
            return false;
        }
        job.prepare();
        List<String> lines = job.toPrintStrings(printer);
        if (job.isNeedOpenDrawer() && !job.isRetryPrint()) {
            printer.kickDrawer();
        }
        if (lines == null || lines.isEmpty()) {
            return true;
        }
        printer.resetPrinter();
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line);
        }
        // The job once, then as many more copies as its print count asks for.
        int copies = job.getPrintTimes();
        do {
            printer.printText(printer.getOutputStream(), text.toString());
            if (!job.getIsKdsJob()) {
                printer.feedPaper(job);
                if (job.needEndCut) {
                    printer.cutPaper();
                }
            }
        } while (--copies > 0);
        if (!job.getIsKdsJob()) {
            printer.onJobPrinted(job);
            printer.finishJob();
        }
        return true;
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
