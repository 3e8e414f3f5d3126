/*
 * Turns a ticket's products, or its SDK ticket items, into kitchen print lines by filling a text
 * template. toPrintStrings sets the printer and a PrintUtil, works out compact mode and whether
 * flag-5 products are kept, and builds the template source. buildPrintLines then runs that source
 * through a chain of placeholder replacements and inserts the item block that appendItems writes
 * into a StringBuilder. Finally, buildPrintLines splits the text into one string per printed line.
 * toPrintStrings wraps those lines with an optional feed line and header and footer lines.
 */
package cn.valririo.www.hardware.printer.oject;

import logging.Logger;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import app.settings.AppSettings;
import app.data.SettingsLoader;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 打印商品项
 *
 */
public class TicketPrintProduct extends TicketPrintBase {

    /**
     * When false and compact mode is off, products with flag 5 are skipped, and an empty item
     * block makes the whole ticket print nothing.
     */
    private boolean includeCancelled;

    private boolean compactMode;// 精简模式

    /**
     * 打印商品项
     *
     * @param ticket   小票
     * @param products 商品
     * @param uid 打印机uid
     */
    public TicketPrintProduct(Ticket ticket, List<Product> products, long uid) {
        super(ticket, products, uid);
        this.printStyle = 5;
        this.includeCancelled = true;
        compactMode = false;
    }

    public TicketPrintProduct(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long uid, boolean fromSdkItems) {
        super(ticket, sdkTicketItems, uid, fromSdkItems);
        this.printStyle = 5;
        this.includeCancelled = true;
        compactMode = false;
    }


    /**
     * Each step takes and returns the whole template text, so the order of calls decides which
     * placeholders are already filled when a later step runs.
     */
    @SuppressWarnings("StringBufferMayBeStringBuilder")
    public ArrayList<String> buildPrintLines(String printSource) {
        ArrayList<String> strings = new ArrayList<String>();
        List<SdkRestaurantTable> sdkRestaurantTables = ticket.getSdkRestaurantTables();
        String tableNo = PrintTemplateUtil.getTableNoOrDefault(sdkRestaurantTables, "");
        String tableRemark = PrintTemplateUtil.getTableRemarkOrDefault(sdkRestaurantTables, "");
        String tableName = PrintTemplateUtil.getTableNameOrDefault(sdkRestaurantTables, "");

        // 模板
        printSource = applyTemplate(processText(preprocessSource(printSource)));
        printSource = buildHeader(printSource, tableNo, tableRemark, tableName);
        // 前台单号
        String webOrderNo = ticket.getSdkTicket().getWebOrderNo();
        // An empty web order number falls back to a suffix that PrintTemplateUtil derives from
        // this print and the ticket.
        String ticketSn = StringUtil.isEmpty(webOrderNo) ? PrintTemplateUtil.getTicketSnSuffix(this, ticket) : webOrderNo;
        printSource = PrintTemplateUtil.replaceTicketHeader(this, ticket, ticketSn, printSource);

        StringBuilder sb = new StringBuilder(320);
        appendItems(sb);
        // Returns an empty list only outside compact mode, with flag-5 products excluded, and when
        // no item text was written; toPrintStrings then prints nothing for this ticket.
        if(!compactMode&&(!this.includeCancelled && sb.length() == 0)) {
            return strings;
        }

        printSource = applyFooter(sb.toString(), printSource);
        Logger.debug("FFFFFF printStr = " + printSource);

        // 顾客替换
        printSource = PrintTemplateUtil.replaceCustomerDetails(this, ticket.getSdkTicket().getSdkCustomer(), printSource, !isAdvancedMode);
        printSource = cleanOutput(printSource);

        printSource = applyPendingOrderNo(printSource, ticket.getPendingOrderNo());
        printSource = PrintTemplateUtil.replaceGuiderInfo(this, ticket, printSource);
        // The cipher step runs only when the template contains this placeholder.
        if (printSource.contains("#{制作暗码}")) {
            printSource = this.applyCipher(printSource);
        }

        // String.split drops trailing empty strings, so a marker line is appended to keep any
        // blank lines at the end of the text; removing the last element afterwards drops the
        // marker again.
        printSource = printSource + "\nGSKDL";
        String[] paragraphs = printSource.split("\\n");

        for (String s : paragraphs) {
            if (s != null) {
                strings.add(s + printer.lineEnd);
            }
        }
        strings.remove(strings.size() - 1);

        return strings;
    }

