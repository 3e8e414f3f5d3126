/*
 * Drives a networked kitchen or KDS printer whose address, name and device type are looked up by
 * id in shared AppState when the object is built. connectAndWait opens the connection only for a
 * non-empty, valid address, then always sleeps for the inherited delay. printKdsJob sends a KDS
 * receipt as one GB18030 string plus the terminator, reads a short reply, sets the status from it
 * and disconnects; other receipts go to the base class. isAvailable and isOnline both report the
 * inherited statusFlag.
 */
package app.printer;

import android.os.SystemClock;

import app.data.AppState;
import app.log.EventBus;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import app.util.NetworkUtil;
import cn.valririo.www.hardware.printer.oject.BaseReceipt;
import cn.valririo.www.mo.LocalUserPrinter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KitchenNetPrinter extends BaseNetworkPrinter {

    /**
     * Both names are read from AppState.context in static initialisers, so that context must be
     * set before this class is first loaded.
     */
    public static final String ALL_KITCHEN_NAME = AppState.context.getString(
            R.string.kichen_all);
    public static final String KITCHEN_PRINTER_NAME = AppState.context.getString(
            R.string.printer_name_kitchen);
    private String printerName;
    private int deviceType;

    /**
     * @param printerId 0-3 for the fixed kitchen printers, 10000 for the KDS printer, otherwise a user printer uid
     */
    public KitchenNetPrinter(long printerId) {
        super(3);
        printerName = KITCHEN_PRINTER_NAME;
        deviceType = 0;
        printerUid = printerId;
        // Ids 0 to 3 read the fixed kitchen slots and 10000 reads the KDS printer. Any other id is
        // looked up among user printers by uid. If nothing matches, the name stays
        // KITCHEN_PRINTER_NAME, deviceType stays 0 and ipAddress keeps its earlier value.
        if (printerId == 0L) {
            ipAddress = AppState.kitchenPrinterIpInfo;
            printerName = ALL_KITCHEN_NAME;
            deviceType = AppState.kitchenPrinterDeviceType0;
        } else if (printerId == 1L) {
            ipAddress = AppState.kitchenPrinterIpInfo1;
            printerName = KITCHEN_PRINTER_NAME + "1";
            deviceType = AppState.kitchenPrinterDeviceType1;
        } else if (printerId == 2L) {
            ipAddress = AppState.kitchenPrinterIpInfo2;
            printerName = KITCHEN_PRINTER_NAME + "2";
            deviceType = AppState.kitchenPrinterDeviceType2;
        } else if (printerId == 3L) {
            ipAddress = AppState.kitchenPrinterIpInfo3;
            printerName = KITCHEN_PRINTER_NAME + "3";
            deviceType = AppState.kitchenPrinterDeviceType3;
        } else if (printerId == 10000L) {
            ipAddress = AppState.kdsPrinter.getIp();
            printerName = AppState.kdsPrinter.getUserPrinter().getName();
            deviceType = AppState.kdsPrinter.getDeviceType();
        } else {
            // The first printer whose uid matches wins, because the loop breaks there.
            for (LocalUserPrinter tmp : AppState.userPrinters) {
                if (tmp.getUserPrinter().getUid() == printerId) {
                    printerName = tmp.getUserPrinter().getName();
                    ipAddress = tmp.getIp();
                    deviceType = tmp.getDeviceType();
                    break;
                }
            }
        }
        EventBus.logger.debug(
                "DDDDD PrintKitchenByNet " + printerId + " printerIpStr = "
                        + ipAddress);
    }

    @Override
    public boolean connectAndWait() {
        // An empty or invalid address skips connect, but the method still sleeps and returns true,
        // so its return value does not show whether a connection exists.
        if (!ipAddress.equals("") && NetworkUtil.isValidIp(ipAddress)) {
            connect(ipAddress);
        }
        SystemClock.sleep(delay);
        return true;
    }

    @Override
    protected boolean printKdsJob(BaseReceipt receipt)
            throws IOException, InterruptedException, Printer.PrinterException
    {
        if (receipt.getIsKdsJob()) {
            OutputStream outputStream = getOutputStream();
            if (outputStream == null) {
                throw new IOException("KDS打印>> 无法连接KDS，输出流=null");
            }
            EventBus.logger.debug("KitchenOrder write");
            long uid = receipt.getUid();
            // Only the first string from toPrintStrings is sent to the KDS.
            String jsonStr = receipt.toPrintStrings(this).get(0);
            outputStream.write(jsonStr.getBytes("GB18030"));
            // The terminator is written right after the payload, and the flush pushes both out
            // before the reply is awaited.
            outputStream.write(terminator);
            outputStream.flush();
            boolean isConnect;
            try {
                // the KDS answers "receiveSuccess" (14 bytes) on success
                InputStream inputStream = getInputStream();
                // A single read fills at most 14 bytes. reStr is decoded from the whole buffer, so
                // it matches only when all 14 reply bytes arrive in this one read.
                byte[] b = new byte[14];
                int read = inputStream.read(b);
                EventBus.logger.debug("PrintKitchenByNet read = " + read);
                if (read > -1) {
                    String reStr = new String(b);
                    EventBus.logger.debug("PrintKitchenByNet result = " + reStr);
                    if (reStr.equals("receiveSuccess")) {
                        // Status 1 is set only on an exact match. A different reply, end of stream
                        // (-1) or an IOException all set status 4 and return false.
                        updateStatus(1);
                        isConnect = true;
                    } else {
                        updateStatus(4);
                        isConnect = false;
                    }

                    EventBus.logger.info(
                            "KDS打印>>" + jsonStr + ",打印结果：" + reStr);
                } else {
                    updateStatus(4);
                    EventBus.logger.error(
                            "KDS打印>>uid:" + uid + ",打印结果：失败read=-1");
                    isConnect = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                updateStatus(4);
                EventBus.logger.error(
                        "KDS打印>>uid:" + uid + ",打印结果：Exception " + e.getMessage());
                isConnect = false;
            }
            EventBus.logger.debug("isConnect = " + isConnect);
            // The connection is closed after every KDS job, whatever the result, so the next job
            // has to connect again.
            disconnect();
            EventBus.logger.debug("KitchenOrder write end");
            return isConnect;
        }
        // Receipts not flagged as KDS jobs use the base class behaviour.
        return super.printKdsJob(receipt);
    }

    @Override
    public boolean equals(Object obj) {
        // The cast relies on super.equals having accepted obj. Printers are equal only when the
        // uids match and both addresses are equal, with the other printer's address non-null.
        if (super.equals(obj)) {
            KitchenNetPrinter printer = (KitchenNetPrinter) obj;
            return printer.ipAddress != null && printer.printerUid == this.printerUid
                    && printer.ipAddress.equals(this.ipAddress);
        }
        return false;
    }

    @Override
    public boolean isAvailable() {
        // Availability is the same flag that isOnline returns, as set by updateStatus and the base
        // class.
        return statusFlag;
    }

    @Override
    public String getPrinterName() {
        return printerName;
    }

    @Override
    public String getDisplayName() {
        return getPrinterName();
    }

    @Override
    public boolean isOnline() {
        return statusFlag;
    }
}
