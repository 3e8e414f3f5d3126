/*
 * Bundles a kitchen order, the local printer it is meant for and a type code, posted on the event
 * bus. All three fields are final and fixed when the event is built, so every listener sees the
 * same values.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;

/** A kitchen order for a bake KDS printer (type 110: send it). */
public class BakeKdsEvent {
    private final int type;
    private final KitchenOrder kitchenOrder;
    private final LocalUserPrinter localUserPrinter;

    public BakeKdsEvent(int type, KitchenOrder kitchenOrder, LocalUserPrinter localUserPrinter) {
        this.type = type;
        this.kitchenOrder = kitchenOrder;
        this.localUserPrinter = localUserPrinter;
    }

    public int getType() {
        return type;
    }

    public KitchenOrder getKitchenOrder() {
        return kitchenOrder;
    }

    public LocalUserPrinter getLocalUserPrinter() {
        return localUserPrinter;
    }
}
