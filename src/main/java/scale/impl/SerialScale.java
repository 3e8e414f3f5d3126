/*
 * Reads weights from a serial-port scale and sends it tare commands. connect opens the configured
 * port at 9600 and keeps its streams. It may send a setup command, then hands readTask to the
 * background executor. readTask polls every 60 ms, decodes 16-byte frames and passes each weight
 * to displayWeight. The stopped flag links the two: connect clears it before starting the task,
 * and the task loops until it is set or a read fails.
 */
package scale.impl;

import android_serialport_api.SerialPortInterface;

import api2.BackgroundExecutor;
import app.data.SettingsLoader;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseElectronicScale;
import logging.Logger;
import serial.SerialPortOpener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

public class SerialScale extends BaseElectronicScale {
    protected SerialPortInterface serialPort;
    private SerialPortOpener opener;

    private InputStream inputStream;
    private OutputStream outputStream;

    /**
     * Bytes 0 and 1 of a frame must equal these header values, and bytes 13 and 14 the tailer
     * values below, or the read is ignored.
     */
    private byte frameHeaderByteOne = 1;
    private byte frameHeaderByteTwo = 2;

    private byte frameTailerByteOne = 3;
    private byte frameTailerByteTwo = 4;

    private BigDecimal weight;
    private boolean stopped = false;
    private byte[] frameBuf = new byte[20];
    /**
     * Number of weight characters copied from buffer index 4; recomputed for each frame as 5, 6 or
     * 7.
     */
    private int frameBufLength = 6;
    private int frameDotLength = 2;
    private StringBuffer weightBuffer = new StringBuffer(8);

