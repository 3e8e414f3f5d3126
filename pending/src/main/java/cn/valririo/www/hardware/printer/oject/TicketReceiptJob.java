/*
 * Chooses and configures the formatter that produces a kitchen ticket's print lines, then returns
 * that formatter's output. The constructors keep either deep copies of the products or the given
 * SDK item list. toPrintStrings picks a template: a custom one from PrintTemplateUtil, or else a
 * setting chosen by line width. It then finds the print type, visibility and item order from the
 * printer uid and that printer's JSON order-type rules. The template and print type together
 * choose TicketPrint, TicketPrintDetail, TicketPrintCompact or TicketPrintProduct. Each of these
 * gets the same ticket type, print mode and line width.
 */
package cn.valririo.www.hardware.printer.oject;

import app.db.OrderCache;
import logging.AppLogger;
import app.data.AppState;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.printer.Printer;
import printing.TicketSortUtil;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.OrderPrintTypeRule;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.web_order.Productorder;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 后厨小票打印
 */
public class TicketReceiptJob extends BaseReceipt {

    private Ticket ticket;
    private List<Product> products;
    /**
     * Decides which constructor the chosen formatter gets: the SDK item list when true, otherwise
     * the product list.
     */
    private boolean fromSdkItems;
    private List<SdkTicketItem> sdkTicketItems;
    private Integer printMode;
    private long uid;
    private int ticketType = 0;

    /**
     * 小票
     *
     * @param ticket   小票
     * @param products 商品
     */
    public TicketReceiptJob(Ticket ticket, List<Product> products, long uid) {
        this.ticket = ticket;
        this.uid = uid;
        copyProducts(products);
    }

    public TicketReceiptJob(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long uid, boolean fromSdkItems) {
        this.ticket = ticket;
        this.uid = uid;
        this.fromSdkItems = fromSdkItems;
        storeSdkTicketItems(sdkTicketItems);
    }

    /**
     * Each product is deep-copied into a new list, so the sorting and reversing done later act on
     * this job's copy. An empty or null input leaves products null and only logs a warning.
     */
    private void copyProducts(List<Product> products) {
        if (cn.valririo.www.util.ListUtil.isEmpty(products)) {
            AppLogger.getLogger().warn("厨打小票商品列表（products）为空");
        } else {
            this.products = new ArrayList<>(products.size());
            for (Product p : products) {
                this.products.add(p.deepCopy());
            }
        }
    }

    /**
     * Unlike products, the given list object itself is kept, not a copy.
     */
    private void storeSdkTicketItems(List<SdkTicketItem> sdkTicketItems) {
        if (cn.valririo.www.util.ListUtil.isEmpty(sdkTicketItems)) {
            AppLogger.getLogger().warn("厨打小票商品列表（sdkTicketItems）为空");
        } else {
            this.sdkTicketItems = sdkTicketItems;
        }
    }

