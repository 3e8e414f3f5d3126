/*
 * Keeps the point-of-sale's hung (held) orders, called receipts here, in step across the database,
 * the in-memory session state, the table display and the printers. Receipts are built from the
 * current sale or from socket orders and saved through HangReceiptDao. They are also registered in
 * three shared SessionState structures: hangReceipts, sameIdReceipts (each sameId mapped to its
 * group of receipts) and tableSameIds (each table uid mapped to its sameIds).
 * SettingsLoader.fiscalMode picks the path: mode 0 saves and prints locally, while modes 1 and 3
 * wrap the order in a HangTicket for HangJobQueue. Adding or removing a receipt in a group runs
 * PromotionEngine again and hands the products and amounts back to each receipt by hangReceiptUid.
 * Printing turns receipts into Ticket and KitchenOrder objects and posts them to
 * AppState.printerBus or KitchenPrinterService.
 */
package app.settings;

import logging.Logger;

import app.ticket.calc.CheckoutTicket;
import app.ticket.calc.ExpectPromotion;
import app.ticket.calc.PromotionEngine;
import app.ticket.calc.SellingData;
import app.ticket.calc.SellingManager;

import app.data.AppState;
import app.data.SessionState;
import app.data.SettingsLoader;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garravan.valririo.checkout.discount.DiscountAnalysor;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountAnalysis;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.TableTransferReceipt;
import cn.valririo.www.hardware.printer.oject.ReceiptPrintJob;
import cn.valririo.www.hardware.printer.oject.TicketReceipt;
import cn.valririo.www.hostclient.objects.LianTaiConfig;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.HangJob;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.MaterialRecipe;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkKitchenProductItem;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.SocketHangOrder;
import cn.valririo.www.mo.SocketHangOrderItem;
import cn.valririo.www.mo.SocketHangReceiptRespond;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.CustomerPromotionInfo;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttribute4Hang;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUserPrinter;
import cn.valririo.www.vo.TableInputConfigVo;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemStandardPackage;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import app.printer.KitchenPrinterService;

import app.db.GuiderDao;
import app.db.ProductUnitDao;
import app.db.OrderDao;
import app.db.CashierDao;
import app.db.CaseProductItemDao;
import api2.CouponApi;
import app.db.HangStockDao;
import app.db.PromotionComboGroupDao;
import app.db.HangReceiptDao;
import app.db.ProductStockService;
import app.db.ProductImageDao;
import app.db.ProductDao2;
import app.db.ProductAttributeDao;
import app.db.AreaDao;
import app.db.AppDatabase;
import app.db.CateDao;
import app.db.DatabaseHelper;

import guider.GuiderConverter;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import logging.AppLogger;
import app.log.EventBus;
import app.service.HangJobQueue;
import app.sync.PrintSyncHelper;

public class HangReceiptManager {

    private static final Gson gson = GsonUtil.getGson();

    /**
     * Taken once when the class loads and used by the save, delete and update paths below; other
     * methods fetch HangReceiptDao.getInstance() each time instead.
     */
    private static HangReceiptDao hangDao = HangReceiptDao.getInstance();


    private static HangReceipt pendingReceipt = null;

    /**
     * Returns material lines (component name, quantity, unit) for one product, but only when the
     * printer whose uid is printUid has getKdsShowMaterial() == 1. Otherwise it returns an empty
     * list and makes no database query. Components come from case product items whose
     * caseProductUid equals the product uid. Example: a product with two components, one of which
     * no longer exists in ProductDao2, yields a single MaterialRecipe.
     */
    private static List<MaterialRecipe> buildMaterialRecipes(SdkProduct sdkProduct, long printUid) {
        List<MaterialRecipe> materialRecipes = new ArrayList<>();
        boolean isMaterial = false;
        // The loop stops at the first printer whose uid matches, whatever its flag. A printUid of
        // 0 never matches, so the result is empty.
        for (LocalUserPrinter printer : AppState.userPrinters) {
            if (printUid != 0 && printUid == printer.getUserPrinter().getUid()) {
                if (printer.getKdsShowMaterial() == 1) {
                    isMaterial = true;
                }

                break;
            }
        }

        if (!isMaterial) {
            return materialRecipes;
        }

        // The product uid is turned into a string because the query takes string selection
        // arguments.
        List<SdkCaseProductItemForRetail> caseProductItems = CaseProductItemDao.getInstance().queryItems("caseProductUid=?", new String[]{sdkProduct.getUid() + ""});
        if (ListUtil.isNotEmpty(caseProductItems)) {
            for (SdkCaseProductItemForRetail sdkCaseProductItem : caseProductItems) {

                SdkProduct productCase = ProductDao2.getInstance().findByUid(sdkCaseProductItem.getCaseItemProductUid());
                String unitName = "";
                // The unit name is looked up only for a positive unit uid; otherwise it stays
                // empty and is still passed to the recipe.
                if (sdkCaseProductItem.getCaseItemProductUnitUid() > 0) {
                    SyncProductUnit productUnit = ProductUnitDao.getInstance().findByUid(sdkCaseProductItem.getCaseItemProductUnitUid());
                    if (productUnit != null) {
                        unitName = productUnit.getName();
                    }
                }

                // A component whose product row is missing is skipped rather than added with a
                // blank name.
                if (productCase != null) {
                    materialRecipes.add(new MaterialRecipe(productCase.getName(), sdkCaseProductItem.getCaseItemProductQuantity(), unitName));
                }
            }
        }

        return materialRecipes;
    }

    /**
     * Returns the first receipt whose payFlag is nonzero when paid is true, or the first whose
     * payFlag is zero when paid is false, and null if none matches. The list is iterated directly,
     * so it must not be null.
     */
    public static HangReceipt findReceiptByPayFlag(boolean paid,List<HangReceipt> hangReceipt) {
        if (paid) {
            for (HangReceipt input : hangReceipt) {
                if (input.getPayFlag() != 0) {
                    return input;
                }
            }
            return null;
        } else {
            for (HangReceipt input : hangReceipt) {
                if (input.getPayFlag() == 0) {
                    return input;
                }
            }
            return null;
        }
    }

    /**
     * Recomputes every table's display fields (show state, service state, people count, amount,
     * host and combine text, show name) from tableSameIds and sameIdReceipts. A table with no
     * sameIds is reset to empty; one sameId gives a single-order or combined state; several
     * sameIds give the several-orders state. Other methods in this class call it after replacing
     * the two maps wholesale.
     */
    public static void refreshTableStates() {
        // If either structure is missing, nothing is touched, not even reset.
        if (SessionState.restaurantAreas == null || SessionState.tableSameIds == null) {
            return;
        }

        // When there are no areas this loop does nothing. When only the table map is empty, every
        // table is reset to the idle state.
        if (SessionState.restaurantAreas.size() == 0 || SessionState.tableSameIds.size() == 0) {

            for (SdkRestaurantArea sdkRestaurantArea : SessionState.restaurantAreas) {
                List<SdkRestaurantTable> tables = sdkRestaurantArea.getSdkRestaurantTables();
                for (SdkRestaurantTable sdkRestaurantTable : tables) {
                    sdkRestaurantTable.setShowState(0);
                    sdkRestaurantTable.setServiceState(0);
                    sdkRestaurantTable.setCnt(0);
                    sdkRestaurantTable.setAmount(BigDecimal.ZERO);
                    sdkRestaurantTable.setCombineMsg("");
                    sdkRestaurantTable.setDatetime("");
                    sdkRestaurantTable.setIsHost(false);
                    sdkRestaurantTable.setSameId(-1);
                    sdkRestaurantTable.setShowName("");
                }
            }
            return;
        }

        Map<Long, List<Long>> tableSameIds = SessionState.tableSameIds;
        Map<Long, List<HangReceipt>> sameIdReceipts = SessionState.sameIdReceipts;


        for (SdkRestaurantArea sdkRestaurantArea : SessionState.restaurantAreas) {
            List<SdkRestaurantTable> tables = sdkRestaurantArea.getSdkRestaurantTables();
            for (SdkRestaurantTable sdkRestaurantTable : tables) {
                Logger.info("sdkRestaurantTable = " + sdkRestaurantArea.getName() + sdkRestaurantTable.getName());
                long tableUid = sdkRestaurantTable.getUid();
                // The table uid is the key. Each sameId in the list names one group of receipts
                // hung together on this table.
                List<Long> sameIds = tableSameIds.get(tableUid);
                Logger.info("getSameIds = " + sameIds);
                if (sameIds != null) {
                    if (sameIds.size() == 1) {
                        // Assumes sameIdReceipts holds a non-empty list for this sameId, because
                        // the list is iterated and then read at index 0.
                        List<HangReceipt> hangReceipts = sameIdReceipts.get(sameIds.get(0));
                        BigDecimal amount = BigDecimal.ZERO;
                        Logger.info("receipts = " + hangReceipts);
                        // Service state starts at 2 and becomes 3 as soon as any product in any
                        // receipt of the group has flag 2.
                        int serviceState = 2;
                        for (HangReceipt hangReceipt : hangReceipts) {
                            Logger.info("hangReceipt.getAmount() = " + hangReceipt.getAmount());
                            // Only the amount is summed across the group. Example: receipts of 30
                            // and 20 give the table an amount of 50, while count, time and name
                            // come from the first receipt.
                            amount = amount.add(hangReceipt.getAmount());
                            for (Product product : hangReceipt.getProducts()) {
                                if (product.getFlag() != null && product.getFlag() == 2) {
                                    serviceState = 3;
                                }
                            }
                        }
                        HangReceipt temp = hangReceipts.get(0);
                        sdkRestaurantTable.setDatetime(temp.getDatetime());
                        sdkRestaurantTable.setCnt(temp.getCnt());
                        sdkRestaurantTable.setAmount(amount);
                        sdkRestaurantTable.setShowName(temp.getShowName());
                        sdkRestaurantTable.setPayFlag(temp.getPayFlag());
                        sdkRestaurantTable.setPaymentInfo(temp.getPaymentInfo());

                        List<SdkRestaurantTable> tempTables = temp.getSdkRestaurantTables();
                        Logger.info("XXXXXX tables.size() = " + tempTables.size());
                        // A receipt that lists more than one table means the tables were combined.
                        // The first table in the receipt's list is the host, and every other table
                        // shows the host's name in combineMsg.
                        if (tempTables.size() > 1) {
                            sdkRestaurantTable.setShowState(3);
                            sdkRestaurantTable.setServiceState(serviceState);
                            boolean isHost = tempTables.get(0).getUid() == tableUid;
                            sdkRestaurantTable.setIsHost(isHost);
                            sdkRestaurantTable.setCombineMsg(isHost ? "" : tempTables.get(0).getName());
                        } else {
                            // A single-table order shows state 5 when the receipt carries a web
                            // order number and state 1 otherwise.
                            if (!TextUtils.isEmpty(temp.getWebOrderNo())) {
                                sdkRestaurantTable.setShowState(5);
                            } else {
                                sdkRestaurantTable.setShowState(1);
                            }
                            sdkRestaurantTable.setServiceState(serviceState);
                        }
                        Logger.info("XXXX sdkRestaurantTable.ss = " + sdkRestaurantTable.getShowState());
                    } else if (sameIds.size() > 1) {
                        // Several groups on one table give state 2. Any receipt with a web order
                        // number switches it to 5, and the show name ends up as that of the last
                        // group that has receipts.
                        sdkRestaurantTable.setShowState(2);
                        int cont = 0;
                        BigDecimal tamount = BigDecimal.ZERO;
                        int serviceState = 2;
                        for (long thisSameId : sameIds) {
                            List<HangReceipt> hangReceipts = sameIdReceipts.get(thisSameId);
                            if (hangReceipts != null && hangReceipts.size() > 0) {
                                sdkRestaurantTable.setShowName(hangReceipts.get(0).getShowName());
                                for (HangReceipt hangReceipt : hangReceipts) {
                                    // Count and amount add up across every receipt of every group.
                                    // Example: groups with people counts 2 and 3 and amounts 40
                                    // and 25 give 5 and 65.
                                    cont += hangReceipt.getCnt();
                                    tamount = tamount.add(hangReceipt.getAmount());
                                    if (!TextUtils.isEmpty(hangReceipt.getWebOrderNo())) {
                                        sdkRestaurantTable.setShowState(5);
                                    }
                                    for (Product product : hangReceipt.getProducts()) {
                                        if (product.getFlag() != null && product.getFlag() == 2) {
                                            serviceState = 3;
                                        }
                                    }
                                }
                            }
                        }
                        sdkRestaurantTable.setServiceState(serviceState);
                        sdkRestaurantTable.setCnt(cont);
                        sdkRestaurantTable.setAmount(tamount);
                        Logger.info("YYYY sdkRestaurantTable.ss = " + sdkRestaurantTable.getShowState());
                    } else {
                        // An empty sameId list is treated the same as a table with no entry.
                        sdkRestaurantTable.setShowState(0);
                        sdkRestaurantTable.setServiceState(0);
                        sdkRestaurantTable.setCnt(0);
                        sdkRestaurantTable.setAmount(BigDecimal.ZERO);
                        sdkRestaurantTable.setCombineMsg("");
                        sdkRestaurantTable.setDatetime("");
                        sdkRestaurantTable.setIsHost(false);
                        sdkRestaurantTable.setSameId(-1);
                        sdkRestaurantTable.setShowName("");
                    }
                } else {
                    sdkRestaurantTable.setShowState(0);
                    sdkRestaurantTable.setServiceState(0);
                    sdkRestaurantTable.setCnt(0);
                    sdkRestaurantTable.setAmount(BigDecimal.ZERO);
                    sdkRestaurantTable.setCombineMsg("");
                    sdkRestaurantTable.setDatetime("");
                    sdkRestaurantTable.setIsHost(false);
                    sdkRestaurantTable.setSameId(-1);
                    sdkRestaurantTable.setShowName("");
                }
            }
        }
    }

    /**
     * Hangs with no tables and with printing turned on; the people count travels in the config.
     */
    public static void hangWithPeopleCount(String markNo, SellingData sellingData, int cnt) {
        TableInputConfigVo tableInputConfigVo = new TableInputConfigVo.Builder().peopleCnt(cnt).print(true).build();

        hangByMode(markNo, sellingData, null, tableInputConfigVo);
    }

    public static void hangOnTables(String markNo, SellingData sellingData, int peopleCnt, List<SdkRestaurantTable> tables) {
        // An empty markNo is replaced by the joined table names, so the receipt is labelled by its
        // tables.
        String result = TextUtils.isEmpty(markNo) ? tableNamesString(tables) : markNo;
        TableInputConfigVo tableInputConfigVo = new TableInputConfigVo.Builder().peopleCnt(peopleCnt).print(true).build();
        hangByMode(result, sellingData, tables, tableInputConfigVo);
    }

    /**
     * Chooses how to hang according to fiscalMode: 0 saves locally, while 1 and 3 enqueue a
     * single-hang job for another device. Any other mode does nothing.
     */
    public static void hangByMode(String markNo, SellingData sellingData, List<SdkRestaurantTable> tables, TableInputConfigVo tableInputConfigVo) {
        if (SettingsLoader.fiscalMode == 0) {

            saveHangOrder(markNo, sellingData, tables, tableInputConfigVo);
        } else if (SettingsLoader.fiscalMode == 1 || SettingsLoader.fiscalMode == 3) {

            Logger.info("XXXXXXXX add hang host order 444");

            // The last argument 0 means the order has no original hang order uid.
            HangTicket hangTicket = buildHangTicket(HangJob.HANGACTION_SINGLE, markNo, sellingData, tables, tableInputConfigVo, 0);

            HangJobQueue.enqueue(hangTicket);
        }
    }


    /** Takes the payFlag the stored receipt has now, so a receipt paid meanwhile reads as paid. */
    public static void syncPayFlag(HangReceipt hangReceipt) {
        int payFlag = HangReceiptDao.getInstance().queryPayFlag(hangReceipt.getUid());
        // A negative result from the DAO is ignored, and the in-memory flag stays as it is.
        if (payFlag >= 0) {
            hangReceipt.setPayFlag(payFlag);
        }
    }

    /** Sends the last hang job to the host again. */
    public static void resendHang() {
        HangJobQueue.resendLast();
    }

    /** Appends the sale to the current hung receipt on the host, on its tables and people count. */
    public static void addToHangByMarkNo(SellingData sellingData, String markNo) {
        // Reads the receipt currently open in the selling manager, so one must be open; its tables
        // and people count are reused for the new batch.
        HangReceipt hangReceipt = SessionState.sellingManager.hangReceipt;
        addSubHangOrder(sellingData, hangReceipt.getSdkRestaurantTables(), markNo, hangReceipt.getCnt());
    }

    public static void combineTables(SellingData sellingData, List<SdkRestaurantTable> tables, TableInputConfigVo tableInputConfigVo) {
        // The combined order is labelled with the names of every table being joined.
        String markNo = tableNamesString(tables);

        HangTicket hangTicket = buildHangTicket(HangJob.HANGACTION_COMBINE, markNo, sellingData, tables, tableInputConfigVo, 0);

        HangJobQueue.enqueue(hangTicket);
    }

    public static void splitTables(SellingData sellingData, List<SdkRestaurantTable> tables, TableInputConfigVo tableInputConfigVo) {
        // A split uses "0" as markNo, the same label tableNamesString gives an empty table list.
        HangTicket hangTicket = buildHangTicket(HangJob.HANGACTION_SPLIT, "0", sellingData, tables, tableInputConfigVo, 0);

        HangJobQueue.enqueue(hangTicket);
    }

    /**
     * Stores a newly hung receipt and registers it in the session maps and on the table display.
     * It assigns the show name, links the appointment, saves to the DAO, and in restaurant mode
     * adds a group under the receipt's sameId and moves the table display to its next state.
     * Finally it adds the receipt to hangReceipts and reports it through CouponApi.
     */
    public static void saveHangReceipt(HangReceipt hangReceipt) {
        AppLogger.getLogger().info("ManagerHangReceipt hangHangReceipt markNO = " + hangReceipt.getMarkNO());
        // Must run before tableSameIds is updated below, because the show name is numbered from
        // the groups the table already has.
        assignHangShowName(hangReceipt);

        Appointment appointment = SessionState.sellingManager.sellingState.appointment;
        if (appointment != null) {
            hangReceipt.setAppointmentUid(appointment.getUid());
        }

        hangDao.save(hangReceipt);

        List<SdkRestaurantTable> tables = hangReceipt.getSdkRestaurantTables();
        int cnt = hangReceipt.getCnt();
        String datetime = hangReceipt.getDatetime();
        long sameId = hangReceipt.getSameId();

        //餐饮模式,更新所有餐台的状态
        if (ListUtil.isNotEmpty(SessionState.restaurantAreas)) {
            List<HangReceipt> hangReceiptList = new ArrayList<>();
            hangReceiptList.add(hangReceipt);
            // Put replaces any list already stored under this sameId, so the new receipt starts
            // its own group.
            SessionState.sameIdReceipts.put(sameId, hangReceiptList);

            if (ListUtil.isNotEmpty(tables)) {
                SdkRestaurantTable first = tables.get(0);

                // Only the first table's entry is consulted. When it is missing, one new list is
                // shared by all the receipt's tables, so a later append through any of them is
                // seen by all.
                List<Long> sameIds = SessionState.tableSameIds.get(first.getUid());
                if (sameIds == null) {
                    sameIds = new ArrayList<>();
                    sameIds.add(sameId);

                    for (SdkRestaurantTable tab : tables) {
                        SessionState.tableSameIds.put(tab.getUid(), sameIds);
                    }
                } else {
                    // Appending to an existing list changes the same list object that the other
                    // tables sharing it hold.
                    sameIds.add(sameId);
                }

                // 更新本餐厅的tables
                SdkRestaurantArea sdkRestaurantArea = null;
                for (SdkRestaurantArea area : SessionState.restaurantAreas) {
                    if (area.getUid() == first.getRestaurantAreaUid()) {
                        sdkRestaurantArea = area;
                        break;
                    }
                }
                if (sdkRestaurantArea == null) {
                    // Returning here also skips adding the receipt to hangReceipts and the
                    // CouponApi report at the end.
                    return;
                }
                List<SdkRestaurantTable> areaTables = sdkRestaurantArea.getSdkRestaurantTables();

                // For a single table the state moves 0 to 1 on the first order, 1 to 2 on the
                // second, and stays 2 after that, with count and amount added up. Example: a table
                // in state 1 with 2 people and 40, plus a receipt with 3 people and 25, becomes
                // state 2 with 5 people and 65.
                if (tables.size() == 1) {
                    //开一个台
                    for (SdkRestaurantTable areaTable : areaTables) {
                        if (areaTable.getUid() == first.getUid()) {
                            if (areaTable.getShowState() == 0) {
                                areaTable.setShowState(1);
                                areaTable.setCnt(cnt);
                                areaTable.setAmount(hangReceipt.getAmount());
                                areaTable.setDatetime(datetime);
                                // Each update gives the table a fresh sameId value from
                                // NumberUtil2.nextUid().
                                areaTable.setSameId(NumberUtil2.nextUid());
                                areaTable.setShowName(hangReceipt.getShowName());
                            } else if (areaTable.getShowState() == 1) {
                                areaTable.setShowState(2);
                                areaTable.setCnt(cnt + areaTable.getCnt());
                                areaTable.setAmount(hangReceipt.getAmount().add(areaTable.getAmount()));
                                areaTable.setDatetime(datetime);
                                areaTable.setSameId(NumberUtil2.nextUid());
                            } else if (areaTable.getShowState() == 2) {
                                areaTable.setCnt(cnt + areaTable.getCnt());
                                areaTable.setAmount(hangReceipt.getAmount().add(areaTable.getAmount()));
                                areaTable.setDatetime(datetime);
                                areaTable.setSameId(NumberUtil2.nextUid());
                            }
                            // Service state is set to 2 whatever the show state was, including
                            // states that none of the branches above change.
                            areaTable.setServiceState(2);
                            break;
                        }
                    }
                } else {
                    // For a combined hang every listed table becomes state 3. People are added to
                    // the table's count, but the amount is replaced by this receipt's amount
                    // rather than added.
                    for (SdkRestaurantTable sdkRestaurantTable : tables) {
                        for (SdkRestaurantTable areaTable : areaTables) {
                            if (areaTable.getUid() == sdkRestaurantTable.getUid()) {
                                areaTable.setShowState(3);
                                //这次开台所的人数需要加上原有合并种的人数
                                areaTable.setCnt(areaTable.getCnt() + cnt);
                                areaTable.setAmount(hangReceipt.getAmount());
                                areaTable.setDatetime(datetime);
                                // The first table of the receipt is the host; the others show its
                                // name as their combine message.
                                boolean isHost = first.getUid() == areaTable.getUid();
                                areaTable.setIsHost(isHost);
                                areaTable.setCombineMsg(isHost ? "" : first.getName());
                                areaTable.setServiceState(2);
                                break;
                            }
                        }
                    }
                }
            }
        }

        SessionState.hangReceipts.add(hangReceipt);

        CouponApi.reportHangReceipt(hangReceipt);
    }

