/*
 * Shows a popup that summarizes device status from SessionState.deviceEvents, either as a
 * comma-separated list of problem entries or as a single OK message. updateWarningText runs once
 * after the layout and confirm button are set up. It runs again whenever a DeviceEvent reaches
 * onDeviceChange; that rebuild is posted to the UI thread and skipped once the activity is
 * finishing. The confirm button only closes the popup.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.otto.DeviceEvent
import app.printer.KitchenNetPrinter
import com.squareup.otto.Subscribe
import logging.Logger
import app.data.SessionState

class PopNetWarning : PopBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.pop_net_warning)

        initPopWindow()
        findViewById<Button>(R.id.confirm_btn).setOnClickListener {
            closePop()
        }

        updateWarningText()

    }

    /**
     * Scans the events in index order, setting isOK to false and adding text for each problem
     * found. For device 5, type 3 appends net_error and stops the scan, so any later entries are
     * dropped; type 5 appends net_lan and the scan goes on. For device 0, every type other than 1
     * is listed by name, with printer_part_disable added for type 4. A null event matches neither
     * branch because both ?. comparisons yield false.
     */
    private fun updateWarningText() {
        val sb = StringBuilder(64)
        var isOK = true
        val size = SessionState.deviceEvents.size
        for (i in 0 until size) {
            val event = SessionState.deviceEvents[i]
            if (event?.device == 5) {
                if (event.type == 3) {
                    isOK = false
                    sb.append(getString(R.string.net_error))
                    sb.append(", ")
                    break
                } else if (event.type == 5) {
                    isOK = false
                    sb.append(getString(R.string.net_lan))
                    sb.append(", ")
                }
            } else if (event?.device == 0) {
                if (event.type != 1) {
                    isOK = false
                    // Devices with this name are told apart by their index
                    val deviceName = if (event.deviceName == KitchenNetPrinter.KITCHEN_PRINTER_NAME) {
                        event.deviceName + event.index
                    } else {
                        event.deviceName
                    }
                    sb.append(deviceName)
                    sb.append(if (event.type == 4) getString(R.string.printer_part_disable) else "")
                    sb.append(", ")
                }
            }
        }

        Logger.debug("sb = $sb")
        if (isOK) {
            findViewById<TextView>(R.id.msg_tv).setText(R.string.net_ok)
        } else {
            // Every entry ends with ", ", so the last two characters are cut; for example "A, B, "
            // becomes "A, B".
            if (sb.isNotEmpty()) {
                sb.delete(sb.length - 2, sb.length)
            }
            findViewById<TextView>(R.id.msg_tv).text = sb.toString()
        }

    }

    @Subscribe
    fun onDeviceChange(event: DeviceEvent) {
        // The event may be delivered off the UI thread, so the view update is moved there and
        // skipped while the popup is finishing.
        runOnUiThread {
            if (!isFinishing) {
                updateWarningText()
            }
        }
    }

    companion object
}
