/*
 * Stores one row per cashier handover in the handover table and rebuilds SdkHandover objects from
 * those rows. insertHandover creates a row with only the cashier identity, start and end times,
 * revolving amount and action. updateCashierData later fills in the shift totals as formatted
 * decimal strings and JSON lists, and updateStatus sets the status on its own. Every read goes
 * through readHandovers, which reads the early columns by fixed position, so the column order in
 * createTable must not change. Inserting needs SessionState.cashierData to be set, and reading
 * payment lists looks up display names in SessionState.payMethods.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.crypto.CryptoUtils;
import app.data.SessionState;
import logging.Logger;

import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.PromotionPassProductData;
import cn.valririo.www.mo.PromotionSummary;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class HandoverTable {
    /**
     * Lazily created by the synchronized getInstance, so every caller in the process shares one
     * table object and one database field.
     */
    private static HandoverTable instance;

    private SQLiteDatabase database;

    /**
     * Takes the database at construction, so the query and update methods work even if createTable
     * was never called on this instance.
     */
    private HandoverTable() {
        database = AppDatabase.getDatabase();
    }

    public static synchronized HandoverTable getInstance() {
        if (instance == null) {
            instance = new HandoverTable();
        }

        return instance;
    }

    /**
     * Re-reads the database before creating the table, so the singleton picks up whatever
     * AppDatabase currently returns.
     */
    public boolean createTable() {
        database = AppDatabase.getDatabase();

        // Because of IF NOT EXISTS, an existing table keeps its old columns. readHandovers reads
        // columns 0 to 31 by index (id=0, cashierUid=1, password=3, startDatetime=4,
        // revolvingAmount=6, action=7, status=26, rechargePayments=31), so new columns belong at
        // the end. The JSON list columns default to '[]', so a row that updateCashierData has not
        // touched still parses to an empty list. promotionPassProductData has no default, and
        // readHandovers handles its null separately.
        String sql = "CREATE TABLE IF NOT EXISTS handover (id INTEGER PRIMARY KEY AUTOINCREMENT,cashierUid INT(19),jobNumber VARCHAR(100),password VARCHAR(100),startDatetime CHAR(19),endDatetime CHAR(19),revolvingAmount DECIMAL(10,4),action TINYINT(1),oddNum INTEGER DEFAULT 0,saleAmount DECIMAL(10,4),cashAmount DECIMAL(10,4),uniomAmount DECIMAL(10,4),customerAmount DECIMAL(10,4),chargeAmount DECIMAL(10,4),chargeCashAmount DECIMAL(10,4),chargeUnionAmount DECIMAL(10,4),chargeAlipayAmount DECIMAL(10,4),onlinePayAmount DECIMAL(10,4),customerPayments VARCHAR(1024) DEFAULT '[]',giftAmount DECIMAL(10,4),backAmount DECIMAL(10,4),passProductAmount DECIMAL(10,4),buyPassProductCashAmount DECIMAL(10,4),buyPassProductUnionAmount DECIMAL(10,4),creditAmount DECIMAL(10,4),koolpayAmount DECIMAL(10,4),status INT(2) DEFAULT '0',promotionSummaries VARCHAR(2048) DEFAULT '[]',backOddNum INTEGER DEFAULT 0,netOddNum INTEGER DEFAULT 0,chargeWxPayAmount DECIMAL(10,4),rechargePayments VARCHAR(1024) DEFAULT '[]',buyPassProductPayments VARCHAR(1024) DEFAULT '[]',taxAmount DECIMAL(10,4) DEFAULT '0',serviceAmount DECIMAL(10,4) DEFAULT '0',takeOutOrderAmount DECIMAL(10,4),realAmount DECIMAL(10,4),isBlindHandover INTEGER(1) DEFAULT 0,incomeExpenseAmount TEXT,promotionPassProductData TEXT,prepayPayments VARCHAR(1024) DEFAULT '[]',prepayTotalAmount TEXT,customerReturnAmount DECIMAL(10,4),prepaidCardPayments VARCHAR(1024) DEFAULT '[]',buyGiftPackagePayments VARCHAR(1024) DEFAULT '[]',delOddNum INTEGER DEFAULT 0,delSaleAmount DECIMAL(10,4) DEFAULT '0',customerUpgradePayments VARCHAR(1024) DEFAULT '[]',buyCouponPayments VARCHAR(1024) DEFAULT '[]',receivableAmount DECIMAL(10,4) DEFAULT '0', surchargeAmount DECIMAL(10,4) DEFAULT '0', handoverNumber TEXT);";
        database.execSQL(sql);
        return true;
    }

    /**
     * Overwrites every total column of the row with this id from cashierData. The cashier,
     * password, times, action and status columns are left unchanged, and an id with no row changes
     * nothing.
     */
    public synchronized void updateCashierData(long id, CashierData cashierData) {
        Logger.debug("editCashierData id = " + id);
        ContentValues values = new ContentValues();
        // Amounts go through NumberUtil2.formatDecimal and are stored as its output. readHandovers
        // turns them back into BigDecimal with NumberUtil2.parseDecimal.
        values.put("revolvingAmount", NumberUtil2.formatDecimal(cashierData.getRevolvingAmount()));
        values.put("oddNum", cashierData.getOddNum());
        values.put("saleAmount", NumberUtil2.formatDecimal(cashierData.getSaleAmount()));
        values.put("chargeAmount", NumberUtil2.formatDecimal(cashierData.getChargeAmount()));
        values.put("chargeCashAmount", NumberUtil2.formatDecimal(cashierData.getChargeCashAmount()));
        values.put("chargeUnionAmount", NumberUtil2.formatDecimal(cashierData.getChargeUnionAmount()));
        values.put("chargeAlipayAmount", NumberUtil2.formatDecimal(cashierData.getChargeAlipayAmount()));
        values.put("onlinePayAmount", NumberUtil2.formatDecimal(cashierData.getOnlinePayAmount()));
        // Ticket payments are stored as Gson JSON in customerPayments. readHandovers reads them
        // back from column 18 as List<CashierTicketPayment>.
        values.put("customerPayments", GsonUtil.getGson().toJson(cashierData.getCashierTicketPayments()));
        values.put("giftAmount", NumberUtil2.formatDecimal(cashierData.getGiftAmount()));
        values.put("backAmount", NumberUtil2.formatDecimal(cashierData.getBackAmount()));
        values.put("buyPassProductCashAmount", NumberUtil2.formatDecimal(cashierData.getBuyPassProductCashAmount()));
        values.put("creditAmount", NumberUtil2.formatDecimal(cashierData.getCreditAmount()));
        // The koolpayAmount column holds the third-party payment amount. readHandovers reads it
        // from column 25 into setThirdPartyPaymentAmount.
        values.put("koolpayAmount", NumberUtil2.formatDecimal(cashierData.getThirdPartyPaymentAmount()));

        values.put("promotionSummaries", GsonUtil.getGson().toJson(cashierData.getPromotionSummaries()));
        values.put("backOddNum", cashierData.getBackOddNum());
        values.put("netOddNum", cashierData.getNetOddNum());
        values.put("chargeWxPayAmount", NumberUtil2.formatDecimal(cashierData.getChargeWxPayAmount()));
        values.put("rechargePayments", GsonUtil.getGson().toJson(cashierData.getRechargePayments()));
        values.put("buyPassProductPayments", GsonUtil.getGson().toJson(cashierData.getBuyPassProductPayments()));
        values.put("taxAmount", NumberUtil2.formatDecimal(cashierData.getTaxAmount()));
        values.put("serviceAmount", NumberUtil2.formatDecimal(cashierData.getServiceAmount()));
        values.put("takeOutOrderAmount", NumberUtil2.formatDecimal(cashierData.getTakeOutOrderAmount()));
        // The realAmount column holds getRealCash, which readHandovers restores with setRealCash.
        values.put("realAmount", NumberUtil2.formatDecimal(cashierData.getRealCash()));
        values.put("isBlindHandover", cashierData.isBlindHandover() ? 1 : 0);
        values.put("incomeExpenseAmount", NumberUtil2.formatDecimal(cashierData.getIncomeExpenseAmount()));
        values.put("promotionPassProductData", GsonUtil.getGson().toJson(cashierData.getPromotionPassProductData()));
        values.put("prepayPayments", GsonUtil.getGson().toJson(cashierData.getPrepayPayments()));
        values.put("prepayTotalAmount", NumberUtil2.formatDecimal(cashierData.getPrepayTotalAmount()));
        values.put("customerReturnAmount", NumberUtil2.formatDecimal(cashierData.getCustomerReturnAmount()));
        values.put("prepaidCardPayments", GsonUtil.getGson().toJson(cashierData.getPrepaidCardPayments()));
        values.put("buyGiftPackagePayments", GsonUtil.getGson().toJson(cashierData.getBuyGiftPackagePayments()));
        values.put("delOddNum", cashierData.getDelOddNum());
        values.put("delSaleAmount", NumberUtil2.formatDecimal(cashierData.getDelSaleAmount()));
        values.put("customerUpgradePayments", GsonUtil.getGson().toJson(cashierData.getCustomerUpgradePayments()));
        values.put("buyCouponPayments", GsonUtil.getGson().toJson(cashierData.getBuyCouponPayments()));
        values.put("receivableAmount", NumberUtil2.formatDecimal(cashierData.getReceivableAmount()));
        values.put("surchargeAmount", NumberUtil2.formatDecimal(cashierData.getSurchargeAmount()));
        values.put("handoverNumber", cashierData.getHandoverNumber());

        // id is passed as a string bind argument. The update matches only the row with that
        // primary key.
        database.update("handover", values, "id=?", new String[]{id + ""});
    }

    /**
     * Changes only the status column. readHandovers reads it back from column 26 for every row,
     * whether or not a cashier matched.
     */
    public synchronized void updateStatus(long id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        database.update("handover", values, "id=?", new String[]{id + ""});
    }

    /**
     * Returns the endDatetime of the action=1 row with the highest id. It returns null when there
     * is no such row, and an empty string if that row was stored with an empty endDatetime.
     */
    public String getLastEndDatetime() {
        String endDatetime = null;
        // No LIMIT is given, so every action=1 row is fetched, but only the first (newest by id)
        // is read.
        Cursor cursor = database.query("handover", new String[]{"endDatetime"}, "action=?", new String[]{"1"}, null, null, "id DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                endDatetime = cursor.getString(0);
            }

            cursor.close();
        }

        return endDatetime;
    }

    /**
     * Returns the row with the highest id for this cashier uid, fully mapped by readHandovers, or
     * null when the cashier has no rows.
     */
    public SdkHandover getLatestByCashierUid(long cashierUid) {
        Cursor cursor = database.query("handover", null, "cashierUid=?", new String[]{cashierUid + ""}, null, null, "id DESC", "1");
        List<SdkHandover> handovers = readHandovers(cursor);
        if (handovers.size() > 0) {
            return handovers.get(0);
        }

        return null;
    }

    /**
     * Needs SessionState.cashierData to be set, since both the cashier and later the handover
     * number come from it.
     */
    public synchronized long insertLoginCashierHandover(int action, String datetime) {
        // Reading the cashier from SessionState.cashierData fails with an exception if that
        // session object is not set.
        SdkCashier loginCashier = SessionState.cashierData.getLoginCashier();
        return insertHandover(action, datetime, loginCashier);
    }

    /**
     * Adds the first form of a row and returns the id from database.insert; the totals columns
     * stay at their defaults until updateCashierData runs. For action 0 the given datetime becomes
     * startDatetime and endDatetime is "". For any other action the session login time becomes
     * startDatetime and the given datetime becomes endDatetime.
     */
    public synchronized long insertHandover(int action, String datetime, SdkCashier loginCashier) {
        Logger.debug("KKKK TableHandover insertData action = " + action);
        ContentValues values = new ContentValues();

        // The handover number always comes from the session, not from loginCashier, so it is taken
        // even when the cashier is passed in.
        values.put("handoverNumber", SessionState.cashierData.getHandoverNumber());
        values.put("cashierUid", loginCashier.getUid());

        values.put("jobNumber", loginCashier.getJobNumber());
        // When CryptoUtils.encrypt throws, the error is logged and the password is stored as
        // given. readHandovers copes with this, because a failed decrypt there keeps the stored
        // text.
        try {
            values.put("password", CryptoUtils.encrypt(loginCashier.getPassword()));
        } catch (Exception e) {
            Logger.error(e);
            values.put("password", loginCashier.getPassword());
        }

        if (action == 0) {
            values.put("startDatetime", datetime);
            values.put("endDatetime", "");
        } else {
            // Example: a logout with action 1 at time T stores the session login time as
            // startDatetime and T as endDatetime. That row then becomes a candidate for
            // getLastEndDatetime.
            values.put("startDatetime", SessionState.cashierData.getLoginDatetime());
            values.put("endDatetime", datetime);
        }

        // The revolving amount always comes from the session, for any action, in the same decimal
        // string form used by updateCashierData.
        values.put("revolvingAmount", NumberUtil2.formatDecimal(SessionState.cashierData.getRevolvingAmount()));
        values.put("action", action);

        return database.insert("handover", null, values);
    }

    /**
     * Passes whereClause and whereArgs straight to the query; a null clause returns every row.
     * Results are ordered by id descending.
     */
    public List<SdkHandover> queryHandovers(String whereClause, String[] whereArgs) {
        Cursor cursor = database.query("handover", null, whereClause, whereArgs, null, null, "id DESC");
        return readHandovers(cursor);
    }

    // Parses stored payments and restores pay method display names from the current pay methods
    private List<CashierTicketPayment> parsePayments(String json, Type type) {
        // Gson returns null for a null JSON string, and the loop below would then fail. The '[]'
        // column defaults keep untouched rows from reaching that case.
        List<CashierTicketPayment> payments = GsonUtil.getGson().fromJson(json, type);
        for (CashierTicketPayment payment : payments) {
            SdkCustomerPayMethod sdkCustomerPayMethod = payment.getSdkCustomerPayMethod();
            // Takes the first session pay method with the same code and copies its displayNameId
            // and showName. A payment whose code has no match keeps the names stored in its JSON.
            for (SdkCustomerPayMethod sessionPayMethod : SessionState.payMethods) {
                if (sdkCustomerPayMethod.getCode().equals(sessionPayMethod.getCode())) {
                    sdkCustomerPayMethod.setDisplayNameId(sessionPayMethod.getDisplayNameId());
                    sdkCustomerPayMethod.setShowName(sessionPayMethod.getShowName());
                    break;
                }
            }
        }
        return payments;
    }

    /**
     * Builds one SdkHandover per cursor row, in cursor order, and closes the cursor when done. A
     * null or empty cursor gives an empty list.
     */
    private List<SdkHandover> readHandovers(Cursor cursor) {
        List<SdkHandover> handovers = new LinkedList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Positions 0 to 7 follow the createTable column order: id, cashierUid,
                    // jobNumber, password, startDatetime, endDatetime, revolvingAmount, action.
                    long id = cursor.getLong(0);
                    Logger.debug("id = " + id);
                    long userUid = cursor.getLong(1);
                    String jobNumber = cursor.getString(2);
                    String password = cursor.getString(3);
                    // A failed decrypt is logged and the stored string is kept, which covers
                    // passwords saved unencrypted by insertHandover's fallback.
                    try {
                        password = CryptoUtils.decrypt(password);
                    } catch (IOException e) {
                        Logger.error(e);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    String loginDatetime = cursor.getString(4);
                    String logoutDatetime = cursor.getString(5);
                    BigDecimal revolvingAmount = NumberUtil2.parseDecimal(cursor.getString(6));
                    int action = cursor.getInt(7);

                    SdkHandover handover = new SdkHandover();
                    handover.setId(id);
                    handover.setCashierUid(userUid);
                    handover.setJobNumber(jobNumber);
                    handover.setPassword(password);
                    handover.setStartDatetime(loginDatetime);
                    handover.setEndDatetime(logoutDatetime);
                    handover.setRevolvingAmount(revolvingAmount);
                    handover.setAction(action);

                    // Totals are attached only when CashierDao has a cashier with this uid.
                    // Otherwise the handover carries only the header fields and status.
                    List<SdkCashier> cashiers = CashierDao.getInstance().query("uid=?", new String[]{userUid + ""});
                    if (cashiers.size() > 0) {
                        // Columns 8 to 31 are still read by position; buyPassProductPayments and
                        // later columns are read by name further down.
                        int oddNum = cursor.getInt(8);

                        String saleAmount = cursor.getString(9);
                        String chargeAmount = cursor.getString(13);
                        String chargeCashAmount = cursor.getString(14);
                        String chargeUnionAmount = cursor.getString(15);
                        String chargeAlipayAmount = cursor.getString(16);
                        String onlinePayAmount = cursor.getString(17);
                        String cashierTicketPayments = cursor.getString(18);
                        String giftAmount = cursor.getString(19);
                        String backAmount = cursor.getString(20);
                        String buyPassProductCashAmount = cursor.getString(22);
                        cursor.getString(23);
                        String creditAmount = cursor.getString(24);
                        String thirdPartyPaymentAmount = cursor.getString(25);

                        String promotionSummaries = cursor.getString(27);
                        int backOddNum = cursor.getInt(28);
                        int netOddNum = cursor.getInt(29);

                        String chargeWxPayAmount = cursor.getString(30);
                        String rechargePayments = cursor.getString(31);
                        String buyPassProductPayments = cursor.getString(cursor.getColumnIndex("buyPassProductPayments"));
                        String taxAmount = cursor.getString(cursor.getColumnIndex("taxAmount"));
                        String serviceAmount = cursor.getString(cursor.getColumnIndex("serviceAmount"));
                        String takeOutOrderAmount = cursor.getString(cursor.getColumnIndex("takeOutOrderAmount"));
                        String realAmount = cursor.getString(cursor.getColumnIndex("realAmount"));
                        int isBlindHandover = cursor.getInt(cursor.getColumnIndex("isBlindHandover"));
                        String incomeExpenseAmount = cursor.getString(cursor.getColumnIndex("incomeExpenseAmount"));
                        String promotionPassProductData = cursor.getString(cursor.getColumnIndex("promotionPassProductData"));
                        String prepayPayments = cursor.getString(cursor.getColumnIndex("prepayPayments"));
                        String prepayTotalAmount = cursor.getString(cursor.getColumnIndex("prepayTotalAmount"));
                        String customerReturnAmount = cursor.getString(cursor.getColumnIndex("customerReturnAmount"));
                        String prepaidCardPayments = cursor.getString(cursor.getColumnIndex("prepaidCardPayments"));
                        String buyGiftPackagePayments = cursor.getString(cursor.getColumnIndex("buyGiftPackagePayments"));
                        int delOddNum = cursor.getInt(cursor.getColumnIndex("delOddNum"));
                        String delSaleAmount = cursor.getString(cursor.getColumnIndex("delSaleAmount"));
                        String customerUpgradePayments = cursor.getString(cursor.getColumnIndex("customerUpgradePayments"));
                        String buyCouponPayments = cursor.getString(cursor.getColumnIndex("buyCouponPayments"));
                        String surchargeAmount = cursor.getString(cursor.getColumnIndex("surchargeAmount"));
                        String handoverNumber = cursor.getString(cursor.getColumnIndex("handoverNumber"));

                        // The first matching cashier seeds the CashierData, and the rest of the
                        // row's totals are then copied into it.
                        CashierData cashierData = new CashierData(cashiers.get(0));
                        cashierData.setOddNum(oddNum);
                        cashierData.setSaleAmount(NumberUtil2.parseDecimal(saleAmount));
                        cashierData.setChargeAmount(NumberUtil2.parseDecimal(chargeAmount));
                        cashierData.setChargeCashAmount(NumberUtil2.parseDecimal(chargeCashAmount));
                        cashierData.setChargeUnionAmount(NumberUtil2.parseDecimal(chargeUnionAmount));
                        cashierData.setChargeAlipayAmount(NumberUtil2.parseDecimal(chargeAlipayAmount));
                        cashierData.setOnlinePayAmount(NumberUtil2.parseDecimal(onlinePayAmount));
                        // This one Type is reused for the ticket, recharge and pass product
                        // payment lists. The later lists go through parsePayments, which does the
                        // same name lookup.
                        Type classOfT = new TypeToken<List<CashierTicketPayment>>() {
                        }.getType();
                        List<CashierTicketPayment> ticketPayments = GsonUtil.getGson().fromJson(cashierTicketPayments, classOfT);
                        for (CashierTicketPayment cashierTicketPayment : ticketPayments) {
                            SdkCustomerPayMethod sdkCustomerPayMethod = cashierTicketPayment.getSdkCustomerPayMethod();
                            for (SdkCustomerPayMethod sessionPayMethod : SessionState.payMethods) {
                                if (sdkCustomerPayMethod.getCode().equals(sessionPayMethod.getCode())) {
                                    sdkCustomerPayMethod.setDisplayNameId(sessionPayMethod.getDisplayNameId());
                                    sdkCustomerPayMethod.setShowName(sessionPayMethod.getShowName());
                                    break;
                                }
                            }
                        }
                        cashierData.setCashierTicketPayments(ticketPayments);

                        // Recharge payments get the same pay method name refresh as ticket
                        // payments.
                        List<CashierTicketPayment> rechargeTmpList = GsonUtil.getGson().fromJson(rechargePayments, classOfT);
                        for (CashierTicketPayment cashierTicketPayment : rechargeTmpList) {
                            SdkCustomerPayMethod sdkCustomerPayMethod = cashierTicketPayment.getSdkCustomerPayMethod();
                            for (SdkCustomerPayMethod sessionPayMethod : SessionState.payMethods) {
                                if (sdkCustomerPayMethod.getCode().equals(sessionPayMethod.getCode())) {
                                    sdkCustomerPayMethod.setDisplayNameId(sessionPayMethod.getDisplayNameId());
                                    sdkCustomerPayMethod.setShowName(sessionPayMethod.getShowName());
                                    break;
                                }
                            }
                        }
                        cashierData.setRechargePayments(rechargeTmpList);

                        List<CashierTicketPayment> buyPassProductPaymentList = GsonUtil.getGson().fromJson(buyPassProductPayments, classOfT);
                        for (CashierTicketPayment p : buyPassProductPaymentList) {
                            SdkCustomerPayMethod sdkCustomerPayMethod = p.getSdkCustomerPayMethod();
                            for (SdkCustomerPayMethod sessionPayMethod : SessionState.payMethods) {
                                if (sdkCustomerPayMethod.getCode().equals(sessionPayMethod.getCode())) {
                                    sdkCustomerPayMethod.setDisplayNameId(sessionPayMethod.getDisplayNameId());
                                    sdkCustomerPayMethod.setShowName(sessionPayMethod.getShowName());
                                    break;
                                }
                            }
                        }
                        cashierData.setBuyPassProductPayments(buyPassProductPaymentList);

                        cashierData.setGiftAmount(NumberUtil2.parseDecimal(giftAmount));
                        cashierData.setBackAmount(NumberUtil2.parseDecimal(backAmount));
                        cashierData.setBuyPassProductCashAmount(NumberUtil2.parseDecimal(buyPassProductCashAmount));
                        cashierData.setCreditAmount(NumberUtil2.parseDecimal(creditAmount));
                        cashierData.setThirdPartyPaymentAmount(NumberUtil2.parseDecimal(thirdPartyPaymentAmount));

                        // The handover's start and end times are also copied into cashierData as
                        // its login and logout times.
                        cashierData.setLoginDatetime(loginDatetime);
                        cashierData.setLogoutDatetime(logoutDatetime);

                        // Promotion summaries are restored as stored, with no pay method lookup.
                        Type type = new TypeToken<List<PromotionSummary>>() {
                        }.getType();
                        List<PromotionSummary> promotionSummarieList = GsonUtil.getGson().fromJson(promotionSummaries, type);
                        cashierData.setPromotionSummaries(promotionSummarieList);

                        cashierData.setRevolvingAmount(revolvingAmount);

                        cashierData.setBackOddNum(backOddNum);
                        cashierData.setNetOddNum(netOddNum);

                        cashierData.setChargeWxPayAmount(NumberUtil2.parseDecimal(chargeWxPayAmount));
                        cashierData.setTaxAmount(NumberUtil2.parseDecimal(taxAmount));
                        cashierData.setServiceAmount(NumberUtil2.parseDecimal(serviceAmount));
                        cashierData.setTakeOutOrderAmount(NumberUtil2.parseDecimal(takeOutOrderAmount));
                        cashierData.setRealCash(NumberUtil2.parseDecimal(realAmount));
                        cashierData.setBlindHandover(isBlindHandover == 1);
                        cashierData.setIncomeExpenseAmount(NumberUtil2.parseDecimal(incomeExpenseAmount));
                        // promotionPassProductData has no column default, so Gson gives null for
                        // rows not yet updated. A new empty PromotionPassProductData takes its
                        // place, so cashierData never holds null here.
                        PromotionPassProductData passProductData = GsonUtil.getGson().fromJson(promotionPassProductData, PromotionPassProductData.class);
                        if (passProductData == null) {
                            passProductData = new PromotionPassProductData();
                        }
                        cashierData.setPromotionPassProductData(passProductData);

                        List<CashierTicketPayment> prepayPaymentList = parsePayments(prepayPayments, new TypeToken<List<CashierTicketPayment>>() {
                        }.getType());
                        cashierData.setPrepayPayments(prepayPaymentList);

                        cashierData.setPrepayTotalAmount(NumberUtil2.parseDecimal(prepayTotalAmount));
                        cashierData.setCustomerReturnAmount(NumberUtil2.parseDecimal(customerReturnAmount));

                        List<CashierTicketPayment> prepaidCardPaymentList = parsePayments(prepaidCardPayments, new TypeToken<List<CashierTicketPayment>>() {
                        }.getType());
                        cashierData.setPrepaidCardPayments(prepaidCardPaymentList);

                        List<CashierTicketPayment> buyGiftPackagePaymentList = parsePayments(buyGiftPackagePayments, new TypeToken<List<CashierTicketPayment>>() {
                        }.getType());
                        cashierData.setBuyGiftPackagePayments(buyGiftPackagePaymentList);

                        cashierData.setDelOddNum(delOddNum);
                        cashierData.setDelSaleAmount(NumberUtil2.parseDecimal(delSaleAmount));

                        List<CashierTicketPayment> customerUpgradePaymentList = parsePayments(customerUpgradePayments, new TypeToken<List<CashierTicketPayment>>() {
                        }.getType());
                        cashierData.setCustomerUpgradePayments(customerUpgradePaymentList);

                        List<CashierTicketPayment> buyCouponPaymentList = parsePayments(buyCouponPayments, new TypeToken<List<CashierTicketPayment>>() {
                        }.getType());
                        cashierData.setBuyCouponPayments(buyCouponPaymentList);

                        // receivableAmount is read only when the cursor has that column;
                        // getColumnIndex returns -1 when it is missing.
                        int receivableAmountIndex = cursor.getColumnIndex("receivableAmount");
                        if (receivableAmountIndex != -1) {
                            String receivableAmount = cursor.getString(receivableAmountIndex);
                            cashierData.setReceivableAmount(NumberUtil2.parseDecimal(receivableAmount));
                        }

                        cashierData.setSurchargeAmount(NumberUtil2.parseDecimal(surchargeAmount));
                        cashierData.setHandoverNumber(handoverNumber);

                        handover.setCashierData(cashierData);
                    }

                    // Status is set for every row, including rows whose cashier was not found.
                    handover.setStatus(cursor.getInt(26));

                    handovers.add(handover);
                } while (cursor.moveToNext());
            }

            // Closed only after the loop, since the cursor is read row by row until moveToNext
            // returns false.
            cursor.close();
        }

        return handovers;
    }
}
