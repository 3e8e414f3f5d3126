/*
 * Callbacks for device events: connection, disconnection, bonding, integer state changes and a
 * lost device.
 */
package device.listener;

import android.bluetooth.BluetoothDevice;

/**
 * 设备事件回调
 */
public interface DeviceEventListener {
    void onDeviceConnected(BluetoothDevice device);

    void onDeviceDisconnected();

    void onDeviceBonded(BluetoothDevice device);

    void onStateChanged(int state);

    void onDeviceLost(BluetoothDevice device);
}
