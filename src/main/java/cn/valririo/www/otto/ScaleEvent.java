/*
 * An immutable scale reading: all four values are fixed by the constructor and only read back.
 */
package cn.valririo.www.otto;

import java.math.BigDecimal;

/** A weight read by the scale (type 1) or a change of its connection (type 2). */
public class ScaleEvent {
    /**
     * Compared with getType. A status event carries its status, a weight event its weight and
     * tare, and unused fields hold whatever was passed in.
     */
    public static final int TYPE_WEIGHT = 1;
    public static final int TYPE_STATUS = 2;

    private final int type;
    private final BigDecimal weight;
    private final BigDecimal tare;
    private final int status;

    public ScaleEvent(int type, BigDecimal weight, BigDecimal tare, int status) {
        this.type = type;
        this.weight = weight;
        this.tare = tare;
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public BigDecimal getTare() {
        return tare;
    }

    public int getStatus() {
        return status;
    }
}
