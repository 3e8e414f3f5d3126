package cn.valririo.www.mo;

/**
 * The kinds of Bluetooth device the settings pair: receipt printers and electronic scales.
 */
public class BluetoothDevice {

    public enum BluetoothDeviceEnum {
        POS_PRINTER,
        ELE_SCALE
    }
}
