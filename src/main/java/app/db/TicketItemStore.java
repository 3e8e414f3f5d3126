/*
 * Stores ticket line items in a local SQLite table through the WCDB SQLiteDatabase. It turns
 * SdkTicketItem and SdkTicketAddItem objects into ContentValues rows and reads rows back into
 * those objects. The database handle is set only in createTable, so that call must come before any
 * query or write. Lists and nested objects are stored as Gson JSON text and decimals as plain
 * strings, and both are parsed back on read. readTicketItem builds each item by also querying
 * tickets, products, promotion rules and product attributes, and it keeps the last ticket in a
 * shared field. queryItemsByTicket nets a ticket's lines against the lines of its refund tickets
 * and, when batch costing is on, attaches the remaining batch costs computed by collectBatchCosts.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.data.SettingsLoader;

import tagging.TagUtil;

import logging.Logger;

import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.ProductExtPrice;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductPackageOption;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketAddItemAttribute;
import cn.valririo.www.vo.SdkTicketCycleProduct;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemRemark;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import guider.GuiderConverter;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import logging.AppLogger;

/**
 * Singleton store for the ticketitem table; the private constructor fixes the inherited tableName,
 * so instances only come from getInstance.
 */
public class TicketItemStore extends BaseTable {

    /**
     * Handle shared by every method and assigned only in createTable; until that runs it is null
     * and any query or write throws NullPointerException.
     */
    private SQLiteDatabase db;
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed store.
     */
    private static volatile TicketItemStore instance;
    /**
     * One Gson from GsonUtil reused for most JSON columns; a few reads and writes call
     * GsonUtil.getGson() directly instead.
     */
    private Gson gson = GsonUtil.getGson();
    /**
     * Last ticket loaded by readTicketItem, reused while consecutive rows share a ticketUid so the
     * ticket table is queried once per run of rows; queryItems clears it after its walk,
     * queryItemsByTicket does not.
     */
    SdkTicket cachedTicket = null;

    public static TicketItemStore getInstance() {
        // The unlocked null check skips the lock once the store exists; the second check inside
        // the lock stops two threads that both saw null from each building a store.
        if (instance == null) {
            synchronized (TicketItemStore.class) {
                if (instance == null) instance = new TicketItemStore();
            }
        }
        return instance;
    }

    private TicketItemStore() {
        tableName = "ticketitem";
    }

