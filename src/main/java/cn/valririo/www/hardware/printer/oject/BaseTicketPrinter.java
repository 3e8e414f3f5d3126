package cn.valririo.www.hardware.printer.oject;

import app.data.AppState;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.ClientPrintTemplateMetaData;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.util.List;

/**
 * A receipt filled in from a text template: "#{name}" placeholders, "[[ ]]" wide and "[% %]"
 * centred text, and the product line between two "#item" lines, repeated for each product.
 * Made as it is, it prints the ticket's sale receipt.
 */
public class BaseTicketPrinter extends BaseReceipt {
    protected static final String ITEM_MARK = "#item";

    protected Ticket ticket;
    protected List<Product> products;
    protected int printType;
    protected String printerName;
    protected String template;
    protected BigDecimal extraTotal = BigDecimal.ZERO;
    protected BigDecimal priceTotal = BigDecimal.ZERO;
    protected BigDecimal amountTotal = BigDecimal.ZERO;
    protected BigDecimal totalDiscount = BigDecimal.ZERO;
    protected BigDecimal totalQuantity = BigDecimal.ZERO;
    /** Blank lines fed after the receipt and extra spacing between its lines. */
    protected int feedLineCount;
    protected int lineSpacing;
    /** The product line of the template, set by parseTemplate. */
    protected String itemTemplate = "";
    protected int pageIndex;
    protected int lineIndex;
    protected boolean showTableInfo;
    protected boolean printItemDetail = true;

    @SuppressWarnings("unchecked")
    public BaseTicketPrinter(Ticket ticket, Object items, int printType, String printerName) {
        this.ticket = ticket;
        if (items instanceof List) {
            this.products = (List<Product>) items;
        }
        this.printType = printType;
        this.printerName = printerName;
    }

    /** Picks the template for this receipt; the receipts made from this class pick their own. */
    protected void prepareTemplate() {
    }

    /** The ticket's sale receipt. */
    @Override
    public List<String> toPrintStrings(app.printer.Printer printer) {
        return new TicketReceipt(ticket, products, printType, null, printerName).toPrintStrings(printer);
    }

    /** Called with a client template when one is loaded for this receipt. */
    protected void onTemplateLoaded(String clientTemplate) {
        isAdvancedMode = clientTemplate != null && !clientTemplate.isEmpty();
    }

    public void setShowTableInfo(boolean showTableInfo) {
        this.showTableInfo = showTableInfo;
    }

    public void setPrintItemDetail(boolean printItemDetail) {
        this.printItemDetail = printItemDetail;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }

    /** Turns the wide and centre marks into the printer's codes. */
    protected String preprocess(String template) {
        return template.replace("[[", printer.wideStart).replace("]]", printer.wideEnd)
                .replace("[%", printer.centerStart).replace("%]", printer.centerEnd);
    }

    protected String replaceTableFields(String s, String tableNo, String tableRemark, String tableName) {
        return s.replace("#{桌号}", tableNo).replace("#{桌台备注}", tableRemark).replace("#{桌台}", tableName);
    }

    /** The divider placeholder becomes a divider as wide as the line. */
    protected String applyTemplateFilters(String s) {
        return s.replace("#{分割线}\n", printUtil.getDividerLine());
    }

    /** Takes the product line out of the "#item" block. */
    protected void parseTemplate(String s) {
        int start = s.indexOf(ITEM_MARK);
        int end = start < 0 ? -1 : s.indexOf(ITEM_MARK, start + ITEM_MARK.length());
        itemTemplate = end < 0 ? "" : s.substring(start + ITEM_MARK.length(), end).replaceAll("^\n|\n$", "");
    }

    protected String getTableNoPrefix() {
        return "";
    }

    protected String replaceTableNo(String s, String tableNoText) {
        return s.replace("#{牌号}", tableNoText);
    }

    /** The guest count of the tables. */
    protected String replaceTableInfo(String s, List<SdkRestaurantTable> tables) {
        int guests = 0;
        if (tables != null) {
            for (SdkRestaurantTable table : tables) {
                guests += table.getCnt();
            }
        }
        return s.replace("#{人数}", guests == 0 ? "" : String.valueOf(guests));
    }

    protected String replaceHeaderExtras(String s) {
        return s.replace("#{点送方式}", "");
    }

