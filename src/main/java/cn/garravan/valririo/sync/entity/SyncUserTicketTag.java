package cn.garravan.valririo.sync.entity;

/**
 * A ticket tag the store set up for its tickets; the checkout carries the chosen ones.
 */
public class SyncUserTicketTag extends Entity {
    private static final long serialVersionUID = 1L;
}
