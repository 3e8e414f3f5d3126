/*
 * Prints kitchen receipts to a network printer in two phases. While the inherited printKdsJob
 * renders a job, getOutputStream hands it a CommandBuffer that only collects the written byte
 * arrays in chunks. completePrint then joins them and sends the result through the parent's
 * stream, reading four-byte status replies between writes. The shared status field counts attempts
 * and is recorded with each status report; close forces it to 3 and sets cancelled to mute error
 * reports. Calls must run connectAndWait (creates the buffer), then printKdsJob (resets chunks),
 * then completePrint.
 */
package app.printer;

import android.os.SystemClock;

import app.util.NetworkUtil;
import app.util.ByteUtil;
import app.log.EventBus;
import cn.valririo.www.hardware.printer.oject.BaseReceipt;
import cn.valririo.www.hardware.printer.oject.PrintTemplateConfig;
import cn.valririo.www.hardware.printer.oject.PrinterTestSimplePrint;
import cn.valririo.www.otto.PrintEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XpNetPrinter extends KitchenNetPrinter {
    public XpNetPrinter(long id) {
        super(id);
    }

    @Override
    public boolean connectAndWait() {
        // A fresh buffer is made on each connect; getOutputStream returns it, so rendering never
        // writes straight to the printer connection.
        outputStream = new CommandBuffer();

        // Connects only for a non-empty address that NetworkUtil accepts; the sleep and the true
        // result happen either way.
        if (!ipAddress.equals("") && NetworkUtil.isValidIp(ipAddress)) {
            connect(ipAddress);
        }

        SystemClock.sleep(delay);
        return true;
    }

    public void setAddress(String ip) {
        ipAddress = ip;
    }

    /**
     * Captures rendered output instead of sending it. The ranged write copies just the requested
     * slice, while write(byte[]) stores the caller's array itself, and single-byte writes are
     * dropped. chunks must already exist, which printKdsJob ensures.
     */
    class CommandBuffer extends OutputStream {
        @Override
        public void write(byte[] data, int i, int len) {
            EventBus.logger.debug("", ByteUtil.toHex(data));
            chunks.add(Arrays.copyOfRange(data, i, i + len));
        }

        @Override
        public void write(byte[] data) {
            EventBus.logger.debug("", ByteUtil.toHex(data));
            chunks.add(data);
        }

        @Override
        public void write(int i) {
            //do nothing
        }
    }

    private static final byte[] EMPTY_BYTES = new byte[]{};
    private boolean cancelled;
    /**
     * Attempts run while status is 0, 1 or 2, so completePrint's outer loop makes at most three
     * passes unless status jumps.
     */
    private final int retryLimit = 2;
    private CommandBuffer outputStream;
    private List<byte[]> chunks;
    private int status = 0;

    @Override
    protected boolean printKdsJob(BaseReceipt job) throws IOException, InterruptedException,
            Printer.PrinterException {
        // Resetting chunks here discards bytes from a previous job before super.printKdsJob
        // renders this one into the buffer.
        chunks = new ArrayList<>();
        cancelled = false;
        PrintJob pj = getPrintJob();
        // A missing or disconnected job is reported, but rendering still proceeds.
        if (pj == null || !pj.isConnected()) {
            onConnectError(job);
        }

        return super.printKdsJob(job);
    }

    @Override
    protected boolean completePrint() {
        EventBus.logger.debug("chlll >>>>KitchenOrder write");
        EventBus.logger.info("XPPrinterByNet completePrint");
        status = 0;

        // Nothing was rendered, so the job is failed and the connection closed without writing.
        if (chunks == null || chunks.size() == 0) {
            onPrintFail(currentJob);
            close();
            return false;
        }

        byte[] finalBytes = joinChunks();

        boolean success = false;
        // Each pass sends an empty query and reads a four-byte reply, and a failed write or read
        // uses up an attempt. Example: two failed reads leave status at 2, and a third failure
        // makes it 3, ending the loop as a failure.
        QUIT:
        while (status <= retryLimit) {
            if (!writeRaw(EMPTY_BYTES)) {
                EventBus.logger.debug("chlll writeRaw XP_PRINTER_QUERY_STATUS fail");
                ++status;
                continue;
            }
            byte[] byteResponse = new byte[4];
            if (!readRaw(byteResponse)) {
                ++status;
                continue;
            }

            EventBus.logger.debug("", ByteUtil.toHex(byteResponse));
            PrintJob pj = getPrintJob();
            InputStream inputStream = getInputStream();
            // success starts true, so a pass whose job write succeeds but whose first reply is all
            // zero ends as a success.
            success = true;
            boolean continueWrite = true;
            while (true) {
                // 中途失败时跳出本段，转入下方的成功判断或重试
                CHECK:
                if (continueWrite) {
                    EventBus.logger.debug("", ByteUtil.toHex(byteResponse));
                    int retryReadTime = 6;

                    // Bit 6 of the fourth byte is tested with a shift and mask; for 0x40 the
                    // result is 1. When it is set, the code waits until the reply is neither busy
                    // nor all zero. It then re-queries and waits for bit 6 clear and bit 5 set
                    // before two more query rounds.
                    if ((byteResponse[3] >> 6 & 0x01) == 1) {
                        EventBus.logger.debug("", ByteUtil.toHex(byteResponse));
                        while (isBusyStatus(byteResponse) || Arrays.equals(byteResponse, new byte[]{0, 0, 0, 0})) {
                            byteResponse = new byte[]{0, 0, 0, 0};
                            try {
                                EventBus.logger.debug("");
                                if (inputStream.read(byteResponse) < 0) {
                                    continueWrite = false;
                                    break;
                                }
                                EventBus.logger.debug("", ByteUtil.toHex(byteResponse));
                            } catch (Exception e) {
                                EventBus.logger.debug("", e.getMessage());
                                // Losing the connection sets status to 3; the later ++status makes
                                // it 4, which exceeds retryLimit, so the outer loop stops.
                                if (pj == null || !pj.isConnected()) {
                                    onConnectError(currentJob);
                                    continueWrite = false;
                                    status = 3;
                                    break;
                                }
                            }
                        }
                        // Any failure here leaves the CHECK block with success false, so the code
                        // below counts an attempt and restarts the outer loop.
                        if (!continueWrite || !writeRaw(new byte[]{}) || !readRaw(byteResponse)) {
                            success = false;
                            break CHECK;
                        }
                        EventBus.logger.debug("", ByteUtil.toHex(byteResponse));
                        while (true) {
                            if ((byteResponse[3] >> 6 & 0x01) == 0 && (byteResponse[3] >> 5 & 0x01) == 1) {
                                break;
                            }
                            if (!readRaw(byteResponse)) {
                                continueWrite = false;
                                break;
                            }
                        }
                        if (!writeRaw(new byte[]{}) || !readRaw(byteResponse)
                                || !writeRaw(new byte[]{}) || !readRaw(byteResponse)) {
                            success = false;
                            break CHECK;
                        }
                    }
                    if (continueWrite && writeRaw(finalBytes)) {
                        byteResponse = new byte[]{0, 0, 0, 0};
                        if (readRaw(byteResponse)) {
                            // Reads replies after sending the job until an all-zero reply arrives.
                            while (!Arrays.equals(byteResponse, new byte[]{0, 0, 0, 0})) {
                                EventBus.logger.debug("", ByteUtil.toHex(byteResponse));

                                // Bit 6 of the third byte reports printing in progress; a further
                                // successful read marks the pass unfinished and loops on the new
                                // reply.
                                if ((byteResponse[2] >> 6 & 0x01) == 1) {
                                    onPrinting(currentJob);
                                    byteResponse = new byte[]{0, 0, 0, 0};
                                    boolean readCover = readRaw(byteResponse);
                                    if (readCover) {
                                        success = false;
                                        continue;
                                    }
                                } else {
                                    // With bit 5 of the third byte clear, it polls every 500 ms,
                                    // reading only bytes already available. After six polls, about
                                    // three seconds, it accepts the job as printed. With bit 5
                                    // set, it falls through to failure.
                                    if ((byteResponse[2] >> 5 & 0x01) == 0) {
                                        try {
                                            SystemClock.sleep(500);
                                            EventBus.logger.debug("chllll inputStream.available() ====",
                                                    inputStream.available());
                                            if (inputStream.available() > 0) {
                                                inputStream.read(byteResponse);
                                            }
                                            --retryReadTime;
                                            EventBus.logger.debug("chllll >> retryReadTime==", retryReadTime);
                                            if (retryReadTime == 0) {
                                                success = true;
                                                break;
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            EventBus.logger.debug("chlll available IOException");
                                            statusFlag = false;
                                        }
                                        success = true;
                                        continue;
                                    }
                                    EventBus.logger.debug("");
                                }
                                success = false;
                                break;
                            }

                            EventBus.logger.debug("", success);
                            // Clearing continueWrite makes the next trip skip CHECK and reach
                            // break QUIT; on failure, continue re-runs CHECK with the latest reply
                            // without counting an attempt.
                            if (success) {
                                continueWrite = false;
                            }
                            continue;
                        }
                    } else {
                        success = false;
                    }
                }

                if (success) {
                    break QUIT;
                }
                ++status;
                onRetryPrint(currentJob);
                continue QUIT;
            }
        }
        // status is adjusted before the callback because postPrintStatus records it; close then
        // sets it to 3.
        if (success) {
            if (status > 2) {
                --status;
            }
            onPrintSuccess(currentJob);
        } else {
            status = 2;
            onPrintFail(currentJob);
        }
        close();
        EventBus.logger.debug("KitchenOrder write end");
        return success;
    }

    /**
     * Sums all chunk lengths first, then copies each chunk after the previous one. Example: chunks
     * of 3 and 5 bytes give an 8-byte array, with the second chunk copied from position 3.
     */
    private byte[] joinChunks() {
        int size = 0;
        for (int i = 0; i < chunks.size(); i++) {
            size += (chunks.get(i)).length;
        }

        byte[] data = new byte[size];
        int position = 0;
        for (int i = 0; i < chunks.size(); i++) {
            byte[] src = chunks.get(i);
            System.arraycopy(src, 0, data, position, src.length);
            position = position + src.length;
        }
        return data;
    }

    // 状态字节中任一阻塞状态位被置位时返回 true
    private boolean isBusyStatus(byte[] data) {
        if ((data[0] >> 5 & 0x01) == 1) {
            return true;
        }

        if ((data[1] >> 5 & 0x01) == 1) {
            return true;
        }

        if ((data[1] >> 6 & 0x01) == 1) {
            return true;
        }

        // The two third-byte checks need both bits of a pair: 0x0C sets bits 2 and 3 and counts as
        // busy, while 0x04 alone does not.
        if (((data[2] >> 2 & 0x01) == 1) && ((data[2] >> 3 & 0x01) == 1)) {
            return true;
        }

        if (((data[2] >> 1 & 0x01) == 1) && ((data[2] >> 0 & 0x01) == 1)) {
            return true;
        }

        return false;
    }

    @Override
    public synchronized void close() {
        EventBus.logger.info("XPPrinterByNet closePrinter");
        // Setting status to 3 exceeds retryLimit, ending any retry loop, and cancelled mutes
        // onConnectError and onPrintFail.
        status = 3;
        cancelled = true;
        super.close();
    }

    private boolean isPrinterReady(BaseReceipt job) {
        return false;
    }

    private boolean readRaw(byte[] response) {
        EventBus.logger.debug("", ByteUtil.toHex(response));
        InputStream inputStream = getInputStream();
        // A negative read count or an IOException clears statusFlag and returns false; with no
        // stream or buffer, it returns true without reading.
        if (inputStream == null || response == null) {
            return true;
        }

        try {
            int readCount = inputStream.read(response);
            EventBus.logger.debug("chlll readRaw res: ", readCount);
            if (readCount < 0) {
                statusFlag = false;
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            EventBus.logger.debug("chlll readRaw IOException");
            statusFlag = false;
            return (false);
        }
        return true;
    }

    /**
     * Writes through the parent's stream rather than the CommandBuffer this class's
     * getOutputStream returns, and flushes each command; an IOException clears statusFlag.
     */
    private boolean writeRaw(byte[] command) {
        EventBus.logger.debug("chlll writeRaw: ", ByteUtil.toHex(command));

        OutputStream outputStream = super.getOutputStream();
        getInputStream();
        if (outputStream == null || command == null) {
            return false;
        }

        try {
            outputStream.write(command);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            EventBus.logger.debug("chlll writeRaw IOException");
            statusFlag = false;
            return false;
        }
        return true;
    }

    /**
     * Saves a status record for the job, storing the current status counter as height and the
     * caller's code as margin: 1 printing, 2 success, 3 error, 4 retry.
     */
    private void postPrintStatus(BaseReceipt job, int margin, String html) {
        PrintTemplateConfig printTemplateConfig = new PrintTemplateConfig();
        printTemplateConfig.setTemplateId(job.getUid());
        printTemplateConfig.setHeight(status);
        printTemplateConfig.setMargin(margin);
        printTemplateConfig.setHtml(html);
        EventBus.printerHooks.saveTask(printTemplateConfig);
    }

    /**
     * Posts a UI print event carrying the job, its class and the error text.
     */
    private void sendPrintEvent(BaseReceipt job, String errMsg) {
        PrintEvent pe = new PrintEvent();
        pe.setType(1);
        pe.setPrintJob(job);
        pe.setPrintErrorMsg(errMsg);
        pe.setStatus(4);
        pe.setClazz(job.getClass());
        EventBus.uiHooks.post(pe);
    }

    private void onConnectError(BaseReceipt job) {
        EventBus.logger.debug("", "connectError>>>>>>>>>>>>>", job.getUid());

        // Reports only when isPrinterReady passes and close has not set cancelled; the message is
        // the printer IP followed by port 9100.
        if (!isPrinterReady(job) || cancelled) return;
        String error = "" + getIp() + ":9100";
        postPrintStatus(job, 3, error);
        sendPrintEvent(job, error);
    }

    private void onPrintFail(BaseReceipt job) {
        if (!isPrinterReady(job) || cancelled) return;
        String error = "\u53a8\u6253\u5931\u8d25, \u6253\u5370\u8fc7\u7a0b\u4e2d\u51fa\u9519, \u8bf7\u68c0\u67e5\u6253\u5370\u673a!";
        postPrintStatus(job, 3, error);
        sendPrintEvent(job, error);
    }

    private void onPrintSuccess(BaseReceipt job) {
        if (!isPrinterReady(job)) return;
        EventBus.logger.debug("", "printSuccess>>>>>>>>>>>>>", job.getUid());
        postPrintStatus(job, 2, "");
    }

    private void onPrinting(BaseReceipt job) {
        if (!isPrinterReady(job)) return;
        EventBus.logger.debug("", "printing>>>>>>>>>>>>>", job.getUid());
        postPrintStatus(job, 1, "");
    }

    private void onRetryPrint(BaseReceipt job) {
        if (!isPrinterReady(job)) return;
        EventBus.logger.debug("", "retryPrint>>>>>>>>>>>>>", job.getUid());
        postPrintStatus(job, 4, "");
    }

    /**
     * Prints a test receipt on a background thread; exceptions are only printed.
     */
    public void testPrint() {
        EventBus.uiHooks.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    XpNetPrinter.this.print(new PrinterTestSimplePrint());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returning the CommandBuffer is what routes inherited rendering into chunks.
     */
    @Override
    protected synchronized OutputStream getOutputStream() {
        return outputStream;
    }
}
