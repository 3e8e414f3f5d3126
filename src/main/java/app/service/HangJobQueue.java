package app.service;

import java.util.concurrent.ConcurrentLinkedQueue;

import cn.valririo.www.mo.HangTicket;

/**
 * Hang jobs of a client device waiting for the host device to take them, in order.
 */
public class HangJobQueue {
    private static final ConcurrentLinkedQueue<HangTicket> tickets = new ConcurrentLinkedQueue<>();
    // The last job queued, sent again when the host refused it.
    private static HangTicket last;

    public static void enqueue(HangTicket hangTicket) {
        last = hangTicket;
        tickets.add(hangTicket);
    }

    /** Queues the last job again; nothing when none was queued. */
    public static void resendLast() {
        if (last != null) {
            tickets.add(last);
        }
    }
}
