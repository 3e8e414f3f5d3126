package app.printer;

import java.io.File;

import android_serialport_api.SerialPort;
import app.data.AppState;

/**
 * Receipt printer on a serial device file (a built-in printer), opened at AppState.baudRate.
 */
public class SerialPrinter extends BasePrinter {
    private final String portName;
    private SerialPort serialPort;

    public SerialPrinter(String portName) {
        this.portName = portName;
    }

    public String getPortName() {
        return portName;
    }

    /** Opens the port once; a missing or unwritable device leaves the printer unconnected. */
    @Override
    public synchronized boolean connect() {
        if (serialPort == null && new File(portName).canWrite()) {
            try {
                serialPort = new SerialPort(new File(portName), AppState.baudRate, 0);
                outputStream = serialPort.getOutputStream();
                inputStream = serialPort.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        connected = serialPort != null;
        return connected;
    }

    @Override
    public synchronized void disconnect() {
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
            outputStream = null;
            inputStream = null;
        }
        connected = false;
    }
}
