package service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import android.text.TextUtils;
import app.pendingorder.PendingOrderDao;
import app.pendingorder.PendingOrderItemDao;
import app.pendingorder.PendingOrderTemporaryDao;
import app.ticket.calc.SellingData;
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData;
import cn.valririo.www.hostclient.objects.AddPendingOrderParams;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.hostclient.objects.DishesStatus;
import app.pendingorder.PendingOrderRefundItemDao;
import cn.valririo.www.hostclient.objects.PendingOrderState;
import cn.valririo.www.hostclient.objects.PendingOrderSourceType;
import cn.valririo.www.hostclient.objects.ServiceFeeInfo;
import app.data.SessionState;
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.request.KaiTaiRequest;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PendingOrderNotifyEvent;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;
import kotlin.Triple;
import logging.AppLogger;

import api.CouponApi;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import app.pendingorder.PendingOrderPaymentDao;
import app.pendingorder.ServiceBellDao;
import app.pendingorder.TableStatusDao;
import cn.valririo.www.hostclient.communication.common.NotifyType;
import cn.valririo.www.hostclient.communication.entity.NotifyInformation;
import cn.valririo.www.hostclient.objects.ServiceBell;
import cn.valririo.www.hostclient.objects.TableStatus;

/**
 * The restaurant tables' pending-order service (hang, table status, coupons of a table order). This
 * terminal keeps the tables' statuses and pending orders itself (TableStatusDao, PendingOrderDao),
 * so each action is done on them here, and its answer is posted on the bus as a
 * PendingOrderNotifyEvent that carries the asking screen's tag and the action's type.
 */
public class CouponCostService {

    /** What the pending orders of the tables in this group have received in payments so far. */
    public BigDecimal getPaidAmount(long groupUid) {
        List<Long> pendingOrderUids = new ArrayList<>();
        for (TableStatus status : TableStatusDao.getInstance().queryTableStatuses("groupUid=?", new String[]{String.valueOf(groupUid)})) {
            if (status.getPendingOrderUid() > 0) {
                pendingOrderUids.add(status.getPendingOrderUid());
            }
        }
        if (pendingOrderUids.isEmpty()) {
            return BigDecimal.ZERO;
        }
        return PendingOrderPaymentDao.getInstance().sumAmountByPendingOrderUids(pendingOrderUids);
    }

    /** The tables' service bell calls are answered: they leave the open calls; code 0 says so. */
    public void handleServiceBells(String tag, List<ServiceBell> serviceBells, CouponApi callback) {
        List<Long> uids = new ArrayList<>(serviceBells.size());
        for (ServiceBell serviceBell : serviceBells) {
            uids.add(serviceBell.getUid());
        }
        boolean done = ServiceBellDao.getInstance().deleteByUids(uids);
        callback.onResult(new NotifyInformation(NotifyType.NOTIFY_ACTION, done ? 0 : 1,
                done ? null : ManagerApp.getInstance().getString(R.string.service_bell_handle_failed)));
    }

    /** Posts the answer to the action of the given type that the screen tagged tag asked for. */
    private void notifyAction(String tag, int actionType, int code, String msg, PendingOrderExtend extend) {
        NotifyInformation information = new NotifyInformation(NotifyType.NOTIFY_ACTION, code, msg);
        ActionRequestCallbackData callbackData = new ActionRequestCallbackData();
        callbackData.setActionTag(tag);
        callbackData.setActionType(actionType);
        callbackData.setPendingOrderExtend(extend);
        information.setCallbackData(callbackData);
        PendingOrderNotifyEvent event = new PendingOrderNotifyEvent();
        event.setTag(tag);
        event.setType(actionType);
        event.setStatus(code);
        event.setMsg(msg);
        event.setNotifyInformation(information);
        BusProvider.getInstance().post(event);
    }

    private static TableStatus findStatus(long uid) {
        List<TableStatus> statuses = TableStatusDao.getInstance().queryTableStatuses("uid=?", new String[]{String.valueOf(uid)});
        return statuses.isEmpty() ? null : statuses.get(0);
    }

