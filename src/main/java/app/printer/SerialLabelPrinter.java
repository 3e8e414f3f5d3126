/*
 * Drives a label printer over a serial device file. openPort opens the port at the baud rate from
 * app state and takes its streams, connect records the result in the connected flag, and closePort
 * releases streams and port and clears that flag. disconnect goes through closePort, and status
 * and connection checks read the same flag, so the port must be reopened before printing again.
 */
package app.printer;

import android_serialport_api.SerialPort;
import app.data.AppState;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import app.log.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class SerialLabelPrinter extends BasePrinter {
    /**
     * Read from app resources when the object is built, so AppState.context must already be
     * set.
     */
    protected String printerName = AppState.context.getString(R.string.printer_name_serial_label);
    protected String serialPath;
    private SerialPort serialPort = null;

    /**
     * The argument is the device path; nothing is opened until connect or openPort runs.
     */
    public SerialLabelPrinter(String serialPort) {
        serialPath = serialPort;
        this.printerType = 1;
        this.token = PrintTaskHelper.generateToken();
        this.lastActive = System.currentTimeMillis();
    }

    @Override
    public boolean connect() {
        // The outcome is kept only in connected; the returned value is true whether the port
        // opened or not.
        openPort();

        if (serialPort != null && outputStream != null) {
            connected = true;
        } else {
            connected = false;
        }

        return true;
    }

    public void closePort() {
        if (serialPort != null) {
            // Streams are nulled after closing so openPort takes fresh ones from the next port it
            // opens.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                outputStream = null;
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                inputStream = null;
            }

            serialPort.close();
            serialPort = null;
        }

        connected = false;
    }

    synchronized public void openPort() {
        EventBus.logger.log("SerialPrinter getSerialPort = " + serialPath);
        if (serialPort == null) {
            File file = new File(serialPath);
            // A missing or read-only device file, or an exception from SerialPort, leaves
            // serialPort null, which the check below handles.
            if (file.exists() && file.canWrite()) {
                EventBus.logger.log("SerialPrinter labelBaudRate = " + AppState.labelBaudRate);
                try {
                    /* Open the serial port */
                    serialPort = new SerialPort(new File(serialPath), AppState.labelBaudRate, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Streams are taken only when unset, so calling openPort again on an open port keeps the
        // existing ones.
        if (outputStream == null && serialPort != null) {
            outputStream = serialPort.getOutputStream();
        }

        if (inputStream == null && serialPort != null) {
            inputStream = serialPort.getInputStream();
        }

        EventBus.logger.log("mSerialPort = " + serialPort);
        if (serialPort == null) {
            connected = false;
            updateStatus(4);
        }
    }

    @Override
    public String getName() {
        EventBus.logger.log("serialLabelPath getName " + serialPath);

        // Only for this path is a missing device file reported as no printer, by returning null;
        // any other path returns the name even if the file is absent.
        if (serialPath.equals("/dev/ttySerialLabelPrinter")) {
            File serialLabelFile = new File(serialPath);
            if (!serialLabelFile.exists()) {
                return null;
            }
        }

        return printerName;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void reset() {
        super.reset();
    }


    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            // Compares exact classes, so any two instances are equal whatever their serial path,
            // while a subclass object passed in never matches.
            return obj.getClass() == SerialLabelPrinter.class;
        }
        return false;
    }

    protected boolean isReady() {
        throw new AbstractMethodError();
    }

    @Override
    public void disconnect() {
        closePort();
    }

    @Override
    protected OutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    protected int getStatus() {
        if (connected) {
            return 0;
        } else {
            return 3;
        }
    }
}
