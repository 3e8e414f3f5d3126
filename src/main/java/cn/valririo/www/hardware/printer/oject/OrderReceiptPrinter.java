/*
 * Builds the print lines for a delivery or takeaway order receipt from a text template. The
 * constructor looks up the cached web order for the ticket. toPrintStrings then loads a template:
 * a configured advanced one, or else a stock narrow or wide one chosen by line width. It turns the
 * bracket markers into printer control codes and replaces each #{...} placeholder with shop,
 * customer, time, product, fee, discount, point and remark values. Banner and title lines come
 * first, chosen by ticket type, reprint state and the reversal or refund flags, followed by the
 * filled template with one entry per line.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AddressUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.OrderCache;
import logging.Logger;
import app.printer.KitchenPrinterService;
import app.printer.PrintUtil;
import app.printer.Printer;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import app.settings.AppSettings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * toPrintStrings fills these fields on each call and reads them back within that same synchronized
 * call, so they hold per-print state rather than settings.
 */
public class OrderReceiptPrinter extends BaseTicketPrinter {

    /**
     * Set again on each print from whether the template holds "#{条码}" alongside the "#{商品信息}"
     * product list placeholder.
     */
    private boolean hasBarcode = false;
    private String template;
    /**
     * Column heading text placed above the stock product list; it stays empty unless
     * initHeaderStrings builds the stock layout.
     */
    String productHeader = "";
    private List<SdkTicketItem> ticketItems;
    /**
     * Looked up once in the constructor and null when the cache has no entry; pay method text and
     * shipping fee then take their fallback paths.
     */
    private ProductOrderAndItems orderDetail;
    /**
     * Set when the template wraps "#{备注}" in center or wide markers; the markers are then stripped
     * and each remark line is formatted on its own instead.
     */
    private boolean remarkCenter = false;
    private boolean remarkWide = false;
    private boolean showDetails = true;
    /**
     * Values tested in this class are 1, 2 and 3; 2 selects the receiving variant's template kind,
     * kitchen model and copy count.
     */
    private int ticketType;

    /**
     * The second argument must be the ticket's item list, because it is cast without a check and
     * later iterated to print the products.
     */
    public OrderReceiptPrinter(Ticket ticket, Object o, int ticketType) {
        super(ticket, o, 1, null);
        this.ticketType = ticketType;
        uid = ticket.getSdkTicket().getUid();
        this.ticketItems = (List<SdkTicketItem>)o;
        hasLogo = true;
        // Looked up only here, so a cache change made after construction is not seen by this
        // printer.
        orderDetail = OrderCache.getInstance().findByOrderNo(ticket.getSdkTicket().getWebOrderNo());
        initForType(ticketType);
    }

