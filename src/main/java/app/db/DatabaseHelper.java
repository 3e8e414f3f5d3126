/*
 * Keeps one lazily opened database connection for the whole app and, when the file reports version
 * 0, builds every table before marking the file as version 1. The static SCHEMAS map holds CREATE
 * TABLE text for tables made here by name, while createTables also asks each table class to create
 * its own. Every other helper goes through getDatabase, so the first call to any of them opens the
 * file. After that they share the one connection for counting, deleting, dropping, listing columns
 * and emptying tables, alongside small string helpers for building SQL.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.app.ManagerApp;

/**
 * Opens the app's one database file, creates its tables when the file is new, and holds the small
 * helpers the tables share.
 */
public class DatabaseHelper {
    /**
     * The file name passed to Context.openOrCreateDatabase, which places the file in the app's
     * private database directory and creates it on first open.
     */
    public static final String DATABASE_NAME = "valririo.db";
    /**
     * Written to the file only after the tables exist; getDatabase only checks the stored version
     * for 0, so raising this value alone creates or changes no table on a file already past
     * version 0.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Null until the first getDatabase call, then the one connection all helpers here use; it is
     * read and set only inside getDatabase, under that method's class lock.
     */
    private static SQLiteDatabase database;

    /** The sync marker: 0 makes the next sync fetch everything again. */
    public static long syncFlag;

    /** The schemas of the tables that no table class of their own creates, by table name. */
    private static final Map<String, String> SCHEMAS = new LinkedHashMap<>();

