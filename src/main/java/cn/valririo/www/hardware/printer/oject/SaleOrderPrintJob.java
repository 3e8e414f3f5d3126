/*
 * Builds the text lines of a sale confirmation receipt for a line printer. The constructor keeps
 * deep copies of the ticket's products. toPrintStrings binds the target printer and a PrintUtil
 * before buildLines runs, because every row ends with the printer's line end and the dividers come
 * from PrintUtil. buildLines emits the title, the ticket header and optional customer rows, a
 * fixed-width product table, totals, payments, customer balances, signatures, store contact,
 * instructions and remark. Column widths depend on the barcode and unit settings, and padding uses
 * each value's display width on the printer.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;

import app.data.CurrencySymbols;
import app.data.SessionState;
import app.printer.Printer;
import app.printer.PrintUtil;
import app.settings.AppSettings;
import logging.Logger;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 销售确认单
 */
public class SaleOrderPrintJob extends BaseReceipt {

    /**
     * Source of all header, payment and total data; when it is null, buildLines adds nothing and
     * the printed result is empty.
     */
    private Ticket ticket;
    /**
     * Deep copies made in the constructor, so later edits to the caller's products do not change
     * what this job prints.
     */
    private List<Product> products;
    /**
     * Running sum of product quantities, reset at the start of each product table so repeated
     * builds do not accumulate.
     */
    private BigDecimal totalQuantity = BigDecimal.ZERO;
    private static final byte[] LINE_END = {0x0A, 0x0C};

    /**
     * The second argument must be a List of Product, or the cast fails; each element is deep
     * copied in list order, which becomes the printed row order.
     */
    public SaleOrderPrintJob(Ticket ticket, Object o) {
        this.ticket = ticket;
        LinkedList<Product> t = new LinkedList<>();
        for (Product product : (List<Product>) o) {
            t.add(product.deepCopy());
        }
        products = t;
    }

