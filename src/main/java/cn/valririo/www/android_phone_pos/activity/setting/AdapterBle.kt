/*
 * Shows one row per BleDevice in the given list, from adapter_ble_item, with the name above the
 * MAC address. A tap on a row reports that row's device to the single callback set through
 * setOnDeviceClickListener. The device list is held as given, so changes to it show after
 * notifyDataSetChanged.
 */
package cn.valririo.www.android_phone_pos.activity.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum

import com.clj.fastble.data.BleDevice

/** The Bluetooth devices a scan found, by name and address; a tap on a row hands its device on. */
class AdapterBle(
    private val context: Context,
    private val devices: List<BleDevice>,
    private val deviceType: BluetoothDeviceEnum?,
    private val isBle: Boolean,
    private val printerType: Int,
) : BaseAdapter() {

    /**
     * This is null until a listener is set, so taps before then do nothing.
     */
    private var onDeviceClick: ((BleDevice) -> Unit)? = null

    /**
     * Setting a listener replaces the previous one, because only one is held.
     */
    fun setOnDeviceClickListener(listener: (BleDevice) -> Unit) {
        onDeviceClick = listener
    }

    override fun getCount(): Int = devices.size

    override fun getItem(position: Int): BleDevice = devices[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.adapter_ble_item, parent, false)
        val device = devices[position]
        view.findViewById<TextView>(R.id.name_tv).text = device.name
        view.findViewById<TextView>(R.id.mac_tv).text = device.mac
        // The click listener is set again each time a row is bound, so a recycled row reports the
        // device it now shows, not the one it first showed.
        view.setOnClickListener { onDeviceClick?.invoke(device) }
        return view
    }
}