    static {
        // Every schema uses IF NOT EXISTS, so running one again on a file that already has the
        // table does nothing. SQLite gives DECIMAL(10,5) numeric affinity without enforcing the
        // size, and UNIQUE(uid) turns a second row with the same uid into a constraint conflict.
        SCHEMAS.put("CustomerPointExchangeRule", "CREATE TABLE IF NOT EXISTS CustomerPointExchangeRule (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,giftUid INTEGER,giftType INTEGER,pointToExchange DECIMAL(10,5),amountToExchange DECIMAL(10,5),"
                + "cronExpression VARCHAR(256),excludeDateTime TEXT,startDate VARCHAR(20),endDate VARCHAR(20),enable INTEGER,UNIQUE(uid))");
        SCHEMAS.put("CustomerPointExchangeRuleItem", "CREATE TABLE IF NOT EXISTS CustomerPointExchangeRuleItem (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,customerPointExchangeRuleUid INTEGER,giftQuantity DECIMAL(10,5),amountToExchange DECIMAL(10,5),pointToExchange DECIMAL(10,5))");
        SCHEMAS.put("cashierAreaMapping", "CREATE TABLE IF NOT EXISTS cashierAreaMapping (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "cashierUid INTEGER,areaUid INTEGER)");
        SCHEMAS.put("cashierproductauth", "CREATE TABLE IF NOT EXISTS cashierproductauth (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "cashierUid INTEGER,categoryUid INTEGER)");
        SCHEMAS.put("clientpadorderuledetail", "CREATE TABLE IF NOT EXISTS clientpadorderuledetail (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "entityKey INTEGER,hideFromClientPad INTEGER)");
        SCHEMAS.put("passProductPromotion", "CREATE TABLE IF NOT EXISTS passProductPromotion (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "passProductUid INTEGER,productUid INTEGER,enable INTEGER)");
        SCHEMAS.put("productBrand", "CREATE TABLE IF NOT EXISTS productBrand (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,name TEXT,UNIQUE(uid))");
        SCHEMAS.put("productextbarcodes", "CREATE TABLE IF NOT EXISTS productextbarcodes (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER,extBarcode TEXT)");
        SCHEMAS.put("productpriceschedule", "CREATE TABLE IF NOT EXISTS productpriceschedule (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,executionTime TEXT,UNIQUE(uid))");
        SCHEMAS.put("productSellAdjust", "CREATE TABLE IF NOT EXISTS productSellAdjust (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER,productUnitUid INTEGER,batchNo TEXT,adjustQty DECIMAL(10,5),subQty DECIMAL(10,5),hasSub INTEGER,isAuto INTEGER)");
        SCHEMAS.put("producttaggroup", "CREATE TABLE IF NOT EXISTS producttaggroup (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,name TEXT,UNIQUE(uid))");
        SCHEMAS.put("productTraceAbilityCode", "CREATE TABLE IF NOT EXISTS productTraceAbilityCode (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER,code TEXT)");
        SCHEMAS.put("hangOrderItem", "CREATE TABLE IF NOT EXISTS hangOrderItem (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "hangReceiptUid INTEGER)");
        // BIGINT(19) gets integer affinity in SQLite; the 19 limits nothing.
        SCHEMAS.put("stockTakingTemplateSelectionRuleItem", "CREATE TABLE IF NOT EXISTS stockTakingTemplateSelectionRuleItem (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "templateUid BIGINT(19),entityType TEXT,entityKey BIGINT(19),includeType INTEGER,productUnitUid BIGINT(19))");
        SCHEMAS.put("subsidyticket", "CREATE TABLE IF NOT EXISTS subsidyticket (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ticketUid INTEGER)");
        SCHEMAS.put("TicketSimpleInfoForStockTaking", "CREATE TABLE IF NOT EXISTS TicketSimpleInfoForStockTaking (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,cashierUid INTEGER,datetime TEXT,reverseTime TEXT,refund INTEGER,reversed INTEGER,sn TEXT,UNIQUE(uid))");
        // productBatch is the only schema in this map with NOT NULL columns. An insert that leaves
        // out uid, productUid, batchNo or datetime fails, while addType and enabled fall back to 1
        // and stockFlowItemId to 0 when not given.
        SCHEMAS.put("productBatch", "CREATE TABLE IF NOT EXISTS productBatch (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER NOT NULL,userId INTEGER,productUid INTEGER NOT NULL,stockFlowItemId INTEGER DEFAULT 0,"
                + "supplierUid INTEGER,stock DECIMAL(10,3),batchNo TEXT NOT NULL,productionDate TEXT,expiryDate TEXT,"
                + "remarks TEXT,datetime TEXT NOT NULL,currentStock DECIMAL(10,3),addType INTEGER NOT NULL DEFAULT 1,"
                + "enabled INTEGER NOT NULL DEFAULT 1,defectiveQuantity DECIMAL(10,3),UNIQUE(uid))");
        SCHEMAS.put("productSn", "CREATE TABLE IF NOT EXISTS productSn (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER,sn TEXT,state INTEGER)");
        // productOrder is kept unique by orderNo rather than by uid, so two rows may share a uid
        // but never an order number.
        SCHEMAS.put("productOrder", "CREATE TABLE IF NOT EXISTS productOrder (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,orderNo TEXT,comment TEXT,daySeq TEXT,deliveryType INTEGER,orderSource TEXT,payType INTEGER,"
                + "reservationTime TEXT,UNIQUE(orderNo))");
        SCHEMAS.put("restaurantOpenTableArea", "CREATE TABLE IF NOT EXISTS restaurantOpenTableArea (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ruleUid INTEGER,tableUid INTEGER)");
        SCHEMAS.put("restaurantOpenTableProduct", "CREATE TABLE IF NOT EXISTS restaurantOpenTableProduct (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ruleUid INTEGER,dishType INTEGER,productUid INTEGER,promotionRuleUid INTEGER)");
        SCHEMAS.put("productUnit", "CREATE TABLE IF NOT EXISTS productUnit (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,name TEXT,UNIQUE(uid))");
        SCHEMAS.put("producttagmapping", "CREATE TABLE IF NOT EXISTS producttagmapping (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER,productTagUid INTEGER,productTagOrder INTEGER)");
        // UNIQUE(productUid) allows at most one option row per product.
        SCHEMAS.put("productoption", "CREATE TABLE IF NOT EXISTS productoption (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER,productOrder INTEGER,hideFromEShop INTEGER,hideFromSelfService INTEGER,UNIQUE(productUid))");
        SCHEMAS.put("syncProductPrice", "CREATE TABLE IF NOT EXISTS syncProductPrice (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER,lastBuyPrice DECIMAL(10,5))");
    }

