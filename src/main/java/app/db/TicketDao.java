/*
 * Stores point-of-sale tickets in the local SQLite table ticket and turns rows back into Ticket or
 * SdkTicketAdd objects, through one lazily created shared instance. Writes go through
 * ticketToValues or addToValues, which turn money into decimal strings and nested objects into
 * Gson JSON; the insert methods first hand customer, payment, card-cost and subsidy rows to their
 * own DAOs, then insert the ticket row itself. Reads use one of three mappers: readFullTickets for
 * a light list, cursorToTicket for a full Ticket that also queries related tables, and
 * queryAddList for upload payloads. The sentState column drives most lookups, deletes and state
 * updates, and createTables builds the table, its indexes and a fresh database handle.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import logging.Logger;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.settings.AppSettings;
import app.settings.QtyChangeDialog;
import settings.ProductSaleCounter;
import app.ticket.calc.CheckoutTicket;
import cn.valririo.www.mo.PromotionSummary;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.SelfServiceOrderSimpleInfo;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.CashCouponPaySummary;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketNextConsumptionReminder;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;
import cn.valririo.www.vo.TicketOnTable;
import cn.valririo.www.vo.TicketStockFlowDto;
import cn.valririo.www.vo.WechatCouponFee;
import logging.AppLogger;
import oplog.ManualSupplementNotifier;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * One shared DAO. Every synchronized method locks this single instance, so those methods run one
 * at a time against each other; the unsynchronized readers, deleteExpired and resetUploadCount do
 * not take that lock.
 */
public class TicketDao {
    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a partly built DAO.
     */
    private static volatile TicketDao instance;
    /**
     * Static time of the most recent insertTicket or insertTicketAdd call. insertTicket reports
     * the gap since this time when an insert returns -1.
     */
    private static long lastInsertTime;
    /**
     * Handle taken from DatabaseHelper in the constructor and taken again in createTables; every
     * query, update and delete in this class goes through it.
     */
    private SQLiteDatabase database;
    /**
     * One Gson from GsonUtil for every JSON column, so the writers and the readers share the same
     * serialization settings.
     */
    private Gson gson = GsonUtil.getGson();

