/*
 * Callback that receives each weight as text, with unit and a stability flag.
 */
package device.listener;

/**
 * 读取数据回调
 */
public interface ReadingListener {
    void onWeightReceived(String weight, String unit, boolean stable);
}
