package cn.valririo.www.otto;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/** The app's one event bus, made anew when the app starts; devices post to it from their reading threads. */
public final class BusProvider {
    private static Bus BUS = new Bus(ThreadEnforcer.ANY);

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }

    /** A new, empty bus for a new start of the app. */
    public static void reset() {
        BUS = new Bus(ThreadEnforcer.ANY);
    }
}
