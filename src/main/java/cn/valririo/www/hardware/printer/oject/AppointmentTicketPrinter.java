/*
 * Builds the printable lines for an appointment (pre-order) receipt by filling a text template
 * with appointment, customer, product, payment and coupon data. toPrintStrings drives everything:
 * it picks the template by line width, builds a synthetic Ticket from the appointment so that
 * shared placeholder helpers can read it, then runs a chain of string replacements. The chain
 * draws on the base printer's helpers and on the extension functions in PrintPlaceholderKt.
 * Prepaid cards and coupons are optional inputs that must be set through their setters before
 * toPrintStrings is called. The output is title lines followed by one string per template line.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import logging.Logger;
import app.data.AppState;
import app.data.SessionState;
import app.data.SettingsLoader;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.AppointmentPayment;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppointmentTicketPrinter extends BaseTicketPrinter {

    /**
     * Source of almost every appointment placeholder and of the synthetic ticket's total, date and
     * payments; it must be non-null before printing.
     */
    private Appointment appointment;
    private SdkCustomer customer;
    private List<PrepaidCardCost> prepaidCards;
    private ArrayList<TicketUsedCoupon> coupons;
    /**
     * Selects the title suffix: 1 adds the return string, 2 adds the reprint string, and any other
     * value prints the plain title.
     */
    private int printType;
    private TicketExt ticketExt;
    private SdkCashier cashier;

    public AppointmentTicketPrinter(List<Product> products, Appointment appointment, SdkCustomer customer) {
        this(products, appointment, customer, 0);
    }

    /**
     * The base class also receives products and printType; the products field is assigned again
     * here. The cashier comes from the logged-in session and stays null when no cashier data
     * exists.
     */
    public AppointmentTicketPrinter(List<Product> products, Appointment appointment, SdkCustomer customer, int printType) {
        super(null, products, printType, null);
        this.products = products;
        this.appointment = appointment;
        this.customer = customer;
        this.printType = printType;

        CashierData cashierData = SessionState.cashierData;
        if (cashierData != null) {
            cashier = cashierData.getLoginCashier();
        }
    }

    /**
     * Stored only; it is read by replacePrepaidCards during toPrintStrings, so it must be set
     * before printing.
     */
    public void setPrepaidCards(List<PrepaidCardCost> prepaidCards) {
        this.prepaidCards = prepaidCards;
    }

    /**
     * A null or empty list makes the coupon placeholder render as nothing instead of a coupon
     * line.
     */
    public void setCoupons(ArrayList<TicketUsedCoupon> coupons) {
        this.coupons = coupons;
    }

    /**
     * Converts the appointment into a Ticket with a fresh uid so the generic ticket, guider and
     * account placeholder helpers can be reused. The ticket's total and date are the appointment
     * amount and its creation time, not the current time.
     */
    private void buildTicket() {
        SdkTicket sdkTicket = new SdkTicket(NumberUtil2.generateUid());
        sdkTicket.setTotalAmount(appointment.getAppointAmount());
        sdkTicket.setSdkCashier(cashier);
        sdkTicket.setDatetime(appointment.getCreatedDatetime());
        sdkTicket.setSdkCustomer(customer);

        SdkGuider sdkGuider = null;
        // A reserved-person uid of 0 means no guider, and the session list is not searched. A uid
        // that matches no session guider also leaves the guider null.
        if (appointment.getBeReservedorUid() != 0) {
            for (SdkGuider item : SessionState.guiders) {
                if (item.getUid() == appointment.getBeReservedorUid()) {
                    sdkGuider = item;
                    break;
                }
            }
        }

        ticket = new Ticket(sdkTicket, sdkTicket.getTotalAmount(),
                new BigDecimal(0), new BigDecimal(0), new BigDecimal(0), 1, -999);
        ticket.setSdkGuider(sdkGuider);

        // Each appointment payment maps to one ticket payment carrying amount, display name and
        // method code. With null payments, no payment list is set on the ticket.
        if (appointment.getPayments() != null) {
            List<SdkTicketPayment> payments = new ArrayList<>(appointment.getPayments().size());
            for (AppointmentPayment item : appointment.getPayments()) {
                SdkTicketPayment payment = new SdkTicketPayment();
                payment.setAmount(item.getAmount());
                payment.setPayMethod(item.getPayMethodName());
                payment.setPayMethodCode(item.getPayMethod());
                payments.add(payment);
            }
            ticket.setSdkTicketpayments(payments);
        }
    }

    /**
     * Expands the coupon placeholder into a single wrapped line of the form label:
     * name*count,name*count. For example, coupons A with count 2 and B with count 1 give "label:
     * A*2,B*1". The substring drops the trailing comma left by the loop.
     */
    private String replaceCoupons(String template) {
        if (template.contains("#{优惠券}")) {
            if (ListUtil.isNotEmpty(coupons)) {
                StringBuilder sb = new StringBuilder(256);
                sb.append(getResourceString(R.string.coupon)).append(": ");
                for (TicketUsedCoupon item : coupons) {
                    sb.append(item.getName()).append("*").append(item.getCount() + "").append(",");
                }
                String text = sb.substring(0, sb.length() - 1);
                template = template.replace("#{优惠券}", printUtil.wrapText(text, maxLineLen));
            } else {
                template = template.replace("#{优惠券}", "");
            }
        }
        return template;
    }

    /**
     * Fills the appointment-specific placeholders. The system and manual numbers, remarks and
     * addresses become empty strings when null. Customer name, customer phone and begin time are
     * used as they are.
     */
    private String replaceAppointmentFields(String template) {
        String sysNo = appointment.getSysAppointmentNo();
        template = template.replace("#{系统预订单号}", (sysNo == null ? "" : appointment.getSysAppointmentNo()))
                .replace("#{手工单号}", (appointment.getAppointmentNo() == null ? "" : appointment.getAppointmentNo()))
                .replace("#{预订人}", appointment.getCustomerName())
                .replace("#{预订人电话}", appointment.getCustomerTel());

        String pickupMethodText = getResourceString(R.string.appointment_pickup_self);
        // Pickup type 2 selects the delivery text; every other value is treated as self pickup.
        if (appointment.getPickupType() == 2) {
            pickupMethodText = getResourceString(R.string.appointment_pickup_send);
        }
        template = template.replace("#{提货方式}", pickupMethodText)
                .replace("#{取货时间}", appointment.getBeginDateTime().substring(0, appointment.getBeginDateTime().length() - 3))
                .replace("#{备注}", appointment.getRemarks() == null ? "" : (getResourceString(R.string.mark_str) + appointment.getRemarks()))
                .replace("#{下单时间}", appointment.getCreatedDatetime());
        // The barcode variant wraps the system number between ##BARCODE markers; without a system
        // number the placeholder is simply removed.
        if (sysNo == null) {
            template = template.replace("#{系统预订单号（含条形码）}", "");
        } else {
            template = template.replace("#{系统预订单号（含条形码）}", "##BARCODE" + sysNo + "BARCODE##");
        }
        String customerAddress = appointment.getCustomerAddress();
        String pickupStoreName = appointment.getPickupStoreName();
        // The delivery-address placeholder shows the customer address for pickup type 2 and the
        // pickup store name otherwise. The pickup-address placeholder below always shows the store
        // name.
        if (appointment.getPickupType() == 2) {
            template = template
                    .replace("#{配送地址}", customerAddress == null ? "" : customerAddress);
        } else {
            template = template
                    .replace("#{配送地址}", pickupStoreName == null ? "" : pickupStoreName);
        }
        template = template
                .replace("#{取货地址}", pickupStoreName == null ? "" : pickupStoreName);
        return template;
    }

    private String getPayMethodDisplayName(Appointment appointment) {
        if (appointment.getPayments() != null) {
            for (SdkCustomerPayMethod method : SessionState.payMethods) {
                if (method.getCode() == appointment.getPayments().get(0).getPayMethod()) {
                    String apiName = method.getApiName();
                    if (apiName.equalsIgnoreCase("Cash")) {
                        return getResourceString(R.string.pay_face);
                    } else if (apiName.equalsIgnoreCase("CustomerBalance")) {
                        return getResourceString(R.string.balance_pay);
                    } else if (apiName.equalsIgnoreCase("AliPay") || apiName.equalsIgnoreCase("FastAliPay") || apiName.equalsIgnoreCase("alipayInStore")) {
                        return getResourceString(R.string.alipay);
                    } else if (apiName.equalsIgnoreCase("Wxpay") || apiName.equalsIgnoreCase("wxpayInStore")) {
                        return getResourceString(R.string.wxpay);
                    } else if (apiName.equalsIgnoreCase("jdpayInStore") || apiName.equalsIgnoreCase("posScanJdPay")) {
                        return getResourceString(R.string.jdpay);
                    } else {
                        return method.getDisplayName();
                    }
                }
            }
        }
        return "";
    }

    @Override
    public int getPrintTimes() {
        return AppState.appointmentPrintTimes;
    }

    /**
     * A maxLineLen of exactly 48 selects reserveTemplate80, and any other width selects
     * reserveTemplate. The template is normalized before initCustomTemplate runs on it.
     */
    private void initPrintConfig() {
        Logger.log("DDDDDD maxLineLen:" + maxLineLen);
        if (maxLineLen != 48) {
            template = SettingsLoader.reserveTemplate;
        } else {
            template = SettingsLoader.reserveTemplate80;
        }
        template = TextUtil.normalize(template);

        initCustomTemplate();
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // The printer and PrintUtil are assigned first because every later step formats against
        // this printer's line width and line ending.
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        // The template must be loaded before preprocess runs, and ticket must be built
        // before the header and balance placeholders read it.
        initPrintConfig();
        buildTicket();

        StringBuilder productStrBuilder;

        String content = preprocess(template);

        // Carriage returns are stripped so the final split on newline yields clean lines.
        content = content.replace("\r", "");
        content = PrintPlaceholderKt.replaceStoreInfo(content);
        content = PrintPlaceholderKt.replaceStoreAddress(this, content);
        content = PrintPlaceholderKt.replaceTicketInfo(this, ticket, PrintPlaceholderKt.getSnLastFour(this, ticket), content);
        content = replacePrepaidCards(content, prepaidCards);

        setPrintContent(content);

        feedLines(0);
        setSpacing(0);

        productStrBuilder = new StringBuilder(320);
        // The product section is rendered into one block and substituted for the product-list
        // placeholder in a single replacement.
        for (Product item : products) {
            appendProduct(productStrBuilder, item);
        }

        content = replaceProductList(productStrBuilder.toString(), content);

        if (content.contains("#{品类}")) {
            content = PrintPlaceholderKt.removePlaceholder(this, content, "#{品类}");
        }

        // The customer prefix is applied only when not in advanced mode.
        content = PrintPlaceholderKt.replaceCustomerInfoWithPrefix(this, customer, content, !isAdvancedMode);

        content = PrintPlaceholderKt.replaceCustomerAccount(this, ticket, content, false);

        content = replaceAppointmentFields(content);

        content = PrintPlaceholderKt.replaceGuiderAndRemark(this, ticket, content);

        content = content.replace("#{预定金}", NumberUtil2.formatNumber(appointment.getPrepayAount()));
        // Status 1 forces the remaining amount to zero; any other status prints the appointment's
        // own rest amount.
        BigDecimal rest = appointment.getRestAmount();
        if (appointment.getStatus() == 1) {
            rest = BigDecimal.ZERO;
        }
        content = content.replace("#{本单剩余金额}", NumberUtil2.formatNumber(rest));

        String totalAmount = NumberUtil2.formatAmount(amountTotal);
        String totalQuantity = NumberUtil2.formatNumber(this.totalQuantity);
        // The total and original-price placeholders receive the same string, and so do both
        // quantity placeholders. The receivable uses formatAmount while the total-equals
        // placeholder uses formatNumber for the same appointment amount.
        content = content
                .replace("#{总计}", totalAmount)
                .replace("#{原价}", totalAmount)
                .replace("#{总数}", totalQuantity)
                .replace("#{总数量}", totalQuantity)
                .replace("#{应收}", NumberUtil2.formatAmount(appointment.getAppointAmount()))
                .replace("#{合计金额=总金额}", NumberUtil2.formatNumber(appointment.getAppointAmount()));
        content = replaceCoupons(content);

        List<String> printStrings = new ArrayList<>();
        if (printType == 1) {
            printStrings.addAll(printUtil.getTitleLines(getResourceString(R.string.menu_appointment_bake) + getResourceString(R.string.kitchen_receipt_return) + printer.lineEnd));
        } else if (printType == 2) {
            printStrings.addAll(printUtil.getTitleLines(getResourceString(R.string.menu_appointment_bake) + getResourceString(R.string.kitchen_receipt_reprint) + printer.lineEnd));
        } else {
            printStrings.addAll(printUtil.getTitleLines(getResourceString(R.string.menu_appointment_bake) + printer.lineEnd));
        }

        // String.split discards trailing empty strings, so a sentinel line is appended to keep any
        // blank lines at the end of the content. The sentinel's own entry is then removed after
        // the loop.
        String[] subContents = (content + "\n" + "GSKDL").split("\\n");
        for (String text : subContents) {
            if (text == null) {
                continue;
            }
            printStrings.add(text + printer.lineEnd);
        }
        printStrings.remove(printStrings.size() - 1);

        if (ticketExt != null && ticketExt.getIsTwInvoiceUploadSuccess() == 1 && TextUtils.isEmpty(ticketExt.getTwVehicleCode())) {
            BigDecimal total = appointment.getPrepayAount();
            List<SdkTicketItem> cloneItems = new ArrayList<>();
            for (Product p : products) {
                SdkTicketItem ticketItem = new SdkTicketItem();
                ticketItem.setName(p.getSdkProduct().getName());
                ticketItem.setQuantity(p.getQty());
                if (p.getAmount() != null) {
                    ticketItem.setTotalAmount(p.getAmount());
                } else {
                    ticketItem.setTotalAmount(p.getQty().multiply(p.getSdkProduct().getSellPrice()));
                }
                cloneItems.add(ticketItem);
            }

            List<String> ticketInvoiceStrings = TicketInvoiceUtil.buildInvoiceLines(
                    this,
                    ticketExt,
                    total,
                    cloneItems,
                    getPayMethodDisplayName(appointment),
                    0
            );
            printStrings.addAll(ticketInvoiceStrings);
        }
        return printStrings;
    }

}