    /**
     * Writes one block per product, or per SDK item when the product list is null or empty,
     * grouped by the key the grouping method returns. The returned list is always the new empty
     * list created here.
     */
    @SuppressWarnings("StringBufferMayBeStringBuilder")
    public ArrayList<String> appendItems(StringBuilder sb) {
        ArrayList<String> cancelContents = new ArrayList<String>();

        if (products != null && products.size() > 0) {
            Logger.debug("DDDDDDD products != null && products.size() > 0");
            Map<String, List<Product>> carProductMap = groupProducts(products);

            for (String car : carProductMap.keySet()) {
                List<Product> carProducts = carProductMap.get(car);
                // The group heading is written only when the key is non-empty and there is more
                // than one group, so a single group prints no heading.
                if (StringUtil.isNotEmpty(car) && carProductMap.size() > 1) {
                    sb.append(getResourceString(R.string.car_id, car));
                    sb.append(printer.lineEnd);
                }

                for (Product product : carProducts) {
                    // In compact mode every product is skipped while showFlag is false; otherwise
                    // only products with flag 5 are skipped, and only when includeCancelled is
                    // false.
                    if (compactMode ? !showFlag : (!includeCancelled && product.getFlag() == 5)) {
                        continue;
                    }
                    appendProduct(sb, product);

                    // For ticket type 12, a product with an old quantity gets an extra line with
                    // that quantity, formatted by NumberUtil2.
                    if(ticketType == 12&&product.getOldQty()!=null){
                        sb.append(printer.lineEnd);
                        sb.append("改单前数量:");
                        sb.append(NumberUtil2.formatAmount(product.getOldQty()));
                        sb.append(printer.lineEnd);
                    }
                }
            }
        } else if (sdkTicketItems != null && sdkTicketItems.size() > 0) {
            Logger.debug("DDDDDDD sdkTicketItems != null && sdkTicketItems.size() > 0");
            Map<String, List<SdkTicketItem>> carProductMap = groupTicketItems(sdkTicketItems);

            for (String car : carProductMap.keySet()) {
                List<SdkTicketItem> ticketItemList = carProductMap.get(car);
                if (StringUtil.isNotEmpty(car) && carProductMap.size() > 1) {
                    sb.append(getResourceString(R.string.car_id, car));
                    sb.append(printer.lineEnd);
                }
                for (SdkTicketItem ticketItem : ticketItemList) {
                    appendTicketItem(sb, ticketItem);
                }
            }
        }

        return cancelContents;
    }


    @SuppressWarnings("StringBufferMayBeStringBuilder")
    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;

        printUtil = new PrintUtil(printer);
        Logger.debug("XXXXXXX maxLineLen = " + maxLineLen);
        // A null printMode leaves compactMode at the false set by the constructor; mode 5 or 6
        // switches it on.
        if (printMode != null) {
            compactMode = (printMode == 6||this.printMode == 5);
        }

        ArrayList<String> produceOrderPrintStrings = new ArrayList<>();
        if(SettingsLoader.feedBeforeKitchenPrint){
            produceOrderPrintStrings.add(printer.feedLine);
        }
        // With fiscal mode 6 and ticket type 0 or 9, the kitchen delay-production setting replaces
        // the constructor's true for includeCancelled.
        if (SettingsLoader.fiscalMode == 6&&(this.ticketType==0||ticketType==9)){
              this.includeCancelled = AppSettings.isKitchenPrintDelayProduction();
        }
        String printSource = buildPrintSource();
        printUtil.setAdvancedMode(isAdvancedMode);

        printSource = PrintTemplateUtil.replaceDayNoPlaceholder(ticket, printSource);
        printSource = cleanOutput(printSource);
        ArrayList<String> middle = buildPrintLines(printSource);

        // An empty body is returned as it is, so no feed, header, footer or trailing line is
        // printed for a ticket with nothing to show.
        if (middle.size() == 0) {
            return middle;
        }

        produceOrderPrintStrings.addAll(middle);

        // Header and footer lines are added only after the body is in the list.
        addHeaderLines(produceOrderPrintStrings);

        addFooterLines(produceOrderPrintStrings);

        if(SettingsLoader.appName.equalsIgnoreCase("JR2")){
            produceOrderPrintStrings.add(printer.lineEnd);// JR2厨打添加结尾换行
        }

        return produceOrderPrintStrings;
    }

}
