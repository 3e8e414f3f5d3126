/*
 * Builds a table-transfer slip for a kitchen printer. The constructor captures the two tables, the
 * products and the target printer uid. It also records the logged-in cashier's name and the time,
 * so every print of one object shows the time it was created. setOrderNo and setShowProductDetail
 * must be called before toPrintStrings to have any effect. toPrintStrings sets printer and
 * printUtil, then emits the optional start command, the title, the printer name, the order number,
 * time and cashier, an optional product list and a bold source-to-target line.
 */
package cn.valririo.www.hardware.printer.oject;

import app.data.AppState;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.printer.Printer;
import app.printer.PrintUtil;
import app.settings.AppSettings;
import logging.Logger;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.util.ArrayList;
import java.util.List;

public class TableTransferReceipt extends BaseReceipt {
    private String printTime;
    private String cashierName;
    private SdkRestaurantTable sourceTable;
    private SdkRestaurantTable targetTable;
    private long printerUid;
    private int orderNo;
    private List<Product> products;

    private boolean showProductDetail = false;

    public TableTransferReceipt(SdkRestaurantTable sourceTable, SdkRestaurantTable targetTable, List<Product> products, long printerUid) {
        this.sourceTable = sourceTable;
        this.targetTable = targetTable;
        this.printerUid = printerUid;
        this.products = products;
        // A cashier must be logged in, or this throws; the print time is fixed here, not when
        // printing.
        cashierName = SessionState.cashierData.getLoginCashier().getName();
        printTime = DateUtil2.nowDateTimeSeconds();
    }

    private void addOrderNoLine(List<String> list) {
        // Printed only when the device supports order sequence numbers and orderNo is positive;
        // the default of 0 leaves the line out.
        if (DeviceUtil.isOrderSeqSupported() && orderNo > 0) {
            String orderNoLine = "下单序号：" + orderNo + printer.lineEnd;
            list.add(orderNoLine);
        }
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        List<String> list = new ArrayList<>();
        if (SettingsLoader.printStartCommand) {
            list.add(printer.startCommand);
        }
        list.addAll(printUtil.getTitleLines(getResourceString(R.string.exchange_table_receipt)));

        // Uids 0 to 3 and 10000 print fixed labels: 0 and 10000 print the kichen_all text, while 1
        // to 3 print kichen_printer followed by the number, e.g. uid 2 ends in "2". Any other uid
        // is looked up in AppState.userPrinters, and no match means no name line.
        if (printerUid >= 0 && printerUid < 4 || printerUid == 10000L) {
            if (printerUid == 0L || printerUid == 10000L) {
                list.addAll(printUtil.centerText(getResourceString(R.string.kichen_all)));
            } else {
                list.addAll(printUtil.centerText(getResourceString(R.string.kichen_printer) + printerUid));
            }
        } else {
            List<LocalUserPrinter> printers = AppState.userPrinters;
            for (LocalUserPrinter localUserPrinter : printers) {
                if (localUserPrinter.getUserPrinter().getUid() == printerUid) {
                    String printerName = localUserPrinter.getUserPrinter().getName();
                    list.addAll(printUtil.centerText(printerName));
                    break;
                }
            }
        }

        addOrderNoLine(list);

        list.addAll(printUtil.wrapText(getResourceString(R.string.time_str) + ": " + printTime));
        list.addAll(printUtil.wrapText(getResourceString(R.string.cashier_str) + cashierName));
        list.add(printUtil.getDividerLine());
        if (ListUtil.isNotEmpty(products)) {
            // Details print when this receipt's flag is set or the app-wide setting is on. Each
            // row holds the normalised name and the formatted quantity.
            if (showProductDetail || AppSettings.isExchangeTablePrintDetail()) {  // 打印商品明细
                list.addAll(printUtil.formatTwoColumns(getResourceString(R.string.product_name), getResourceString(R.string.qty)));
                for (int i = 0; i < products.size(); i++) {
                    Product product = products.get(i);
                    list.addAll(printUtil.formatTwoColumns(TextUtil.normalizeName(product.getSdkProduct().getName()), NumberUtil2.formatDecimal(product.getQty())));
                }
                list.add(printUtil.getDividerLine());
            }
        }


        // The line reads source area-table, the exchange_table_to text, then target area-table. It
        // is split to maxLineLen and each piece is made bold separately.
        String tableStr = sourceTable.getRestaurantAreaName() + "-" + sourceTable.getName() + " ";
        tableStr += (getResourceString(R.string.exchange_table_to) + " ");
        tableStr += (targetTable.getRestaurantAreaName() + "-" + targetTable.getName() + printer.lineEnd);

        Logger.debug(tableStr);
        List<String> tableStrList = printUtil.splitLines(tableStr, maxLineLen, true);
        for (String str : tableStrList) {
            List<String> boldList = printUtil.boldLines(str);
            list.addAll(boldList);
        }

        return list;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public void setShowProductDetail(boolean showProductDetail) {
        this.showProductDetail = showProductDetail;
    }
}
