/*
 * Stores order items that still need allocation in the needAllocationOrderItem table, one row per
 * pair of orderSourceKey and orderItemSourceKey. queryItems turns matching rows into
 * NeedAllocationOrderItem objects sorted by orderItemSourceKey, and updateItem writes an item back
 * by that key pair through toContentValues. In the multi-sorting model, updateItem first has
 * AllocationHelper compute the item's allocations, and applyAllocationTotals rolls their sums into
 * sortingQty and sortingAssistQty, so the stored sorting quantities follow the allocations.
 * Decimals are saved as NumberUtil2.toDbString strings and parsed back with fromDbString.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.settings.AppSettings;

import cn.valririo.www.mo.sorting.AllocationItem;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 需要分派完成的单据项记录表
 */
public class NeedAllocationOrderItemDao {

    /**
     * The handle comes from DatabaseHelper; the constructor sets it and createTable sets it again.
     */
    private SQLiteDatabase database;

    private static NeedAllocationOrderItemDao instance;

    public static synchronized NeedAllocationOrderItemDao getInstance() {
        if (instance == null) {
            instance = new NeedAllocationOrderItemDao();
        }
        return instance;
    }

    private NeedAllocationOrderItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS needAllocationOrderItem (" +
                "id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "orderSourceType" + " TEXT," +
                "orderSourceKey" + " TEXT," +
                "orderItemSourceKey" + " TEXT," +
                "productUid" + " INTEGER," +
                "supplierUid" + " INTEGER," +
                "quantity" + " decimal(10,5)," +
                "productUnitUid" + " INTEGER," +
                "remark" + " TEXT," +
                "sortingQty" + " decimal(10,5)," +
                "sortingProductUnitUid" + " INTEGER," +
                "productUnitName" + " TEXT," +
                "shortageQuantity" + " decimal(10,5)," +
                "deliveryRouteId" + " INTEGER," +
                "deliveryRouteStoreSortNumber" + " INTEGER," +
                "originalRequestQuantity" + " decimal(10,5)," +
                "originalRequestProductUnitUid" + " INTEGER," +
                "originalRequestProductUnitName" + " TEXT," +
                "sortingAssistQty" + " decimal(10,5)," +
                "allocationItems" + " TEXT," +
                "status" + " INTEGER," +
                "requestGiftQuantity" + " decimal(10,5)," +
                "requestQuantity" + " decimal(10,5)," +
                "shortageState" + " INTEGER," +
                "productUnitPrice" + " decimal(10,5)," +
                "UNIQUE(orderSourceKey, orderItemSourceKey)" +
                ");");
        // IF NOT EXISTS lets createTable run again on an existing database without error, the same
        // as for the table itself.
        database.execSQL("CREATE INDEX IF NOT EXISTS `orderSourceKeyIdx` ON `needAllocationOrderItem` (`orderSourceKey`);");
        return true;
    }

    public synchronized void updateItem(NeedAllocationOrderItem item) {
        // In the multi-sorting model the stored sorting quantities are derived, not taken from the
        // caller: sortingQty and sortingAssistQty on the passed item are overwritten with the sums
        // of its computed allocations before the write. Outside that model the item's own values
        // are written unchanged.
        if (AppSettings.isMulSortingModel()) {
            List<AllocationItem> items = AllocationHelper.INSTANCE
                    .calculateAllocations(item);
            applyAllocationTotals(item, items);
        }
        // toContentValues leaves out id, so the row keeps its primary key while every other column
        // is rewritten from the item.
        ContentValues cv = toContentValues(item);
        // If no row has this key pair, nothing is updated and no row is created.
        database.update("needAllocationOrderItem", cv, "orderSourceKey=? AND orderItemSourceKey = ?",
                new String[]{item.getOrderSourceKey(), item.getOrderItemSourceKey()});
    }

    public List<NeedAllocationOrderItem> queryItems(String searchKeywords, String[] values) {
        List<NeedAllocationOrderItem> sortingItemList = new LinkedList<>();
        //orderBy
        String orderBy = "orderItemSourceKey ASC";
        Cursor cursor = database.query("needAllocationOrderItem", null, searchKeywords, values, null, null, orderBy);
        //对该Cursor进行遍历
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Positions follow the CREATE order exactly, from 0 (id) to 24
                    // (productUnitPrice). A schema change must update these indexes and
                    // toContentValues together.
                    int id = cursor.getInt(0);
                    String orderSourceType = cursor.getString(1);
                    String orderSourceKey = cursor.getString(2);
                    String orderItemSourceKey = cursor.getString(3);
                    long productUid = cursor.getLong(4);
                    long supplierUid = cursor.getLong(5);
                    BigDecimal quantity = NumberUtil2.fromDbString(cursor.getString(6));
                    long productUnitUid = cursor.getLong(7);
                    String remark = cursor.getString(8);
                    BigDecimal sortingQty = NumberUtil2.fromDbString(cursor.getString(9));
                    long sortingProductUnitUid = cursor.getLong(10);
                    String productUnitName = cursor.getString(11);
                    BigDecimal shortageQuantity = NumberUtil2.fromDbString(cursor.getString(12));
                    // getInt returns a primitive int, so these boxed Integer fields are never null
                    // after a read.
                    Integer deliveryRouteId = cursor.getInt(13);
                    Integer deliveryRouteStoreSortNumber = cursor.getInt(14);
                    BigDecimal originalRequestQuantity = NumberUtil2.fromDbString(cursor.getString(15));
                    long originalRequestProductUnitUid = cursor.getLong(16);
                    String originalRequestProductUnitName = cursor.getString(17);
                    BigDecimal sortingAssistQty = NumberUtil2.fromDbString(cursor.getString(18));
                    // allocationItems is kept as the raw stored string and is not parsed here.
                    String allocationItems = cursor.getString(19);
                    Integer status = cursor.getInt(20);
                    BigDecimal requestGiftQuantity = NumberUtil2.fromDbString(cursor.getString(21));
                    BigDecimal requestQuantity = NumberUtil2.fromDbString(cursor.getString(22));
                    Integer shortageState = cursor.getInt(23);
                    BigDecimal productUnitPrice = NumberUtil2.fromDbString(cursor.getString(24));


                    NeedAllocationOrderItem item = new NeedAllocationOrderItem();
                    item.setId(id);
                    item.setOrderSourceType(orderSourceType);
                    item.setOrderSourceKey(orderSourceKey);
                    item.setOrderItemSourceKey(orderItemSourceKey);
                    item.setProductUid(productUid);
                    item.setSupplierUid(supplierUid);
                    item.setQuantity(quantity);
                    item.setProductUnitUid(productUnitUid);
                    item.setRemark(remark);
                    item.setSortingQty(sortingQty);
                    item.setSortingProductUnitUid(sortingProductUnitUid);
                    item.setProductUnitName(productUnitName);
                    item.setShortageQuantity(shortageQuantity);
                    item.setDeliveryRouteId(deliveryRouteId);
                    item.setDeliveryRouteStoreSortNumber(deliveryRouteStoreSortNumber);
                    item.setOriginalRequestQuantity(originalRequestQuantity);
                    item.setOriginalRequestProductUnitUid(originalRequestProductUnitUid);
                    item.setOriginalRequestProductUnitName(originalRequestProductUnitName);
                    item.setSortingAssistQty(sortingAssistQty);
                    item.setAllocationItems(allocationItems);
                    item.setStatus(status);
                    item.setRequestGiftQuantity(requestGiftQuantity);
                    item.setRequestQuantity(requestQuantity);
                    item.setShortageState(shortageState);
                    item.setProductUnitPrice(productUnitPrice);
                    sortingItemList.add(item);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return sortingItemList;
    }

    /**
     * Sums the allocations and skips null quantities. For example, allocation quantities 2.5, null
     * and 1.5 give a sortingQty of 4.0, and auxiliary quantities null, 3 and null give a
     * sortingAssistQty of 3. An empty list sets both to zero. Only the item object changes;
     * nothing is written to the database.
     */
    public void applyAllocationTotals(NeedAllocationOrderItem item, List<AllocationItem> items) {
        BigDecimal totalData = BigDecimal.ZERO;
        BigDecimal totalAssistData = BigDecimal.ZERO;
        for (AllocationItem si : items) {
            if (si.getAllocationQuantity() != null) {
                totalData = totalData.add(si.getAllocationQuantity());
            }
            if (si.getAllocationAuxiliaryQuantity() != null) {
                totalAssistData = totalAssistData.add(si.getAllocationAuxiliaryQuantity());
            }
        }
        item.setSortingQty(totalData);
        item.setSortingAssistQty(totalAssistData);
    }

    /**
     * Maps every column except the autoincrement id; the order of the put calls does not matter
     * because ContentValues is keyed by column name.
     */
    private ContentValues toContentValues(NeedAllocationOrderItem orderItem) {
        ContentValues cv = new ContentValues();
        cv.put("orderSourceType", orderItem.getOrderSourceType());
        cv.put("orderSourceKey", orderItem.getOrderSourceKey());
        cv.put("orderItemSourceKey", orderItem.getOrderItemSourceKey());
        cv.put("productUid", orderItem.getProductUid());
        cv.put("supplierUid", orderItem.getSupplierUid());
        // The decimal columns pass through toDbString, which matches the fromDbString reads in
        // queryItems.
        cv.put("quantity", NumberUtil2.toDbString(orderItem.getQuantity()));
        cv.put("productUnitUid", orderItem.getProductUnitUid());
        cv.put("remark", orderItem.getRemark());
        cv.put("sortingQty", NumberUtil2.toDbString(orderItem.getSortingQty()));
        cv.put("sortingProductUnitUid", orderItem.getSortingProductUnitUid());
        cv.put("shortageQuantity", NumberUtil2.toDbString(orderItem.getShortageQuantity()));
        cv.put("productUnitName", orderItem.getProductUnitName());
        cv.put("deliveryRouteId", orderItem.getDeliveryRouteId());
        cv.put("deliveryRouteStoreSortNumber", orderItem.getDeliveryRouteStoreSortNumber());
        cv.put("originalRequestQuantity", NumberUtil2.toDbString(orderItem.getOriginalRequestQuantity()));
        cv.put("originalRequestProductUnitUid", orderItem.getOriginalRequestProductUnitUid());
        cv.put("originalRequestProductUnitName",orderItem.getOriginalRequestProductUnitName());
        cv.put("sortingAssistQty", NumberUtil2.toDbString(orderItem.getSortingAssistQty()));
        cv.put("allocationItems", orderItem.getAllocationItems());
        cv.put("status", orderItem.getStatus());
        cv.put("requestGiftQuantity", NumberUtil2.toDbString(orderItem.getRequestGiftQuantity()));
        cv.put("requestQuantity", NumberUtil2.toDbString(orderItem.getRequestQuantity()));
        cv.put("shortageState", orderItem.getShortageState());
        cv.put("productUnitPrice", NumberUtil2.toDbString(orderItem.getProductUnitPrice()));
        return cv;
    }
}
