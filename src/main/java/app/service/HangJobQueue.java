package app.service;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.pendingorder.PendingOrderItemDao;
import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.mo.HangServing;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.SocketHangServing;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import service.CouponCostService;

/**
 * Hang jobs of a client device waiting for the host device to take them, in order. This terminal
 * keeps the tables' pending orders itself (CouponCostService), so it takes a served-dishes job
 * after the caller's work, as the host would, and answers it on the bus.
 */
public class HangJobQueue {
    private static final ConcurrentLinkedQueue<HangTicket> tickets = new ConcurrentLinkedQueue<>();
    // The last job queued, sent again when the host refused it.
    private static HangTicket last;

    public static void enqueue(HangTicket hangTicket) {
        last = hangTicket;
        tickets.add(hangTicket);
        if (hangTicket instanceof HangServing) {
            new Handler(Looper.getMainLooper()).post(() -> serve((HangServing) hangTicket));
        }
    }

    /** Queues the last job again; nothing when none was queued. */
    public static void resendLast() {
        if (last != null) {
            tickets.add(last);
        }
    }

    /** The served lines of the tables' pending orders take the served status; the answer is HangEvent type 3. */
    private static void serve(HangServing serving) {
        tickets.remove(serving);
        List<PendingOrderItem> items = new ArrayList<>();
        for (SocketHangServing line : serving.getSocketHangServings()) {
            PendingOrderItem item = PendingOrderItemDao.getInstance().getByUid(line.getHangOrderItemUid());
            if (item != null) {
                items.add(item);
            }
        }
        new CouponCostService().changeDishesStatus("HangJobQueue", items, DishesStatus.ServeOfFood);
        HangEvent event = new HangEvent();
        event.setType(3);
        BusProvider.getInstance().post(event);
    }
}