    /**
     * Opens the file on the first call and reuses it afterwards. Because creation runs before the
     * version is set, a throw during table creation leaves the version unwritten. createTables and
     * the table classes call getDatabase again on this same thread; the class lock is reentrant
     * and database is already assigned, so those calls return the new connection at once instead
     * of opening a second one or re-entering creation.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            Context context = ManagerApp.getContext();
            // Assigned before the version check so that the nested getDatabase calls made during
            // table creation find it already set.
            database = new SQLiteDatabase(context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null));
            // A file with a nonzero version skips creation entirely, so a schema added later to
            // SCHEMAS reaches such a file only through createTable(name).
            if (database.getVersion() == 0) {
                createTables();
                database.setVersion(DATABASE_VERSION);
            }
        }
        return database;
    }

    /** Each table's schema: the table's own CREATE TABLE where its class gives one. */
    private static void createTables() {
        // SCHEMAS is a LinkedHashMap, so these tables are created in the order the static block
        // put them in, before any table class runs its own creation.
        for (String schema : SCHEMAS.values()) {
            getDatabase().execSQL(schema);
        }
        // The table classes reach the connection through getDatabase as well, as
        // EmployeeDao.createTable and DepositRuleTable's constructor do, and they get the
        // connection that is still being set up here.
        AreaDao.getInstance().createTable();
        PaymethodMergeSettingDao.getInstance().createTable();
        db.ChargeRuleTable.getInstance().createTable();
        db.ChargeRuleGiftItemRepository.getInstance().createTable();
        db.ShoppingCardRepository.getInstance().createTable();
        PromotionCouponTable.getInstance().createTable();
        CustomCodeCategoryDao.instance.createTable();
        manager.PrepaidCardRuleDao.getInstance().createTable();
        AdjustProductPriceTable.getInstance().createTable();
        AiOperateLogDao.getInstance().createTable();
        AiRecommendDao.getInstance().createTable();
        AiUploadImageDao.getInstance().createTable();
        AllocationCashierItemTable.INSTANCE.createTable();
        AllocationCashierTable.INSTANCE.createTable();
        AllocationCustomGroupRuleAssignmentTable.INSTANCE.createTable();
        AllocationCustomGroupRuleTable.INSTANCE.createTable();
        BleDeviceExtTable.INSTANCE.createTable();
        CashIncomeExpenseRecordDao.getInstance().createTable();
        CaseProductItemDao.getInstance().createTable();
        CashierDao.getInstance().createTable();
        CashierExtDao.getInstance().createTable();
        EmployeeDao.getInstance().createTable();
        CategoryDao.getInstance().createTable();
        CategoryPrinterTable.INSTANCE.createTable();
        CheckHistoryDao.getInstance().createTable();
        ClientOperateDetailLogDao.getInstance().createTable();
        ClientPrinterTable.INSTANCE.createTable();
        ClientPrintTemplateTable.INSTANCE.createTable();
        ClientSystemSettingCategoryTable.INSTANCE.createTable();
        CombProductItemDao.getInstance().createTable();
        CouponUsageQuery.getInstance().createTable();
        CreateCouponDao.getInstance().createTable();
        CurrentPriceDao.getInstance().createTable();
        CustomerPassProductItemTable.getInstance().createTable();
        CustomerPrivilegeCardRuleDao.INSTANCE.createTable();
        CustomerPrivilegeCardRuleItemDao.INSTANCE.createTable();
        DiningCarKitchenProductItemTable.INSTANCE.createTable();
        EntityPropertyCodeTable.INSTANCE.createTable();
        FlowDao.getInstance().createTable();
        NeedAllocationOrderItemDao.getInstance().createTable();
        RestaurantOpenTableManager.Companion.getInstance().createTables();
        TicketItemStockTakingTable.INSTANCE.createTable();
        TicketItemBatchForStockTakingTable.INSTANCE.createTable();
        db.DiscardReasonDao.getInstance().createTable();
        db.CustomerTagTable.getInstance().createTable();
        db.StockflowRemarksOptionDao.instance.createTable();
        ProductColorSizeDao.getInstance().createTable();
        SyncProductColorSizeGroupDao.getInstance().createTable();
        StockPositionManager.getInstance().createTable();
        db.CaseSyncDao.getInstance().createTable();
        db.IncomeExpenseStyleDao.getInstance().createTable();
        GuiderDao.getInstance().createTable();
        GuiderTagMappingTable.getInstance().createTable();
        HandoverTable.getInstance().createTable();
        KitchenOrderDao.getInstance().createTable();
        KitchenProcessProductTable.INSTANCE.createTable();
        NotificationTable.getInstance().createTable();
        OrderDeliveryDowngradeHistoryDao.INSTANCE.createTable();
        OrderPayInfoDao.getInstance().createTable();
        PassProductItemTable.INSTANCE.createTable();
        PaymentTable.getInstance().createTable();
        PrepaidCardCostTable.getInstance().createTable();
        PrepaidCardRuleItemTable.getInstance().createTable();
        PrintDayNoTable.INSTANCE.createTable();
        ProductCheckDao.getInstance().createTable();
        ProductCheckZeroLogTable.getInstance().createTable();
        ProductDao.getInstance().createTable();
        ProductDao2.getInstance().createTable();
        ProductBatchTable.getInstance().createTable();
        ProductCommonAttributeTable.getInstance().createTable();
        ProductAttributePackageTable.getInstance().createTable();
        ProductBrandTable.getInstance().createTable();
        ClothingAttributeDao.getInstance().createTable();
        ProductProduceCipherTable.getInstance().createTable();
        ProductProduceCipherGroupTable.getInstance().createTable();
        ProductImageDao.getInstance().createTable();
        ProductLimitStockSettingDao.INSTANCE.createTable();
        ProductOrderPackageTable.INSTANCE.createTable();
        ProductPriceScheduleDetailTable.getInstance().createTable();
        ProductRequestTemplateTable.INSTANCE.createTable();
        ProductRestaurantTableDao.INSTANCE.createTable();
        ProductSpuImageDao.getInstance().createTable();
        ProductStateManager.getInstance().createTable();
        ProductStockPositionRuleValueRangeTable.INSTANCE.createTable();
        ProductStocksCheckTable.INSTANCE.createTable();
        ProductImageDao.getInstance().createTable();
        ProductUnitExchangeDao.getInstance().createTable();
        ScanTimeRecorder.instance.createTable();
        PromotionComboCategoryTable.INSTANCE.createTable();
        PromotionComboGroupDao.getInstance().createTable();
        PromotionComboDao.getInstance().createTable();
        PromotionGradientDiscountItemDao.getInstance().createTable();
        PromotionRuleCustomerCategoryTable.getInstance().createTable();
        PromotionStackableRuleItemDao.getInstance().createTable();
        PromotionSuperRuleTable.getInstance().createTable();
        PurchaseOrderItemHoldTable.INSTANCE.createTable();
        RecommendationProductDao.getInstance().createTable();
        RfidBindingDao.getInstance().createTable();
        SceneMarketingRewardRuleDao.getInstance().createTable();
        SceneMarketingRuleTable.getInstance().createTable();
        SelfServiceOrderDao.getInstance().createTable();
        SelfServiceOrderItemAttributeDao.getInstance().createTable();
        SelfServiceOrderItemStore.getInstance().createTable();
        SelfServiceOrderPayInfoDao.INSTANCE.createTable();
        SelfServiceSettingDao.getInstance().createTable();
        SeparableProductRecordTable.INSTANCE.createTable();
        ShoppingCardCostDao.getInstance().createTable();
        SocketOrderItemTable.getInstance().createTable();
        TicketDao.getInstance().createTables();
        TicketItemStore.getInstance().createTable();
        StockTakingBatchItemStore.getInstance().createTable();
        StockTakingCache.getInstance().createTable();
        StockTakingBatchStockDao.getInstance().createTable();
        app.db.stocktaking.StockTakingTemplateDao.Companion.getInstance().createTable();
        StockFlowItemSnTable.INSTANCE.createTable();
        StocktakingBatchResultDao.getInstance().createTable();
        StocktakingResultDao.getInstance().createTable();
        SubsidyAmountDao.getInstance().createTable();
        TakeoutOrderExtTable.INSTANCE.createTable();
        TakeoutOrderItemSubItemTable.INSTANCE.createTable();
        TakeoutOrderItemTable.INSTANCE.createTable();
        TempProductDao.getInstance().createTable();
        TempSummaryStockTakingAdjustDao.getInstance().createTable();
        ThirdPartyPaymentDao.getInstance().createTable();
        TicketCustomerDao.getInstance().createTable();
        TicketExtDao.getInstance().createTable();
        TicketGratuityRuleItemTable.INSTANCE.createTable();
        TicketGratuityRuleTable.INSTANCE.createTable();
        TvMarkTable.INSTANCE.createTable();
        UhfRfidBindingDao.getInstance().createTable();
        UserBrandNoRuleDao.getInstance().createTable();
        UserLocalizationTable.INSTANCE.createTable();
        UserPrinterConfigDao.getInstance().createTable();
        CateDao.getInstance().createTable();
        CustomerPassProductTable.getInstance().createTable();
        PassProductTable.getInstance().createTable();
        InvoiceUserSettingTable.getInstance().createTable();
        ProductReminderTable.getInstance().createTable();
        PromotionRuleDao.getInstance().createTable();
        ProductAttributeDao.getInstance().createTable();
        UserConfigTable.getInstance().createTable();
        TravelRuleTable.INSTANCE.createTable();
        ProductAttributeConfigTable.INSTANCE.createTable();
        PackageLabelModeTable.getInstance().createTable();
        LabelPrintingTemplateTable.getInstance().createTable();
        DepositRuleTable.getInstance().createTable();
        NfcMemberSettingTable.INSTANCE.createTable();
        BarcodeFormatTable.INSTANCE.createTable();
        AlipayWhiteListTable.INSTANCE.createTable();
        DeviceSupportTable.INSTANCE.createTable();
        PrintTaskRepository.getInstance().createTable();
        UserOptionCache.getInstance().createTable();
        UserOptionExtDao.getInstance().createTable();
        WholesaleTemplateTable.getInstance().createTable();
        cn.valririo.www.database.SyncApiConfigRepository.getInstance().createTable();
        UnionPayDao.INSTANCE.createTable();
        app.db.stall.ProductAreaRuleDao.Companion.getInstance().createTable();
        app.db.stall.ProductAreaStockDao.Companion.getInstance().createTable();
        app.db.stall.StallCheckTaskProductDao.Companion.getInstance().createTable();
        app.pendingorder.PendingOrderDao.getInstance().createTables();
        app.pendingorder.PendingOrderItemDao.getInstance().createTable();
        app.pendingorder.PendingOrderExtendDao.INSTANCE.createTable();
        app.pendingorder.TableStatusDao.getInstance().createTable();
        app.pendingorder.PendingOrderRefundItemDao.INSTANCE.createTable();
        app.pendingorder.PendingOrderPaymentDao.getInstance().createTable();
        app.pendingorder.PendingOrderTemporaryDao.INSTANCE.createTable();
        app.pendingorder.PendingOrderThirdCouponInfoDao.INSTANCE.createTable();
        app.pendingorder.ServiceBellDao.getInstance().createTable();
        cn.valririo.www.db.UserOperationReasonTable.INSTANCE.createTable();
        syncdao.CustomerCategoryDao.getInstance().createTable();
        ShelvesSettingDao.getInstance().createTable();
        AiImageCloudStore.getInstance().createTable();
        SdkDataSource.getInstance().createTable();
    }