    /**
     * Returns null when the selling state has no tables. Otherwise it returns the first table's
     * area name, a dash, then the table names joined by commas: area "A" with tables "1" and "2"
     * gives "A-1,2". A ticket without tables gives an empty string.
     */
    @Override
    public String getPrintAbstract() {
        StringBuilder abstractSb;
        if (SessionState.sellingManager.sellingState.tables.size() > 0) {
            abstractSb = new StringBuilder(32);
            List<SdkRestaurantTable> sdkRestaurantTables = ticket.getSdkRestaurantTables();
            if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
                abstractSb.append(sdkRestaurantTables.get(0).getRestaurantAreaName()).append("-");
                for (SdkRestaurantTable table : sdkRestaurantTables) {
                    abstractSb.append(table.getName()).append(",");
                }

                // Drops the comma after the last table name.
                abstractSb.deleteCharAt(abstractSb.length() - 1);
            }

            return abstractSb.toString();
        }
        return null;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // The callback passed here returns null for every call; a null or empty result means no
        // custom template, so a built-in one is used.
        String customizingTicketTitleFrontKitchenPrinter = PrintTemplateUtil.fillPrintTemplate(this, 2, s -> {
           return null;
        });
        String flagcut;
        if (customizingTicketTitleFrontKitchenPrinter == null || customizingTicketTitleFrontKitchenPrinter.isEmpty()) {
            // A 32-character line width selects the narrow kitchen template.
            if (printer.getLineWidth() == 32) {
                flagcut = SettingsLoader.narrowKitchenTemplate;
            } else {
                flagcut = SettingsLoader.kitchenTemplate;
            }
        } else {
            flagcut = customizingTicketTitleFrontKitchenPrinter;
            // isAdvancedMode is set only for a custom template; the formatters receive it through
            // their own fields.
            isAdvancedMode = true;
        }
        flagcut = cn.valririo.www.util.TextUtil.formatTemplate(flagcut);
        boolean isUserPrinterEnabled = true;
        int printType;
        // Uid 0 and uids 1 to 4 take combined (0) or separate (1) printing from settings; any
        // other uid starts at 1 and is looked up among the local printers.
        if (uid == 0) {
            printType = SettingsLoader.defaultPrinterCombined ? 0 : 1;
        } else if (uid > 0 && uid < 5) {
            printType = SettingsLoader.presetPrinterCombined ? 0 : 1;
        } else {
            printType = 1;
            List<LocalUserPrinter> localUserPrinters = new ArrayList<>();
            // The single local printer is checked before the printer list, and the loop stops at
            // the first printer whose uid matches.
            if (AppState.localPrinter != null) {
                localUserPrinters.add(AppState.localPrinter);
            }
            localUserPrinters.addAll(AppState.localPrinters);
            for (LocalUserPrinter up : localUserPrinters) {
                if (up.getUserPrinter().getUid() == uid) {
                    printType = up.getUserPrinter().getPrintType();
                    String orderPrintTypeRule = up.getUserPrinter().getOrderPrintTypeRule();
                    if (cn.valririo.www.util.StringUtil.isNotEmpty(orderPrintTypeRule)) {
                        Type listType = new TypeToken<List<OrderPrintTypeRule>>() {
                        }.getType();
                        List<OrderPrintTypeRule> rules = null;
                        // A parse failure is only printed, which leaves rules null; the rule block
                        // is then skipped and the printer stays enabled.
                        try {
                            rules = cn.valririo.www.util.GsonUtil.getGson().fromJson(orderPrintTypeRule, listType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (cn.valririo.www.util.ListUtil.isNotEmpty(rules)) {
                            int orderType = -1;
                            // An order with a web order number gets its type from the cached
                            // order's source, or from its delivery type for other sources. A
                            // ticket with no web order number is type 8. An order missing from the
                            // cache stays at -1.
                            if (cn.valririo.www.util.StringUtil.isNotEmpty(ticket.getSdkTicket().getWebOrderNo())) {
                                Productorder productOrder = OrderCache.getInstance().getOrderByNo(ticket.getSdkTicket().getWebOrderNo());
                                if (productOrder != null) {
                                    if (productOrder.getOrderSource().equals("ELEME_WAIMAI")) {
                                        orderType = 1;
                                    } else if (productOrder.getOrderSource().equals("MEITUAN_WAIMAI")) {
                                        orderType = 2;
                                    } else if (productOrder.getOrderSource().equals("BAIDU_WAIMAI")) {
                                        orderType = 3;
                                    } else if (productOrder.getOrderSource().equals("ZIYING_PLATFORM")) {
                                        orderType = 6;
                                    } else if (productOrder.getOrderSource().equals("JDDJ_MIAOSONG")) {
                                        orderType = 10;
                                    } else if (productOrder.getOrderSource().equals("DOUYIN_HOUR")) {
                                        orderType = 9;
                                    } else {
                                        if (productOrder.getDeliveryType() == 1) {
                                            orderType = 4;
                                        } else if (productOrder.getDeliveryType() == 2 || productOrder.getDeliveryType() == 3) {
                                            // Delivery type 3 without a reservation time falls
                                            // back to -1; delivery types 2 and 3 otherwise map to
                                            // 7.
                                            if (productOrder.getDeliveryType() == 3 && productOrder.getReservationTime() == null) {
                                                orderType = -1;
                                            } else {
                                                orderType = 7;
                                            }
                                        } else {
                                            orderType = 5;
                                        }
                                    }
                                }
                            } else {
                                orderType = 8;
                            }
                            // 没有匹配该订单类型的规则时不打印
                            isUserPrinterEnabled = false;
                            for (OrderPrintTypeRule rule : rules) {
                                if (orderType == rule.getOrderType()) {
                                    // The printer with uid 10000 keeps its own print type even
                                    // when a rule matches.
                                    if (up.getUserPrinter().getUid() != 10000L) {
                                        printType = rule.getPrintType();
                                    }
                                    if (rule.getVisible() == null || rule.getVisible()) {
                                        isUserPrinterEnabled = true;
                                    } else {
                                        isUserPrinterEnabled = false;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    Integer userPrinterSort = up.getUserPrinter().getPrintSort();
                    // Sort value 1 reorders the SDK items when there are any, otherwise the
                    // products. Without it, a POS device with the reverse setting reverses the
                    // product copy.
                    if (userPrinterSort != null && userPrinterSort == 1) {
                        if (cn.valririo.www.util.ListUtil.isNotEmpty(sdkTicketItems)) {
                            sdkTicketItems = TicketSortUtil.sortTicketItems(sdkTicketItems);
                        } else if (cn.valririo.www.util.ListUtil.isNotEmpty(products)) {
                            products = TicketSortUtil.sortProducts(products);
                        }
                    } else if (cn.valririo.www.util.DeviceUtil.isPosDevice() && SettingsLoader.reverseKitchenProducts && cn.valririo.www.util.ListUtil.isNotEmpty(products)) {
                        Collections.reverse(products);
                    }
                    break;
                }
            }
        }

        // A disabled printer yields null rather than an empty list.
        if (!isUserPrinterEnabled) {
            return null;
        }

        // With no template text, print type 0 or 2 uses the detail formatter and other types use
        // the plain ticket formatter. With a template, 0 or 2 uses the compact formatter and other
        // types use TicketPrintProduct.
        if (cn.valririo.www.util.StringUtil.isEmpty(flagcut)) {
            TicketPrint print;
            if (printType != 0 && printType != 2) {
                if (fromSdkItems) {
                    print = new TicketPrint(ticket, sdkTicketItems, uid, fromSdkItems);
                } else {
                    print = new TicketPrint(ticket, products, uid);
                }
                print.ticketType = ticketType;
                print.printMode = printMode;
                print.withFooter = false;
                print.setMaxLineLen(printer.getLineWidth());

                return print.toPrintStrings(printer);
            } else {
                TicketPrintDetail detailPrint;
                if (fromSdkItems) {
                    detailPrint = new TicketPrintDetail(ticket, sdkTicketItems, uid, fromSdkItems);
                } else {
                    detailPrint = new TicketPrintDetail(ticket, products, uid);
                }
                detailPrint.ticketType = ticketType;
                detailPrint.printMode = printMode;
                detailPrint.setMaxLineLen(printer.getLineWidth());
                detailPrint.withFooter = false;
                detailPrint.setPrintType(printType);

                return detailPrint.toPrintStrings(printer);
            }
        } else {
            TicketPrintProduct print;
            if (printType == 0 || printType == 2) {
                TicketPrintCompact printCompact;

                if (fromSdkItems) {
                    printCompact = new TicketPrintCompact(ticket, sdkTicketItems, uid, fromSdkItems);
                } else {
                    printCompact = new TicketPrintCompact(ticket, products, uid);
                }


                printCompact.ticketType = ticketType;
                printCompact.printMode = printMode;
                printCompact.withFooter = false;
                printCompact.setMaxLineLen(printer.getLineWidth());
                printCompact.setPrintType(printType);
                printCompact.setZeroProductEnabled(SettingsLoader.zeroProductEnabled);
                return printCompact.toPrintStrings(printer);
            } else {
                if (fromSdkItems) {
                    print = new TicketPrintProduct(ticket, sdkTicketItems, uid, fromSdkItems);
                } else {
                    print = new TicketPrintProduct(ticket, products, uid);
                }


                print.ticketType = ticketType;
                print.printMode = printMode;
                print.withFooter = false;
                print.setMaxLineLen(printer.getLineWidth());
            }
            // Reached only by the non-compact template branch, since the compact branch has
            // already returned.
            return print.toPrintStrings(printer);
        }

    }

    public void setPrintMode(Integer printMode) {
        this.printMode = printMode;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }


}
