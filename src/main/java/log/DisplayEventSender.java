package log;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;

/** Hands an event for the customer display to the bus, where the display listens. */
public class DisplayEventSender {
    public static void send(ClientDisplayEvent event) {
        BusProvider.getInstance().post(event);
    }
}