    @Override
    public boolean createTable() {
        // This is the only assignment of db, which is why every other method depends on
        // createTable having run first.
        db = DatabaseHelper.getDatabase();
        // Column order matters: readTicketItem and searchAddItems read positions 1 to 33 by index,
        // so those columns must stay first and in this order, and later columns are looked up by
        // name. UNIQUE(uid) makes a second insert with an existing uid fail. Columns that the
        // writers fill only when a value exists keep their NULL default, which the readers test
        // with isNull.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + 
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "name TEXT," +
                "buyPrice TEXT," +
                "sellPrice TEXT," +
                "customerPrice TEXT," +
                "quantity TEXT," +
                "discount TEXT," +
                "customerDiscount TEXT," +
                "isCustomerDiscount INTEGER," +
                "datetime TEXT," +
                "totalAmount TEXT," +
                "totalProfit TEXT," +
                "ticketUid INTEGER," +
                "productUid INTEGER," +
                "guiderUid INTEGER," +
                "promotionRuleUid INTEGER," +
                "uid INTEGER," +
                "productAttribute1 TEXT," +
                "productAttribute2 TEXT," +
                "remarks TEXT," +
                "tags TEXT," +
                "discountTypes TEXT," +
                "passProductCost TEXT," +
                "hasRefund INTEGER DEFAULT '0'," +
                "kitchenOrderItemUid INTEGER," +
                "guiders TEXT," +
                "taxFee DECIMAL(10,5) DEFAULT '0'," +
                "disableMergeAndSplit INT(2) DEFAULT '0'," +
                "discountDetails TEXT," +
                "promotionPassProductUid INT(19) DEFAULT 0," +
                "serviceFee DECIMAL(10,5) DEFAULT '0'," +
                "packageUid CHAR(256) DEFAULT NULL," +
                "saleGuiderList TEXT DEFAULT NULL," +
                "productionDate TEXT," +
                "shelfLife INTEGER," +
                "matchSceneMarketingRuleList TEXT DEFAULT NULL," +
                "ticketItemNextConsumptionReminder TEXT," +
                "productOrderItemId BIGINT(19) DEFAULT NULL," +
                "cycleProduct TEXT DEFAULT NULL," +
                "productSns TEXT DEFAULT NULL," +
                "productExtPrice TEXT DEFAULT NULL," +
                "originalTicketItemUid INT(19) DEFAULT 0," +
                "depositQuantity DECIMAL(10,5) DEFAULT '0'," +
                "batchCosts TEXT DEFAULT NULL," +
                "ticketItemNextConsumptionReminders TEXT DEFAULT NULL," +
                "productPackageOption VARCHAR DEFAULT NULL," +
                "isNewly SMALLINT(4) DEFAULT '0'," +
                "discountedSellPrice DECIMAL(10,5) DEFAULT NULL," +
                "sellAmount DECIMAL(10,5) DEFAULT NULL," +
                "cartId VARCHAR(127) DEFAULT 0," +
                "diningMode SMALLINT(4) DEFAULT 0," +
                "productTraceAbilityCodes TEXT DEFAULT NULL," +
                "groupUid BIGINT(19) DEFAULT NULL," +
                "groupBatchUid BIGINT(19) DEFAULT NULL," +
                "package TEXT DEFAULT NULL," +
                "isNoCode INT(2) DEFAULT 0," +
                "takeAwayNum DECIMAL(10,5) DEFAULT '0'," +
                "tagWeighLogSns TEXT DEFAULT NULL," +
                "rfidCardEpcs TEXT DEFAULT NULL," +
                "giveReason TEXT," +
                "cashierUid BIGINT(19) DEFAULT NULL," +
                "operateDiscountDatetime TEXT DEFAULT NULL," +
                "selfServiceOrderExtData TEXT," +
                "UNIQUE(uid));");
        // Index on ticketUid backs the per-ticket lookups in findByTicketUid and
        // queryItemsByTicket and the join in deductDeposit.
        db.execSQL("CREATE INDEX IF NOT EXISTS `ticketitemTicketUidIdx` " +
                "ON `ticketitem` (`ticketUid`);");
        // Returns false in every case, including when the table already existed.
        return false;
    }

    /**
     * Consumes qty from the depositQuantity of each line for the product on tickets with serial
     * sn, in cursor order, and writes each reduced value straight back. Example: lines holding 5
     * and 3 with qty 6: the first drops to 0 and leaves qty 1, the second drops to 2. Rows are
     * updated one by one without a transaction, and lines whose deposit is already zero are left
     * alone.
     */
    public void deductDeposit(String sn, long pUid, BigDecimal qty) {
        long tUid;
        BigDecimal depositQuantity;
        // Passed as the table argument; the left join lets the selection filter on the ticket's sn
        // while the columns come from ticketitem.
        String sql = "ticketitem ti left join ticket t on ti.ticketUid=t.uid";
        // One string holding two column names, which the query places into the select list as
        // written, so index 0 is the line uid and index 1 its deposit.
        String[] columns = new String[]{"ti.uid, ti.depositQuantity"};
        String selection = "t.sn=? and ti.productUid=?";
        String[] selectionArgs = new String[]{"" + sn, "" + pUid};
        Cursor cursor = db.query(sql, columns, selection, selectionArgs,null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    tUid = cursor.getLong(0);
                    depositQuantity = NumberUtil2.toDecimal(cursor.getString(1));
                    // Skips lines with nothing deposited and, once qty is used up, every later
                    // line.
                    if (depositQuantity.compareTo(BigDecimal.ZERO) > 0 && qty.compareTo(BigDecimal.ZERO) > 0) {
                        // Stays zero when the line's deposit is fully used, including the equal
                        // case: deposit 4 with qty 4 takes the else branch, sets qty to 0 and
                        // writes 0.
                        BigDecimal finalDepositQuantity = BigDecimal.ZERO;
                        if (depositQuantity.compareTo(qty) > 0) {
                            finalDepositQuantity = depositQuantity.subtract(qty);
                            // Nothing is left to deduct, so later rows fail the qty check above
                            // and keep their deposits.
                            qty = BigDecimal.ZERO;
                        } else {
                            qty = qty.subtract(depositQuantity);
                        }
                        ContentValues contentValues = new ContentValues();
                        // Stored as a plain string, the same form buildItemValues writes, so
                        // readers parse it with NumberUtil2.toDecimal.
                        contentValues.put("depositQuantity", NumberUtil2.toPlainString(finalDepositQuantity));
                        db.update("ticketitem", contentValues, "uid=?", new String[]{"" + tUid});

                    }

                    // Advances for skipped rows too, so every matching line is visited.
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
    }

    /**
     * Writes each item's depositQuantity to its row by uid inside one transaction; endTransaction
     * in finally commits only when setTransactionSuccessful was reached, so an exception partway
     * through rolls back every row. An item whose uid has no row updates nothing, and the row
     * count goes only to the debug log.
     */
    public void updateDepositQuantities(List<SdkTicketItem> sdkTicketItems){
        try {
            db.beginTransaction();
            for (SdkTicketItem sdkTicketItem : sdkTicketItems){
                ContentValues values = new ContentValues();
                values.put("depositQuantity", NumberUtil2.toPlainString(sdkTicketItem.getDepositQuantity()));
                int row = db.update("ticketitem", values, "uid=?", new String[]{"" + sdkTicketItem.getUid()});
                Logger.debugWithTag("chlll", "row ===", row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @NonNull
    public ContentValues buildItemValues(SdkTicketItem sdkTicketItem, BigDecimal discount) {
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("name", sdkTicketItem.getName());
        values.put("buyPrice", NumberUtil2.toPlainString(sdkTicketItem.getBuyPrice()));
        values.put("sellPrice", NumberUtil2.toPlainString(sdkTicketItem.getSellPrice()));
        // Omitted when null so the column stays NULL; both readers map a NULL customerPrice back
        // to null.
        if (sdkTicketItem.getCustomerPrice() != null) {
            values.put("customerPrice", NumberUtil2.toPlainString(sdkTicketItem.getCustomerPrice()));
        }
        values.put("quantity", NumberUtil2.toPlainString(sdkTicketItem.getQuantity()));
        values.put("discount", NumberUtil2.toPlainString(discount));
        values.put("customerDiscount", NumberUtil2.toPlainString(sdkTicketItem.getCustomerDiscount()));
        values.put("isCustomerDiscount", sdkTicketItem.getIsCustomerDiscount());
        values.put("datetime", sdkTicketItem.getSdkTicket().getDatetime());
        values.put("totalAmount", NumberUtil2.toPlainString(sdkTicketItem.getTotalAmount()));
        values.put("totalProfit", NumberUtil2.toPlainString(sdkTicketItem.getTotalProfit()));
        values.put("ticketUid", sdkTicketItem.getSdkTicket().getUid());
        values.put("productUid", sdkTicketItem.getSdkProduct().getUid());
        // A missing rule is stored as 0, which readTicketItem turns back into no rule.
        if (sdkTicketItem.getSdkPromotionRule() != null) {
            values.put("promotionRuleUid", sdkTicketItem.getSdkPromotionRule().getUid());
        } else {
            values.put("promotionRuleUid", 0);
        }
        values.put("uid", sdkTicketItem.getUid());
        values.put("productAttribute1", sdkTicketItem.getProductAttribute1());
        values.put("productAttribute2", sdkTicketItem.getProductAttribute2());
        values.put("remarks", sdkTicketItem.getRemarks());
        List<SdkProductAttribute> productAttributeList = sdkTicketItem.getSdkProductAttributes();
        // tags is never left NULL: readTicketItem loops over the parsed tags without a null check,
        // so an item without attributes writes the JSON text [] to parse as an empty list.
        values.put("tags", productAttributeList == null ? 
            "[]" : gson.toJson(productAttributeList));
        values.put("discountTypes", gson.toJson(sdkTicketItem.getDiscountTypes()));
        if (sdkTicketItem.getSdkCustomerPassProductCost() != null) {
            values.put("passProductCost", gson.toJson(sdkTicketItem.getSdkCustomerPassProductCost()));
        }
        // Stored as text 1 or 0; readTicketItem reads the column as an int and treats only 1 as
        // refunded.
        values.put("hasRefund", sdkTicketItem.isHasRefund() ? "1" : "0");
        values.put("kitchenOrderItemUid", sdkTicketItem.getKitchenOrderItemUid());
        values.put("guiders", GsonUtil.getGson().toJson(sdkTicketItem.getSdkGuiders()));
        values.put("taxFee", NumberUtil2.toFeeString(sdkTicketItem.getTaxFee()));
        values.put("serviceFee", NumberUtil2.toFeeString(sdkTicketItem.getServiceFee()));
        values.put("disableMergeAndSplit", sdkTicketItem.getDisableMergeAndSplit());
        values.put("discountDetails", gson.toJson(sdkTicketItem.getDiscountDetails()));
        values.put("promotionPassProductUid", sdkTicketItem.getPromotionPassProductUid());
        values.put("packageUid", sdkTicketItem.getPackageUid());

        values.put("saleGuiderList", gson.toJson(sdkTicketItem.getSdkSaleGuiders()));
        values.put("productionDate", sdkTicketItem.getProductionDate());
        values.put("shelfLife", sdkTicketItem.getShelfLife());
        ArrayList<MatchSceneMarketingRule> matchRuleList = sdkTicketItem.getMatchSceneMarketingRuleList();
        // Written only for a non-empty list; otherwise the column stays NULL, which readers treat
        // as no rules.
        if (ListUtil.isNotEmpty(matchRuleList)) {
            values.put("matchSceneMarketingRuleList", gson.toJson(matchRuleList));
        }

        SdkNextConsumptionReminder ticketItemNextConsumptionReminder = sdkTicketItem.getTicketItemNextConsumptionReminder();
        if (ticketItemNextConsumptionReminder != null) {
            values.put("ticketItemNextConsumptionReminder", gson.toJson(ticketItemNextConsumptionReminder));
        }

        values.put("productOrderItemId", sdkTicketItem.getProductOrderItemId());
        SdkTicketCycleProduct sdkTicketCycleProduct = sdkTicketItem.getSdkTicketCycleProduct();
        if (sdkTicketCycleProduct != null) {
            values.put("cycleProduct", gson.toJson(sdkTicketCycleProduct));
        }

        if (ListUtil.isNotEmpty(sdkTicketItem.getProductSns())) {
            values.put("productSns", gson.toJson(sdkTicketItem.getProductSns()));
        }

        if (sdkTicketItem.getProductExtPrice() != null) {
            values.put("productExtPrice", gson.toJson(sdkTicketItem.getProductExtPrice()));
        }

        values.put("originalTicketItemUid", sdkTicketItem.getOriginalTicketItemUid());

        // Written unconditionally; deductDeposit and readTicketItem both parse this column back
        // with toDecimal.
        values.put("depositQuantity", NumberUtil2.toPlainString(sdkTicketItem.getDepositQuantity()));
        List<ProductBatchCost> batchCosts = sdkTicketItem.getBatchCosts();
        if (ListUtil.isNotEmpty(batchCosts)) {
            values.put("batchCosts", gson.toJson(batchCosts));
        }

        values.put("ticketItemNextConsumptionReminders", gson.toJson(sdkTicketItem.getTicketItemNextConsumptionReminders()));
        if (sdkTicketItem.getProductPackageOption() != null) {
            SdkProductPackageOption clone = sdkTicketItem.getProductPackageOption().copy();
            values.put("productPackageOption", gson.toJson(clone));
        }

        values.put("isNewly", sdkTicketItem.getIsNewlyProduct());
        // readTicketItem recomputes this from totalAmount and quantity only when the stored value
        // is NULL.
        values.put("discountedSellPrice", NumberUtil2.toPlainString(sdkTicketItem.getDiscountedSellPrice()));
        BigDecimal sellAmount = sdkTicketItem.getSellAmount();
        if (sellAmount != null) {
            values.put("sellAmount", NumberUtil2.toPlainString(sellAmount));
        }
        values.put("cartId", sdkTicketItem.getCartId());
        values.put("diningMode", sdkTicketItem.getCaseProductDiningMode());

        List<String> productTraceAbilityCodes = sdkTicketItem.getProductTraceAbilityCodes();

        if (ListUtil.isNotEmpty(productTraceAbilityCodes)) {
            values.put("productTraceAbilityCodes", gson.toJson(productTraceAbilityCodes));
        }

        values.put("groupUid", sdkTicketItem.getGroupUId());
        values.put("groupBatchUid", sdkTicketItem.getGroupBatchUId());
        // Gson writes a null package as the text null, which readTicketItem parses back to a null
        // package.
        values.put("package", gson.toJson(sdkTicketItem.getTicketItemPackage()));
        values.put("isNoCode", sdkTicketItem.getIsNoCode());
        values.put("takeAwayNum", NumberUtil2.toQuantityString(sdkTicketItem.getTakeAwayNum()));

        values.put("tagWeighLogSns", gson.toJson(sdkTicketItem.getTagWeighLogSns()));
        values.put("rfidCardEpcs", gson.toJson(sdkTicketItem.getRfidCardEpcs()));
        values.put("giveReason", sdkTicketItem.getGiveReason());
        values.put("cashierUid", sdkTicketItem.getCashierUid());
        // Left out when empty so the column keeps its NULL default, which readers check with
        // isNull.
        if (!StringUtil.isEmpty(sdkTicketItem.getOperateDiscountDatetime())) {
            values.put("operateDiscountDatetime", sdkTicketItem.getOperateDiscountDatetime());
        }
        values.put("selfServiceOrderExtData", sdkTicketItem.getSelfServiceOrderExtData());
        return values;
    }

    /**
     * Returns a map from uid to reduced batch costs for each line of the ticket that has batch
     * costs and at least one other line pointing back to it through originalTicketItemUid. The
     * reduction subtracts those derived lines' costs for the same batch number. The result is null
     * when batch costing is off in SettingsLoader or when the ticket has no line with batch costs.
     * Lines without derived lines get no entry, so callers must handle both a null map and a
     * missing key.
     */
    private HashMap<Long, List<ProductBatchCost>> collectBatchCosts(long ticketUid) {
        HashMap<Long, List<ProductBatchCost>> batchCostMap = null;
        if (SettingsLoader.batchCostEnabled) {
            List<SdkTicketItem> tiTis = findByTicketUid(ticketUid);
            if (tiTis.size() > 0) {
                batchCostMap = new HashMap<>();
                for (SdkTicketItem titi : tiTis) {
                    // findByTicketUid skips NULL columns, but stored JSON text null still parses
                    // to a null list, and that list is skipped here.
                    if (titi.getBatchCosts() == null) continue;

                    List<SdkTicketItem> oritis = findByOriginalUid(titi.getUid());
                    if (oritis.size() > 0) {
                        // An explicit Iterator lets a used-up batch be removed during the walk
                        // without a ConcurrentModificationException.
                        Iterator<ProductBatchCost> itCosts = titi.getBatchCosts().iterator();
                        while (itCosts.hasNext()) {
                            ProductBatchCost current = itCosts.next();
                            MATCHED:
                            for (SdkTicketItem orit : oritis) {
                                List<ProductBatchCost> oCosts = orit.getBatchCosts();
                                for (ProductBatchCost ocost : oCosts) {
                                    // Compared with equals on the current cost's batch number, so
                                    // that value must be non-null whenever derived lines exist.
                                    if (!current.getBatchNo().equals(ocost.getBatchNo())) continue;

                                    // Costs match by batch number and are reduced once for every
                                    // matching derived cost. Example: a batch cost of 10 with
                                    // derived costs 4 and 3 leaves 3. A remainder of zero or less
                                    // removes the batch from the list and ends its matching.
                                    BigDecimal ost = current.getCost().subtract(ocost.getCost());
                                    if (ost.compareTo(BigDecimal.ZERO) > 0) {
                                        current.setCost(ost);
                                    } else {
                                        itCosts.remove();
                                        break MATCHED;
                                    }
                                }
                            }
                        }

                        // The map holds the trimmed list itself; the costs are fresh Gson objects
                        // from findByTicketUid, so the stored rows keep their original values.
                        batchCostMap.put(titi.getUid(), titi.getBatchCosts());
                    }
                }
            }
        }

        return batchCostMap;
    }

    /**
     * Inserts each add item as a new row for ticketUid stamped with the given datetime, and uses
     * NumberUtil2.DEFAULT_DISCOUNT when the discount is null. The inserts run one by one outside a
     * transaction and their results are not checked. The method is synchronized, sharing the
     * store's monitor with the other synchronized methods.
     */
    public synchronized void insertAddItems(List<SdkTicketAddItem> sdkTicketAddItems, long ticketUid, String datetime) {
        // Returns at once for a null or empty list.
        if (!ListUtil.isNotEmpty(sdkTicketAddItems)) return;
        
        for (SdkTicketAddItem item : sdkTicketAddItems) {
            BigDecimal discount = item.getDiscount();
            if (discount == null) {
                discount = NumberUtil2.DEFAULT_DISCOUNT;
            }

            ContentValues values = buildAddItemValues(item, ticketUid, datetime, discount);
            db.insert(tableName, null, values);
        }
    }

    /**
     * Fills the same kind of row as buildItemValues but from an SdkTicketAddItem, taking ticketUid
     * and datetime from the caller instead of a nested ticket. Before serializing the attributes
     * into tags it rewrites each attribute's uid and selectedQty in place. It spreads the remark
     * object over the remarks, giveReason, cashierUid and operateDiscountDatetime columns.
     */
    private ContentValues buildAddItemValues(SdkTicketAddItem item, long ticketUid, 
                                            String datetime, BigDecimal discount) {
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("name", item.getName());
        values.put("buyPrice", NumberUtil2.toPlainString(item.getBuyPrice()));
        values.put("sellPrice", NumberUtil2.toPlainString(item.getSellPrice()));
        if (item.getCustomerPrice() != null) {
            values.put("customerPrice", NumberUtil2.toPlainString(item.getCustomerPrice()));
        }
        values.put("quantity", NumberUtil2.toPlainString(item.getQuantity()));
        values.put("discount", NumberUtil2.toPlainString(discount));
        values.put("customerDiscount", NumberUtil2.toPlainString(item.getCustomerDiscount()));
        values.put("isCustomerDiscount", item.getIsCustomerDiscount());
        values.put("datetime", datetime);
        values.put("totalAmount", NumberUtil2.toPlainString(item.getTotalAmount()));
        values.put("totalProfit", NumberUtil2.toPlainString(item.getTotalProfit()));
        values.put("ticketUid", ticketUid);
        values.put("productUid", item.getProductUid());
        values.put("promotionRuleUid", item.getPromotionRuleUid());
        // The row uid comes from NumberUtil2.newUid rather than from the add item.
        values.put("uid", NumberUtil2.newUid());
        values.put("productAttribute1", item.getProductAttribute1());
        values.put("productAttribute2", item.getProductAttribute2());
        
        if (item.getRemark() != null) {
            values.put("remarks", item.getRemark().getRemark());
        }
        
        if (!ListUtil.isEmpty(item.getTicketItemAttributes())) {
            for (SdkTicketAddItemAttribute attribute : item.getTicketItemAttributes()) {
                // The attribute's uid becomes its product attribute uid; readTicketItem later uses
                // that stored uid to look the tag up in the product attribute table.
                attribute.setUid(attribute.getProductAttributeUid());
                if (attribute.getQuantity() != null) {
                    // A quantity above 1 is taken as a total for the whole line and divided by the
                    // item quantity; a quantity of 1 or less is used directly. Example: attribute
                    // quantity 6 on item quantity 3 gives selectedQty 2, and 0.5 gives 0 because
                    // intValue drops the fraction.
                    if (attribute.getQuantity().compareTo(BigDecimal.ONE) > 0) {
                        attribute.setSelectedQty(NumberUtil2.divide(attribute.getQuantity(), item.getQuantity()).intValue());
                    } else {
                        attribute.setSelectedQty(attribute.getQuantity().intValue());
                    }
                }
            }
            values.put("tags", gson.toJson(item.getTicketItemAttributes()));
        } else {
            // Without attributes the row still gets [] so tags is never NULL.
            values.put("tags", "[]");
        }
        
        values.put("discountTypes", gson.toJson(item.getDiscountTypes()));
        // New add items always start unrefunded.
        values.put("hasRefund", 0);
        values.put("discountDetails", gson.toJson(item.getDiscountDetails()));
        values.put("promotionPassProductUid", item.getPromotionPassProductUid());
        values.put("packageUid", item.getPackageUid());
        values.put("saleGuiderList", gson.toJson(item.getSdkSaleGuiders()));
        ArrayList<MatchSceneMarketingRule> matchRuleList = item.getMatchSceneMarketingRuleList();
        if (ListUtil.isNotEmpty(matchRuleList)) {
            values.put("matchSceneMarketingRuleList", gson.toJson(matchRuleList));
        }
        
        SdkNextConsumptionReminder nextConsumptionReminder = item.getTicketItemNextConsumptionReminder();
        if (nextConsumptionReminder != null) {
            values.put("ticketItemNextConsumptionReminder", gson.toJson(nextConsumptionReminder));
        }
        
        values.put("productOrderItemId", item.getProductOrderItemId());
        SdkTicketCycleProduct cycleProduct = item.getSdkTicketCycleProduct();
        if (cycleProduct != null) {
            values.put("cycleProduct", gson.toJson(cycleProduct));
        }
        
        if (ListUtil.isNotEmpty(item.getProductSns())) {
            values.put("productSns", gson.toJson(item.getProductSns()));
        }
        
        if (ListUtil.isNotEmpty(item.getBatchCosts())) {
            values.put("batchCosts", gson.toJson(item.getBatchCosts()));
        }
        
        values.put("ticketItemNextConsumptionReminders", 
            gson.toJson(item.getTicketItemNextConsumptionReminders()));
        values.put("isNewly", item.getIsNewlyProduct());
        
        BigDecimal sellAmount = item.getSellAmount();
        if (sellAmount != null) {
            values.put("sellAmount", NumberUtil2.toPlainString(sellAmount));
        }
        
        values.put("kitchenOrderItemUid", item.getKitchenOrderItemUid());
        values.put("originalTicketItemUid", item.getOriginalTicketItemUid());
        
        // Written only for a non-empty list; both readers check isNull before parsing this column.
        if (ListUtil.isNotEmpty(item.getRfidCardEpcs())) {
            values.put("rfidCardEpcs", gson.toJson(item.getRfidCardEpcs()));
        }
        
        if (item.getRemark() != null) {
            values.put("giveReason", item.getRemark().getGiveReason());
            values.put("cashierUid", item.getRemark().getCashierUid());
            if (item.getRemark().getOperateDiscountDatetime() != null) {
                values.put("operateDiscountDatetime", item.getRemark().getOperateDiscountDatetime());
            }
        }
        
        values.put("selfServiceOrderExtData", item.getSelfServiceOrderExtData());
        return values;
    }

    /**
     * Inserts every item even after a failure. Returns false if any insert returned -1 and true
     * otherwise, which includes a null or empty list. A failed insert, such as a uid already
     * present under UNIQUE(uid), is recorded through AppLogger with that uid. There is no
     * transaction, so rows inserted before a failure stay.
     */
    public synchronized boolean insertItems(List<SdkTicketItem> sdkTicketItems) {
        boolean result = true;
        if (!ListUtil.isNotEmpty(sdkTicketItems)) return result;

        for (SdkTicketItem item : sdkTicketItems) {
            // A null discount falls back to NumberUtil2.DEFAULT_DISCOUNT before the values are
            // built.
            BigDecimal discount = item.getDiscount();
            if (discount == null) {
                discount = NumberUtil2.DEFAULT_DISCOUNT;
            }

            ContentValues values = buildItemValues(item, discount);
            long s = db.insert(tableName, null, values);
            if (s == -1) {
                AppLogger.getInstance().record("TicketItem 插入异常：", s, "--uid:", item.getUid());
                result = false;
            }
        }


        return result;
    }

    /**
     * Runs any selection over ticketitem and rebuilds each row as an SdkTicketAddItem, the shape
     * buildAddItemValues writes. Stored tags become add-item attributes, and guiders become a uid
     * array plus sale guiders. Item fields come only from this table's row, unlike readTicketItem,
     * which also queries tickets, products and rules. Returns an empty list when nothing matches.
     */
    public synchronized List<SdkTicketAddItem> searchAddItems(String selection, String[] selectionArgs) {
        List<SdkTicketAddItem> items = new LinkedList<>();
        Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
        Logger.debug("searchAddDatas cursor = " + cursor);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ProductDao2 productDao2 = ProductDao2.getInstance();
                while (!cursor.isAfterLast()) {
                    // Columns 1 to 33 are read by position and rely on the CREATE TABLE order;
                    // columns after them are found by name further down.
                    long uid = cursor.getLong(1);
                    String name = cursor.getString(2);
                    BigDecimal buyPrice = NumberUtil2.toDecimal(cursor.getString(3));
                    BigDecimal sellPrice = NumberUtil2.toDecimal(cursor.getString(4));
                    BigDecimal customerPrice = cursor.isNull(5) ? null : NumberUtil2.toDecimal(cursor.getString(5));
                    BigDecimal quantity = NumberUtil2.toDecimal(cursor.getString(6));
                    BigDecimal discount = NumberUtil2.toDecimal(cursor.getString(7));
                    // An empty stored string is read as no customer discount and becomes null.
                    BigDecimal customerDiscount = cursor.getString(8).equals("") ? null : NumberUtil2.toDecimal(cursor.getString(8));
                    int isCustomerDiscount = cursor.getInt(9);
                    String datetimeStr = cursor.getString(10);
                    BigDecimal totalAmount = NumberUtil2.toDecimal(cursor.getString(11));
                    BigDecimal totalProfit = NumberUtil2.toDecimal(cursor.getString(12));
                    long ticketUId = cursor.getLong(13);
                    long productUId = cursor.getLong(14);
                    long promotionRuleUid = cursor.getLong(16);
                    long saleItemUid = cursor.getLong(17);
                    String productAttribute1 = cursor.getString(18);
                    String productAttribute2 = cursor.getString(19);
                    String remark = cursor.getString(20);
                    String tagsStr = cursor.getString(21);
                    String discountTypesStr = cursor.getString(22);
                    String passProductCostStr = cursor.getString(23);
                    String guidersStr = cursor.getString(26);
                    BigDecimal taxFee = NumberUtil2.toDecimal(cursor.getString(27));
                    String discountDetailsStr = cursor.getString(29);
                    long promotionPassProductUid = cursor.getLong(30);
                    BigDecimal serviceFee = NumberUtil2.toDecimal(cursor.getString(31));
                    String packageUid = cursor.getString(32);
                    String saleGuiderListStr = cursor.getString(33);
                    List<SdkProductAttribute> tags;
                    List<SdkTicketAddItemAttribute> ticketAddItemAttributes = null;
                    List<String> discountTypes;
                    SdkCustomerPassProductCost sdkCustomerPassProductCost = null;
                    // Each stored tag becomes an attribute whose productAttributeUid is the tag's
                    // uid, the reverse of buildAddItemValues, which copies productAttributeUid
                    // into uid.
                    if (tagsStr != null && !tagsStr.equals("")) {
                        tags = gson.fromJson(tagsStr, new TypeToken<List<SdkProductAttribute>>(){}.getType());
                        ticketAddItemAttributes = new ArrayList<>();
                        for (SdkProductAttribute tag : tags) {
                            SdkTicketAddItemAttribute attribute = new SdkTicketAddItemAttribute();
                            attribute.setAttributeGroup(tag.getAttributeGroup());
                            attribute.setAttributeName(tag.getAttributeName());
                            attribute.setAttributeValue(tag.getAttributeValue());
                            attribute.setProductAttributeUid(tag.getUid());
                            ticketAddItemAttributes.add(attribute);
                        }
                    }
                    if (discountTypesStr != null && !discountTypesStr.equals("")) {
                        discountTypes = gson.fromJson(discountTypesStr, new TypeToken<List<String>>() {}.getType());
                    }
                    if (passProductCostStr != null && !passProductCostStr.equals("")) {
                        sdkCustomerPassProductCost = gson.fromJson(passProductCostStr, SdkCustomerPassProductCost.class);
                        // A pass product cost with useTime 0 is dropped, so the item carries none.
                        if (sdkCustomerPassProductCost != null && sdkCustomerPassProductCost.getUseTime() == 0) {
                            sdkCustomerPassProductCost = null;
                        }
                    }
                    Long[] guiderUidList = null;
                    // Gson returns null for a NULL column, so both loops below are guarded by
                    // isNotEmpty.
                    List<SdkGuider> guiderList = GsonUtil.getGson().fromJson(guidersStr, new TypeToken<List<SdkGuider>>(){}.getType());
                    if (ListUtil.isNotEmpty(guiderList)) {
                        // drop guiders without a uid; step back so the shifted next element is checked too
                        for (int i = 0; i < guiderList.size(); ++i) {
                            if (guiderList.get(i).getUid() == 0L) guiderList.remove(i--);
                        }
                    }

                    if (ListUtil.isNotEmpty(guiderList)) {
                        // Built after guiders with uid 0 are removed, so the array lines up with
                        // the remaining list and stays null when none remain. Example: guider uids
                        // 7, 0 and 9 give [7, 9].
                        guiderUidList = new Long[guiderList.size()];
                        for (int i = 0; i < guiderList.size(); ++i) {
                            guiderUidList[i] = guiderList.get(i).getUid();
                        }
                    }


                    SdkTicketAddItem item = new SdkTicketAddItem();
                    item.setBuyPrice(buyPrice);
                    item.setCustomerDiscount(customerDiscount);
                    item.setCustomerPrice(customerPrice);
                    item.setDiscount(discount);
                    item.setIsCustomerDiscount(isCustomerDiscount);
                    item.setName(name);
                    item.setProductAttribute1(productAttribute1);
                    item.setProductAttribute2(productAttribute2);
                    item.setProductUid(productUId);
                    item.setPromotionRuleUid(promotionRuleUid);
                    item.setQuantity(quantity);
                    item.setSdkcustomerPassProductCost(sdkCustomerPassProductCost);
                    item.setSellPrice(sellPrice);
                    item.setTicketItemAttributes(ticketAddItemAttributes);
                    item.setTotalAmount(totalAmount);
                    item.setTotalProfit(totalProfit);
                    item.setGuiderUidList(guiderUidList);
                    item.setPackageUid(packageUid);

                    // Stored sale guiders win; only when that column is empty are they derived
                    // from the guider list through GuiderConverter.
                    if (StringUtil.isNotEmpty(saleGuiderListStr)) {
                        item.setSdkSaleGuiders(gson.fromJson(saleGuiderListStr, new TypeToken<ArrayList<SdkSaleGuider>>(){}.getType()));
                    } else if (ListUtil.isNotEmpty(guiderList)) {
                        item.setSdkSaleGuiders(GuiderConverter.toSaleGuiders(guiderList));
                    }
                    if (!TextUtils.isEmpty(discountDetailsStr)) {
                        ArrayList<SdkDiscountDetail> sdkdiscountdetails = gson.fromJson(discountDetailsStr, new TypeToken<ArrayList<SdkDiscountDetail>>(){}.getType());
                        item.setDiscountDetails(sdkdiscountdetails);
                    }
                    item.setPromotionPassProductUid(promotionPassProductUid);

                    // Columns past position 33 are looked up by name; a missing column gives index
                    // -1 and leaves the field unset.
                    int nownScenesListIdx = cursor.getColumnIndex("matchSceneMarketingRuleList");
                    String nownScenesListStr = nownScenesListIdx > -1 ? cursor.getString(nownScenesListIdx) : null;
                    if (!TextUtils.isEmpty(nownScenesListStr)) {
                        ArrayList<MatchSceneMarketingRule> nowMatchSceneMarketingRuleList = gson.fromJson(nownScenesListStr, new TypeToken<ArrayList<MatchSceneMarketingRule>>(){}.getType());
                        item.setMatchSceneMarketingRuleList(nowMatchSceneMarketingRuleList);
                    }
                    // A remark object is always attached, even when remark, give reason, cashier
                    // and discount time are all absent.
                    TicketItemRemark ticketItemRemark = new TicketItemRemark();
                    if (!TextUtils.isEmpty(remark)) {
                        ticketItemRemark.setRemark(remark);
                    }
                    String giveReasonStr = null;
                    int giveReasonIdx = cursor.getColumnIndex("giveReason");
                    if (giveReasonIdx > -1) {
                        giveReasonStr = cursor.getString(giveReasonIdx);
                    }
                    if (!TextUtils.isEmpty(giveReasonStr)) {
                        ticketItemRemark.setGiveReason(giveReasonStr);
                    }
                    Long cashierUid = null;
                    int cashierUidIdx = cursor.getColumnIndex("cashierUid");
                    // The isNull check keeps a NULL cashierUid as null instead of the 0 that
                    // getLong would return.
                    if (cashierUidIdx > -1 && !cursor.isNull(cashierUidIdx)) {
                        cashierUid = cursor.getLong(cashierUidIdx);
                    }
                    ticketItemRemark.setCashierUid(cashierUid);
                    String operateDiscountDatetime = null;
                    int operateDiscountDatetimeIdx = cursor.getColumnIndex("operateDiscountDatetime");
                    if (operateDiscountDatetimeIdx > -1 && !cursor.isNull(operateDiscountDatetimeIdx)) {
                        operateDiscountDatetime = cursor.getString(operateDiscountDatetimeIdx);
                    }
                    if (operateDiscountDatetime != null) {
                        ticketItemRemark.setOperateDiscountDatetime(operateDiscountDatetime);
                    }
                    item.setRemark(ticketItemRemark);

                    int ticketItemNextConsumptionReminderIdx = cursor.getColumnIndex("ticketItemNextConsumptionReminder");
                    if (ticketItemNextConsumptionReminderIdx > -1) {
                        String nextConsumptionReminderStr = cursor.getString(ticketItemNextConsumptionReminderIdx);
                        if (!TextUtils.isEmpty(nextConsumptionReminderStr)) {
                            SdkNextConsumptionReminder nextConsumptionReminder = gson.fromJson(nextConsumptionReminderStr, new TypeToken<SdkNextConsumptionReminder>(){}.getType());
                            item.setTicketItemNextConsumptionReminder(nextConsumptionReminder);
                        }
                    }

                    int productOrderItemIdIdx = cursor.getColumnIndex("productOrderItemId");
                    // Defaults to 0 when the column is missing; a NULL column also reads as 0
                    // through getLong.
                    long productOrderItemId = 0;
                    if (productOrderItemIdIdx > -1) {
                        productOrderItemId = cursor.getLong(productOrderItemIdIdx);
                    }
                    item.setProductOrderItemId(productOrderItemId);

                    int cycleProductIdx = cursor.getColumnIndex("cycleProduct");
                    SdkTicketCycleProduct cycleProduct = null;
                    if (cycleProductIdx > -1 && !cursor.isNull(cycleProductIdx)) {
                        String temp = cursor.getString(cycleProductIdx);
                        cycleProduct = gson.fromJson(temp, SdkTicketCycleProduct.class);
                    }
                    item.setSdkTicketCycleProduct(cycleProduct);

                    int productSnIdx = cursor.getColumnIndex("productSns");
                    String productSnsStr = productSnIdx > -1 ? cursor.getString(productSnIdx) : null;
                    if (StringUtil.isNotEmpty(productSnsStr)) {
                        item.setProductSns((List<String>) gson.fromJson(productSnsStr, new TypeToken<ArrayList<String>>(){}.getType()));
                    }

                    int batchCostsIdx = cursor.getColumnIndex("batchCosts");
                    String batchCostsStr = batchCostsIdx > -1 ? cursor.getString(batchCostsIdx) : null;
                    if (batchCostsStr != null) {
                        item.setBatchCosts((List<ProductBatchCost>) gson.fromJson(batchCostsStr, new TypeToken<ArrayList<ProductBatchCost>>(){}.getType()));
                    }

                    int ticketItemNextConsumptionRemindersIdx = cursor.getColumnIndex("ticketItemNextConsumptionReminders");
                    if (ticketItemNextConsumptionRemindersIdx > -1) {
                        String nextConsumptionRemindersStr = cursor.getString(ticketItemNextConsumptionRemindersIdx);
                        // Parsed whenever the column exists; for a NULL column Gson gets a null
                        // string and yields a null list.
                        List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders =
                                gson.fromJson(nextConsumptionRemindersStr, new TypeToken<List<SdkNextConsumptionReminder>>(){}.getType());
                        item.setTicketItemNextConsumptionReminders(ticketItemNextConsumptionReminders);
                    }

                    int isNewlyIdx = cursor.getColumnIndex("isNewly");
                    int isNewly = 0;
                    if (isNewlyIdx > -1) {
                        isNewly = cursor.getInt(isNewlyIdx);
                    }
                    item.setIsNewlyProduct(isNewly);

                    int sellAmountIdx = cursor.getColumnIndex("sellAmount");
                    if (sellAmountIdx > -1 && !cursor.isNull(sellAmountIdx)) {
                        String sellAmountTemp = cursor.getString(sellAmountIdx);
                        item.setSellAmount(NumberUtil2.toDecimal(sellAmountTemp));
                    }

                    int diningModeIdx = cursor.getColumnIndex("diningMode");
                    if (diningModeIdx > -1) {
                        int diningMode = cursor.getInt(diningModeIdx);
                        item.setDiningMode(diningMode);
                    }

                    int productTraceAbilityCodesIdx = cursor.getColumnIndex("productTraceAbilityCodes");
                    String productTraceAbilityCodesStr = productTraceAbilityCodesIdx > -1 ? cursor.getString(productTraceAbilityCodesIdx) : null;
                    if (productTraceAbilityCodesStr != null) {
                        item.setProductTraceAbilityCodes((List<String>) gson.fromJson(productTraceAbilityCodesStr, new TypeToken<ArrayList<String>>(){}.getType()));
                    }

                    int tagWeighLogSnsIndex = cursor.getColumnIndex("tagWeighLogSns");
                    if (tagWeighLogSnsIndex != -1 && !cursor.isNull(tagWeighLogSnsIndex)) {
                        String tagWeighLogSnsStr = cursor.getString(tagWeighLogSnsIndex);
                        List<String> tagWeighLogSns = GsonUtil.getGson().fromJson(tagWeighLogSnsStr, new TypeToken<List<String>>(){}.getType());
                        item.setTagWeighLogSns(tagWeighLogSns);
                    }
                    int rfidCardEpcsIndex = cursor.getColumnIndex("rfidCardEpcs");
                    if (rfidCardEpcsIndex != -1 && !cursor.isNull(rfidCardEpcsIndex)) {
                        String rfidCardEpcsStr = cursor.getString(rfidCardEpcsIndex);
                        List<String> rfidCardEpcs = GsonUtil.getGson().fromJson(rfidCardEpcsStr, new TypeToken<List<String>>(){}.getType());
                        item.setRfidCardEpcs(rfidCardEpcs);
                    }
                    int selfServiceOrderExtDataIndex = cursor.getColumnIndex("selfServiceOrderExtData");
                    if (selfServiceOrderExtDataIndex != -1 && !cursor.isNull(selfServiceOrderExtDataIndex)) {
                        String selfServiceOrderExtData = cursor.getString(selfServiceOrderExtDataIndex);
                        item.setSelfServiceOrderExtData(selfServiceOrderExtData);
                    }
                    items.add(item);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        Logger.debug("searchAddDatas getSdkTicketAddItems.size = " + items.size());
        return items;
    }

    @NonNull
    private SdkTicketItem readTicketItem(Cursor cursor) {
        long id = cursor.getLong(1);
        String name = cursor.getString(2);
        BigDecimal buyPrice = NumberUtil2.toDecimal(cursor.getString(3));
        BigDecimal sellPrice = NumberUtil2.toDecimal(cursor.getString(4));
        BigDecimal customerPrice = cursor.isNull(5) ? null : NumberUtil2.toDecimal(cursor.getString(5));
        BigDecimal quantity = NumberUtil2.toDecimal(cursor.getString(6));
        BigDecimal discount = NumberUtil2.toDecimal(cursor.getString(7));
        BigDecimal customerDiscount = cursor.getString(8).equals("") ? null : NumberUtil2.toDecimal(cursor.getString(8));
        int isCustomerDiscount = cursor.getInt(9);
        String datetimeStr = cursor.getString(10);
        BigDecimal totalAmount = NumberUtil2.toDecimal(cursor.getString(11));
        BigDecimal totalProfit = NumberUtil2.toDecimal(cursor.getString(12));
        long ticketUId = cursor.getLong(13);
        long productUId = cursor.getLong(14);
        long promotionRuleUid = cursor.getLong(16);
        // Position 17 is the line's own uid, passed to SdkTicketItem as its identity.
        long saleItemUid = cursor.getLong(17);
        String productAttribute1 = cursor.getString(18);
        String productAttribute2 = cursor.getString(19);
        String remark = cursor.getString(20);
        String tagsStr = cursor.getString(21);
        String discountTypesStr = cursor.getString(22);
        String passProductCostStr = cursor.getString(23);
        int hasRefund = cursor.getInt(24);
        long kitchenOrderItemUid = cursor.getLong(25);
        String guidersStr = cursor.getString(26);
        BigDecimal taxFee = NumberUtil2.toDecimal(cursor.getString(27));
        int disableMergeAndSplit = cursor.getInt(28);
        String discountDetailsStr = cursor.getString(29);
        long promotionPassProductUid = cursor.getLong(30);
        BigDecimal serviceFee = NumberUtil2.toDecimal(cursor.getString(31));
        String packageUid = cursor.getString(32);
        String saleGuiderListStr = cursor.getString(33);

        int productionDateIndex = cursor.getColumnIndex("productionDate");
        String productionDate = productionDateIndex > -1 ? cursor.getString(productionDateIndex) : null;
        int shelfLifeIndex = cursor.getColumnIndex("shelfLife");
        int shelfLife = shelfLifeIndex > -1 ? cursor.getInt(shelfLifeIndex) : 0;
        int matchSceneMarketingRuleListIndex = cursor.getColumnIndex("matchSceneMarketingRuleList");
        String matchSceneMarketingRuleListStr = matchSceneMarketingRuleListIndex > -1
                ? cursor.getString(matchSceneMarketingRuleListIndex) : null;
        int productOrderItemIdIndex = cursor.getColumnIndex("productOrderItemId");
        long productOrderItemId = productOrderItemIdIndex > -1 ? cursor.getLong(productOrderItemIdIndex) : 0;
        int cycleProductIndex = cursor.getColumnIndex("cycleProduct");
        SdkTicketCycleProduct cycleProduct = null;
        if (cycleProductIndex > -1 && !cursor.isNull(cycleProductIndex)) {
            String temp = cursor.getString(cycleProductIndex);
            cycleProduct = gson.fromJson(temp, SdkTicketCycleProduct.class);
        }
        int productSnsIndex = cursor.getColumnIndex("productSns");
        String productSnsStr = productSnsIndex > -1 ? cursor.getString(productSnsIndex) : null;

        int productExtPriceIndex = cursor.getColumnIndex("productExtPrice");
        String productExtPriceStr = productExtPriceIndex > -1 ? cursor.getString(productExtPriceIndex) : null;
        int originalTicketItemUidIndex = cursor.getColumnIndex("originalTicketItemUid");
        // A missing column gives 0, meaning no original line; queryItemsByTicket attaches
        // remaining batch costs only for nonzero values.
        long originalTicketItemUid = originalTicketItemUidIndex > -1 ? cursor.getLong(originalTicketItemUidIndex) : 0;

        BigDecimal depositQuantity = BigDecimal.ZERO;
        int depositQuantityIndex = cursor.getColumnIndex("depositQuantity");
        if (depositQuantityIndex > -1) {
            depositQuantity = NumberUtil2.toDecimal(cursor.getString(depositQuantityIndex));
        }

        int batchCostsIndex = cursor.getColumnIndex("batchCosts");
        String batchCostsStr = batchCostsIndex > -1 ? cursor.getString(batchCostsIndex) : null;

        int productTraceAbilityCodesIndex = cursor.getColumnIndex("productTraceAbilityCodes");
        String productTraceAbilityCodesstr = productTraceAbilityCodesIndex > -1 ? cursor.getString(productTraceAbilityCodesIndex) : null;

        int productPackageOptionIndex = cursor.getColumnIndex("productPackageOption");
        String productPackageOptionStr = productPackageOptionIndex > -1 ? cursor.getString(productPackageOptionIndex) : null;
        // Reuses the ticket from the previous row when the uid matches, so a run of rows for one
        // ticket costs one ticket query.
        if (cachedTicket == null || cachedTicket.getUid() != ticketUId) {
            List<Ticket> tickets = TicketDao.getInstance().queryTickets("uid=?", new String[]{"" + ticketUId});
            if (ListUtil.isNotEmpty(tickets)) {
                cachedTicket = tickets.get(0).getSdkTicket();
            }
        }

        ProductDao2 productDao2 = ProductDao2.getInstance();
        SdkProduct sdkProduct = productDao2.searchOne("uid=?", new String[]{"" + productUId});
        // When the product is no longer in the product table, one is built from the line's own
        // name, prices, customer discount flag and attributes, with an empty barcode and zero
        // stock.
        if (sdkProduct == null) {
            sdkProduct = new SdkProduct(productUId);
            sdkProduct.setName(name);
            sdkProduct.setBuyPrice(buyPrice);
            sdkProduct.setSellPrice(sellPrice);
            sdkProduct.setCustomerPrice(customerPrice);
            sdkProduct.setIsCustomerDiscount(isCustomerDiscount);
            sdkProduct.setAttribute1(productAttribute1);
            sdkProduct.setAttribute2(productAttribute2);
            sdkProduct.setBarcode("");
            sdkProduct.setStock(BigDecimal.ZERO);
        }
        // The line's sell price always replaces the product's, and production date and shelf life
        // come from the line as well.
        sdkProduct.setSellPrice(sellPrice);
        sdkProduct.setProductionDate(productionDate);
        sdkProduct.setShelfLife(shelfLife);

        List<SdkGuider> guiderList = GsonUtil.getGson().fromJson(guidersStr, new TypeToken<List<SdkGuider>>() {
        }.getType());
        PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
        SdkPromotionRule promotionRule = null;
        // promotionRuleUid 0 leaves no rule; a nonzero uid that matches no stored rule yields an
        // SdkPromotionRule with uid 0 rather than null.
        if (promotionRuleUid != 0) {
            ArrayList<SdkPromotionRule> promotionRules = promotionRuleDao.query("uid=?", new String[]{"" + promotionRuleUid});
            if (promotionRules.size() > 0) {
                promotionRule = promotionRules.get(0);
            } else {
                promotionRule = new SdkPromotionRule(0);
            }
        }
        SdkTicketItem item = new SdkTicketItem(saleItemUid, cachedTicket, guiderList, 
                sdkProduct, promotionRule, 
                name, buyPrice, sellPrice, customerPrice, 
                quantity, discount, customerDiscount, 
                totalAmount, totalProfit, isCustomerDiscount, productAttribute1, productAttribute2);
        
        item.setRemarks(remark);

        // The loop below needs a parsed list, so this column must hold JSON; both writers store []
        // when there are no tags.
        List<SdkProductAttribute> tags = gson.fromJson(tagsStr, new TypeToken<ArrayList<SdkProductAttribute>>() {
        }.getType());
        for (SdkProductAttribute tag : tags) {
            // A tag without an original value takes it, together with the package uid, from the
            // product attribute with the same uid; if that attribute no longer exists, the current
            // value is copied as the original.
            if (StringUtil.isEmpty(tag.getOriginalAttributeValue())) {
                List<SdkProductAttribute> attributes = ProductAttributeDao.getInstance().queryAttributes("uid=?", new String[]{"" + tag.getUid()});
                if (ListUtil.isNotEmpty(attributes)) {
                    SdkProductAttribute sdkProductAttribute = attributes.get(0);
                    tag.setOriginalAttributeValue(sdkProductAttribute.getOriginalAttributeValue());
                    tag.setPackageUid(sdkProductAttribute.getPackageUid());
                } else {
                    tag.setOriginalAttributeValue(tag.getAttributeValue());
                }
            }
        }

        // The item carries the list returned by TagUtil.optimize, not the parsed list.
        List<SdkProductAttribute> optimizedAttributes = TagUtil.optimize(tags);
        item.setSdkProductAttributes(optimizedAttributes);
        item.setHasRefund(hasRefund == 1);
        if (discountTypesStr != null && !discountTypesStr.equals("")) {
            List<String> discountTypes = gson.fromJson(discountTypesStr, new TypeToken<List<String>>(){}.getType());
            item.setDiscountTypes(discountTypes);
        }
        Logger.debug("passProductCostStr = " + passProductCostStr);
        // Parsed without an empty check; Gson gives null for a NULL column, so the item has no
        // pass product cost. Unlike in searchAddItems, a cost with useTime 0 is kept here.
        SdkCustomerPassProductCost sdkCustomerPassProductCost = gson.fromJson(passProductCostStr, SdkCustomerPassProductCost.class);
        item.setSdkCustomerPassProductCost(sdkCustomerPassProductCost);
        item.setKitchenOrderItemUid(kitchenOrderItemUid);
        item.setTaxFee(taxFee);
        item.setServiceFee(serviceFee);
        item.setDisableMergeAndSplit(disableMergeAndSplit);
        if (!TextUtils.isEmpty(discountDetailsStr)) {
            ArrayList<SdkDiscountDetail> sdkDiscountDetails = gson.fromJson(discountDetailsStr, new TypeToken<ArrayList<SdkDiscountDetail>>(){}.getType());
            item.setDiscountDetails(sdkDiscountDetails);
        }
        item.setPromotionPassProductUid(promotionPassProductUid);
        item.setPackageUid(packageUid);
        if (StringUtil.isNotEmpty(saleGuiderListStr)) {
            ArrayList<SdkSaleGuider> saleGuiderList = gson.fromJson(saleGuiderListStr, new TypeToken<ArrayList<SdkSaleGuider>>(){}.getType());
            item.setSdkSaleGuiders(saleGuiderList);
        }
        item.setProductionDate(productionDate);
        item.setShelfLife(shelfLife);

        if (!TextUtils.isEmpty(matchSceneMarketingRuleListStr)) {
            ArrayList<MatchSceneMarketingRule> nowMatchSceneMarketingRuleList = gson.fromJson(matchSceneMarketingRuleListStr, new TypeToken<ArrayList<MatchSceneMarketingRule>>(){}.getType());
            item.setMatchSceneMarketingRuleList(nowMatchSceneMarketingRuleList);
        }

        item.setProductOrderItemId(productOrderItemId);
        item.setSdkTicketCycleProduct(cycleProduct);

        if (StringUtil.isNotEmpty(productSnsStr)) {
            item.setProductSns((List<String>) gson.fromJson(productSnsStr, new TypeToken<ArrayList<String>>(){}.getType()));
        }

        if (!TextUtils.isEmpty(productExtPriceStr)) {
            ProductExtPrice productExtPrice = gson.fromJson(productExtPriceStr, ProductExtPrice.class);
            item.setProductExtPrice(productExtPrice);
        }

        int ticketItemNextConsumptionRemindersIdx = cursor.getColumnIndex("ticketItemNextConsumptionReminders");
        if (ticketItemNextConsumptionRemindersIdx > -1) {
            String nextConsumptionRemindersStr = cursor.getString(ticketItemNextConsumptionRemindersIdx);
            List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders =
                    gson.fromJson(nextConsumptionRemindersStr, new TypeToken<List<SdkNextConsumptionReminder>>(){}.getType());
            item.setTicketItemNextConsumptionReminders(ticketItemNextConsumptionReminders);
        }

        item.setOriginalTicketItemUid(originalTicketItemUid);
        item.setDepositQuantity(depositQuantity);
        if (batchCostsStr != null) {
            item.setBatchCosts((List<ProductBatchCost>) gson.fromJson(batchCostsStr, new TypeToken<ArrayList<ProductBatchCost>>(){}.getType()));
        }

        if (productPackageOptionStr != null) {
            item.setProductPackageOption(gson.fromJson(productPackageOptionStr, SdkProductPackageOption.class));
        }

        int isNewlyIdx = cursor.getColumnIndex("isNewly");
        int isNewly = isNewlyIdx > -1 ? cursor.getInt(isNewlyIdx) : 0;
        item.setIsNewlyProduct(isNewly);

        int discountedSellPriceIndex = cursor.getColumnIndex("discountedSellPrice");
        BigDecimal discountedSellPrice;
        if (discountedSellPriceIndex > -1 && !cursor.isNull(discountedSellPriceIndex)) {
            discountedSellPrice = NumberUtil2.toDecimal(cursor.getString(discountedSellPriceIndex));
        } else {
            // Without a stored value the unit price is derived: totalAmount 10 over quantity 3
            // gives 3.33333 at scale 5, rounding half up. A zero or negative quantity gives 0
            // instead of dividing.
            discountedSellPrice = quantity.compareTo(BigDecimal.ZERO) > 0 ? totalAmount.divide(quantity, 5, RoundingMode.HALF_UP) : BigDecimal.ZERO;
        }
        item.setDiscountedSellPrice(discountedSellPrice);

        int sellAmountIdx = cursor.getColumnIndex("sellAmount");
        if (sellAmountIdx > -1 && !cursor.isNull(sellAmountIdx)) {
            String sellAmountTemp = cursor.getString(sellAmountIdx);
            item.setSellAmount(NumberUtil2.toDecimal(sellAmountTemp));
        }
        int cartIdIdx = cursor.getColumnIndex("cartId");
        if (cartIdIdx > -1) {
            String cartId = cursor.getString(cartIdIdx);
            item.setCartId(cartId);
        }

        int diningModeIdx = cursor.getColumnIndex("diningMode");
        if (diningModeIdx > -1) {
            int diningMode = cursor.getInt(diningModeIdx);
            item.setCaseProductDiningMode(diningMode);
        }

        if (productTraceAbilityCodesstr != null) {
            item.setProductTraceAbilityCodes((List<String>) gson.fromJson(productTraceAbilityCodesstr, new TypeToken<ArrayList<String>>(){}.getType()));
        }

        int groupUidIdx = cursor.getColumnIndex("groupUid");
        int groupBatchUidIdx = cursor.getColumnIndex("groupBatchUid");
        int packageIdx = cursor.getColumnIndex("package");
        // The three group columns are treated as present together: once groupUid is found,
        // groupBatchUid and package are read with the indexes looked up above. NULL group uids
        // come back as 0 from getLong.
        if (groupUidIdx > -1) {
            long groupUid = cursor.getLong(groupUidIdx);
            long groupBatchUId = cursor.getLong(groupBatchUidIdx);
            TicketItemPackage aPackage = null;
            String packageStr = cursor.getString(packageIdx);
            // A NULL package leaves no package, and stored text null also parses to null.
            if (packageStr != null) {
                aPackage = GsonUtil.getGson().fromJson(packageStr, TicketItemPackage.class);
            }
            item.setGroupUId(groupUid);
            item.setGroupBatchUId(groupBatchUId);
            item.setTicketItemPackage(aPackage);
        }

        int noCodeIdx = cursor.getColumnIndex("isNoCode");
        if (noCodeIdx > -1) {
            item.setIsNoCode(cursor.getInt(noCodeIdx));
        }

        int takeAwayNumIdx =cursor.getColumnIndex("takeAwayNum");
        if (takeAwayNumIdx > -1) {
            item.setTakeAwayNum(NumberUtil2.toDecimal(cursor.getString(takeAwayNumIdx)));
        }

        int tagWeighLogSnsIndex = cursor.getColumnIndex("tagWeighLogSns");
        if (tagWeighLogSnsIndex != -1 && !cursor.isNull(tagWeighLogSnsIndex)) {
            String tagWeighLogSnsStr = cursor.getString(tagWeighLogSnsIndex);
            List<String> tagWeighLogSns = GsonUtil.getGson().fromJson(tagWeighLogSnsStr, new TypeToken<List<String>>(){}.getType());
            item.setTagWeighLogSns(tagWeighLogSns);
        }
        int rfidCardEpcsIndex = cursor.getColumnIndex("rfidCardEpcs");
        if (rfidCardEpcsIndex != -1 && !cursor.isNull(rfidCardEpcsIndex)) {
            String rfidCardEpcsStr = cursor.getString(rfidCardEpcsIndex);
            List<String> rfidCardEpcs = GsonUtil.getGson().fromJson(rfidCardEpcsStr, new TypeToken<List<String>>(){}.getType());
            item.setRfidCardEpcs(rfidCardEpcs);
        }
        int selfServiceOrderExtDataIndex = cursor.getColumnIndex("selfServiceOrderExtData");
        if (selfServiceOrderExtDataIndex != -1 && !cursor.isNull(selfServiceOrderExtDataIndex)) {
            String selfServiceOrderExtData = cursor.getString(selfServiceOrderExtDataIndex);
            item.setSelfServiceOrderExtData(selfServiceOrderExtData);
        }
        return item;
    }

    /**
     * Returns the ticket's current lines net of refunds. Each line's quantity, amount, profit,
     * fees and sell amount are summed with the negated values of lines on refund tickets that
     * point at this ticket. Lines group by product, kitchen order item, serial numbers and tags,
     * and groups whose net quantity is 0 or less are dropped. Example: 3 units sold and 1 refunded
     * in one group come back as a single item with quantity 2. All other fields come from one row
     * of the group, as read by readTicketItem.
     */
    public synchronized List<SdkTicketItem> queryItemsByTicket(long ticketUid) {
        List<SdkTicketItem> sdkTicketItems = new ArrayList<>();
        // The inner union gives this ticket's rows positive casts, and gives negated casts to rows
        // of tickets whose sellTicketUid is this ticket and whose refund column is 1 or 3. The
        // outer query sums these per group and returns the sums as text for NumberUtil2.toDecimal.
        // SELECT * keeps the table columns first, so the positional reads in readTicketItem still
        // line up.
        String select = "SELECT *, cast(SUM(qty) AS TEXT) AS lastQty, cast(SUM(ta) AS TEXT) AS lta, cast(SUM(tp) AS TEXT) AS ltp, cast(SUM(sf) AS TEXT) AS lsf, cast(SUM(tf) AS TEXT) AS ltf, cast(SUM(sa) AS TEXT) AS lsa FROM (SELECT *,(cast(quantity AS DECIMAL)) AS qty,(cast(totalAmount AS DECIMAL)) AS ta,(cast(totalProfit AS DECIMAL)) AS tp,(cast(serviceFee AS DECIMAL)) AS sf,(cast(taxFee AS DECIMAL)) AS tf,(cast(sellAmount AS DECIMAL)) AS sa FROM ticketitem WHERE ticketUid=" + ticketUid + " UNION SELECT ticketitem.*,(-cast(quantity AS DECIMAL)) AS qty,(-cast(ticketitem.totalAmount AS DECIMAL)) AS ta,(-cast(ticketitem.totalProfit AS DECIMAL)) AS tp, (-cast(ticketitem.serviceFee AS DECIMAL)) AS sf,(-cast(ticketitem.taxFee AS DECIMAL)) AS tf,(-cast(ticketitem.sellAmount AS DECIMAL)) AS sa FROM ticketitem JOIN ticket ON ticketitem.ticketUid=ticket.uid WHERE (ticket.sellTicketUid=" + ticketUid + " AND (ticket.refund=1 OR ticket.refund=3))) GROUP BY productUid,kitchenOrderItemUid,productSns,tags HAVING SUM(qty)>0" + " ORDER BY id ASC";
        // For two app names the combined rows are ordered by id descending before grouping and the
        // final ascending ORDER BY is dropped. This changes the result order and can change which
        // row of a group supplies the non-summed columns.
        if ("fuiou".equals(SettingsLoader.appName) || "landiERP".equals(SettingsLoader.appName)) {
            select = "SELECT *, cast(SUM(qty) AS TEXT) AS lastQty, cast(SUM(ta) AS TEXT) AS lta, cast(SUM(tp) AS TEXT) AS ltp, cast(SUM(sf) AS TEXT) AS lsf, cast(SUM(tf) AS TEXT) AS ltf, cast(SUM(sa) AS TEXT) AS lsa FROM (SELECT * FROM(SELECT *,(cast(quantity AS DECIMAL)) AS qty,(cast(totalAmount AS DECIMAL)) AS ta,(cast(totalProfit AS DECIMAL)) AS tp,(cast(serviceFee AS DECIMAL)) AS sf,(cast(taxFee AS DECIMAL)) AS tf,(cast(sellAmount AS DECIMAL)) AS sa FROM ticketitem WHERE ticketUid=" + ticketUid + " UNION SELECT ticketitem.*,(-cast(quantity AS DECIMAL)) AS qty,(-cast(ticketitem.totalAmount AS DECIMAL)) AS ta,(-cast(ticketitem.totalProfit AS DECIMAL)) AS tp, (-cast(ticketitem.serviceFee AS DECIMAL)) AS sf, (-cast(ticketitem.taxFee AS DECIMAL)) AS tf,(-cast(ticketitem.sellAmount AS DECIMAL)) AS sa FROM ticketitem JOIN ticket ON ticketitem.ticketUid=ticket.uid WHERE (ticket.sellTicketUid=" + ticketUid + " AND (ticket.refund=1 OR ticket.refund=3))) ORDER BY id desc) GROUP BY productUid,kitchenOrderItemUid,productSns,tags HAVING SUM(qty)>0";
        }
        Cursor cursor = db.rawQuery(select, null);
        // Computed once per call, before the rows are walked; null when batch costing is off or no
        // line qualifies.
        HashMap<Long, List<ProductBatchCost>> tiBatchCosts = collectBatchCosts(ticketUid);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // readTicketItem fills the per-row fields; the group sums then overwrite the
                    // quantity and money fields.
                    SdkTicketItem groupedItem = readTicketItem(cursor);
                    BigDecimal quantity = NumberUtil2.toDecimal(cursor.getString(cursor.getColumnIndex("lastQty")));
                    BigDecimal totalAmount = NumberUtil2.toDecimal(cursor.getString(cursor.getColumnIndex("lta")));
                    BigDecimal totalProfit = NumberUtil2.toDecimal(cursor.getString(cursor.getColumnIndex("ltp")));
                    BigDecimal serviceFee = NumberUtil2.toDecimal(cursor.getString(cursor.getColumnIndex("lsf")));
                    BigDecimal taxFee = NumberUtil2.toDecimal(cursor.getString(cursor.getColumnIndex("ltf")));

                    int sellAmountIdx = cursor.getColumnIndex("lsa");
                    // lsa is NULL when every sellAmount in the group is NULL, because SQL SUM
                    // skips NULLs, and then the item's sell amount is set to null.
                    BigDecimal sellAmount = sellAmountIdx > -1 && !cursor.isNull(sellAmountIdx) ? NumberUtil2.toDecimal(cursor.getString(sellAmountIdx)) : null;
                    // Keeps the chosen row's own totalAmount before the group total replaces it.
                    groupedItem.setOldTotalAmount(groupedItem.getTotalAmount());
                    groupedItem.setQuantity(quantity);
                    groupedItem.setTotalAmount(totalAmount);
                    groupedItem.setTotalProfit(totalProfit);
                    groupedItem.setServiceFee(serviceFee);
                    groupedItem.setTaxFee(taxFee);
                    groupedItem.setSellAmount(sellAmount);
                    // A line derived from another line takes that original's remaining batch
                    // costs; if the map has no entry for the original, get returns null and the
                    // item's costs become null.
                    if (tiBatchCosts != null && groupedItem.getOriginalTicketItemUid() != 0) {
                        groupedItem.setBatchCosts(tiBatchCosts.get(groupedItem.getOriginalTicketItemUid()));
                    }

                    int diningModeIdx = cursor.getColumnIndex("diningMode");
                    if (diningModeIdx > -1) {
                        int diningMode = cursor.getInt(diningModeIdx);
                        groupedItem.setCaseProductDiningMode(diningMode);
                    }
                    sdkTicketItems.add(groupedItem);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }


        return sdkTicketItems;
    }

    /**
     * Returns items holding only uid and parsed batch costs for this ticket's rows; rows with a
     * NULL batchCosts column are skipped, so the list can be shorter than the ticket's line count.
     */
    private List<SdkTicketItem> findByTicketUid(long ticketUid) {
        List<SdkTicketItem> items = new ArrayList<>();
        Cursor cursor = db.query("ticketitem", new String[]{"batchCosts", "uid"}, "ticketUid=?", new String[]{"" + ticketUid}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String batchCostsStr = cursor.getString(0);
                    if (batchCostsStr != null) {
                        List<ProductBatchCost> batchCosts = gson.fromJson(batchCostsStr, new TypeToken<ArrayList<ProductBatchCost>>(){}.getType());
                        long uid = cursor.getLong(1);
                        SdkTicketItem item = new SdkTicketItem(uid);
                        item.setBatchCosts(batchCosts);
                        items.add(item);
                    }

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return items;
    }

    /**
     * Works like findByTicketUid but selects the rows whose originalTicketItemUid is the given
     * uid, and records that uid on each result.
     */
    private List<SdkTicketItem> findByOriginalUid(long originalUid) {
        List<SdkTicketItem> items = new ArrayList<>();
        Cursor cursor = db.query("ticketitem", new String[]{"batchCosts", "uid"}, "originalTicketItemUid=?", new String[]{"" + originalUid}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String batchCostsStr = cursor.getString(0);
                    if (batchCostsStr != null) {
                        List<ProductBatchCost> batchCosts = gson.fromJson(batchCostsStr, new TypeToken<ArrayList<ProductBatchCost>>(){}.getType());
                        long uid = cursor.getLong(1);
                        SdkTicketItem item = new SdkTicketItem(uid);
                        item.setBatchCosts(batchCosts);
                        item.setOriginalTicketItemUid(originalUid);
                        items.add(item);
                    }

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return items;
    }

    /**
     * Runs any selection over the table, reads each row with readTicketItem in cursor order, and
     * returns a LinkedList that is empty when nothing matches.
     */
    public synchronized List<SdkTicketItem> queryItems(String selection, String[] selectionArgs) {
        List<SdkTicketItem> sdkTicketItems = new LinkedList<>();
        Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ProductDao2 productDao2 = ProductDao2.getInstance();
                while (!cursor.isAfterLast()) {
                    SdkTicketItem sdkTicketItem = readTicketItem(cursor);
                    sdkTicketItems.add(sdkTicketItem);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // Cleared after the walk so the next call fetches the ticket again instead of reusing one
        // loaded earlier.
        cachedTicket = null;

        return sdkTicketItems;
    }

    /**
     * 查询订单中该商品的单位金额，存在多条时取第一条
     * @return 单位金额
     */
    public BigDecimal queryUnitAmount(String ticketNo, long productUid) {
        String tables = "ticketitem ti left join ticket t on ti.ticketUid=t.uid";
        String[] columns = new String[]{"ti.quantity, ti.totalAmount"};
        String selection = "t.sn=? and ti.productUid=?";
        String[] selectionArgs = new String[]{"" + ticketNo, "" + productUid};
        String limit = "1";

        // Stays null when no row matches.
        BigDecimal unitAmount = null;
        Cursor cursor = db.query(tables, columns, selection, selectionArgs,null, null, null, limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                BigDecimal quantity = NumberUtil2.toDecimal(cursor.getString(0));
                BigDecimal totalAmount = NumberUtil2.toDecimal(cursor.getString(1));
                // Scale 2 with half-even rounding: 10 over 3 gives 3.33, and 0.25 over 2 gives
                // 0.12. A zero quantity makes divide throw ArithmeticException.
                unitAmount = totalAmount.divide(quantity, 2, RoundingMode.HALF_EVEN);
            }

            cursor.close();
        }

        return unitAmount;
    }

    /**
     * Updates only hasRefund, writing 1 or 0 on the row with the item's uid, and returns without
     * writing when no such row exists. The existence check reads the full item through
     * readTicketItem, with its extra queries, before the single-column update.
     */
    public void updateRefundFlag(SdkTicketItem sdkTicketItem) {
        List<SdkTicketItem> sdkTicketItems = queryItems("uid=?", new String[]{"" + sdkTicketItem.getUid()});
        if (sdkTicketItems.size() == 0) return;

        ContentValues values = new ContentValues();
        values.put("hasRefund", sdkTicketItem.isHasRefund() ? "1" : "0");
        db.update(tableName, values, "uid=?", new String[]{"" + sdkTicketItem.getUid()});
    }
}