    private TicketDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Double-checked locking: the unlocked first check keeps later calls lock-free, and the second
     * check inside the class lock stops two threads that both saw null from each building a DAO.
     */
    public static TicketDao getInstance() {
        if (instance == null) {
            synchronized (TicketDao.class) {
                if (instance == null) {
                    instance = new TicketDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a negative day offset that deleteExpired and searchCursor hand to DateUtil2 to build
     * their date cutoff. Option 0 gives -2 on limited-storage devices or models and -7 elsewhere;
     * options 1, 2 and 3 give -10, -15 and -30; any other option falls back to -7. Example: option
     * 3 returns -30, and both callers build their cutoff from that value.
     */
    public static int getRetentionDays() {
        switch (AppSettings.getTicketSaveTimeOption()) {
            case 0:
                if (DeviceUtil.isLimitedStorageDevice() || DeviceUtil.isLimitedStorageModel()) {
                    return -2;
                }
                return -7;
            case 1:
                return -10;
            case 2:
                return -15;
            case 3:
                return -30;
            default:
                return -7;
        }
    }

    /**
     * Maps an SdkTicketAdd to ticket-table values for insertTicketAdd. Fields that the add does
     * not carry are fixed: userId and deliveryId are 0, changeMoney and customerBalance are "0",
     * and printState is -999. Columns that are never put here, such as lakalaOrderNo,
     * customerRewardPoint, stockFlowType or prePay, take their CREATE TABLE default, or NULL, when
     * the row is inserted.
     */
    private ContentValues addToValues(SdkTicketAdd add) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", 0);
        contentValues.put("uid", add.getUid());
        contentValues.put("deliveryId", 0);
        contentValues.put("sn", add.getSn());
        contentValues.put("datetime", add.getDatetime());
        contentValues.put("totalAmount", NumberUtil2.decimalToString(add.getTotalAmount()));
        contentValues.put("totalProfit", NumberUtil2.decimalToString(add.getTotalProfit()));
        contentValues.put("discount", NumberUtil2.decimalToString(add.getDiscount()));
        contentValues.put("rounding", NumberUtil2.decimalToString(add.getRounding()));
        contentValues.put("payMethod", add.getPayMethod());
        contentValues.put("reversed", add.getReversed());
        contentValues.put("locked", add.getLocked());
        contentValues.put("refund", add.getRefund());
        contentValues.put("cashierUid", add.getCashierUid());
        contentValues.put("customerUid", add.getCustomerUid());
        // takeMoney copies totalAmount, so a row written from an add reads back as paid exactly,
        // with change "0".
        contentValues.put("takeMoney", NumberUtil2.decimalToString(add.getTotalAmount()));
        contentValues.put("changeMoney", "0");
        contentValues.put("customerBalance", "0");
        contentValues.put("customerPoint", NumberUtil2.decimalToString(add.getCustomerPoint()));
        // A reversed add (reversed == 1) is stored with sentState 2 and any other add with 0.
        // deleteExpired purges both states once they are older than the retention cutoff.
        if (add.getReversed() == 1) {
            contentValues.put("sentState", 2);
        } else {
            contentValues.put("sentState", 0);
        }
        // Every row from this path gets printState -999, whereas ticketToValues copies the
        // Ticket's own printed state.
        contentValues.put("printState", -999);
        Logger.log("KKKKKKKDDD webOrderNo = " + add.getWebOrderNo());
        contentValues.put("webOrderNo", add.getWebOrderNo());
        contentValues.put("sellTicketUid", add.getSellTicketUid());
        contentValues.put("alreadyCalculatePointToMoney", add.getAlreadyCalculatePointToMoney());
        contentValues.put("remark", add.getRemark());
        contentValues.put("taxFee", NumberUtil2.decimalToString(add.getTaxFee()));
        contentValues.put("serviceFee", NumberUtil2.decimalToString(add.getServiceFee()));
        contentValues.put("peopleNum", add.getPeopleNum());
        contentValues.put("spendOutStore", add.getSpendOutStore());
        // Gson writes the text null for a null list. Readers guard with StringUtil.isNotEmpty
        // before parsing, and parsing that text gives back null.
        contentValues.put("userTicketTagUids", gson.toJson(add.getUserTicketTagUidList()));
        // The extra charge is stored in surchargeAmount through amountToString. queryAddList reads
        // that column by position 40 and passes it to setExtraCharge.
        contentValues.put("surchargeAmount", NumberUtil2.amountToString(add.getExtraCharge()));
        contentValues.put("externalOrderNo", add.getExternalOrderNo());
        contentValues.put("localOrderNo", add.getLocalOrderNo());
        contentValues.put("shippingFee", NumberUtil2.decimalToString(add.getShippingFee()));
        contentValues.put("saleGuiderList", gson.toJson(add.getSaleGuiderList()));

        //小费和creditAmount字段
        contentValues.put("gratuity", NumberUtil2.decimalToString(add.getGratuity()));
        contentValues.put("creditAmount", NumberUtil2.decimalToString(add.getCreditAmount()));

        //下次消费提醒
        contentValues.put("ticketNextConsumptionReminder", gson.toJson(add.getSdkTicketNextConsumptionReminder()));

        // When resolveTables finds no match it returns null and the tables key is left out, so the
        // column keeps its CREATE TABLE default '[]'.
        List<SdkRestaurantTable> sdkRestaurantTables = resolveTables(add.getTicketOnTable());
        if (sdkRestaurantTables != null) {
            contentValues.put("tables", gson.toJson(sdkRestaurantTables));
        }

        // markNo holds the table card number, or null when the add has no table reference.
        String markNO = getMarkNo(add.getTicketOnTable());
        contentValues.put("markNo", markNO);

        //积分兑换信息
        contentValues.put("pointExchangeRuleUserId", add.getPointExchangeRuleUserId());
        contentValues.put("pointExchangeRuleUid", add.getPointExchangeRuleUid());
        contentValues.put("pointExchangeQuantity", add.getPointExchangeQuantity());

        //优惠明细
        contentValues.put("discountDetails", gson.toJson(add.getDiscountDetails(), new TypeToken<ArrayList<TicketDiscountDetailDto>>() {
        }.getType()));

        //原价总金额
        contentValues.put("originalTotalAmount", NumberUtil2.decimalToString(add.getOriginalTotalAmount()));

        //原运费
        contentValues.put("shippingFeeOrign", NumberUtil2.decimalToString(add.getShippingFeeOrign()));

        contentValues.put("notNeedRewardPoint", add.getNotNeedRewardPoint());
        contentValues.put("cashCouponPaySummary", gson.toJson(add.getCashCouponPaySummary()));

        contentValues.put("isSelfCashiering", add.getIsSelfCashiering());

        contentValues.put("selfServiceOrderId", add.getSelfServiceOrderId());
        contentValues.put("selfServiceOrderIds", gson.toJson(add.getSelfServiceOrderIds()));

        // isHangReceipt is derived from hangDatetime: a non-empty time stores the time and 1,
        // while an empty or null time stores 0 and leaves hangDatetime NULL.
        if (!TextUtils.isEmpty(add.getHangDatetime())) {
            contentValues.put("hangDatetime", add.getHangDatetime());
            contentValues.put("isHangReceipt", 1);
        } else {
            contentValues.put("isHangReceipt", 0);
        }

        //订单组号
        contentValues.put("ticketGroupUid", add.getTicketGroupUid());

        contentValues.put("selfServiceOrderSimpleInfos", gson.toJson(add.getSelfServiceOrderSimpleInfos()));

        contentValues.put("isWholeTicketRefund", add.getIsWholeTicketRefund());

        contentValues.put("allProductHasRefund", add.getAllProductHasRefund());

        contentValues.put("completeType", add.getCompleteType());

        contentValues.put("hangOrderTempUids", gson.toJson(add.getHangOrderTempUids()));

        return contentValues;
    }

    /**
     * Maps a full Ticket to ticket-table values for insertTicket and updateTicket.
     * getSdkCustomer() is dereferenced for uid, number and tel, so the SdkTicket must carry a
     * customer; cursorToTicket always supplies one, a uid-0 placeholder if need be. Several keys
     * are put only when a value exists. On an update an absent key leaves the stored column
     * unchanged, so these columns cannot be cleared through this method.
     */
    private ContentValues ticketToValues(Ticket ticket) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", 0);
        contentValues.put("uid", sdkTicket.getUid());
        Logger.log("QQQQQQ deliveryId = " + sdkTicket.getSdkTicketDeliveryType());
        // deliveryId is the delivery type's id, or 0 without one; cursorToTicket maps it back
        // through SdkTicketDeliveryTypeEnum.
        contentValues.put("deliveryId", sdkTicket.getSdkTicketDeliveryType() == null ? 0L : sdkTicket.getSdkTicketDeliveryType().getId());
        contentValues.put("sn", sdkTicket.getSn());
        contentValues.put("datetime", sdkTicket.getDatetime());
        contentValues.put("totalAmount", NumberUtil2.decimalToString(sdkTicket.getTotalAmount()));
        contentValues.put("totalProfit", NumberUtil2.decimalToString(sdkTicket.getTotalProfit()));
        contentValues.put("discount", NumberUtil2.decimalToString(sdkTicket.getDiscount()));
        contentValues.put("rounding", NumberUtil2.decimalToString(sdkTicket.getRounding()));
        contentValues.put("payMethod", sdkTicket.getPayMethod());
        contentValues.put("reversed", sdkTicket.getReversed());
        contentValues.put("locked", sdkTicket.getLocked());
        contentValues.put("refund", sdkTicket.getRefund());
        // Without a cashier the key is left out: the column is NULL after an insert, and an update
        // keeps the uid already stored.
        if (sdkTicket.getSdkCashier() != null) {
            contentValues.put("cashierUid", sdkTicket.getSdkCashier().getUid());
        }

        Logger.log("DDDDDD getSdkCustomer.uid=" + sdkTicket.getSdkCustomer().getUid());
        contentValues.put("customerUid", sdkTicket.getSdkCustomer().getUid());
        contentValues.put("takeMoney", NumberUtil2.decimalToString(ticket.getTakeMoney()));
        contentValues.put("changeMoney", NumberUtil2.decimalToString(ticket.getChangeMoney()));
        contentValues.put("customerBalance", NumberUtil2.decimalToString(ticket.getCustomerBalance()));
        contentValues.put("customerPoint", NumberUtil2.decimalToString(ticket.getCustomerPoint()));
        // sentState and printState are copied straight from the Ticket, so the caller decides the
        // upload state; unlike addToValues, nothing here derives it from reversed.
        contentValues.put("sentState", ticket.getSentState());
        contentValues.put("printState", ticket.getPrintedState());
        Logger.log("KKKKKKKDDD webOrderNo = " + sdkTicket.getWebOrderNo());
        contentValues.put("webOrderNo", sdkTicket.getWebOrderNo());
        contentValues.put("lakalaOrderNo", sdkTicket.getLakalaOrderNo());
        contentValues.put("sellTicketUid", ticket.getSellTicketUid());
        contentValues.put("alreadyCalculatePointToMoney", ticket.getAlreadyCalculatePointToMoney());
        contentValues.put("customerRewardPoint", NumberUtil2.decimalToString(ticket.getCustomerRewardPoint()));
        contentValues.put("reverCashierUid", ticket.getReverCashierUid());
        contentValues.put("reverTime", ticket.getReverTime());
        contentValues.put("reverRemark", ticket.getReverRemark());
        contentValues.put("appliedMoneyFromCustomerPoint", NumberUtil2.decimalToString(ticket.getAppliedMoneyFromCustomerPoint()));
        contentValues.put("markNo", ticket.getMarkNO());
        // Unlike addToValues, tables is always written, as the JSON of the Ticket's table list, or
        // the text null when that list is null.
        contentValues.put("tables", gson.toJson(ticket.getSdkRestaurantTables()));
        contentValues.put("remark", ticket.getRemark());
        contentValues.put("taxFee", NumberUtil2.decimalToString(sdkTicket.getTaxFee()));
        contentValues.put("serviceFee", NumberUtil2.decimalToString(sdkTicket.getServiceFee()));
        contentValues.put("peopleNum", sdkTicket.getPeopleNum());
        contentValues.put("spendOutStore", sdkTicket.getSpendOutStore());
        contentValues.put("sdkGuider", gson.toJson(ticket.getSdkGuider()));
        contentValues.put("userTicketTagUids", gson.toJson(ticket.getUserTicketTagUids()));
        // The surcharge goes through surchargeToString here but through amountToString in
        // addToValues; both paths write the same surchargeAmount column.
        contentValues.put("surchargeAmount", NumberUtil2.surchargeToString(ticket.getSurchargeAmount()));
        contentValues.put("stockFlowType", ticket.getStockFlowType());
        contentValues.put("prePay", ticket.getPrePay());
        Logger.logWithTag("kpv", "insert ticket  prepay = == " + ticket.getPrePay());
        contentValues.put("warehouseUserId", ticket.getWarehouseUserId());
        contentValues.put("warehouseUserName", ticket.getWarehouseUserName());
        contentValues.put("externalOrderNo", ticket.getExternalOrderNo());
        contentValues.put("localOrderNo", ticket.getLocalOrderNo());
        contentValues.put("isHangReceipt", ticket.getIsHangReceipt());
        contentValues.put("shippingFee", NumberUtil2.decimalToString(sdkTicket.getShippingFee()));
        contentValues.put("pickupType", ticket.getPickupType());
        contentValues.put("saleGuiderList", gson.toJson(ticket.getSaleGuiderList()));
        contentValues.put("hangOrderTempUids", gson.toJson(ticket.getHangOrderTempUids()));

        //小费和creditAmount字段
        contentValues.put("gratuity", NumberUtil2.decimalToString(sdkTicket.getGratuity()));
        contentValues.put("creditAmount", NumberUtil2.decimalToString(sdkTicket.getCreditAmount()));

        //次卡消费详情
        contentValues.put("ticketCustomerPassProductCostPrints", gson.toJson(ticket.getTicketCustomerPassProductCostPrints()));

        //下次消费提醒
        contentValues.put("ticketNextConsumptionReminder", gson.toJson(sdkTicket.getSdkTicketNextConsumptionReminder()));

        //积分兑换信息
        contentValues.put("pointExchangeRuleUserId", sdkTicket.getPointExchangeRuleUserId());
        contentValues.put("pointExchangeRuleUid", sdkTicket.getPointExchangeRuleUid());
        contentValues.put("pointExchangeQuantity", sdkTicket.getPointExchangeQuantity());

        //优惠明细
        contentValues.put("discountDetails", gson.toJson(sdkTicket.getDiscountDetails(), new TypeToken<ArrayList<TicketDiscountDetailDto>>() {
        }.getType()));
        //原价总金额
        contentValues.put("originalTotalAmount", NumberUtil2.decimalToString(sdkTicket.getOriginalTotalAmount()));
        //含税原总金额
        contentValues.put("totalOriginalMoneyWithTax", NumberUtil2.decimalToString(sdkTicket.getTotalOriginalMoneyWithTax()));
        //原运费
        contentValues.put("shippingFeeOrign", NumberUtil2.decimalToString(sdkTicket.getShippingFeeOrign()));

        contentValues.put("notNeedRewardPoint", ticket.getNotNeedRewardPoint());
        contentValues.put("cashCouponPaySummary", gson.toJson(ticket.getCashCouponPaySummary()));

        contentValues.put("reservationTime", ticket.getReservationTime());

        // customerNumber and customerTel are copied out of the customer onto the ticket row, so
        // searchCursor can LIKE-match them on indexed columns of this table without a join.
        contentValues.put("customerNumber", sdkTicket.getSdkCustomer().getNumber());
        contentValues.put("customerTel", sdkTicket.getSdkCustomer().getTel());

        contentValues.put("isSelfCashiering", ticket.getIsSelfCashiering());
        contentValues.put("usePrepareCoupons", gson.toJson(ticket.getUsePrepareCoupons()));

        contentValues.put("selfServiceOrderId", ticket.getSelfServiceOrderId());

        contentValues.put("inStoreTime", ticket.getInStoreTime());

        // appointmentUids is written only for a non-empty list, so an update that passes an empty
        // list leaves the stored uids in place.
        if (ListUtil.isNotEmpty(ticket.getAppointmentUids())) {
            contentValues.put("appointmentUids", gson.toJson(ticket.getAppointmentUids()));
        }

        contentValues.put("isWholeTicketRefund", sdkTicket.getIsWholeTicketRefund());

        // packageFee, productOrderPackages, taxFeeOrign, coverChargeOrign and serviceFeeOrign
        // follow the same rule: they are put only when a value is present, so an update keeps what
        // is already stored.
        if (sdkTicket.getPackageFee() != null) {
            contentValues.put("packageFee", NumberUtil2.amountToString(sdkTicket.getPackageFee()));
        }

        if (ListUtil.isNotEmpty(ticket.getProductOrderPackages())) {
            contentValues.put("productOrderPackages", gson.toJson(ticket.getProductOrderPackages()));
        }

        contentValues.put("selfServiceOrderIds", gson.toJson(ticket.getSelfServiceOrderIds()));

        // The boolean is stored as 1 or 0; cursorToTicket reads it back as true only when the
        // stored int equals 1.
        contentValues.put("isExchangeMode", ticket.getIsExchangeMode() ? 1 : 0);

        //订单组号
        contentValues.put("ticketGroupUid", ticket.getTicketGroupUid());

        contentValues.put("hangDatetime", ticket.getHangDatetime());

        //原始订单来源（网络订单）
        contentValues.put("webOriginalOrderSource", ticket.getWebOriginalOrderSource());
        //原始订单发货方式（网络订单）
        contentValues.put("webOriginalDeliveryType", ticket.getWebOriginalDeliveryType());

        //原税金
        if (sdkTicket.getTaxFeeOrign() != null) {
            contentValues.put("taxFeeOrign", NumberUtil2.decimalToString(sdkTicket.getTaxFeeOrign()));
        }

        //余额变动日志
        contentValues.put("customerBalanceUsedLog", ticket.getCustomerBalanceUsedLog());

        //餐桌数量
        contentValues.put("tableQuantity", ticket.getTableQuantity());


        contentValues.put("selfServiceOrderSimpleInfos", gson.toJson(ticket.getSelfServiceOrderSimpleInfos()));

        contentValues.put("allProductHasRefund", sdkTicket.getAllProductHasRefund());

        contentValues.put("completeType", sdkTicket.getCompleteType());

        contentValues.put("selfServiceOrderExtData", ticket.getSelfServiceOrderExtData());

        if (sdkTicket.getCoverChargeOrign() != null) {
            contentValues.put("coverChargeOrign", NumberUtil2.decimalToString(sdkTicket.getCoverChargeOrign()));
        }

        if (sdkTicket.getServiceFeeOrign() != null) {
            contentValues.put("serviceFeeOrign", NumberUtil2.decimalToString(sdkTicket.getServiceFeeOrign()));
        }

        return contentValues;
    }

    /**
     * Null-safe read of the table card number that addToValues stores as markNo.
     */
    private String getMarkNo(TicketOnTable ticketOnTable) {
        if (ticketOnTable == null) {
            return null;
        } else {
            return ticketOnTable.getTableCardNo();
        }
    }

    /**
     * Finds the SdkRestaurantTable objects for a ticket's table reference in the session cache
     * SessionState.restaurantAreas. Returns null when the cache or the reference is missing, when
     * the table uid or area uid is null, or when nothing matches, so callers never receive an
     * empty list.
     */
    private List<SdkRestaurantTable> resolveTables(TicketOnTable ticketOnTable) {
        if (SessionState.restaurantAreas == null) {
            return null;
        }

        if (ticketOnTable == null) {
            return null;
        }

        List<SdkRestaurantTable> sdkRestaurantTables = new ArrayList<>();
        // Both the table uid and the area uid must be set, even for the multi-table branch, which
        // itself matches on each detail's area and table name.
        if (ticketOnTable.getTableUid() != null && ticketOnTable.getTableAreaUid() != null) {
            for (SdkRestaurantArea sdkRestaurantArea : SessionState.restaurantAreas) {
                // More than one detail means several tables: every area is scanned, and each
                // detail adds all tables in its area whose name equals the detail's table name.
                // Example: details (area 1, A1) and (area 1, A2) add both tables from area 1, in
                // the order the areas and tables are listed.
                if (ticketOnTable.getDetails() != null && ticketOnTable.getDetails().size() > 1) {
                    List<TicketOnTable> details = ticketOnTable.getDetails();
                    for (TicketOnTable detail : details) {
                        if (sdkRestaurantArea.getUid() == detail.getTableAreaUid()) {
                            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantArea.getSdkRestaurantTables()) {
                                if (detail.getTableName() != null && detail.getTableName().equals(sdkRestaurantTable.getName())) {
                                    sdkRestaurantTables.add(sdkRestaurantTable);
                                }
                            }
                        }
                    }
                } else {
                    // Single-table case: the first area with a matching uid is searched for the
                    // table uid, and the outer loop stops there even if no table matched, so at
                    // most one table is returned.
                    if (sdkRestaurantArea.getUid() == ticketOnTable.getTableAreaUid()) {
                        for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantArea.getSdkRestaurantTables()) {
                            if (sdkRestaurantTable.getUid() == ticketOnTable.getTableUid()) {
                                sdkRestaurantTables.add(sdkRestaurantTable);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }

        return sdkRestaurantTables.isEmpty() ? null : sdkRestaurantTables;
    }

    /**
     * Builds a full Ticket from the current row of a cursor that selects every ticket column.
     * Positions 1 to 40 are read by index, in the order createTables declares the columns, and
     * later columns are read by name. Each call also queries the cashier, ticket-customer,
     * payment, shopping-card, prepaid-card, ticket-ext, coupon-usage and subsidy tables, so
     * hydrating many rows costs several queries per row.
     */
    private Ticket cursorToTicket(Cursor cursor) {
        // Position 1 holds userId; the value is read and discarded.
        cursor.getLong(1);
        long uid = cursor.getLong(2);
        int deliveryId = cursor.getInt(3);
        String sn = cursor.getString(4);
        String datetime = cursor.getString(5);
        // new BigDecimal fails on a NULL or non-numeric string, so these money columns must hold
        // numeric text in every row; both value builders fill them through
        // NumberUtil2.decimalToString.
        BigDecimal totalAmount = new BigDecimal(cursor.getString(6));
        BigDecimal totalProfit = new BigDecimal(cursor.getString(7));
        BigDecimal discounts = new BigDecimal(cursor.getString(8));
        BigDecimal rounding = new BigDecimal(cursor.getString(9));
        String payMethod = cursor.getString(10);
        int reversed = cursor.getInt(11);
        int locked = cursor.getInt(12);
        int refund = cursor.getInt(13);
        long cashierUid = cursor.getLong(14);
        long customerUid = cursor.getLong(15);


        String webOrderNo = cursor.getString(22);
        String lakalaOrderNo = cursor.getString(23);

        String remark = cursor.getString(24);
        long sellTicketUid = cursor.getLong(25);
        int alreadyCalculatePointToMoney = cursor.getInt(26);

        BigDecimal taxFee = new BigDecimal(cursor.getString(34));
        BigDecimal serviceFee = new BigDecimal(cursor.getString(35));
        // peopleNum and spendOutStore stay null for a NULL column instead of turning into 0.
        Integer peopleNum = cursor.isNull(36) ? null : cursor.getInt(36);
        Integer spendOutStore = cursor.isNull(37) ? null : cursor.getInt(37);
        SdkGuider guider = null;
        String guiderStr = cursor.getString(38);
        if (StringUtil.isNotEmpty(guiderStr)) {
            guider = gson.fromJson(guiderStr, SdkGuider.class);
        }

        String tagUidsStr = cursor.getString(39);

        // Position 40 is surchargeAmount in the column order of createTables; despite the variable
        // name, the value is passed to setSurchargeAmount further down.
        String changeMoneyStr = cursor.getString(40);

        // Columns read by name without a -1 check must exist in the table. The later reads that
        // first test for an index above -1 tolerate a missing column.
        int stockFlowType = cursor.getInt(cursor.getColumnIndex("stockFlowType"));
        int prePay = cursor.getInt(cursor.getColumnIndex("prePay"));
        long userId = cursor.getLong(cursor.getColumnIndex("warehouseUserId"));
        String userName = cursor.getString(cursor.getColumnIndex("warehouseUserName"));
        String externalOrderNo = cursor.getString(cursor.getColumnIndex("externalOrderNo"));
        String localOrderNo = cursor.getString(cursor.getColumnIndex("localOrderNo"));
        int isHangReceipt = cursor.getInt(cursor.getColumnIndex("isHangReceipt"));
        BigDecimal shippingFee = new BigDecimal(cursor.getString(cursor.getColumnIndex("shippingFee")));
        int pickupType = cursor.getInt(cursor.getColumnIndex("pickupType"));
        String saleGuiderList = cursor.getString(cursor.getColumnIndex("saleGuiderList"));
        String hangOrderTempUidsStr = cursor.getString(cursor.getColumnIndex("hangOrderTempUids"));

        //小费和creditAmount字段
        BigDecimal gratuity = new BigDecimal(cursor.getString(cursor.getColumnIndex("gratuity")));
        BigDecimal creditAmount = new BigDecimal(cursor.getString(cursor.getColumnIndex("creditAmount")));

        String passProductCostPrintsStr = cursor.getString(cursor.getColumnIndex("ticketCustomerPassProductCostPrints"));

        SdkTicketNextConsumptionReminder nextConsumptionReminder = null;
        int ticketNextConsumptionReminderIndex = cursor.getColumnIndex("ticketNextConsumptionReminder");
        // Checks both that the column exists and that it is not NULL, so a missing reminder leaves
        // the field null instead of being parsed.
        if (ticketNextConsumptionReminderIndex > -1 && !cursor.isNull(ticketNextConsumptionReminderIndex)) {
            String ticketNextConsumptionReminderStr = cursor.getString(ticketNextConsumptionReminderIndex);
            nextConsumptionReminder = gson.fromJson(ticketNextConsumptionReminderStr, SdkTicketNextConsumptionReminder.class);
        }

        // isSelfCashiering falls back to 0 when the column is missing or NULL; the three
        // point-exchange fields below fall back to 0 only when the column is missing.
        int isSelfCashiering = 0;
        int isSelfCashieringIndex = cursor.getColumnIndex("isSelfCashiering");
        if (isSelfCashieringIndex > -1 && !cursor.isNull(isSelfCashieringIndex)) {
            isSelfCashiering = cursor.getInt(isSelfCashieringIndex);
        }

        int pointExchangeRuleUserId = 0;
        int pointExchangeRuleUserIdIndex = cursor.getColumnIndex("pointExchangeRuleUserId");
        if (pointExchangeRuleUserIdIndex > -1) {
            pointExchangeRuleUserId = cursor.getInt(pointExchangeRuleUserIdIndex);
        }

        long pointExchangeRuleUid = 0;
        int pointExchangeRuleUidIndex = cursor.getColumnIndex("pointExchangeRuleUid");
        if (pointExchangeRuleUidIndex > -1) {
            pointExchangeRuleUid = cursor.getLong(pointExchangeRuleUidIndex);
        }

        int pointExchangeQuantity = 0;
        int pointExchangeQuantityIndex = cursor.getColumnIndex("pointExchangeQuantity");
        if (pointExchangeQuantityIndex > -1) {
            pointExchangeQuantity = cursor.getInt(pointExchangeQuantityIndex);
        }

        //优惠信息
        String discountDetailsStr = cursor.getString(cursor.getColumnIndex("discountDetails"));

        //原价总金额
        String originalTotalAmountStr = cursor.getString(cursor.getColumnIndex("originalTotalAmount"));
        BigDecimal originalTotalAmount = NumberUtil2.parseDecimal(originalTotalAmountStr);

        //含税原总金额
        String totalOriginalMoneyWithTaxStr = cursor.getString(cursor.getColumnIndex("totalOriginalMoneyWithTax"));
        BigDecimal totalOriginalMoneyWithTax = NumberUtil2.parseDecimal(totalOriginalMoneyWithTaxStr);

        //原运费
        String shippingFeeOrignStr = cursor.getString(cursor.getColumnIndex("shippingFeeOrign"));
        BigDecimal shippingFeeOrign = NumberUtil2.parseDecimal(shippingFeeOrignStr);

        // The cashier is looked up by uid for every row; the object attached to the ticket has its
        // auth list set to an empty list.
        ArrayList<SdkCashier> cashierList = CashierDao.getInstance().query("uid=?", new String[]{cashierUid + ""});


        SdkCashier cashier = null;
        if (cashierList.size() > 0) {
            cashier = cashierList.get(0);
            cashier.setSdkCashierAuths(new ArrayList<>());
        }

        TicketCustomerDao customerDao = TicketCustomerDao.getInstance();
        SdkCustomer sdkCustomer = null;
        // The customer comes from the ticket-customer row keyed by sn, which insertTicket writes
        // at sale time. A customerUid of 0, or no matching row, yields a placeholder SdkCustomer
        // with uid 0 and created date 1970-01-01 00:00:00, so ticketToValues can still read its
        // fields when the ticket is written back.
        if (customerUid != 0) {
            List<TicketCustomer> ticketCustomers = customerDao.query("sn=?", new String[]{sn});
            if (ticketCustomers.size() > 0) {
                sdkCustomer = ticketCustomers.get(0).getSdkCustomer();
            } else {
                sdkCustomer = new SdkCustomer(0L);
                sdkCustomer.setCreatedDate("1970-01-01 00:00:00");
            }
        } else {
            sdkCustomer = new SdkCustomer(0L);
            sdkCustomer.setCreatedDate("1970-01-01 00:00:00");
        }

        SdkTicketDeliveryType sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.getSdkTicketDeliveryType(deliveryId);
        // The constructor takes refund before reversed and locked, which is not the column order,
        // so keep the arguments in this order when editing.
        SdkTicket sdkTicket = new SdkTicket(uid, cashier, sdkCustomer, sdkTicketDeliveryType, sn, datetime, totalAmount, totalProfit, discounts, rounding, payMethod, refund, reversed, locked, webOrderNo, lakalaOrderNo);
        sdkTicket.setTaxFee(taxFee);
        sdkTicket.setServiceFee(serviceFee);
        sdkTicket.setPeopleNum(peopleNum);
        sdkTicket.setSpendOutStore(spendOutStore);
        sdkTicket.setShippingFee(shippingFee);

        sdkTicket.setGratuity(gratuity);
        sdkTicket.setCreditAmount(creditAmount);

        sdkTicket.setSdkTicketNextConsumptionReminder(nextConsumptionReminder);
        sdkTicket.setPointExchangeRuleUserId(pointExchangeRuleUserId);
        sdkTicket.setPointExchangeRuleUid(pointExchangeRuleUid);
        sdkTicket.setPointExchangeQuantity(pointExchangeQuantity);
        if (!TextUtils.isEmpty(discountDetailsStr)) {
            sdkTicket.setDiscountDetails(gson.fromJson(discountDetailsStr, new TypeToken<ArrayList<TicketDiscountDetailDto>>() {
            }.getType()));
        }
        sdkTicket.setTotalOriginalMoneyWithTax(totalOriginalMoneyWithTax);
        sdkTicket.setShippingFeeOrign(shippingFeeOrign);

        // Cash and state columns 16 to 21 are read after the SdkTicket is built, because they feed
        // the Ticket constructor, not the SdkTicket.
        BigDecimal takeMoney = new BigDecimal(cursor.getString(16));
        BigDecimal changeMoney = new BigDecimal(cursor.getString(17));
        BigDecimal customerBalance = new BigDecimal(cursor.getString(18));
        BigDecimal customerPoint = new BigDecimal(cursor.getString(19));
        int sentState = cursor.getInt(20);
        int printState = cursor.getInt(21);

        BigDecimal customerRewardPoint = new BigDecimal(cursor.getString(27));
        Long reverCashierUid = cursor.getLong(28);
        String reverTime = cursor.getString(29);
        String reverRemark = cursor.getString(30);
        BigDecimal appliedMoneyFromCustomerPoint = new BigDecimal(cursor.getString(31));

        String markNO = cursor.getString(32);
        String tables = cursor.getString(33);
        Integer notNeedRewardPoint = cursor.getInt(cursor.getColumnIndex("notNeedRewardPoint"));

        Type type = new TypeToken<List<SdkRestaurantTable>>() {
        }.getType();
        // Parsed without an empty check; Gson returns null for null text, so sdkRestaurantTables
        // may be null.
        List<SdkRestaurantTable> sdkRestaurantTables = gson.fromJson(tables, type);

        int packageFeeIndex = cursor.getColumnIndex("packageFee");
        if (packageFeeIndex > -1) {
            String packageFeeStr = cursor.getString(packageFeeIndex);
            sdkTicket.setPackageFee(NumberUtil2.parseDecimal(packageFeeStr));
        }

        Ticket ticket = new Ticket(sdkTicket, takeMoney, changeMoney, customerBalance, customerPoint, sentState, printState);
        ticket.setCustomerRewardPoint(customerRewardPoint);
        ticket.setReverCashierUid(reverCashierUid);
        ticket.setReverTime(reverTime);
        ticket.setReverRemark(reverRemark);
        ticket.setAppliedMoneyFromCustomerPoint(appliedMoneyFromCustomerPoint);
        ticket.setMarkNO(markNO);
        ticket.setSdkRestaurantTables(sdkRestaurantTables);
        ticket.setRemark(remark);
        // Payments are fetched by sn; shopping-card costs, used coupons and subsidies below are
        // fetched by ticket uid, and prepaid-card costs by sn again.
        String paymentWhere = "sn=?";
        String[] paymentArgs = new String[]{sn};
        List<SdkTicketPayment> ticketPaymentList = PaymentTable.getInstance().queryPaymentsByKeywords(paymentWhere, paymentArgs);
        ticket.setSdkTicketpayments(ticketPaymentList);

        ticket.setShoppingCardCostList(ShoppingCardCostDao.getInstance().query("ticketUid=?", new String[]{uid + ""}));

        ticket.setSdkGuider(guider);

        if (StringUtil.isNotEmpty(tagUidsStr)) {
            List<Long> tagUids = gson.fromJson(tagUidsStr, new TypeToken<List<Long>>() {
            }.getType());
            ticket.setUserTicketTagUids(tagUids);
        }

        ticket.setSurchargeAmount(NumberUtil2.parseDecimal(changeMoneyStr));

        ticket.setStockFlowType(stockFlowType);
        ticket.setPrePay(prePay);
        ticket.setWarehouseUserId(userId);
        ticket.setWarehouseUserName(userName);

        ticket.setExternalOrderNo(externalOrderNo);
        ticket.setLocalOrderNo(localOrderNo);
        ticket.setSellTicketUid(sellTicketUid);
        ticket.setAlreadyCalculatePointToMoney(alreadyCalculatePointToMoney);
        ticket.setIsHangReceipt(isHangReceipt);
        // The prepaid list is set only when rows exist, so with no rows the Ticket keeps its own
        // default; subsidies below follow the same rule.
        ArrayList<PrepaidCardCost> prepaidCardCostList = PrepaidCardCostTable.getInstance().query("sn=?", new String[]{sn});
        if (ListUtil.isNotEmpty(prepaidCardCostList)) {
            ticket.setPrepaidCardCostList(prepaidCardCostList);
        }

        ticket.setPickupType(pickupType);
        if (StringUtil.isNotEmpty(saleGuiderList)) {
            List<SdkSaleGuider> sdkSaleGuiders = gson.fromJson(saleGuiderList, new TypeToken<ArrayList<SdkSaleGuider>>() {
            }.getType());
            ticket.setSaleGuiderList(sdkSaleGuiders);
        }
        if (StringUtil.isNotEmpty(hangOrderTempUidsStr)) {
            List<Long> hangOrderTempUids = gson.fromJson(hangOrderTempUidsStr, new TypeToken<List<Long>>() {
            }.getType());
            ticket.setHangOrderTempUids(hangOrderTempUids);
        }


        if (StringUtil.isNotEmpty(passProductCostPrintsStr)) {
            List<TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints = gson.fromJson(passProductCostPrintsStr, new TypeToken<ArrayList<TicketCustomerPassProductCostPrint>>() {
            }.getType());
            ticket.setTicketCustomerPassProductCostPrints(ticketCustomerPassProductCostPrints);
        }

        // TicketExt comes from its own table by ticket uid and is attached only when a row is
        // found.
        TicketExt ticketExt = TicketExtDao.getInstance().queryByTicketUid(ticket.getSdkTicket().getUid());
        if (ticketExt != null) {
            ticket.setTicketExt(ticketExt);
        }

        ticket.setTicketUsedCoupons(CouponUsageQuery.getInstance().query("ticketUid=?", new String[]{uid + ""}));

        ArrayList<SubsidyAmount> subsidyAmounts = SubsidyAmountDao.getInstance().query("ticketUid=?", new String[]{uid + ""});
        if (ListUtil.isNotEmpty(subsidyAmounts)) {
            ticket.setSubsidyAmoutList(subsidyAmounts);
        }

        ticket.setNotNeedRewardPoint(notNeedRewardPoint);

        ticket.setIsSelfCashiering(isSelfCashiering);

        int cashCouponPaySummaryIndex = cursor.getColumnIndex("cashCouponPaySummary");
        if (cashCouponPaySummaryIndex > -1 && !cursor.isNull(cashCouponPaySummaryIndex)) {
            String cashCouponPaySummaryStr = cursor.getString(cashCouponPaySummaryIndex);
            ticket.setCashCouponPaySummary(gson.fromJson(cashCouponPaySummaryStr, CashCouponPaySummary.class));
        }

        int reservationTimeIndex = cursor.getColumnIndex("reservationTime");
        if (reservationTimeIndex > -1) {
            ticket.setReservationTime(cursor.getString(reservationTimeIndex));
        }

        int usePrepareCouponsIndex = cursor.getColumnIndex("usePrepareCoupons");
        if (usePrepareCouponsIndex > -1) {
            String usePrepareCouponsStr = cursor.getString(usePrepareCouponsIndex);
            if (StringUtil.isNotEmpty(usePrepareCouponsStr)) {
                // The stored JSON selects the coupon model: text containing productDiscountType is
                // parsed as List<UsePrepareCouponV2> and goes to setUsePrepareCouponV2s, and any
                // other text is parsed as the older List<UsePrepareCoupon>. Example: a list whose
                // entries carry a productDiscountType field goes to the V2 setter.
                if (usePrepareCouponsStr.contains("productDiscountType")) {
                    List<UsePrepareCouponV2> usePrepareCouponV2s = gson.fromJson(usePrepareCouponsStr, new TypeToken<List<UsePrepareCouponV2>>() {
                    }.getType());
                    ticket.setUsePrepareCouponV2s(usePrepareCouponV2s);
                } else {
                    List<UsePrepareCoupon> usePrepareCoupons = gson.fromJson(usePrepareCouponsStr, new TypeToken<List<UsePrepareCoupon>>() {
                    }.getType());
                    ticket.setUsePrepareCoupons(usePrepareCoupons);
                }

            }
        }

        int selfServiceOrderIdIndex = cursor.getColumnIndex("selfServiceOrderId");
        if (selfServiceOrderIdIndex > -1) {
            ticket.setSelfServiceOrderId(cursor.getLong(selfServiceOrderIdIndex));
        }

        int inStoreTimeIndex = cursor.getColumnIndex("inStoreTime");
        if (inStoreTimeIndex > -1) {
            ticket.setInStoreTime(cursor.getString(inStoreTimeIndex));
        }

        int appointmentUidsIndex = cursor.getColumnIndex("appointmentUids");
        if (appointmentUidsIndex > -1) {
            String appointmentUidsStr = cursor.getString(appointmentUidsIndex);
            if (StringUtil.isNotEmpty(appointmentUidsStr)) {
                List<Long> appointmentUids = gson.fromJson(appointmentUidsStr, new TypeToken<List<Long>>() {
                }.getType());
                ticket.setAppointmentUids(appointmentUids);
            }
        }

        // The index is that of selfServiceOrderIds. The JSON is parsed into a Set, so duplicate
        // ids collapse, and NULL text gives a null set.
        int productOrderPackagesIndex = cursor.getColumnIndex("selfServiceOrderIds");
        if (productOrderPackagesIndex > -1) {
            String selfServiceOrderIdsStr = cursor.getString(productOrderPackagesIndex);
            Set<Long> selfServiceOrderIds = gson.fromJson(selfServiceOrderIdsStr, new TypeToken<Set<Long>>() {
            }.getType());
            ticket.setSelfServiceOrderIds(selfServiceOrderIds);
        }

        int isExchangeModeIndex = cursor.getColumnIndex("isExchangeMode");
        if (isExchangeModeIndex > -1) {
            // Only a stored 1 reads as exchange mode; 0, NULL or any other value reads as false.
            ticket.setIsExchangeMode(cursor.getInt(isExchangeModeIndex) == 1);
        }

        int ticketGroupUidIndex = cursor.getColumnIndex("ticketGroupUid");
        if (ticketGroupUidIndex > -1) {
            long ticketGroupUid = cursor.getLong(ticketGroupUidIndex);
            ticket.setTicketGroupUid(ticketGroupUid);
        }

        int hangDatetimeIndex = cursor.getColumnIndex("hangDatetime");
        if (hangDatetimeIndex > -1) {
            ticket.setHangDatetime(cursor.getString(hangDatetimeIndex));
        }

        //原始订单来源（网络订单）
        int webOriginalOrderSourceIndex = cursor.getColumnIndex("webOriginalOrderSource");
        if (webOriginalOrderSourceIndex > -1) {
            ticket.setWebOriginalOrderSource(cursor.getString(webOriginalOrderSourceIndex));
        }

        //原始订单配送类型（网络订单）
        int webOriginalDeliveryTypeIndex = cursor.getColumnIndex("webOriginalDeliveryType");
        if (webOriginalDeliveryTypeIndex > -1) {
            ticket.setWebOriginalDeliveryType(cursor.getInt(webOriginalDeliveryTypeIndex));
        }

        // Here the > -1 test is on the stored count itself, not on a column index, so the
        // uploadCount column must exist.
        int uploadCount = cursor.getInt(cursor.getColumnIndex("uploadCount"));
        if (uploadCount > -1) {
            ticket.setUploadCount(uploadCount);
        }

        //余额变动日志
        int customerBalanceUsedLogIndex = cursor.getColumnIndex("customerBalanceUsedLog");
        if (customerBalanceUsedLogIndex > -1) {
            ticket.setCustomerBalanceUsedLog(cursor.getString(customerBalanceUsedLogIndex));
        }

        //餐桌数量
        int tableQuantityIndex = cursor.getColumnIndex("tableQuantity");
        // tableQuantity stays unset for a NULL column instead of becoming 0.
        if (tableQuantityIndex > -1 && !cursor.isNull(tableQuantityIndex)) {
            ticket.setTableQuantity(cursor.getInt(tableQuantityIndex));
        }


        int selfServiceOrderSimpleInfosIndex = cursor.getColumnIndex("selfServiceOrderSimpleInfos");
        if (selfServiceOrderSimpleInfosIndex > -1) {
            String selfServiceOrderSimpleInfosStr = cursor.getString(selfServiceOrderSimpleInfosIndex);
            // A NULL column parses to null, so the Ticket may receive a null list.
            List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos = gson.fromJson(selfServiceOrderSimpleInfosStr, new TypeToken<List<SelfServiceOrderSimpleInfo>>() {
            }.getType());
            ticket.setSelfServiceOrderSimpleInfos(selfServiceOrderSimpleInfos);
        }

        int selfServiceOrderExtDataIndex = cursor.getColumnIndex("selfServiceOrderExtData");
        if (selfServiceOrderExtDataIndex > -1) {
            ticket.setSelfServiceOrderExtData(cursor.getString(selfServiceOrderExtDataIndex));
        }

        return ticket;
    }

    /**
     * 读取单据列表（不含收银员、顾客信息）
     */
    private List<Ticket> readFullTickets(Cursor cursor) {
        // Maps only the basic identity, money and state columns by position, and payments are the
        // only related rows fetched, which keeps a long list cheap to build. The cursor is closed
        // here even when it is empty, so callers must not reuse it.
        List<Ticket> tickets = new LinkedList<Ticket>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(2);
                    String sn = cursor.getString(4);
                    String datetime = cursor.getString(5);
                    BigDecimal totalAmount = new BigDecimal(cursor.getString(6));
                    BigDecimal totalProfit = new BigDecimal(cursor.getString(7));
                    BigDecimal discounts = new BigDecimal(cursor.getString(8));
                    BigDecimal rounding = new BigDecimal(cursor.getString(9));
                    String payMethod = cursor.getString(10);
                    int reversed = cursor.getInt(11);
                    int locked = cursor.getInt(12);
                    int refund = cursor.getInt(13);
                    String webOrderNo = cursor.getString(22);
                    String lakalaOrderNo = cursor.getString(23);
                    long sellTicketUid = cursor.getLong(25);

                    BigDecimal taxFee = new BigDecimal(cursor.getString(34));
                    BigDecimal serviceFee = new BigDecimal(cursor.getString(35));
                    // shippingFee is read by position 48, its slot in the column order of
                    // createTables, while cursorToTicket reads it by name.
                    BigDecimal shippingFee = new BigDecimal(cursor.getString(48));

                    //小费和creditAmount字段
                    BigDecimal gratuity = new BigDecimal(cursor.getString(cursor.getColumnIndex("gratuity")));
                    BigDecimal creditAmount = new BigDecimal(cursor.getString(cursor.getColumnIndex("creditAmount")));

                    // Cashier, customer and delivery type are null on these tickets, so code
                    // reading them must not dereference those fields, and ticketToValues cannot
                    // write such a ticket back because it reads the customer.
                    SdkTicket sdkTicket = new SdkTicket(uid, null, null, null, sn, datetime, totalAmount, totalProfit, discounts, rounding, payMethod, refund, reversed, locked, webOrderNo, lakalaOrderNo);
                    sdkTicket.setTaxFee(taxFee);
                    sdkTicket.setShippingFee(shippingFee);
                    sdkTicket.setServiceFee(serviceFee);

                    sdkTicket.setGratuity(gratuity);
                    sdkTicket.setCreditAmount(creditAmount);

                    BigDecimal takeMoney = new BigDecimal(cursor.getString(16));
                    BigDecimal changeMoney = new BigDecimal(cursor.getString(17));
                    BigDecimal customerBalance = new BigDecimal(cursor.getString(18));
                    BigDecimal customerPoint = new BigDecimal(cursor.getString(19));
                    int sentState = cursor.getInt(20);
                    int printState = cursor.getInt(21);
                    String markNO = cursor.getString(32);

                    Ticket ticket = new Ticket(sdkTicket, takeMoney, changeMoney, customerBalance, customerPoint, sentState, printState);
                    List<SdkTicketPayment> ticketPaymentList = PaymentTable.getInstance().queryPaymentsByKeywords("sn=?", new String[]{sn});
                    ticket.setSdkTicketpayments(ticketPaymentList);
                    ticket.setMarkNO(markNO);
                    ticket.setSellTicketUid(sellTicketUid);
                    tickets.add(ticket);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return tickets;
    }

    /**
     * Full counterpart of readFullTickets: every row goes through cursorToTicket, with all its
     * related-table queries, and then the cursor is closed.
     */
    private List<Ticket> readTicketList(Cursor cursor) {
        List<Ticket> tickets = new LinkedList<Ticket>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    tickets.add(cursorToTicket(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return tickets;
    }

    /**
     * Returns at most 100 rows, or 10 when limitTicketLists is set, newest first. For one app name, rows are
     * sorted by sentState descending before datetime.
     */
    public List<Ticket> queryTickets(String whereClause, String[] whereArgs) {
        String limitCount = "100";
        if (SettingsLoader.limitTicketLists) {
            limitCount = "10";
        }

        String orderBy = "datetime desc";
        if (SettingsLoader.appName.equals("landiERP")) {
            orderBy = "sentState desc, " + orderBy;
        }

        // Every column is selected because readFullTickets reads by position; a narrower
        // projection would shift every index it uses.
        Cursor cursor = database.query("ticket", null, whereClause, whereArgs, null, null, orderBy, limitCount);

        return readFullTickets(cursor);
    }

    /**
     * No row limit unless limitTicketLists is set, in which case the limit is 10. Returns the projected
     * cursor from queryListCursor, which cursorToTicket and readFullTickets cannot read. The
     * caller must close it.
     */
    public Cursor queryCursor(String whereClause, String[] whereArgs) {
        String limitCount = null;
        if (SettingsLoader.limitTicketLists) {
            limitCount = "10";
        }

        return queryListCursor(whereClause, whereArgs, limitCount);
    }

    /**
     * Overwrites customerBalanceUsedLog on the row with this uid; when no row matches, nothing
     * happens and nothing is reported.
     */
    public synchronized void updateUsedLog(long ticketUid, String usedLog) {
        ContentValues values = new ContentValues();

        values.put("customerBalanceUsedLog", usedLog);
        this.database.update("ticket", values, "uid=?", new String[]{ticketUid + ""});
    }

    /**
     * Sets only uploadCount; the sent state is left as it is.
     */
    public synchronized void updateUploadCount(long ticketUid, int uploadCount) {
        ContentValues values = new ContentValues();

        values.put("uploadCount", uploadCount);
        this.database.update("ticket", values, "uid=?", new String[]{ticketUid + ""});
    }

    /**
     * Sets sentState and uploadCount together and logs the number of affected rows, which is 0
     * when no ticket has that uid.
     */
    public synchronized void updateSentState(long ticketUid, int sentState, int uploadCount) {
        ContentValues values = new ContentValues();

        values.put("sentState", sentState);
        values.put("uploadCount", uploadCount);

        int resut = this.database.update("ticket", values, "uid=?", new String[]{ticketUid + ""});

        AppLogger.getInstance().write("单据状态修改 ticketUid = " + ticketUid + "，新状态 = " + sentState + ",结果 = " + resut);
    }

    /**
     * Matches by sn rather than uid, so every row that shares the add's sn is updated.
     */
    public synchronized void updateSentStateBySn(SdkTicketAdd sdkTicketAdd, int newState, int uploadCount) {
        ContentValues values = new ContentValues();

        values.put("sentState", newState);
        values.put("uploadCount", uploadCount);
        this.database.update("ticket", values, "sn=?", new String[]{sdkTicketAdd.getSn()});
    }

    /**
     * Probes the id column only, with limit 1; a null cursor counts as not found.
     */
    public boolean existsSn(String sn) {
        boolean isExisted = true;
        Cursor cursor = database.query("ticket", new String[]{"id"}, "sn=?", new String[]{sn}, null, null, null, "1");

        if (cursor != null) {
            isExisted = cursor.getCount() > 0 ? true : false;
            cursor.close();
        } else {
            isExisted = false;
        }

        return isExisted;
    }

    /**
     * Returns the number of rows changed, 0 when the uid is absent. A null summary is stored as
     * the text null, which passes the NULL check in the readers and then parses back to null.
     */
    public synchronized int updateCashCouponPaySummary(long ticketUid, CashCouponPaySummary cashCouponPaySummary) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cashCouponPaySummary", gson.toJson(cashCouponPaySummary));
        return this.database.update("ticket", contentValues, "uid=?", new String[]{ticketUid + ""});
    }

    /**
     * Only non-empty strings and a non-null completeType are written, so passing null or "" keeps
     * that column as it is; this method cannot clear a value.
     */
    public synchronized void updateOrderInfo(long ticketUid, String localOrderNo, String externalOrderNo, String remark, Integer completeType) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(localOrderNo)) {
            values.put("localOrderNo", localOrderNo);
        }
        if (!TextUtils.isEmpty(externalOrderNo)) {
            values.put("externalOrderNo", externalOrderNo);
        }
        if (!TextUtils.isEmpty(remark)) {
            values.put("remark", remark);
        }

        if (completeType != null) {
            values.put("completeType", completeType);
        }

        this.database.update("ticket", values, "uid=?", new String[]{ticketUid + ""});
    }

    /**
     * Removes old tickets in sentState 0, 2 or 4, together with their ticketitem and subsidyticket
     * rows; tickets in any other state are kept at any age. Example: option 1 gives -10, DateUtil2
     * turns that into a date string, and rows whose datetime text sorts before that date plus
     * 00:00:00 are deleted.
     */
    public void deleteExpired() {
        // 计算过期时间
        int ticketSaveTimeValue = getRetentionDays();
        Logger.log("qmx---->ticketSaveTimeValue=" + ticketSaveTimeValue);

        String expireDateTime = DateUtil2.dateAfterDays(ticketSaveTimeValue);

        // Child rows are deleted first because their filter finds ticket uids through a subquery
        // on ticket; deleting the tickets first would leave that subquery empty and the children
        // in place. The cutoff is written into the SQL text here but bound as an argument for the
        // ticket delete.
        String whereConflict = " ticketUid IN (SELECT uid FROM ticket WHERE datetime<'" + expireDateTime + " 00:00:00'"
                + " AND (sentState=0 OR sentState=2 OR sentState=4))";

        //删除单据明细
        database.delete("ticketitem", whereConflict, null);
        //删除单据补贴
        database.delete("subsidyticket", whereConflict, null);

        // Same cutoff and states as the subquery, so the three deletes cover the same set of
        // tickets.
        String where = "datetime<? AND (sentState=? OR sentState=? OR sentState=?)";
        String[] whereArgs = {expireDateTime + " 00:00:00", String.valueOf(0), String.valueOf(2), String.valueOf(4)};

        //删除单据
        database.delete("ticket", where, whereArgs);
    }


    /**
     * Creates the ticket table and its indexes if they are absent, and always returns true. It
     * first takes a fresh database handle from DatabaseHelper, replacing the one the constructor
     * took. IF NOT EXISTS leaves an existing table untouched, so columns added to this statement
     * are not added to an older table by this method.
     */
    public boolean createTables() {
        database = DatabaseHelper.getDatabase();

        //create ticket table
        String createTableSql = "CREATE TABLE IF NOT EXISTS ticket ("
                //基本信息
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER," //单据uid
                + "deliveryId INTEGER,"
                + "sn TEXT," //单据编号
                + "datetime TEXT," //单据日期
                //价格信息
                + "totalAmount decimal(10,5),"
                + "totalProfit decimal(10,5),"
                + "discount decimal(10,5),"
                + "rounding decimal(10,5)," //抹零
                //付款
                + "payMethod TEXT,"
                //状态信息
                + "reversed INTEGER DEFAULT 0,"
                + "locked INTEGER DEFAULT 0,"
                + "refund INTEGER DEFAULT 0,"
                //用户信息
                + "cashierUid INTEGER,"
                + "customerUid INTEGER,"
                + "takeMoney decimal(10,5),"
                + "changeMoney decimal(10,5),"
                //用户消费信息
                + "customerBalance decimal(10,5),"
                + "customerPoint decimal(10,5),"
                + "sentState INTEGER,"
                + "printState INTEGER,"
                //订单号及备注
                + "webOrderNo TEXT,"
                + "lakalaOrderNo TEXT,"
                + "remark VCHAR(256),"
                + "sellTicketUid INT(19),"
                + "alreadyCalculatePointToMoney TINYINT(2) DEFAULT 0,"
                //小票赠送积分
                + "customerRewardPoint decimal(10,5) DEFAULT 0,"
                //反结账收银员
                + "reverCashierUid INT(19) DEFAULT 0,"
                //反结账日期
                + "reverTime VARCHAR(19),"
                //反结账备注
                + "reverRemark VARCHAR(200),"
                //积分抵扣金额
                + "appliedMoneyFromCustomerPoint decimal(10,5) DEFAULT 0,"
                + "markNo VARCHAR(32) DEFAULT '',"
                //餐桌,SdkRestaurantTable实体
                + "tables TEXT DEFAULT '[]',"
                + "taxFee decimal(10,5),"
                + "serviceFee decimal(10,5),"
                + "peopleNum INTEGER DEFAULT NULL,"
                + "spendOutStore INT(2) DEFAULT 0,"
                + "sdkGuider TEXT DEFAULT NULL,"
                + "userTicketTagUids TEXT DEFAULT NULL,"

                + "surchargeAmount decimal(10,5),"
                + "stockFlowType INT DEFAULT 1,"
                + "prePay INTEGER DEFAULT 0,"
                + "warehouseUserId INTEGER,"
                + "warehouseUserName TEXT,"

                + "externalOrderNo TEXT,"
                + "localOrderNo TEXT,"
                + "isHangReceipt INT DEFAULT 0,"
                + "shippingFee decimal(10,5),"
                + "pickupType TINYINT DEFAULT 0,"
                + "saleGuiderList TEXT DEFAULT NULL,"
                + "hangOrderTempUids TEXT DEFAULT NULL,"

                //小费和creditAmount字段
                + "gratuity decimal(10,5),"  //小费
                + "creditAmount decimal(10,2),"

                + "ticketCustomerPassProductCostPrints TEXT DEFAULT NULL,"

                //下次消费提醒
                + "ticketNextConsumptionReminder TEXT DEFAULT NULL,"

                + "extInfo TEXT DEFAULT NULL,"
                + "uploadCount INT DEFAULT 0,"

                //积分兑换信息
                + "pointExchangeRuleUserId INT(10) NOT NULL DEFAULT 0,"
                + "pointExchangeRuleUid BIGINT(19) NOT NULL DEFAULT 0,"
                + "pointExchangeQuantity INT DEFAULT 0,"
                + "discountDetails TEXT DEFAULT '[]'," //优惠明细
                + "originalTotalAmount decimal(10,5),"  //原价总金额
                + "totalOriginalMoneyWithTax DECIMAL(10,5)," //含税原总金额
                + "shippingFeeOrign DECIMAL(10,5)," //原运费

                + "notNeedRewardPoint INTEGER DEFAULT NULL,"
                + "isSelfCashiering INT(2) DEFAULT 0,"  //是否为顾客自助收银
                + "cashCouponPaySummary TEXT DEFAULT NULL,"

                + "reservationTime TEXT," //预约服务时间

                + "usePrepareCoupons TEXT DEFAULT NULL," //使用的预存券
                + "customerNumber TEXT,"
                + "customerTel TEXT,"

                + "selfServiceOrderId INTEGER DEFAULT NULL,"    //顾客端点餐单号id
                + "inStoreTime CHAR(19) DEFAULT NULL,"      //入店时间

                + "appointmentUids VARCHAR(512) DEFAULT NULL,"
                + "isWholeTicketRefund INTEGER DEFAULT NULL,"
                + "packageFee decimal(10,2) DEFAULT NULL,"
                + "productOrderPackages TEXT,"

                + "selfServiceOrderIds VARCHAR(512),"

                + "isExchangeMode TINYINT(2) DEFAULT 0,"

                + "ticketGroupUid INTEGER DEFAULT 0,"
                + "hangDatetime TEXT DEFAULT NULL,"

                //原始订单来源(网络订单)
                + "webOriginalOrderSource VARCHAR DEFAULT NULL,"
                //原始订单发货方式(网络订单)
                + "webOriginalDeliveryType INTEGER DEFAULT 0,"
                //原税金
                + "taxFeeOrign DECIMAL(10,5) DEFAULT NULL,"
                //余额变动日志
                + "customerBalanceUsedLog TEXT,"
                //餐桌数量
                + "tableQuantity INTEGER DEFAULT NULL,"

                + "selfServiceOrderSimpleInfos VARCHAR DEFAULT NULL,"
                //所有商品已退
                + "allProductHasRefund INTEGER DEFAULT NULL,"
                //完成类型
                + "completeType INTEGER DEFAULT NULL,"
                //自助点餐单扩展数据
                + "selfServiceOrderExtData TEXT,"

                //原餐位费(原开台费)
                + "coverChargeOrign DECIMAL(10,5) DEFAULT NULL,"
                //原服务费
                + "serviceFeeOrign DECIMAL(10,5) DEFAULT NULL,"

                + "UNIQUE(uid)" + ");";

        // UNIQUE(uid) makes a second row with the same uid fail; insertTicket and insertTicketAdd
        // get that failure back as -1 from database.insert.
        database.execSQL(createTableSql);
        // Indexes cover the columns that the queries here filter or sort on: datetime, sn,
        // sentState, reversed and webOrderNo, then the customer number, tel and uid, the ticket
        // group and the sell-ticket uid.
        database.execSQL("CREATE INDEX IF NOT EXISTS `ticketSnIdx` ON `ticket` (`datetime`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `ticketDatetimeIdx` ON `ticket` (`sn`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `ticketSentStateIdx` ON `ticket` (`sentState`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `ticketReversedIdx` ON `ticket` (`reversed`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `ticketWebOrderNoIdx` ON `ticket` (`webOrderNo`);");

        database.execSQL("CREATE INDEX IF NOT EXISTS `ticketCustomerNumberIdx` ON `ticket` (`customerNumber`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `ticketCustomerTelIdx` ON `ticket` (`customerTel`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `ticketCustomerUidIdx` ON `ticket` (`customerUid`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `ticketTicketGroupUidIdx` ON `ticket` (`ticketGroupUid`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `ticketTicketSellTicketUidIdx` ON `ticket` (`sellTicketUid`);");
        return true;
    }

    /** Drops the local copies of the tickets the server already holds (sent states 0 and 5), with their items. */
    public synchronized void clear() {
        database.delete("ticket", "sentState=? OR sentState=?", new String[]{"0", "5"});
        // Runs after the ticket delete, so any item whose ticket uid no longer exists is removed,
        // including items orphaned earlier.
        database.delete("ticketitem", "ticketUid NOT IN (SELECT uid FROM ticket)", null);
    }

    /**
     * Deletes the ticket row by sn and its items by uid; both keys come from the same SdkTicket.
     */
    public synchronized void deleteTicket(Ticket ticket) {
        String whereClause = "sn=?";
        String[] sns = new String[]{ticket.getSdkTicket().getSn()};
        database.delete("ticket", whereClause, sns);

        database.delete("ticketitem", "ticketUid=?", new String[]{ticket.getSdkTicket().getUid() + ""});
    }

    /**
     * Rewrites every column that ticketToValues puts, matched by uid. Columns it leaves out for
     * missing values keep their stored data, and no row is created when the uid is absent.
     */
    public synchronized void updateTicket(Ticket ticket) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        Logger.log("RRRRR editData, uid = " + sdkTicket.getUid());
        Logger.log("DDDDDD NNNN state = " + ticket.getSentState());
        ContentValues values = ticketToValues(ticket);

        if (ListUtil.isNotEmpty(ticket.getAppointmentUids())) {
            values.put("appointmentUids", gson.toJson(ticket.getAppointmentUids()));
        }
        database.update("ticket", values, "uid=?", new String[]{sdkTicket.getUid() + ""});

    }

    /**
     * 获取单据已勾选的预约服务
     *
     * @param ticketUid
     * @return
     */
    @Nullable
    public List<Long> getAppointmentUids(long ticketUid) {
        // Returns null both when no row has this uid and when the stored text is empty; otherwise
        // it returns the parsed list.
        List<Long> appointmentUids = null;
        Cursor cursor = database.query("ticket", new String[]{"appointmentUids"}, "uid=?", new String[]{ticketUid + ""}, null, null, null, "1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String appointmentUidsStr = cursor.getString(0);
                if (StringUtil.isNotEmpty(appointmentUidsStr)) {
                    appointmentUids = gson.fromJson(appointmentUidsStr, new TypeToken<List<Long>>() {
                    }.getType());
                }
            }
            cursor.close();
        }
        return appointmentUids;
    }

    /**
     * 返回存在定金付款的单据uid集合
     *
     * @return
     */
    public List<Long> getDepositTicketUids() {
        // null means deposits are switched off; an empty list means they are on but no item has a
        // positive depositQuantity. A NULL quantity counts as 0 through IFNULL.
        List<Long> ticketUids = null;
        if (SessionState.isDepositEnabled()) {
            ticketUids = new ArrayList<>();
            Cursor cursor = database.rawQuery("select DISTINCT ti.ticketUid from ticketitem ti where IFNULL(ti.depositQuantity, 0) > 0", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        ticketUids.add(cursor.getLong(0));
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        }


        return ticketUids;
    }

    /**
     * 统计日期段内sentState为15的单据数量
     *
     * @param startDatetime
     * @param endDatetime
     * @return
     */
    public int countByDateRange(String startDatetime, String endDatetime) {
        // Both bounds are inclusive and compared as text, so they must use the same datetime
        // format as the stored column. An empty bound returns 0 without querying.
        int countByDateRange = 0;

        if (TextUtils.isEmpty(startDatetime) || TextUtils.isEmpty(endDatetime)) {
            return countByDateRange;
        }

        String whereClause = "datetime>=? AND datetime<=? AND sentState==?";
        String[] whereArgs = new String[]{startDatetime, endDatetime, "15"};
        // Counting goes through queryCursor, so with limitTicketLists set the result never exceeds 10.
        Cursor cursor = this.queryCursor(whereClause, whereArgs);
        if (cursor != null) {
            countByDateRange = cursor.getCount();
            cursor.close();
        }

        return countByDateRange;
    }

    /**
     * 获取营销活动汇总数据
     *
     * @param cashierUid
     * @param startDatetime
     * @param endDatetime
     * @return
     */
    public List<PromotionSummary> getPromotionSummaries(long cashierUid, String startDatetime, String endDatetime) {
        // 14 is only the initial capacity; the list grows as new promotion names appear.
        List<PromotionSummary> promotionSummaries = new ArrayList<>(14);

        // A missing end time defaults to now; the start time has no default and is bound as given.
        endDatetime = TextUtils.isEmpty(endDatetime) ? DateUtil.getNowDateTime() : endDatetime;
        String table = "ticket t JOIN ticketitem ti ON t.uid=ti.ticketUid";
        String[] cols = new String[]{"t.uid", "t.reversed", "t.refund", "ti.totalAmount", "ti.quantity", "ti.discountTypes"};
        // Joins only non-reversed tickets outside sentState 15 whose item carries a real discount
        // list. Empty text, [] and ["NONE"] are excluded in SQL, so the parsing below sees
        // promotion names.
        String selection = "t.cashierUid=? AND t.reversed=0 AND t.sentState!=15"
                + " AND t.datetime>=? AND t.datetime<?"
                + " AND (ti.discountTypes IS NOT NULL AND ti.discountTypes<>'' AND ti.discountTypes<>'[]' AND ti.discountTypes<>'[\"NONE\"]')";

        String[] args = new String[]{cashierUid + "", startDatetime, endDatetime};

        Cursor cursor = database.query(table, cols, selection, args, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                while (!cursor.isAfterLast()) {
                    long ticketUid = cursor.getLong(0);
                    int reversed = cursor.getInt(1);
                    int refund = cursor.getInt(2);
                    BigDecimal amount = NumberUtil2.parseDecimal(cursor.getString(3));
                    BigDecimal qty = NumberUtil2.parseDecimal(cursor.getString(4));
                    String discountTypesStr = cursor.getString(5);
                    List<String> names = gson.fromJson(discountTypesStr, listType);
                    if (ListUtil.isNotEmpty(names)) {
                        // With reversed fixed at 0 by the query, this tests whether refund is odd:
                        // refund 1 or 3 negates the item's amount and quantity, refund 2 keeps
                        // them. Java's % keeps the sign, so a negative odd refund gives -1 and is
                        // not negated.
                        boolean isRefundReceipt = (reversed + refund) % 2 == 1;
                        if (isRefundReceipt) {
                            amount = amount.negate();
                            qty = qty.negate();
                        }
                        for (String promotionName : names) {
                            // 同一交易中，同一促销的多个不同商品汇总到一个促销信息
                            PromotionSummary summary = new PromotionSummary();
                            // The probe carries only the name, and indexOf finds an existing entry
                            // through PromotionSummary.equals. Example: ticket 7 has two items
                            // under promotion A with amounts 10 and 5 and quantities 1 and 2, and
                            // ticket 8 has one item under A with amount 4 and quantity 1; the
                            // result is A with amount 19, quantity 4 and a receipt count of 2.
                            summary.setPromotionName(promotionName);
                            int index = promotionSummaries.indexOf(summary);
                            if (index == -1) {
                                summary.setAmount(amount);
                                summary.setItemQty(qty);
                                summary.setReceiptCnt(1);
                                // The first hit records the ticket uid, so further rows of the
                                // same ticket do not raise the receipt count.
                                summary.getReceiptUids().add(ticketUid);
                                promotionSummaries.add(summary);
                            } else {
                                // 金额，数量累加
                                summary = promotionSummaries.get(index);
                                // Amounts and quantities already carry the refund sign, so refund
                                // lines reduce the running totals.
                                summary.setAmount(summary.getAmount().add(amount));
                                summary.setItemQty(summary.getItemQty().add(qty));
                                // 单据去重后结果才需要加上
                                List<Long> uids = summary.getReceiptUids();
                                if (!uids.contains(ticketUid)) {
                                    uids.add(ticketUid);
                                    summary.setReceiptCnt(summary.getReceiptCnt() + 1);
                                }
                            }
                        }
                    }
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return promotionSummaries;
    }

    /**
     * Builds upload payloads from ticket rows, returning at most limit rows; a limit of 0 or below
     * means no limit, and no ORDER BY is given. Each row also reads payments, shopping-card costs,
     * prepaid-card costs and subsidies from their tables, and totals are reduced by any coupon fee
     * found on the payments.
     */
    public List<SdkTicketAdd> queryAddList(String whereClause, String[] whereArgs, int limit) {
        List<SdkTicketAdd> sdkTicketAdds = new LinkedList<SdkTicketAdd>();

        Cursor cursor = database.query("ticket", null, whereClause, whereArgs, null, null, null, limit > 0 ? String.valueOf(limit) : null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Position 1 (userId) is read and discarded, as in cursorToTicket.
                    cursor.getLong(1);
                    long uid = cursor.getLong(2);
                    int deliveryId = cursor.getInt(3);
                    String sn = cursor.getString(4);
                    String datetime = cursor.getString(5);
                    // These money columns go through parseDecimal, while taxFee, serviceFee,
                    // shippingFee, gratuity, creditAmount and customerRewardPoint below use new
                    // BigDecimal, which fails on a NULL column.
                    BigDecimal totalAmount = NumberUtil2.parseDecimal(cursor.getString(6));
                    BigDecimal totalProfit = NumberUtil2.parseDecimal(cursor.getString(7));
                    BigDecimal discounts = NumberUtil2.parseDecimal(cursor.getString(8));
                    BigDecimal rounding = NumberUtil2.parseDecimal(cursor.getString(9));
                    String payMethod = cursor.getString(10);
                    int reversed = cursor.getInt(11);
                    int locked = cursor.getInt(12);
                    int refund = cursor.getInt(13);
                    long cashierUid = cursor.getLong(14);
                    long customerUid = cursor.getLong(15);

                    BigDecimal takeMoney = NumberUtil2.parseDecimal(cursor.getString(16));
                    BigDecimal changeMoney = NumberUtil2.parseDecimal(cursor.getString(17));
                    BigDecimal customerBalance = NumberUtil2.parseDecimal(cursor.getString(18));
                    BigDecimal customerPoint = NumberUtil2.parseDecimal(cursor.getString(19));


                    String webOrderNo = cursor.getString(22);
                    String lakalaOrderNo = cursor.getString(23);
                    String remark = cursor.getString(24);
                    long sellTicketUid = cursor.getLong(25);
                    int alreadyCalculatePointToMoney = cursor.getInt(26);
                    BigDecimal taxFee = new BigDecimal(cursor.getString(34));
                    BigDecimal serviceFee = new BigDecimal(cursor.getString(35));

                    SdkGuider guider = null;
                    String guiderStr = cursor.getString(38);
                    if (StringUtil.isNotEmpty(guiderStr)) {
                        guider = gson.fromJson(guiderStr, SdkGuider.class);
                    }

                    String saleGuiderList = cursor.getString(cursor.getColumnIndex("saleGuiderList"));

                    Integer peopleNum = cursor.isNull(36) ? null : cursor.getInt(36);
                    Integer spendOutStore = cursor.isNull(37) ? null : cursor.getInt(37);

                    String userTicketTagUids = cursor.getString(39);
                    String changeMoneyStr = cursor.getString(40);

                    int stockFlowType = cursor.getInt(cursor.getColumnIndex("stockFlowType"));
                    long userId = cursor.getLong(cursor.getColumnIndex("warehouseUserId"));
                    String userName = cursor.getString(cursor.getColumnIndex("warehouseUserName"));
                    String externalOrderNo = cursor.getString(cursor.getColumnIndex("externalOrderNo"));
                    String localOrderNo = cursor.getString(cursor.getColumnIndex("localOrderNo"));
                    BigDecimal shippingFee = new BigDecimal(cursor.getString(cursor.getColumnIndex("shippingFee")));

                    String hangOrderTempUids = cursor.getString(cursor.getColumnIndex("hangOrderTempUids"));

                    //小费和creditAmount字段
                    BigDecimal gratuity = new BigDecimal(cursor.getString(cursor.getColumnIndex("gratuity")));
                    BigDecimal creditAmount = new BigDecimal(cursor.getString(cursor.getColumnIndex("creditAmount")));
                    int uploadCount = cursor.getInt(cursor.getColumnIndex("uploadCount"));

                    BigDecimal ticketGaintPoint = new BigDecimal(cursor.getString(cursor.getColumnIndex("customerRewardPoint")));


                    Integer notNeedRewardPoint = cursor.getInt(cursor.getColumnIndex("notNeedRewardPoint"));
                    int isSelfCashiering = cursor.getInt(cursor.getColumnIndex("isSelfCashiering"));

                    // selfServiceOrderId is boxed from getLong, so it is never null here.
                    Long selfServiceOrderId = cursor.getLong(cursor.getColumnIndex("selfServiceOrderId"));

                    String hangDatetime = cursor.getString(cursor.getColumnIndex("hangDatetime"));

                    List<TicketOnTable> ticketOnTables = new ArrayList<>();
                    TicketOnTable ticketOnTable = null;
                    String markNO = cursor.getString(32);
                    String tables = cursor.getString(33);

                    List<SdkRestaurantTable> sdkRestaurantTables;
                    // A non-empty tables JSON rebuilds a TicketOnTable: the first table fills the
                    // top-level fields, and every table becomes a detail with the finish time, the
                    // hang time as opening time and the table count. The card number is the first
                    // table's area name followed by every table name. Example: tables T1 and T2 in
                    // area Hall give "Hall T1 T2" and two details, each with tableQuantity 2.
                    if (StringUtil.isNotEmpty(tables) && !"[]".equals(tables)) {
                        Type type = new TypeToken<List<SdkRestaurantTable>>() {
                        }.getType();
                        sdkRestaurantTables = gson.fromJson(tables, type);
                        if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
                            ticketOnTable = new TicketOnTable();
                            SdkRestaurantTable table = sdkRestaurantTables.get(0);
                            ticketOnTable.setTableUid(table.getUid());
                            ticketOnTable.setTableName(table.getName());
                            ticketOnTable.setTableNumber(table.getNumber());
                            ticketOnTable.setTableAreaUid(table.getRestaurantAreaUid());

                            StringBuilder sb = new StringBuilder(32);
                            sb.append(table.getRestaurantAreaName()).append(' ');

                            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                                sb.append(sdkRestaurantTable.getName()).append(' ');

                                TicketOnTable onTable = new TicketOnTable();
                                onTable.setTableUid(sdkRestaurantTable.getUid());
                                onTable.setTableNumber(sdkRestaurantTable.getNumber());
                                onTable.setTableName(sdkRestaurantTable.getName());
                                onTable.setTableAreaUid(sdkRestaurantTable.getRestaurantAreaUid());
                                onTable.setFinishedTime(datetime);
                                onTable.setOpeningTime(hangDatetime);
                                onTable.setTableQuantity(sdkRestaurantTables.size());
                                ticketOnTables.add(onTable);
                            }

                            // Removes the trailing space left after the last table name.
                            if (sb.length() > 0) {
                                sb.deleteCharAt(sb.length() - 1);
                            }

                            ticketOnTable.setDetails(ticketOnTables);
                            ticketOnTable.setTableCardNo(sb.toString());
                            ticketOnTable.setFinishedTime(datetime);
                        }
                    } else if (StringUtil.isNotEmpty(markNO) && !markNO.equals("0")) {
                        ticketOnTable = new TicketOnTable();
                        ticketOnTable.setTableCardNo(markNO);
                    }

                    // Position 31 is appliedMoneyFromCustomerPoint; it is passed on as
                    // moneyFromCustomerPoint.
                    BigDecimal moneyFromCustomerPoint = new BigDecimal(cursor.getString(31));
                    Integer isWholeTicketRefund = null;
                    int isWholeTicketRefundIndex = cursor.getColumnIndex("isWholeTicketRefund");
                    // isWholeTicketRefund and allProductHasRefund below are read with getInt when
                    // the column exists, so either value is non-null whenever its column exists.
                    if (isWholeTicketRefundIndex != -1) {
                        isWholeTicketRefund = cursor.getInt(isWholeTicketRefundIndex);
                    }

                    BigDecimal packageFee = null;
                    int packageFeeIndex = cursor.getColumnIndex("packageFee");
                    if (packageFeeIndex != -1) {
                        String packageFeeStr = cursor.getString(packageFeeIndex);
                        if (!TextUtils.isEmpty(packageFeeStr)) {
                            packageFee = NumberUtil2.parseDecimal(packageFeeStr);
                        }
                    }

                    List<SdkTicketAddItem> ticketPackageItemList = null;
                    int orderPackagesIndex = cursor.getColumnIndex("productOrderPackages");
                    // Stored package JSON becomes SdkTicketAddItem entries through
                    // SdkProductOrderPackage2SdkTicketAddItem; an empty column leaves the list
                    // null.
                    if (orderPackagesIndex != -1) {
                        String orderPackagesStr = cursor.getString(orderPackagesIndex);
                        if (!TextUtils.isEmpty(orderPackagesStr)) {
                            ticketPackageItemList = new ArrayList<>();
                            Type packageType = new TypeToken<List<SdkProductOrderPackage>>() {
                            }.getType();
                            List<SdkProductOrderPackage> sdkProductOrderPackages = GsonUtil.getGson().fromJson(orderPackagesStr, packageType);
                            for (SdkProductOrderPackage sdkProductOrderPackage : sdkProductOrderPackages) {
                                ticketPackageItemList.add(sdkProductOrderPackage.SdkProductOrderPackage2SdkTicketAddItem());
                            }
                        }
                    }

                    // ticketGroupUid is read without a column check, so the column must exist.
                    long ticketGroupUid = cursor.getLong(cursor.getColumnIndex("ticketGroupUid"));

                    Integer tableQuantity = null;
                    int tableQuantityIndex = cursor.getColumnIndex("tableQuantity");
                    if (tableQuantityIndex > -1 && !cursor.isNull(tableQuantityIndex)) {
                        tableQuantity = cursor.getInt(tableQuantityIndex);
                    }

                    Integer allProductHasRefund = null;
                    int allProductHasRefundIndex = cursor.getColumnIndex("allProductHasRefund");
                    if (allProductHasRefundIndex != -1) {
                        allProductHasRefund = cursor.getInt(allProductHasRefundIndex);
                    }

                    SdkTicketAdd sdkTicketAdd = new SdkTicketAdd();
                    sdkTicketAdd.setUid(uid);
                    sdkTicketAdd.setSn(sn);
                    sdkTicketAdd.setDatetime(datetime);
                    sdkTicketAdd.setTotalAmount(totalAmount);
                    sdkTicketAdd.setTotalProfit(totalProfit);
                    sdkTicketAdd.setDiscount(discounts);
                    sdkTicketAdd.setRounding(rounding);
                    sdkTicketAdd.setReversed(reversed);
                    sdkTicketAdd.setLocked(locked);
                    sdkTicketAdd.setRefund(refund);
                    sdkTicketAdd.setCashierUid(cashierUid);
                    sdkTicketAdd.setCustomerUid(customerUid);
                    sdkTicketAdd.setWebOrderNo(webOrderNo);
                    sdkTicketAdd.setSellTicketUid(sellTicketUid);
                    sdkTicketAdd.setAlreadyCalculatePointToMoney(alreadyCalculatePointToMoney);
                    sdkTicketAdd.setCustomerMoney(customerBalance);
                    sdkTicketAdd.setCustomerPoint(customerPoint);
                    sdkTicketAdd.setRemark(remark);
                    sdkTicketAdd.setTaxFee(taxFee);
                    sdkTicketAdd.setServiceFee(serviceFee);
                    sdkTicketAdd.setPeopleNum(peopleNum);
                    sdkTicketAdd.setSpendOutStore(spendOutStore);
                    sdkTicketAdd.setTicketOnTable(ticketOnTable);

                    sdkTicketAdd.setMoneyFromCustomerPoint(moneyFromCustomerPoint);

                    // The shipping fee is set on the add only when it is non-zero, or always for
                    // one app name; within that, the original shipping fee is set only when its
                    // parsed value is non-zero. Example: a fee of 0 under any other app leaves
                    // both fields unset.
                    if (shippingFee.compareTo(BigDecimal.ZERO) != 0 || "guoquanSelfRetail".equals(SettingsLoader.appName)) {
                        sdkTicketAdd.setShippingFee(shippingFee);
                        String originalShippingFee = cursor.getString(cursor.getColumnIndex("shippingFeeOrign"));
                        BigDecimal shippingFeeOrign = NumberUtil2.parseDecimal(originalShippingFee);
                        if (shippingFeeOrign.compareTo(BigDecimal.ZERO) != 0) {
                            sdkTicketAdd.setShippingFeeOrign(shippingFeeOrign);
                        }
                    }

                    sdkTicketAdd.setGratuity(gratuity);
                    sdkTicketAdd.setCreditAmount(creditAmount);

                    sdkTicketAdd.setIsWholeTicketRefund(isWholeTicketRefund);

                    if (guider != null) {
                        sdkTicketAdd.setGuiderUid(guider.getUid());
                    }

                    if (StringUtil.isNotEmpty(saleGuiderList)) {
                        List<SdkSaleGuider> sdkSaleGuiders = gson.fromJson(saleGuiderList, new TypeToken<ArrayList<SdkSaleGuider>>() {
                        }.getType());
                        sdkTicketAdd.setSaleGuiderList(sdkSaleGuiders);
                    }

                    if (!TextUtils.isEmpty(externalOrderNo)) {
                        sdkTicketAdd.setExternalOrderNo(externalOrderNo);
                    }

                    if (!TextUtils.isEmpty(localOrderNo)) {
                        sdkTicketAdd.setLocalOrderNo(localOrderNo);
                    }

                    String paymentWhere = "sn=?";
                    String[] paymentArgs = new String[]{sn};
                    List<SdkTicketPayment> ticketPaymentList = PaymentTable.getInstance().queryPaymentsByKeywords(paymentWhere, paymentArgs);
                    BigDecimal wechatCouponFeeTotal = BigDecimal.ZERO;
                    for (SdkTicketPayment payment : ticketPaymentList) {
                        // A pay method code of 0 is cleared to null first, which also keeps such
                        // payments out of the coupon deduction below.
                        if (payment.getPayMethodCode() != null && payment.getPayMethodCode().intValue() == 0) {
                            payment.setPayMethodCode(null);
                        }

                        // 扣除微信优惠券金额
                        if (payment.getPayMethodCode() != null && payment.isNeedDeductWxCouponFee() && payment.getCouponFee() != null) {
                            payment.setAmount(payment.getAmount().subtract(payment.getCouponFee()));
                            wechatCouponFeeTotal = wechatCouponFeeTotal.add(payment.getCouponFee());
                            WechatCouponFee wechatCouponFee = new WechatCouponFee(wechatCouponFeeTotal, localOrderNo);
                            sdkTicketAdd.setWechatCouponFee(wechatCouponFee);
                        }
                    }
                    // A positive coupon total is taken off both the ticket total and the profit.
                    // Example: total 100, profit 30 and coupon total 5 give 95 and 25.
                    if (wechatCouponFeeTotal.compareTo(BigDecimal.ZERO) > 0) {
                        sdkTicketAdd.setTotalAmount(totalAmount.subtract(wechatCouponFeeTotal));
                        sdkTicketAdd.setTotalProfit(totalProfit.subtract(wechatCouponFeeTotal));
                    }
                    sdkTicketAdd.setSdkTicketpayments(ticketPaymentList);

                    List<ShoppingCardCost> shoppingCardCostList = ShoppingCardCostDao.getInstance().query("ticketUid=?", new String[]{uid + ""});

                    // Costs for the same card merge into the first entry with that uid, whose
                    // amount is increased in place. Example: card 3 with 10 and 4 plus card 5 with
                    // 2 give card 3 at 14 and card 5 at 2.
                    List<ShoppingCardCost> realShoppingCardCostList = new ArrayList<>(shoppingCardCostList.size());
                    for (ShoppingCardCost scc : shoppingCardCostList) {
                        boolean exists = false;
                        for (ShoppingCardCost realScc : realShoppingCardCostList) {
                            if (realScc.getUid() != scc.getUid()) {
                                continue;
                            }
                            // 同一卡的消费金额合并
                            realScc.setAmount(realScc.getAmount().add(scc.getAmount()));
                            exists = true;
                            break;
                        }
                        if (!exists) {
                            realShoppingCardCostList.add(scc);
                        }
                    }

                    sdkTicketAdd.setShoppingCardCostList(realShoppingCardCostList);

                    if (StringUtil.isNotEmpty(userTicketTagUids)) {
                        List<Long> tagUids = gson.fromJson(userTicketTagUids, new TypeToken<List<Long>>() {
                        }.getType());
                        if (ListUtil.isNotEmpty(tagUids)) {
                            sdkTicketAdd.setUserTicketTagUidList(tagUids);
                        }
                    }

                    // changeMoneyStr holds position 40, surchargeAmount, so the stored surcharge
                    // becomes the add's extra charge.
                    sdkTicketAdd.setExtraCharge(NumberUtil2.parseDecimal(changeMoneyStr));
                    // Stock-flow data is attached only when DeviceUtil reports it enabled; the
                    // warehouse user id is narrowed from long to int.
                    if (DeviceUtil.isStockFlowEnabled()) {
                        TicketStockFlowDto ticketStockFlowDto = new TicketStockFlowDto();
                        ticketStockFlowDto.setStockFlowType(stockFlowType);
                        ticketStockFlowDto.setWarehouseUserId((int) userId);
                        sdkTicketAdd.setStockFlow(ticketStockFlowDto);
                    }

                    ArrayList<PrepaidCardCost> prepaidCardCostList = PrepaidCardCostTable.getInstance().query("sn=?", new String[]{sn});

                    // Unlike cursorToTicket, the prepaid list is set even when the query returns
                    // no rows.
                    sdkTicketAdd.setPrepaidCardCostList(prepaidCardCostList);

                    if (StringUtil.isNotEmpty(hangOrderTempUids)) {
                        List<Long> hangOrderTempUidList = gson.fromJson(hangOrderTempUids, new TypeToken<List<Long>>() {
                        }.getType());
                        sdkTicketAdd.setHangOrderTempUids(hangOrderTempUidList);
                    }


                    SdkTicketNextConsumptionReminder ticketNextConsumptionReminder = null;
                    int ticketNextConsumptionReminderIndex = cursor.getColumnIndex("ticketNextConsumptionReminder");
                    if (ticketNextConsumptionReminderIndex > -1 && !cursor.isNull(ticketNextConsumptionReminderIndex)) {
                        String ticketNextConsumptionReminderStr = cursor.getString(ticketNextConsumptionReminderIndex);
                        ticketNextConsumptionReminder = gson.fromJson(ticketNextConsumptionReminderStr, SdkTicketNextConsumptionReminder.class);
                    }

                    sdkTicketAdd.setSdkTicketNextConsumptionReminder(ticketNextConsumptionReminder);

                    sdkTicketAdd.setUploadCount(uploadCount);

                    int pointExchangeRuleUserId = 0;
                    int pointExchangeRuleUserIdIndex = cursor.getColumnIndex("pointExchangeRuleUserId");
                    if (pointExchangeRuleUserIdIndex > -1) {
                        pointExchangeRuleUserId = cursor.getInt(pointExchangeRuleUserIdIndex);
                    }

                    long pointExchangeRuleUid = 0;
                    int pointExchangeRuleUidIndex = cursor.getColumnIndex("pointExchangeRuleUid");
                    if (pointExchangeRuleUidIndex > -1) {
                        pointExchangeRuleUid = cursor.getLong(pointExchangeRuleUidIndex);
                    }

                    int pointExchangeQuantity = 0;
                    int pointExchangeQuantityIndex = cursor.getColumnIndex("pointExchangeQuantity");
                    if (pointExchangeQuantityIndex > -1) {
                        pointExchangeQuantity = cursor.getInt(pointExchangeQuantityIndex);
                    }

                    sdkTicketAdd.setPointExchangeRuleUserId(pointExchangeRuleUserId);
                    sdkTicketAdd.setPointExchangeRuleUid(pointExchangeRuleUid);
                    sdkTicketAdd.setPointExchangeQuantity(pointExchangeQuantity);

                    //优惠信息
                    String discountDetailsStr = cursor.getString(cursor.getColumnIndex("discountDetails"));
                    if (!TextUtils.isEmpty(discountDetailsStr)) {
                        sdkTicketAdd.setDiscountDetails(gson.fromJson(discountDetailsStr, new TypeToken<ArrayList<TicketDiscountDetailDto>>() {
                        }.getType()));
                    }

                    // The customerRewardPoint column becomes the add's ticketGaintPoint.
                    sdkTicketAdd.setTicketGaintPoint(ticketGaintPoint);

                    ArrayList<SubsidyAmount> subsidyAmounts = SubsidyAmountDao.getInstance().query("ticketUid=?", new String[]{uid + ""});
                    if (ListUtil.isNotEmpty(subsidyAmounts)) {
                        sdkTicketAdd.setSubsidyAmoutList(subsidyAmounts);
                    }

                    sdkTicketAdd.setNotNeedRewardPoint(notNeedRewardPoint);
                    sdkTicketAdd.setIsSelfCashiering(isSelfCashiering);
                    sdkTicketAdd.setSelfServiceOrderId(selfServiceOrderId);

                    int cashCouponPaySummaryIndex = cursor.getColumnIndex("cashCouponPaySummary");
                    if (cashCouponPaySummaryIndex > -1 && !cursor.isNull(cashCouponPaySummaryIndex)) {
                        String cashCouponPaySummaryStr = cursor.getString(cashCouponPaySummaryIndex);
                        sdkTicketAdd.setCashCouponPaySummary(gson.fromJson(cashCouponPaySummaryStr, CashCouponPaySummary.class));
                    }

                    sdkTicketAdd.setPackageFee(packageFee);
                    sdkTicketAdd.setTicketPackageItems(ticketPackageItemList);

                    int productOrderPackagesIndex = cursor.getColumnIndex("selfServiceOrderIds");
                    if (productOrderPackagesIndex > -1) {
                        String selfServiceOrderIdsStr = cursor.getString(productOrderPackagesIndex);
                        // The selfServiceOrderIds JSON is parsed into a Set; NULL text gives a
                        // null set.
                        Set<Long> selfServiceOrderIds = gson.fromJson(selfServiceOrderIdsStr, new TypeToken<Set<Long>>() {
                        }.getType());
                        sdkTicketAdd.setSelfServiceOrderIds(selfServiceOrderIds);
                    }

                    sdkTicketAdd.setTicketGroupUid(ticketGroupUid);

                    sdkTicketAdd.setHangDatetime(hangDatetime);

                    // The top-level table object takes the hang time, the stored table count and
                    // the row's cashier uid as opening cashier; the details already got their own
                    // count from the size of the table list.
                    if (ticketOnTable != null) {
                        ticketOnTable.setOpeningTime(hangDatetime);
                        ticketOnTable.setTableQuantity(tableQuantity);
                        ticketOnTable.setOpenTableCashierUid(cashierUid);
                    }

                    int selfServiceOrderSimpleInfosIndex = cursor.getColumnIndex("selfServiceOrderSimpleInfos");
                    if (selfServiceOrderSimpleInfosIndex > -1) {
                        String selfServiceOrderSimpleInfosStr = cursor.getString(selfServiceOrderSimpleInfosIndex);
                        List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos = gson.fromJson(selfServiceOrderSimpleInfosStr, new TypeToken<List<SelfServiceOrderSimpleInfo>>() {
                        }.getType());
                        sdkTicketAdd.setSelfServiceOrderSimpleInfos(selfServiceOrderSimpleInfos);
                    }

                    int taxFeeOrignIndex = cursor.getColumnIndex("taxFeeOrign");
                    if (taxFeeOrignIndex > -1 && !cursor.isNull(taxFeeOrignIndex)) {
                        sdkTicketAdd.setTaxFeeOrign(NumberUtil2.parseDecimal(cursor.getString(taxFeeOrignIndex)));
                    }

                    sdkTicketAdd.setAllProductHasRefund(allProductHasRefund);

                    int completeTypeIndex = cursor.getColumnIndex("completeType");
                    if (completeTypeIndex != -1) {
                        // getInt returns a primitive, so completeType is never null here when the
                        // column exists.
                        Integer completeType = cursor.getInt(completeTypeIndex);
                        sdkTicketAdd.setCompleteType(completeType);
                    }

                    int coverChargeOrignIndex = cursor.getColumnIndex("coverChargeOrign");
                    if (coverChargeOrignIndex > -1) {
                        // coverChargeOrign and serviceFeeOrign pass the raw column text, NULL
                        // included, to parseDecimal whenever the column exists.
                        sdkTicketAdd.setCoverChargeOrign(NumberUtil2.parseDecimal(cursor.getString(coverChargeOrignIndex)));
                    }

                    int serviceFeeOrignIndex = cursor.getColumnIndex("serviceFeeOrign");
                    if (serviceFeeOrignIndex > -1) {
                        sdkTicketAdd.setServiceFeeOrign(NumberUtil2.parseDecimal(cursor.getString(serviceFeeOrignIndex)));
                    }

                    sdkTicketAdds.add(sdkTicketAdd);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return sdkTicketAdds;
    }

    /**
     * 获取指定ticketUid、sentState的单据
     *
     * @param ticketUid
     * @param state
     * @return
     */
    public List<SdkTicketAdd> queryAddByUidAndState(long ticketUid, int state) {
        // Limit 1, so the list holds at most one add; it is empty when no row has this uid in this
        // state.
        String whereClause = "uid=? AND sentState=?";
        String[] whereArgs = new String[]{ticketUid + "", state + ""};
        return queryAddList(whereClause, whereArgs, 1);
    }

    /**
     * 根据状态查询是否有单据
     */
    public synchronized boolean hasTicketWithState(int state) {
        // "0,1" is SQLite's offset,count form: skip no rows, take one, so the count is 0 or 1.
        Cursor c = database.query("ticket", new String[]{"id"}, "sentState=?", new String[]{state + ""}, null, null, null, "0,1");
        if (c != null) {
            int ticketConut = c.getCount();
            c.close();
            Logger.logValue("hasTicket getTicketConut = ", ticketConut);
            return ticketConut > 0 ? true : false;
        }

        return false;
    }

    /**
     * Writes a Ticket together with its related rows. The ticket-customer row is stored only for a
     * customer uid other than 0; payments are keyed by sn; shopping-card, prepaid-card and subsidy
     * rows go through their own DAOs. The ticket row goes in last, and its row id, or -1 on
     * failure such as a duplicate uid, is returned.
     */
    public synchronized long insertTicket(Ticket ticket) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        Logger.log("JJJJJ insertTicket uid = " + sdkTicket.getUid());
        Logger.log("JJJJJ insertTicket sn = " + sdkTicket.getSn());
        if (sdkTicket.getSdkCustomer().getUid() != 0) {
            TicketCustomerDao customerDao = TicketCustomerDao.getInstance();
            // The customer row is keyed by sn, the key cursorToTicket later uses to rebuild the
            // customer.
            customerDao.insert(new TicketCustomer(sdkTicket.getSdkCustomer(), sdkTicket.getSn()));
        }

        List<SdkTicketPayment> sdkTicketpayments = ticket.getSdkTicketpayments();
        if (sdkTicketpayments != null && sdkTicketpayments.size() > 0) {
            Logger.log("QQQQQQ insert payments");
            PaymentTable paymentTable = PaymentTable.getInstance();
            for (SdkTicketPayment sdkTicketPayment : sdkTicketpayments) {
                paymentTable.insertPayment(sdkTicketPayment, ticket.getSdkTicket().getSn());
            }
        }

        List<ShoppingCardCost> shoppingCardCostList = ticket.getShoppingCardCostList();
        if (shoppingCardCostList != null && shoppingCardCostList.size() > 0) {
            ShoppingCardCostDao shoppingCardCostDao = ShoppingCardCostDao.getInstance();

            for (ShoppingCardCost shoppingCardCost : shoppingCardCostList) {
                shoppingCardCostDao.insert(shoppingCardCost);
            }
        }

        List<PrepaidCardCost> prepaidCardCostList = ticket.getPrepaidCardCostList();
        if (prepaidCardCostList != null && prepaidCardCostList.size() > 0) {
            for (PrepaidCardCost prepaidCardCost : prepaidCardCostList) {
                PrepaidCardCostTable.getInstance().insert(prepaidCardCost);
            }
        }

        List<SubsidyAmount> subsidyAmounts = ticket.getSubsidyAmoutList();
        if (ListUtil.isNotEmpty(subsidyAmounts)) {
            for (SubsidyAmount subsidyAmount : subsidyAmounts) {
                SubsidyAmountDao.getInstance().insert(subsidyAmount);
            }
        }

        ContentValues values = ticketToValues(ticket);

        long ticketId = database.insert("ticket", null, values);
        Logger.logValue("kpvll >>>> Ticket Insert Result ====", ticketId);

        if (ticketId == -1) {
            // On failure, the ticket uid, the result and the milliseconds since the previous
            // insert attempt go to two logs. Example: an insert that fails 300 ms after the
            // previous attempt logs an interval of 300.
            QtyChangeDialog.record("单据插入：" + ticket.getSdkTicket().getUid() + " ;Result：" + ticketId + " ;间隔时间：" + (System.currentTimeMillis() - lastInsertTime));
            AppLogger.getInstance().write("单据插入失败：", ticket.getSdkTicket().getUid(), " ;Result：", ticketId, " ;间隔时间：", System.currentTimeMillis() - lastInsertTime);
        }

        // Updated after every attempt, failed or not, so the next failure is measured from this
        // call.
        lastInsertTime = System.currentTimeMillis();
        return ticketId;
    }

    /**
     * Same sequence as insertTicket, for an upload payload; the customer is passed separately and
     * may be null. Each payment's name is set to its pay method before insert. A failure returns
     * -1 without the extra logging that insertTicket does, though lastInsertTime is still updated.
     */
    public synchronized long insertTicketAdd(SdkTicketAdd add, SdkCustomer sdkCustomer) {
        if (sdkCustomer != null && sdkCustomer.getUid() != 0) {
            TicketCustomerDao customerDao = TicketCustomerDao.getInstance();
            customerDao.insert(new TicketCustomer(sdkCustomer, add.getSn()));
        }

        List<SdkTicketPayment> sdkTicketpayments = add.getSdkTicketpayments();
        if (sdkTicketpayments != null && sdkTicketpayments.size() > 0) {
            Logger.log("QQQQQQ insert payments");
            PaymentTable paymentTable = PaymentTable.getInstance();
            for (SdkTicketPayment sdkTicketPayment : sdkTicketpayments) {
                sdkTicketPayment.setName(sdkTicketPayment.getPayMethod());
                paymentTable.insertPayment(sdkTicketPayment, add.getSn());
            }
        }

        List<ShoppingCardCost> shoppingCardCostList = add.getShoppingCardCostList();
        if (shoppingCardCostList != null && shoppingCardCostList.size() > 0) {
            ShoppingCardCostDao shoppingCardCostDao = ShoppingCardCostDao.getInstance();

            for (ShoppingCardCost shoppingCardCost : shoppingCardCostList) {
                shoppingCardCostDao.insert(shoppingCardCost);
            }
        }

        List<PrepaidCardCost> prepaidCardCostList = add.getPrepaidCardCostList();
        if (prepaidCardCostList != null && prepaidCardCostList.size() > 0) {
            for (PrepaidCardCost prepaidCardCost : prepaidCardCostList) {
                PrepaidCardCostTable.getInstance().insert(prepaidCardCost);
            }
        }

        List<SubsidyAmount> subsidyAmounts = add.getSubsidyAmoutList();
        if (ListUtil.isNotEmpty(subsidyAmounts)) {
            for (SubsidyAmount subsidyAmount : subsidyAmounts) {
                SubsidyAmountDao.getInstance().insert(subsidyAmount);
            }
        }

        ContentValues values = addToValues(add);

        long ticketId = database.insert("ticket", null, values);
        Logger.logValue("kpvll >>>> Ticket Insert Result ====", ticketId);

        lastInsertTime = System.currentTimeMillis();

        return ticketId;
    }

    /**
     * supplementTicket calls this with state 15; the probe uses limit 1, and a null cursor counts
     * as absent.
     */
    public boolean existsUidWithState(long uid, int state) {
        boolean isExisted = true;
        Cursor cursor = database.query("ticket", new String[]{"id"}, "uid=? AND sentState=?",
                new String[]{uid + "", state + ""}, null, null, null, "1");

        if (cursor != null) {
            isExisted = cursor.getCount() > 0 ? true : false;
            cursor.close();
        } else {
            isExisted = false;
        }

        return isExisted;
    }

    /**
     * Exact match on webOrderNo, unlike the substring LIKE used in searchCursor.
     */
    public boolean existsWebOrderNo(String webOrderNo) {
        boolean isExisted = true;
        String where = "webOrderNo=?";
        String[] whereArgs = new String[]{webOrderNo};
        Cursor cursor = database.query("ticket", new String[]{"id"}, where, whereArgs, null, null, null, "1");

        if (cursor != null) {
            isExisted = cursor.getCount() > 0;
            cursor.close();
        } else {
            isExisted = false;
        }

        return isExisted;
    }

    /**
     * Returns a projected cursor from queryCursor, so the caller must close it, and the 10-row cap
     * applies when limitTicketLists is set. Both branches keep only rows with reversed 0 and
     * exclude sentState 10, 15 and 12.
     */
    public Cursor searchCursor(String keyWord, long ticketGroupUid, boolean fullSearch) {
        int saveDays = getRetentionDays();
        String fromDate = DateUtil2.dateTimeAfterDays(saveDays);

        // Without a keyword: rows dated at or after the retention cutoff whose sn does not end in
        // 9999, optionally narrowed to one ticket group. A ticketGroupUid of 0 means no group
        // filter; any other value is concatenated into the SQL as a number.
        if (TextUtils.isEmpty(keyWord)) {
            String where;
            String[] args;
            if (ticketGroupUid == 0) {
                where = "reversed=? AND datetime>=? AND sn NOT LIKE '%9999' AND sentState NOT IN (?,?,?)";
                args = new String[]{"0", fromDate, "10", "15", "12"};
            } else {
                where = "reversed=? AND datetime>=? AND sn NOT LIKE '%9999' AND ticketGroupUid=" + ticketGroupUid
                        + " AND sentState NOT IN (?,?,?)";
                args = new String[]{"0", fromDate, "10", "15", "12"};
            }

            return queryCursor(where, args);
        }

        // 单号、网络订单号、会员卡号、手机号
        String fromDateTimeStr = fullSearch ? "1970-01-01 00:00:00" : fromDate;
        // A keyword is matched as a substring of sn, webOrderNo, customerNumber or customerTel,
        // and any % or _ it contains acts as a LIKE wildcard. fullSearch removes the date bound by
        // using the epoch string. This branch ignores ticketGroupUid and has no 9999 filter.
        // Example: keyword 138 matches a row where any of the four columns contains 138.
        String where = "reversed=? AND datetime>=? AND sentState NOT IN (?,?,?)"
                + " AND (sn like ? OR webOrderNo like ? OR customerNumber like ? OR customerTel like ?)";
        String likeValue = "%" + keyWord + "%";
        String[] whereArgs = new String[]{"0", fromDateTimeStr, "10",
                "15", "12",
                likeValue, likeValue, likeValue, likeValue};

        return queryCursor(where, whereArgs);
    }

    /**
     * Selects only the list columns, newest first, and aliases uid as _id, the column name
     * Android's CursorAdapter requires. A null limitCount means no limit.
     */
    public Cursor queryListCursor(String whereClause, String[] whereArgs, String limitCount) {
        return database.query("ticket", new String[]{
                        "uid AS _id", "sn", "datetime", "reversed", "refund", "markNo", "totalAmount",
                        "sentState", "takeMoney", "tables", "hangOrderTempUids"},
                whereClause, whereArgs, null, null, "datetime desc", limitCount);
    }

    /**
     * 补单
     *
     * @param isSupplement 是否用户手动补单
     * @param ticket       补单数据
     */
    public synchronized boolean supplementTicket(boolean isSupplement, Ticket ticket, List<SdkTicketItem> ticketItems) {
        final SdkTicket sdkTicket = ticket.getSdkTicket();
        // Only a ticket currently in sentState 15 can be supplemented; for any other ticket
        // nothing changes and false is returned.
        if (!existsUidWithState(sdkTicket.getUid(), 15)) {
            return false;
        }

        ContentValues values = new ContentValues();
        // remark and sentState are always overwritten, while the order numbers are written only
        // when non-empty.
        values.put("remark", ticket.getRemark());
        values.put("sentState", ticket.getSentState());

        if (!TextUtils.isEmpty(ticket.getLocalOrderNo())) {
            values.put("localOrderNo", ticket.getLocalOrderNo());
        }

        if (!TextUtils.isEmpty(ticket.getExternalOrderNo())) {
            values.put("externalOrderNo", ticket.getExternalOrderNo());
        }

        int row = database.update("ticket", values, "uid=?", new String[]{sdkTicket.getUid() + ""});
        // Any result other than -1 takes the success path, including 0 rows updated.
        if (row != -1) {
            String log;
            if (isSupplement) {
                String jobNumber = "";
                if (SessionState.cashierData != null && SessionState.cashierData.getLoginCashier() != null) {
                    jobNumber = SessionState.cashierData.getLoginCashier().getJobNumber();
                }
                log = "收银员 " + jobNumber + " 手动补单 sn：" + ticket.getSdkTicket().getSn();
            } else {
                log = "后台轮询自动补单 sn：" + ticket.getSdkTicket().getSn();
            }
            AppLogger.getInstance().write(log);

            //该单据sendState为3的优惠券重置为0
            List<SdkCreateCoupon> sdkCreateCoupons = CreateCouponDao.getInstance().query("ticketUid=? AND sendState==?", new String[]{sdkTicket.getUid() + "", "3"});
            if (ListUtil.isNotEmpty(sdkCreateCoupons)) {
                for (SdkCreateCoupon sdkCreateCoupon : sdkCreateCoupons) {
                    sdkCreateCoupon.setSendState(0);
                    CreateCouponDao.getInstance().save(sdkCreateCoupon);
                }
            }

            if (SessionState.cashierData != null) {
                String lastLoginTime = SessionState.cashierData.getLoginDatetime();//获取最近一次交班时间
                String supplementTime = sdkTicket.getDatetime();//获取补单时间
                AppLogger.getInstance().write("最近一次交班时间：" + lastLoginTime + ",补单单据时间：" + supplementTime);
                // The ticket joins the current shift's totals only when its datetime text sorts
                // after the last login time, so both strings must share one datetime format for
                // the comparison to hold.
                if (!TextUtils.isEmpty(lastLoginTime)
                        && !TextUtils.isEmpty(supplementTime)
                        && lastLoginTime.compareTo(supplementTime) < 0) {
                    // Refund values 1 and 3 count as reversals: the shift records a reversed
                    // receipt, and product sale counts are applied with the opposite direction
                    // flag.
                    boolean isReverse = ((sdkTicket.getRefund() == 3
                            || sdkTicket.getRefund() == 1));
                    BigDecimal amount = sdkTicket.getTotalAmount();

                    //补单单据加入当前交班统计
                    SessionState.cashierData.saveReceiptData(false,
                            isReverse, amount, ticket.getSdkTicketpayments(), sdkTicket.getWebOrderNo(),
                            sdkTicket.getTaxFee(), sdkTicket.getServiceFee(),
                            CheckoutTicket.getItemPromotionPassProductData(ticketItems), sdkTicket.getUid(), ticket.getOrderSource(),
                            ticket.getSurchargeAmount());

                    AppLogger.getInstance().write("补单单据加入当前交班统计中 sn：" + sdkTicket.getSn());
                    ProductSaleCounter.countItems(ticketItems, !isReverse);
                }
            }


            if (isSupplement) {
                // Only a manual supplement sends the notification; an automatic one only writes
                // its log line.
                ManualSupplementNotifier.notifyDone();
            }

            return true;
        }

        return false;
    }

    /**
     * Zeroes uploadCount for rows in sentState 1 or 6 whose count is non-zero; rows in any other
     * state keep their counts.
     */
    public void resetUploadCount() {
        ContentValues values = new ContentValues();
        values.put("uploadCount", 0);
        database.update("ticket", values, "(sentState=? OR sentState=?) AND uploadCount<>0", new String[]{
                "1", "6",
        });
    }

    /**
     * No limit and no ordering, and every row is fully hydrated through cursorToTicket, which runs
     * several related-table queries per row.
     */
    public List<Ticket> queryAllTickets(String whereClause, String[] whereArgs) {
        Cursor cursor = database.query("ticket", null, whereClause, whereArgs, null, null, null);
        return readTicketList(cursor);
    }

}
