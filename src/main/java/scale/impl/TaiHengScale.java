/*
 * Reads weights from a serial scale at 9600 baud and sends it a text tare command. connect opens
 * the configured port and starts ReadThread. ReadThread reads up to 64 bytes every 50 ms, turns
 * them into uppercase hex text and passes it to onDataReceived. onDataReceived pairs a chunk
 * starting with hex 53 or 55 with the next chunk and extracts the weight text from the second one.
 * publishWeight parses that text and calls displayWeight.
 */
package scale.impl;

import android.text.TextUtils;

import android_serialport_api.SerialPortInterface;

import app.data.SettingsLoader;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseElectronicScale;
import logging.Logger;
import serial.SerialPortOpener;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * 台衡地磅电子秤
 * 波特率：9600
 */
public class TaiHengScale extends BaseElectronicScale {
    private final int pollDelay = 50;
    protected SerialPortInterface serialPort;
    private SerialPortOpener opener;

    private String zeroCommand = "ZERO" + "\r\n";
    private String tareCommand = "TARE" + "\r\n";
    private ReadThread readThread;

    /**
     * Hex of the last header chunk; set by a chunk starting with 53 or 55 and cleared once a
     * weight from a following chunk is published.
     */
    String pendingFrame = null;

    /**
     * @param src 输入字节
     * @return 转成有效字符串
     */
    public static final String toHexString(byte[] src) {
        StringBuffer stringBuffer = new StringBuffer(src.length);
        String hexStr = "";
        for (int i = 0; i < src.length; i++) {
            hexStr = Integer.toHexString(src[i] & 0xFF);
            if (hexStr.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(hexStr.toUpperCase());
        }
        return stringBuffer.toString();
    }

    /**
     * Decodes hex pairs into characters, mapping 2E to '.' and 2D to '-' and dropping 20 and 2B;
     * "2B31322E35" gives "12.5". An odd trailing digit is ignored, and a non-hex pair throws
     * NumberFormatException, which ends ReadThread.
     */
    private String hexToText(final String s) {
        Logger.info("convertHexToString=" + s);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < s.length() - 1; i += 2) {

            String output = s.substring(i, (i + 2));

            if (output.equalsIgnoreCase("2E")) {
                output = ".";
                sb.append(output);

            } else if (output.equalsIgnoreCase("2D")) {
                output = "-";
                sb.append(output);
            } else if (output.equalsIgnoreCase("20")) {
                //空格不处理
                continue;
            } else if (output.equalsIgnoreCase("2B")) {
                continue;
            } else {
                //当前十六进制转换为十进制
                int decimal = Integer.parseInt(output, 16);

                //当前结果中添加当前十进制转换的文本
                sb.append((char) decimal);
            }

        }

        return sb.toString();
    }


    /**
     * Text that is empty or does not parse publishes 0 instead of failing; the negation is applied
     * after parsing.
     */
    private void publishWeight(boolean negativeNumber, String data, int status) {
        //分析计算重量
        BigDecimal weight;
        String str = data;
        Logger.debugTag("dev", "str ===" + str);
        BigDecimal result;
        try {
            BigDecimal b = new BigDecimal(str.trim());
            result = b;
        } catch (Exception e) {
            result = BigDecimal.valueOf(0.0);
        }
        weight = result;

        //判断正负
        if (negativeNumber) {
            weight = weight.negate();
        }

        Logger.debug("XXXXX showOnPage  getWeight...." + weight);

        displayWeight(weight, null, status);
    }

    /**
     * Writes "TARE" plus CR LF in the platform default charset; returns false before a port is
     * open or when the write throws.
     */
    @Override
    public boolean sendTare() {
        if (serialPort != null) {
            try {
                serialPort.getOutputStream().write(tareCommand.getBytes());
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }


    public TaiHengScale() {

    }


    @Override
    public void connect() {
        Logger.info("台衡地磅秤");
        try {
            opener = new SerialPortOpener();
            // An exception from open is only printed, and serialPort then keeps its previous
            // value.
            serialPort = opener.open(SettingsLoader.scalePortPath, 9600);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("XXXXXX mSerialPort = " + serialPort);


        if (serialPort != null) {
            //读取线程
            readThread = new ReadThread();
            readThread.start();
        } else {
            ManagerApp.getInstance().showToast(R.string.scale_error);
        }

    }

    private class ReadThread extends Thread {
        public boolean running;

        public ReadThread() {

        }

        @Override
        public void run() {
            super.run();
            // The loop ends on interrupt, when serialPort is null, or on any exception, including
            // one thrown while decoding in onDataReceived.
            while (running) {
                if (Thread.interrupted()) {
                    break;
                }

                try {
                    byte[] buffer = new byte[64];
                    if (serialPort == null) {
                        return;
                    }
                    // The whole 64-byte buffer is hex-encoded, so positions past size appear as 00
                    // pairs after the data; onDataReceived reads only up to its end marker.
                    int size = serialPort.getInputStream().read(buffer);
                    if (size > 0) {
                        String str = toHexString(buffer);
                        Logger.info("TaiHengDBScale..data=" + str);
                        onDataReceived(str);
                    }
                    sleep(pollDelay);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

        }

        @Override
        public synchronized void start() {
            // Set before super.start so the loop's first check sees true.
            running = true;
            super.start();
        }
    }

    public void onDataReceived(String data) {


        if (TextUtils.isEmpty(data)) {
            return;
        }

        // A header chunk only records itself and returns. The weight comes from the next chunk,
        // and a chunk arriving with no header pending is dropped.
        if (data.startsWith("53") || data.startsWith("55")) {
            this.pendingFrame = data;
            return;
        } else if (this.pendingFrame == null) {
            return;
        }

        // The tare flag comes from the header chunk, the sign from the data chunk's first pair.
        boolean isTare = pendingFrame.contains("4E57");
        boolean isNegate = data.startsWith("2D");

        // Takes the hex after the first pair up to the first "6B67"; a chunk without that marker
        // at index 2 or later is skipped.
        int end = data.indexOf("6B67");
        if (end < 2) {
            return;
        }
        // Example: data 2D31322E356B67 gives isNegate true and txt 31322E35, which hexToText turns
        // into 12.5 and publishWeight into -12.5.
        String txt = data.substring(2, end);
        Logger.info("onDataReceived..isNegate=== " + isNegate + ",isTare= " + isTare + ",data=" + txt);
        publishWeight(isNegate, hexToText(txt), isTare ? 2 : 0);
        // Clearing here pairs each header with one weight; the early return above keeps the header
        // for a later chunk.
        pendingFrame = null;
    }
}
