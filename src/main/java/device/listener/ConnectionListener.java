/*
 * Callbacks for one connection attempt: its start, the ready BluetoothDevice, or a failure.
 */
package device.listener;

import android.bluetooth.BluetoothDevice;

/**
 * 连接结果回调
 */
public interface ConnectionListener {
    void onStart();

    void onDeviceReady(BluetoothDevice device);

    void onFailure(Throwable throwable);
}
