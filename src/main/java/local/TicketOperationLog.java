package local;

import cn.valririo.www.mo.Ticket;
import logging.AppLogger;

/** Records an operation on a ticket (9: a customer's ticket dropped, 11: any other) in the operation log. */
public class TicketOperationLog {
    public static void record(Ticket ticket, int operationType) {
        AppLogger.getInstance().log("ticket operation ", operationType, ": uid ", ticket.getSdkTicket().getUid(), ", sn ", ticket.getSdkTicket().getSn());
    }
}