    /** A pending-order line for a product of the sale. */
    public static PendingOrderItem toOrderItem(Product product, long pendingOrderUid, long batchUid) {
        PendingOrderItem item = new PendingOrderItem();
        item.setUid(product.getHangItemUid() != 0 ? product.getHangItemUid() : NumberUtil2.nextUid());
        item.setPendingOrderUid(pendingOrderUid);
        item.setProductUid(product.getSdkProduct().getUid());
        item.setProductName(product.getSdkProduct().getName());
        item.setBarcode(product.getSdkProduct().getBarcode());
        item.setBuyPrice(product.getSdkProduct().getBuyPrice());
        item.setSellPrice(product.getSdkProduct().getSellPrice());
        item.setQuantity(product.getQty());
        item.setSubTotal(product.getAmount() != null ? product.getAmount() : product.getSdkProduct().getSellPrice().multiply(product.getQty()));
        item.setOrderBatchUid(batchUid);
        item.setCreatedDateTime(DateUtil2.nowDateTimeString());
        return item;
    }

    /**
     * Hangs the sale on its tables as a pending order: onto the order the first table already has
     * (appended, action 4003) or as a new order (action 4001) whose tables become Ordered.
     */
    public void addPendingOrder(String tag, SellingData sellingData, AddPendingOrderParams params) {
        hang(tag, sellingData, params, null);
    }

    /** Hangs a self-service order paid online on its table, as a paid pending order (action 4004). */
    public void addPaidOrder(String tag, SellingData sellingData, SyncSelfServiceOrder order, List<SyncSelfServiceOrderPayInfo> payInfos) {
        BigDecimal received = BigDecimal.ZERO;
        for (SyncSelfServiceOrderPayInfo payInfo : payInfos) {
            received = received.add(payInfo.getPayAmount());
        }
        hang(tag, sellingData, new AddPendingOrderParams(resolveOrderUid(order.getOrderNo()), NumberUtil2.generateUid(),
                PendingOrderSourceType.SelfServiceOrder, order.getId(), order.getOrderNo(), false, true, true, true, 0L, false, false), received);
    }

    /** The uid of the pending order already made from the self-service order number, else a new one. */
    public long resolveOrderUid(String orderNo) {
        List<PendingOrder> orders = PendingOrderDao.getInstance().queryOrders("sourceNumber=?", new String[]{orderNo});
        return orders.isEmpty() ? NumberUtil2.nextUid() : orders.get(0).getUid();
    }

    /**
     * Collects the statuses combined with the given one under its mark number into uids; true when
     * the table is combined with others.
     */
    public boolean findCombinedTables(long tableStatusUid, String markNo, List<Long> uids) {
        if (TextUtils.isEmpty(markNo)) {
            return false;
        }
        for (TableStatus status : TableStatusDao.getInstance().queryTableStatuses("markNo=?", new String[]{markNo})) {
            uids.add(status.getUid());
        }
        return uids.size() > 1 || (uids.size() == 1 && uids.get(0) != tableStatusUid);
    }

    /** Checks that every combined status still stands and is not locked by a checkout: 0, else 1 with a message. */
    public void prepareTables(String tag, List<Long> tableStatusUids, kotlin.jvm.functions.Function2<Integer, String, kotlin.Unit> callback) {
        for (long uid : tableStatusUids) {
            TableStatus status = findStatus(uid);
            if (status == null || status.getLockTaiStatus()) {
                callback.invoke(1, ManagerApp.getInstance().getString(R.string.other_extension_has_modified_warning));
                return;
            }
        }
        callback.invoke(0, null);
    }

