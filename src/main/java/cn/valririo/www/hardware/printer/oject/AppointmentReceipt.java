/*
 * Builds the lines of an appointment receipt for a given Printer. toPrintStrings assembles the
 * header fields, an item table, the amounts, and the payment and customer lines. For uploaded
 * invoices it also adds invoice lines. The item table is filled row by row through appendItemRow,
 * which picks the column template and header text from maxLineLen and leaves them in titleLine and
 * headerLine. Several sections appear only when SettingsLoader.businessType is 6. Lines carry the
 * given printer's markers, such as lineEnd and contentStart/contentEnd.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.ticket.calc.SellingManager;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketItem;
import tagging.TagUtil;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AppointmentReceipt extends BaseReceipt {
    private Appointment appointment;
    private String headerLine;
    private String titleLine;
    /**
     * In appendItemRow, qtyWidth pads the price slot and priceWidth pads the quantity slot.
     */
    private int qtyWidth;
    private int priceWidth;
    private List<Product> products;
    private TicketExt ticketExt;
    private String cashierName;
    /**
     * Adds the refund mark to the title only when it is 1 and businessType is 6.
     */
    private int refundFlag;
    /**
     * Display width of the name slot; any wider name is wrapped over several lines.
     */
    private int nameWidth;

    /**
     * Appends one product to next: a template row with name, price and quantity, extra lines for a
     * wrapped name, then the attribute text. It resets titleLine and headerLine on every call, so
     * the header printed later follows the last call's width choice.
     */
    private void appendItemRow(StringBuilder next, String price, String qty, String name, String attr) {
        // A maxLineLen of 32 or less picks the compact template and header; for example, 48 takes
        // the wider one.
        if (maxLineLen <= 32) {
            titleLine = "#{商品名称}    #{单价}  #{数量}";
            headerLine = getResourceString(R.string.pin_print_product_name) + "          " + getResourceString(R.string.price) + "    " + getResourceString(R.string.qty) + "\n";
        } else {
            titleLine = "#{商品名称}           #{单价}    #{数量}";
            headerLine = getResourceString(R.string.pin_print_product_name) + "                      " + getResourceString(R.string.price) + "      " + getResourceString(R.string.qty) + "\n";
        }

        String line = titleLine;

        // Price and quantity are placed first; the name slot is filled later because it depends on
        // whether the name wraps.
        line = line.replace("#{单价}", StringUtil.padRight(' ', qtyWidth, price, printer));
        line = line.replace("#{数量}", StringUtil.padRight(' ', priceWidth, qty, printer));

        // Only the first wrapped piece goes into the template row. Each later piece prints alone,
        // fitted to maxLineLen - 2, with no price or quantity.
        if (StringUtil.displayWidth(name, printer) > nameWidth) {
            List<String> names = printUtil.wrapLines(name, nameWidth);
            for (int i = 0; i < names.size(); i++) {
                if (i == 0) {
                    String firstStr = names.get(0);

                    //最后不一行的情况需要加一个空字符串，否则会对齐不齐
                    if (StringUtil.displayWidth(firstStr, printer) < nameWidth) {
                        firstStr += " ";
                    }
                    line = line.replace("#{商品名称}", StringUtil.fitToWidth(nameWidth, firstStr, printer));

                    next.append(printer.contentStart);
                    next.append(line);
                    next.append(printer.contentEnd);
                    next.append(printer.lineEnd);
                } else {
                    String tmpName = names.get(i);
                    tmpName = StringUtil.fitToWidth(maxLineLen - 2, tmpName, printer);
                    next.append(printer.contentStart + tmpName + printer.contentEnd);
                    next.append(printer.lineEnd);
                }
            }
        } else {

            //商品名称
            line = line.replace("#{商品名称}", StringUtil.fitToWidth(nameWidth, name, printer));

            next.append(printer.contentStart);
            next.append(line);
            next.append(printer.contentEnd);
            next.append(printer.lineEnd);
        }

        // A null or empty attr adds no attribute lines.
        if (TextUtils.isEmpty(attr)) {
            return;
        }

        //商品属性换行
        List<String> itemNames = printUtil.wrapLines(attr, maxLineLen);
        for (String t : itemNames) {
            next.append(printer.contentStart);
            next.append(t);
            next.append(printer.contentEnd);
            next.append(printer.lineEnd);
        }
    }

    /**
     * Synchronized because it stores printer and printUtil in fields that appendItemRow also
     * reads.
     */
    @Override
    public synchronized List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(this.printer);
        ArrayList<String> result = new ArrayList<>();
        String title;
        // With businessType 6 the title gains the （退） suffix when refundFlag is 1; other types
        // ignore refundFlag.
        if (6 == SettingsLoader.businessType) {
            if (refundFlag == 1) {
                title = getResourceString(R.string.menu_appointment_bake) + "（退）" + printer.lineEnd;
            } else {
                title = getResourceString(R.string.menu_appointment_bake) + printer.lineEnd;
            }
        } else {
            title = getResourceString(R.string.menu_appointment) + printer.lineEnd;
        }

        result.addAll(printUtil.getTitleLines(title));

        String storeName = appointment.getStoreName();
        // An empty store name falls back to the logged-in user's company when a user exists;
        // otherwise it prints empty.
        if (TextUtils.isEmpty(storeName) && SessionState.sdkUser != null) {
            storeName = SessionState.sdkUser.getCompany();
        }
        result.add(getResourceString(R.string.store_name_str, storeName) + printer.lineEnd);

        if (6 == SettingsLoader.businessType) {
            String orderNo = TextUtils.isEmpty(appointment.getAppointmentNo()) ? getResourceString(R.string.null_str) : appointment.getAppointmentNo();
            result.add(getResourceString(R.string.store_hand_order_no, orderNo) + printer.lineEnd);
        }
        result.add(getResourceString(R.string.cashier_str) + cashierName + printer.lineEnd);

        long beReservedorUid = appointment.getBeReservedorUid();
        String guiderString = "";

        // A uid of 0 skips the lookup, and an unmatched uid also leaves the name blank, but the
        // guider label line is still printed.
        if (beReservedorUid != 0) {
            for (SdkGuider electrician : SessionState.guiders) {
                if (electrician.getUid() == beReservedorUid) {
                    guiderString = electrician.getName();
                    break;
                }
            }
        }

        result.add(getResourceString(R.string.guider) + "：" + guiderString + printer.lineEnd);

        if (6 == SettingsLoader.businessType) {
            String pickupType = getResourceString(R.string.appointment_pickup_self);
            // Pickup type 2 prints the delivery label; every other value prints the self-pickup
            // label.
            if (appointment.getPickupType() == 2) {
                pickupType = getResourceString(R.string.appointment_pickup_send);
            }
            result.add(getResourceString(R.string.appointment_pickup_type) + pickupType + printer.lineEnd);
        }

        if (6 == SettingsLoader.businessType) {
            result.add(getResourceString(R.string.buy_time) + appointment.getCreatedDatetime() + printer.lineEnd);
        } else {
            result.add(getResourceString(R.string.created_datetime) + appointment.getCreatedDatetime() + printer.lineEnd);
        }

        // Start and end are cut to one range string by formatTimeRange, so both must follow its
        // fixed layout.
        String appointmentStr = formatTimeRange(appointment.getBeginDateTime(), appointment.getEndDateTime());

        if (DeviceUtil.useAppointmentTime()) {
            result.add(getResourceString(R.string.appointment_time) + appointmentStr + printer.lineEnd);
        } else {
            result.add(getResourceString(R.string.appointment_pickup_time) + appointmentStr + printer.lineEnd);
        }

        if (6 == SettingsLoader.businessType) {
            // Here pickup type 1 shows the pickup store and every other type shows the customer
            // address; empty values print blank after the label.
            if (appointment.getPickupType() == 1) {
                String storeStr = "";
                if (!TextUtils.isEmpty(appointment.getPickupStoreName())) {
                    storeStr = appointment.getPickupStoreName();
                }
                result.add(getResourceString(R.string.appointment_pickup_store) + storeStr + printer.lineEnd);
            } else {
                String address = "";
                if (!TextUtils.isEmpty(appointment.getCustomerAddress())) {
                    address = appointment.getCustomerAddress();
                }
                result.add(getResourceString(R.string.appointment_delivery_address) + address + printer.lineEnd);
            }
        }

        StringBuilder next = new StringBuilder(320);
        String price, qty, attr, name;

        for (Product item : products) {
            //商品单价、数量
            price = NumberUtil2.formatNumber(item.getSdkProduct().getSellPrice());
            qty = NumberUtil2.formatNumber(item.getQty());
            attr = SellingManager.getPlainAttribute(item.getSdkProduct());
            StringBuffer tags = SessionState.getTagText(TagUtil.optimize(item.getTags()));
            String remarks = item.getRemarks();
            // Plain attributes, remarks and tag text are joined with commas, skipping empty parts;
            // e.g. Large, less sugar and gift give Large,less sugar,gift.
            if (remarks != null && !remarks.equals("")) {
                if (attr.equals("")) {
                    attr = remarks;
                } else {
                    attr += "," + remarks;
                }
            }
            if (tags.length() > 0) {
                if (attr.length() > 0) {
                    attr += "," + tags;
                } else {
                    attr = tags.toString();
                }
            }
            name = item.getSdkProduct().getName();
            appendItemRow(next, price, qty, name, attr);
        }

        // The whole table is a single result entry: divider, the headerLine left by appendItemRow,
        // all rows, then another divider.
        result.add(printUtil.getDividerLine() + headerLine + next.toString() + printUtil.getDividerLine());

        result.add(getResourceString(R.string.prepay_amount) + "：" + NumberUtil2.formatNumber(appointment.getPrepayAount()) + printer.lineEnd);
        BigDecimal restAmount = appointment.getRestAmount();
        // Status 1 prints the rest amount as zero whatever value is stored.
        if (appointment.getStatus() == 1) {
            restAmount = BigDecimal.ZERO;
        }
        result.add(getResourceString(R.string.appointment_rest_amount) + NumberUtil2.formatNumber(restAmount) + printer.lineEnd);

        //支付方式名称
        String payTypeName = getPayTypeName(appointment);
        result.add(getResourceString(R.string.pay_type_str) + payTypeName + printer.lineEnd);
        result.add(getResourceString(R.string.appointment_customer_name) + appointment.getCustomerName() + printer.lineEnd);
        result.add(getResourceString(R.string.appointment_customer_phone) + appointment.getCustomerTel() + printer.lineEnd);
        if (!StringUtil.isNullOrEmpty(appointment.getRemarks())) {
            result.add(getResourceString(R.string.mark_str) + appointment.getRemarks() + printer.lineEnd);
        }

        // Invoice lines are added only when ticketExt exists, its upload flag is 1 and its vehicle
        // code is empty.
        if (ticketExt != null && ticketExt.getIsTwInvoiceUploadSuccess() == 1 && TextUtils.isEmpty(ticketExt.getTwVehicleCode())) {
            BigDecimal prepayAmout = appointment.getPrepayAount();
            List<SdkTicketItem> items = new ArrayList<>();
            for (Product item : products) {
                SdkTicketItem ti = new SdkTicketItem();
                ti.setName(item.getSdkProduct().getName());
                ti.setQuantity(item.getQty());
                // A stored item amount is used first; otherwise quantity times sell price, e.g. 2
                // × 3.50 = 7.00.
                if (item.getAmount() != null) {
                    ti.setTotalAmount(item.getAmount());
                } else {
                    ti.setTotalAmount(item.getQty().multiply(item.getSdkProduct().getSellPrice()));
                }
                items.add(ti);
            }
            // The prepay amount is passed, not a sum of the item totals.
            List<String> invoiceLines = TicketInvoiceUtil.buildInvoiceLines(this, ticketExt, prepayAmout, items, payTypeName, 0);

            result.addAll(invoiceLines);
        }

        return result;
    }

    /**
     * 时间格式 2018-08-10 12:13-14:44
     */
    private String formatTimeRange(String sTime, String eTime) {
        // Takes the first 16 characters of the start and characters 11 to 15 of the end. Both
        // strings must be at least 16 characters long in the yyyy-MM-dd HH:mm layout, or substring
        // throws.
        return sTime.substring(0, 16) + "-" + eTime.substring(11, 16);
    }

    /**
     * 获取支付方式名称
     *
     * @param appointment 预约单
     * @return 支付方式名称
     */
    private String getPayTypeName(Appointment appointment) {
        // Only the first payment's method code is matched against SessionState.payMethods; a null
        // list or an unmatched code gives an empty name.
        if (appointment.getPayments() != null) {
            String payTypeName = "";
            for (SdkCustomerPayMethod payMethod : SessionState.payMethods) {
                if (payMethod.getCode() == appointment.getPayments().get(0).getPayMethod()) {
                    String payApi = payMethod.getApiName();
                    // API names match case-insensitively to localized labels; any other method
                    // uses its own display name.
                    if (payApi.equalsIgnoreCase("Cash")) {
                        payTypeName = getResourceString(R.string.pay_face);
                    } else if (payApi.equalsIgnoreCase("CustomerBalance")) {
                        payTypeName = getResourceString(R.string.balance_pay);
                    } else if (payApi.equalsIgnoreCase("AliPay") || payApi.equalsIgnoreCase("FastAliPay") || payApi.equalsIgnoreCase("alipayInStore")) {
                        payTypeName = getResourceString(R.string.alipay);
                    } else if (payApi.equalsIgnoreCase("Wxpay") || payApi.equalsIgnoreCase("wxpayInStore")) {
                        payTypeName = getResourceString(R.string.wxpay);
                    } else if (payApi.equalsIgnoreCase("jdpayInStore") || payApi.equalsIgnoreCase("posScanJdPay")) {
                        payTypeName = getResourceString(R.string.jdpay);
                    } else {
                        payTypeName = payMethod.getDisplayName();
                    }
                    break;
                }
            }
            return payTypeName;
        }
        return "";
    }
}
