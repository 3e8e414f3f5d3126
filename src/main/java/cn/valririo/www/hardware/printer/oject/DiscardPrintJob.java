/*
 * Builds the lines of a slip of discarded products: title, time, a name and quantity header, a
 * divider, one row per product, another divider and the remark. The time is read once when the job
 * is built, so every print of the same job shows that same time.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.printer.PrintUtil;
import app.printer.Printer;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;

/** The slip of products discarded from stock: each product with its quantity, then the remark. */
public class DiscardPrintJob extends BaseReceipt {
    private final List<Product> products;
    private final String remark;
    private final String datetime = DateUtil2.nowDateTimeSeconds();

    /** The products are copied, so the slip keeps what was discarded when the list is cleared. */
    public DiscardPrintJob(List<Product> products, String remark) {
        this.products = new ArrayList<>(products);
        this.remark = remark;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // The printer and a new PrintUtil go into inherited fields before any line is built.
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        List<String> lines = new ArrayList<>(printUtil.getTitleLines(getResourceString(R.string.discard_print_title)));
        lines.add(datetime + printer.lineEnd);
        lines.addAll(printUtil.formatTwoColumns(getResourceString(R.string.product_name), getResourceString(R.string.qty)));
        lines.add(printUtil.getDividerLine());
        for (Product product : products) {
            // Each row pairs the product name with its quantity as formatted by NumberUtil2, taken
            // from the copy made in the constructor.
            lines.addAll(printUtil.formatTwoColumns(product.getSdkProduct().getName(), NumberUtil2.format(product.getQty())));
        }
        lines.add(printUtil.getDividerLine());
        // An empty or null remark prints nothing; otherwise the remark is wrapped with no label in
        // front.
        if (remark != null && !remark.isEmpty()) {
            lines.addAll(printUtil.wrapText(remark));
        }
        return lines;
    }
}
