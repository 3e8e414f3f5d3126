package service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.pendingorder.PendingOrderPaymentDao;
import app.pendingorder.TableStatusDao;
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
}
