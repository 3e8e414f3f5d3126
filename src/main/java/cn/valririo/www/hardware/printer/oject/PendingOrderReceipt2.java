/*
 * Renders a dish-refund chit for a pending restaurant order by filling a text template whose
 * #{...} placeholders stand for values. The constructor turns the pending items into products
 * once. toPrintStrings then chooses the template and fills the common and store fields, the first
 * item's guider, item totals, times, member balance and points, the table fields and the product
 * list. Finally it splits the text into printer lines under a title. Paid, balance-due and savings
 * placeholders are always replaced with empty text here.
 */
package cn.valririo.www.hardware.printer.oject;

import service.CouponDataHelper;
import app.data.SettingsLoader;
import logging.Logger;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PendingOrderReceipt2 extends BasePendingReceipt {
    private List<PendingOrderItem> pendingItems;
    private SdkRestaurantTable restaurantTable;
    private PendingOrder pendingOrder;
    private PendingOrderRefundItem refundItem;
    private SdkCustomer customer;

    public PendingOrderReceipt2(List<PendingOrderItem> pendingItems, SdkRestaurantTable restaurantTable, PendingOrder pendingOrder, PendingOrderRefundItem refundItem, SdkCustomer customer) {
        this.pendingItems = pendingItems;
        this.restaurantTable = restaurantTable;
        this.pendingOrder = pendingOrder;
        this.refundItem = refundItem;
        this.customer = customer;
        CouponDataHelper couponDataHelper = new CouponDataHelper();
        this.products = couponDataHelper.toProductList(pendingItems);
    }

    private void initTemplate() {
        Logger.debug("DDDDDD maxLineLen:" + maxLineLen);

        // A valid per-device template wins and switches on advanced mode. Otherwise a 32-column
        // printer gets the chit template and any other width gets the 80 one.
        String templateByDevice = PrintPlaceholderKt.getClientPrintTemplateJson(this, 5, e -> null);
        if (StringUtil.isValidText(templateByDevice)) {
            template = templateByDevice;
            this.isAdvancedMode = true;
        } else if (maxLineLen == 32) {
            template = SettingsLoader.chitTemplate;
        } else {
            template = SettingsLoader.chitTemplate80;
        }

        template = TextUtil.normalizeTemplate(template);
        initCustomTemplate();
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        Logger.debug("FFFFFF template = " + template);
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        // Re-run on every print so the template follows the current line width and settings.
        initTemplate();

        String finalPrintStr = replaceCommonInfo(template);

        Logger.debug("FFFFFF printStr = " + finalPrintStr);

        // Carriage returns are dropped so the final split on newlines leaves no stray \r at line
        // ends.
        finalPrintStr = finalPrintStr.replace("\r", "");

        setPrintContent(finalPrintStr);
        setLineIndex(0);

        finalPrintStr = PrintPlaceholderKt.replaceStoreInfo(finalPrintStr);
        finalPrintStr = PrintPlaceholderKt.replaceStoreAddressWrapped(this, finalPrintStr);

        if (!pendingItems.isEmpty()) {
            CouponDataHelper couponDataHelper = new CouponDataHelper();
            // Guider fields come from the first pending item only; without a guider they become
            // empty.
            SdkGuider pendingGuider = couponDataHelper.firstGuider(pendingItems.get(0).getGuiders());
            finalPrintStr = finalPrintStr.replace("#{收银员工号}", pendingGuider != null ? pendingGuider.getJobNumber() : "")
                    .replace("#{收银员姓名}", pendingGuider != null ? pendingGuider.getName() : "")
                    .replace("#{下单人员姓名}", pendingGuider != null ? pendingGuider.getName() : "");

            BigDecimal cnt = BigDecimal.ZERO;
            BigDecimal sum = BigDecimal.ZERO;

            // Quantities and sell prices are summed over all items, with null counted as zero. For
            // example, quantities 2 and 1 with prices 10 and 5 give a count of 3 and a total of
            // 15. A zero result leaves the placeholder empty.
            for (PendingOrderItem pendingOrderItem : pendingItems) {
                cnt = cnt.add(pendingOrderItem.getQuantity() == null ? BigDecimal.ZERO : pendingOrderItem.getQuantity());
                sum = sum.add(pendingOrderItem.getSellPrice() == null ? BigDecimal.ZERO : pendingOrderItem.getSellPrice());
            }

            finalPrintStr = finalPrintStr.replace("#{总计}", Objects.equals(sum, BigDecimal.ZERO) ? "" : sum.toString())
                    .replace("#{总数}", Objects.equals(cnt, BigDecimal.ZERO) ? "" : cnt.toString());
        }

        finalPrintStr = finalPrintStr
                .replace("#{退菜时间}", refundItem != null && refundItem.getRefundTime() != null ? refundItem.getRefundTime() : "")
                .replace("#{时间}", pendingOrder.getCreatedDateTime() == null ? "" : pendingOrder.getCreatedDateTime());

        // Without a customer, or with a null balance or null points, those placeholders print
        // empty.
        if (customer != null) {
            finalPrintStr = finalPrintStr.replace("#{余额}", customer.getMoney() != null ? customer.getMoney().toString() : "")
                    .replace("#{积分}", customer.getPoint() != null ? customer.getPoint().toString() : "");
        } else {
            finalPrintStr = finalPrintStr.replace("#{余额}", "")
                    .replace("#{积分}", "");
        }

        finalPrintStr = finalPrintStr.replace("#{会员姓名}", "")
                .replace("#{已付}", "")
                .replace("#{尾款}", "")
                .replace("#{节省金额}", "");

        // The single table is wrapped in a list because the table helpers take a list.
        List<SdkRestaurantTable> restaurantTables = new ArrayList<>();
        restaurantTables.add(restaurantTable);

        finalPrintStr = finalPrintStr.replace("#{牌号}", PrintPlaceholderKt.getTableNoStr(restaurantTables, ""));
        finalPrintStr = replaceTableFields(finalPrintStr, PrintPlaceholderKt.getTableNoStr(restaurantTables, ""), PrintPlaceholderKt.getAreaTableStr(restaurantTables, ""), PrintPlaceholderKt.getTableStr(restaurantTables, ""));

        BigDecimal cnt = BigDecimal.ZERO;
        StringBuilder itemSb = new StringBuilder(320);
        // Weighed products count as one each, and the product with this fixed uid is left out of
        // the count. Every product is still appended to the item text.
        for (Product product : products) {
            if (product.getSdkProduct().getUid() != 999912388869479999L) {
                cnt = cnt.add(product.getSdkProduct().isWeighting() ? BigDecimal.ONE : product.getQty());
            }
            appendProduct(itemSb, product);
        }

        finalPrintStr = replaceProductList(itemSb.toString(), finalPrintStr);

        // The remark comes from the first pending item; it is empty when there are no items or
        // that item has none.
        finalPrintStr = finalPrintStr.replace("#{备注}", !pendingItems.isEmpty() && pendingItems.get(0).getRemark() != null ? pendingItems.get(0).getRemark() : "")
                .replace("#{应收}", "");

        ArrayList<String> data = new ArrayList<>();
        List<String> titleLines = printUtil.getTitleLines(getResourceString(R.string.dish_refund_receipt));
        data.addAll(titleLines);

        // A sentinel line is appended before splitting because String.split drops trailing empty
        // strings. With it, blank lines at the end of the template survive, and the sentinel line
        // itself is removed afterwards.
        String[] strings = (finalPrintStr += "\n" + "GSKDL").split("\\n");
        for (String s : strings) {
            if (s != null) {
                data.add(s + printer.lineEnd);
            }
        }

        data.remove(data.size() - 1);
        return data;
    }
}