    private Runnable readTask = new Runnable() {
        @Override
        public void run() {
            while (!stopped) {
                try {
                    if (inputStream != null && inputStream.available() > 0) {
                        byte[] buffer = new byte[inputStream.available()];
                        int size = inputStream.read(buffer);
                        // Third argument to displayWeight: 0 unless the flag bit in byte 15 is
                        // set, then 2.
                        int unit = 0;
                        // Only a read of exactly 16 bytes is decoded, so a frame split across two
                        // reads, or two frames read together, is dropped.
                        if (size == 16) {
                            if (buffer[0] == frameHeaderByteOne && buffer[1] == frameHeaderByteTwo && buffer[13] == frameTailerByteOne && buffer[14] == frameTailerByteTwo) {
                                byte byte9 = buffer[9];
                                // Byte 9 being a digit, '.', space or ',' means the weight text
                                // reaches index 9, giving 6 characters; anything else gives 5.
                                if (byte9 == 46 || byte9 == 32 || byte9 == 44 || byte9 >= 48 && byte9 <= 57) {
                                    frameBufLength = 6;
                                } else {
                                    frameBufLength = 5;
                                }
                                if (frameBufLength == 5 && byte9 == 0x47) {
                                    frameDotLength = 1;
                                }
                                if (frameBufLength == 6) {
                                    byte byte10 = buffer[10];
                                    // A digit at byte 10 extends the text to 7 characters, indices
                                    // 4 to 10.
                                    if (byte10 >= 48 && byte10 <= 57) {
                                        frameBufLength = 7;
                                    } else if (byte10 == 0x47) {
                                        frameDotLength = 1;
                                    } else {
                                        frameDotLength = 2;
                                    }
                                }
                                if (frameBufLength == 7) {
                                    byte byte11 = buffer[11];
                                    if (byte11 == 0x47) {
                                        frameDotLength = 1;
                                    } else {
                                        frameDotLength = 2;
                                    }
                                }
                                // Example: bytes 4 to 9 holding " 12.50" with a non-digit at byte
                                // 10 give length 6 and the text " 12.50", which the steps below
                                // turn into "12.50".
                                frameBuf = new byte[frameBufLength];
                                for (int a = 0; a < frameBufLength; a++) {
                                    frameBuf[a] = buffer[a + 4];
                                }

                                String str = new String(frameBuf);
                                // Commas become decimal points and spaces are removed, so "1,25 "
                                // becomes "1.25".
                                str = str.replace(",", ".").replace(" ", "");
                                //过滤出正确的数字
                                weightBuffer.setLength(0);
                                // Example: "1.2.5" becomes "1.25". Any other character passes
                                // through unchanged, so a letter makes the BigDecimal parse below
                                // fail.
                                for (char ch : str.toCharArray()) {
                                    if (ch == '.') {
                                        if (weightBuffer.indexOf(".") == -1) {
                                            //只取第一个小数点
                                            weightBuffer.append(ch);
                                        }
                                    } else {
                                        weightBuffer.append(ch);
                                    }
                                }
                                str = weightBuffer.toString();
                                //皮重标志位
                                if ((buffer[15] & 0x20) == 0x20) {
                                    unit = 2;
                                }
                                try {
                                    BigDecimal b = new BigDecimal(str);
                                    // Byte 3 equal to 0x2D ('-') marks a negative weight, so 12.50
                                    // is published as -12.50.
                                    if (buffer[3] == 0x2D) {
                                        b = b.negate();
                                    }
                                    weight = b;
                                    displayWeight(weight, null, unit);
                                } catch (Exception e) {
                                    // A text that does not parse skips only this frame; weight
                                    // keeps its previous value and polling goes on.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    Thread.sleep(60);
                } catch (IOException e) {
                    // A read failure ends the task; only another successful connect submits it
                    // again.
                    e.printStackTrace();
                    break;
                } catch (Exception e) {
                    // Any other exception, including an interrupt during the 60 ms sleep, also
                    // ends the task, and stopped is left unchanged.
                    e.printStackTrace();
                    break;
                }
            }
        }
    };

    private final byte[] startRead = new byte[]{-2};
    private final byte[] stopRead = new byte[]{-3};

    /**
     * scaleType is read on every call; 3 or 20 selects tareByte, and any other value selects the single
     * byte in startRead.
     */
    private byte[] getCommandByte() {
        byte[] cmdByte = startRead;
        int commandType = SettingsLoader.scaleType;
        switch (commandType) {
            case 3:
            case 20:
                cmdByte = tareByte;
                break;

            default:
                break;
        }
        return cmdByte;
    }

    // 去皮 3c 54 4b 3e 09
    private final byte[] tareByte = new byte[]{0x3C, 0x54, 0x4B, 0x3E, 0x09};
    // 置零 3c 5a 4b 3e 09
    private final byte[] zeroByte = new byte[]{0x3C, 0x5A, 0x4B, 0x3E, 0x09};

    public SerialScale() {

    }

    /**
     * Returns false until a connect has opened the port and set outputStream. True only means the
     * bytes were written without an exception, not that the scale acted on them.
     */
    @Override
    public boolean sendTare() {
        //顶尖电子秤
        if (serialPort != null && outputStream != null) {
            try {
                // With scaleType 3, the type ScaleFactory uses for this class, the command sent is
                // tareByte.
                outputStream.write(getCommandByte());
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void connect() {
        Logger.info("顶尖OS2X电子秤");
        try {
            opener = new SerialPortOpener();
            // If open throws, the exception is only printed and serialPort keeps whatever value it
            // had before.
            serialPort = opener.open(SettingsLoader.scalePortPath, 9600); //9600
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("XXXXXX mSerialPort = " + serialPort);
        // A failed open sets stopped, so a read task left from an earlier connect stops looping;
        // then the scale error toast is shown.
        if (serialPort == null) {
            stopped = true;
            ManagerApp.getInstance().showToast(R.string.scale_error);
        } else {
            // Cleared before the task is submitted; a true value left from a failed connect would
            // otherwise end the new loop at once.
            stopped = false;
            // The streams are kept in fields for readTask and sendTare. readTask is submitted to
            // the background executor after the setup step, again on every successful connect.
            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();

            String[] arrays = ManagerApp.getInstance().getResources().getStringArray(R.array.scale_type_items);
            int scaleType = SettingsLoader.scaleType;
            // The setup command is sent only when the scale_type_items label at index scaleType
            // equals the scale_brand_aclas_2 string; the length check avoids indexing past the
            // array.
            if (scaleType < arrays.length && arrays[scaleType].equals(ManagerApp.getInstance().getString(R.string.scale_brand_aclas_2))) {
                //顶尖电子秤 命令
                try {
                    final byte[] unitByte = new byte[]{0x3C, 0x50, 0x42, 0x3E, 0x09};
                    outputStream.write(unitByte);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            //读取线程
            BackgroundExecutor.getInstance().execute(readTask);
        }
    }

}