    /** Fills the product line for one product and adds it to the totals. */
    protected void appendProduct(StringBuilder sb, Product product) {
        BigDecimal qty = product.getQty() == null ? BigDecimal.ZERO : product.getQty();
        BigDecimal price = product.getSdkProduct().getSellPrice() == null ? BigDecimal.ZERO : product.getSdkProduct().getSellPrice();
        BigDecimal amount = product.getAmount() == null ? price.multiply(qty) : product.getAmount();
        BigDecimal discounted = qty.signum() == 0 ? price : amount.divide(qty, 2, BigDecimal.ROUND_HALF_UP);
        priceTotal = priceTotal.add(price.multiply(qty));
        amountTotal = amountTotal.add(amount);
        totalQuantity = totalQuantity.add(qty);
        sb.append(itemTemplate.replace("#{商品名称}", product.getSdkProduct().getName())
                .replace("#{单价}", NumberUtil2.formatAmount(price))
                .replace("#{折后价}", NumberUtil2.formatAmount(discounted))
                .replace("#{数量}", NumberUtil2.formatNumber(qty))
                .replace("#{小计}", NumberUtil2.formatAmount(amount))).append('\n');
    }

    /** Puts the product lines in place of the "#item" block. */
    protected String replaceProductList(String productText, String s) {
        int start = s.indexOf(ITEM_MARK);
        int end = start < 0 ? -1 : s.indexOf(ITEM_MARK, start + ITEM_MARK.length());
        if (end < 0) {
            return s;
        }
        int after = end + ITEM_MARK.length();
        if (after < s.length() && s.charAt(after) == '\n') {
            after++;
        }
        return s.substring(0, start) + productText + s.substring(after);
    }

    /** Without a customer the member lines, left holding only blanks, go. */
    protected String replaceMemberInfo(String s, boolean hasCustomer) {
        if (hasCustomer) {
            return s;
        }
        return s.replaceAll("(?m)^[ \\t]+\n", "");
    }

    protected void addTipLines(String line, BigDecimal gratuity, List<String> lines) {
        if (gratuity != null && gratuity.signum() > 0) {
            lines.add(line.replace("#{Tip}", NumberUtil2.formatAmount(gratuity)) + printer.lineEnd);
        }
    }

    /** The settings of the client template in use, from its metaData; null without one. */
    protected ClientPrintTemplateMetaData clientPrintTemplateMetaData;

    /** Called with the client template's metaData (JSON) when one is loaded for this receipt. */
    protected void onTemplateError(String metaData) {
        clientPrintTemplateMetaData = metaData == null || metaData.isEmpty() ? null
                : GsonUtil.getInstance().fromJson(metaData, ClientPrintTemplateMetaData.class);
    }

    /** Turns the chosen template's wide and centre marks into the printer's codes. */
    protected void initCustomTemplate() {
        template = preprocess(template);
    }

    /** The shop's fields and the dividers of the template. */
    protected String replaceCommonInfo(String s) {
        return applyTemplateFilters(PrintPlaceholderKt.replaceStoreInfo(s));
    }

    /** Takes the product line out of the filled template. */
    protected void setPrintContent(String s) {
        parseTemplate(s);
    }

    /** The hung order's mark number and the order number in their placeholders. */
    protected String replaceHangOrderInfo(HangTicket hangTicket, String danHao, String s) {
        String markNo = hangTicket.getSdkSocketOrder().getMarkNO();
        return replaceTableNo(s.replace("#{单据号}", danHao), markNo == null ? "" : markNo);
    }

    /** The shop's receipt footer, when it has one, wrapped to the line. */
    protected void addTicketFooter(List<String> lines) {
        if (AppState.receiptFooter != null && !AppState.receiptFooter.isEmpty()) {
            lines.addAll(printUtil.wrapText(AppState.receiptFooter));
        }
    }

    protected void feedLines(int lines) {
        feedLineCount = lines;
    }

    protected void setSpacing(int spacing) {
        lineSpacing = spacing;
    }

    /** Each prepaid card used: its number, the amount paid and the balance left. */
    protected String replacePrepaidCards(String s, List<cn.valririo.www.vo.PrepaidCardCost> cards) {
        if (!s.contains("#{预付卡}")) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        if (cards != null) {
            for (cn.valririo.www.vo.PrepaidCardCost card : cards) {
                sb.append(card.getCardNumber()).append(' ').append(NumberUtil2.formatAmount(card.getAmount()))
                        .append(' ').append(NumberUtil2.formatAmount(card.getBalance())).append('\n');
            }
        }
        return s.replace("#{预付卡}\n", sb.toString()).replace("#{预付卡}", sb.toString());
    }

    // The web and delivery order receipt (OrderReceiptPrinter) fills the template through these.
    protected boolean hasLogo;
    protected boolean isReprint;
    protected BigDecimal totalAmount = BigDecimal.ZERO;
    protected BigDecimal totalPaid = BigDecimal.ZERO;
    protected int fontSize;
    protected int paragraphSpacing;
    /** The product line of a template with the "#{商品信息}" block, and its column header. */
    protected String productHeaderTemplate;
    protected String productLineTemplate;

