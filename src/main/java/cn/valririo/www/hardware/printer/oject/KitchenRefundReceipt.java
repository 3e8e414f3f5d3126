/*
 * Builds the text lines of a dish-return slip for a table. The slip has a title, the table's area
 * and name, the customer count, a product/quantity column header, one row per returned item, and a
 * closing blank line. toPrintStrings must set the printer and print helper before the two builders
 * run, because both read those fields.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 退菜单
 */

public class KitchenRefundReceipt extends BaseReceipt {
    private SdkRestaurantTable table;
    private int customerCount;
    private List<PendingOrderItem> pendingItems;

    public KitchenRefundReceipt(List<PendingOrderItem> pendingItems, SdkRestaurantTable table, int nCount) {
        this.pendingItems = pendingItems;
        this.table = table;
        customerCount = nCount;
    }

    /**
     * Each item name gets the return label as a prefix, and its quantity is formatted by
     * NumberUtil2. formatTwoColumns may return several lines for one item, so all of them are
     * added. An empty list leaves only the column header and divider.
     */
    private void addItemRows(ArrayList<String> output) {
        output.addAll(printUtil.formatTwoColumns(getResourceString(R.string.product_name), getResourceString(R.string.qty)));
        output.add(printUtil.getDividerLine());

        for (PendingOrderItem pendingItem : pendingItems) {
            String name = getResourceString(R.string.kitchen_receipt_return) + pendingItem.getProductName();
            String qty = NumberUtil2.formatNumber(pendingItem.getQuantity());
            List<String> lines = printUtil.formatTwoColumns(name, qty);
            output.addAll(lines);
        }
    }

    private void addTableHeader(ArrayList<String> output) {
        output.addAll(printUtil.getTitleLines(getResourceString(R.string.dish_refund_receipt)));
        String tableLabel = getResourceString(R.string.table_info);
        // Area name and table name are joined with no separator, after the label and a full-width
        // colon.
        output.add(tableLabel + "：" + table.getRestaurantAreaName() + table.getName() + printer.lineEnd);

        String nCountStr = getResourceString(R.string.number_customers);
        output.add(nCountStr + "：" + customerCount + printer.lineEnd);
        output.add(printer.lineEnd);
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> printLst = new ArrayList<>();
        addTableHeader(printLst);
        addItemRows(printLst);
        printLst.add(printer.lineEnd);
        return printLst;
    }
}
