package cn.valririo.www.otto;

/** Posted when a take-out order has been paid at the checkout. */
public class TakeOutPayEvent {
}