    /** Creates the table by its schema (a table no table class creates) when it is missing. */
    public static void createTable(String tableName) {
        // tableName must match a SCHEMAS key exactly, case included: "productBrand" finds its
        // schema, while "productbrand" does not.
        getDatabase().execSQL(SCHEMAS.get(tableName));
    }

    /** The tickets still waiting to be uploaded: new (sentState 1) or failed (6), as resetUploadCount takes them. */
    public static long getPendingCount() {
        // Both states are bound as parameters through count, which runs SELECT COUNT(*) FROM
        // ticket WHERE sentState=? OR sentState=? with 1 and 6; a ticket in any other state is not
        // counted.
        return count("ticket", "sentState=? OR sentState=?", new String[]{"1", "6"});
    }

    public static void setVersion(int version) {
        // Overwrites the file's stored version. Setting it back to 0 would make createTables run
        // again only in a later process, because the open connection is kept and its version is
        // checked just once.
        getDatabase().setVersion(version);
    }

    public static boolean tableExists(String tableName) {
        // The name is bound as a parameter rather than pasted into the SQL. COUNT(*) always yields
        // one row, so the result is true only when sqlite_master lists a table of that name; views
        // and indexes with that name are not counted.
        Cursor cursor = getDatabase().rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{tableName});
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public static long count(String table, String where, String[] args) {
        // The table name and where clause are pasted in as given, while args fill the where
        // clause's ? marks in order, so args needs one entry per ?. A null or empty where counts
        // the whole table: count("flowSync", null, null) runs SELECT COUNT(*) FROM flowSync.
        Cursor cursor = getDatabase().rawQuery("SELECT COUNT(*) FROM " + table
                + (where == null || where.isEmpty() ? "" : " WHERE " + where), args);
        try {
            // COUNT(*) returns a row of 0 even for an empty table; the fallback 0 only covers a
            // cursor that has no first row.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static int deleteRows(String table, String where, String[] args) {
        // Returns the number of rows removed; a null where removes every row, which is how
        // clearCashierData and clearAllData empty whole tables.
        return getDatabase().delete(table, where, args);
    }

    public static void dropTable(String table) {
        // IF EXISTS lets this run on a table that is already gone without raising an error. A
        // dropped SCHEMAS table can be made again with createTable(name), but getDatabase will not
        // recreate it, since the file's version stays set.
        getDatabase().execSQL("DROP TABLE IF EXISTS " + table);
    }

    public static String[] getColumns(String table) {
        // LIMIT 0 fetches no rows, yet the cursor still carries the column names, so this reads
        // the table's columns, id included, in declared order without scanning any data.
        Cursor cursor = getDatabase().rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        try {
            return cursor.getColumnNames();
        } finally {
            cursor.close();
        }
    }

    /** Doubles single quotes so the text can stand inside a quoted SQL literal. */
    public static String escapeSql(String text) {
        // For example, it's becomes it''s, which can then sit inside '...' in a statement; a null
        // input comes back as null.
        return text == null ? null : text.replace("'", "''");
    }

    public static void closeCursor(Cursor cursor) {
        // Skips a null or already closed cursor, so it can sit in a finally block whether or not
        // the query returned a cursor.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /** The ids joined by commas, for an IN (...) list. */
    public static String joinIds(Collection<?> ids) {
        // A comma goes only between ids: 3, 7 and 9 give "3,7,9". Each id is written with its
        // toString, and an empty collection gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (Object id : ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    /** Empties the cashiers' tables (at a cashier's handover before the account logs out). */
    public static void clearCashierData() {
        // Both deletes use a null where, so every row goes while the tables themselves remain.
        getDatabase().delete("cashier", null, null);
        getDatabase().delete("cashierExt", null, null);
    }

    /** Empties every table of the database. */
    public static void clearAllData() {
        List<String> tables = new ArrayList<>();
        // android_metadata and sqlite_sequence are left out. Because sqlite_sequence is kept,
        // AUTOINCREMENT ids continue from their old highest value rather than starting again at 1.
        Cursor cursor = getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                + " AND name NOT IN ('android_metadata','sqlite_sequence')", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        // All names are read and the cursor closed before any delete runs, so no delete changes
        // the database while this read of sqlite_master is still open.
        cursor.close();
        for (String table : tables) {
            // Rows are deleted, but the tables and the file's version remain, so getDatabase
            // recreates nothing afterwards.
            getDatabase().delete(table, null, null);
        }
    }
}
