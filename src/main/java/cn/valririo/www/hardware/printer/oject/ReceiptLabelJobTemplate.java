/*
 * Fills a label template once per printable item of a ticket or of an online order and turns the
 * results into printer lines, printing one or more labels per item. prepare picks the template
 * text, and it sets printType to 1 when the label spec type is 10000 and a JSON template exists.
 * toPrintStrings then fills the day number and calls buildPrintLines. Each item gets its own copy
 * of the template, which goes through the PrintPlaceholderKt replacers, the taste, tea-machine and
 * KDS QR code steps, and addLines, which ends each label with a "finish" marker and repeats it by
 * quantity. A final pass numbers every label that carries the page placeholder.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import tagging.TagUtil;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.ProductDao2;
import logging.AppLogger;
import app.pay.OrderSourceUtil;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ReceiptLabelJobTemplate extends LabelPrintJob {
    private List<Product> products;
    private List<Item> orderItems;
    private Ticket ticket;
    private String templateText;
    /**
     * Starts at 0. On the ticket path, 1 and 8 add a return or reprint header line to each label
     * when printType is not 1.
     */
    private int jobKind = 0;
    /**
     * Decides which list buildPrintLines reads: orderItems from the order constructor, or products
     * from the ticket constructor. The other list stays null.
     */
    private boolean fromOrder;
    /**
     * The order-only values below are set in the order constructor, where a null source becomes an
     * empty string. sendWord is set by both constructors.
     */
    private String datetime;
    private String daySeq;
    private String orderSource;
    private String allOrderSource;
    private String deliveryTime;
    private String comment;
    private String reservationTime;
    private long index;
    private String sendWord;

    public void setJobKind(int jobKind) {
        this.jobKind = jobKind;
    }

    public ReceiptLabelJobTemplate(Ticket ticket, List<Product> products, long index) {
        this.ticket = ticket;
        this.products = products;
        this.fromOrder = false;
        this.index = index;
        // A ticket-based job leaves the order fields null, and it uses an empty send word when the
        // ticket has none.
        this.sendWord = ticket.getSendWord() == null ? "" : ticket.getSendWord();
        initFields();
    }

    public ReceiptLabelJobTemplate(Ticket ticket, List<Item> orderItems, ProductOrderAndItems productOrderAndItems, long index) {
        this.ticket = ticket;
        this.orderItems = orderItems;
        this.fromOrder = true;

        datetime = productOrderAndItems.getDatetime() != null ? DateUtil2.formatWithoutMillis(productOrderAndItems.getDatetime()) : "";
        daySeq = productOrderAndItems.getDaySeq() == null ? "" : productOrderAndItems.getDaySeq();
        orderSource = OrderSourceUtil.getOrderSource(productOrderAndItems.getSubOrderSource(), productOrderAndItems.getPlatType());
        allOrderSource = productOrderAndItems.getAllOrderSource();
        deliveryTime = productOrderAndItems.getDeliveryTime() != null ? DateUtil2.formatDefault(productOrderAndItems.getDeliveryTime()) : "";
        comment = productOrderAndItems.getComment() == null ? "" : productOrderAndItems.getComment();
        reservationTime = productOrderAndItems.getReservationTime() != null ? DateUtil2.formatWithoutMillis(productOrderAndItems.getReservationTime()) : "";
        sendWord = productOrderAndItems.getSendWord() != null ? productOrderAndItems.getSendWord() : "";
        this.index = index;
        initFields();

        // Logs the item list only when debug logging is on, and notes when the order's own item
        // count differs from the items passed in.
        if (SettingsLoader.debugLogEnabled) {
            logOrderChanges(orderItems, productOrderAndItems);
        }
    }

    @Override
    public void prepare() {
        // When the spec type is 10000, the JSON template is used. printType changes to 1 only when
        // that JSON text is non-empty; otherwise the line-based printing is kept with whatever
        // text was read.
        if (SettingsLoader.labelTemplate.getSpecType() == 10000) {
            templateText = SettingsLoader.labelTemplate.getTemplateJson();
            // 有JSON模板时按JSON方式打印
            if (!StringUtil.isEmpty(templateText)) {
                printType = 1;
            }
        } else {
            templateText = SettingsLoader.labelTemplate.getTemplate();
        }

        // Normalized after either branch, so both kinds of template reach the placeholder steps in
        // the same form.
        templateText = TextUtil.normalizeTemplate(templateText);
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        // The day number is written into the field itself, so it carries into each item's copy and
        // into the page-number check at the end.
        templateText = PrintPlaceholderKt.replaceDayNo(ticket, templateText);
        List<String> printStrings = buildPrintLines();
        if (SettingsLoader.debugLogEnabled) {
            logPrintContent(printStrings);
        }
        // Returns a new list, so the caller can change it without touching the list the builder
        // made.
        return new ArrayList<>(printStrings);
    }

    private List<String> buildPrintLines() {
        List<String> printStrings = new ArrayList<>();

        // Counts labels for the page total. Each item adds 1 when singleLabelPerItem is set or it is weighed,
        // otherwise its integer quantity, with 0 counted as 1. So 0.5 gives 1 and 3 gives 3.
        int productCount = 0;
        // 最后一个商品是否称重，决定页码总数的计算方式
        boolean weighting = false;

        if (fromOrder) {
            if (ListUtil.isNotEmpty(orderItems)) {
                int orderItemCount = orderItems.size();
                for (int orderItemIndex = 0; orderItemIndex < orderItemCount; orderItemIndex++) {
                    // Each item starts from a fresh copy of the job's template, so replacements
                    // made for one item never carry over to the next.
                    String templateText = this.templateText;
                    List<String> lines = new LinkedList<>();
                    Item item = orderItems.get(orderItemIndex);
                    BigDecimal qty = item.getProductQuantity();
                    String barcode = item.getProductBarcode();
                    String productName = item.getProductName();

                    templateText = PrintPlaceholderKt.replaceStoreInfo(templateText);
                    // 填充线上订单信息
                    templateText = PrintPlaceholderKt.replaceWebOrderInfo(datetime, daySeq, orderSource, reservationTime, comment, sendWord, templateText);

                    //填充小票头信息
                    templateText = fillSharedPlaceholders(PrintPlaceholderKt.replaceTicketInfo(this, ticket, PrintPlaceholderKt.getTableNamesOrMarkNo(ticket), templateText));
                    // 填充顾客信息
                    templateText = PrintPlaceholderKt.replaceStoreAddress(this, PrintPlaceholderKt.replaceCustomerInfo(this, ticket.getSdkTicket().getSdkCustomer(), templateText));

                    // 行口味填充
                    String productAttribute = TagUtil.toAttributeString(item.getAttributes());
                    String tastePattern = SessionState.formatAttributes(productAttribute, false).toString();
                    // When both the item comment and the taste text are empty, the placeholder is
                    // removed. Otherwise they are joined with a full-width comma, so a comment
                    // "less ice" with the taste "sweet" gives "less ice，sweet", and a missing
                    // comment gives just "sweet".
                    if (TextUtils.isEmpty(item.getComment()) && TextUtils.isEmpty(tastePattern)) {
                        templateText = PrintPlaceholderKt.removePlaceholder(this, templateText, "#{口味}");
                    } else {
                        String itemComment = item.getComment();
                        templateText = templateText.replace("#{口味}", (TextUtils.isEmpty(itemComment) ? "" : itemComment + "，") + tastePattern);
                    }

                    // 每个商品的打印份数
                    int singlePrintCount = qty.intValue() == 0 ? 1 : qty.intValue();
                    if (SettingsLoader.singleLabelPerItem) {
                        singlePrintCount = 1;
                    }
                    // A whole quantity prints one label per unit, so each label shows 1. For
                    // example, a quantity of 3 gives three labels reading 1, while a fractional
                    // quantity such as 1.5 keeps its placeholder at this step.
                    if (!SettingsLoader.singleLabelPerItem && NumberUtil2.isWholeNumber(qty)) {
                        templateText = templateText.replace("#{数量}", "1");
                    }

                    // 填充线上商品信息
                    templateText = PrintPlaceholderKt.replaceWebOrderItem(this, item, templateText);

                    // 制茶机二维码
                    if (templateText.contains("#{制茶机二维码}")) {
                        String qrcodeText = buildTeaQrCode(item, ticket);
                        if (!qrcodeText.isEmpty()) {
                            templateText = templateText.replace("#{制茶机二维码}", "#QRC{" + qrcodeText + "}");
                        } else {
                            templateText = templateText.replace("#{制茶机二维码}", "");
                        }
                    }

                    // 替换扫码划菜二维码
                    String orderSn = OrderSourceUtil.buildOrderSn(allOrderSource, daySeq);
                    templateText = fillKdsQrCode(templateText, orderSn);

                    // 商品填充
                    SdkProduct proDao = ProductDao2.getInstance().searchOne("barcode=?", new String[]{barcode});
                    if (proDao != null) {
                        String flag = proDao.getAttribute1();
                        // Only products whose attribute1 is "y", in any case, are printed. Others
                        // are skipped before productCount is raised, so they take no page number.
                        if (flag == null || !flag.equalsIgnoreCase("y")) {
                            continue;
                        }
                        String newTemplate = templateText.replace("#{制作暗码}", PrintPlaceholderKt.getProductCipherText(templateText, proDao, TagUtil.toTagList(item.getAttributes())));
                        String proPrintString = PrintPlaceholderKt.replaceProductInfo(this, proDao, newTemplate);
                        proPrintString = PrintPlaceholderKt.replaceProductCustomerPrice(ticket.getSdkTicket().getSdkCustomer(), proDao, proPrintString);

                        // 按数量重复打印同一张标签
                        addLines(proPrintString, lines, printStrings, qty.intValue(), false);
                    } else {
                        // 本地找不到的商品按设置决定是否打印
                        if (!SettingsLoader.printUnmatchedProducts) {
                            continue;
                        }
                        // An item that is not found locally gets only its name and both barcode
                        // placeholders filled, and the spec placeholder is blanked.
                        String hungProPrintString = templateText.replace("#{商品名称}", productName == null ? "" : productName);
                        hungProPrintString = hungProPrintString.replace("#{条码}", barcode == null ? "" : barcode).replace("#{商品条码}", barcode == null ? "" : barcode);
                        hungProPrintString = hungProPrintString.replace("#{商品规格}", "");

                        // 按数量重复打印同一张标签
                        addLines(hungProPrintString, lines, printStrings, qty.intValue(), false);
                    }
                    productCount += singlePrintCount;
                }
            }

        } else {
            if (ListUtil.isNotEmpty(products)) {
                for (Product product : products) {
                    String templateText = this.templateText;
                    List<String> lines = new LinkedList<>();
                    BigDecimal qty = product.getQty();
                    SdkProduct sdkProduct = product.getSdkProduct();
                    String flag = sdkProduct.getAttribute1();
                    // Set before the flag check, so the last product in the list decides the
                    // page-count mode even when it is not printed.
                    weighting = sdkProduct.isWeighting();

                    if (flag != null && flag.equalsIgnoreCase("y")) {
                        templateText = PrintPlaceholderKt.replaceStoreInfo(templateText);

                        // 填充订单备注
                        templateText = fillRemark(templateText);
                        // 填充小票头信息
                        templateText = fillSharedPlaceholders(PrintPlaceholderKt.replaceTicketInfo(this, ticket, PrintPlaceholderKt.getTableNamesOrMarkNo(ticket), templateText));

                        // Weighed products keep the quantity placeholder. Other products with a
                        // whole quantity show 1 per label, as on the order path.
                        if (!weighting) {
                            if (!SettingsLoader.singleLabelPerItem) {
                                if (NumberUtil2.isWholeNumber(product.getQty())) {
                                    templateText = templateText.replace("#{数量}", "1");
                                }
                            }
                        }

                        //填充商品，顾客，价格
                        templateText = PrintPlaceholderKt.replaceProductInfo(this, sdkProduct, PrintPlaceholderKt.replaceProductLine(this, product, PrintPlaceholderKt.replaceCustomerInfo(this, ticket.getSdkTicket().getSdkCustomer(), templateText)));
                        templateText = PrintPlaceholderKt.replaceProductCustomerPrice(ticket.getSdkTicket().getSdkCustomer(), sdkProduct, templateText);

                        // 填充其余占位符和寄语
                        templateText = PrintPlaceholderKt.replaceStoreAddress(this, templateText).replace("#{寄语}", sendWord);

                        if (templateText.contains("#{制茶机二维码}")) {
                            String qrcodeText = buildTeaQrCodeForProduct(product, ticket);
                            if (!qrcodeText.isEmpty()) {
                                templateText = templateText.replace("#{制茶机二维码}", "#QRC{" + qrcodeText + "}");
                            } else {
                                templateText = templateText.replace("#{制茶机二维码}", "");
                            }
                        }

                        // On the ticket path, the KDS code is built from the ticket's mark number.
                        templateText = fillKdsQrCode(templateText, ticket.getMarkNO());

                        // 1: 退菜，8: 重打
                        if (printType != 1) {
                            // The header line goes into lines before addLines runs, so every
                            // repeated copy of this label starts with it.
                            if (jobKind == 1) {
                                lines.add(getResourceString(R.string.kitchen_receipt_return));
                            } else if (jobKind == 8) {
                                lines.add(getResourceString(R.string.kitchen_receipt_reprint));
                            }
                        }

                        // 按数量重复打印同一张标签
                        addLines(templateText, lines, printStrings, product.getQty().intValue(), weighting);
                        int summaryPrintCount = qty.intValue() == 0 ? 1 : qty.intValue();
                        if (SettingsLoader.singleLabelPerItem || weighting) {
                            summaryPrintCount = 1;
                        }

                        productCount += summaryPrintCount;
                    }
                }
            }
        }

        if (templateText.contains("#{页码}")) {
            // When the last product is weighed, the total is the size of the products list,
            // including products skipped by the flag check. Otherwise it is productCount, so two
            // non-weighed products of quantities 2 and 1 give 3, and the labels read 1/3, 2/3 and
            // 3/3.
            int pageCount = weighting ? products.size() : productCount;

            int lineCount = printStrings.size();
            int pageNo = 1;
            if (lineCount > 0) {
                for (int i = 0; i < lineCount; i++) {
                    String lineText = printStrings.get(i);
                    // Numbers go up once per output entry that holds the placeholder, in output
                    // order. With printType 1 a whole label is one entry, so each label gets one
                    // number.
                    if (lineText != null && lineText.contains("#{页码}")) {
                        String result = lineText.replace("#{页码}", pageNo + "/" + pageCount);
                        pageNo++;

                        printStrings.set(i, result);
                    }
                }
            }
        }

        return printStrings;
    }

    /**
     * Called at the end of both constructors, after index is set.
     */
    private void initFields() {
        // The job is known by its index among the ticket's label jobs.
        uid = index;
    }

    /** The tea machine's code for an order item: the order, the product's barcode and quantity, and its tags. */
    private String buildTeaQrCode(Item item, Ticket ticket) {
        if (TextUtils.isEmpty(item.getProductBarcode())) {
            return "";
        }
        return "tea://make?sn=" + ticket.getSdkTicket().getSn() + "&barcode=" + item.getProductBarcode()
                + "&qty=" + NumberUtil2.format(item.getProductQuantity())
                + "&tags=" + SessionState.formatAttributes(TagUtil.toAttributeString(item.getAttributes()), false);
    }

    /** The tea machine's code for a ticket's product, as buildTeaQrCode gives it for an order item. */
    private String buildTeaQrCodeForProduct(Product product, Ticket ticket) {
        String barcode = product.getSdkProduct().getBarcode();
        if (TextUtils.isEmpty(barcode)) {
            return "";
        }
        return "tea://make?sn=" + ticket.getSdkTicket().getSn() + "&barcode=" + barcode
                + "&qty=" + NumberUtil2.format(product.getQty())
                + "&tags=" + SessionState.getTagPrintStr(product.getTags());
    }

    private String fillKdsQrCode(String templateText, String orderNo) {
        // 模板中有扫码划菜二维码时才替换
        if (this.templateText != null && this.templateText.contains("#{扫码划菜二维码}")) {
            if (!TextUtils.isEmpty(orderNo)) {
                String qrcodeRawText = "kds://huacai" + "?p=" + orderNo;
                templateText = templateText.replace("#{扫码划菜二维码}", "#QRC{" + qrcodeRawText + "}");
            } else {
                templateText = templateText.replace("#{扫码划菜二维码}", "");
            }
        }
        return templateText;
    }


    private String fillRemark(String templateText) {
        String remark = ticket.getRemark();
        // With an empty remark, the placeholder is left in the text unchanged.
        if (!TextUtils.isEmpty(remark)) {
            templateText = templateText.replace("#{订单备注}", remark).replace("#{订单备注}\n", remark + "\n");
        }

        return templateText;
    }

    /**
     * Synchronized because it reads the shared printer and writes into the caller's lists.
     * circleCount is the total number of copies wanted, and the first copy always prints.
     */
    private synchronized void addLines(String srcText, List<String> lines, List<String> printStrings, int circleCount, boolean weighting) {
        // The wrapped text is used for both the single-entry case and the per-line split.
        srcText = wrapText(srcText);

        // A JSON template, or text with no line break, stays as one entry and is not split.
        if (getPrintType() == 1 || !srcText.contains("\n")) {
            lines.add(srcText);
        } else {
            String[] tempLines = srcText.split("\\n");
            boolean eccInit = false;
            boolean barcodeInit = false;
            for (String line : tempLines) {
                // Blank lines are dropped, so empty template lines never reach the printer.
                if (TextUtils.isEmpty(line)) {
                    continue;
                }

                if (!eccInit && line.startsWith(printer.qrCodePrefix)) {
                    eccInit = true;
                }

                if (!barcodeInit && line.startsWith(printer.barcodePrefix)) {
                    barcodeInit = true;
                }

                line.endsWith(printer.codeSuffix);

                lines.add(line);
            }
        }

        // "finish" ends each label, and the repeat loop below uses it to find where a label stops.
        lines.add("finish");

        printStrings.addAll(lines);

        // 称重商品不重复打印
        if (!weighting && !SettingsLoader.singleLabelPerItem) {
            for (int i = 0; i < circleCount - 1; i++) {
                List<String> labelCopy = new LinkedList<>();
                // lines holds a single "finish", at its end, so each copy is the whole first
                // label, including any return or reprint header.
                for (String str : lines) {
                    labelCopy.add(str);
                    if ("finish".equals(str)) {
                        break;
                    }
                }

                printStrings.addAll(labelCopy);
            }
        }
    }

    /**
     * Logs "name x qty" joined by commas, and when the counts differ logs "before->after".
     * A trailing comma is removed only when one is present.
     */
    private static void logOrderChanges(List<Item> orderItems, ProductOrderAndItems productOrderAndItems) {
        StringBuilder sbForLog = new StringBuilder(256);
        // When the order's own item count differs from the list being printed, the log shows both
        // lists as "before->after". Otherwise it shows only the printed list.
        if (productOrderAndItems.getOrderItems().size() != orderItems.size()) {
            for (Item item : productOrderAndItems.getOrderItems()) {
                sbForLog.append(item.getProductName()).append('x').append(item.getProductQuantity().toPlainString()).append(",");
            }
            if (sbForLog.length() > 0 && sbForLog.charAt(sbForLog.length() - 1) == ',') sbForLog.deleteCharAt(sbForLog.length() - 1);
            sbForLog.append("->");
            for (Item item : orderItems) {
                sbForLog.append(item.getProductName()).append('x').append(item.getProductQuantity().toPlainString()).append(",");
            }
            if (sbForLog.length() > 0 && sbForLog.charAt(sbForLog.length() - 1) == ',') sbForLog.deleteCharAt(sbForLog.length() - 1);
            AppLogger.getInstance().log("标签模板商品数量改变:" + sbForLog);
        } else {
            for (Item item : orderItems) {
                sbForLog.append(item.getProductName()).append('x').append(item.getProductQuantity().toPlainString()).append(",");
            }
            if (sbForLog.length() > 0 && sbForLog.charAt(sbForLog.length() - 1) == ',') sbForLog.deleteCharAt(sbForLog.length() - 1);
            AppLogger.getInstance().log("标签模板商品:" + sbForLog);
        }
    }

    /**
     * Joins every output entry with a newline, so "finish" markers show where each label ends.
     */
    private static void logPrintContent(List<String> content) {
        StringBuilder sb = new StringBuilder(512);
        for (String line : content) {
            sb.append(line).append("\n");
        }
        AppLogger.getInstance().log("标签模板打印内容:" + sb);
    }

    @NonNull
    @Override
    public String toString() {
        // An order-based job reports 0 products because its products list is null.
        return "ReceiptLabelJobTemplate{" +
                "products=" + (products != null ? products.size() : 0) +
                ", ticket=" + ticket.getSdkTicket().getSn() +
                ", index=" + index +
                '}';
    }

    /** The order's day number, reservation time and source, as the receipt's header gives them. */
    private String fillSharedPlaceholders(String templateText) {
        return PrintPlaceholderKt.replaceOrderSourceInfo(ticket, templateText);
    }
}
