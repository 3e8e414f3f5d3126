package app.service;

import java.util.concurrent.ConcurrentLinkedQueue;

import cn.valririo.www.mo.HangTicket;

/**
 * Hang jobs of a client device waiting for the host device to take them, in order.
 */
public class HangJobQueue {
    private static final ConcurrentLinkedQueue<HangTicket> tickets = new ConcurrentLinkedQueue<>();

    public static void enqueue(HangTicket hangTicket) {
        tickets.add(hangTicket);
    }
}
