package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The rows that TicketDao.insertTicket writes beside a ticket under its uid (shopping card costs
 * and subsidies), removed together when the ticket is dropped.
 */
public class TicketSyncDao {
    private static TicketSyncDao instance;
    private SQLiteDatabase database;

    private TicketSyncDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized TicketSyncDao getInstance() {
        if (instance == null) {
            instance = new TicketSyncDao();
        }
        return instance;
    }

    public void deleteByTicketUid(long ticketUid) {
        String[] args = new String[]{"" + ticketUid};
        database.delete("shoppingCardCost", "ticketUid=?", args);
        database.delete("subsidyAmount", "ticketUid=?", args);
    }
}