    /**
     * Applies a hang order received over the socket to local stock, the DAO amount and the table
     * display. It uses the socket's people count. Unlike saveHangReceipt it does not add a new
     * group to sameIdReceipts or tableSameIds; it only updates a receipt already present in its
     * group.
     */
    public static void applyRemoteHangOrder(SocketHangOrder socketHangOrder) {

        HangReceipt hangReceipt = buildHangReceiptFromSocket(socketHangOrder, false);

        //保存库存
        ProductStockService.getInstance().addReceiptStock(hangReceipt);

        //更新库存
        for (Product product : hangReceipt.getProducts()) {
            ProductStockService.getInstance().addProductStock(product);
        }

        //保存到hangReceipt
        HangReceiptDao.getInstance().saveAmount(hangReceipt, hangReceipt.getAmount());

        List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
        int cnt = hangReceipt.getCnt();
        String datetime = hangReceipt.getDatetime();
        long sameId = hangReceipt.getSameId();

        if (ListUtil.isNotEmpty(SessionState.restaurantAreas)) {

            // Only a receipt already in the group (matched by uid) gets the new products and
            // amount; a receipt not found there is not added to the group.
            List<HangReceipt> hangReceipts = SessionState.sameIdReceipts.get(sameId);
            if (ListUtil.isNotEmpty(hangReceipts)) {
                for (HangReceipt temp : hangReceipts) {
                    if (temp.getUid() == hangReceipt.getUid()) {
                        temp.setProducts(hangReceipt.getProducts());
                        temp.setAmount(hangReceipt.getAmount());
                    }
                }
            }

            if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
                SdkRestaurantTable first = sdkRestaurantTables.get(0);
                // 更新本餐厅的tables
                SdkRestaurantArea sdkRestaurantArea = null;
                for (SdkRestaurantArea area : SessionState.restaurantAreas) {
                    if (area.getUid() == first.getRestaurantAreaUid()) {
                        sdkRestaurantArea = area;
                        break;
                    }
                }
                // Returning here also skips adding the receipt to hangReceipts.
                if (sdkRestaurantArea == null) {
                    return;
                }
                List<SdkRestaurantTable> areaTables = sdkRestaurantArea.getSdkRestaurantTables();

                // The table states move the same way as in saveHangReceipt: 0 to 1, 1 to 2, and 2
                // keeps adding up.
                if (sdkRestaurantTables.size() == 1) {
                    //开一个台

                    for (SdkRestaurantTable areaTable : areaTables) {
                        if (areaTable.getUid() == first.getUid()) {
                            if (areaTable.getShowState() == 0) {
                                areaTable.setShowState(1);
                                areaTable.setCnt(cnt);
                                areaTable.setAmount(hangReceipt.getAmount());
                                areaTable.setDatetime(datetime);
                                areaTable.setSameId(NumberUtil2.nextUid());
                                areaTable.setShowName(hangReceipt.getShowName());
                            } else if (areaTable.getShowState() == 1) {
                                areaTable.setShowState(2);
                                areaTable.setCnt(cnt + areaTable.getCnt());
                                areaTable.setAmount(hangReceipt.getAmount().add(areaTable.getAmount()));
                                areaTable.setDatetime(datetime);
                                areaTable.setSameId(NumberUtil2.nextUid());
                            } else if (areaTable.getShowState() == 2) {
                                areaTable.setCnt(cnt + areaTable.getCnt());
                                areaTable.setAmount(hangReceipt.getAmount().add(areaTable.getAmount()));
                                areaTable.setDatetime(datetime);
                                areaTable.setSameId(NumberUtil2.nextUid());
                            }
                            areaTable.setServiceState(2);
                            break;
                        }
                    }

                } else {
                    // Combined tables all become state 3 with people added and the amount
                    // replaced, the first table being the host.
                    for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                        for (SdkRestaurantTable areaTable : areaTables) {
                            if (areaTable.getUid() == sdkRestaurantTable.getUid()) {
                                areaTable.setShowState(3);
                                //这次开台所的人数需要加上原有合并种的人数
                                areaTable.setCnt(areaTable.getCnt() + cnt);
                                areaTable.setAmount(hangReceipt.getAmount());
                                areaTable.setDatetime(datetime);
                                boolean isHost = first.getUid() == areaTable.getUid();
                                areaTable.setIsHost(isHost);
                                areaTable.setCombineMsg(isHost ? "" : first.getName());
                                areaTable.setServiceState(2);
                                break;
                            }
                        }
                    }
                }
            }
        }
        SessionState.hangReceipts.add(hangReceipt);
    }

    /**
     * Turns a stored receipt into a SocketHangOrder so it can be sent to other devices. Each
     * product becomes an item carrying the customer discount, the signed manual discount, guider
     * uids and package JSON. Group fields come from the receipt: tables, people count, sameId,
     * payment and self-service data.
     */
    public static SocketHangOrder receiptToSocketOrder(HangReceipt hangReceipt, int versionType) {
        SdkCustomer sdkCustomer = hangReceipt.getSdkCustomer();

        // The default discount is 100. A customer with a category of nonzero uid uses the
        // category's discount; otherwise the customer's own discount is used.
        BigDecimal discount = new BigDecimal(100);
        if (sdkCustomer != null) {
            SdkCustomerCategory category = sdkCustomer.getSdkCustomerCategory();
            // 如果有类型 就用类型的折扣
            if (category != null && category.getUid() != 0) {
                discount = category.getDiscount();
            } else {
                discount = sdkCustomer.getDiscount();
            }
        }

        List<SocketHangOrderItem> items = new ArrayList<>();
        //products to socket order tems
        long hangUid = hangReceipt.getUid();
        List<Product> products = hangReceipt.getProducts();
        BigDecimal amount = BigDecimal.ZERO;

        List<BasketItem> basketItems = new ArrayList<>();
        for (Product product : products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            BigDecimal dst = product.getManualDiscount();
            Logger.info("999000 dst = " + dst);
            List<SdkProductAttribute4Hang> sdkProductAttributes = new ArrayList<>();
            if (product.getTags() != null && product.getTags().size() > 0) {

                for (SdkProductAttribute sdkProductAttribute : product.getTags()) {
                    sdkProductAttributes.add(new SdkProductAttribute4Hang(sdkProductAttribute));
                }
            }

            //处理服务员
            List<Long> guiderIds = new ArrayList<>();
            List<SdkGuider> sdkGuiders = product.getSdkGuiders();
            if (ListUtil.isNotEmpty(sdkGuiders)) {
                for (SdkGuider guider : sdkGuiders) {
                    guiderIds.add(guider.getUid());
                }
            }
            // The receipt's guider is added to each item unless that uid is already among the
            // product's guiders, so no uid appears twice.
            SdkGuider guider = hangReceipt.getSdkGuider();
            if (guider != null && !guiderIds.contains(guider.getUid())) {
                guiderIds.add(guider.getUid());
            }

            // The sign of the first argument carries the discount type: type 0 is sent as is, and
            // any other type is negated. Both socket-to-product builders below read the type back
            // from the signum.
            SocketHangOrderItem socketHangOrderItem = new SocketHangOrderItem(product.getManualDiacountType() == 0 ? product.getManualDiscount() : product.getManualDiscount().negate(),
                    discount, product.getAmount(), null, hangUid, sdkProduct.getBuyPrice(), sdkProduct.getIsCustomerDiscount(),
                    sdkProduct.getCustomerPrice(), sdkProduct.getName(), sdkProduct.getSellPrice(),
                    sdkProduct.getUid(), product.getPromotionUid(), product.getQty(), NumberUtil2.nextUid(), product.getRemarks(),
                    sdkProductAttributes, 0, null, guiderIds);

            // The specified price is the product's current sell price, so the receiving side
            // rebuilds the price from it.
            socketHangOrderItem.setSpecifiedPrice(sdkProduct.getSellPrice());

            socketHangOrderItem.setFlag(product.getFlag());

            socketHangOrderItem.setServingtime(product.getServingTime());

            //解决挂单后退菜无法退，此处不能通过状态判断
            socketHangOrderItem.setUid(product.getHangItemUid());
            socketHangOrderItem.setTaxFee(product.getTaxFee());

            socketHangOrderItem.setGroupUId(product.getGroupUid());
            socketHangOrderItem.setGroupBatchUId(product.getGroupBatchUId());
            if (null != product.getTicketItemPackage()) {
                socketHangOrderItem.setPackage(GsonUtil.getGson().toJson(product.getTicketItemPackage()));
            }

            socketHangOrderItem.setPromotionalPrice(product.getDiscountedSellPrice());

            items.add(socketHangOrderItem);

            // Basket items are collected only when the receipt already carries expected
            // promotions.
            if (ListUtil.hasElements(hangReceipt.getExpectPromotions())) {
                BasketItem basketItem = PromotionEngine.buildBasketItem(product, sdkCustomer);
                if (basketItem != null) {
                    basketItems.add(basketItem);
                }
            }
        }


        amount = amount.add(hangReceipt.getAmount());
        //flag
        Integer flag = hangReceipt.getFlag();
        // Any flag other than 5 is sent as 0. The Integer is unboxed for the comparison, so the
        // receipt's flag must not be null.
        if (flag != 5) {
            flag = 0;
        }
        SocketHangOrder socketHangOrder = new SocketHangOrder(hangReceipt.getCashierUid(),
                hangReceipt.getDatetime(), hangReceipt.getDiscount(), null, items,
                0, null, null, amount, null, 0, Ticket.PayMothor.PAYTYPE_CASH.getMethorName(), 0,
                0, 0, hangReceipt.getMarkNO(), hangUid, sdkCustomer,
                hangReceipt.getSdkRestaurantTables(), hangReceipt.getCnt(), hangReceipt.getSameId(), flag, null);
        socketHangOrder.setRemark(hangReceipt.getRemark());
        socketHangOrder.setCID(PushManager.getInstance().getClientid(ManagerApp.getAppContext()));
        socketHangOrder.setEdition("android_phone");
        socketHangOrder.setTaxFee(hangReceipt.getTaxFee());
        socketHangOrder.setServiceFee(hangReceipt.getServiceFee());
        socketHangOrder.setWebOrderNo(hangReceipt.getWebOrderNo());
        socketHangOrder.setShowName(hangReceipt.getShowName());

        socketHangOrder.setPayFlag(hangReceipt.getPayFlag());
        socketHangOrder.setPaymentInfo(hangReceipt.getPaymentInfo());
        socketHangOrder.setSelfServiceOrderId(hangReceipt.getSelfServiceOrderId());
        socketHangOrder.setSelfServiceOrderNo(hangReceipt.getSelfOrderNo());

        List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();

        // Without tables the order gets an area with uid 0. Otherwise it gets a new area holding
        // only the name and uid of the matching session area, not the session object itself.
        if (sdkRestaurantTables == null || sdkRestaurantTables.size() == 0) {
            socketHangOrder.setSdkRestaurantArea(new SdkRestaurantArea(0));
        } else {
            //find area
            SdkRestaurantArea sdkRestaurantArea = new SdkRestaurantArea(0);
            for (SdkRestaurantArea area : SessionState.restaurantAreas) {
                if (area.getUid() == sdkRestaurantTables.get(0).getRestaurantAreaUid()) {
                    sdkRestaurantArea = area;
                    break;
                }
            }

            SdkRestaurantArea areaCopy = new SdkRestaurantArea(0);
            if (sdkRestaurantArea.getUid() != 0) {
                areaCopy.setName(sdkRestaurantArea.getName());
                areaCopy.setUid(sdkRestaurantArea.getUid());
            }
            socketHangOrder.setSdkRestaurantArea(areaCopy);
        }

        // The receipt's own expected promotions take priority; promotions are rebuilt from basket
        // items only when it has none.
        if (ListUtil.isNotEmpty(hangReceipt.getExpectPromotions())) {
            socketHangOrder.setExpectPromotions(hangReceipt.getExpectPromotions());
        } else if (basketItems.size() > 0) {
            List<ExpectPromotion> expectPromotions = SessionState.sellingManager.buildPackageList(basketItems);
            socketHangOrder.setExpectPromotions(expectPromotions);
        }

        List<SdkSaleGuider> saleGuiderLists = hangReceipt.getSaleGuiderList();
        socketHangOrder.setSaleGuiderList(saleGuiderLists);

        return socketHangOrder;

    }

    /**
     * Converts receipts to socket orders and sorts them when there are more than one. The
     * number-queue version (VERSIONTYPE_PAIHAO) sorts by markNO and then by datetime; every other
     * version sorts by datetime only.
     */
    private static List<SocketHangOrder> toSortedSocketOrders(List<HangReceipt> hangReceipts, final int versionType) {

        List<SocketHangOrder> socketHangOrders = new ArrayList<>();
        for (HangReceipt hangReceipt : hangReceipts) {
            SocketHangOrder socketHangOrder = receiptToSocketOrder(hangReceipt, versionType);
            socketHangOrders.add(socketHangOrder);
        }
        if (socketHangOrders.size() > 1) {
            //排号版先按markNO再按datetime升序，其他按datetime升序
            Collections.sort(socketHangOrders, new Comparator<SocketHangOrder>() {
                @Override
                public int compare(SocketHangOrder lhs, SocketHangOrder rhs) {
                    if (versionType == HangJob.VERSIONTYPE_PAIHAO) {
                        // This is plain string comparison, so "10" sorts before "9" and mark
                        // numbers of different lengths do not sort by their numeric value.
                        int r = lhs.getMarkNO().compareTo(rhs.getMarkNO());
                        if (r == 0) {
                            r = lhs.getDatetime().compareTo(rhs.getDatetime());
                            return r;
                        } else {
                            return r;
                        }
                    } else {
                        return lhs.getDatetime().compareTo(rhs.getDatetime());
                    }
                }
            });
        }
        return socketHangOrders;
    }

    /**
     * Adds the current sale to an existing hung receipt (with kitchen printing) or, when none is
     * given, hangs it fresh on sellingData.tables. Either way it posts a HangEvent: type 2 with
     * the sameId for an append, type 0 for a new hang, both with result 112233.
     */
    public static void appendToHangOrder(SellingData sellingData, HangReceipt hangReceipt, TableInputConfigVo tableInputConfigVo) {
        if (hangReceipt != null) {
            hangCurrentCart(hangReceipt, sellingData, true);

            HangEvent hangEvent = new HangEvent();
            hangEvent.setType(2);
            hangEvent.setResult(112233);
            hangEvent.setSameId(hangReceipt.getSameId());
            BusProvider.getInstance().post(hangEvent);

            // The log reads the receipt's first table, so an appended receipt is expected to have
            // at least one table.
            AppLogger.getLogger().warn("自助单追加，原挂单的桌台Uid=", hangReceipt.getSdkRestaurantTables().get(0).getUid(), ", 支付状态=", hangReceipt.getPayFlag());
        } else {
            hangOrderWithTables(sellingData, sellingData.tables, tableInputConfigVo);

            HangEvent hangEvent = new HangEvent();
            hangEvent.setType(0);
            hangEvent.setResult(112233);
            BusProvider.getInstance().post(hangEvent);
        }
    }

    /**
     * Builds the HangTicket sent to the host for a single, combine or split hang. It works from
     * sellingData and may change it by adding a seat-fee line. Every call creates a fresh hang uid
     * and a fresh sameId, and the ticket's type is always 0.
     */
    private static HangTicket buildHangTicket(int hangAction, String markNo, SellingData sellingData,
                                              List<SdkRestaurantTable> tables, TableInputConfigVo tableInputConfigVo, long originalHangOrderUid) {
        List<SocketHangOrderItem> items = new ArrayList<>();
        long hangUid = NumberUtil2.nextUid();
        final BigDecimal hundred = new BigDecimal(100);

        // The customer discount is chosen by the same rules as in receiptToSocketOrder: category
        // discount first, then the customer's own, otherwise 100.
        BigDecimal discount = hundred;
        SdkCustomer sdkCustomer = sellingData.customer;
        if (sdkCustomer != null) {
            SdkCustomerCategory category = sdkCustomer.getSdkCustomerCategory();
            // 如果有类型 就用类型的折扣
            if (category != null && category.getUid() != 0) {
                discount = category.getDiscount();
            } else {
                discount = sellingData.customer.getDiscount();
            }
        }

        // 堂食加座位费
        if (!tableInputConfigVo.isSelfOrder() && ListUtil.isNotEmpty(tables)) {
            // The seat fee is added only once, because an existing seat-fee line is found by its
            // fixed product uid. Example: 4 people at a seat fee of 2.5 add a line worth 10, and
            // totalAmount grows by 10.
            Product seatFeeProduct = findSeatFeeProduct(sellingData.products);
            if (seatFeeProduct == null) {
                seatFeeProduct = createSeatFeeProduct(tables.get(0), tableInputConfigVo.getPeopleCnt(), tableInputConfigVo.getSeatFee());
                if (seatFeeProduct != null) {
                    sellingData.products.add(seatFeeProduct);
                    sellingData.totalAmount = sellingData.totalAmount.add(seatFeeProduct.getAmount());
                }
            }
        }

        List<BasketItem> basketItems = new ArrayList<>();
        for (Product product : sellingData.products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            BigDecimal dst = product.getManualDiscount();
            Logger.info("999000 dst = " + dst);
            List<SdkProductAttribute4Hang> sdkProductAttributes = new ArrayList<>();
            if (product.getTags() != null && product.getTags().size() > 0) {

                for (SdkProductAttribute sdkProductAttribute : product.getTags()) {
                    sdkProductAttributes.add(new SdkProductAttribute4Hang(sdkProductAttribute));
                }
            }

            //处理服务员
            List<Long> guiderIds = new ArrayList<>();
            List<SdkGuider> sdkGuiders = product.getSdkGuiders();
            if (ListUtil.isNotEmpty(sdkGuiders)) {
                for (SdkGuider guider : sdkGuiders) {
                    guiderIds.add(guider.getUid());
                }
            }
            // The sale's guider is appended when its uid is not already among the product's
            // guiders.
            SdkGuider guider = sellingData.guider;
            if (guider != null && !guiderIds.contains(guider.getUid())) {
                guiderIds.add(sellingData.guider.getUid());
            }

            SocketHangOrderItem socketHangOrderItem = new SocketHangOrderItem(product.getManualDiacountType() == 0 ? product.getManualDiscount() : product.getManualDiscount().negate(),
                    discount, product.getAmount(), null, hangUid, sdkProduct.getBuyPrice(), sdkProduct.getIsCustomerDiscount(),
                    sdkProduct.getCustomerPrice(), sdkProduct.getName(), sdkProduct.getSellPrice(),
                    sdkProduct.getUid(), product.getPromotionUid(), product.getQty(), NumberUtil2.nextUid(), product.getRemarks(),
                    sdkProductAttributes, 0, null, guiderIds);

            socketHangOrderItem.setSpecifiedPrice(sdkProduct.getSellPrice());
            socketHangOrderItem.setTaxFee(product.getTaxFee());
            socketHangOrderItem.setGroupUId(product.getGroupUid());
            socketHangOrderItem.setGroupBatchUId(product.getGroupBatchUId());
            if (null != product.getTicketItemPackage()) {

                socketHangOrderItem.setPackage(GsonUtil.getGson().toJson(product.getTicketItemPackage()));
            }
            socketHangOrderItem.setPromotionalPrice(product.getDiscountedSellPrice());
            items.add(socketHangOrderItem);

            // Every product offers a basket item here, whether or not the sale already has
            // expected promotions.
            BasketItem basketItem = PromotionEngine.buildBasketItem(product, sellingData.customer);
            if (basketItem != null) {
                basketItems.add(basketItem);
            }
        }

        // The flag is 5 for an order set to wait and 0 otherwise; the sameId is a new uid.
        SocketHangOrder socketHangOrder = new SocketHangOrder(SessionState.cashierData.getLoginCashier().getUid(),
                DateUtil2.nowDateTimeSeconds(), sellingData.discountValue, null, items,
                0, null, null, sellingData.totalAmount, null, 0, Ticket.PayMothor.PAYTYPE_CASH.getMethorName(), 0,
                0, 0, markNo, hangUid, sellingData.customer,
                tables, tableInputConfigVo.getPeopleCnt(), NumberUtil2.nextUid(), tableInputConfigVo.isWait() ? 5 : 0, null);

        socketHangOrder.setRemark(sellingData.remark);
        socketHangOrder.setCID(PushManager.getInstance().getClientid(ManagerApp.getAppContext()));
        socketHangOrder.setEdition("android_phone");
        DiscountResult discountResult = sellingData.discountResult;
        // Tax and service fees are copied only when a discount result exists; otherwise they are
        // left unset.
        if (discountResult != null) {
            socketHangOrder.setTaxFee(discountResult.getTaxFee());
            socketHangOrder.setServiceFee(sellingData.discountResult.getServiceFee());

        }
        socketHangOrder.setShowName(sellingData.showName);

        SdkGuider sdkGuider = sellingData.guider;
        if (sdkGuider != null && sdkGuider.getUid() != 0) {
            List<SdkSaleGuider> saleGuiderList = GuiderConverter.convert(sellingData.guider);
            socketHangOrder.setSaleGuiderList(saleGuiderList);
        }

        if (tables == null || tables.size() == 0) {
            socketHangOrder.setSdkRestaurantArea(new SdkRestaurantArea(0));
        } else {
            //find area
            SdkRestaurantArea sdkRestaurantArea = null;
            for (SdkRestaurantArea area : SessionState.restaurantAreas) {
                if (area.getUid() == tables.get(0).getRestaurantAreaUid()) {
                    sdkRestaurantArea = area;
                    break;
                }
            }

            SdkRestaurantArea areaCopy = new SdkRestaurantArea(0);
            if (sdkRestaurantArea != null && sdkRestaurantArea.getUid() != 0) {
                areaCopy.setName(sdkRestaurantArea.getName());
                areaCopy.setUid(sdkRestaurantArea.getUid());
            }
            socketHangOrder.setSdkRestaurantArea(areaCopy);
        }

        // Expected promotions are built by the selling manager from the basket items collected
        // above.
        if (basketItems.size() > 0) {
            List<ExpectPromotion> expectPromotions = SessionState.sellingManager.buildPackageList(basketItems);
            socketHangOrder.setExpectPromotions(expectPromotions);
        }

        HangTicket hangTicket = new HangTicket();
        hangTicket.setAccount(SessionState.sdkUser.getAccount());
        hangTicket.setType(0);
        hangTicket.setHangAction(hangAction);
        hangTicket.setMarkNO(markNo);
        // The original order uid is set on the socket order, not on the HangTicket.
        socketHangOrder.setOriginalOrderUid(originalHangOrderUid);
        hangTicket.setSdkSocketOrder(socketHangOrder);

        return hangTicket;
    }

    /**
     * Hangs the sale locally (fiscalMode 0). It records people count and tables, adds a seat fee
     * for dine-in orders, builds a receipt with new uid and sameId, registers it, prints it, saves
     * it through AppDatabase, and uploads its products unless it came from a self-service order.
     */
    public static void saveHangOrder(String markNo, SellingData sellingData, List<SdkRestaurantTable> resultTables, TableInputConfigVo tableInputConfigVo) {
        sellingData.peopleNum = tableInputConfigVo.getPeopleCnt();
        // Tables and seat fee are applied only when tables were given; otherwise
        // sellingData.tables keeps its earlier value.
        if (ListUtil.isNotEmpty(resultTables)) {
            sellingData.tables = resultTables;

            // 堂食加座位费
            if (!tableInputConfigVo.isSelfOrder()) {
                Product seatFeeProduct = findSeatFeeProduct(sellingData.products);
                if (seatFeeProduct == null) {
                    seatFeeProduct = createSeatFeeProduct(resultTables.get(0), tableInputConfigVo.getPeopleCnt(), tableInputConfigVo.getSeatFee());
                    if (seatFeeProduct != null) {
                        sellingData.products.add(seatFeeProduct);
                        sellingData.totalAmount = sellingData.totalAmount.add(seatFeeProduct.getAmount());
                    }
                }
            }
        }


        HangReceipt hangReceipt = HangReceiptManager.buildHangReceipt(NumberUtil2.nextUid(), NumberUtil2.nextUid(), sellingData, markNo, tableInputConfigVo.isWait(), null);

        // Saving before printing lets the print carry the show name that saveHangReceipt assigns.
        HangReceiptManager.saveHangReceipt(hangReceipt);

        // Kitchen printing follows the config's print flag, while the table slip and the kitchen
        // reprint are always requested.
        HangReceiptManager.printHangReceipt(hangReceipt, null, false, false, tableInputConfigVo.isPrint(), true, true);
        AppDatabase.saveOrderWithTag(hangReceipt, "ManagerHangReceipt-saveHangOrder");

        // A self-service order id of 0 means the receipt did not come from a self-service order;
        // only then are the products uploaded.
        if (hangReceipt.getSelfServiceOrderId() == 0) {
            PrintSyncHelper.uploadHangProducts("" + hangReceipt.getSameId(), "" + hangReceipt.getUid(), 0, 100, hangReceipt.getProducts());
        }
    }

    /**
     * Stores a receipt received from a split or combine over the socket; it keeps the socket's
     * people count. Printing happens only when it is not a split, and it is treated as a client
     * order.
     */
    public static void applySocketSplit(SocketHangOrder socketHangOrder, boolean isSplit) {
        AppLogger.getLogger().info("hangeSocketReceipt splitAction = " + isSplit);
        HangReceipt hangReceipt = buildHangReceiptFromSocket(socketHangOrder, false);
        saveHangReceipt(hangReceipt);

        if (!isSplit) {
            HangReceiptManager.printHangReceiptDefault(hangReceipt, false, true);
        }
        AppDatabase.saveOrderWithTag(hangReceipt, "ManagerHangReceipt-saveHangOrder");

    }

    /**
     * Builds the success reply listing the current hung orders. For the number-queue version it
     * carries a sorted flat list; otherwise it carries the sameId-to-orders map and the
     * table-to-sameIds map. fillHangRespond fills an existing reply the same way.
     */
    public static SocketHangReceiptRespond createRespond(int versionType) {
        SocketHangReceiptRespond socketHangReceiptRespond = new SocketHangReceiptRespond();
        socketHangReceiptRespond.setAccount(SessionState.sdkUser.getAccount());
        socketHangReceiptRespond.setStatus("success");
        socketHangReceiptRespond.setType(1);
        socketHangReceiptRespond.setMessage("success");
        socketHangReceiptRespond.setVersionType(versionType);
        if (versionType == HangJob.VERSIONTYPE_PAIHAO) {
            socketHangReceiptRespond.setSocketHangOrders(toSortedSocketOrders(SessionState.hangReceipts, HangJob.VERSIONTYPE_PAIHAO));
            socketHangReceiptRespond.setSameIdMap(null);
            socketHangReceiptRespond.setTableUidMap(null);
        } else {
            socketHangReceiptRespond.setSocketHangOrders(null);
            socketHangReceiptRespond.setSameIdMap(socketOrdersMap(SessionState.sameIdReceipts));
            socketHangReceiptRespond.setTableUidMap(SessionState.tableSameIds);
        }

        return socketHangReceiptRespond;
    }

    //更新挂单respond from server
    public static void applyHangRespond(SocketHangReceiptRespond socketHangReceiptRespond) {
        //转换
        if (socketHangReceiptRespond.getVersionType() == HangJob.VERSIONTYPE_PAIHAO) {
            // Number-queue version: the local list is replaced by the converted orders, sorted by
            // the receipts' natural order; orders that fail to convert are skipped.
            List<SocketHangOrder> socketHangOrders = socketHangReceiptRespond.getSocketHangOrders();
            List<HangReceipt> net2Locals = new LinkedList<>();
            if (socketHangOrders != null && socketHangOrders.size() > 0) {
                for (SocketHangOrder socketHangOrder : socketHangOrders) {

                    Logger.info("XXXXX socketHangOrder.markNO = " + socketHangOrder.getMarkNO());
                    HangReceipt hangReceipt = socketOrderToReceipt(socketHangOrder);
                    if (hangReceipt == null) {
                        Logger.info("net2Local == null");
                        continue;
                    }
                    net2Locals.add(hangReceipt);
                }
            }

            Collections.sort(net2Locals);
            SessionState.hangReceipts = net2Locals;
        } else {
            // Table version: both maps are replaced wholesale and table states recomputed. A reply
            // without a table map leaves tableSameIds null, and refreshTableStates then changes
            // nothing.
            SessionState.tableSameIds = socketHangReceiptRespond.getTableUidMap();
            SessionState.sameIdReceipts = receiptsMapFromSocket(socketHangReceiptRespond.getSameIdMap());
            HangReceiptManager.refreshTableStates();
        }
    }

    /**
     * Builds a KitchenOrder from products when that list is non-empty, otherwise from ticket
     * items, and queues it on the printer bus at index when addToKitchenQueue is set. The flag
     * sets item quantities, the order uid and the order state. The number name is the joined table
     * names, or the mark number, or a fallback.
     */
    public static KitchenOrder buildKitchenOrder(Ticket ticket, List<Product> products, List<SdkTicketItem> ticketItems, long index, int flag, String cid, String edition, boolean addToKitchenQueue) {
        SdkTicket sdkTicket = ticket.getSdkTicket();

        // A Stack is used only as a list; items keep the input order.
        List<SdkKitchenProductItem> sdkKitchenProductItems = new Stack<>();
        Logger.info("products = " + products);
        Logger.info("ticketItems = " + ticketItems);
        if (products != null && products.size() > 0) {
            Logger.info("products.size = " + products.size());
            for (Product product : products) {
                SdkKitchenProductItem sdkKitchenProductItem = new SdkKitchenProductItem();
                SdkProduct sdkProduct = product.getSdkProduct();
                long uid = product.getHangItemUid();
                // A product with no hang item uid gets a fresh uid, so every kitchen line has one.
                if (uid == 0) {
                    uid = NumberUtil2.nextUid();
                }

                sdkKitchenProductItem.setUid(uid);
                sdkKitchenProductItem.setName(SellingManager.getDisplayName(sdkProduct, true));
                sdkKitchenProductItem.setPrice(product.getAmount());
                // Flags -164131 and -164132 send a quantity of zero. Flag -164133 sends old
                // quantity minus current; for example old 5 and current 3 send 2. Any other flag
                // sends the current quantity.
                if (flag == -164131 || flag == -164132) {
                    sdkKitchenProductItem.setQty(BigDecimal.ZERO);
                } else if (flag == -164133) {
                    sdkKitchenProductItem.setQty(product.getOldQty().subtract(product.getQty()));
                } else {
                    sdkKitchenProductItem.setQty(product.getQty());
                }

                sdkKitchenProductItem.setRemarks(product.getRemarks());
                sdkKitchenProductItem.setSdkProductAttributes(product.getTags());
                sdkKitchenProductItem.setOrderUid(sdkTicket.getUid());
                sdkKitchenProductItem.setDatetime(sdkTicket.getDatetime());
                sdkKitchenProductItem.setProductUid(sdkProduct.getUid());

                // The index doubles as the printer uid used to decide whether material recipes are
                // shown.
                sdkKitchenProductItem.setMaterialRecipes(buildMaterialRecipes(sdkProduct, index));
                sdkKitchenProductItem.setProductImgPath(ProductImageDao.getInstance().getImagePath(sdkProduct.getUid()));

                // For combo-promotion items the combo name comes from the group whose promotion
                // rule uid equals the product's promotion uid.
                if (product.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO) && ListUtil.isNotEmpty(SessionState.sellingManager.promotionComboGroups)) {
                    long comboUid = product.getPromotionUid();
                    Logger.info("XXX111 comboUid = " + comboUid);
                    SdkPromotionComboGroup comboGroup = null;
                    for (SdkPromotionComboGroup group : SessionState.sellingManager.promotionComboGroups) {
                        if (group.getSdkPromotionRule().getUid() == comboUid) {
                            comboGroup = group;
                            break;
                        }
                    }
                    if (comboGroup != null) {
                        sdkKitchenProductItem.setComboName(comboGroup.getComboName());
                    }
                }

                sdkKitchenProductItems.add(sdkKitchenProductItem);
            }
        } else if (ticketItems != null && ticketItems.size() > 0) {
            Logger.info("ticketItems.size = " + ticketItems.size());

            for (SdkTicketItem sdkTicketItem : ticketItems) {
                SdkKitchenProductItem sdkKitchenProductItem = new SdkKitchenProductItem();
                long uid = sdkTicketItem.getUid();
                if (uid == 0) {
                    uid = NumberUtil2.nextUid();
                }

                SdkProduct sdkProduct = sdkTicketItem.getSdkProduct();

                sdkKitchenProductItem.setUid(uid);
                sdkKitchenProductItem.setName(SellingManager.getDisplayName(sdkProduct, true));
                sdkKitchenProductItem.setPrice(sdkTicketItem.getTotalAmount());
                if (flag == -164131 || flag == -164132) {
                    sdkKitchenProductItem.setQty(BigDecimal.ZERO);
                } else if (flag == -164133) {
                    sdkKitchenProductItem.setQty(sdkTicketItem.getOldQty().subtract(sdkTicketItem.getQuantity()));
                } else {
                    sdkKitchenProductItem.setQty(sdkTicketItem.getQuantity());
                }

                sdkKitchenProductItem.setRemarks(sdkTicketItem.getRemarks());
                sdkKitchenProductItem.setSdkProductAttributes(sdkTicketItem.getSdkProductAttributes());

                sdkKitchenProductItem.setOrderUid(sdkTicket.getUid());
                sdkKitchenProductItem.setDatetime(sdkTicket.getDatetime());
                sdkKitchenProductItem.setProductUid(sdkProduct.getUid());

                sdkKitchenProductItem.setMaterialRecipes(buildMaterialRecipes(sdkProduct, index));
                sdkKitchenProductItem.setProductImgPath(ProductImageDao.getInstance().getImagePath(sdkProduct.getUid()));

                // Ticket items store discount types as strings, so the enum is compared by name
                // here.
                if (sdkTicketItem.getDiscountTypes() != null && sdkTicketItem.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO.name()) && ListUtil.isNotEmpty(SessionState.sellingManager.promotionComboGroups)) {
                    long comboUid = sdkTicketItem.getSdkPromotionRule().getUid();
                    Logger.info("XXXX222 comboUid = " + comboUid);
                    SdkPromotionComboGroup comboGroup = null;
                    for (SdkPromotionComboGroup group : SessionState.sellingManager.promotionComboGroups) {
                        if (group.getSdkPromotionRule().getUid() == comboUid) {
                            comboGroup = group;
                            break;
                        }
                    }
                    if (comboGroup != null) {
                        sdkKitchenProductItem.setComboName(comboGroup.getComboName());
                    }
                }

                sdkKitchenProductItems.add(sdkKitchenProductItem);
            }
        }

        Context context = ManagerApp.getAppContext();

        KitchenOrder kitchenOrder = new KitchenOrder();
        kitchenOrder.setProductItems(sdkKitchenProductItems);

        long uid = sdkTicket.getUid();
        // Flags -1 and -164133 use the sell ticket uid. Flag -164135 parses the web order number
        // after its first four characters, which must therefore be longer than four and numeric:
        // "ABCD12345" gives 12345.
        if (flag == -1 || flag == -164133) {
            uid = ticket.getSellTicketUid();
        } else if (flag == -164135) {
            uid = Long.parseLong(sdkTicket.getWebOrderNo().substring(4));
        }
        Logger.info("333 SellTicketUid = " + ticket.getSellTicketUid());
        kitchenOrder.setUid(uid);
        kitchenOrder.setAccount(SessionState.sdkUser.getAccount());
        if (sdkTicket.getSdkCashier() != null) {
            kitchenOrder.setCashierName(sdkTicket.getSdkCashier().getName());
        }

        kitchenOrder.setMealnotice(0);
        kitchenOrder.setPayMethods(ticket.getSdkTicketpayments());
        String ticketTime = sdkTicket.getDatetime();
        kitchenOrder.setDatetime(ticketTime);
        int state = flag;
        // Flags -164131, -164132 and -164133 map to state 1; -164134 and -164135 map to -1; any
        // other flag is used as the state.
        if (flag == -164131 || flag == -164132 || flag == -164133) {
            state = 1;
        } else if (flag == -164134 || flag == -164135) {
            state = -1;
        }
        kitchenOrder.setOrderState(state);
        kitchenOrder.setMarkNo(ticket.getSameId());
        SdkTicketDeliveryType sdkTicketDeliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
        // The delivery type's name is sent only when it is not the hang delivery type; hang orders
        // send null.
        if (sdkTicketDeliveryType != null && sdkTicketDeliveryType != SdkTicketDeliveryTypeEnum.HANG.getSdkTicketDeliveryType()) {
            kitchenOrder.setOrderType(sdkTicketDeliveryType.getName());
        } else {
            kitchenOrder.setOrderType(null);
        }

        SdkCustomer noCustomer = ticket.getSdkTicket().getSdkCustomer();
        // Customer info is "name/type". The type is the category name, or the null_str resource
        // when there is no category. It is followed by "/" and the formatted discount when that
        // discount differs from FULL_PERCENT.
        if (noCustomer != null && noCustomer.getUid() != 0) {
            String cusType = context.getString(R.string.null_str);
            SdkCustomerCategory category = noCustomer.getSdkCustomerCategory();
            if (category == null || category.getUid() == 0) {
                BigDecimal discount = noCustomer.getDiscount();
                if (discount != null && discount.compareTo(NumberUtil2.FULL_PERCENT) != 0) {
                    cusType += "/" + NumberUtil2.formatDiscount(discount) + context.getString(R.string.dst_str);
                }
            } else {
                cusType = category.getName();
                BigDecimal discount = category.getDiscount();
                if (discount != null && discount.compareTo(NumberUtil2.FULL_PERCENT) != 0) {
                    cusType += "/" + NumberUtil2.formatDiscount(discount) + context.getString(R.string.dst_str);
                }
            }

            String customInfo = noCustomer.getName() + "/" + cusType;
            kitchenOrder.setCustomerInfo(customInfo);
        }

        String numberName = null;
        List<SdkRestaurantTable> tables = ticket.getSdkRestaurantTables();
        if (tables != null && tables.size() > 0) {
            // Sorts the ticket's own table list in place before building the label.
            Collections.sort(tables);
            StringBuilder builder = new StringBuilder(32);
            String blockName = "";
            for (int i = 0; i < tables.size(); i++) {
                SdkRestaurantTable sdkRestaurantTable = tables.get(i);
                String areaName = sdkRestaurantTable.getRestaurantAreaName();
                if (areaName == null || areaName.equals("")) {
                    long areaUid = sdkRestaurantTable.getRestaurantAreaUid();
                    List<SdkRestaurantArea> restaurantAreas = AreaDao.getInstance().queryWhere("uid=?", new String[]{areaUid + ""});
                    if (restaurantAreas != null && restaurantAreas.size() > 0) {
                        areaName = restaurantAreas.get(0).getName();
                    } else {
                        areaName = "";
                    }
                }

                // A table gets an "area-" prefix only when its area differs from the previous
                // table's. Example: tables A1 and A2 in Hall and B1 in Patio give
                // "Hall-A1,A2,Patio-B1", with "(showName)" added after a table that has one.
                if (i != 0 && blockName.equals(areaName)) {
                    if (!TextUtils.isEmpty(sdkRestaurantTable.getShowName())) {
                        builder.append(sdkRestaurantTable.getName())
                                .append("(").append(sdkRestaurantTable.getShowName()).append(")")
                                .append(",");
                    } else {
                        builder.append(sdkRestaurantTable.getName()).append(",");
                    }
                } else {
                    blockName = areaName;

                    if (!TextUtils.isEmpty(sdkRestaurantTable.getShowName())) {
                        builder.append(areaName).append("-")
                                .append(sdkRestaurantTable.getName())
                                .append("(").append(sdkRestaurantTable.getShowName()).append(")")
                                .append(",");
                    } else {
                        builder.append(areaName).append("-").append(sdkRestaurantTable.getName()).append(",");
                    }
                }
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            Logger.info("SBSBSBSBSSB:" + builder);

            numberName = builder.toString();
        } else {
            numberName = ticket.getMarkNO();
            // With no tables, an empty or "0" mark number becomes the last four characters of the
            // ticket serial when showSnAsMarkNo is set, otherwise the null_str resource.
            if (numberName == null || numberName.equals("") || numberName.equals("0")) {
                if (SettingsLoader.showSnAsMarkNo) {
                    numberName = StringUtil.lastChars(sdkTicket.getSn(), 4);
                } else {
                    numberName = ManagerApp.getAppContext().getString(R.string.null_str);
                }

            }
        }

        kitchenOrder.setNumberName(numberName);
        kitchenOrder.setCID(cid);
        kitchenOrder.setEdition(edition);
        kitchenOrder.setRemarks(ticket.getRemark());
        kitchenOrder.setOrderSn(sdkTicket.getSn());
        kitchenOrder.setWebOrderNo(sdkTicket.getWebOrderNo());
        kitchenOrder.setOrderId(sdkTicket.getOrderId());
        kitchenOrder.setOriginalHangOrderUid(ticket.getOriginalHangOrderUid());

        kitchenOrder.setOrderSource(ticket.getWebOriginalOrderSource());
        kitchenOrder.setDeliveryType(ticket.getWebOriginalDeliveryType());

        kitchenOrder.setReservationTime(ticket.getReservationTime());
        if (addToKitchenQueue) {
            AppState.printerBus.addKitchenJob(kitchenOrder, index);
        }

        Logger.info("kitchenOrder index = " + index);
        Logger.info("kitchenOrder = " + kitchenOrder.toPrintStrings(null));
        return kitchenOrder;
    }

    /**
     * Serializes the pending order's payments to JSON as a list of HangPaymentInfo, or returns
     * null when there are none; the argument itself must not be null.
     */
    public static String paymentInfoJson(PendingOrderExtend pendingOrderExtend) {
        if (ListUtil.isNotEmpty(pendingOrderExtend.getPayments())) {
            List<HangPaymentInfo> hangPaymentInfos = new ArrayList<>();
            for (PendingOrderPayment payment : pendingOrderExtend.getPayments()) {
                hangPaymentInfos.add(paymentToHangPaymentInfo(payment));
            }

            return GsonUtil.getGson().toJson(hangPaymentInfos);
        }

        return null;
    }


    /**
     * Gathers the products of every receipt on the table now holding the orders and prints a
     * transfer slip without item details. The first receipt of the first group stands in for the
     * group. It must run after tableSameIds has been moved to selectedTable.
     */
    private static void refreshExchangedTable(SdkRestaurantTable sdkRestaurantTable, SdkRestaurantTable selectedTable) {
        List<Product> products = new ArrayList<>(16);

        HangReceipt hangReceipt = null;
        List<Long> sameIds = SessionState.tableSameIds.get(selectedTable.getUid());
        for (long sameId : sameIds) {
            List<HangReceipt> hangReceiptList = SessionState.sameIdReceipts.get(sameId);
            if (hangReceipt == null) {
                hangReceipt = hangReceiptList.get(0);
            }

            for (HangReceipt temp : hangReceiptList) {
                products.addAll(temp.getProducts());
            }
        }

        // Passing false leaves the product detail off the transfer slips.
        printTableOrders(sdkRestaurantTable, selectedTable, hangReceipt, products, false);
    }

    /**
     * Prints table-transfer notices. Without flagP, kitchens 1 to 3 are chosen by product
     * attributes 2 to 4 equal to "y" (any case), and slips without products go to indexes 1 to 3,
     * plus index 0 when any kitchen prints. With flagP, slips or kitchen orders go to the KDS
     * printer and to every printer listed for the products' categories.
     */
    public static void printTableOrders(SdkRestaurantTable sdkRestaurantTable, SdkRestaurantTable selectedTable, HangReceipt hangReceipt, List<Product> products, boolean yc) {
        //如果厨单打印模式为商品打印
        if (!SettingsLoader.flagP) {
            boolean kitchen1HaveToPrint = false;
            boolean kitchen2HaveToPrint = false;
            boolean kitchen3HaveToPrint = false;

            // 更新厨打一二
            for (Product product : products) {
                if (!kitchen1HaveToPrint) {
                    String attr2 = product.getSdkProduct().getAttribute2();
                    if (attr2 != null && attr2.equalsIgnoreCase("y")) {
                        kitchen1HaveToPrint = true;
                        Logger.info("kitchen1HaveToPrint");
                    }
                }

                if (!kitchen2HaveToPrint) {
                    String attr3 = product.getSdkProduct().getAttribute3();
                    if (attr3 != null && attr3.equalsIgnoreCase("y")) {
                        kitchen2HaveToPrint = true;
                        Logger.info("kitchen2HaveToPrint");
                    }
                }

                if (!kitchen3HaveToPrint) {
                    String attr4 = product.getSdkProduct().getAttribute4();
                    if (attr4 != null && attr4.equalsIgnoreCase("y")) {
                        kitchen3HaveToPrint = true;
                        Logger.info("kitchen3HaveToPrint");
                    }
                }
            }

            if (kitchen1HaveToPrint) {
                TableTransferReceipt tableTransferReceipt = new TableTransferReceipt(sdkRestaurantTable, selectedTable, null, 1L);
                AppState.printerBus.addKitchenJob(tableTransferReceipt, 1L);
            }

            if (kitchen2HaveToPrint) {
                TableTransferReceipt tableTransferReceipt = new TableTransferReceipt(sdkRestaurantTable, selectedTable, null, 2L);
                AppState.printerBus.addKitchenJob(tableTransferReceipt, 2L);
            }

            if (kitchen3HaveToPrint) {
                TableTransferReceipt tableTransferReceipt = new TableTransferReceipt(sdkRestaurantTable, selectedTable, null, 3L);
                AppState.printerBus.addKitchenJob(tableTransferReceipt, 3L);
            }

            if (kitchen1HaveToPrint || kitchen2HaveToPrint || kitchen3HaveToPrint) {
                TableTransferReceipt tableTransferReceipt = new TableTransferReceipt(sdkRestaurantTable, selectedTable, null, 0L);
                AppState.printerBus.addKitchenJob(tableTransferReceipt, 0L);
            }
        } else {
            List<SyncCate> categories = null;
            String firstKitchenUids;
            CateDao cateDao = CateDao.getInstance();
            List<Long> realPrinterUids = new ArrayList<>(6);
            for (Product product : products) {
                // Printer uids are read from the comma-separated printerUids of each category of
                // each product and deduplicated. Each part must parse as a long.
                categories = cateDao.query("productUid=?", new String[]{"" + product.getSdkProduct().getUid()});
                if (categories.size() > 0) {
                    for (SyncCate category : categories) {
                        firstKitchenUids = category.getPrinterUids();
                        if (firstKitchenUids != null && !firstKitchenUids.equals("")) {
                            String[] uids = firstKitchenUids.split(",");
                            for (String idStr : uids) {

                                Long printerUid = Long.parseLong(idStr);
                                if (!realPrinterUids.contains(printerUid)) {
                                    realPrinterUids.add(printerUid);
                                    Logger.info("realPrinterUid = " + printerUid);
                                }
                            }
                        }
                    }
                }
            }

            // A temporary ticket is built from the receipt so that kitchen orders can be made for
            // the transfer.
            SdkTicket sdkTicket = new SdkTicket(hangReceipt.getUid());

            sdkTicket.setDatetime(hangReceipt.getDatetime());
            SdkCashier loginCashier = SessionState.cashierData.getLoginCashier();
            List<SdkCashier> cashiers = CashierDao.getInstance().query("uid=?", new String[]{"" + hangReceipt.getCashierUid()});
            if (cashiers != null && cashiers.size() > 0) {
                sdkTicket.setSdkCashier(cashiers.get(0));
            } else {
                sdkTicket.setSdkCashier(loginCashier);
            }
            sdkTicket.setSdkCustomer(hangReceipt.getSdkCustomer());
            sdkTicket.setTotalAmount(hangReceipt.getAmount());
            // Delivery type is NULL in fiscalMode 6 and HANG otherwise; a receipt with a web order
            // number is switched to SELF_ORDER below.
            if (SettingsLoader.fiscalMode == 6) {

                sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType());
            } else {
                sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.HANG.getSdkTicketDeliveryType());
            }
            sdkTicket.setPeopleNum(hangReceipt.getCnt());
            sdkTicket.setTaxFee(hangReceipt.getTaxFee());
            sdkTicket.setServiceFee(hangReceipt.getServiceFee());
            sdkTicket.setDiscount(NumberUtil2.FULL_PERCENT);
            sdkTicket.setSdkCustomer(hangReceipt.getSdkCustomer());
            sdkTicket.setTaxFee(hangReceipt.getTaxFee());
            sdkTicket.setServiceFee(hangReceipt.getServiceFee());

            Ticket tempTicket = new Ticket(sdkTicket, null, null, null, null, 0, 0);
            tempTicket.setSdkRestaurantTables(hangReceipt.getSdkRestaurantTables());
            tempTicket.setMarkNO(hangReceipt.getMarkNO());
            tempTicket.setSameId(hangReceipt.getSameId());
            tempTicket.setRemark(hangReceipt.getRemark());
            tempTicket.setSdkGuider(hangReceipt.getSdkGuider());
            tempTicket.setCustomerRewardPoint(hangReceipt.getCustomerRewardPoint());
            tempTicket.setSellTicketUid(hangReceipt.getUid());
            tempTicket.setSaleGuiderList(hangReceipt.getSaleGuiderList());
            tempTicket.setPendingOrderNo(hangReceipt.getPendingOrderNo());
            if (!TextUtils.isEmpty(hangReceipt.getWebOrderNo())) {
                sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType());
            }

            //发给默认的出品机和其他制定了编号的出品机
            LocalUserPrinter defaultUesrPrinter = AppState.kdsPrinter;

            if (defaultUesrPrinter != null) {
                SdkUserPrinter sdkUserPrinter = defaultUesrPrinter.getUserPrinter();

                // Device types 0, 2, 3 and 4 get a transfer slip; any other type gets a kitchen
                // order with flag 4.
                if (AppState.kdsPrinter.getDeviceType() != 0 && AppState.kdsPrinter.getDeviceType() != 2 && AppState.kdsPrinter.getDeviceType() != 3 && AppState.kdsPrinter.getDeviceType() != 4) {
                    sendKitchenOrder(tempTicket, products, null, sdkUserPrinter.getUid(), 4, hangReceipt.getCID(), hangReceipt.getEdition());
                } else {
                    TableTransferReceipt transferReceipt = new TableTransferReceipt(sdkRestaurantTable, selectedTable, products, sdkUserPrinter.getUid());
                    transferReceipt.setShowProductDetail(yc);
                    transferReceipt.setOrderNo(hangReceipt.getPendingOrderNo());
                    AppState.printerBus.addKitchenJob(transferReceipt, sdkUserPrinter.getUid());
                }

            }

            // A category printer is used only if it appears in AppState.userPrinters; the search
            // stops at the first match.
            for (Long printerUid : realPrinterUids) {
                for (LocalUserPrinter localUserPrinter : AppState.userPrinters) {
                    if (printerUid == localUserPrinter.getUserPrinter().getUid()) {
                        if (localUserPrinter.getDeviceType() != 0 && localUserPrinter.getDeviceType() != 2 && localUserPrinter.getDeviceType() != 3 && localUserPrinter.getDeviceType() != 4) {
                            sendKitchenOrder(tempTicket, products, null, printerUid, 4, hangReceipt.getCID(), hangReceipt.getEdition());
                        } else {
                            TableTransferReceipt transferReceipt = new TableTransferReceipt(sdkRestaurantTable, selectedTable, products, printerUid);
                            transferReceipt.setShowProductDetail(yc);
                            transferReceipt.setOrderNo(hangReceipt.getPendingOrderNo());
                            AppState.printerBus.addKitchenJob(transferReceipt, printerUid);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sends a kitchen status print for a receipt. Status maps to state: 1→-1; 2, 6 and 12→1; 3→2;
     * 4→-164131; 5→-164132; 10→5; 11→6; 13→-164133; any other→0. Statuses 4, 5 and 13 are then
     * treated as 1, and status 1 marks the ticket as a refund. Example: status 13 gives state
     * -164133 and refund 1.
     */
    public static void reportHangReceipt(HangReceipt hangReceipt) {
        Ticket ticket = receiptToTicket(hangReceipt);
        SdkTicket sdkTicket = ticket.getSdkTicket();
        if (!TextUtils.isEmpty(hangReceipt.getWebOrderNo())) {
            sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType());
        }
        List<Product> products = hangReceipt.getProducts();
        int status = hangReceipt.getStatus();
        String cid = hangReceipt.getCID();
        String edition = hangReceipt.getEdition();
        Integer flag = hangReceipt.getFlag();
        int state;
        if (status == 1) {
            state = -1;
        } else if (status == 2 || status == 6 || status == 12) {
            state = 1;
        } else if (status == 3) {
            state = 2;
        } else if (status == 4) {
            state = -164131;
        } else if (status == 5) {
            state = -164132;
        } else if (status == 10) {
            state = 5;
        } else if (status == 11) {
            state = 6;
        } else if (status == 13) {
            state = -164133;
        } else {
            state = 0;
        }

        if (status == 4 || status == 5 || status == 13) {
            status = 1;
        }

        sdkTicket.setRefund(status == 1 ? 1 : 0);
        KitchenPrinterService.printTicketStatus(ticket, products, state, status, flag);
    }

    /**
     * Appends a receipt to an existing group and prices the group again. After saving, in
     * restaurant mode it adds the receipt to its sameId group and runs promotions over every
     * product of the group. The results are handed back to each receipt, receipts left without
     * products are reported, and the tables' amounts are updated. Outside restaurant mode it only
     * saves and adds to hangReceipts.
     */
    private static void addHangReceipt(HangReceipt hangReceipt, boolean isTempOrder) {
        AppLogger.getLogger().debug("ManagerHangReceipt addHangReceipt isOnline = " + isTempOrder + "，" + hangReceipt.toString());
        SdkCustomer sdkCustomer = hangReceipt.getSdkCustomer();
        hangDao.save(hangReceipt);

        //餐饮模式
        if (ListUtil.isNotEmpty(SessionState.restaurantAreas)) {
            List<HangReceipt> hangReceiptList = SessionState.sameIdReceipts.get(hangReceipt.getSameId());
            if (hangReceiptList == null) {
                hangReceiptList = new ArrayList<>();
                hangReceiptList.add(hangReceipt);
                SessionState.sameIdReceipts.put(hangReceipt.getSameId(), hangReceiptList);
            } else {
                hangReceiptList.add(hangReceipt);
            }

            // 1 获取所有的products
            List<Product> products = new LinkedList<>();
            // The selling state's expected promotions are reset, then filled from every receipt of
            // the group through collectExpectPromotions.
            SessionState.sellingManager.sellingState.expectPromotions = new ArrayList<>(1);
            for (HangReceipt temp : hangReceiptList) {
                List<Product> tempProducts = temp.getProducts();
                for (Product product : tempProducts) {
                    // Each product is tagged with its receipt uid so that
                    // distributeProductsToReceipts can split the priced products back by receipt.
                    product.setHangReceiptUid(temp.getUid());
                }
                products.addAll(tempProducts);

                // 多个 hang 里面会有customer
                if (sdkCustomer == null && temp.getSdkCustomer() != null) {
                    sdkCustomer = temp.getSdkCustomer();
                }

                collectExpectPromotions(temp);
            }

            // isTempOrder selects engine type 2, otherwise type 1.
            PromotionEngine promotionEngine = isTempOrder ? PromotionEngine.create(2) : PromotionEngine.create(1);

            SellingManager.applyCustomer(sdkCustomer);
            DiscountResult promotionResultVo = promotionEngine.calculate(products, sdkCustomer, false);
            PromotionResult promotionResult = buildPromotionResult(promotionResultVo, products);
            Logger.info("refreshPromotionResults amount = " + promotionResult.getAmount());
            Product manualProduct = null;
            SdkRestaurantArea sdkRestaurantArea = null;

            // No manual product is passed, so the matched-product return value is not needed here.
            distributeProductsToReceipts(hangReceiptList, manualProduct, promotionResult);

            /**更新当前挂单包含的同时挂的单的金额**/
            SessionState.sameIdReceipts.put(hangReceipt.getSameId(), hangReceiptList);

            //上报空单
            StringBuffer stringBuffer = new StringBuffer(128);
            // Receipts left with no products are listed by uid and reported with code 3001; the
            // prefix text depends on fiscalMode 0 or not.
            for (HangReceipt hr : hangReceiptList) {
                if (!ListUtil.hasElements(hr.getProducts())) {
                    stringBuffer.append(hr.getUid()).append(',');
                }
            }

            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                String prefix;
                if (SettingsLoader.fiscalMode == 0) {
                    prefix = "主机结束追加挂单[";
                } else {
                    prefix = "分机结束追加挂单[";
                }

                CouponApi.reportError(prefix + stringBuffer.append("]单据商品为空").toString(), "3001", null, "");
            }

            List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
            // Assumes the appended receipt has at least one table.
            SdkRestaurantTable firstTable = sdkRestaurantTables.get(0);

            // 更新本餐厅的tables
            for (SdkRestaurantArea area : SessionState.restaurantAreas) {
                if (area.getUid() == firstTable.getRestaurantAreaUid()) {
                    sdkRestaurantArea = area;
                    break;
                }
            }
            if (sdkRestaurantArea == null) {
                return;
            }

            // Table amount is the group's new promotion total plus the amounts of the table's
            // other groups; receipts of this group are skipped because the total already counts
            // them. Example: group total 80 plus another group's receipt of 20 gives 100.
            List<Long> sameIds = SessionState.tableSameIds.get(firstTable.getUid());
            BigDecimal amount = promotionResult.amount.add(BigDecimal.ZERO);
            for (long sameId : sameIds) {
                List<HangReceipt> groupReceipts = SessionState.sameIdReceipts.get(sameId);
                for (HangReceipt groupReceipt : groupReceipts) {
                    long uid = groupReceipt.getSameId();
                    if (uid == hangReceipt.getSameId()) {
                        continue;
                    }
                    amount = amount.add(groupReceipt.getAmount());
                }
            }
            BigDecimal tableAmount = amount;
            List<SdkRestaurantTable> areaTables = sdkRestaurantArea.getSdkRestaurantTables();

            // The same amount is written to every table of the receipt, whether one table or
            // several combined ones.
            if (sdkRestaurantTables.size() == 1) {
                //开一个台
                for (SdkRestaurantTable areaTable : areaTables) {
                    if (areaTable.getUid() == firstTable.getUid()) {
                        areaTable.setAmount(tableAmount);
                        Logger.info("sdkRestaurantTable.setAmount = " + tableAmount);
                        break;
                    }
                }
            } else {
                for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                    for (SdkRestaurantTable areaTable : areaTables) {
                        if (areaTable.getUid() == sdkRestaurantTable.getUid()) {
                            areaTable.setAmount(tableAmount);
                            Logger.info("areaTable.setAmount = " + tableAmount);
                            break;
                        }
                    }
                }
            }
            // Clearing the local list does not empty the receipts, because each receipt was given
            // a new list during distribution.
            products.clear();
        }

        // Reached both outside restaurant mode and after the table update; the early return for a
        // missing area skips it.
        SessionState.hangReceipts.add(hangReceipt);
    }

    /**
     * Sends a cancel print only for receipts in status 0 or 8; any other status does nothing.
     */
    public static void sendToKitchen(HangReceipt hangReceipt, boolean printFlag) {
        if (!(hangReceipt.getStatus() == 0 || hangReceipt.getStatus() == 8)) {
            return;
        }

        Ticket ticket = receiptToTicket(hangReceipt);
        SdkTicket sdkTicket = ticket.getSdkTicket();
        if (!TextUtils.isEmpty(hangReceipt.getWebOrderNo())) {
            sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType());
        }
        List<Product> products = hangReceipt.getProducts();

        KitchenPrinterService.printTicketCancel(ticket, products, hangReceipt.getStatus(), printFlag);
    }

    public static void fillHangRespond(SocketHangReceiptRespond socketHangReceiptRespond, int versionType) {
        if (versionType == HangJob.VERSIONTYPE_PAIHAO) {
            socketHangReceiptRespond.setSocketHangOrders(toSortedSocketOrders(SessionState.hangReceipts, HangJob.VERSIONTYPE_PAIHAO));
            socketHangReceiptRespond.setSameIdMap(null);
            socketHangReceiptRespond.setTableUidMap(null);
        } else {
            socketHangReceiptRespond.setSocketHangOrders(null);
            socketHangReceiptRespond.setSameIdMap(socketOrdersMap(SessionState.sameIdReceipts));
            socketHangReceiptRespond.setTableUidMap(SessionState.tableSameIds);
        }
    }

    /**
     * Prints a hung receipt in stages. First it sends a kitchen status print unless this is a
     * reprint (yc), kiss is off or the hang kitchen print setting is off. Statuses other than 0, 9
     * and 10 stop there. Next comes the kitchen reprint when printKiss is set. The table slip
     * follows only if every later check passes.
     */
    public static void printHangReceipt(HangReceipt hangReceipt, List<SdkTicketPayment> sdkTicketPayments, boolean yc, boolean needDivideHostSlave, boolean kiss, boolean printTable, boolean printKiss) {
        AppLogger.getLogger().info("ManagerHangReceipt printHangReceipt reprint = " + yc + "，isClientOrder = " + needDivideHostSlave + "，printKitchen = " + kiss + "，printTable = " + printTable);

        EventBus eventBus = AppState.printerBus;
        Ticket ticket = receiptToTicket(hangReceipt);

        // Extra payments are appended to any payments parsed from the receipt's own payment info.
        if (ListUtil.isNotEmpty(sdkTicketPayments)) {
            if(ticket.getSdkTicketpayments()==null){
                ticket.setSdkTicketpayments(new ArrayList<>(sdkTicketPayments.size()));
            }
            ticket.getSdkTicketpayments().addAll(sdkTicketPayments);
        }

        SdkTicket sdkTicket = ticket.getSdkTicket();
        if (!TextUtils.isEmpty(hangReceipt.getWebOrderNo())) {
            sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType());
        }
        List<Product> products = hangReceipt.getProducts();

        if (!yc && kiss && AppSettings.isHangKitchenPrint()) {
            int status = hangReceipt.getStatus();
            Integer flag = hangReceipt.getFlag();
            int state;
            // Same status-to-state mapping as reportHangReceipt, but without statuses 10 to 13,
            // which fall back to state 0 here.
            if (status == 1) {
                state = -1;
            } else if (status == 2 || status == 6) {
                state = 1;
            } else if (status == 3) {
                state = 2;
            } else if (status == 4) {
                state = -164131;
            } else if (status == 5) {
                state = -164132;
            } else {
                state = 0;
            }

            if (status == 4 || status == 5) {
                status = 1;
            }

            sdkTicket.setRefund(status == 1 ? 1 : 0);
            KitchenPrinterService.printTicketStatus(ticket, products, state, status, flag);
        }

        // The status check comes after the kitchen status print, so receipts in other statuses
        // (such as 1 for a deletion) still reach the kitchen.
        if (!(hangReceipt.getStatus() == 0 || hangReceipt.getStatus() == 9 || hangReceipt.getStatus() == 10)) {
            //不是 正常的打印流程直接return;
            AppLogger.getLogger().info("ManagerHangReceipt printHangReceipt 此状态不打印压桌单：status = " + hangReceipt.getStatus());
            return;
        }

        if(printKiss) {
            KitchenPrinterService.printTicketReprint(ticket, products, 0);
        }

        // On the host (fiscalMode 0) with flagY off, receipts that came from client devices get no
        // table slip.
        if (SettingsLoader.fiscalMode == 0 && !SettingsLoader.flagY && needDivideHostSlave) {
            AppLogger.getLogger().info("ManagerHangReceipt printHangReceipt 总机设置不打印分机压桌单");
            return;
        }

        // Device types 0 and 7 never print the table slip; type 5 prints it only when the
        // beauty-receipts setting is on.
        if (SettingsLoader.deviceType == 0 || SettingsLoader.deviceType == 7) {
            AppLogger.getLogger().info("ManagerHangReceipt printHangReceipt 零售生鲜版不打印压桌单");
            return;
        }

        //宠物版 单独设置 是否打印单据
        if (SettingsLoader.deviceType == 5 && !AppSettings.isBeautyReceipts()) {
            AppLogger.getLogger().info("ManagerHangReceipt printHangReceipt 宠物版开关控制 不打印压桌单");
            return;
        }

        if (!printTable) {
            return;
        }

        if (!AppSettings.isHangTablePrint()) {
            AppLogger.getLogger().info("ManagerHangReceipt printHangReceipt 开关控制挂单不打印压卓单");
            return;
        }

        ReceiptPrintJob receiptPrintJob = new ReceiptPrintJob(ticket, products);
        eventBus.addPrintJob(receiptPrintJob);
    }

    /**
     * Sends the current selling state to the host as a type 2 HangTicket with the given people
     * count and sameId 0. Items carry the signed discount, guiders, specified price and tax fee,
     * but no group or package fields. The sale's discount result must be present, since its fees
     * are read without a check.
     */
    public static void addPendingHangOrder(int cnt) {
        Logger.info("XXXXXXXX add hang host order 222");

        SellingData sellingData = SessionState.sellingManager.sellingState;
        String markNo = SessionState.sellingManager.sellingState.markNo;
        List<Product> products = sellingData.products;

        SdkCustomer sdkCustomer = sellingData.customer;
        List<SdkRestaurantTable> sdkRestaurantTables = sellingData.tables;

        List<SocketHangOrderItem> items = new ArrayList<>();
        long hangUid = NumberUtil2.nextUid();
        final BigDecimal hundred = new BigDecimal(100);
        DateUtil2.nowDateTimeSeconds();
        BigDecimal discount = hundred;

        if (sdkCustomer != null) {
            SdkCustomerCategory category = sdkCustomer.getSdkCustomerCategory();
            // 如果有类型 就用类型的折扣
            if (category != null && category.getUid() != 0) {
                discount = category.getDiscount();
            } else {
                discount = sdkCustomer.getDiscount();
            }
        }

        for (Product product : products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            BigDecimal dst = product.getManualDiscount();
            Logger.info("999111 dst = " + dst);
            List<SdkProductAttribute4Hang> sdkProductAttributes = new ArrayList<>();
            if (product.getTags() != null && product.getTags().size() > 0) {

                for (SdkProductAttribute sdkProductAttribute : product.getTags()) {
                    sdkProductAttributes.add(new SdkProductAttribute4Hang(sdkProductAttribute));
                }
            }

            //处理服务员
            List<Long> guiderIds = new ArrayList<>();
            List<SdkGuider> sdkGuiders = product.getSdkGuiders();
            if (ListUtil.isNotEmpty(sdkGuiders)) {
                for (SdkGuider guider : sdkGuiders) {
                    guiderIds.add(guider.getUid());
                }
            }
            SdkGuider guider = sellingData.guider;
            if (guider != null && !guiderIds.contains(guider.getUid())) {
                guiderIds.add(sellingData.guider.getUid());
            }

            SocketHangOrderItem socketHangOrderItem = new SocketHangOrderItem(product.getManualDiacountType() == 0 ? product.getManualDiscount() : product.getManualDiscount().negate(),
                    discount, product.getAmount(), null, hangUid, sdkProduct.getBuyPrice(), sdkProduct.getIsCustomerDiscount(),
                    sdkProduct.getCustomerPrice(), sdkProduct.getName(), sdkProduct.getSellPrice(),
                    sdkProduct.getUid(), product.getPromotionUid(), product.getQty(), NumberUtil2.nextUid(), product.getRemarks(),
                    sdkProductAttributes, 0, null, guiderIds);

            socketHangOrderItem.setSpecifiedPrice(sdkProduct.getSellPrice());

            socketHangOrderItem.setTaxFee(product.getTaxFee());

            items.add(socketHangOrderItem);
        }

        Integer flag = 0;
        // The flag comes from the receipt open in the selling manager: 5 is kept, anything else
        // becomes 0; with no open receipt it stays 0.
        HangReceipt hangReceipt = SessionState.sellingManager.hangReceipt;
        if (hangReceipt != null) {
            flag = hangReceipt.getFlag();
            if (flag != 5) {
                flag = 0;
            }
        }

        SocketHangOrder socketHangOrder = new SocketHangOrder(SessionState.cashierData.getLoginCashier().getUid(),
                DateUtil2.nowDateTimeSeconds(), sellingData.discountValue, null, items,
                0, null, null, sellingData.totalAmount, null, 0, Ticket.PayMothor.PAYTYPE_CASH.getMethorName(),
                0, 0, 0, markNo, NumberUtil2.nextUid(), sdkCustomer, sdkRestaurantTables, cnt, 0, flag, null);

        socketHangOrder.setRemark(sellingData.remark);
        socketHangOrder.setCID(PushManager.getInstance().getClientid(ManagerApp.getAppContext()));
        socketHangOrder.setEdition("android_phone");
        socketHangOrder.setTaxFee(sellingData.discountResult.getTaxFee());
        socketHangOrder.setServiceFee(sellingData.discountResult.getServiceFee());

        if (sdkRestaurantTables == null || sdkRestaurantTables.size() == 0) {
            socketHangOrder.setSdkRestaurantArea(new SdkRestaurantArea(0));
        } else {
            //find area
            SdkRestaurantArea sdkRestaurantArea = new SdkRestaurantArea(0);
            for (SdkRestaurantArea area : SessionState.restaurantAreas) {
                if (area.getUid() == sdkRestaurantTables.get(0).getRestaurantAreaUid()) {
                    sdkRestaurantArea = area;
                    break;
                }
            }

            SdkRestaurantArea areaCopy = new SdkRestaurantArea(0);
            if (sdkRestaurantArea.getUid() != 0) {
                areaCopy.setName(sdkRestaurantArea.getName());
                areaCopy.setUid(sdkRestaurantArea.getUid());
            }
            socketHangOrder.setSdkRestaurantArea(areaCopy);
        }

        HangTicket hangTicket = new HangTicket();
        hangTicket.setAccount(SessionState.sdkUser.getAccount());
        hangTicket.setType(2);
        hangTicket.setMarkNO(markNo);

        hangTicket.setSdkSocketOrder(socketHangOrder);

        HangJobQueue.enqueue(hangTicket);
    }

    /**
     * Prints a customer receipt slip. It is skipped on a host (fiscalMode 0) without flagY when yc
     * is set, and on device types 0 and 5. Payments passed in are appended to the ticket's parsed
     * payments.
     */
    public static void printReceiptSlip(HangReceipt hangReceipt, List<SdkTicketPayment> sdkTicketPayments, boolean yc) {
        if (SettingsLoader.fiscalMode == 0 && !SettingsLoader.flagY && yc) {
            return;
        }

        if (SettingsLoader.deviceType == 0 || SettingsLoader.deviceType == 5) {
            return;
        }

        Ticket ticket = receiptToTicket(hangReceipt);

        if (sdkTicketPayments != null) {
            if (ticket.getSdkTicketpayments() == null) {
                ticket.setSdkTicketpayments(new ArrayList<SdkTicketPayment>(sdkTicketPayments.size()));
            }

            ticket.getSdkTicketpayments().addAll(sdkTicketPayments);
        }

        SdkTicket sdkTicket = ticket.getSdkTicket();
        if (!TextUtils.isEmpty(hangReceipt.getWebOrderNo())) {
            sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType());
        }

        List<Product> products = hangReceipt.getProducts();

        ReceiptPrintJob receiptPrintJob = new ReceiptPrintJob(ticket, products);
        AppState.printerBus.addPrintJob(receiptPrintJob);
    }

    /**
     * Prints a host receipt for a pending order without saving anything. The tables and pending
     * orders of sellingData must both be non-empty, since get(0) runs before any check. The
     * sameId comes from the first pending order, and products whose uid is -9997 are left out.
     */
    public static void hangPendingOrder(PendingOrderExtend pendingOrderExtend, SellingData sellingData) {
        LianTaiConfig lianTaiConfig = sellingData.tables.get(0).getTableStatus().getLianTaiConfig();
        // markNo is a fixed character followed by the linked-table title when the first table's
        // status has a linked-table config, otherwise empty.
        String markNo = lianTaiConfig != null ? "联" + lianTaiConfig.getTitle() : "";
        // The receipt gets a new uid but takes the first pending order's uid as its sameId.
        HangReceipt hangReceipt = HangReceiptManager.buildHangReceipt(NumberUtil2.nextUid(), sellingData.pendingOrders.get(0).getUid(), sellingData, markNo, false, null);
        List<Product> oldProducts = hangReceipt.getProducts();
        List<Product> newProducts = new ArrayList<>();
        if (oldProducts != null) {
            for (Product p : oldProducts) {
                if (p.getSdkProduct().getUid() != -9997L) {
                    newProducts.add(p);
                }
            }
        }
        hangReceipt.setProducts(newProducts);
        if (ListUtil.isNotEmpty(sellingData.pendingOrders)) {
            // The time shown is when the table was opened, formatted without milliseconds.
            hangReceipt.setDatetime(DateUtil2.formatWithoutMillis(sellingData.pendingOrders.get(0).getOpenTableTime()));
        }
        hangReceipt.setPaymentInfo(paymentInfoJson(pendingOrderExtend));

        // sellingData is passed on so the printed receipt carries its totals, payment and discount
        // details.
        printHostReceipt(hangReceipt, sellingData);
    }

    /**
     * Sends a type 2 HangTicket that appends the sale to a group on the host, with the given
     * tables, mark number and people count. hangOrderForCart calls it with no tables and a count
     * of 0, and addToHangByMarkNo with the open receipt's tables.
     */
    public static void addSubHangOrder(SellingData sellingData, List<SdkRestaurantTable> sdkRestaurantTables, String markNo, int cnt) {
        Logger.info("XXXXXXXX add hang host order 333");

        List<SocketHangOrderItem> items = new ArrayList<>();
        long hangUid = NumberUtil2.nextUid();
        final BigDecimal hundred = new BigDecimal(100);
        DateUtil2.nowDateTimeSeconds();

        BigDecimal discount = hundred;
        SdkCustomer sdkCustomer = sellingData.customer;
        if (sdkCustomer != null) {
            SdkCustomerCategory category = sdkCustomer.getSdkCustomerCategory();
            // 如果有类型 就用类型的折扣
            if (category != null && category.getUid() != 0) {
                discount = category.getDiscount();
            } else {
                discount = sellingData.customer.getDiscount();
            }
        }

        for (Product product : sellingData.products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            BigDecimal dst = product.getManualDiscount();
            Logger.info("999111 dst = " + dst);
            List<SdkProductAttribute4Hang> sdkProductAttributes = new ArrayList<>();
            if (product.getTags() != null && product.getTags().size() > 0) {

                for (SdkProductAttribute sdkProductAttribute : product.getTags()) {
                    sdkProductAttributes.add(new SdkProductAttribute4Hang(sdkProductAttribute));
                }
            }

            //处理服务员
            List<Long> guiderIds = new ArrayList<>();
            List<SdkGuider> sdkGuiders = product.getSdkGuiders();
            if (ListUtil.isNotEmpty(sdkGuiders)) {
                for (SdkGuider guider : sdkGuiders) {
                    guiderIds.add(guider.getUid());
                }
            }
            SdkGuider guider = sellingData.guider;
            if (guider != null && !guiderIds.contains(guider.getUid())) {
                guiderIds.add(sellingData.guider.getUid());
            }

            SocketHangOrderItem socketHangOrderItem = new SocketHangOrderItem(product.getManualDiacountType() == 0 ? product.getManualDiscount() : product.getManualDiscount().negate(),
                    discount, product.getAmount(), null, hangUid, sdkProduct.getBuyPrice(), sdkProduct.getIsCustomerDiscount(),
                    sdkProduct.getCustomerPrice(), sdkProduct.getName(), sdkProduct.getSellPrice(),
                    sdkProduct.getUid(), product.getPromotionUid(), product.getQty(), NumberUtil2.nextUid(), product.getRemarks(),
                    sdkProductAttributes, 0, null, guiderIds);

            socketHangOrderItem.setSpecifiedPrice(sdkProduct.getSellPrice());
            items.add(socketHangOrderItem);

        }

        // Reads the flag of the receipt open in the selling manager, which must exist; values
        // other than 5 are sent as 0.
        Integer flag = SessionState.sellingManager.hangReceipt.getFlag();
        if (flag != 5) {
            flag = 0;
        }
        SocketHangOrder socketHangOrder = new SocketHangOrder(SessionState.cashierData.getLoginCashier().getUid(),
                DateUtil2.nowDateTimeSeconds(), sellingData.discountValue, null, items,
                0, null, null, sellingData.totalAmount, null, 0, Ticket.PayMothor.PAYTYPE_CASH.getMethorName(),
                0, 0, 0, markNo, hangUid, sellingData.customer, sdkRestaurantTables, cnt, 0, flag, null);

        socketHangOrder.setRemark(sellingData.remark);
        socketHangOrder.setCID(PushManager.getInstance().getClientid(ManagerApp.getAppContext()));
        socketHangOrder.setEdition("android_phone");
        // The discount result must be present, since its fees are read without a null check.
        socketHangOrder.setTaxFee(sellingData.discountResult.getTaxFee());
        socketHangOrder.setServiceFee(sellingData.discountResult.getServiceFee());

        if (sdkRestaurantTables == null || sdkRestaurantTables.size() == 0) {
            socketHangOrder.setSdkRestaurantArea(new SdkRestaurantArea(0));
        } else {
            //find area
            SdkRestaurantArea sdkRestaurantArea = new SdkRestaurantArea(0);
            for (SdkRestaurantArea area : SessionState.restaurantAreas) {
                if (area.getUid() == sdkRestaurantTables.get(0).getRestaurantAreaUid()) {
                    sdkRestaurantArea = area;
                    break;
                }
            }

            SdkRestaurantArea areaCopy = new SdkRestaurantArea(0);
            if (sdkRestaurantArea.getUid() != 0) {
                areaCopy.setName(sdkRestaurantArea.getName());
                areaCopy.setUid(sdkRestaurantArea.getUid());
            }
            socketHangOrder.setSdkRestaurantArea(areaCopy);
        }

        // A sale guider list is added only for a guider with a nonzero uid.
        SdkGuider sdkGuider = sellingData.guider;
        if (sdkGuider != null && sdkGuider.getUid() != 0) {
            List<SdkSaleGuider> saleGuiderList = GuiderConverter.convert(sellingData.guider);
            socketHangOrder.setSaleGuiderList(saleGuiderList);

        }

        HangTicket hangTicket = new HangTicket();
        hangTicket.setAccount(SessionState.sdkUser.getAccount());
        hangTicket.setType(2);
        hangTicket.setMarkNO(markNo);

        hangTicket.setSdkSocketOrder(socketHangOrder);

        HangJobQueue.enqueue(hangTicket);
    }

    /**
     * Prints a full customer receipt for a hung receipt, adding details from the selected sale
     * when one is given. It can add extra pending-order uids, replace the total, replace the
     * payments with the preset payment, and add discount analysis, original total with tax and
     * gratuity.
     */
    public static void printHostReceipt(HangReceipt hangReceipt, @Nullable SellingData selectedData) {
        Ticket ticket = receiptToTicket(hangReceipt);
        SdkTicket sdkTicket = ticket.getSdkTicket();

        if (null != selectedData) {
            //跟新orderTempuids
            if(ListUtil.isNotEmpty(selectedData.pendingOrders) && selectedData.pendingOrders.size()>1){
                for (PendingOrder po : selectedData.pendingOrders){
                    if(!ticket.getHangOrderTempUids().contains(po.getUid()))
                    ticket.getHangOrderTempUids().add(po.getUid());

                }
            }
            if (null != selectedData.totalAmount) {
                //跟新支付总金额
                ticket.getSdkTicket().setTotalAmount(selectedData.totalAmount);
            }
            // A preset payment replaces any payments parsed from the receipt rather than adding to
            // them.
            if (null != selectedData.presetPayment) {
                List<SdkTicketPayment> sdkTicketPayments = new ArrayList<>(1);
                sdkTicketPayments.add(selectedData.presetPayment);
                //跟新支付方式
                ticket.setSdkTicketpayments(sdkTicketPayments);
            }
        }
        if (null != selectedData && selectedData.discountResult != null) {
            //更新优惠分析
            if (null != selectedData.discountResult.getDiscountContext()) {
                // The discount details exist only when the discount result keeps its context; the
                // original total with tax is set whenever a discount result exists.
                DiscountAnalysor analysor = new DiscountAnalysor(selectedData.discountResult.getDiscountContext(), selectedData.discountResult);
                List<DiscountAnalysis> discountAnalysisList = analysor.analyze();
                if (ListUtil.isNotEmpty(discountAnalysisList)) {
                    List<TicketDiscountDetailDto> sdkTicketDiscountDetails = TicketDiscountDetailDto.discountAnalysisConvert(discountAnalysisList);
                    sdkTicket.setDiscountDetails(sdkTicketDiscountDetails);
                }
            }
            sdkTicket.setTotalOriginalMoneyWithTax(selectedData.discountResult.getTotalOriginalMoney(null, null, null));
        }
        if (!TextUtils.isEmpty(hangReceipt.getWebOrderNo())) {
            sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType());
        }
        if (null != selectedData) {

            sdkTicket.setGratuity(selectedData.gratuity);
        }
        List<Product> products = hangReceipt.getProducts();

        TicketReceipt ticketReceipt = new TicketReceipt(ticket, products);
        AppState.printerBus.addPrintJob(ticketReceipt);
    }

    /**
     * Sends a type 2 HangTicket that appends the sale to an existing host receipt, reusing its
     * mark number, tables, people count and sameId. A null receipt does nothing. Items include
     * tax, group and package data, and discounted price, like those of buildHangTicket.
     */
    public static void addHostHangOrder(HangReceipt hangReceipt, SellingData sellingData) {
        Logger.info("XXXXXXXX add hang host order");
        if (hangReceipt == null) {
            return;
        }
        AppLogger.getLogger().debug("追加主机挂单：" + hangReceipt.toString());
        List<SocketHangOrderItem> items = new ArrayList<>();
        long hangUid = NumberUtil2.nextUid();
        final BigDecimal hundred = new BigDecimal(100);
        DateUtil2.nowDateTimeSeconds();
        BigDecimal discount = hundred;

        SdkCustomer sdkCustomer = sellingData.customer;
        if (sdkCustomer != null) {
            SdkCustomerCategory category = sdkCustomer.getSdkCustomerCategory();
            // 如果有类型 就用类型的折扣
            if (category != null && category.getUid() != 0) {
                discount = category.getDiscount();
            } else {
                discount = sellingData.customer.getDiscount();
            }
        }

        for (Product product : sellingData.products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            BigDecimal dst = product.getManualDiscount();
            Logger.info("999111 dst = " + dst);
            List<SdkProductAttribute4Hang> sdkProductAttributes = new ArrayList<>();
            if (product.getTags() != null && product.getTags().size() > 0) {

                for (SdkProductAttribute sdkProductAttribute : product.getTags()) {
                    sdkProductAttributes.add(new SdkProductAttribute4Hang(sdkProductAttribute));
                }
            }

            //处理服务员
            List<Long> guiderIds = new ArrayList<>();
            List<SdkGuider> sdkGuiders = product.getSdkGuiders();
            if (ListUtil.isNotEmpty(sdkGuiders)) {
                for (SdkGuider guider : sdkGuiders) {
                    guiderIds.add(guider.getUid());
                }
            }
            SdkGuider guider = sellingData.guider;
            // Here the guider is matched by object equality against the product's guider list
            // rather than by uid, so an equal-uid but unequal object adds the uid again.
            if (guider != null && !(sdkGuiders != null && sdkGuiders.contains(guider))) {
                guiderIds.add(sellingData.guider.getUid());
            }

            SocketHangOrderItem socketHangOrderItem = new SocketHangOrderItem(product.getManualDiacountType() == 0 ? product.getManualDiscount() : product.getManualDiscount().negate(),
                    discount, product.getAmount(), null, hangUid, sdkProduct.getBuyPrice(), sdkProduct.getIsCustomerDiscount(),
                    sdkProduct.getCustomerPrice(), sdkProduct.getName(), sdkProduct.getSellPrice(),
                    sdkProduct.getUid(), product.getPromotionUid(), product.getQty(), NumberUtil2.nextUid(), product.getRemarks(),
                    sdkProductAttributes, 0, null, guiderIds);

            socketHangOrderItem.setSpecifiedPrice(sdkProduct.getSellPrice());

            socketHangOrderItem.setTaxFee(product.getTaxFee());
            socketHangOrderItem.setGroupUId(product.getGroupUid());
            socketHangOrderItem.setGroupBatchUId(product.getGroupBatchUId());
            if (null != product.getTicketItemPackage()) {

                socketHangOrderItem.setPackage(GsonUtil.getGson().toJson(product.getTicketItemPackage()));
            }
            socketHangOrderItem.setPromotionalPrice(product.getDiscountedSellPrice());

            items.add(socketHangOrderItem);
        }

        String cd = hangReceipt.getMarkNO();

        Integer flag = hangReceipt.getFlag();
        // A null flag is left as null; any other value than 5 becomes 0.
        if (flag != null && flag != 5) {
            flag = 0;
        }
        SocketHangOrder socketHangOrder = new SocketHangOrder(SessionState.cashierData.getLoginCashier().getUid(),
                DateUtil2.nowDateTimeSeconds(), sellingData.discountValue, null, items,
                0, null, null, sellingData.totalAmount, null, 0, Ticket.PayMothor.PAYTYPE_CASH.getMethorName(),
                0, 0, 0, cd, hangUid, sellingData.customer,
                hangReceipt.getSdkRestaurantTables(), hangReceipt.getCnt(), hangReceipt.getSameId(), flag, null);

        socketHangOrder.setRemark(sellingData.remark);
        socketHangOrder.setCID(PushManager.getInstance().getClientid(ManagerApp.getAppContext()));
        socketHangOrder.setEdition("android_phone");
        DiscountResult discountResult = sellingData.discountResult;
        if (discountResult != null) {
            socketHangOrder.setTaxFee(discountResult.getTaxFee());
            socketHangOrder.setServiceFee(sellingData.discountResult.getServiceFee());
        }

        List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
        if (sdkRestaurantTables == null || sdkRestaurantTables.size() == 0) {
            socketHangOrder.setSdkRestaurantArea(new SdkRestaurantArea(0));
        } else {
            //find area
            SdkRestaurantArea sdkRestaurantArea = null;
            for (SdkRestaurantArea area : SessionState.restaurantAreas) {
                if (area.getUid() == sdkRestaurantTables.get(0).getRestaurantAreaUid()) {
                    sdkRestaurantArea = area;
                    break;
                }
            }

            SdkRestaurantArea areaCopy = new SdkRestaurantArea(0);
            if (sdkRestaurantArea != null && sdkRestaurantArea.getUid() != 0) {
                areaCopy.setName(sdkRestaurantArea.getName());
                areaCopy.setUid(sdkRestaurantArea.getUid());
            }
            socketHangOrder.setSdkRestaurantArea(areaCopy);
        }


        SdkGuider sdkGuider = sellingData.guider;
        if (sdkGuider != null && sdkGuider.getUid() != 0) {
            List<SdkSaleGuider> saleGuiderList = GuiderConverter.convert(sellingData.guider);
            socketHangOrder.setSaleGuiderList(saleGuiderList);
        }

        HangTicket hangTicket = new HangTicket();
        hangTicket.setAccount(SessionState.sdkUser.getAccount());
        hangTicket.setType(2);
        hangTicket.setMarkNO(cd);

        hangTicket.setSdkSocketOrder(socketHangOrder);

        HangJobQueue.enqueue(hangTicket);
    }

    /**
     * Prints a status change for one product without touching the stored receipt. The receipt is
     * cloned without products and the product deep-copied, so setting the status and printing
     * change neither original.
     */
    public static void updateHangProductStatus(HangReceipt hangReceipt, Product product, int status) {
        HangReceipt statusReceipt = hangReceipt.deepCloneWithoutProducts();
        List<Product> products = new ArrayList<>();
        product = product.deepCopy();
        products.add(product);
        statusReceipt.setProducts(products);
        statusReceipt.setStatus(status);
        printHangReceiptDefault(statusReceipt, false, false);
    }

    /**
     * Hangs the current sale as a new receipt in tempReceipt's group, taking its tables, sameId,
     * people count, flag and show name. The new receipt's status is 9. It prints first, then
     * appends to the group (which prices the group again), saves, and uploads the products unless
     * the sale is a self-service order.
     */
    public static void hangCurrentCart(HangReceipt tempReceipt, SellingData sellingData, boolean kiss) {
        HangReceipt hangReceipt = HangReceiptManager.buildHangReceipt(NumberUtil2.nextUid(), NumberUtil2.nextUid(), sellingData, tempReceipt.getMarkNO(), false, tempReceipt);

        // Printing before addHangReceipt means the print jobs get the products and amount as built
        // from sellingData, before promotions hand out new lists and amounts.
        HangReceiptManager.printHangReceipt(hangReceipt, null, false, false, kiss, true, true);
        HangReceiptManager.addHangReceipt(hangReceipt, false);
        AppDatabase.saveHangReceipt(hangReceipt);

        if (sellingData.selfServiceOrder == null) {
            PrintSyncHelper.uploadHangProducts("" + hangReceipt.getSameId(), "" + hangReceipt.getUid(), 0, 100, hangReceipt.getProducts());
        }
    }

    /**
     * Holds the output of buildPromotionResult: the total amount, service fee, tax fee and the
     * products in display order. Code in this class also reads amount and products directly as
     * fields.
     */
    public static class PromotionResult {

        private BigDecimal amount;

        private BigDecimal serviceFee;

        private BigDecimal taxFee;

        private List<Product> products;

        public BigDecimal getAmount() {
            return amount;
        }

        public List<Product> getProducts() {
            return products;
        }

        public BigDecimal getServiceFee() {
            return serviceFee;
        }

        public BigDecimal getTaxFee() {
            return taxFee;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public void setProducts(List<Product> products) {
            this.products = products;
        }

        public void setServiceFee(BigDecimal serviceFee) {
            this.serviceFee = serviceFee;
        }

        public void setTaxFee(BigDecimal taxFee) {
            this.taxFee = taxFee;
        }
    }

    /**
     * Turns a discount result into a PromotionResult. For a non-empty product list, the amount is
     * the total without pass discount. Products are laid out by SellingManager group with index
     * and position and given package data, then sorted by order. Example: a plain product A and a
     * combo of B and C give A (0,0), B (1,0) and C (1,1), with B and C sharing one batch uid.
     */
    public static PromotionResult buildPromotionResult(DiscountResult rst, List<Product> products) {
        BigDecimal amount = BigDecimal.ZERO;
        List<Product> productList = new LinkedList<>();

        // For an empty list the amount stays 0 and the list stays empty, but tax and service fees
        // still come from the result.
        if (products.size() > 0) {
            amount = rst.getTotalAmountWithoutPassDiscount();
            Logger.info("amount = " + amount);
            CopyOnWriteArrayList<GroupProduct> groupProducts = SellingManager.buildGroupProducts(rst, products);
            int groupProductCnt = groupProducts.size();
            for (int x = 0; x < groupProductCnt; x++) {
                GroupProduct groupProduct = groupProducts.get(x);
                Product product = groupProduct.getMainProduct();
                if (product != null) {
                    product.setGroupIndex(x);
                    product.setGroupPosition(0);
                    productList.add(product);
                } else {
                    List<Product> groups = groupProduct.getGroupProducts();
                    // One batch uid and one package uid are created per group and shared by all
                    // its members.
                    long groupBatchUid = NumberUtil2.nextUid();
                    long groupItemUid = NumberUtil2.nextUid();
                    for (int y = 0; y < groups.size(); y++) {
                        product = groups.get(y);
                        product.setGroupIndex(x);
                        product.setGroupPosition(y);
                        product.setGroupUid(groupProduct.getGroupUid());
                        product.setGroupBatchUId(groupBatchUid);
                        // Groups of type PROMOTION_GROUP get a standard package priced at the
                        // group subtotal; other groups get a TicketItemPackage built from their
                        // combo group.
                        if (groupProduct.getGroupType().equals("PROMOTION_GROUP")) {
                            TicketItemStandardPackage ticketItemStandardPackage = new TicketItemStandardPackage();
                            ticketItemStandardPackage.setName(ManagerApp.getAppContext().getString(R.string.standard_package_combo));
                            ticketItemStandardPackage.setQty(groupProduct.getGroupQty());
                            ticketItemStandardPackage.setUid(groupItemUid);
                            ticketItemStandardPackage.setGroupBatchUId(groupBatchUid);
                            ticketItemStandardPackage.setPrice(groupProduct.getGroupSubtotal());
                            ticketItemStandardPackage.setSellPrice(groupProduct.getGroupSubtotal());
                            product.setTicketItemStandardPackage(ticketItemStandardPackage);
                        } else {
                            product.setTicketItemPackage(TicketItemPackage.createTicketItemPackage(groupProduct.getPromotionComboGroup(), groupProduct.getGroupQty(), groupItemUid + "", groupProduct.getGroupSubtotal()));
                        }

                        productList.add(product);
                    }
                }
            }

            //by order
            Collections.sort(productList, new Comparator<Product>() {
                @Override
                public int compare(Product lhs, Product rhs) {
                    long x = lhs.getOrder();
                    long y = rhs.getOrder();
                    if (x < y) {
                        return -1;
                    } else if (x > y) {
                        return 1;
                    }

                    return 0;
                }
            });
        }

        PromotionResult promotionResult = new PromotionResult();
        promotionResult.setAmount(amount);
        promotionResult.setProducts(productList);
        promotionResult.setTaxFee(rst.getTaxFee());
        promotionResult.setServiceFee(rst.getServiceFee());
        return promotionResult;
    }

    /**
     * Handles an append received over the socket. The receipt's people count is set to 0 so it
     * adds no people, its status is set to 9, and it joins its group using engine type 2. It is
     * then printed as a client order and saved.
     */
    public static void saveHangReceiptSocket(SocketHangOrder socketHangOrder) {
        HangReceipt hangReceipt = buildHangReceiptFromSocket(socketHangOrder, true);
        hangReceipt.setCnt(0);
        hangReceipt.setStatus(9);
        AppLogger.getLogger().info("追加挂单：sameId =" + hangReceipt.getSameId());
        HangReceiptManager.addHangReceipt(hangReceipt, true);


        HangReceiptManager.printHangReceiptDefault(hangReceipt, false, true);
        AppDatabase.saveHangReceipt(hangReceipt);
    }

    /**
     * Gives each receipt the priced products whose hangReceiptUid equals its uid, sets its amount
     * to their sum with zero tax and service, and updates it in the DAO. Products tagged with no
     * listed receipt are dropped. Returns a deep copy of the product matching manualProduct's
     * receipt and item uids, or null.
     */
    public static Product distributeProductsToReceipts(List<HangReceipt> hangReceiptList, Product manualProduct, PromotionResult promotionResult) {
        List<Product> products = promotionResult.getProducts();
        Product matchedProduct = null;
        for (HangReceipt hangReceipt : hangReceiptList) {
            boolean matched = false;
            long receiptUid = hangReceipt.getUid();
            Logger.info("receiptUid = " + receiptUid);

            List<Product> productList = new ArrayList<>(10);
            BigDecimal receiptAmount = BigDecimal.ZERO;
            for (Product product : products) {
                Logger.info("product = " + product.getSdkProduct().getName() + ", qty = " + product.getQty());
                if (product.getHangReceiptUid() == receiptUid) {
                    Logger.info("receiptUid same");
                    productList.add(product);
                    receiptAmount = receiptAmount.add(product.getAmount());
                }

                // The matched flag is reset for each receipt, but every receipt scans the same
                // product list, so the result is always a copy of the same first matching product.
                if (manualProduct != null && product.getHangReceiptUid() == manualProduct.getHangReceiptUid() && product.getHangItemUid() == manualProduct.getHangItemUid() && !matched) {
                    matchedProduct = product.deepCopy();
                    matched = true;
                }
            }
            Logger.info("receiptAmount = " + receiptAmount);

            hangReceipt.setProducts(productList);
            hangReceipt.setAmount(receiptAmount);
            hangReceipt.setTaxFee(BigDecimal.ZERO);
            hangReceipt.setServiceFee(BigDecimal.ZERO);
            HangReceiptDao.getInstance().update(hangReceipt);
        }

        BigDecimal taxFee = promotionResult.getTaxFee();
        BigDecimal serviceFee = promotionResult.getServiceFee();
        // The group's tax and service fees go only to the first receipt. Example: products of 50,
        // tax 5 and service 3 with tax not included give 58 after rounding; with tax included the
        // result is 53.
        HangReceipt hangReceipt = hangReceiptList.get(0);
        BigDecimal originalAmount = hangReceipt.getAmount();
        BigDecimal receiptAmount = SettingsLoader.taxIncluded || taxFee == null ? originalAmount : originalAmount.add(taxFee);
        // The service fee is added without a null check, so the promotion result must carry one.
        receiptAmount = receiptAmount.add(serviceFee);

        hangReceipt.setAmount(NumberUtil2.roundAmount(receiptAmount));
        hangReceipt.setTaxFee(taxFee);
        hangReceipt.setServiceFee(serviceFee);
        HangReceiptDao.getInstance().update(hangReceipt);

        return matchedProduct;
    }

    /**
     * Returns true as soon as any receipt of any group on the table has a nonzero payFlag. Each
     * sameId listed for the table must have a group in sameIdReceipts.
     */
    public static boolean hasPaidHangOrder(SdkRestaurantTable table) {
        List<Long> sameIds = SessionState.tableSameIds.get(table.getUid());
        if (sameIds != null && sameIds.size() > 0) {
            for (long sameId : sameIds) {
                List<HangReceipt> hangReceiptList = SessionState.sameIdReceipts.get(sameId);

                for (HangReceipt temp : hangReceiptList) {
                    AppLogger.getLogger().info("判断挂单支付状态：tableUid=", table.getUid(), ", 挂单Uid=", temp.getUid(), ", 支付状态=", temp.getPayFlag());

                    if (temp.getPayFlag() != 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Deletes the sync records of self-service order numbers and of each receipt's sameId, but
     * only when flagX4 is on and skipSelfOrderRecords is off.
     */
    public static void deleteSelfOrderRecords(List<HangReceipt> hangReceipts) {
        if (!SettingsLoader.flagX4) {
            return;
        }

        if (SettingsLoader.skipSelfOrderRecords) {
            return;
        }

        for (HangReceipt hr : hangReceipts) {
            if (ListUtil.isNotEmpty(hr.getSelfOrderNos())) {
                PrintSyncHelper.deleteSelfOrderNos(hr.getSelfOrderNos());
            }

            PrintSyncHelper.deleteHangOrderNo(hr.getSameId() + "");
        }
    }

    /**
     * Clears only the in-memory pending list, and only on a host (fiscalMode 0) with a pending
     * order.
     */
    public static void clearPendingHangOrders() {
        if (SettingsLoader.fiscalMode == 0 && SessionState.sellingManager.hasPendingOrder && SessionState.sellingManager.hangReceipts != null) {
            SessionState.sellingManager.hangReceipts.clear();
        }
    }

    /**
     * Deletes receipts by mark number. With yes, every stored receipt with the same markNO (any
     * case) is deleted. Otherwise only the first whose markNO and datetime both match is deleted.
     * DAO rows and their hangOrderItem rows go too.
     */
    public static void removeHangReceipts(List<HangReceipt> hangReceipts, boolean yes) {
        for (HangReceipt temp : hangReceipts) {
            final String markNo = temp.getMarkNO();
            final String datetime = temp.getDatetime();
            List<HangReceipt> delHangReceipts = new ArrayList<>();
            // Matches are collected first and removed after the loop, since removing from
            // hangReceipts while iterating it would throw ConcurrentModificationException.
            for (HangReceipt hr : SessionState.hangReceipts) {

                if (yes) {
                    if (hr.getMarkNO().equalsIgnoreCase(markNo)) {
                        delHangReceipts.add(hr);
                    }
                } else {
                    if (hr.getMarkNO().equalsIgnoreCase(markNo) && hr.getDatetime().equals(datetime)) {
                        delHangReceipts.add(hr);
                        break;
                    }
                }
            }

            if (delHangReceipts.size() > 0) {
                for (HangReceipt hangReceipt : delHangReceipts) {
                    hangDao.delete(hangReceipt);
                    DatabaseHelper.getDatabase().delete("hangOrderItem", "hangReceiptUid=?", new String[]{hangReceipt.getUid() + ""});
                }
                SessionState.hangReceipts.removeAll(delHangReceipts);
            }
        }
    }

    /**
     * Drops the pending receipts: by mark number in area search mode, by sameId group otherwise.
     * Their stock records and self-order records go too. The list is cleared last because each
     * step reads it.
     */
    public static void flushHangOrders() {
        if (SessionState.sellingManager.hasPendingOrder && ListUtil.isNotEmpty(SessionState.sellingManager.hangReceipts)) {
            if (ClickUtil.isAreaSearchMode(SessionState.restaurantAreas)) {
                removeHangReceipts(SessionState.sellingManager.hangReceipts, true);
            } else {
                deleteHangReceipts(SessionState.sellingManager.hangReceipts);
            }
            HangStockDao.getInstance().deleteByReceipts(SessionState.sellingManager.hangReceipts);
            deleteSelfOrderRecords(SessionState.sellingManager.hangReceipts);
            SessionState.sellingManager.hangReceipts.clear();
        }
    }

    /**
     * 删除挂单
     *
     * @param sameIds          挂单相同的id
     * @param accountIgnorable 为 true 时不打印合并后的删除单
     */
    public final static boolean removeHangReceiptsBySameIds(List<Long> sameIds, boolean accountIgnorable) {
        List<HangReceipt> hangReceipts = new ArrayList<>(10);
        //餐饮模式
        if (ListUtil.isNotEmpty(SessionState.restaurantAreas)) {
            for (long sameId : sameIds) {
                // Every sameId passed must have a group, since addAll of a missing entry throws.
                hangReceipts.addAll(SessionState.sameIdReceipts.get(sameId));
            }

            // In restaurant mode the groups also leave the table display and AppDatabase.
            HangReceiptManager.deleteHangReceipts(hangReceipts);
            AppDatabase.deleteHangReceipts(hangReceipts);
        } else {
            for (HangReceipt hr : SessionState.hangReceipts) {
                if (sameIds.contains(hr.getSameId()) && !hangReceipts.contains(hr)) {
                    hangReceipts.add(hr);
                }
            }

            //按 markNO 补充同号的挂单
            List<HangReceipt> moreHangReceipts = new ArrayList<>(10);
            for (HangReceipt hr : hangReceipts) {
                String markNO = hr.getMarkNO();
                for (HangReceipt r : SessionState.hangReceipts) {
                    // Any other receipt with the same markNO (case-sensitive here) joins the
                    // deletion. Example: sameId 7 matches a receipt marked "A3", so every other
                    // "A3" receipt is deleted too.
                    if (!hangReceipts.contains(r) && markNO.equals(r.getMarkNO())) {
                        moreHangReceipts.add(r);
                    }
                }
            }

            hangReceipts.addAll(moreHangReceipts);
        }

        if (ListUtil.isNotEmpty(hangReceipts) && !accountIgnorable) {
            HangReceipt mergeReceipt = mergeReceiptsIntoOne(hangReceipts);
            // Status 1 gives the kitchen state -1 and a refund in printHangReceipt, and it fails
            // the status check for the table slip, so only the kitchen side prints.
            mergeReceipt.setStatus(1);
            HangReceiptManager.printHangReceiptDefault(mergeReceipt, false, false);
        }

        for (HangReceipt hr : hangReceipts) {
            Logger.info("removeHangReceiptBySameIds delHangReceipt");
            HangReceiptDao.getInstance().delete(hr);
        }

        SessionState.hangReceipts.removeAll(hangReceipts);

        boolean result = ListUtil.isNotEmpty(hangReceipts);
        // The working list is cleared after the result is read, so callers learn only whether
        // something was deleted.
        hangReceipts.clear();
        return result;
    }


    /**
     * Filters and deduplicates receipts for display. In restaurant mode it keeps receipts whose
     * first table's area is a known session area and merges them by sameId. Otherwise it keeps
     * only table-less receipts and merges them by markNO, ignoring case. The first receipt of each
     * key is kept and takes a later nonzero people count if its own is 0.
     */
    public static List<HangReceipt> mergeHangReceipts(List<HangReceipt> oldReceipts) {
        List<HangReceipt> newReceipts = new LinkedList<>();
        if (oldReceipts != null && oldReceipts.size() != 0) {

            int size = oldReceipts.size();
            Logger.info("XXXXX oldReceipts.size = " + size);
            for (int x = 0; x < size; x++) {
                HangReceipt hangReceipt = oldReceipts.get(x);
                Logger.info("XXXXXXXX hangReceipt.getSdkRestaurantTables() = " + hangReceipt.getSdkRestaurantTables());
                Logger.info("XXXXXXXX hangReceipt.getExpectPromotions() = " + hangReceipt.getExpectPromotions());
                //餐饮模式
                List<SdkRestaurantTable> tables = hangReceipt.getSdkRestaurantTables();

                if (ListUtil.isNotEmpty(SessionState.restaurantAreas)) {
                    if (ListUtil.isNotEmpty(tables)) {
                        long areaUid = hangReceipt.getSdkRestaurantTables().get(0).getRestaurantAreaUid();
                        int y = 0;
                        for (y = 0; y < SessionState.restaurantAreas.size(); y++) {
                            SdkRestaurantArea sdkRestaurantArea = SessionState.restaurantAreas.get(y);
                            if (sdkRestaurantArea.getUid() == areaUid) {
                                break;
                            }
                        }
                        // Reaching the end of the loop means no area matched, so the receipt is
                        // left out.
                        if (y == SessionState.restaurantAreas.size()) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                } else {
                    if (ListUtil.isNotEmpty(tables)) {
                        continue;
                    }
                }

                if (newReceipts.size() == 0) {
                    Logger.info("XXXXX hangReceipt.sameId = " + hangReceipt.getSameId());
                    newReceipts.add(hangReceipt);
                } else {
                    int y = 0;
                    int xSize = newReceipts.size();
                    for (y = 0; y < xSize; y++) {
                        HangReceipt localReceipt = newReceipts.get(y);
                        if (ListUtil.isNotEmpty(SessionState.restaurantAreas)) {
                            if (localReceipt.getSameId() == hangReceipt.getSameId()) {
                                // Example: the first receipt of sameId 5 has 0 people and a later
                                // one has 4, so the kept receipt shows 4; a first receipt that
                                // already has people keeps its count.
                                if (localReceipt.getCnt() == 0 && hangReceipt.getCnt() != 0) {
                                    localReceipt.setCnt(hangReceipt.getCnt());
                                }
                                break;
                            }
                        } else {
                            //非餐饮模式
                            if (localReceipt.getMarkNO().equalsIgnoreCase(hangReceipt.getMarkNO())) {
                                if (localReceipt.getCnt() == 0 && hangReceipt.getCnt() != 0) {
                                    localReceipt.setCnt(hangReceipt.getCnt());
                                }
                                break;
                            }
                        }
                    }
                    // The inner loop ran to the end without a match, so this receipt starts a new
                    // key.
                    if (xSize == y) {
                        Logger.info("YYYYY hangReceipt.sameId = " + hangReceipt.getSameId());
                        newReceipts.add(hangReceipt);
                    }
                }
            }
        }
        return newReceipts;
    }

    /**
     * Deletes each argument receipt's whole sameId group from the DAO, the table display and the
     * session maps. A table holding only that group is reset and loses its map entry. A table
     * holding several groups loses this group's people, and its amount becomes the sum of the
     * remaining groups. A second receipt of an already-deleted group finds no group and is
     * skipped.
     */
    public static void deleteHangReceipts(List<HangReceipt> hangReceipts) {
        for (HangReceipt hr : hangReceipts) {
            /**删除同台号挂单的请求**/

            long sameId = hr.getSameId();
            List<HangReceipt> delHangReceipts = SessionState.sameIdReceipts.get(sameId);
            if (ListUtil.isNotEmpty(delHangReceipts)) {
                Logger.info("delHangReceipts.size = " + delHangReceipts.size());
                for (HangReceipt delHangReceipt : delHangReceipts) {
                    hangDao.delete(delHangReceipt);
                    // The hangOrderItem rows are deleted by receipt uid along with the receipt.
                    DatabaseHelper.getDatabase().delete("hangOrderItem", "hangReceiptUid=?", new String[]{delHangReceipt.getUid() + ""});
                }

                List<SdkRestaurantTable> sdkRestaurantTables = hr.getSdkRestaurantTables();
                // 更新本餐厅的tables
                SdkRestaurantArea sdkRestaurantArea = null;
                for (SdkRestaurantArea area : SessionState.restaurantAreas) {
                    if (area.getUid() == sdkRestaurantTables.get(0).getRestaurantAreaUid()) {
                        sdkRestaurantArea = area;
                        break;
                    }
                }
                if (sdkRestaurantArea == null) {
                    // This returns from the whole method, so later receipts in the argument list
                    // are not processed.
                    return;
                }
                for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                    List<Long> tableSameIds = SessionState.tableSameIds.get(sdkRestaurantTable.getUid());
                    if (tableSameIds == null) {
                        continue;
                    }
                    List<SdkRestaurantTable> areaTables = sdkRestaurantArea.getSdkRestaurantTables();

                    if (tableSameIds.size() == 1) {
                        //开一个台
                        for (SdkRestaurantTable areaTable : areaTables) {
                            if (areaTable.getUid() == sdkRestaurantTable.getUid()) {
                                areaTable.setAmount(BigDecimal.ZERO);
                                areaTable.setCnt(0);
                                areaTable.setDatetime("");
                                areaTable.setSameId(-1);
                                areaTable.setShowState(0);
                                areaTable.setServiceState(0);
                                areaTable.setShowName("");
                            }
                        }
                        SessionState.tableSameIds.remove(sdkRestaurantTable.getUid());
                    } else if (tableSameIds.size() > 1) {

                        for (SdkRestaurantTable areaTable : areaTables) {
                            if (areaTable.getUid() == sdkRestaurantTable.getUid()) {
                                areaTable.setCnt(areaTable.getCnt() - hr.getCnt());

                                String showName = null;
                                BigDecimal amount = BigDecimal.ZERO;
                                for (long tableSameId : tableSameIds) {
                                    if (hr.getSameId() != tableSameId) {
                                        List<HangReceipt> tempHangReceipt = SessionState.sameIdReceipts.get(tableSameId);

                                        for (HangReceipt temp : tempHangReceipt) {
                                            amount = amount.add(temp.getAmount());
                                            if (showName == null) {
                                                showName = temp.getShowName();
                                            }
                                        }
                                    }
                                }

                                areaTable.setAmount(amount);

                                // Two sameIds before removal leaves one group, so the table
                                // returns to single-order state 1 with no show name. Only a table
                                // in state 5 keeps the name set from the remaining group.
                                if (tableSameIds.size() == 2) {
                                    if (DeviceUtil.isShowTableNameOnCombine()) {
                                        areaTable.setShowName(showName);
                                    }

                                    if (areaTable.getShowState() != 5) {
                                        areaTable.setShowState(1);
                                        areaTable.setShowName(null);
                                    }

                                }
                            }
                        }


                        // Long.valueOf makes this remove(Object); a bare long would select
                        // remove(int index).
                        tableSameIds.remove(Long.valueOf(hr.getSameId()));
                    }
                }

                SessionState.sameIdReceipts.remove(hr.getSameId());
                SessionState.hangReceipts.removeAll(delHangReceipts);
            }
        }
    }

    /**
     * 合并挂单
     *
     * @param receipts 挂单
     */
    public static HangReceipt mergeReceiptsIntoOne(List<HangReceipt> receipts) {
        // Builds one receipt that stands for a whole list, used for the deletion print. Header
        // fields come from the first receipt. Amounts, tax, service and reward points are summed,
        // and products are deep-copied. Each receipt's uid goes into selfOrderUids, non-blank
        // remarks are joined with commas, and the customer is the first one found. Example:
        // remarks "no ice", "" and "spicy" give "no ice,spicy".
        if (receipts == null || receipts.size() <= 0) return null; // 空
        HangReceipt mergeReceipt = new HangReceipt();
        HangReceipt _head = receipts.get(0);
        mergeReceipt.setCnt(_head.getCnt());
        mergeReceipt.setDatetime(_head.getDatetime());
        mergeReceipt.setMarkNO(_head.getMarkNO());
        mergeReceipt.setSameId(_head.getSameId());
        mergeReceipt.setSdkCustomer(_head.getSdkCustomer());
        mergeReceipt.setSdkRestaurantTables(_head.getSdkRestaurantTables());
        mergeReceipt.setTableUids(_head.getTableUids());
        mergeReceipt.setUid(_head.getUid());

        mergeReceipt.setProducts(new LinkedList<Product>());

        BigDecimal amount = BigDecimal.ZERO;
        StringBuilder sb = new StringBuilder(256);
        BigDecimal taxFee = BigDecimal.ZERO;
        BigDecimal serviceFee = BigDecimal.ZERO;
        BigDecimal customerRewardPoint = BigDecimal.ZERO;
        // self order nos
        List<Long> selfOrderUids = new ArrayList<>();
        List<String> orderNos = new ArrayList<>();
        mergeReceipt.setSelfOrderUids(selfOrderUids);
        mergeReceipt.setSelfOrderNos(orderNos);
        for (HangReceipt _receipt : receipts) {
            // Every receipt's uid is collected, not only those of self-service orders.
            selfOrderUids.add(_receipt.getUid());
            // 收集自助单号
            if (null != _receipt.getSelfOrderNo()) {
                orderNos.add(_receipt.getSelfOrderNo());
            }
            amount = amount.add(_receipt.getAmount());
            if (mergeReceipt.getSdkCustomer() == null && _receipt.getSdkCustomer() != null) {
                mergeReceipt.setSdkCustomer(_receipt.getSdkCustomer());
            }
            List<Product> products = _receipt.getProducts();

            for (Product product : products) {
                mergeReceipt.getProducts().add(product.deepCopy());
            }

            String remark = _receipt.getRemark();
            if (null != remark && remark.trim().length() > 0) {
                sb.append(remark).append(",");
            }

            BigDecimal _taxFee = _receipt.getTaxFee();
            BigDecimal _serviceFee = _receipt.getServiceFee();

            if (null != _taxFee) {
                taxFee = taxFee.add(_taxFee);
            }

            if (null != _serviceFee) {
                serviceFee = serviceFee.add(_serviceFee);
            }

            BigDecimal _customerRewardPoint = _receipt.getCustomerRewardPoint();
            if (_customerRewardPoint != null) {
                customerRewardPoint = customerRewardPoint.add(_customerRewardPoint);
            }
        }

        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        mergeReceipt.setRemark(sb.toString());

        // The merged receipt takes the first receipt's cashier whenever its own cashier uid is 0.
        if (mergeReceipt.getCashierUid() == 0) {
            mergeReceipt.setCashierUid(_head.getCashierUid());
        }
        mergeReceipt.setAmount(amount);
        // Expected promotions come from the current selling state, not from the merged receipts.
        mergeReceipt.setExpectPromotions(SessionState.sellingManager.sellingState.expectPromotions);
        mergeReceipt.setSdkGuider(receipts.get(0).getSdkGuider());
        mergeReceipt.setTaxFee(taxFee);
        mergeReceipt.setServiceFee(serviceFee);
        mergeReceipt.setCustomerRewardPoint(customerRewardPoint);
        mergeReceipt.setFlag(_head.getFlag());
        List<SdkRestaurantTable> mergeTables = mergeReceipt.getSdkRestaurantTables();
        if (ListUtil.isNotEmpty(mergeTables)) {
            // The first receipt's show name is written onto the first table of the merged table
            // list.
            mergeTables.get(0).setShowName(_head.getShowName());
        }

        // 加上appointmentUid
        mergeReceipt.setAppointmentUid(_head.getAppointmentUid());
        mergeReceipt.setDiscount(_head.getDiscount());
        mergeReceipt.setSaleGuiderList(_head.getSaleGuiderList());
        mergeReceipt.setPayFlag(_head.getPayFlag());
        mergeReceipt.setPaymentInfo(_head.getPaymentInfo());
        mergeReceipt.setSelfServiceOrderId(_head.getSelfServiceOrderId());
        mergeReceipt.setSelfOrderNo(_head.getSelfOrderNo());
        return mergeReceipt;
    }

    /**
     * Turns hang attributes back into product attributes. The original value and package uid come
     * from the stored attribute with the same uid; when none is stored, the original value equals
     * the sent value. The list must not be null.
     */
    public static List<SdkProductAttribute> toSdkProductAttributes(List<SdkProductAttribute4Hang> list) {
        List<SdkProductAttribute> sdkProductAttributes = new ArrayList<>();
        for (SdkProductAttribute4Hang hangAttribute : list) {
            SdkProductAttribute sdkProductAttribute = new SdkProductAttribute();
            long uid = hangAttribute.getId();
            sdkProductAttribute.setUid(uid);
            sdkProductAttribute.setAttributeName(hangAttribute.getName());
            sdkProductAttribute.setAttributeGroup(hangAttribute.getGroup());
            sdkProductAttribute.setAttributeValue(hangAttribute.getPrice());

            List<SdkProductAttribute> storedAttributes = ProductAttributeDao.getInstance().queryWhere("uid=?", new String[]{uid + ""});
            if (ListUtil.isNotEmpty(storedAttributes)) {
                SdkProductAttribute storedAttribute = storedAttributes.get(0);
                sdkProductAttribute.setOriginalAttributeValue(storedAttribute.getOriginalAttributeValue());
                sdkProductAttribute.setPackageUid(storedAttribute.getPackageUid());
            } else {
                sdkProductAttribute.setOriginalAttributeValue(sdkProductAttribute.getAttributeValue());
            }


            sdkProductAttributes.add(sdkProductAttribute);
        }
        return sdkProductAttributes;
    }

    /**
     * Removes one receipt from its sameId group. When it is the only one, deleteHangReceipts
     * handles the whole group and its tables. Otherwise the remaining receipts are priced again
     * and updated with their stock. With pop set, the tables' counts and amounts are also updated.
     * The group must exist in sameIdReceipts.
     */
    public static void removeHangReceiptItem(HangReceipt delReceipt, boolean isOnline, boolean pop) {
        long sameId = delReceipt.getSameId();

        List<HangReceipt> delHangReceipts = SessionState.sameIdReceipts.get(sameId);
        if (delHangReceipts.size() == 1) {
            deleteHangReceipts(delHangReceipts);

            return;
        } else if (delHangReceipts.size() > 1) {
            // A deleted receipt with a people count passes it to the second receipt of the group,
            // which is saved, so the count stays with the group.
            if (delReceipt.getCnt() != 0) {
                HangReceipt tempHangReceipt = delHangReceipts.get(1);
                tempHangReceipt.setCnt(delReceipt.getCnt());
                hangDao.updateCnt(tempHangReceipt);

                if (delHangReceipts.size() > 2) {
                    for (int i = 2; i < delHangReceipts.size(); i++) {
                        tempHangReceipt = delHangReceipts.get(i);
                    }
                }
            }
        }

        hangDao.delete(delReceipt);

        // Matches are collected by uid and removed afterwards, since the object passed in may not
        // be the same instance as the one in the group.
        List<HangReceipt> deHangReceipts = new ArrayList<>();
        for (HangReceipt hangReceipt : delHangReceipts) {
            if (hangReceipt.getUid() == delReceipt.getUid()) {
                deHangReceipts.add(hangReceipt);
            }
        }

        delHangReceipts.removeAll(deHangReceipts);
        SessionState.sameIdReceipts.put(sameId, delHangReceipts);

        List<SdkRestaurantTable> sdkRestaurantTables = delReceipt.getSdkRestaurantTables();
        // 更新本餐厅的tables
        SdkRestaurantArea sdkRestaurantArea = null;
        for (SdkRestaurantArea area : SessionState.restaurantAreas) {
            if (area.getUid() == sdkRestaurantTables.get(0).getRestaurantAreaUid()) {
                sdkRestaurantArea = area;
                break;
            }
        }

        if (sdkRestaurantArea == null) {
            return;
        }

        SdkCustomer sdkCustomer = null;
        List<Product> products = new LinkedList<>();
        for (HangReceipt temp : delHangReceipts) {
            List<Product> tempProducts = temp.getProducts();
            for (Product product : tempProducts) {
                product.setHangReceiptUid(temp.getUid());
            }

            products.addAll(tempProducts);

            if (sdkCustomer == null && temp.getSdkCustomer() != null) {
                sdkCustomer = temp.getSdkCustomer();
            }
        }

        // isOnline selects engine type 2, otherwise type 1.
        PromotionEngine promotionEngine = isOnline ? PromotionEngine.create(2) : PromotionEngine.create(1);

        DiscountResult promotionResultVo = promotionEngine.calculate(products, sdkCustomer, false);

        PromotionResult promotionResult = buildPromotionResult(promotionResultVo, products);

        Logger.info("refreshPromotionResults amount = " + promotionResult.amount);

        // Unlike distributeProductsToReceipts, the tax and service fees of the remaining receipts
        // are not recomputed here.
        for (HangReceipt hangReceipt : delHangReceipts) {
            long receiptUid = hangReceipt.getUid();
            List<Product> productList = new ArrayList<>(10);

            BigDecimal receiptAmount = BigDecimal.ZERO;
            for (Product product : promotionResult.products) {
                if (product.getHangReceiptUid() == receiptUid) {
                    productList.add(product);
                    receiptAmount = receiptAmount.add(product.getAmount());
                }
            }

            hangReceipt.setProducts(productList);
            hangReceipt.setAmount(receiptAmount);

            hangDao.update(hangReceipt);

            //更新库存
            ProductStockService.getInstance().updateReceiptStock(hangReceipt);
        }

        SessionState.sameIdReceipts.put(delReceipt.getSameId(), delHangReceipts);


        // Without pop the table display is left as it was.
        if (!pop) {
            return;
        }

        for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
            List<Long> tableSameIds = SessionState.tableSameIds.get(sdkRestaurantTable.getUid());
            if (tableSameIds == null) {
                continue;
            }
            List<SdkRestaurantTable> areaTables = sdkRestaurantArea.getSdkRestaurantTables();

            // A table with one group gets the new promotion total. A table with several groups
            // loses the deleted receipt's people and gets the sum of all its groups' receipt
            // amounts.
            if (tableSameIds.size() == 1) {
                //开一个台
                for (SdkRestaurantTable areaTable : areaTables) {
                    if (areaTable.getUid() == sdkRestaurantTable.getUid()) {
                        areaTable.setAmount(promotionResult.amount);
                    }
                }
                continue;
            } else if (tableSameIds.size() > 1) {
                for (SdkRestaurantTable areaTable : areaTables) {
                    if (areaTable.getUid() == sdkRestaurantTable.getUid()) {
                        areaTable.setCnt(areaTable.getCnt() - delReceipt.getCnt());

                        BigDecimal amount = BigDecimal.ZERO;
                        for (long tableSameId : tableSameIds) {
                            List<HangReceipt> tempHangReceipt = SessionState.sameIdReceipts.get(tableSameId);

                            for (HangReceipt temp : tempHangReceipt) {
                                amount = amount.add(temp.getAmount());
                            }
                        }

                        areaTable.setAmount(amount);
                    }
                }
            }
        }
    }

    /**
     * Builds a receipt from a socket order, turning each item into a product through
     * socketItemToProduct. It works out expected promotions and fills the tables with the area's
     * name, uid and seat-fee name. The guider is resolved from the first sale guider uid. It
     * changes the socket order's tables and expected promotions.
     */
    public static HangReceipt socketOrderToReceipt(SocketHangOrder socketHangOrder) {
        boolean hasPromotion = ListUtil.isNotEmpty(socketHangOrder.getExpectPromotions());

        List<SocketHangOrderItem> socketHangOrderItems = socketHangOrder.getItems();

        List<Product> products = new ArrayList<>();
        Map<Long, List<BasketItem>> promotionMap = new HashMap<>();
        for (SocketHangOrderItem socketHangOrderItem : socketHangOrderItems) {
            Product product = HangReceiptManager.socketItemToProduct(socketHangOrderItem);
            products.add(product);

            // 有套餐时不使用传来的促销
            if (!TextUtils.isEmpty(socketHangOrderItem.getPackage())) {
                // Once any item with a package is seen, the received promotions are dropped for
                // good. From then on, group items without a package are collected so that
                // promotions can be rebuilt locally.
                hasPromotion = false;
            }

            //需要计算组合，但是后台没有计算
            if (!hasPromotion && socketHangOrderItem.getGroupUId() > 0 && TextUtils.isEmpty(socketHangOrderItem.getPackage())) {
                BasketItem basketItem = PromotionEngine.buildBasketItem(product, socketHangOrder.getSdkCustomer());
                if (basketItem == null) {
                    // A product without a basket item is still kept; only its grouping is skipped.
                    continue;
                }
                long groupUId = socketHangOrderItem.getGroupUId();
                List<BasketItem> basketItems = promotionMap.get(groupUId);
                if (basketItems != null) {
                    basketItems.add(basketItem);
                } else {
                    basketItems = new ArrayList<>();
                    basketItems.add(basketItem);
                    promotionMap.put(groupUId, basketItems);
                }
            }
        }

        if (promotionMap.size() > 0) {
            List<ExpectPromotion> expectPromotionList = new ArrayList<>();
            Set<Long> keys = promotionMap.keySet();
            for (Long groupUId : keys) {
                ExpectPromotion expectPromotion = new ExpectPromotion();
                long ruleUid = PromotionComboGroupDao.getInstance().getComboUid(groupUId);
                // Groups whose combo rule uid is not positive are dropped. The rebuilt list
                // replaces the socket order's promotions even if it ends up empty.
                if (ruleUid > 0) {
                    expectPromotion.setPromotionUid(ruleUid);
                    expectPromotion.setBasketItems(promotionMap.get(groupUId));
                    expectPromotionList.add(expectPromotion);
                }
            }
            socketHangOrder.setExpectPromotions(expectPromotionList);
            hasPromotion = true;
        }


        List<SdkRestaurantTable> sdkRestaurantTables = socketHangOrder.getSdkRestaurantTables();
        SdkRestaurantArea sdkRestaurantArea = socketHangOrder.getSdkRestaurantArea();
        if (sdkRestaurantArea != null && sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                sdkRestaurantTable.setRestaurantAreaName(sdkRestaurantArea.getName());
                sdkRestaurantTable.setRestaurantAreaUid(sdkRestaurantArea.getUid());
                sdkRestaurantTable.setAreaSeatingFeeName(sdkRestaurantArea.getSeatingFeeName());
                // A table without a number is given its name as its number.
                if (sdkRestaurantTable.getNumber() == null) {
                    sdkRestaurantTable.setNumber(sdkRestaurantTable.getName());
                }
            }
        }

        Logger.info("YYYYYY socketHangOrder.getMarkNO() = " + socketHangOrder.getMarkNO());
        HangReceipt hangReceipt = new HangReceipt(socketHangOrder.getUid(), socketHangOrder.getDatetime(),
                socketHangOrder.getMarkNO(), products, socketHangOrder.getSdkCustomer(),
                sdkRestaurantTables);

        SdkRestaurantArea sdkRestaurantArea1 = socketHangOrder.getSdkRestaurantArea();
        List<SdkRestaurantTable> tables = socketHangOrder.getSdkRestaurantTables();
        if (sdkRestaurantArea1 != null && tables != null && tables.size() > 0) {
            for (SdkRestaurantTable sdkRestaurantTable : tables) {
                sdkRestaurantTable.setRestaurantAreaUid(sdkRestaurantArea1.getUid());
            }
        }

        hangReceipt.setSdkRestaurantTables(tables);

        // The people count and amount are taken as sent: count from getCount and amount from the
        // net amount.
        hangReceipt.setCnt(socketHangOrder.getCount());
        hangReceipt.setAmount(socketHangOrder.getNetAmount());
        hangReceipt.setSameId(socketHangOrder.getSameId());
        hangReceipt.setFlag(socketHangOrder.getFlag());
        hangReceipt.setServingTime(socketHangOrder.getServingTime());
        hangReceipt.setCashierUid(socketHangOrder.getCashierUid());
        hangReceipt.setRemark(socketHangOrder.getRemark());
        hangReceipt.setCID(socketHangOrder.getCID());
        hangReceipt.setEdition(socketHangOrder.getEdition());

        hangReceipt.setTaxFee(socketHangOrder.getTaxFee());
        hangReceipt.setServiceFee(socketHangOrder.getServiceFee());

        hangReceipt.setWebOrderNo(socketHangOrder.getWebOrderNo());
        hangReceipt.setShowName(socketHangOrder.getShowName());
        hangReceipt.setPayFlag(socketHangOrder.getPayFlag());
        hangReceipt.setPaymentInfo(socketHangOrder.getPaymentInfo());

        if (hasPromotion) {
            hangReceipt.setExpectPromotions(socketHangOrder.getExpectPromotions());
        }

        hangReceipt.setDiscount(socketHangOrder.getDiscount());
        List<SdkSaleGuider> saleGuiderList = socketHangOrder.getSaleGuiderList();
        hangReceipt.setSaleGuiderList(saleGuiderList);

        if (ListUtil.isNotEmpty(saleGuiderList)) {
            long guiderUid = saleGuiderList.get(0).getGuiderUid();
            // The guider is set only when the first sale guider's uid matches one in
            // SessionState.guiders.
            if (guiderUid != 0 && ListUtil.isNotEmpty(SessionState.guiders)) {
                for (SdkGuider guider : SessionState.guiders) {
                    if (guider.getUid() == guiderUid) {
                        hangReceipt.setSdkGuider(guider);
                        break;
                    }
                }
            }
        }

        hangReceipt.setOriginalOrderUid(socketHangOrder.getOriginalOrderUid());
        hangReceipt.setSelfServiceOrderId(socketHangOrder.getSelfServiceOrderId());
        hangReceipt.setSelfOrderNo(socketHangOrder.getSelfServiceOrderNo());
        return hangReceipt;

    }

    /**
     * Appends the receipt's expected promotions to the selling state, creating the list when it is
     * null. Duplicates are not filtered, so callers reset the list before going over a group.
     */
    public static void collectExpectPromotions(HangReceipt hangReceipt) {
        if (SessionState.sellingManager.sellingState.expectPromotions == null) {
            SessionState.sellingManager.sellingState.expectPromotions = new ArrayList<>(1);
        }

        if (ListUtil.isNotEmpty(hangReceipt.getExpectPromotions())) {
            SessionState.sellingManager.sellingState.expectPromotions.addAll(hangReceipt.getExpectPromotions());
        }
    }

    /**
     * Builds the Ticket used by every print path from a receipt. The cashier is looked up by uid,
     * falling back to the logged-in cashier, and the discount defaults to FULL_PERCENT. The ticket
     * also gets the hang order temp uid list seeded with the sameId, web order items, and payments
     * parsed from paymentInfo.
     */
    private static Ticket receiptToTicket(HangReceipt hangReceipt) {
        SdkTicket sdkTicket = new SdkTicket(hangReceipt.getUid());
        sdkTicket.setDatetime(hangReceipt.getDatetime());
        SdkCashier loginCashier = SessionState.cashierData.getLoginCashier();
        List<SdkCashier> cashiers = CashierDao.getInstance().query("uid=?", new String[]{"" + hangReceipt.getCashierUid()});
        if (cashiers != null && cashiers.size() > 0) {
            sdkTicket.setSdkCashier(cashiers.get(0));
        } else {
            sdkTicket.setSdkCashier(loginCashier);
        }
        sdkTicket.setSdkCustomer(hangReceipt.getSdkCustomer());
        sdkTicket.setTotalAmount(hangReceipt.getAmount());
        int deliverType = hangReceipt.getDeliverType();

        // Delivery type 3 becomes SUBSCRIBE_ORDER; otherwise retail mode uses CURRENT and the
        // others use HANG.
        if (DeviceUtil.isRetailMode()) {
            sdkTicket.setSdkTicketDeliveryType(deliverType == 3 ? SdkTicketDeliveryTypeEnum.SUBSCRIBE_ORDER.getSdkTicketDeliveryType() : SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType());
        } else {
            sdkTicket.setSdkTicketDeliveryType(deliverType == 3 ? SdkTicketDeliveryTypeEnum.SUBSCRIBE_ORDER.getSdkTicketDeliveryType() : SdkTicketDeliveryTypeEnum.HANG.getSdkTicketDeliveryType());
        }

        sdkTicket.setPeopleNum(hangReceipt.getCnt());
        sdkTicket.setTaxFee(hangReceipt.getTaxFee());
        sdkTicket.setServiceFee(hangReceipt.getServiceFee());
        BigDecimal discount = hangReceipt.getDiscount();
        if (discount == null) {
            discount = NumberUtil2.FULL_PERCENT;
        }

        sdkTicket.setDiscount(discount);
        sdkTicket.setSdkCustomer(hangReceipt.getSdkCustomer());
        sdkTicket.setTaxFee(hangReceipt.getTaxFee());
        sdkTicket.setServiceFee(hangReceipt.getServiceFee());

        Ticket ticket = new Ticket(sdkTicket, null, null, null, null, 0, 0);
        ticket.setSdkRestaurantTables(hangReceipt.getSdkRestaurantTables());
        ticket.setMarkNO(hangReceipt.getMarkNO());
        ticket.setSameId(hangReceipt.getSameId());
        ticket.setRemark(hangReceipt.getRemark());
        ticket.setSdkGuider(hangReceipt.getSdkGuider());
        ticket.setCustomerRewardPoint(hangReceipt.getCustomerRewardPoint());
        ticket.setSellTicketUid(hangReceipt.getUid());
        ticket.setShowName(hangReceipt.getShowName());
        ticket.setSaleGuiderList(hangReceipt.getSaleGuiderList());

        ticket.setReservationTime(hangReceipt.getReservationTime());
        ticket.setInStoreTime(hangReceipt.getDatetime());
        ticket.setOrderOperationName(hangReceipt.getOrderOperationName());
        ticket.setPendingOrderNo(hangReceipt.getPendingOrderNo());
        List<Long> tmpOrderUids = new ArrayList<>(1);
        tmpOrderUids.add(hangReceipt.getSameId());
        ticket.setHangOrderTempUids(tmpOrderUids);

        String webOrderNo = hangReceipt.getWebOrderNo();
        if (StringUtil.hasText(webOrderNo)) {
            sdkTicket.setWebOrderNo(webOrderNo);
            // Web order items are filled in only when the order is found locally by its web order
            // number.
            ProductOrderAndItems orderAndItems = OrderDao.getInstance().findByWebOrderNo(webOrderNo);
            if (orderAndItems != null) {
                TextUtil.fillWebOrderItems(ticket, orderAndItems);
            }
        }
        ticket.setDishDelReason(hangReceipt.getDishDelReason());
        ticket.setOriginalHangOrderUid(hangReceipt.getOriginalOrderUid());
        if (!TextUtils.isEmpty(hangReceipt.getPaymentInfo())) {
            List<SdkTicketPayment> sdkTicketPayments = new ArrayList<>(1);
            List<SdkTicketPayment> hangPayments = CheckoutTicket.parseHangPayments(hangReceipt.getPaymentInfo(), hangReceipt.getAmount());
            if (hangPayments != null) {
                sdkTicketPayments.addAll(hangPayments);
            }
            // Any non-empty paymentInfo gives the ticket a payment list, empty if parsing returned
            // null; print paths then append extra payments to it.
            ticket.setSdkTicketpayments(sdkTicketPayments);
        }

        return ticket;

    }

    /**
     * Converts each sameId group to socket orders sorted by datetime, keeping the sameId keys.
     */
    private static Map<Long, List<SocketHangOrder>> socketOrdersMap(Map<Long, List<HangReceipt>> receiptMap) {
        Map<Long, List<SocketHangOrder>> result = new HashMap<>();
        List<HangReceipt> hangReceipts;
        Set<Long> set = receiptMap.keySet();
        for (Long sameId : set) {
            hangReceipts = receiptMap.get(sameId);
            result.put(sameId, toSortedSocketOrders(hangReceipts, HangJob.VERSIONTYPE_TABLE));
        }

        return result;
    }


    //生成座位费item
    public static Product createSeatFeeProduct(SdkRestaurantTable table, int peopleCnt, BigDecimal seatFee) {
        if (!DeviceUtil.isRestaurantMode() && !DeviceUtil.isRestaurantMode() && !DeviceUtil.isRetailMode()) {
            return null;
        }

        //如果 单价或者数量为 0 的时候，直接返回空
        if (seatFee == null || seatFee.compareTo(BigDecimal.ZERO) <= 0 || peopleCnt <= 0) {
            return null;
        }

        SdkProduct sdkProduct = new SdkProduct(999912388869479999L);
        if (!TextUtils.isEmpty(table.getAreaSeatingFeeName())) {
            sdkProduct.setName(table.getAreaSeatingFeeName());
        } else {
            sdkProduct.setName(ManagerApp.getAppContext().getString(R.string.seat_fee_str));
        }
        // The barcode is the same digits as the product uid.
        sdkProduct.setBarcode("999912388869479999");
        sdkProduct.setSellPrice(seatFee);
        sdkProduct.setBuyPrice(seatFee);
        sdkProduct.setCustomerPrice(seatFee);

        sdkProduct.setStock(NumberUtil2.FULL_PERCENT);
        sdkProduct.setEnable(1);
        BigDecimal qty = BigDecimal.valueOf(peopleCnt);
        Product product = new Product(sdkProduct, qty);
        BigDecimal amount = seatFee.multiply(qty);
        product.setSubTotal(amount);
        product.setAmount(amount);
        product.setDiscountedSellPrice(seatFee);

        return product;
    }

    /**
     * Converts the received sameId map back to receipts. A null map gives an empty map, orders
     * that fail to convert are skipped, and a group may end up with an empty list.
     */
    private static Map<Long, List<HangReceipt>> receiptsMapFromSocket(Map<Long, List<SocketHangOrder>> socketOrderMap) {
        Map<Long, List<HangReceipt>> receiptMap = new HashMap<>();
        if (socketOrderMap != null) {
            List<SocketHangOrder> orders;
            Set<Long> set = socketOrderMap.keySet();
            for (Long sameId : set) {
                orders = socketOrderMap.get(sameId);
                List<HangReceipt> localReceipts = new LinkedList<>();
                HangReceipt net2Local;
                for (SocketHangOrder socketHangOrder : orders) {
                    net2Local = HangReceiptManager.socketOrderToReceipt(socketHangOrder);
                    if (net2Local == null) {
                        Logger.info("net2Local == null");
                        continue;
                    }
                    localReceipts.add(net2Local);
                }
                receiptMap.put(sameId, localReceipts);
            }
        }
        return receiptMap;
    }

    //生成座位费item
    public static Product createSeatFeeProductWithTotal(SdkRestaurantTable table, int peopleCnt, BigDecimal total) {
        SdkProduct sdkProduct = new SdkProduct(999912388869479999L);
        if (!TextUtils.isEmpty(table.getAreaSeatingFeeName())) {
            sdkProduct.setName(table.getAreaSeatingFeeName());
        } else {
            sdkProduct.setName(ManagerApp.getAppContext().getString(R.string.seat_fee_str));
        }
        BigDecimal qty = BigDecimal.valueOf(peopleCnt);
        BigDecimal seatFee = NumberUtil2.divide(total, qty);
        sdkProduct.setBarcode("999912388869479999");
        sdkProduct.setSellPrice(seatFee);
        sdkProduct.setBuyPrice(seatFee);
        sdkProduct.setCustomerPrice(seatFee);

        sdkProduct.setStock(NumberUtil2.FULL_PERCENT);
        sdkProduct.setEnable(1);
        Product product = new Product(sdkProduct, qty);
        product.setSubTotal(total);
        product.setAmount(total);
        product.setDiscountedSellPrice(seatFee);

        return product;
    }

    /**
     * Builds a receipt from the current sale. Each product gets a hang item uid when it has none
     * and is stamped with hangReceiptUid, so the sale's own product objects are changed. With a
     * source receipt the new one joins its group: status 9, and tables, sameId, people, flag and
     * show name taken from the source. Otherwise isWait gives flag 5 and status 10, and a plain
     * hang gives flag 0 and status 0.
     */
    public static HangReceipt buildHangReceipt(long hangReceiptUid, long sameId, SellingData sellingData, String markNo,
                                               boolean isWait, HangReceipt sourceReceipt) {
        List<Product> products = sellingData.products;
        SdkCustomer sdkCustomer = sellingData.customer;

        List<Product> productList = new ArrayList<>();
        for (Product product : products) {

            if (product.getHangItemUid() == 0) {
                product.setHangItemUid(NumberUtil2.nextUid());
            }

            product.setHangReceiptUid(hangReceiptUid);
            // When appending to a source receipt, the sale's guider replaces each product's guider
            // list.
            if (sourceReceipt != null && sellingData.guider != null) {

                List<SdkGuider> sdkGuiders = new ArrayList<>(1);
                sdkGuiders.add(sellingData.guider);
                product.setSdkGuiders(sdkGuiders);
            }

            productList.add(product);
        }

        String datetime = DateUtil2.nowDateTimeSeconds();
        Integer flag = 0;
        String showName = "";
        int sis = 0;

        if (sourceReceipt != null) {
            sis = 9;
            // The sale's tables and people count are overwritten with the source's, so callers see
            // those values afterwards; the sameId argument is ignored in this case.
            sellingData.tables = sourceReceipt.getSdkRestaurantTables();
            sameId = sourceReceipt.getSameId();
            sellingData.peopleNum = sourceReceipt.getCnt();
            flag = sourceReceipt.getFlag();
            showName = sourceReceipt.getShowName();
        } else {
            if (isWait) {
                //等叫单
                flag = 5;
                sis = 10;
            }
        }

        HangReceipt newHangReceipt = new HangReceipt(hangReceiptUid, datetime, markNo, productList,
                sdkCustomer, sellingData.tables);

        newHangReceipt.setAmount(sellingData.totalAmount);
        newHangReceipt.setCnt(sellingData.peopleNum);
        newHangReceipt.setSameId(sameId);
        newHangReceipt.setSdkRestaurantTables(sellingData.tables);
        if (SessionState.cashierData.getLoginCashier() != null) {
            newHangReceipt.setCashierUid(SessionState.cashierData.getLoginCashier().getUid());
        }
        newHangReceipt.setRemark(sellingData.remark);
        newHangReceipt.setSdkGuider(sellingData.guider);
        DiscountResult discountResult = sellingData.discountResult;
        if (discountResult != null) {
            newHangReceipt.setTaxFee(discountResult.getTaxFee());
            newHangReceipt.setServiceFee(sellingData.discountResult.getServiceFee());
            newHangReceipt.setCustomerRewardPoint(sellingData.discountResult.getCustomerRewardPoint());
        }

        // A show name on the sale wins; otherwise the source's name, or an empty string for a new
        // hang.
        if (!TextUtils.isEmpty(sellingData.showName)) {
            newHangReceipt.setShowName(sellingData.showName);
        } else {
            newHangReceipt.setShowName(showName);
        }

        SyncSelfServiceOrder selfServiceOrder = sellingData.selfServiceOrder;
        if (selfServiceOrder != null) {
            newHangReceipt.setSelfOrderNo(selfServiceOrder.getOrderNo());
            newHangReceipt.setSelfServiceOrderId(sellingData.selfServiceOrder.getId());
            newHangReceipt.setSelfOrderNos(new ArrayList<String>());
            newHangReceipt.getSelfOrderNos().add(sellingData.selfServiceOrder.getOrderNo());
        }

        newHangReceipt.setFlag(flag);
        newHangReceipt.setStatus(sis);
        newHangReceipt.setCustomerPromotionInfo(buildCustomerPromotionInfo(sellingData));

        newHangReceipt.setDiscount(sellingData.discountValue);
        newHangReceipt.setExpectedRule(sellingData.expectedRule);

        SdkGuider sdkGuider = sellingData.guider;
        if (sdkGuider != null && sdkGuider.getUid() != 0) {
            List<SdkSaleGuider> saleGuiderList = GuiderConverter.convert(sellingData.guider);
            newHangReceipt.setSaleGuiderList(saleGuiderList);
        }

        // Self-service payments become HangPaymentInfo JSON, and the payFlag is set to the first
        // payment's method code.
        if (ListUtil.isNotEmpty(sellingData.selfServicePayInfos)) {
            List<HangPaymentInfo> hangPaymentInfos = new ArrayList<>(sellingData.selfServicePayInfos.size());
            HangPaymentInfo hangPaymentInfo;
            for (SyncSelfServiceOrderPayInfo payInfo : sellingData.selfServicePayInfos) {
                hangPaymentInfo = new HangPaymentInfo();
                hangPaymentInfo.setUserId(payInfo.getUserId());
                hangPaymentInfo.setHangOrderUid(payInfo.getProductOrderId());
                hangPaymentInfo.setLocalOrderNo(payInfo.getOrderNo());
                hangPaymentInfo.setPayAmount(payInfo.getPayAmount());
                hangPaymentInfo.setPayTime(payInfo.getDatetime());
                hangPaymentInfo.setPayMethodCode(payInfo.getPayMethodCode());
                hangPaymentInfo.setPayMethod(payInfo.getPayMethodName());
                hangPaymentInfo.setExternalOrderNo(payInfo.getExtendOrderNo());

                hangPaymentInfos.add(hangPaymentInfo);
            }

            newHangReceipt.setPayFlag(hangPaymentInfos.get(0).getPayMethodCode());
            Gson gson = GsonUtil.getGson();
            String payInfoJson = gson.toJson(hangPaymentInfos);
            newHangReceipt.setPaymentInfo(payInfoJson);

        }

        return newHangReceipt;
    }

    /**
     * Moves every order of a single-order table to an empty table. It returns 1 when the source
     * has no order, 2 when it is combined, 3 when it has several orders, 4 when the target is in
     * use, and 0 on success. Each receipt gets the target as its only table and a new mark number,
     * and is updated in the DAO and AppDatabase. The map entry moves, display fields are copied,
     * the source is reset and a transfer slip is printed.
     */
    public static int exchangeTables(SdkRestaurantTable sourceTable, SdkRestaurantTable targetTable) {
        Logger.info("DDDDDD exchangeTables");
        // 源台上没有挂单
        if (sourceTable.getShowState() == 0) {
            return 1;
        }

        // 源台是合并的多台 不能互换
        if (sourceTable.getShowState() == 3) {
            return 2;
        }

        // 源台上有多张挂单 不能互换
        if (sourceTable.getShowState() == 2) {
            return 3;
        }

        // 要换的台已经有人了
        if (targetTable.getShowState() != 0) {
            return 4;
        }

        long sourceTableUid = sourceTable.getUid();

        List<SdkRestaurantTable> targetTables = new ArrayList<>();
        targetTables.add(targetTable);

        // The source must have an entry in tableSameIds, since the list is iterated without a
        // check.
        List<Long> sameIds = SessionState.tableSameIds.get(sourceTableUid);
        for (long sameId : sameIds) {
            List<HangReceipt> hangReceipts = SessionState.sameIdReceipts.get(sameId);
            if (hangReceipts != null) {
                for (HangReceipt temp : hangReceipts) {
                    temp.setSdkRestaurantTables(targetTables);
                    temp.setMarkNO(tableNamesString(targetTables));
                    hangDao.updateTables(temp);
                    AppDatabase.saveOrderWithTag(temp, "ManagerHangReceipt-exchangeTables");
                }
            }
        }

        //处理内存
        SessionState.tableSameIds.remove(sourceTableUid);
        SessionState.tableSameIds.put(targetTable.getUid(), sameIds);

        // The target always shows state 1, even when the source showed the web-order state 5.
        targetTable.setShowState(1);
        targetTable.setServiceState(sourceTable.getServiceState());
        targetTable.setAmount(sourceTable.getAmount());
        targetTable.setCnt(sourceTable.getCnt());
        targetTable.setDatetime(sourceTable.getDatetime());

        //清楚台状态
        sourceTable.setShowState(0);
        sourceTable.setServiceState(0);
        sourceTable.setAmount(BigDecimal.ZERO);
        sourceTable.setCnt(0);
        sourceTable.setDatetime("");

        // Runs after the map has moved, because refreshExchangedTable reads the target table's
        // groups.
        refreshExchangedTable(sourceTable, targetTable);
        Logger.info("DDDDDD exchangeTables success");
        return 0;
    }

    /**
     * Numbers the show name of a single-table receipt when the table already has orders and the
     * receipt has no name. The name is the last group's name plus one when that is numeric,
     * otherwise the group count plus one, written with two digits. Example: two groups whose last
     * name is "03" give "04"; a last name "A" gives "03". The table object passed in gets the same
     * name.
     */
    private static void assignHangShowName(HangReceipt hangReceipt) {
        List<SdkRestaurantTable> tables = hangReceipt.getSdkRestaurantTables();
        if (tables != null && tables.size() == 1) {
            SdkRestaurantTable sdkRestaurantTable = tables.get(0);

            List<Long> sameids = SessionState.tableSameIds.get(sdkRestaurantTable.getUid());
            if (ListUtil.isNotEmpty(sameids)) {
                if (TextUtils.isEmpty(hangReceipt.getShowName())) {
                    int cnt = sameids.size();

                    long lastSameId = sameids.get(cnt - 1);
                    List<HangReceipt> hangReceipts = SessionState.sameIdReceipts.get(lastSameId);
                    String showMame = hangReceipts.get(0).getShowName();

                    if (TextUtils.isEmpty(showMame)) {
                        //统一 显示阿拉伯 数字
                        showMame = String.format(Locale.CHINA, "%02d", cnt + 1);
                    } else {
                        try {
                            int lastCnt = Integer.parseInt(showMame);
                            showMame = String.format(Locale.CHINA, "%02d", lastCnt + 1);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            showMame = String.format(Locale.CHINA, "%02d", cnt + 1);
                        }
                    }
                    hangReceipt.setShowName(showMame);
                    sdkRestaurantTable.setShowName(showMame);
                }
            } else {
                // A table with no earlier orders has its name cleared unless table numbers are set
                // to be shown.
                if (!DeviceUtil.isShowTableNo()) {
                    hangReceipt.setShowName("");
                }
            }
        }
    }

    /**
     * Returns the first product whose SdkProduct uid is the seat-fee uid, or null for a null or
     * empty list.
     */
    public static Product findSeatFeeProduct(List<Product> products) {
        if (ListUtil.isNotEmpty(products)) {
            for (Product product : products) {
                if (product.getSdkProduct() != null && product.getSdkProduct().getUid() == 999912388869479999L) {
                    return product;
                }
            }
        }

        return null;
    }

    /**
     * Builds a receipt from a socket order the way this device stores it. Local products take the
     * sent specified price or selling price, and unknown products get the sent name and prices.
     * The discount type is read from the sign, and missing group promotions are rebuilt as in
     * socketOrderToReceipt. isHang forces the people count to 0. Unlike socketOrderToReceipt, it
     * copies no tax fee, web order number, pay flag or payment info onto the receipt.
     */
    public static HangReceipt buildHangReceiptFromSocket(SocketHangOrder socketHangOrder, boolean isHang) {
        List<SocketHangOrderItem> socketHangOrderItems = socketHangOrder.getItems();

        List<Product> products = new ArrayList<>();
        ProductDao2 productDao = ProductDao2.getInstance();


        boolean hasPromotion = ListUtil.isNotEmpty(socketHangOrder.getExpectPromotions());
        Map<Long, List<BasketItem>> promotionMap = new HashMap<>();

        for (SocketHangOrderItem socketHangOrderItem : socketHangOrderItems) {
            SdkProduct sdkProduct;
            Logger.info("77889ZZZZ socketHangOrderItem.n = " + socketHangOrderItem.getProductName());
            List<SdkProduct> sdkProducts = productDao.listWhere("uid=?", new String[]{socketHangOrderItem.getProductUid() + ""});
            Logger.info("sdkProducts.s = " + sdkProducts.size());

            if (sdkProducts.size() > 0) {
                sdkProduct = sdkProducts.get(0);
                BigDecimal specifiedPrice = socketHangOrderItem.getSpecifiedPrice();
                if (specifiedPrice != null) {
                    // The product loaded from ProductDao2 gets its sell price overwritten with the
                    // price that was sent.
                    sdkProduct.setSellPrice(specifiedPrice);
                } else {
                    sdkProduct.setSellPrice(socketHangOrderItem.getProductSellingPrice());
                }


                Logger.info("sdkProduct.n = " + sdkProduct.getName());
            } else {
                //从远端得到的商品，本地没有
                sdkProduct = new SdkProduct(socketHangOrderItem.getProductUid());

                // The seat-fee uid gets the seat_fee_str name when no local product exists.
                if (socketHangOrderItem.getProductUid() == 999912388869479999L) {
                    sdkProduct.setName(ManagerApp.getAppContext().getString(R.string.seat_fee_str));
                } else {
                    sdkProduct.setName(socketHangOrderItem.getProductName());
                }


                BigDecimal specifiedPrice = socketHangOrderItem.getSpecifiedPrice();
                if (specifiedPrice != null) {
                    sdkProduct.setSellPrice(specifiedPrice);
                } else {
                    sdkProduct.setSellPrice(socketHangOrderItem.getProductSellingPrice());
                }

                sdkProduct.setBuyPrice(socketHangOrderItem.getProductBuyingPrice());
                sdkProduct.setBarcode("");
            }

            Product product = new Product(sdkProduct, socketHangOrderItem.getQuantity());
            product.setUid(socketHangOrderItem.getUid());
            product.setRemarks(socketHangOrderItem.getRemark());

            List<SdkProductAttribute> sdkProductAttributes = toSdkProductAttributes(socketHangOrderItem.getExistingRemarks());
            BigDecimal deAmount = BigDecimal.ZERO;
            if (ListUtil.isNotEmpty(sdkProductAttributes)) {

                for (SdkProductAttribute attribute : sdkProductAttributes) {
                    deAmount = deAmount.add(NumberUtil2.toDecimal(attribute.getAttributeValue()));
                }
            }

            product.setTags(sdkProductAttributes);

            // A negative sent discount means type 1 with its absolute value; zero or positive
            // means type 0, reversing the sign rule of the socket builders.
            product.setManualDiacountType(socketHangOrderItem.getDiscount().signum() >= 0 ? 0 : 1);
            product.setManualDiscount(socketHangOrderItem.getDiscount().signum() >= 0 ? socketHangOrderItem.getDiscount() : socketHangOrderItem.getDiscount().negate());


            BigDecimal amount = sdkProduct.getSellPrice().multiply(product.getQty());
            if (product.getManualDiscount().compareTo(NumberUtil2.FULL_PERCENT) != 0) {
                amount = amount.multiply(product.getManualDiscount()).divide(NumberUtil2.FULL_PERCENT);
            }

            if (deAmount.compareTo(BigDecimal.ZERO) != 0) {
                amount = amount.add(deAmount.multiply(product.getQty()));
            }

            product.setHangItemUid(socketHangOrderItem.getUid());
            product.setHangReceiptUid(socketHangOrder.getUid());
            product.setAmount(amount);
            //处理服务员
            List<Long> guiderIds = socketHangOrderItem.getGuiderUids();
            if (ListUtil.isNotEmpty(guiderIds)) {
                List<SdkGuider> sdkGuiders = new ArrayList<>(guiderIds.size());
                for (long guiderId : guiderIds) {
                    sdkGuiders.addAll(GuiderDao.getInstance().queryWhere("uid=?", new String[]{guiderId + ""}));
                }

                product.setSdkGuiders(sdkGuiders);
            }

            product.setTaxFee(socketHangOrderItem.getTaxFee());
            // The amount ends as the item's net amount from the socket order.
            product.setAmount(socketHangOrderItem.getNetAmount());
            product.setGroupUid(socketHangOrderItem.getGroupUId());
            product.setGroupBatchUId(socketHangOrderItem.getGroupBatchUId());
            if (!TextUtils.isEmpty(socketHangOrderItem.getPackage())) {
                product.setTicketItemPackage(GsonUtil.getGson().fromJson(socketHangOrderItem.getPackage(), TicketItemPackage.class));
            }
            if (!TextUtils.isEmpty(socketHangOrderItem.getPackage())) {
                hasPromotion = false;
            }
            //需要计算组合，但是后台没有计算
            if (!hasPromotion && socketHangOrderItem.getGroupUId() > 0 && TextUtils.isEmpty(socketHangOrderItem.getPackage())) {
                BasketItem basketItem = PromotionEngine.buildBasketItem(product, socketHangOrder.getSdkCustomer());
                if (basketItem != null) {
                    long groupUId = socketHangOrderItem.getGroupUId();
                    List<BasketItem> basketItems = promotionMap.get(groupUId);
                    if (basketItems != null) {
                        basketItems.add(basketItem);
                    } else {
                        basketItems = new ArrayList<>();
                        basketItems.add(basketItem);
                        promotionMap.put(groupUId, basketItems);
                    }
                    // The product's promotion uid is the combo rule uid for its group, whatever
                    // value the DAO returns.
                    product.setPromotionUid(PromotionComboGroupDao.getInstance().getComboUid(groupUId));
                }
            }

            products.add(product);
        }


        List<ExpectPromotion> expectPromotionList = new ArrayList<>();
        if (promotionMap.size() > 0) {
            Set<Long> keys = promotionMap.keySet();
            for (Long groupUId : keys) {
                ExpectPromotion expectPromotion = new ExpectPromotion();
                long ruleUid = PromotionComboGroupDao.getInstance().getComboUid(groupUId);
                if (ruleUid > 0) {
                    expectPromotion.setPromotionUid(ruleUid);
                    expectPromotion.setBasketItems(promotionMap.get(groupUId));
                    expectPromotionList.add(expectPromotion);
                }
            }
            socketHangOrder.setExpectPromotions(expectPromotionList);
            hasPromotion = true;
        }

        List<SdkRestaurantTable> sdkRestaurantTables = socketHangOrder.getSdkRestaurantTables();
        SdkRestaurantArea sdkRestaurantArea = socketHangOrder.getSdkRestaurantArea();
        if (sdkRestaurantArea != null && sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                sdkRestaurantTable.setRestaurantAreaName(sdkRestaurantArea.getName());
                sdkRestaurantTable.setRestaurantAreaUid(sdkRestaurantArea.getUid());
                sdkRestaurantTable.setAreaSeatingFeeName(sdkRestaurantArea.getSeatingFeeName());
            }
        }

        HangReceipt hangReceipt = new HangReceipt(socketHangOrder.getUid(), socketHangOrder.getDatetime(),
                socketHangOrder.getMarkNO(), products, socketHangOrder.getSdkCustomer(),
                sdkRestaurantTables);

        hangReceipt.setAmount(socketHangOrder.getNetAmount());
        hangReceipt.setFlag(socketHangOrder.getFlag());
        hangReceipt.setServingTime(socketHangOrder.getServingTime());
        hangReceipt.setCashierUid(socketHangOrder.getCashierUid());
        // An appended batch carries no people count, so it adds none to its group.
        if (isHang) {
            hangReceipt.setCnt(0);
        } else {
            hangReceipt.setCnt(socketHangOrder.getCount());
        }
        hangReceipt.setSameId(socketHangOrder.getSameId());
        hangReceipt.setRemark(socketHangOrder.getRemark());
        hangReceipt.setCID(socketHangOrder.getCID());
        hangReceipt.setEdition(socketHangOrder.getEdition());

        if (hasPromotion) {
            hangReceipt.setExpectPromotions(socketHangOrder.getExpectPromotions());
        }

        hangReceipt.setDiscount(socketHangOrder.getDiscount());
        List<SdkSaleGuider> saleGuiderList = socketHangOrder.getSaleGuiderList();
        hangReceipt.setSaleGuiderList(saleGuiderList);
        hangReceipt.setShowName(socketHangOrder.getShowName());


        if (ListUtil.isNotEmpty(saleGuiderList)) {
            long guiderUid = saleGuiderList.get(0).getGuiderUid();
            if (guiderUid != 0 && ListUtil.isNotEmpty(SessionState.guiders)) {
                for (SdkGuider sdkGuider : SessionState.guiders) {
                    if (sdkGuider.getUid() == guiderUid) {
                        hangReceipt.setSdkGuider(sdkGuider);
                        break;
                    }
                }
            }
        }

        hangReceipt.setOriginalOrderUid(socketHangOrder.getOriginalOrderUid());

        hangReceipt.setSelfServiceOrderId(socketHangOrder.getSelfServiceOrderId());
        hangReceipt.setSelfOrderNo(socketHangOrder.getSelfServiceOrderNo());
        hangReceipt.setServiceFee(socketHangOrder.getServiceFee());

        return hangReceipt;

    }

    /**
     * Copies the sale's point, pass product and coupon choices into the receipt.
     */
    private static CustomerPromotionInfo buildCustomerPromotionInfo(SellingData sellingData) {
        CustomerPromotionInfo info = new CustomerPromotionInfo();
        info.setPayPoint(sellingData.customerPointAmount);
        info.setUsePointEx(sellingData.customerPointChecked);
        info.setUsePassProductOption(sellingData.passProductUse);
        info.setExpectedCustomerPassProductUids(sellingData.expectedCustomerPassProductUids);
        info.setPromotionCoupons(sellingData.usedCustomerCoupons);

        return info;
    }


    /**
     * Turns one socket item into a product. A local product keeps its own price unless a specified
     * price was sent. An unknown product is named table_fee for the seat-fee uid and
     * no_code_product otherwise, with price and cost set to the specified price or 0 and stock 1.
     * The discount sign gives the type, the item uid becomes the hang item uid, and the item's
     * order uid becomes the receipt uid.
     */
    public static Product socketItemToProduct(SocketHangOrderItem socketHangOrderItem) {
        SdkProduct sdkProduct;

        Logger.info("77889XXXX socketHangOrderItem.n = " + socketHangOrderItem.getProductName());
        List<SdkProduct> sdkProducts = ProductDao2.getInstance().listWhere("uid=?", new String[]{socketHangOrderItem.getProductUid() + ""});
        Logger.info("sdkProducts.s = " + sdkProducts.size());
        if (sdkProducts.size() > 0) {
            sdkProduct = sdkProducts.get(0);
            BigDecimal specifiedPrice = socketHangOrderItem.getSpecifiedPrice();
            if (specifiedPrice != null) {
                sdkProduct.setSellPrice(specifiedPrice);
            }


        } else {
            //从远端得到的商品，本地没有
            sdkProduct = new SdkProduct(socketHangOrderItem.getProductUid());

            if (socketHangOrderItem.getProductUid() == 999912388869479999L) {
                sdkProduct.setName(ManagerApp.getAppContext().getString(R.string.table_fee));
            } else {
                Logger.info("socketHangOrderItem2Product = null");
                sdkProduct.setName(ManagerApp.getAppContext().getString(R.string.no_code_product));

            }


            BigDecimal specifiedPrice = socketHangOrderItem.getSpecifiedPrice();
            if (specifiedPrice == null) {
                specifiedPrice = BigDecimal.ZERO;
            }

            sdkProduct.setSellPrice(specifiedPrice);

            sdkProduct.setBuyPrice(specifiedPrice);
            sdkProduct.setBarcode("");
            sdkProduct.setIsPoint(0);
            sdkProduct.setStock(BigDecimal.ONE);

        }

        Logger.info("sdkProduct.n = " + sdkProduct.getName());
        Product product = new Product(sdkProduct, socketHangOrderItem.getQuantity());
        product.setUid(socketHangOrderItem.getUid());
        product.setRemarks(socketHangOrderItem.getRemark());
        product.setTags(toSdkProductAttributes(socketHangOrderItem.getExistingRemarks()));

        product.setManualDiacountType(socketHangOrderItem.getDiscount().signum() >= 0 ? 0 : 1);

        BigDecimal dst = socketHangOrderItem.getDiscount();
        // The discount is passed through NumberUtil2.normalizeDiscount before it is stored and
        // used in the amount.
        dst = NumberUtil2.normalizeDiscount(dst);
        product.setManualDiscount(dst);

        // The net amount is used when sent; otherwise the amount is price × quantity × discount ÷
        // FULL_PERCENT.
        if (socketHangOrderItem.getNetAmount() != null) {
            product.setAmount(socketHangOrderItem.getNetAmount());
        } else {

            product.setAmount(sdkProduct.getSellPrice().multiply(product.getQty()).multiply(dst).divide(NumberUtil2.FULL_PERCENT));
        }


        product.setFlag(socketHangOrderItem.getFlag());

        product.setServingTime(socketHangOrderItem.getServingtime());

        product.setHangItemUid(socketHangOrderItem.getUid());
        product.setHangReceiptUid(socketHangOrderItem.getOrderUid());


        //处理服务员
        List<Long> guiderIds = socketHangOrderItem.getGuiderUids();
        if (ListUtil.isNotEmpty(guiderIds)) {
            List<SdkGuider> sdkGuiders = new ArrayList<>(guiderIds.size());
            for (long guiderUid : guiderIds) {
                sdkGuiders.addAll(GuiderDao.getInstance().queryWhere("uid=?", new String[]{guiderUid + ""}));
            }

            product.setSdkGuiders(sdkGuiders);
        }

        // The merge-and-split lock is stored as 1 or 0.
        product.setDisableMergeAndSplit(socketHangOrderItem.isDisableMergeAndSplit() ? 1 : 0);
        product.setGroupUid(socketHangOrderItem.getGroupUId());
        product.setGroupBatchUId(socketHangOrderItem.getGroupBatchUId());
        if (!TextUtils.isEmpty(socketHangOrderItem.getPackage())) {
            product.setTicketItemPackage(GsonUtil.getGson().fromJson(socketHangOrderItem.getPackage(), TicketItemPackage.class));
        }
        return product;
    }

    @NonNull
    private static HangPaymentInfo paymentToHangPaymentInfo(PendingOrderPayment pendingOrderPayment) {
        HangPaymentInfo hangPaymentInfo;
        hangPaymentInfo = new HangPaymentInfo();
        hangPaymentInfo.setHangOrderUid(pendingOrderPayment.getPendingOrderUid());
        hangPaymentInfo.setLocalOrderNo(pendingOrderPayment.getLocalOrderNo());
        hangPaymentInfo.setPayAmount(pendingOrderPayment.getAmount());
        hangPaymentInfo.setPayMethodCode(pendingOrderPayment.getPayMethodCode());
        hangPaymentInfo.setPayMethod(pendingOrderPayment.getPayMethod());
        hangPaymentInfo.setExternalOrderNo(pendingOrderPayment.getExtenalOrderNo());
        return hangPaymentInfo;
    }

    public static final void removeReceiptFromList(HangReceipt hangReceipt) {
        Iterator<HangReceipt> iterator = SessionState.hangReceipts.iterator();

        // 只遍历到相等的挂单为止，不做删除
        while (iterator.hasNext() && !iterator.next().equals(hangReceipt)) {
        }
    }

    /**
     * Returns {order count, total amount} of everything hung. In restaurant mode the count is the
     * number of sameId groups and the amount sums every receipt. Otherwise the count is the number
     * of distinct mark numbers ignoring case. Example: "a1", "A1" and "b2" give a count of 2.
     */
    public static BigDecimal[] sumHangReceipts() {
        BigDecimal[] result = new BigDecimal[2];
        BigDecimal orderCnt = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        //餐饮模式
        if (ListUtil.isNotEmpty(SessionState.restaurantAreas)) {
            if (SessionState.sameIdReceipts != null) {
                Collection<List<HangReceipt>> hangReceipts = SessionState.sameIdReceipts.values();
                orderCnt = new BigDecimal(SessionState.sameIdReceipts.size());
                for (List<HangReceipt> hangReceiptList : hangReceipts) {
                    if (ListUtil.isNotEmpty(hangReceiptList)) {
                        for (HangReceipt hangReceipt : hangReceiptList) {
                            amount = amount.add(hangReceipt.getAmount());
                        }
                    }
                }
            }
        } else if (ListUtil.isNotEmpty(SessionState.hangReceipts)) {
            Map<String, BigDecimal> markNOMap = new HashMap<>();
            for (HangReceipt hr : SessionState.hangReceipts) {
                String k = hr.getMarkNO().toLowerCase();
                BigDecimal v = markNOMap.get(k);
                if (v == null) {
                    markNOMap.put(k, BigDecimal.ONE);
                } else {
                    markNOMap.put(k, v.add(BigDecimal.ONE));
                }

                amount = amount.add(hr.getAmount());
            }

            orderCnt = new BigDecimal(markNOMap.size());
        }

        result[0] = orderCnt;
        result[1] = amount;
        return result;
    }

    /**
     * Copies payFlag and paymentInfo onto the argument from the in-memory receipt with the same
     * uid, searching every group.
     */
    public static void syncPaymentFromHangReceipts(HangReceipt hangReceipt) {
        Map<Long, List<HangReceipt>> sameIdReceipts = SessionState.sameIdReceipts;
        if (sameIdReceipts != null) {
            Iterator<Map.Entry<Long, List<HangReceipt>>> it = sameIdReceipts.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, List<HangReceipt>> entry = it.next();
                List<HangReceipt> hangReceipts = entry.getValue();

                for (HangReceipt temp : hangReceipts) {
                    if (hangReceipt.getUid() == temp.getUid()) {
                        hangReceipt.setPayFlag(temp.getPayFlag());
                        hangReceipt.setPaymentInfo(temp.getPaymentInfo());
                    }
                }
            }
        }
    }

    /**
     * Returns every receipt of every group on the table, in the order of its sameIds, or null
     * outside restaurant mode or when the table has no groups.
     */
    public static List<HangReceipt> getHangReceiptsOfTable(SdkRestaurantTable sdkRestaurantTable) {
        if (SessionState.restaurantAreas == null || SessionState.restaurantAreas.size() == 0) {
            return null;
        }

        List<Long> tableSameIds = SessionState.tableSameIds.get(sdkRestaurantTable.getUid());
        if (tableSameIds == null || tableSameIds.size() <= 0) {
            return null;
        }

        List<HangReceipt> hangReceipts = new ArrayList<>();

        for (long sameId : tableSameIds) {
            Logger.info("XXXXX sameId = " + sameId);
            List<HangReceipt> tHangReceipts = SessionState.sameIdReceipts.get(sameId);
            if (tHangReceipts != null) {
                hangReceipts.addAll(tHangReceipts);
            }
        }

        Logger.info("hangReceipts = " + hangReceipts);
        return hangReceipts;
    }

    /**
     * Sets the pay status on the in-memory receipt with this uid, then in the DAO, and returns the
     * DAO's result.
     */
    public static int updatePayStatus(long uid, String paymentInfo, int payFlag) {

        Map<Long, List<HangReceipt>> sameIdReceipts = SessionState.sameIdReceipts;
        if (sameIdReceipts != null) {
            Iterator<Map.Entry<Long, List<HangReceipt>>> it = sameIdReceipts.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, List<HangReceipt>> entry = it.next();
                List<HangReceipt> hangReceipts = entry.getValue();

                for (HangReceipt temp : hangReceipts) {
                    if (uid == temp.getUid()) {
                        temp.setPayFlag(payFlag);
                        temp.setPaymentInfo(paymentInfo);
                    }
                }
            }
        }

        return HangReceiptDao.getInstance().updatePayStatus(uid, paymentInfo, payFlag);
    }

    /**
     * Joins the table names into a mark number, putting an area name before a table only when the
     * area changes. Example: Hall A1, Hall A2, Patio B1 give "HallA1,A2,PatioB1". Null or empty
     * gives "0". The argument list is sorted in place.
     */
    public static String tableNamesString(List<SdkRestaurantTable> tables) {
        String markNo;
        if (tables != null && tables.size() > 0) {
            //按照区域台号 排序
            Collections.sort(tables);
            StringBuilder builder = new StringBuilder(32);
            String blockName = "";
            for (int i = 0; i < tables.size(); i++) {
                SdkRestaurantTable sdkRestaurantTable = tables.get(i);
                String areaName = sdkRestaurantTable.getRestaurantAreaName();
                // A table with no area name has it looked up by area uid, falling back to an empty
                // name.
                if (areaName == null || areaName.equals("")) {
                    long areaUid = sdkRestaurantTable.getRestaurantAreaUid();
                    List<SdkRestaurantArea> restaurantAreas = AreaDao.getInstance().queryWhere("uid=?", new String[]{areaUid + ""});
                    if (restaurantAreas != null && restaurantAreas.size() > 0) {
                        areaName = restaurantAreas.get(0).getName();
                    } else {
                        areaName = "";
                    }
                }

                if (i != 0 && blockName.equals(areaName)) {
                    builder.append(sdkRestaurantTable.getName()).append(",");
                } else {
                    blockName = areaName;
                    builder.append(areaName).append(sdkRestaurantTable.getName()).append(",");
                }
            }

            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            Logger.info("SBSBSBSBSSB:" + builder);
            markNo = builder.toString();
        } else {
            markNo = "0";
        }
        return markNo;
    }

    /**
     * Prints with kitchen status, table slip and kitchen reprint all enabled.
     */
    public static void printHangReceiptDefault(HangReceipt hangReceipt, boolean reprint, boolean isClientOrder) {
        printHangReceipt(hangReceipt, null, reprint, isClientOrder, true, true, true);
    }

    public static void removeHangReceiptItemWithTables(HangReceipt hangReceipt, boolean isOnline) {
        // Always updates the table display after the removal.
        removeHangReceiptItem(hangReceipt, isOnline, true);
    }

    public static void hangOrderWithTables(SellingData sellingData, List<SdkRestaurantTable> resultTables, TableInputConfigVo tableInputConfigVo) {
        // The mark number is the joined table names; the hang then follows fiscalMode.
        String markNo = tableNamesString(resultTables);

        HangReceiptManager.hangByMode(markNo, sellingData, resultTables, tableInputConfigVo);
    }

    public static void sendKitchenOrder(Ticket tempTicket, List<Product> products, List<SdkTicketItem> sdkTicketItems, long uid, int flag, String cid, String edition) {
        // Always queues the built order on the printer bus.
        buildKitchenOrder(tempTicket, products, sdkTicketItems, uid, flag, cid, edition, true);
    }

    public static void sendReceiptToKitchen(HangReceipt hangReceipt) {
        // Sends the cancel print with printFlag false.
        HangReceiptManager.sendToKitchen(hangReceipt, false);
    }

    public static void hangOrderForCart(SellingData sellingData, String markNo) {
        // Appends with no tables and a people count of 0.
        HangReceiptManager.addSubHangOrder(sellingData, null, markNo, 0);
    }

    public static void addPendingHangOrderDefault() {
        // Sends the pending hang with a people count of 0.
        HangReceiptManager.addPendingHangOrder(0);
    }
}