    /**
     * Returns one text line per distinct shopping card with the amount used, the remaining balance
     * where known and the validity period, headed by a title line, or "" when the ticket has no
     * card costs.
     */
    private String buildShoppingCardInfo() {
        // shoppingCardCost
        String str = "";
        List<ShoppingCardCost> shoppingCardCostList = ticket.getShoppingCardCostList();
        if (shoppingCardCostList != null && shoppingCardCostList.size() > 0) {
            // Costs that share a card uid are merged into one entry. The list holds copies of the
            // ticket's costs, so the summed amount never changes the ticket and each print sums
            // the same amounts.
            List<ShoppingCardCost> distinctShoppingCardCostList = new ArrayList<>(shoppingCardCostList.size());
            for (ShoppingCardCost s : shoppingCardCostList) {
                boolean has = false;
                for (ShoppingCardCost cost : distinctShoppingCardCostList) {
                    if (cost.getUid() == s.getUid()) {
                        cost.setAmount(cost.getAmount().add(s.getAmount()));
                        has = true;
                        break;
                    }
                }

                if (!has) {
                    distinctShoppingCardCostList.add(GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(s), ShoppingCardCost.class));
                }
            }

            for (ShoppingCardCost sc : distinctShoppingCardCostList) {
                // Only the first ten characters of each date-time, the date part, are printed;
                // both dates give a range, start only gives a from-date, end only gives an
                // until-date, neither gives permanent.
                String start = sc.getStartUseDateTime();
                String end = sc.getExpireDateTime();
                String dateStr = "";
                if (!StringUtil.isEmpty(start)) {
                    if (!StringUtil.isEmpty(end)) {
                        dateStr = "此卡有效期:" + "[" + start.substring(0, 10) + "至" + end.substring(0, 10) + "]";
                    } else {
                        dateStr = "此卡有效期:" + start.substring(0, 10) + "起";
                    }
                } else {
                    if (!StringUtil.isEmpty(end)) {
                        dateStr = "此卡有效期:" + "至" + end.substring(0, 10);
                    } else {
                        dateStr = "此卡有效期:" + "永久有效";
                    }
                }

                BigDecimal amount = sc.getAmount();
                // Reversed or refunded tickets print the amount as negative, so 30 becomes -30 and
                // no balance is shown for them.
                boolean isDel = ticket.getSdkTicket().getReversed() == 1;
                boolean isRefund = ticket.getSdkTicket().getRefund() == 1;
                if (isDel || isRefund) {
                    amount = amount.negate();
                }

                String money = "本次使用：" + NumberUtil2.formatNumber(amount) + ",";


                String name = sc.getName() == null ? "" : sc.getName();
                BigDecimal balance = sc.getBalance();
                // The balance is shown only for normal sales with a known balance, as balance
                // minus this use: a balance of 100 with a use of 30 prints 70.
                if (!isDel && !isRefund && balance != null) {
                    str = str + "[" + name + "]" + "可用余额：" + NumberUtil2.formatNumber(
                            balance.subtract(amount)) + "," + money + dateStr + "\n";
                } else {
                    str = str + "[" + name + "]" + money + dateStr + "\n";
                }


            }
        }

        // The title line is added only when at least one card line exists, so a ticket without
        // card costs adds nothing to the remark.
        if (!StringUtil.isEmpty(str)) {
            str = "* 购物卡信息:\n" + str;
        }

