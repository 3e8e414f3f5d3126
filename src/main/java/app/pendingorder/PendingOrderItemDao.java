/*
 * Persists pending-order line items in the pendingOrderItem table and rebuilds them as
 * PendingOrderItem objects. Writes go through toContentValues, which turns decimals into text with
 * NumberUtil2 and nested objects into Gson JSON. Reads go through queryItems, which maps each
 * column back by its position and re-attaches attribute details from ProductAttributeDao.
 * getByUid, saveItem, saveAll and replaceByPendingOrderUid build on these two paths, while
 * getTableDishesStatus sums the quantities of an order's rows to decide whether all its dishes are
 * served. All methods share one database handle held by a lazily created singleton, and
 * createTable sets up the table and its index when they are absent.
 */
package app.pendingorder;

import android.content.ContentValues;

import app.db.DatabaseHelper;
import app.db.ProductAttributeDao;
import app.util.TagUtil;
import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.OrderBatch;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderItemAdditionalInfo;
import cn.valririo.www.hostclient.objects.TableDishesStatus;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProductAttribute;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PendingOrderItemDao {
    private static PendingOrderItemDao instance;
    /**
     * Handle used by every query and write. It is set in the constructor and set again by
     * createTable, so later calls use whichever handle was fetched last.
     */
    private SQLiteDatabase db;

    private PendingOrderItemDao() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * Creates the instance on first call. The method is synchronized so that two threads calling
     * at once get the same object rather than two DAOs.
     */
    public static synchronized PendingOrderItemDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderItemDao();
        }
        return instance;
    }

    /**
     * Fetches the handle again before creating anything. Both statements use IF NOT EXISTS, so
     * repeated calls leave existing rows untouched. The method returns true whenever neither
     * execSQL throws.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // The column order here is the order queryItems reads by index, from id at 0 to
        // passProductUseTime at 49. A new column must go at the end and get a matching read there.
        // UNIQUE(uid, userId) makes a second insert with the same pair fail.
        String sql = "CREATE TABLE IF NOT EXISTS pendingOrderItem (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "userId INT NOT NULL," +
            "uid INTEGER NOT NULL," +
            "pendingOrderUid INTEGER NOT NULL," +
            "productUid INTEGER," +
            "isNullCodeProduct TINYINT(1)," +
            "buyPrice DECIMAL(10,4)," +
            "systemPrice DECIMAL(10,4)," +
            "sellPrice DECIMAL(10,4)," +
            "promotionalPrice DECIMAL(10,4)," +
            "customerPrice DECIMAL(10,4)," +
            "customerDiscount DECIMAL(10,4)," +
            "manualDiscount DECIMAL(10,4)," +
            "promotionDiscount DECIMAL(10,4)," +
            "productAttributeSubtotal DECIMAL(10,4)," +
            "discountedProductAttributeSubtotal DECIMAL(10,4)," +
            "quantity DECIMAL(10,4)," +
            "sellPriceWithoutTax DECIMAL(10,4)," +
            "taxFee DECIMAL(10,4)," +
            "promotionComboGroupBatchNo VARCHAR(50)," +
            "promotionComboGroupUid INTEGER," +
            "promotionComboGroupQuantity DECIMAL(10,4)," +
            "promotionComboGroupName VARCHAR (50)," +
            "promotionComboGroupSystemPrice DECIMAL (10,4)," +
            "promotionComboGroupSellPrice DECIMAL (10,4)," +
            "PromotionComboGroupRuleUid INTEGER," +
            "productName VARCHAR(50)," +
            "barcode VARCHAR(50)," +
            "scanBarcode VARCHAR(50) DEFAULT NULL," +
            "totalProfit DECIMAL(10,4)," +
            "subTotal DECIMAL(10,4)," +
            "giveReason VARCHAR(200) DEFAULT NULL," +
            "orderBatchUid INTEGER," +
            "orderBatch TEXT," +
            "productAttributes TEXT," +
            "guiders TEXT," +
            "discountDetails TEXT," +
            "dishesStatus SMALLINT(6)," +
            "createdDateTime TEXT," +
            "updatedDateTime TEXT," +
            "remark VARCHAR," +
            "kdsItemUid INTEGER," +
            "isWaitWeigh SMALLINT(4)," +
            "thirdCouponInfoUid INTEGER," +
            "additionalInfo VARCHAR," +
            "standardPackage VARCHAR(500)," +
            "isHotpotBaseProduct INTEGER," +
            "hotpotType TEXT," +
            "customerPassProductUid INTEGER NULL," +
            "passProductUseTime DECIMAL(10,4) NULL," +
            "UNIQUE(uid, userId));";
        db.execSQL(sql);

        // This index backs the lookups keyed by pendingOrderUid, such as the delete in
        // replaceByPendingOrderUid and the filter in getTableDishesStatus.
        sql = "CREATE INDEX IF NOT EXISTS `pendingOrderUidIdx` ON `pendingOrderItem` (`pendingOrderUid`);";
        db.execSQL(sql);
        return true;
    }

    /**
     * id is never put, so AUTOINCREMENT assigns it on insert and an update leaves it unchanged.
     * getDishesStatus() must not be null, because its status code is read directly further down.
     */
    private ContentValues toContentValues(PendingOrderItem pendingOrderItem) {
        ContentValues cv = new ContentValues();
        cv.put("userId", pendingOrderItem.getUserId());
        cv.put("uid", pendingOrderItem.getUid());
        cv.put("pendingOrderUid", pendingOrderItem.getPendingOrderUid());
        cv.put("productUid", pendingOrderItem.getProductUid());
        cv.put("isNullCodeProduct", pendingOrderItem.isNullCodeProduct());
        cv.put("buyPrice", NumberUtil2.toDbString(pendingOrderItem.getBuyPrice()));
        cv.put("systemPrice", NumberUtil2.toDbString(pendingOrderItem.getSystemPrice()));
        cv.put("sellPrice", NumberUtil2.toDbString(pendingOrderItem.getSellPrice()));
        // The nullable decimals are put only when set. A missing key means an insert stores NULL,
        // while updateItem keeps the value the row already held for that column.
        if (pendingOrderItem.getPromotionalPrice() != null) {
            cv.put("promotionalPrice", NumberUtil2.toDbString(pendingOrderItem.getPromotionalPrice()));
        }
        if (pendingOrderItem.getCustomerPrice() != null) {
            cv.put("customerPrice", NumberUtil2.toDbString(pendingOrderItem.getCustomerPrice()));
        }
        if (pendingOrderItem.getCustomerDiscount() != null) {
            cv.put("customerDiscount", NumberUtil2.toDbString(pendingOrderItem.getCustomerDiscount()));
        }
        if (pendingOrderItem.getManualDiscount() != null) {
            cv.put("manualDiscount", NumberUtil2.toDbString(pendingOrderItem.getManualDiscount()));
        }
        if (pendingOrderItem.getPromotionDiscount() != null) {
            cv.put("promotionDiscount", NumberUtil2.toDbString(pendingOrderItem.getPromotionDiscount()));
        }
        cv.put("productAttributeSubtotal", NumberUtil2.toDbString(pendingOrderItem.getProductAttributeSubtotal()));
        cv.put("discountedProductAttributeSubtotal", NumberUtil2.toDbString(pendingOrderItem.getDiscountedProductAttributeSubtotal()));
        cv.put("quantity", NumberUtil2.toDbString(pendingOrderItem.getQuantity()));
        cv.put("sellPriceWithoutTax", NumberUtil2.toDbString(pendingOrderItem.getSellPriceWithoutTax()));
        cv.put("taxFee", NumberUtil2.toDbString(pendingOrderItem.getTaxFee()));
        cv.put("promotionComboGroupBatchNo", pendingOrderItem.getPromotionComboGroupBatchNo());
        cv.put("promotionComboGroupUid", pendingOrderItem.getPromotionComboGroupUid());
        cv.put("promotionComboGroupQuantity", NumberUtil2.toDbString(pendingOrderItem.getPromotionComboGroupQuantity()));
        cv.put("promotionComboGroupName", pendingOrderItem.getPromotionComboGroupName());
        cv.put("promotionComboGroupSystemPrice", NumberUtil2.toDbString(pendingOrderItem.getPromotionComboGroupSystemPrice()));
        cv.put("promotionComboGroupSellPrice", NumberUtil2.toDbString(pendingOrderItem.getPromotionComboGroupSellPrice()));
        cv.put("PromotionComboGroupRuleUid", pendingOrderItem.getPromotionComboGroupRuleUid());
        cv.put("productName", pendingOrderItem.getProductName());
        cv.put("barcode", pendingOrderItem.getBarcode());
        cv.put("scanBarcode", pendingOrderItem.getScanBarcode());
        cv.put("totalProfit", NumberUtil2.toDbString(pendingOrderItem.getTotalProfit()));
        cv.put("subTotal", NumberUtil2.toDbString(pendingOrderItem.getSubTotal()));
        cv.put("giveReason", pendingOrderItem.getGiveReason());
        cv.put("orderBatchUid", pendingOrderItem.getOrderBatchUid());
        // Nested objects are stored as Gson JSON. A null object is written as the text null, which
        // Gson turns back into null when queryItems reads it.
        cv.put("orderBatch", GsonUtil.getGson().toJson(pendingOrderItem.getOrderBatch()));
        cv.put("productAttributes", GsonUtil.getGson().toJson(pendingOrderItem.getProductAttributes()));
        cv.put("guiders", pendingOrderItem.getGuiders());
        cv.put("discountDetails", pendingOrderItem.getDiscountDetails());
        cv.put("dishesStatus", pendingOrderItem.getDishesStatus().getStatus());
        cv.put("createdDateTime", pendingOrderItem.getCreatedDateTime());
        cv.put("updatedDateTime", pendingOrderItem.getUpdatedDateTime());
        cv.put("remark", pendingOrderItem.getRemark());
        cv.put("isWaitWeigh", pendingOrderItem.getIsWaitWeigh());
        cv.put("thirdCouponInfoUid", pendingOrderItem.getThirdCouponInfoUid());
        cv.put("additionalInfo", GsonUtil.getGson().toJson(pendingOrderItem.getAdditionalInfo()));
        cv.put("standardPackage", pendingOrderItem.getStandardPackage());
        // Stored as 1 or 0, and queryItems treats only 1 as true.
        cv.put("isHotpotBaseProduct", pendingOrderItem.getIsHotpotBaseProduct() ? 1 : 0);
        cv.put("hotpotType", pendingOrderItem.getHotpotType());
        cv.put("customerPassProductUid", pendingOrderItem.getCustomerPassProductUid());
        // Like the other nullable decimals, passProductUseTime is left out when null, so an update
        // does not clear a value that is already stored.
        if (pendingOrderItem.getPassProductUseTime() != null) {
            cv.put("passProductUseTime", NumberUtil2.toDbString(pendingOrderItem.getPassProductUseTime()));
        }
        return cv;
    }

    /**
     * The selection and its args go straight into the query, for example "pendingOrderUid=?" with
     * one uid string. The method returns an empty list rather than null when nothing matches or
     * the cursor is null. Each row costs one extra ProductAttributeDao lookup per stored
     * attribute.
     */
    public ArrayList<PendingOrderItem> queryItems(String selection, String[] selectionArgs) {
        ArrayList<PendingOrderItem> pendingOrderItems = new ArrayList<>();
        // A null projection returns every column in table order, and the fixed indexes below
        // depend on that order.
        Cursor cursor = db.query("pendingOrderItem", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long pendingOrderUid = cursor.getLong(3);
                    long productUid = cursor.getLong(4);
                    int isNullCodeProduct = cursor.getInt(5);
                    BigDecimal buyPrice = NumberUtil2.parseDecimal(cursor.getString(6));
                    BigDecimal systemPrice = NumberUtil2.parseDecimal(cursor.getString(7));
                    BigDecimal sellPrice = NumberUtil2.parseDecimal(cursor.getString(8));
                    // These five prices are checked with isNull first, so an absent value stays
                    // null instead of being parsed.
                    BigDecimal promotionalPrice = null;
                    if (!cursor.isNull(9)) {
                        promotionalPrice = NumberUtil2.parseDecimal(cursor.getString(9));
                    }
                    BigDecimal customerPrice = null;
                    if (!cursor.isNull(10)) {
                        customerPrice = NumberUtil2.parseDecimal(cursor.getString(10));
                    }
                    BigDecimal customerDiscount = null;
                    if (!cursor.isNull(11)) {
                        customerDiscount = NumberUtil2.parseDecimal(cursor.getString(11));
                    }
                    BigDecimal manualDiscount = null;
                    if (!cursor.isNull(12)) {
                        manualDiscount = NumberUtil2.parseDecimal(cursor.getString(12));
                    }
                    BigDecimal promotionDiscount = null;
                    if (!cursor.isNull(13)) {
                        promotionDiscount = NumberUtil2.parseDecimal(cursor.getString(13));
                    }
                    BigDecimal productAttributeSubtotal = NumberUtil2.parseDecimal(cursor.getString(14));
                    BigDecimal discountedProductAttributeSubtotal = NumberUtil2.parseDecimal(cursor.getString(15));
                    BigDecimal quantity = NumberUtil2.parseDecimal(cursor.getString(16));
                    BigDecimal sellPriceWithoutTax = NumberUtil2.parseDecimal(cursor.getString(17));
                    BigDecimal taxFee = NumberUtil2.parseDecimal(cursor.getString(18));
                    String promotionComboGroupBatchNo = cursor.getString(19);
                    long promotionComboGroupUid = cursor.getLong(20);
                    BigDecimal promotionComboGroupQuantity = NumberUtil2.parseDecimal(cursor.getString(21));
                    String promotionComboGroupName = cursor.getString(22);
                    BigDecimal promotionComboGroupSystemPrice = NumberUtil2.parseDecimal(cursor.getString(23));
                    BigDecimal promotionComboGroupSellPrice = NumberUtil2.parseDecimal(cursor.getString(24));
                    long promotionComboGroupRuleUid = cursor.getLong(25);
                    String productName = cursor.getString(26);
                    String barcode = cursor.getString(27);
                    String scanBarcode = cursor.getString(28);
                    BigDecimal totalProfit = NumberUtil2.parseDecimal(cursor.getString(29));
                    BigDecimal subTotal = NumberUtil2.parseDecimal(cursor.getString(30));
                    String giveReason = cursor.getString(31);
                    long orderBatchUid = cursor.getLong(32);
                    String orderBatchStr = cursor.getString(33);
                    String productAttributesStr = cursor.getString(34);
                    // guiders stays null for a NULL cell, matching what toContentValues writes for
                    // a null value.
                    String guiders = null;
                    if (!cursor.isNull(35)) {
                        guiders = cursor.getString(35);
                    }
                    String discountDetails = cursor.getString(36);
                    int dishesStatusInt = cursor.getInt(37);
                    String createdDateTime = cursor.getString(38);
                    String updatedDateTime = cursor.getString(39);
                    String remark = cursor.getString(40);
                    // kdsItemUid is read but not mapped onto the item
                    cursor.getLong(41);
                    int isWaitWeigh = cursor.getInt(42);
                    long thirdCouponInfoUid = cursor.getLong(43);
                    String additionalInfoStr = cursor.getString(44);
                    String standardPackage = cursor.getString(45);
                    int isHotpotBaseProductInt = cursor.getInt(46);
                    String hotpotType = cursor.getString(47);
                    // The boxed Long keeps a NULL cell as null. A bare getLong would hand back a
                    // number for it.
                    Long customerPassProductUid = cursor.isNull(48) ? null : cursor.getLong(48);
                    BigDecimal passProductUseTime = null;
                    if (!cursor.isNull(49)) {
                        passProductUseTime = NumberUtil2.parseDecimal(cursor.getString(49));
                    }

                    PendingOrderItem pendingOrderItem = new PendingOrderItem();
                    pendingOrderItem.setId(id);
                    pendingOrderItem.setUid(uid);
                    pendingOrderItem.setUserId(userId);
                    pendingOrderItem.setPendingOrderUid(pendingOrderUid);
                    pendingOrderItem.setProductUid(productUid);
                    // Only a stored 1 counts as true. Any other value gives false.
                    pendingOrderItem.setNullCodeProduct(isNullCodeProduct == 1);
                    pendingOrderItem.setBuyPrice(buyPrice);
                    pendingOrderItem.setSystemPrice(systemPrice);
                    pendingOrderItem.setSellPrice(sellPrice);
                    pendingOrderItem.setPromotionalPrice(promotionalPrice);
                    pendingOrderItem.setCustomerPrice(customerPrice);
                    pendingOrderItem.setCustomerDiscount(customerDiscount);
                    pendingOrderItem.setManualDiscount(manualDiscount);
                    pendingOrderItem.setPromotionDiscount(promotionDiscount);
                    pendingOrderItem.setProductAttributeSubtotal(productAttributeSubtotal);
                    pendingOrderItem.setDiscountedProductAttributeSubtotal(discountedProductAttributeSubtotal);
                    pendingOrderItem.setQuantity(quantity);
                    pendingOrderItem.setSellPriceWithoutTax(sellPriceWithoutTax);
                    pendingOrderItem.setTaxFee(taxFee);
                    pendingOrderItem.setPromotionComboGroupBatchNo(promotionComboGroupBatchNo);
                    pendingOrderItem.setPromotionComboGroupUid(promotionComboGroupUid);
                    pendingOrderItem.setPromotionComboGroupQuantity(promotionComboGroupQuantity);
                    pendingOrderItem.setPromotionComboGroupName(promotionComboGroupName);
                    pendingOrderItem.setPromotionComboGroupSystemPrice(promotionComboGroupSystemPrice);
                    pendingOrderItem.setPromotionComboGroupSellPrice(promotionComboGroupSellPrice);
                    pendingOrderItem.setPromotionComboGroupRuleUid(promotionComboGroupRuleUid);
                    pendingOrderItem.setProductName(productName);
                    pendingOrderItem.setBarcode(barcode);
                    pendingOrderItem.setScanBarcode(scanBarcode);
                    pendingOrderItem.setTotalProfit(totalProfit);
                    pendingOrderItem.setSubTotal(subTotal);
                    pendingOrderItem.setGiveReason(giveReason);
                    pendingOrderItem.setOrderBatchUid(orderBatchUid);
                    // orderBatch is set only when text is present, so a NULL column leaves the
                    // item's own default in place.
                    if (orderBatchStr != null) {
                        pendingOrderItem.setOrderBatch(GsonUtil.getGson().fromJson(orderBatchStr, OrderBatch.class));
                    }
                    if (productAttributesStr != null) {
                        // The TypeToken carries the full generic type, so Gson builds
                        // SdkProductAttribute elements rather than untyped maps.
                        Type productAttributesType = new TypeToken<List<SdkProductAttribute>>() {}.getType();
                        List<SdkProductAttribute> productAttributes = GsonUtil.getGson().fromJson(productAttributesStr, productAttributesType);
                        if (productAttributes != null) {
                            for (SdkProductAttribute productAttribute : productAttributes) {
                                // Looks up the attribute's record by uid and copies the first
                                // match's attributeValue into originalAttributeValue. When there
                                // is no match, that field stays unset.
                                List<SdkProductAttribute> productAttributeRecords = ProductAttributeDao.getInstance().queryAttributes("uid=?", new String[]{productAttribute.getUid() + ""});
                                if (productAttributeRecords.size() > 0) {
                                    productAttribute.setOriginalAttributeValue(productAttributeRecords.get(0).getAttributeValue());
                                }
                                BigDecimal attributeQty = productAttribute.getQuantity();
                                if (attributeQty != null) {
                                    // intValue drops the fraction, so a quantity of 2.7 gives a
                                    // selected count of 2.
                                    productAttribute.setSelectedQty(attributeQty.intValue());
                                }
                            }
                        }
                        // This runs even when the JSON parsed to null, so TagUtil then receives
                        // null.
                        pendingOrderItem.setProductAttributes(TagUtil.toProductAttributeList(productAttributes));
                    }
                    pendingOrderItem.setGuiders(guiders);
                    pendingOrderItem.setDiscountDetails(discountDetails);
                    // The stored status code is turned back into a DishesStatus. It is the same
                    // code that toContentValues took from getStatus().
                    pendingOrderItem.setDishesStatus(DishesStatus.getDishesStatus(dishesStatusInt));
                    pendingOrderItem.setCreatedDateTime(createdDateTime);
                    pendingOrderItem.setUpdatedDateTime(updatedDateTime);
                    pendingOrderItem.setRemark(remark);
                    pendingOrderItem.setIsWaitWeigh(isWaitWeigh);
                    pendingOrderItem.setThirdCouponInfoUid(thirdCouponInfoUid);
                    // additionalInfo is handled like orderBatch: it is only set when the column
                    // holds text.
                    if (additionalInfoStr != null) {
                        pendingOrderItem.setAdditionalInfo(GsonUtil.getGson().fromJson(additionalInfoStr, PendingOrderItemAdditionalInfo.class));
                    }
                    pendingOrderItem.setStandardPackage(standardPackage);
                    pendingOrderItem.setIsHotpotBaseProduct(isHotpotBaseProductInt == 1);
                    pendingOrderItem.setHotpotType(hotpotType);
                    pendingOrderItem.setCustomerPassProductUid(customerPassProductUid);
                    pendingOrderItem.setPassProductUseTime(passProductUseTime);

                    pendingOrderItems.add(pendingOrderItem);

                    // The cursor must advance on every pass, or isAfterLast never becomes true and
                    // the loop never ends.
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return pendingOrderItems;
    }

    /**
     * Returns the first row the query yields for this uid, or null when there is none. Only uid is
     * matched, so rows of different userIds that share a uid are not told apart.
     */
    public PendingOrderItem getByUid(long uid) {
        String selection = "uid=?";
        String[] selectionArgs = new String[]{uid + ""};
        List<PendingOrderItem> pendingOrderItems = queryItems(selection, selectionArgs);
        if (pendingOrderItems.size() > 0) {
            return pendingOrderItems.get(0);
        }
        return null;
    }

    /**
     * Returns the new row id, or -1 when the insert fails, for example on a duplicate (uid,
     * userId) pair.
     */
    public long insertItem(PendingOrderItem pendingOrderItem) {
        return db.insert("pendingOrderItem", null, toContentValues(pendingOrderItem));
    }

    /**
     * Stops at the first failed insert and returns false. Items inserted before it stay in the
     * table, because no transaction wraps the loop. An empty list returns true.
     */
    public boolean insertAll(List<PendingOrderItem> pendingOrderItems) {
        for (PendingOrderItem pendingOrderItem : pendingOrderItems) {
            long id = insertItem(pendingOrderItem);
            if (id <= -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches rows by uid alone and returns how many changed. The result is 0 when no row has that
     * uid, and saveItem relies on that.
     */
    public int updateItem(PendingOrderItem pendingOrderItem) {
        return db.update("pendingOrderItem", toContentValues(pendingOrderItem), "uid=?", new String[]{pendingOrderItem.getUid() + ""});
    }

    /**
     * The old rows for the order are deleted before any insert. If an insert then fails, the delete
     * and the earlier inserts are rolled back together. Items are inserted as given, so their own
     * pendingOrderUid decides where they land.
     */
    public boolean replaceByPendingOrderUid(long pendingOrderUid, List<PendingOrderItem> pendingOrderItems) {
        db.beginTransaction();
        try {
            db.delete("pendingOrderItem", "pendingOrderUid=?", new String[]{pendingOrderUid + ""});
            for (PendingOrderItem pendingOrderItem : pendingOrderItems) {
                if (insertItem(pendingOrderItem) == -1) {
                    // Returning here skips setTransactionSuccessful, so the endTransaction in the
                    // finally block rolls the work back.
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public boolean saveItem(PendingOrderItem pendingOrderItem) {
        // Tries an update first and inserts only when no row matched. For example, a new uid
        // updates 0 rows and then the insert adds it. Because of the short-circuit, an item that
        // was updated is never inserted as well.
        return updateItem(pendingOrderItem) > 0 || insertItem(pendingOrderItem) > -1;
    }

    /**
     * Same stop-on-first-failure rule as insertAll: items saved before a failure stay saved, and
     * an empty list returns true.
     */
    public boolean saveAll(List<PendingOrderItem> pendingOrderItems) {
        for (PendingOrderItem pendingOrderItem : pendingOrderItems) {
            if (!saveItem(pendingOrderItem)) {
                return false;
            }
        }
        return true;
    }

    public void deleteAll() {
        // Removes the rows of every order and every user.
        db.delete("pendingOrderItem", null, null);
    }

    /**
     * where and args are passed straight to the delete. A null where removes every row, the same
     * as deleteAll.
     */
    public void deleteWhere(String where, String[] args) {
        db.delete("pendingOrderItem", where, args);
    }

    /**
     * Starts from Normal with zero totals. That is also the result when the cursor is null or the
     * order has no counted rows, because the totals are only set once a first row exists.
     */
    public TableDishesStatus getTableDishesStatus(long pendingOrderUid) {
        TableDishesStatus result = new TableDishesStatus(DishesStatus.Normal, BigDecimal.ZERO, BigDecimal.ZERO);
        // two special product uids are left out of the count
        Cursor cursor = db.rawQuery(
            "select poi.quantity, poi.dishesStatus, poi.promotionComboGroupQuantity, cate.isWeighing "
            + "from pendingOrderItem poi "
            + "left join cate on poi.productUid=cate.productUid "
            + "where poi.pendingOrderUid=? AND poi.productUid<>? AND poi.productUid<>?",
            new String[]{pendingOrderUid + "", "999912388869479999", "88881238886947888"});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                BigDecimal dishedTotalQty = BigDecimal.ZERO;
                BigDecimal dishedServedQty = BigDecimal.ZERO;
                while (!cursor.isAfterLast()) {
                    BigDecimal qty = NumberUtil2.parseDecimal(cursor.getString(0));
                    int dishesStatus = cursor.getInt(1);
                    BigDecimal promotionQty = NumberUtil2.parseDecimal(cursor.getString(2));
                    int isWeighing = cursor.getInt(3);
                    // A weighed item's quantity is a weight, so the item counts as its combo group
                    // quantity when that is positive, and otherwise as one dish. For example, 0.35
                    // with a group quantity of 0 adds 1.
                    if (isWeighing == 1) {
                        if (promotionQty.compareTo(BigDecimal.ZERO) > 0) {
                            qty = promotionQty;
                        } else {
                            qty = BigDecimal.ONE;
                        }
                    }
                    dishedTotalQty = dishedTotalQty.add(qty);
                    // Only rows whose status code equals ServeOfFood's count toward the served
                    // total. Every other status adds to the total alone.
                    if (dishesStatus == DishesStatus.ServeOfFood.getStatus()) {
                        dishedServedQty = dishedServedQty.add(qty);
                    }
                    cursor.moveToNext();
                }

                result.setDishedTotalQty(dishedTotalQty);
                result.setDishedServedQty(dishedServedQty);
                // compareTo ignores scale, so 3.00 and 3 count as equal. For example, 2 served
                // plus one weighed item not yet served gives a total of 3 and a served count of 2,
                // so the status stays Normal. Once that item is served, both totals are 3 and the
                // status becomes ServeOfFood.
                if (dishedTotalQty.compareTo(dishedServedQty) == 0) {
                    result.setDishesStatus(DishesStatus.ServeOfFood);
                }
            }
            cursor.close();
        }
        return result;
    }
}
