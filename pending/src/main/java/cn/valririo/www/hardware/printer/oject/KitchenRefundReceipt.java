package cn.valririo.www.hardware.printer.oject;

import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;
import res.StringRes2;

import java.util.ArrayList;
import java.util.List;

/**
 * 退菜单
 */

public class KitchenRefundReceipt extends BaseReceipt {
    private SdkRestaurantTable table;
    private int customerCount;
    private List<PendingOrderItem> pendingItems;

    /**
     * nCount is printed as the customer count in the header.
     */
    public KitchenRefundReceipt(List<PendingOrderItem> pendingItems, SdkRestaurantTable table, int nCount) {
        this.pendingItems = pendingItems;
        this.table = table;
        customerCount = nCount;
    }

    private void addItemRows(ArrayList<String> output) {
        output.addAll(printUtil.twoColumnLines(getResourceString(StringRes2.product_name), getResourceString(StringRes2.qty)));
        output.add(printUtil.dividerLine());

        for (PendingOrderItem pendingItem : pendingItems) {
            // Every item name carries the return prefix. twoColumnLines may spread one item over
            // several lines.
            String name = getResourceString(StringRes2.kitchen_receipt_return) + pendingItem.getProductName();
            String qty = NumberUtil2.formatNumber(pendingItem.getQuantity());
            List<String> lines = printUtil.twoColumnLines(name, qty);
            output.addAll(lines);
        }
    }

    private void addTableHeader(ArrayList<String> output) {
        output.addAll(printUtil.titleLines(getResourceString(StringRes2.dish_refund_receipt)));
        String tableLabel = getResourceString(StringRes2.table_info);
        // Area name and table name are joined with no separator, and table must be non-null here.
        output.add(tableLabel + "：" + table.getRestaurantAreaName() + table.getName() + printer.lineEnd);

        String nCountStr = getResourceString(StringRes2.number_customers);
        output.add(nCountStr + "：" + customerCount + printer.lineEnd);
        output.add(printer.lineEnd);
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> printLst = new ArrayList<>();
        // Order: title and table block, column titles, item rows, then one blank line at the end.
        addTableHeader(printLst);
        addItemRows(printLst);
        printLst.add(printer.lineEnd);
        return printLst;
    }
}