    private void hang(String tag, SellingData sellingData, AddPendingOrderParams params, BigDecimal received) {
        SdkRestaurantTable firstTable = sellingData.tables.isEmpty() ? null : sellingData.tables.get(0);
        TableStatus firstStatus = firstTable == null ? null : firstTable.getTableStatus();
        PendingOrder order = null;
        if (firstStatus != null && firstStatus.getPendingOrderUid() > 0) {
            order = PendingOrderDao.getInstance().getOrderByUid(firstStatus.getPendingOrderUid());
        }
        boolean append = order != null;
        List<PendingOrderItem> items = new ArrayList<>();
        String now = DateUtil2.nowDateTimeString();
        if (append) {
            items.addAll(PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", new String[]{String.valueOf(order.getUid())}));
        } else {
            order = new PendingOrder();
            order.setUid(params.getOrderUid());
            order.setState(PendingOrderState.Normal);
            order.setSourceType(params.getSourceType());
            order.setSourceUid(params.getSourceUid());
            order.setSourceNumber(params.getSourceNumber());
            order.setCreatedDateTime(now);
            order.setTableUid(firstTable == null ? 0 : firstTable.getUid());
            order.setTableStatusUid(firstStatus != null && firstStatus.getUid() > 0 ? firstStatus.getUid() : NumberUtil2.nextUid());
        }
        for (Product product : sellingData.resultPlus.isEmpty() ? sellingData.products : sellingData.resultPlus) {
            PendingOrderItem item = toOrderItem(product, order.getUid(), params.getBatchUid());
            // A product sent again keeps its hang item uid: its line is replaced, not doubled.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).getUid() == item.getUid()) {
                    items.remove(i);
                }
            }
            items.add(item);
        }
        BigDecimal total = BigDecimal.ZERO;
        for (PendingOrderItem item : items) {
            total = total.add(item.getSubTotal());
        }
        order.setTotalAmount(total);
        if (received != null) {
            order.setState(PendingOrderState.Paid);
            order.setReceivedAmount(received);
        }
        order.setPeopleCount(sellingData.peopleNum);
        order.setRemark(sellingData.remark);
        order.setCustomerUid(sellingData.customer == null ? 0 : sellingData.customer.getUid());
        order.setCashierUid(params.getOperatorUid());
        order.setUpdatedDateTime(now);
        order.setRowVersion(order.getRowVersion() + 1);
        PendingOrderExtend extend = new PendingOrderExtend();
        extend.setOrder(order);
        extend.setOrderItems(items);
        boolean saved = PendingOrderDao.getInstance().saveExtend(extend);
        if (params.isRecordLog()) {
            AppLogger.getLogger().info("挂单 ", order.getUid(), append ? " 追加" : " 新单", ", saved=", saved);
        }
        if (saved && params.isUpdateTable()) {
            for (SdkRestaurantTable table : sellingData.tables) {
                TableStatus status = table.getTableStatus() != null ? table.getTableStatus() : new TableStatus();
                if (status.getUid() == 0) {
                    status.setUid(table == firstTable ? order.getTableStatusUid() : NumberUtil2.nextUid());
                    status.setCreatedDateTime(now);
                }
                status.setTableUid(table.getUid());
                status.setPendingOrderUid(order.getUid());
                status.setStatus(TableInStatus.Ordered);
                status.setPeopleCount(sellingData.peopleNum);
                status.setMarkNo(sellingData.markNo);
                status.setSourceUid(params.getSourceUid());
                status.setSourceNumber(params.getSourceNumber());
                status.setUpdatedDateTime(now);
                status.setRowVersion(status.getRowVersion() + 1);
                saved &= TableStatusDao.getInstance().saveTableStatus(status);
                table.setTableStatus(status);
            }
        }
        String msg = saved ? null : ManagerApp.getInstance().getString(R.string.add_hang_receipt_fail);
        if (params.isNotify()) {
            HangEvent hangEvent = new HangEvent();
            hangEvent.setType(append ? 2 : 0);
            hangEvent.setResult(saved ? 112233 : 0);
            hangEvent.setMsg(saved ? "" : msg);
            BusProvider.getInstance().post(hangEvent);
        }
        notifyAction(tag, received != null ? 4004 : append ? 4003 : 4001, saved ? 0 : 1, msg, extend);
    }

    /** The order, items and payments of every pending order of the given statuses. */
    public void buildPendingOrders(TableStatus tableStatus, List<TableStatus> statuses, List<PendingOrderExtend> out) {
        for (TableStatus status : statuses) {
            if (TextUtils.equals(status.getMarkNo(), tableStatus.getMarkNo())) {
                PendingOrderExtend extend = buildSinglePendingOrder(status);
                if (extend != null) {
                    out.add(extend);
                }
            }
        }
    }

    /** The pending order of one table status with its items and payments, or null when it has none. */
    public PendingOrderExtend buildSinglePendingOrder(TableStatus tableStatus) {
        if (tableStatus.getPendingOrderUid() <= 0) {
            return null;
        }
        PendingOrderExtend extend = PendingOrderDao.getInstance().getExtendByUid(tableStatus.getPendingOrderUid());
        return extend == null || extend.getOrder() == null ? null : extend;
    }

    /** Stores the pending orders again as the re-checked ticket sn left them (action 2007). */
    public void syncPendingOrders(String tag, List<PendingOrderExtend> extendList, List<TableStatus> statuses, String sn, long exchangeRuleUid) {
        AppLogger.getLogger().info("同步挂单, sn=", sn, ", exchangeRuleUid=", exchangeRuleUid);
        boolean saved = PendingOrderDao.getInstance().saveExtends(extendList);
        for (TableStatus status : statuses) {
            saved &= TableStatusDao.getInstance().saveTableStatus(status);
        }
        notifyAction(tag, 2007, saved ? 0 : 1, null, null);
    }

    /** Gives the sale its customer and products before it is hung; amounts are summed as the lines give them. */
    public void prepareSellingData(SellingData sellingData, SdkCustomer customer, List<Product> products, Object discount, Object coupons) {
        sellingData.customer = customer;
        sellingData.products = products;
        BigDecimal amount = BigDecimal.ZERO;
        for (Product product : products) {
            amount = amount.add(product.getAmount() != null ? product.getAmount() : product.getSdkProduct().getSellPrice().multiply(product.getQty()));
        }
        sellingData.totalAmount = amount;
        sellingData.payAmount = amount;
    }

    /** Voids the order of a table status: the order is marked deleted and the table freed (action 2021). */
    public void voidPendingOrder(String tag, TableStatus status, PendingOrder order, String reason, boolean delHangOrderTemp) {
        AppLogger.getLogger().info("作废挂单 ", order.getUid(), " ", reason);
        PendingOrderExtend extend = PendingOrderDao.getInstance().getExtendByUid(order.getUid());
        PendingOrderDao.getInstance().deleteOrderAndTableStatus(order.getUid(), status.getUid(), status.getTableUid());
        if (delHangOrderTemp) {
            PendingOrderTemporaryDao.INSTANCE.deleteByTableStatusUid(status.getUid());
        }
        notifyAction(tag, 2021, 0, null, extend);
    }

    /** Stores the paid orders of the combined tables and frees their tables (action 2007). */
    public void checkout(String tag, List<PendingOrderExtend> extendList, List<TableStatus> statuses, String serialNumber, SellingData sellingData) {
        AppLogger.getLogger().info("结账同步, sn=", serialNumber);
        for (PendingOrderExtend extend : extendList) {
            extend.getOrder().setState(PendingOrderState.Paid);
        }
        boolean saved = PendingOrderDao.getInstance().saveExtends(extendList);
        for (TableStatus status : statuses) {
            saved &= TableStatusDao.getInstance().updateTableStatus(status.getUid(), TableInStatus.Paid, null, status.getAdditionalInfo());
        }
        notifyAction(tag, 2007, saved ? 0 : 1, null, null);
    }

    /** The statuses of the tables are reloaded from the store (action 6001). */
    public void syncOrders(String tag, List<SdkRestaurantTable> tables, List<TableStatus> statuses) {
        statuses.clear();
        for (SdkRestaurantTable table : tables) {
            statuses.addAll(TableStatusDao.getInstance().queryTableStatuses("tableUid=?", new String[]{String.valueOf(table.getUid())}));
        }
        notifyAction(tag, 6001, 0, null, null);
    }

    public boolean savePendingOrders(List<PendingOrderExtend> extendList) {
        return PendingOrderDao.getInstance().saveExtends(extendList);
    }

    /** Splits the combined tables of the mark number back into single tables (action 1007). */
    public void cancelCombinedTable(String tag, String markNo) {
        List<TableStatus> statuses = TableStatusDao.getInstance().queryTableStatuses("markNo=?", new String[]{markNo});
        boolean saved = true;
        for (TableStatus status : statuses) {
            status.setMarkNo(null);
            status.setGroupUid(0);
            saved &= TableStatusDao.getInstance().saveTableStatus(status);
        }
        notifyAction(tag, 1007, saved ? 0 : 1, null, null);
    }

    private KaiTaiRequest openTable(String tag, int actionType, SdkRestaurantTable table, long statusUid, int peopleCount, String guiders, String remark, boolean isPrepare, Long cashierUid) {
        TableStatus status = new TableStatus();
        status.setUid(statusUid);
        status.setTableUid(table.getUid());
        status.setStatus(TableInStatus.BookedUp);
        status.setPeopleCount(peopleCount);
        status.setGuiders(guiders);
        status.setRemark(remark);
        status.setPrepare(isPrepare);
        status.setOpenTableCashierUid(cashierUid == null ? 0 : cashierUid);
        status.setCreatedDateTime(DateUtil2.nowDateTimeString());
        status.setRowVersion(1);
        boolean saved = TableStatusDao.getInstance().saveTableStatus(status);
        notifyAction(tag, actionType, saved ? 0 : 1, null, null);
        return new KaiTaiRequest(status);
    }

    /** Opens the table with a new status under statusUid (action 1001). */
    public KaiTaiRequest bookTable(String tag, SdkRestaurantTable table, long statusUid, int peopleCount, String guiders, String remark, boolean isPrepare, Long cashierUid) {
        return openTable(tag, 1001, table, statusUid, peopleCount, guiders, remark, isPrepare, cashierUid);
    }

    /** Opens one more status on an already opened table (action 1006). */
    public KaiTaiRequest splitTable(String tag, SdkRestaurantTable table, int peopleCount, String guiders, String remark, boolean isPrepare) {
        return openTable(tag, 1006, table, NumberUtil2.nextUid(), peopleCount, guiders, remark, isPrepare, null);
    }

    /**
     * Revokes an opened table (action 1002): its order is deleted and its status removed. A status
     * changed since the terminal read it (another row version) is refused.
     */
    public void cancelTable(String tag, long tableStatusUid, long rowVersion, String markNo, long tableUid, TableStatus status, boolean delHangOrderTemp) {
        TableStatus stored = findStatus(tableStatusUid);
        if (stored != null && stored.getRowVersion() != rowVersion) {
            notifyAction(tag, 1002, 1, ManagerApp.getInstance().getString(R.string.other_extension_has_modified_warning), null);
            return;
        }
        if (status.getPendingOrderUid() > 0) {
            PendingOrderDao.getInstance().deleteOrderAndTableStatus(status.getPendingOrderUid(), tableStatusUid, tableUid);
        }
        boolean deleted = TableStatusDao.getInstance().deleteByUid(tableStatusUid);
        if (delHangOrderTemp) {
            PendingOrderTemporaryDao.INSTANCE.deleteByTableStatusUid(tableStatusUid);
        }
        notifyAction(tag, 1002, deleted ? 0 : 1, null, null);
    }

    /** Stores the changed status (people, remark, guiders, customer ...) and logs the change (action 1005). */
    public void updateTableStatus(String tag, TableStatus status, String log) {
        AppLogger.getLogger().info("桌台状态修改 ", status.getUid(), " ", log);
        status.setUpdatedDateTime(DateUtil2.nowDateTimeString());
        status.setRowVersion(status.getRowVersion() + 1);
        boolean saved = TableStatusDao.getInstance().saveTableStatus(status);
        notifyAction(tag, 1005, saved ? 0 : 1, null, null);
    }

    /** The table's statuses are read again from the store and carry the time of this sync (action 6001). */
    public void syncTableData(String tag, long tableUid) {
        for (TableStatus status : TableStatusDao.getInstance().queryTableStatuses("tableUid=?", new String[]{String.valueOf(tableUid)})) {
            status.setSysDateTime(DateUtil2.nowDateTimeString());
            TableStatusDao.getInstance().saveTableStatus(status);
        }
        notifyAction(tag, 6001, 0, null, null);
    }

    /**
     * Checks what the table book screen entered before the take-order screen opens: first the
     * status to open the table with, second whether it may open, third a message when not.
     */
    public Triple<TableStatus, Boolean, String> checkBooking(SdkRestaurantTable table, String peopleCount, boolean isPrepare) {
        int count;
        try {
            count = TextUtils.isEmpty(peopleCount) ? 0 : Integer.parseInt(peopleCount);
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count <= 0) {
            return new Triple<>(null, false, ManagerApp.getInstance().getString(R.string.chinese_food_enter_people_cnt));
        }
        TableStatus status = table.getTableStatus() != null ? table.getTableStatus() : new TableStatus();
        status.setTableUid(table.getUid());
        status.setPeopleCount(count);
        status.setPrepare(isPrepare);
        return new Triple<>(status, true, null);
    }

    /** Gives the order lines the dishes status (urgent, delayed, served ...) (action 2103). */
    public void changeDishesStatus(String tag, List<PendingOrderItem> items, DishesStatus dishesStatus) {
        for (PendingOrderItem item : items) {
            item.setDishesStatus(dishesStatus);
            item.setUpdatedDateTime(DateUtil2.nowDateTimeString());
        }
        boolean saved = PendingOrderItemDao.getInstance().saveAll(items);
        notifyAction(tag, 2103, saved ? 0 : 1, null, null);
    }

    /** Voids the pending orders of the statuses: the orders are deleted and their tables freed (action 2106). */
    public void invalidatePendingOrders(String tag, List<PendingOrderExtend> extendList, List<TableStatus> statuses, String reason) {
        AppLogger.getLogger().info("撤单 ", reason);
        for (TableStatus status : statuses) {
            PendingOrderDao.getInstance().deleteOrderAndTableStatus(status.getPendingOrderUid(), status.getUid(), status.getTableUid());
        }
        notifyAction(tag, 2106, 0, null, null);
    }

    /**
     * Takes the lines off their orders, and their amounts off the orders' totals, and keeps each as
     * a refunded line with the reason (action 2101). Returns the removed lines grouped by their order, for the cancel receipts.
     */
    public List<PendingOrderExtend> returnDishes(String tag, List<PendingOrderItem> items, String reason) {
        List<PendingOrderExtend> removed = new ArrayList<>();
        boolean saved = true;
        String now = DateUtil2.nowDateTimeString();
        for (PendingOrderItem item : items) {
            PendingOrderExtend extend = null;
            for (PendingOrderExtend e : removed) {
                if (e.getOrder().getUid() == item.getPendingOrderUid()) {
                    extend = e;
                }
            }
            if (extend == null) {
                extend = new PendingOrderExtend();
                extend.setOrder(PendingOrderDao.getInstance().getOrderByUid(item.getPendingOrderUid()));
                extend.setOrderItems(new ArrayList<PendingOrderItem>());
                removed.add(extend);
            }
            ((List<PendingOrderItem>) extend.getOrderItems()).add(item);
            PendingOrderRefundItem refundItem = new PendingOrderRefundItem();
            refundItem.setUid(NumberUtil2.nextUid());
            refundItem.setPendingOrderUid(item.getPendingOrderUid());
            refundItem.setPendingOrderItemUid(item.getUid());
            refundItem.setProductUid(item.getProductUid());
            refundItem.setProductName(item.getProductName());
            refundItem.setRefundQuantity(item.getQuantity());
            refundItem.setSellPrice(item.getSellPrice());
            refundItem.setBuyPrice(item.getBuyPrice());
            refundItem.setBarcode(item.getBarcode());
            refundItem.setRemark(reason);
            refundItem.setRefundTime(now);
            refundItem.setCreatedDateTime(now);
            saved &= PendingOrderRefundItemDao.INSTANCE.insertItem(refundItem) > -1;
            PendingOrderItemDao.getInstance().deleteWhere("uid=?", new String[]{String.valueOf(item.getUid())});
            extend.getOrder().setTotalAmount(extend.getOrder().getTotalAmount().subtract(item.getSubTotal()));
            saved &= PendingOrderDao.getInstance().saveOrderPartial(extend.getOrder());
        }
        notifyAction(tag, 2101, saved ? 0 : 1, null, null);
        return removed;
    }

    private SellingData preparedSale;
    private BigDecimal preparedPendingAmount = BigDecimal.ZERO;

    /** The sale being checked out and what is still to be paid on it, for the table updates that follow. */
    public void prepare(SellingData sellingData, BigDecimal pendingAmount, Object extra) {
        preparedSale = sellingData;
        preparedPendingAmount = pendingAmount == null ? BigDecimal.ZERO : pendingAmount;
    }

    /** The sale's table is paid, or partly paid while an amount is still pending (action 1005). */
    public void updateSellingTableStatus(String tag, TableStatus status, SellingData sellingData) {
        status.setStatus(preparedPendingAmount.signum() > 0 ? TableInStatus.PartialPaid : TableInStatus.Paid);
        status.setCustomerUid(sellingData.customer == null ? 0 : sellingData.customer.getUid());
        updateTableStatus(tag, status, "结账 " + status.getStatus());
    }

    /** Stores the statuses of several tables at once (action 1005). */
    public void updateTableStatuses(String tag, List<SdkRestaurantTable> tables, List<TableStatus> statuses) {
        boolean saved = true;
        for (TableStatus status : statuses) {
            status.setRowVersion(status.getRowVersion() + 1);
            saved &= TableStatusDao.getInstance().saveTableStatus(status);
        }
        notifyAction(tag, 1005, saved ? 0 : 1, null, null);
    }

    public void updateTableStatus(String tag, TableStatus status) {
        updateTableStatus(tag, status, "");
    }

    /** The coupons used on the pending order, as its additional info keeps them. */
    public List<PendingOrderCouponCost> getCouponCosts(PendingOrder order) {
        if (order.getAdditionalInfo() == null || order.getAdditionalInfo().getCouponCosts() == null) {
            return new ArrayList<>();
        }
        return order.getAdditionalInfo().getCouponCosts();
    }

    /** Hangs the sale on all its tables as one new order of this cashier (action 4001, or 4003 onto the first table's order). */
    public void hangTables(String tag, SellingData sellingData) {
        hang(tag, sellingData, new AddPendingOrderParams(NumberUtil2.nextUid(), NumberUtil2.nextUid(), PendingOrderSourceType.Normal,
                0, null, true, false, true, true, SessionState.cashierUid(), false, false), null);
    }

    /** Stores the changed order and its items as they stand (action 4002). */
    public void modifyPendingOrder(String tag, TableStatus status, PendingOrder order, List<PendingOrderItem> items) {
        order.setUpdatedDateTime(DateUtil2.nowDateTimeString());
        order.setRowVersion(order.getRowVersion() + 1);
        PendingOrderExtend extend = new PendingOrderExtend();
        extend.setOrder(order);
        extend.setOrderItems(items);
        boolean saved = PendingOrderDao.getInstance().saveExtend(extend);
        notifyAction(tag, 4002, saved ? 0 : 1, saved ? null : ManagerApp.getInstance().getString(R.string.add_hang_receipt_fail), extend);
    }

    /**
     * A service fee of type 4 is its rate (percent) of the order's other lines; one not edited by hand
     * (state 0) that no longer matches is set again on the order's fee line of that batch, and the
     * order stored (modifyPendingOrder). True when it was.
     */
    public boolean checkServiceFeeUpdate(String tag, TableStatus status, PendingOrderExtend extend, SdkRestaurantTable table,
                                         SdkCustomer customer, long batchUid) {
        PendingOrder order = extend.getOrder();
        BigDecimal goods = BigDecimal.ZERO;
        PendingOrderItem feeItem = null;
        for (PendingOrderItem item : extend.getOrderItems()) {
            if (item.getProductUid() != 88881238886947888L) {
                goods = goods.add(item.getSubTotal());
            } else if (item.getOrderBatchUid() == batchUid) {
                feeItem = item;
            }
        }
        boolean changed = false;
        BigDecimal feeTotal = BigDecimal.ZERO;
        for (ServiceFeeInfo info : order.getServiceFeeInfos()) {
            if (info.getServiceFeeType() == 4 && info.getServiceFeeState() == 0) {
                BigDecimal fee = goods.multiply(info.getServiceFeeRate()).divide(new BigDecimal(100), 2, java.math.RoundingMode.HALF_UP);
                if (fee.compareTo(info.getServiceFee()) != 0) {
                    info.setServiceFee(fee);
                    info.setOriServiceFee(fee);
                    changed = true;
                }
            }
            feeTotal = feeTotal.add(info.getServiceFee());
        }
        if (!changed || feeItem == null) {
            return false;
        }
        feeItem.setSubTotal(feeTotal);
        feeItem.setSellPrice(feeTotal);
        order.setTotalAmount(goods.add(feeTotal));
        modifyPendingOrder(tag, status, order, extend.getOrderItems());
        return true;
    }
}
