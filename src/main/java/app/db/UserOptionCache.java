/*
 * Stores the user's settings as one row in the UserOption table and reads them back as
 * SyncUserOption objects. saveOption deletes all rows and then inserts the new settings, so after
 * a save the table holds just that set. loadOptions reads each row by column position, in exactly
 * the order createTable declares the columns. Both depend on createTable having run first, and
 * createTable also reassigns the shared database handle.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class UserOptionCache {
    /**
     * Shared instance, built on the first getInstance call.
     */
    private static UserOptionCache instance;
    /**
     * Handle read from DatabaseHelper when the singleton is built; createTable replaces it with
     * the one it creates the table on.
     */
    private SQLiteDatabase db = DatabaseHelper.getDatabase();

    private UserOptionCache() {
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public static synchronized UserOptionCache getInstance() {
        if (instance == null) {
            instance = new UserOptionCache();
        }
        return instance;
    }

    /**
     * The column order here is the contract with loadOptions, which reads by index. A new column
     * belongs at the end and needs a matching read there. saveOption puts a value for every column
     * except id, so the DEFAULTs here only matter for rows inserted some other way.
     */
    public boolean createTable() {
        // Refreshes the shared handle before the table is created.
        db = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS UserOption ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "amountExchangePoint decimal(10,2),"
                + "pointExchangeAmount decimal(10,2),"
                + "populateFromStore INTEGER DEFAULT '0',"
                + "weeklySalesTarget DECIMAL(10,2),"
                + "ticketPrinterTemplate VARCHAR(2048),"
                + "ticketPrinterTemplate80 VARCHAR(2048),"
                + "selectedTicketPrinterTemplate INTEGER,"
                + "barcodeProductPoint INTEGER DEFAULT '1',"
                + "stockBelowZero INTEGER DEFAULT '0',"
                + "balanceKeepWindow INTEGER DEFAULT '0',"
                + "balanceWipeZeroJiao INTEGER DEFAULT '0',"
                + "balanceWipeZeroFen INTEGER DEFAULT '0',"
                + "balanceRoundingYuan INTEGER DEFAULT '0',"
                + "balanceRoundingJiao INTEGER DEFAULT '0',"
                + "balanceRoundingFen INTEGER,"
                + "ticketReceiptMessage  VARCHAR(300),"
                + "webOrderRewarning INTEGER DEFAULT '1',"
                + "customerPayAuth INTEGER,"
                + "customerPaidSendSms INTEGER,"
                + "labelMessage VARCHAR(300),"
                + "shareCustomer INTEGER  DEFAULT '1',"
                + "customerRechargeToHeadquarter INTEGER  DEFAULT '0',"
                + "taxFeeRate DECIMAL(10,5),"
                + "serviceFeeRate DECIMAL(10,5),"
                + "kitchenPrinterTemplate58 VARCHAR(1024),"
                + "kitchenPrinterTemplate80 VARCHAR(1024),"
                + "chitPrinterTemplate58 VARCHAR(2048),"
                + "chitPrinterTemplate80 VARCHAR(2048),"
                + "ticketPrinterTemplate110 VARCHAR(2048),"
                + "balanceWipeLimitPayMethods VARCHAR(32),"
                + "balanceWipeMode VARCHAR(32),"
                + "UNIQUE(id)" + ");";
        db.execSQL(sql);
        return true;
    }

    public synchronized void clearTable(SyncUserOption option) {
        // Deletes every row in UserOption.
        db.delete("UserOption", null, null);
    }

    public synchronized void saveOption(SyncUserOption option) {
        // Clearing before the insert leaves one row after the save, so loadOptions with no
        // selection returns a single settings object.
        clearTable(null);
        ContentValues values = new ContentValues();
        values.put("userId", option.getUserId());
        // Decimal settings are stored as strings from formatDecimalFixed, and loadOptions turns
        // them back into BigDecimal with parseDecimal.
        values.put("amountExchangePoint",
                NumberUtil2.formatDecimalFixed(option.getAmountExchangePoint()));
        values.put("pointExchangeAmount",
                NumberUtil2.formatDecimalFixed(option.getPointExchangeAmount()));
        // Integer flags are stored as given. loadOptions reads them back with getInt in the same
        // column order.
        values.put("populateFromStore", option.getPopulateFromStore());
        values.put("weeklySalesTarget", NumberUtil2.formatDecimalFixed(option.getWeeklySalesTarget()));
        values.put("ticketPrinterTemplate", option.getTicketPrinterTemplate());
        values.put("ticketPrinterTemplate80", option.getTicketPrinterTemplate80());
        values.put("selectedTicketPrinterTemplate", option.getSelectedTicketPrinterTemplate());
        values.put("barcodeProductPoint", option.getBarcodeProductPoint());
        values.put("stockBelowZero", option.getStockBelowZero());
        values.put("balanceKeepWindow", option.getBalanceKeepWindow());
        values.put("balanceWipeZeroJiao", option.getBalanceWipeZeroJiao());
        values.put("balanceWipeZeroFen", option.getBalanceWipeZeroFen());
        values.put("balanceRoundingYuan", option.getBalanceRoundingYuan());
        values.put("balanceRoundingJiao", option.getBalanceRoundingJiao());
        values.put("balanceRoundingFen", option.getBalanceRoundingFen());
        values.put("ticketReceiptMessage", option.getTicketReceiptMessage());
        values.put("webOrderRewarning", option.getWebOrderRewarning());
        values.put("customerPayAuth", option.getCustomerPayAuth());
        values.put("customerPaidSendSms", option.getCustomerPaidSendSms());
        values.put("labelMessage", option.getLabelMessage());
        values.put("shareCustomer", option.getShareCustomer());
        values.put("customerRechargeToHeadquarter", option.getCustomerRechargeToHeadquarter());
        values.put("taxFeeRate", NumberUtil2.formatDecimalFixed(option.getTaxFeeRate()));
        values.put("serviceFeeRate", NumberUtil2.formatDecimalFixed(option.getServiceFeeRate()));
        // The getter without a width suffix feeds the 58 column. loadOptions reverses this, so
        // kitchenPrinterTemplate58 goes back to setKitchenPrinterTemplate.
        values.put("kitchenPrinterTemplate58", option.getKitchenPrinterTemplate());
        values.put("kitchenPrinterTemplate80", option.getKitchenPrinterTemplate80());
        // Same pairing for the chit template: the unsuffixed getter is stored in
        // chitPrinterTemplate58.
        values.put("chitPrinterTemplate58", option.getChitPrinterTemplate());
        values.put("chitPrinterTemplate80", option.getChitPrinterTemplate80());
        values.put("ticketPrinterTemplate110", option.getTicketPrinterTemplate110());
        values.put("balanceWipeLimitPayMethods", option.getBalanceWipeLimitPayMethods());
        // Stored as text through String.valueOf. loadOptions turns it back into a number with
        // Integer.parseInt when the text is not empty.
        values.put("balanceWipeMode", String.valueOf(option.getBalanceWipeMode()));
        // Inserts with no transaction around the clear and the insert.
        db.insert("UserOption", null, values);

    }

    /**
     * A null selection loads every row. The result is a list, but after saveOption it has one
     * element.
     */
    public List<SyncUserOption> loadOptions(String selection, String[] selectionArgs) {
        List<SyncUserOption> userOptions = new LinkedList<SyncUserOption>();
        Cursor cursor = db.query("UserOption", null /* all columns */, selection,
                selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // index walks the columns in the order createTable declares them, moving on by
                    // one for each read, so every read below must stay in that order.
                    int index = 0;
                    // Column 0 is the autoincrement id. It is read so that index moves past it.
                    int primaryKey = cursor.getInt(index++);
                    int userId = cursor.getInt(index++);
                    BigDecimal amountExchangePoint = NumberUtil2.parseDecimal(cursor.getString(index++));
                    BigDecimal pointExchangeAmount = NumberUtil2.parseDecimal(cursor.getString(index++));
                    // Read as int here and narrowed to byte for the setter below.
                    int populateFromStore = cursor.getInt(index++);
                    BigDecimal weeklySalesTarget = NumberUtil2.parseDecimal(cursor.getString(index++));
                    String ticketPrinterTemplate = cursor.getString(index++);
                    String ticketPrinterTemplate80 = cursor.getString(index++);
                    int selectedTicketPrinterTemplate = cursor.getInt(index++);
                    int barcodeProductPoint = cursor.getInt(index++);
                    int stockBelowZero = cursor.getInt(index++);
                    int balanceKeepWindow = cursor.getInt(index++);
                    int balanceWipeZeroJiao = cursor.getInt(index++);
                    int balanceWipeZeroFen = cursor.getInt(index++);
                    int balanceRoundingYuan = cursor.getInt(index++);
                    int balanceRoundingJiao = cursor.getInt(index++);
                    int balanceRoundingFen = cursor.getInt(index++);
                    String ticketReceiptMessage = cursor.getString(index++);
                    int webOrderRewarning = cursor.getInt(index++);
                    int customerPayAuth = cursor.getInt(index++);
                    int customerPaidSendSms = cursor.getInt(index++);
                    String labelMessage = cursor.getString(index++);
                    int shareCustomer = cursor.getInt(index++);
                    int customerRechargeToHeadquarter = cursor.getInt(index++);
                    BigDecimal taxFeeRate = NumberUtil2.parseDecimal(cursor.getString(index++));
                    BigDecimal serviceFeeRate = NumberUtil2.parseDecimal(cursor.getString(index++));
                    // This holds the kitchenPrinterTemplate58 column and is passed to
                    // setKitchenPrinterTemplate.
                    String kitchenPrinterTemplate = cursor.getString(index++);
                    String kitchenPrinterTemplate80 = cursor.getString(index++);

                    String chitPrinterTemplate58 = cursor.getString(index++);
                    String chitPrinterTemplate80 = cursor.getString(index++);
                    String ticketPrinterTemplate110 = null;
                    // Looks the column up by name before reading. index is moved on below either
                    // way, so the columns after it keep their positions.
                    if (cursor.getColumnIndex("ticketPrinterTemplate110") != -1) {
                        ticketPrinterTemplate110 = cursor.getString(index);
                    }
                    // Moved on outside the if so balanceWipeLimitPayMethods and balanceWipeMode
                    // are read from their own columns.
                    index++;

                    String balanceWipeLimitPayMethods = cursor.getString(index++);

                    // Read as text because saveOption stores it through String.valueOf.
                    String balanceWipeMode = cursor.getString(index++);

                    SyncUserOption syncUserOption = new SyncUserOption();
                    syncUserOption.setAmountExchangePoint(amountExchangePoint);
                    syncUserOption.setBalanceKeepWindow(balanceKeepWindow);
                    syncUserOption.setBalanceRoundingFen(balanceRoundingFen);
                    syncUserOption.setBalanceRoundingJiao(balanceRoundingJiao);
                    syncUserOption.setBalanceRoundingYuan(balanceRoundingYuan);
                    syncUserOption.setBalanceWipeZeroFen(balanceWipeZeroFen);
                    syncUserOption.setBalanceWipeZeroJiao(balanceWipeZeroJiao);
                    syncUserOption.setBarcodeProductPoint(barcodeProductPoint);
                    syncUserOption.setCustomerPaidSendSms(customerPaidSendSms);
                    syncUserOption.setCustomerPayAuth(customerPayAuth);
                    syncUserOption.setLabelMessage(labelMessage);
                    syncUserOption.setPointExchangeAmount(pointExchangeAmount);
                    // The cast keeps only the low eight bits of the stored int.
                    syncUserOption.setPopulateFromStore((byte) populateFromStore);
                    syncUserOption.setSelectedTicketPrinterTemplate(selectedTicketPrinterTemplate);
                    syncUserOption.setShareCustomer(shareCustomer);
                    syncUserOption.setStockBelowZero(stockBelowZero);
                    syncUserOption.setTicketPrinterTemplate(ticketPrinterTemplate);
                    syncUserOption.setTicketPrinterTemplate80(ticketPrinterTemplate80);
                    syncUserOption.setTicketReceiptMessage(ticketReceiptMessage);
                    syncUserOption.setUserId(userId);
                    syncUserOption.setWebOrderRewarning(webOrderRewarning);
                    syncUserOption.setWeeklySalesTarget(weeklySalesTarget);
                    syncUserOption.setCustomerRechargeToHeadquarter(customerRechargeToHeadquarter);
                    syncUserOption.setTaxFeeRate(taxFeeRate);
                    syncUserOption.setServiceFeeRate(serviceFeeRate);
                    syncUserOption.setKitchenPrinterTemplate(kitchenPrinterTemplate);
                    syncUserOption.setKitchenPrinterTemplate80(kitchenPrinterTemplate80);
                    // The 58 column goes to the unsuffixed setter, the reverse of the mapping in
                    // saveOption.
                    syncUserOption.setChitPrinterTemplate(chitPrinterTemplate58);
                    syncUserOption.setChitPrinterTemplate80(chitPrinterTemplate80);
                    syncUserOption.setTicketPrinterTemplate110(ticketPrinterTemplate110);
                    syncUserOption.setBalanceWipeLimitPayMethods(balanceWipeLimitPayMethods);
                    // A null or empty value leaves the default held by the new SyncUserOption. Any
                    // other text must parse as an int, for example "2" becomes 2.
                    if (!TextUtils.isEmpty(balanceWipeMode)) {
                        syncUserOption.setBalanceWipeMode(Integer.parseInt(balanceWipeMode));
                    }
                    userOptions.add(syncUserOption);
                    cursor.moveToNext();
                }
            }
            // The cursor is closed only after every row has been copied out.
            cursor.close();
        }
        return userOptions;
    }

}
