package cn.valririo.www.hardware.electronic_scale;

/** An electronic scale as the sale screens use it: connect, and tare (peel) what lies on it. */
public interface ElectronicScale {

    void connect();

    boolean autoPeel();
}
