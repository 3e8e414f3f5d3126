package app.pay;

import cn.valririo.www.mo.Ticket;

/** Told when a web order's local ticket has been made. */
public interface TakeoutCallback {
    void onTicketCreated(Ticket ticket);
}
