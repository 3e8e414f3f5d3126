package cn.valririo.www.hardware.electronic_scale;

import java.math.BigDecimal;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;

/**
 * An electronic scale driver: connect() opens the device, the driver parses what it sends and
 * hands each weight to displayWeight, which posts it to the screens as a ScaleEvent.
 */
public abstract class BaseElectronicScale implements ElectronicScale {

    public abstract void connect();

    public abstract boolean sendTare();

    /** Auto peeling tares the scale. */
    @Override
    public boolean autoPeel() {
        return sendTare();
    }

    /** status 2: the weight is net of a tare. */
    protected void displayWeight(BigDecimal weight, BigDecimal tare, int status) {
        BusProvider.getInstance().post(new ScaleEvent(ScaleEvent.TYPE_WEIGHT, weight, tare, status));
    }

    /** status 0: connected; 32: the connection failed. */
    protected void notifyStatus(int status) {
        BusProvider.getInstance().post(new ScaleEvent(ScaleEvent.TYPE_STATUS, null, null, status));
    }
}
