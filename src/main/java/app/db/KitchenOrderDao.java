/*
 * Creates the kitchenOrder table, which holds one row per kitchen order with its order numbers,
 * state, pickup and reservation details, amounts and screen stay times. Only the schema is built
 * here. The single instance from getInstance loads the database handle and the order manager into
 * static fields from its constructor.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 用于出餐详情的DAO类
 */
public class KitchenOrderDao {

    private static KitchenOrderDao instance;
    private static KitchenOrderManager kitchenOrderManager;

    private static SQLiteDatabase database;
    /**
     * The fields are static but only this constructor fills them, so they stay null until
     * getInstance has run once. createTable must therefore be reached through that instance.
     */
    private KitchenOrderDao(){
        database = AppDatabase.getDatabase();
        kitchenOrderManager = KitchenOrderManager.getInstance();
    }
    public synchronized static KitchenOrderDao getInstance() {
        if (instance == null) {
            instance = new KitchenOrderDao();
        }
        return instance;
    }

    public boolean createTable() {

        // This uses the handle stored at construction and does not fetch it again. IF NOT EXISTS
        // keeps a table already on disk as it is, so columns added to this statement do not appear
        // in it. SQLite gives DECIMAL(10,5) and BOOLEAN columns numeric affinity without enforcing
        // the precision. UNIQUE(uniqueUid) makes a second row with the same uniqueUid fail.
        database.execSQL("CREATE TABLE IF NOT EXISTS kitchenOrder ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uniqueUid INTEGER,"
                + "cashierName TEXT,"
                + "uid INTEGER,"
                + "numberName TEXT,"
                + "orderType TEXT,"
                + "mealnoticeId INTEGER,"
                + "datetime TEXT,"
                + "orderState INTEGER,"
                + "markNo INTEGER,"
                + "finishTime TEXT,"
                + "CID TEXT,"
                + "edition TEXT,"
                + "remarks TEXT,"
                + "warnMessage TEXT,"
                + "isCalled BOOLEAN,"
                + "uniqueAppId TEXT,"
                + "kdsLocalName TEXT,"
                + "orderId INTEGER,"
                + "reservationTime TEXT,"
                + "orderNo TEXT,"
                + "daySeq TEXT,"
                + "orderSource TEXT,"
                + "orderSn TEXT,"
                + "webOrderNo TEXT,"
                + "startTime TEXT,"
                + "account TEXT,"
                + "queuingNumberUid INTEGER,"
                + "crossStorePrintInfoUid INTEGER,"
                + "crossStoreFromUserId INTEGER,"
                + "StoreName TEXT,"
                + "pickupStoreName TEXT,"
                + "pickerTel TEXT,"
                + "reservationTel TEXT,"
                + "AppointmentUid INTEGER,"
                + "pickerName TEXT,"
                + "operatingStatus INTEGER,"
                + "AppointmentOrderNO TEXT,"
                + "TakeType INTEGER,"
                + "TakeMsg TEXT,"
                + "TotalAmount decimal(10,5),"
                + "DiscountAmount decimal(10,5),"
                + "RealAmount decimal(10,5),"
                + "StoreTel TEXT,"
                + "StoreAddress TEXT,"

                + "isEditReservationOrder INTEGER,"
                + "kitchenOrderEditState TEXT,"
                + "sysAppointmentNo TEXT,"
                + "IsDine INTEGER,"
                + "v2_state INTEGER,"
                + "deliveryType INTEGER,"

                + "receiptPrintCount INTEGER,"

                + "prepareTvMarkNoStayTime INTEGER,"

                + "waitGetTvMarkNoStayTime INTEGER,"

                + "deliveryTime TEXT,"
                + "UNIQUE(uniqueUid)"
                + ");");
        return true;
    }
}
