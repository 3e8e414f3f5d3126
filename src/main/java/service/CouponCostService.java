package service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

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
 * The restaurant tables' pending-order service (hang, table status, coupons of a table order). The
 * screens that call its operations are not in the build yet; they add them as they enter.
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
}