    /**
     * Returns a run of blanks; zero or a negative count gives an empty string, so every padding
     * call below just stops padding when a value is wider than its column.
     */
    private String spaces(int number) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < number; i++) {
            buffer.append(' ');
        }
        return buffer.toString();
    }

    /**
     * Appends all receipt rows to the given list and returns the same list. It needs printer and
     * printUtil already set by toPrintStrings. The title is prefixed by the logged-in user's
     * company and a dash when a user exists.
     */
    private ArrayList<String> buildLines(ArrayList<String> lines) {
        if (ticket != null) {
            SdkTicket sdkTicket = ticket.getSdkTicket();

            String company = "";
            if (SessionState.sdkUser != null) {
                company = SessionState.sdkUser.getCompany() + "-";
            }
            String saleOrderTitle = getResourceString(R.string.pin_print_sale_order);
            // Reversed with refund 0 gives the sale-cancel title, and reversed with any other
            // refund value gives the return-cancel title. A non-reversed ticket with refund 1
            // gives the return title, and every other case keeps the default sale order title.
            if(sdkTicket.getReversed() == 1)
            {
                if(sdkTicket.getRefund() == 0)
                {
                    // 如果是反结单，且是正单取消则显示“销售取消单”
                    saleOrderTitle = getResourceString(R.string.del_sale_receipt);
                }
                else
                {
                    // 如果是反结单，且是退货取消则显示“销售退货取消单”
                    saleOrderTitle = getResourceString(R.string.del_return_receipt);
                }
            }else if(sdkTicket.getRefund() == 1)
            {
                // 销售退货单
                saleOrderTitle = getResourceString(R.string.return_receipt);
            }

            // 标题
            String title = company + saleOrderTitle;
            lines.addAll(this.printUtil.getTitleLines(title));

            String line = "";
            lines.add(printer.lineEnd);

            //开始打印
            //第1行 流水号,日期
            line += getResourceString(R.string.pin_print_water_number) + ":" + sdkTicket.getSn() + spaces(7) + getResourceString(R.string.pin_print_sale_date) + ":" + sdkTicket.getDatetime() + printer.lineEnd;
            lines.add(line);

            //第2行  导购员  收银员
            StringBuffer lineSB = new StringBuffer();
            SdkGuider sdkGuider = ticket.getSdkGuider();
            lineSB.append(getResourceString(R.string.pin_print_guider) + ":");
            // A guider with uid 0 counts as absent, so the placeholder text is printed instead of
            // the name and job number.
            if (sdkGuider != null && sdkGuider.getUid() != 0) {
                lineSB.append(sdkGuider.getName() + "/" + sdkGuider.getJobNumber());
            } else {
                lineSB.append(getResourceString(R.string.guider_null));
            }

            String cashier = "";
            // When the cashier setting is off, the ten separating blanks are still appended after
            // the guider.
            if (AppSettings.isPinPrintCashier()) {
                cashier = getResourceString(R.string.pin_print_customer_cashier) + ":" + sdkTicket.getSdkCashier().getName();
            }
            lineSB.append(spaces(10) + cashier + printer.lineEnd);
            lines.add(lineSB.toString());

            SdkCustomer sdkCustomer = sdkTicket.getSdkCustomer();
            // Customer rows are printed only for a customer with a nonzero uid. Name and phone
            // share a row, separated by ten blanks only when the name part is present, and that
            // row is dropped when both settings are off.
            if (sdkCustomer != null && sdkCustomer.getUid() != 0) {
                lineSB = new StringBuffer();
                String name = "";
                if (AppSettings.isPinPrintCustomerName()) {
                    //是否打印顾客名称
                    name = getResourceString(R.string.pin_print_customer_name) + ":" + sdkCustomer.getName();
                }

                if (AppSettings.isPinPrintCustomerPhone()) {
                    //是否打印电话
                    name += indentIfNotEmpty(name) + getResourceString(R.string.pin_print_customer_phone) + ":" + sdkCustomer.getTel();
                }
                if (!StringUtil.isNullOrEmpty(name)) {
                    lineSB.append(name + printer.lineEnd);
                    lines.add(lineSB.toString());
                }

                if (AppSettings.isPinPrintCustomerAddress()) {
                    //是否打印地址
                    lineSB = new StringBuffer();
                    String address = getResourceString(R.string.pin_print_customer_address) + ":" + sdkCustomer.getAddress();
                    lineSB.append(address + printer.lineEnd);
                    lines.add(lineSB.toString());
                }
            }

            //仓库,库存流向类型
            String stockFlowType = "";
            // Stock flow types 1 and 2 map to their billing labels; any other value prints an
            // empty label after the colon.
            if(1 == this.ticket.getStockFlowType()) {
                stockFlowType = ManagerApp.getContext().getString(R.string.normal_billing);
            } else if(2 == this.ticket.getStockFlowType()) {
                stockFlowType = ManagerApp.getContext().getString(R.string.picking_billing);
            }

            lines.add(getResourceString(R.string.warehouse) + ":" + this.ticket.getWarehouseUserName() + spaces(10)
                    + getResourceString(R.string.stock_flow_type) + ":" + stockFlowType + printer.lineEnd);

            //第5行   分割线
            lines.add(this.printUtil.getDividerLine());
            //第6行  开始打印商品
            boolean isPinPrintBarcode = AppSettings.isPinPrintBarcode();
            boolean isPrintUnit = AppSettings.isPinPrintUnit();
            //设置显示字段长度
            int xw;
            int storhw;
            // xw is the width of each numeric column and storhw the width of the name column. Both
            // barcode and unit on gives 13 and 20, both off gives 18 and 26, and exactly one on
            // gives 15 and 25, so the extra columns narrow the others.
            if (isPinPrintBarcode && isPrintUnit) {
                xw = 13;
                storhw = 20;
            } else if (!isPinPrintBarcode && !isPrintUnit) {
                xw = 18;
                storhw = 26;
            } else {
                xw = 15;
                storhw = 25;
            }

            //打印商品标题
            StringBuffer sb = new StringBuffer();
            // Header labels are padded by their column width minus 4 cells, or minus 8 for the
            // name; the barcode header gets a fixed 11 blanks to fit its 15-cell column.
            sb.append(getResourceString(R.string.pin_print_num) + spaces(2));
            sb.append(getResourceString(R.string.pin_print_product_name) + spaces(storhw - 8));
            sb.append(getResourceString(R.string.pin_print_product_num) + spaces(xw - 4));
            sb.append(getResourceString(R.string.pin_print_orignal_price) + spaces(xw - 4));
            sb.append(getResourceString(R.string.pin_print_dst_price) + spaces(xw - 4));

            if (isPinPrintBarcode) {
                sb.append(getResourceString(R.string.barcode) + spaces(11));
            }
            if (isPrintUnit) {
                sb.append(getResourceString(R.string.unit) + spaces(xw - 4));
            }
            sb.append(getResourceString(R.string.pin_print_total_amount) + spaces(xw - 4) + printer.lineEnd);
            Logger.log("liuyang......" + sb.toString());
            lines.add(sb.toString());

            int mikd = 0;
            // Reset here so calling toPrintStrings again on the same job does not double the
            // total.
            totalQuantity = BigDecimal.ZERO;
            String quantity = "";
            //商品信息
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                //总数量
                totalQuantity = totalQuantity.add(product.getQty());
                SdkProduct sdkProduct = product.getSdkProduct();
                /********商品部分********/
                //商品单价
                String sellPrice = NumberUtil2.formatAmount(sdkProduct.getSellPrice());
                //折后单价
                String realTotal;
                // Discount-disabled products show -- instead of a unit price. Otherwise the
                // discounted unit price is the line amount divided by the quantity, so amount 90
                // over quantity 3 yields 30 before formatting.
                if (!sdkProduct.isDisableDiscountProduct()) {
                    //折后单价 = product.getAmount()/product.getQty()
                    realTotal = NumberUtil2.formatAmount(NumberUtil2.divide(product.getAmount(), product.getQty()));
                } else {
                    realTotal = "--";
                }

                sb = new StringBuffer();
                mikd = 0;
                sb.append(i + 1);

                //由于商品名称前面的序号的位移信息：序号数可能是2位或3位要对其处理；
                if (i + 1 < 10) {
                    sb.append(spaces(5));
                } else if (10 <= i + 1 && i + 1 < 100) {
                    sb.append(spaces(4));
                } else if (100 <= i + 1 && i + 1 < 1000) {
                    sb.append(spaces(3));
                }

                //获取商品名称
                String name = TextUtil.printableText(sdkProduct.getName());
                int nameDisplayLen = StringUtil.displayWidth(name, printer);
                // A name wider than its column ends the row. mikd then holds 6 plus storhw blanks
                // so that the quantity on the next row lines up under its header, for example 26
                // blanks when storhw is 20.
                if (nameDisplayLen <= storhw) {
                    //名称长度小于标题区域长度时，在后面补充空格
                    sb.append(name + spaces(storhw - nameDisplayLen));
                } else {
                    //走到else区域的情况是，商品名称的长度大于标题区域的长度，这个时候不在后面追加空格
                    sb.append(name + printer.lineEnd);
                    //需要在换行后补全空格
                    mikd = 6 + storhw;
                }

                //数量信息
                quantity = NumberUtil2.formatNumber(product.getQty());
                int oriLen = StringUtil.displayWidth(quantity, printer);
                // mikd is nonzero here only when the name wrapped.
                sb.append(spaces(mikd) + quantity + spaces(xw - oriLen));

                //原价
                oriLen = StringUtil.displayWidth(sellPrice, printer);
                sb.append(sellPrice + spaces(xw - oriLen));

                oriLen = StringUtil.displayWidth(realTotal, printer);
                sb.append(realTotal + spaces(xw - oriLen));

                //重置空间值为0，避免影响后续内容的打印
                mikd = 0;
                // A barcode wider than 15 cells also wraps. The next row is indented 6 + storhw +
                // 3 × xw + 15 cells, which is 80 with both columns on (6+20+39+15), so the
                // following value lands under the unit column, or under the total when units are
                // off.
                if (isPinPrintBarcode) {
                    String code = sdkProduct.getBarcode();
                    oriLen = StringUtil.displayWidth(code, printer);
                    if (oriLen > 15) {
                        sb.append(code + printer.lineEnd);
                        //需要在换行后补全空间
                        mikd = 6 + storhw + xw * 3 + 15;
                    } else {
                        sb.append(sdkProduct.getBarcode() + spaces(15 - oriLen));
                    }
                }

                if (isPrintUnit) {
                    //单位信息
                    String unit = ReceiptUtil.getProductUnitName(this, sdkProduct);
                    // The wrap indent is used here and cleared, so the total that follows is not
                    // indented a second time.
                    sb.append(spaces(mikd) + unit + spaces(xw - StringUtil.displayWidth(unit, printer)));
                    mikd = 0;
                }

                //合计信息
                String total = NumberUtil2.formatAmount(product.getAmount());
                // mikd is nonzero here only when the barcode wrapped and units are off.
                sb.append(spaces(mikd) + total + spaces(xw - StringUtil.displayWidth(total, printer)));

                //进行商品打印信息结束
                sb.append(printer.lineEnd);
                Logger.log("printpinjob......" + sb.toString());
                lines.add(sb.toString());
            }

            //分割线
            lines.add(this.printUtil.getDividerLine());

            //总计额的显示
            String allAmount = getResourceString(R.string.pin_print_all_amount) + ":";
            //标签长度
            mikd = 6 + storhw;
            // The quantity total follows storhw blanks and the amount follows 100 − storhw − xw
            // blanks, for example 20 and 67 with both barcode and unit on. totalQuantity is
            // printed with BigDecimal's own toString rather than NumberUtil2 formatting.
            int oriLen = mikd - 6;
            int allNumbersPos = 100 - storhw - xw;
            //总数量
            sb = new StringBuffer();
            sb.append(allAmount + spaces(oriLen) + totalQuantity + spaces(allNumbersPos));

            //总金额
            String totalAmount = "￥" + NumberUtil2.formatAmount(sdkTicket.getTotalAmount());
            sb.append(totalAmount + printer.lineEnd);
            lines.add(sb.toString());

            //分割线
            lines.add(this.printUtil.getDividerLine());

            //实收额
            sb = new StringBuffer();
            // The payment text lists each payment and any point-exchange amount, built by
            // getPayMethodsText.
            sb.append(getResourceString(R.string.pin_print_take_money) + ":￥" + NumberUtil2.formatAmount(ticket.getTakeMoney()) + spaces(7) + getResourceString(R.string.pin_print_pay_type) + ":" + this.getPayMethodsText());
            lines.add(sb.toString() + printer.lineEnd);

            //分割线
            lines.add(this.printUtil.getDividerLine());

            //顾客信息
            //余额，积分，欠款情况
            if (sdkCustomer != null) {
                // Balance, points and arrears share one row, joined through indentIfNotEmpty so
                // the first present item has no leading blanks. The row is skipped when all three
                // are off. Unlike the header rows, this block runs for any non-null customer,
                // including uid 0.
                String customerRemainStr = "";
                if (AppSettings.isPinPrintRemain()) {
                    customerRemainStr = getResourceString(R.string.pin_print_customer_money) + ":￥" + NumberUtil2.formatAmount(sdkCustomer.getMoney());
                }

                // By Java precedence, points print when the ticket is not a refund, or when the
                // sell ticket uid is 0 and the customer has a point value.
                if (AppSettings.isPinPrintCustomerPoint() && (sdkTicket.getRefund() == 0 || ticket.getSellTicketUid() == 0 && sdkCustomer.getPoint() != null)) {
                    String point = NumberUtil2.formatNumber(sdkCustomer.getPoint());
                    customerRemainStr += indentIfNotEmpty(customerRemainStr) + getResourceString(R.string.pin_print_customer_point) + ":" + point;
                }

                if (AppSettings.isPinPrintCustomerArrearage()) {
                    // Arrears start at zero and add the take money when the first payment has
                    // method code -600. They then add the customer's stored arrears, with null
                    // read as zero; take money 50 plus stored 20 prints 70.
                    BigDecimal newArrear = BigDecimal.ZERO;

                    if (ticket.getSdkTicketpayments() != null && !ticket.getSdkTicketpayments().isEmpty() && ticket.getSdkTicketpayments().get(0).getPayMethodCode() == -600) {
                        // 欠款
                        newArrear = newArrear.add(ticket.getTakeMoney());
                    }
                    // 加上顾客已有欠款
                    newArrear = newArrear.add(sdkCustomer.getAmountInArrear() != null ? sdkCustomer.getAmountInArrear() : BigDecimal.ZERO);

                    // 欠款
                    customerRemainStr += indentIfNotEmpty(customerRemainStr) + getResourceString(R.string.amount_arrear) + "￥" + NumberUtil2.formatNumber(newArrear);
                }

                if (!StringUtil.isNullOrEmpty(customerRemainStr)) {
                    lines.add(customerRemainStr + printer.lineEnd);
                }
            }
            // A fixed signature row, with blank space after each label for handwriting.
            String ps = "开单人：                配货员：              送货员：               收件人签名:                 " + printer.lineEnd;
            lines.add(ps);

            // Store phone and address need a logged-in user as well as the setting.
            if (SessionState.sdkUser != null && AppSettings.isPinPrintStoreAddress()) {
                sb = new StringBuffer();
                sb.append(getResourceString(R.string.pin_print_store_phone) + ":" + SessionState.sdkUser.getTel() + "    ");
                String address = getResourceString(R.string.pin_print_store_address) + ":" + SessionState.sdkUser.getAddress();
                sb.append(address + printer.lineEnd);
                lines.add(sb.toString());
            }

            //打印退换指示
            if (AppSettings.isReturnExchangeInstructions()) {
                sb = new StringBuffer();
                String instructions = getResourceString(R.string.pin_print_return_exchange_instructions) + ":" + AppSettings.getPinInstructions();
                sb.append(instructions + printer.lineEnd);
                lines.add(sb.toString());
            }
            String remark = ticket.getRemark();
            // The remark row is added only for a non-null, non-empty remark.
            if(remark != null && !remark.equals(""))
            {
                sb = new StringBuffer();
                remark = getResourceString(R.string.remark) + ":" + ticket.getRemark();
                sb.append(remark + printer.lineEnd);
                lines.add(sb.toString());
            }
            // The closing bytes become a string in the platform default charset and are appended
            // as the last line.
            lines.add(new String(LINE_END));
        }
        return lines;
    }

    /**
     * Returns ten blanks when v has content and an empty string otherwise; callers place it before
     * the next item, so separators appear only after the first item.
     */
    private String indentIfNotEmpty(String v) {
        String indent = "";
        if (!StringUtil.isNullOrEmpty(v)) {
            indent = spaces(10);
        }
        return indent;
    }

    /**
     * Lists each payment as name:symbol amount. Four in-store and scan method names are matched
     * case-insensitively to localized labels, and both JD names share one label. Any other payment
     * takes its name from SessionState.payMethods by code, with the last match winning, and keeps
     * its raw name when nothing matches.
     */
    public final String getPayMethodsText() {
        StringBuilder ret = new StringBuilder(32);

        List<SdkTicketPayment> payments = ticket.getSdkTicketpayments();
        int index = 0;
        int size = payments.size();
        BigDecimal actuallyPaySum = BigDecimal.ZERO;
        for (SdkTicketPayment pay : payments) {
            String payMethod = pay.getPayMethod();
            if (payMethod.equalsIgnoreCase("alipayInStore")) {
                payMethod = ManagerApp.getContext().getString(R.string.alipay);
            } else if (payMethod.equalsIgnoreCase("wxpayInStore")) {
                payMethod = ManagerApp.getContext().getString(R.string.wxpay);
            } else if (payMethod.equalsIgnoreCase("jdpayInStore")) {
                payMethod = ManagerApp.getContext().getString(R.string.jdpay);
            } else if (payMethod.equalsIgnoreCase("posScanJdPay")) {
                payMethod = ManagerApp.getContext().getString(R.string.jdpay);
            } else {
                Integer payMethodCode = pay.getPayMethodCode();
                // 需要处理许多特殊付款方式
                // 自定义其他支付方式也有可能
                List<SdkCustomerPayMethod> payMethods = SessionState.payMethods;
                for (SdkCustomerPayMethod payMethod2 : payMethods) {
                    // Integer.equals compares values, so any code value matches, not just small
                    // cached ones.
                    if (payMethod2.getCode().equals(payMethodCode)) {
                        payMethod = payMethod2.getDisplayName();
                    }
                }
            }

            actuallyPaySum = actuallyPaySum.add(pay.getAmount());
            ret.append(payMethod + ":" + CurrencySymbols.symbol + NumberUtil2.formatAmount(pay.getAmount()));

            // A comma follows every payment except the last.
            if (index != size - 1) {
                ret.append(",");
            }
            index++;
        }

        String exchangeMoneyStr = null;
        BigDecimal exchangeMoney = ticket.getAppliedMoneyFromCustomerPoint();
        // Money credited from customer points is added only when positive, after a comma, with the
        // amount unformatted.
        if (exchangeMoney != null && exchangeMoney.compareTo(BigDecimal.ZERO) > 0) {
            ret.append(",");
            exchangeMoneyStr = getResourceString(R.string.point_ex_money_str) + CurrencySymbols.symbol + exchangeMoney;
            ret.append(exchangeMoneyStr);
        }

        return ret.toString();
    }

    /**
     * Synchronized so concurrent calls cannot swap printer and printUtil while buildLines reads
     * them; each call rebinds both, so one job can print on different printers.
     */
    @Override
    public synchronized List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);
        ArrayList<String> lines = new ArrayList<String>();

        buildLines(lines);

        return lines;
    }

}