    protected void initForType(int type) {
        printType = type;
    }

    public int getType() {
        return printType;
    }

    public void setShowDetails(boolean showDetails) {
        printItemDetail = showDetails;
    }

    /** The display name of the pay method with this code; "" when the shop has none. */
    public String getPayMethodText(int payMethodCode) {
        StringBuilder sb = new StringBuilder();
        for (cn.valririo.www.vo.SdkCustomerPayMethod method : app.data.SessionState.payMethods) {
            if (method.getCode() != null && method.getCode() == payMethodCode) {
                sb.append(method.getDisplayName());
                break;
            }
        }
        finishPayMethodText(sb);
        return sb.toString();
    }

    /** The pay method text is one line: line breaks go. */
    protected void finishPayMethodText(StringBuilder sb) {
        for (int i = sb.indexOf("\n"); i >= 0; i = sb.indexOf("\n")) {
            sb.deleteCharAt(i);
        }
    }

    protected void loadTemplate() {
        prepareTemplate();
    }

    protected void handleTemplateCallback(String clientTemplate) {
        onTemplateLoaded(clientTemplate);
    }

    protected void setFontSizes() {
    }

    /** Takes the product line out of the template. */
    protected void initHeaderStrings(String s) {
        parseTemplate(s);
        if (productLineTemplate == null) {
            productLineTemplate = itemTemplate;
        }
    }

    protected String fillCommonPlaceholders(String s) {
        return replaceCommonInfo(s);
    }

    /** Fills the product line for one ticket item; addToTotals adds it to the totals. */
    protected void appendProductLine(StringBuilder sb, cn.valririo.www.vo.SdkTicketItem item, boolean addToTotals) {
        BigDecimal qty = item.getQuantity() == null ? BigDecimal.ZERO : item.getQuantity();
        BigDecimal amount = item.getTotalAmount() == null ? BigDecimal.ZERO : item.getTotalAmount();
        BigDecimal price = qty.signum() == 0 ? amount : amount.divide(qty, 2, BigDecimal.ROUND_HALF_UP);
        if (addToTotals) {
            totalQuantity = totalQuantity.add(qty);
            totalAmount = totalAmount.add(amount);
        }
        String name = item.getName() == null ? "" : item.getName();
        String line = productLineTemplate == null ? itemTemplate : productLineTemplate;
        sb.append(line.replace("#{商品名称}", name)
                .replace("#{单价}", NumberUtil2.formatAmount(price))
                .replace("#{数量}", NumberUtil2.formatNumber(qty))
                .replace("#{小计}", NumberUtil2.formatAmount(amount)));
        if (!line.endsWith("\n")) {
            sb.append('\n');
        }
    }

    /** Puts the products' lines in place of the "#item" block. */
    protected String replaceProductPlaceholders(String s) {
        StringBuilder sb = new StringBuilder();
        if (products != null) {
            for (Object item : products) {
                if (item instanceof Product) {
                    appendProduct(sb, (Product) item);
                } else if (item instanceof cn.valririo.www.vo.SdkTicketItem) {
                    appendProductLine(sb, (cn.valririo.www.vo.SdkTicketItem) item, false);
                }
            }
        }
        return replaceProductList(sb.toString(), s);
    }

    /** Without details the discount line goes. */
    protected String replaceDetailPlaceholders(String s, boolean showDetails) {
        return showDetails ? s.replace("#{折扣}", NumberUtil2.formatAmount(totalDiscount)) : s.replaceAll("(?m)^.*#\\{折扣\\}.*\n?", "");
    }

    /** The tip and the footer's table placeholders. */
    protected String fillExtraPlaceholders(String s) {
        return replaceHeaderExtras(s);
    }

    /** Any placeholder the receipt did not fill prints as nothing. */
    protected String fillRemainingPlaceholders(String s) {
        return s.replaceAll("#\\{[^}\n]*\\}", "");
    }

    /** The ticket items whose nutrients the receipt lists when its own products don't. */
    protected List<cn.valririo.www.vo.SdkTicketItem> nutrientTableStr;
    /** Whether the receipt lists the nutrients of its products. */
    protected boolean nutrientTableShown;

    public boolean showNutrientTable() {
        return nutrientTableShown;
    }

    /** The receipt's products; empty without any. */
    public List<Product> getList() {
        return products == null ? new java.util.ArrayList<Product>() : products;
    }
}