        Logger.debug("shoppingCardCost......" + "str=" + str);
        return str;
    }

    @Override
    @NonNull
    public String getPayMethodText(int payMethodCode) {
        // When the cached order has payment records, each one prints as name:amount and
        // payMethodCode is ignored; otherwise the base class builds the text.
        if (orderDetail != null) {
            List<OrderPayInfo> orderPayinfos = orderDetail.getOrderPayinfos();
            if(ListUtil.isNotEmpty(orderPayinfos)) {
                StringBuilder payMethodBuilder = new StringBuilder(32);
                for(OrderPayInfo orderPayInfo : orderPayinfos) {
                    int orderPayMethodCode = orderPayInfo.getPayMethodCode();
                    String payMethodName = null;
                    // A display name from the session's pay methods takes priority over the name
                    // stored on the payment record, which is used only when no code matches.
                    for(SdkCustomerPayMethod payMethod : SessionState.payMethods) {
                        if(payMethod.getCode().intValue() == orderPayMethodCode) {
                            payMethodName = payMethod.getDisplayName();
                            break;
                        }
                    }

                    if(payMethodName == null) {
                        payMethodName = orderPayInfo.getPayMethodName();
                    }

                    payMethodBuilder.append(payMethodName).append(":").append(NumberUtil2.formatDecimal(orderPayInfo.getPayAmount()));
                }

                finishPayMethodText(payMethodBuilder);
                return payMethodBuilder.toString();
            }
        }

        return super.getPayMethodText(payMethodCode);
    }

    @Override
    protected void loadTemplate() {
        Logger.debug("DDDDDD maxLineLen:" + maxLineLen);
        String newTemplate;
        // Receiving tickets ask for template kind 3 and all others for kind 1; the callback passes
        // any later template result to handleTemplateCallback.
        if (ticketType == 2) {
            newTemplate = PrintTemplateUtil.fillPrintTemplate(this, 3, new Function1<String, Unit>() {
                @Override
                public Unit invoke(String newTemplate) {
                    handleTemplateCallback(newTemplate);
                    return null;
                }
            });
        } else {
            newTemplate = PrintTemplateUtil.fillPrintTemplate(this, 1, new Function1<String, Unit>() {
                @Override
                public Unit invoke(String newTemplate) {
                    handleTemplateCallback(newTemplate);
                    return null;
                }
            });
        }
        // A non-empty result switches to advanced mode; otherwise the stock template is chosen by
        // width, and any width other than 48 gets the narrow one.
        if(newTemplate != null && !newTemplate.isEmpty()) {
            template = newTemplate;
            isAdvancedMode = true;
        } else {
            switch (maxLineLen) {
                case 32:
                    template = SettingsLoader.orderTemplateNarrow;
                    break;
                case 48:
                    template = SettingsLoader.orderTemplateWide;
                    break;
                default:
                    template = SettingsLoader.orderTemplateNarrow;
                    break;
            }
        }
        template = TextUtil.normalize(template);

        // Runs after the template is chosen so the font sizes match the current line width.
        setFontSizes();
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        Logger.debug("FFFFFF template = " + template);
        // Matches the template kind used in loadTemplate: 3 for receiving tickets, 1 otherwise.
        int kichenModel = ticketType == 2 ? 3 : 1;

        // Returning null means nothing is printed on this printer for the ticket's tables.
        if (!KitchenPrinterService.isEnabledForTables(printer, ticket.getSdkRestaurantTables(), kichenModel)) {
            return null;
        }


        // The printer and PrintUtil must be set before loadTemplate runs, and setAdvancedMode
        // comes after it because it reads the flag that loadTemplate has just set.
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);
        loadTemplate();
        printUtil.setAdvancedMode(isAdvancedMode);

        // Reset on every call so the sums built while the product lines are filled start from zero
        // on each print.
        totalQuantity = BigDecimal.ZERO;
        totalAmount = BigDecimal.ZERO;
        totalDiscount = BigDecimal.ZERO;
        // The remark's wide or center marker is removed here, before markers become printer codes,
        // so the multi-line remark is not wrapped in one marker pair.
        if (template.contains("[[#{备注}]]")) {
            remarkWide = true;
            template = template.replace("[[#{备注}]]", "#{备注}");
        } else if (template.contains("[%#{备注}%]")) {
            remarkCenter = true;
            template = template.replace("[%#{备注}%]", "#{备注}");
        }

        // Bracket pairs become this printer's wide and center start and end codes; e.g. "[[x]]"
        // becomes wideStart + "x" + wideEnd.
        String printStr = template.replace("[[", printer.wideStart).replace("]]", printer.wideEnd).replace("[%", printer.centerStart)
                .replace("%]", printer.centerEnd);
        Logger.debug("FFFFFF printStr = " + printStr);
        // Carriage returns are removed so the later split on "\n" yields lines without a stray
        // "\r".
        printStr = printStr.replace("\r", "");
        // Runs before "#{商品信息}" is replaced, since initHeaderStrings decides the column layout by
        // looking for that placeholder.
        initHeaderStrings(printStr);

        String restaurantName = "";
        if (SessionState.sdkUser != null) {
            restaurantName = SessionState.sdkUser.getCompany();
        }
        if (!TextUtils.isEmpty(restaurantName)) {
            printStr = printStr.replace("#{店名}", restaurantName);
        } else {
            printStr = printStr.replace("#{店名}", "");
        }

        printStr = printStr.replace("#{店址}", SessionState.sdkUser != null && SessionState.sdkUser.getAddress() != null
                ? AddressUtil.formatAddress(SessionState.sdkUser.getAddress())
                : "");
        printStr = printStr.replace("#{联系电话}", SessionState.sdkUser != null &&
                !TextUtils.isEmpty(SessionState.sdkUser.getTel())
                ? SessionState.sdkUser.getTel()
                : "");


        // When the order source contains the platform name checked here, the money, fee, discount,
        // point and coupon placeholders below are blanked instead of filled.
        boolean isMT = false;
        if (ticket.getOrderSource() != null) {
            if (ticket.getOrderSource().contains("美团")) {
                isMT = true;
            }
        }

        printStr = printStr.replace("#{派单序号}", !TextUtils.isEmpty(ticket.getDaySeq()) ? ticket.getDaySeq() : "");

        SdkTicket sdkTicket = ticket.getSdkTicket();

        SdkCashier cashier = sdkTicket.getSdkCashier();
        printStr = printStr.replace("#{收银员}", cashier == null? "" : cashier.getName());

        printStr = printStr.replace("#{流水号}", sdkTicket.getWebOrderNo());

        printStr = printStr.replace("#{收货人}", StringUtil.defaultIfNull(ticket.getOrderName(), ""));
        printStr = printStr.replace("#{外卖平台}", StringUtil.defaultIfNull(ticket.getOrderSource(), ""));

        String orderSourceSn = ticket.getOrderSourceSn();
        // An empty platform order number is passed to removePlaceholder instead of being replaced
        // with a blank value.
        if (TextUtils.isEmpty(orderSourceSn)) {
            printStr = PrintPlaceholderKt.removePlaceholder(this, printStr, "#{外卖单号}");
        } else {
            printStr = printStr.replace("#{外卖单号}", orderSourceSn);
        }

        String reservationTime = "";
        if (!TextUtils.isEmpty(ticket.getReservationTime())) {
            reservationTime = ticket.getReservationTime();
        }

        String deliveryTimeString = "";
        // A set delivery time is formatted and printed; without one, the reservation time is
        // printed, or "立即配送" when that is empty too.
        if (sdkTicket.getDeliveryTime() != null) {
            deliveryTimeString = DateUtil2.formatDefault(sdkTicket.getDeliveryTime());
            Logger.debug("deliveryTime---->" + deliveryTimeString);
            printStr = printStr
                    .replace("#{送达时间}", deliveryTimeString);
        } else {
            printStr = printStr
                    .replace("#{送达时间}", StringUtil.isEmpty(reservationTime) ? "立即配送" : reservationTime);
        }


        // Only one of the two appointment placeholders gets a value: the delivery one when a
        // delivery time exists, otherwise the pickup one with the reservation time.
        if (StringUtil.isNotEmpty(deliveryTimeString)) {
            printStr = printStr.replace("#{预约送达时间}", deliveryTimeString)
                    .replace("#{预约自取时间}", "");
        } else {
            printStr = printStr.replace("#{预约自取时间}", reservationTime)
                    .replace("#{预约送达时间}", "");
        }

        printStr = printStr.replace("#{预约时间}", reservationTime);

        printStr = printStr.replace("#{预约送达时间}", deliveryTimeString);

        printStr = printStr.replace("#{预约自取时间}", reservationTime);

        printStr = printStr.replace("#{打印时间}", DateUtil2.nowDateTimeSeconds());

        // The code 0 passed here matters only when the cached order has no payment records.
        printStr = printStr.replace("#{付款方式}", getPayMethodText(0));

        printStr = printStr.replace("#{客户电话}", StringUtil.defaultIfNull(ticket.getOrderTel(), ""));

        String address = StringUtil.defaultIfNull(ticket.getOrderAddress(), "");
        // Printers that do not wrap text get the address pre-split to the line width, centered
        // when the placeholder follows the center code. Pieces are joined with lineEnd, but none
        // is added after the last, because the template line's own newline ends it: pieces a, b, c
        // become a+lineEnd+b+lineEnd+c.
        if(!printer.autoWraps() && !isAdvancedMode) {
            ArrayList<String> splitAddress = printUtil.splitByWidth(address, this.maxLineLen, printStr.contains(printer.centerStart + "#{客户地址}"));
            StringBuilder addressBuilder = new StringBuilder();
            for (int i = 0; i < splitAddress.size(); i++) {
                if (i == splitAddress.size() - 1) {
                    addressBuilder.append(splitAddress.get(i));
                } else {
                    addressBuilder.append(splitAddress.get(i));
                    addressBuilder.append(printer.lineEnd);
                }
            }
            address = addressBuilder.toString();
        }
        printStr = printStr.replace("#{客户地址}", address);

        // The placeholder is replaced together with its newline because the divider text stands
        // for the whole line.
        printStr = printStr.replace("#{分割线}\n", printUtil.getDividerLine());
        // With the stock product placeholder, each item is appended under productHeader between
        // two dividers and the barcode placeholder is removed; other templates use the per-field
        // product placeholders instead.
        if (printStr.contains("#{商品信息}")) {
            hasBarcode = printStr.contains("#{条码}");
            if (hasBarcode) {
                printStr = printStr.replace("#{条码}", "");
            }

            StringBuilder builder = new StringBuilder(20 * 16);
            for (SdkTicketItem ticketItem : ticketItems) {
                appendProductLine(builder, ticketItem, true);
            }

            printStr = printStr.replace("#{商品信息}", printUtil.getDividerLine() + productHeader + builder.toString() + printUtil.getDividerLine());
        } else {
            printStr = replaceProductPlaceholders(printStr);
        }

        String totalAmountString = NumberUtil2.formatDecimal(totalAmount);
        String salesAmountString = NumberUtil2.formatDecimal(sdkTicket.getTotalAmount());
        String quantityString = NumberUtil2.formatNumber(totalQuantity);
        String takeMoneyString = NumberUtil2.formatMoney(ticket.getTakeMoney());
        BigDecimal poiReceiveAmount = BigDecimal.ZERO;
        if(sdkTicket.getPoiReceive() != null) {
            poiReceiveAmount = sdkTicket.getPoiReceive();
        }
        String receiveString = NumberUtil2.formatMoney(poiReceiveAmount);
        // The quantity fills both quantity placeholders, and the paid and received amounts are
        // blanked for the platform orders flagged above.
        printStr = printStr.replace("#{总数量}", quantityString)
                .replace("#{总数}", quantityString)
                .replace("#{商品实收}", isMT ? "" : receiveString)
                .replace("#{顾客实付}", isMT ? "" : takeMoneyString)
                .replace("#{实付金额}", isMT ? "" : takeMoneyString)
                .replace("#{合计金额=总金额}", isMT ? "" : takeMoneyString);

        // Checked only when the placeholder exists. A non-zero shipping fee from the cached order
        // is printed, with the label only outside advanced mode; a null or zero fee goes to
        // removePlaceholder.
        if (printStr.contains("#{配送费}")) {
            BigDecimal shippingFee = null;
            if(orderDetail != null) {
                shippingFee = orderDetail.getShippingFee();
            }
            if (shippingFee != null && shippingFee.compareTo(BigDecimal.ZERO) != 0) {
                printStr = printStr.replace("#{配送费}", isMT ? "" : (isAdvancedMode ? "" : "配送费：") + NumberUtil2.formatMoney(shippingFee));
            } else {
                printStr = PrintPlaceholderKt.removePlaceholder(this, printStr, "#{配送费}");
            }
        }

        // Same rule as the shipping fee: the label prefix appears only outside advanced mode, and
        // a null or zero value is removed.
        BigDecimal packingFee = sdkTicket.getPackageFee();
        if (packingFee != null && packingFee.compareTo(BigDecimal.ZERO) != 0) {
            printStr = printStr.replace("#{打包费}", isMT ? "" : (isAdvancedMode? "" : "打包费：") + NumberUtil2.formatMoney(packingFee));
        } else {
            printStr = PrintPlaceholderKt.removePlaceholder(this, printStr, "#{打包费}");
        }

        BigDecimal serviceFee = sdkTicket.getServiceFee();
        BigDecimal platformDiscount = sdkTicket.getActivityFeePlatF();
        BigDecimal shopDiscount = sdkTicket.getActivityFeeShopPart();
        if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
            printStr = printStr.replace("#{其他费用}", isMT ? "" : (isAdvancedMode ? "" : "其他费用：") + NumberUtil2.formatMoney(serviceFee));
        } else {
            printStr = PrintPlaceholderKt.removePlaceholder(this, printStr, "#{其他费用}");
        }

        BigDecimal taxFee = sdkTicket.getTaxFee();
        // Tax and service fee are replaced even when they are zero or null; only the platform
        // check blanks them.
        printStr = printStr.replace("#{税费}", isMT ? "" : NumberUtil2.formatDecimal(taxFee))
                .replace("#{服务费}", isMT ? "" : NumberUtil2.formatDecimal(serviceFee));
        // The platform discount fills two placeholders: a labelled one and a bare amount.
        if (platformDiscount != null && platformDiscount.compareTo(BigDecimal.ZERO) != 0) {
            printStr = printStr.replace("#{平台优惠}", isMT ? "" : (isAdvancedMode ? "": "平台优惠：") + NumberUtil2.formatMoney(platformDiscount));
            printStr = printStr.replace("#{外卖平台优惠}", isMT ? "" : NumberUtil2.formatMoney(platformDiscount));
        } else {
            printStr = PrintPlaceholderKt.removePlaceholder(this, printStr, "#{平台优惠}");
            printStr = PrintPlaceholderKt.removePlaceholder(this, printStr, "#{外卖平台优惠}");
        }

        if (shopDiscount != null && shopDiscount.compareTo(BigDecimal.ZERO) != 0) {
            printStr = printStr.replace("#{商家优惠}", isMT ? "" : (isAdvancedMode? "": "商家优惠：") + NumberUtil2.formatMoney(shopDiscount));
        } else {
            printStr = PrintPlaceholderKt.removePlaceholder(this, printStr, "#{商家优惠}");
        }

        // Discount details come from PrintTemplateUtil and are built only when the placeholder is
        // present and the order is not from the flagged platform.
        if(printStr.contains("#{订单优惠}")) {
            if (isMT) { //美团外卖不打印
                printStr = printStr.replace("#{订单优惠}", "");
            } else {
                printStr = PrintTemplateUtil.replaceDiscountDetails(this, printStr, ticket);
            }
        }

        String usedPointString = "";
        BigDecimal usedPoint = sdkTicket.getUsedPoint();
        if (usedPoint != null && usedPoint.compareTo(BigDecimal.ZERO) > 0) {
            usedPointString = NumberUtil2.formatNumber(usedPoint);
        }

        String pointToMoneyString = "";
        BigDecimal pointToMoneyI = sdkTicket.getPointToMoney();
        if (pointToMoneyI != null && pointToMoneyI.compareTo(BigDecimal.ZERO) > 0) {
            pointToMoneyString = NumberUtil2.formatMoney(pointToMoneyI);
        }

        // Points print only when both the used points and their money value are above zero.
        // Otherwise the placeholder is cleared: just the placeholder when non-space text directly
        // precedes it on its line, e.g. "积分:#{积分抵扣}" keeps "积分:", or the placeholder with its
        // newline, so a line holding nothing else leaves no blank line.
        if (!TextUtils.isEmpty(usedPointString) && !TextUtils.isEmpty(pointToMoneyString)) {
            printStr = printStr.replace("#{积分抵扣}", isMT ? "" : getResourceString(R.string.use_point_to_money, usedPointString, pointToMoneyString));
        } else if (Pattern.compile("[\\S]+#\\{积分抵扣\\}").matcher(printStr).find()) {
            printStr = printStr.replace("#{积分抵扣}", "");
        } else {
            printStr = printStr.replace("#{积分抵扣}\n", "");
        }

        Logger.debug("FFFFFF printStr = " + printStr);


        ArrayList<String> printLines = new ArrayList<>();

        // Banner lines go ahead of the template body: a bold one for type 1 or a reprint, then an
        // emphasized one for type 3.
        if (ticketType == 1 || isReprint) {
            printLines.addAll(printUtil.boldLines(getResourceString(R.string.add_print_receipt)));
        }

        if (ticketType == 3) {
            printLines.addAll(printUtil.emphasizedLines(getResourceString(R.string.downgrade_order_self_delivery)));
        }
        // Advanced templates get only the reservation banner here. The stock ones add either the
        // receiving banners for type 2 or a title made of the shop name, the receipt name and the
        // reservation suffix, the title appearing only when the shop name is known.
        if (isAdvancedMode) {
            if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                printLines.addAll(printUtil.emphasizedLines(getResourceString(R.string.kitchen_receipt_reservations)));
            }
        } else {
            String subscribe = "";
            if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                subscribe = getResourceString(R.string.kitchen_receipt_reservations);
            }
            if (ticketType == 2) {
                if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                    printLines.addAll(printUtil.emphasizedLines(getResourceString(R.string.kitchen_receipt_reservations)));
                }
                printLines.addAll(printUtil.emphasizedLines(getResourceString(R.string.receive_order)));
            } else {
                if (!TextUtils.isEmpty(restaurantName)) {
                    printLines.addAll(printUtil.getTitleLines(restaurantName + getResourceString(R.string.delivery_receipt) + subscribe));
                }
            }
        }

        // A reversed ticket prints one of two reversal titles depending on the refund flag, and an
        // unreversed refund prints the return title; each title is followed by one blank line.
        if (sdkTicket.getReversed() == 1) {
            if (sdkTicket.getRefund() == 0) {
                printLines.addAll(printUtil.getTitleLines(getResourceString(R.string.del_sale_receipt)));
                printLines.add(printUtil.printBlankLines(1));
            } else {
                printLines.addAll(printUtil.getTitleLines(getResourceString(R.string.del_return_receipt)));
                printLines.add(printUtil.printBlankLines(1));
            }
        } else if (sdkTicket.getRefund() == 1) {    //退货订单
            printLines.addAll(printUtil.getTitleLines(getResourceString(R.string.return_receipt)));
            printLines.add(printUtil.printBlankLines(1));
        }

        String remark = ticket.getRemark();

        String shoppingCardInfo = this.buildShoppingCardInfo();

        // The remark gets its label outside advanced mode, and the shopping card lines always
        // follow it, so a ticket with only card costs still fills "#{备注}".
        String fullRemark = "";
        if (!TextUtils.isEmpty(remark)) {
            fullRemark = (isAdvancedMode? "" : getResourceString(R.string.mark_str)) + remark + "\n" + shoppingCardInfo;
        } else {
            fullRemark += shoppingCardInfo;
        }

        String[] lines = fullRemark.split("\n");

        List<String> remarkLines = new ArrayList<>();
        // Each remark line is centered, emphasized or wrapped to the width, according to the
        // marker found on the remark placeholder.
        for (int i = 0; i < lines.length; i++) {
            if (remarkCenter) {
                remarkLines.addAll(printUtil.centerText(lines[i]));
            } else if (remarkWide) {
                remarkLines.addAll(printUtil.emphasizedLines(lines[i]));
            } else {
                remarkLines.addAll(printUtil.wrapText(lines[i]));
            }
        }

        StringBuilder remarkBuilder = new StringBuilder();
        for (String remarkLine: remarkLines) {
            // In advanced mode the line-end codes produced by the formatting are removed from each
            // remark line before the lines are joined.
            if (isAdvancedMode){
                remarkLine = remarkLine.replace(printer.lineEnd, "");
            }
            remarkBuilder.append(remarkLine);
        }
        printStr = printStr.replace("#{备注}", remarkBuilder.toString());

        // These helpers run after the body placeholders are filled; they fill the header, totals,
        // guider, detail, common, coupon, extra and remaining placeholders, with day number last.
        printStr = PrintTemplateUtil.replaceTicketHeader(this, ticket, orderSourceSn, printStr);
        printStr = PrintTemplateUtil.replaceTicketTotals(this, ticket, totalPaid, totalAmount, totalQuantity, printStr);
        printStr = PrintTemplateUtil.replaceGuiderInfo(this, ticket, printStr);
        printStr = replaceDetailPlaceholders(printStr, showDetails);
        printStr = fillCommonPlaceholders(printStr);
        if(printStr.contains("#{优惠券使用明细}")) {
            if (isMT) { //美团外卖不打印
                printStr = printStr.replace("#{优惠券使用明细}", "");
            } else {
                printStr = PrintPlaceholderKt.replaceCouponUsageDetail(this, printStr, ticket);
            }
        }
        printStr = fillExtraPlaceholders(printStr);
        printStr = fillRemainingPlaceholders(printStr);
        printStr = PrintTemplateUtil.replaceDayNoPlaceholder(ticket, printStr);
        // String.split drops trailing empty strings, so a sentinel line is added to keep the
        // template's trailing blank lines as printed lines.
        printStr = printStr + "\nGSKDL";
        String[] detailStr = printStr.split("\\n");
        for (String strFianl : detailStr) {
            if (strFianl != null) {
                printLines.add(strFianl + printer.lineEnd);
            }
        }

        // Removes the sentinel line that was appended just before the split.
        printLines.remove(printLines.size() - 1);

        return printLines;
    }

    @Override
    public int getPrintTimes() {
        // Receiving tickets use the receive receipt copy count, and every other type uses the
        // delivery one.
        return ticketType == 2 ? AppSettings.getPrintReceiveReceiptsTime() :
                AppSettings.getPrintReceiveReceiptsTimeDeliver();
    }

    @Override
    protected void setFontSizes() {
        // Only widths 32 and 48 set values; any other width keeps the font and spacing values
        // already set.
        switch(maxLineLen) {
            case 32:
                fontSize = 12;
                lineSpacing = 4;
                paragraphSpacing = 4;
                break;
            case 48:
                fontSize = 14;
                lineSpacing = 4;
                paragraphSpacing = 4;
                break;
        }
    }


    @Override
    protected void initHeaderStrings(String str) {
        // Advanced templates, and templates without the stock product placeholder, use the base
        // class headers.
        if (isAdvancedMode || !str.contains("#{商品信息}")) {
            super.initHeaderStrings(str);
            return;
        }

        // Built only while productHeaderTemplate is null, so the layout chosen on the first print
        // is kept for later prints. Widths up to 32 use the narrow column spacing and wider ones
        // the wide spacing.
        if(productHeaderTemplate == null) {
            if(maxLineLen <= 32) {
                productHeaderTemplate = "#{商品名称}    #{单价}  #{数量}  #{小计}\n";
                productHeader = getResourceString(R.string.pin_print_product_name) + "        " + getResourceString(R.string.price) +
                        "  "
                        + getResourceString(R.string.qty) + "  "
                        + getResourceString(R.string.pin_print_total_amount) + "\n";
            } else {
                productHeaderTemplate = "#{商品名称}       #{单价}       #{数量}      #{小计}\n";
                productHeader = getResourceString(R.string.pin_print_product_name) + "            " + getResourceString(R.string.price)
                        + "       "
                        + getResourceString(R.string.qty)
                        + "      "
                        + getResourceString(R.string.pin_print_total_amount) + "\n";
            }

            // Product lines reuse the header's column template so the item fields line up under
            // the heading.
            productLineTemplate = productHeaderTemplate;
        }
    }

    @Override
    public void setShowDetails(boolean showDetails) {
        // Read when toPrintStrings calls replaceDetailPlaceholders.
        this.showDetails = showDetails;
    }

    @Override
    public int getType() {
        return ticketType;
    }
}
