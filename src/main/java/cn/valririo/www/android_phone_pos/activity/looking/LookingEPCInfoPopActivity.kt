/*
 * Shows a popup for finding one RFID tag. It reads a LookingEPCInfo from the JSON "data" extra,
 * shows its EPC and saved progress, and points the shared reader at that EPC. While rfidReading is
 * on, a background thread running scanTask polls findEpc, skips reads that keep repeating, and
 * posts each fresh read's extra_int to the progress bar on the UI thread. Weaker signals pause
 * longer between reads. On destroy it posts an InputEvent of type 9 with the EPC and the final
 * progress, then resets the reader's target.
 */
package cn.valririo.www.android_phone_pos.activity.looking

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.data.SessionState
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityLookingEpcPopBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.EPCInfo
import cn.valririo.www.mo.LookingEPCInfo
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.RFIDInterface
import java.text.DecimalFormat
import logging.Logger

class LookingEPCInfoPopActivity : PopBaseActivity() {
    private lateinit var binding: ActivityLookingEpcPopBinding

    private lateinit var epcInfo: LookingEPCInfo

    /**
     * Last value sent to the progress bar, written only on the UI thread by applyProgress.
     */
    private var progress = 0

    /**
     * The scan thread, or null while reading is off.
     */
    private var rfidThread: Thread? = null
    /**
     * The scan thread uses lastCount, lastRssi and sameRssiCount to spot repeated reads. idleCount
     * counts empty polls and is also cleared on the UI thread by resetScanOnUiThread.
     */
    private var lastCount = 0
    private var lastRssi = 0
    private var sameRssiCount = 0
    private var idleCount = 0

    /**
     * deviceReady is set in onCreate from RFIDInterface.isSelectedDeviceReady().
     */
    override fun isRfidReady(): Boolean = deviceReady

    /**
     * Runs until rfidReading turns false or the thread is interrupted.
     */
    private val scanTask = Runnable {
        while (rfidReading && !Thread.currentThread().isInterrupted) {
            try {
                val epcInfoList: List<EPCInfo> = SessionState.rfidReader.findEpc()
                if (ListUtil.isNotEmpty(epcInfoList)) {
                    // 有扫到数据
                    idleCount = 0
                    for (info in epcInfoList) {
                        val rssi = info.rssi
                        val count = info.count
                        // extra_int drives both the repeat thresholds below and the value shown on
                        // the progress bar.
                        val silenceDuration = info.extra_int
                        // A read counts as a repeat only when both count and rssi match the
                        // previous read. sameRssiCount is cleared when the count changes.
                        if (count == lastCount) {
                            if (rssi == lastRssi) {
                                sameRssiCount++
                            } else {
                                lastRssi = rssi
                                sameRssiCount = 0
                            }
                        } else {
                            lastCount = count
                            sameRssiCount = 0
                        }
                        // A shorter silence needs fewer repeats to trigger a reset. For example,
                        // extra_int 25 with sameRssiCount 8 matches the second clause, while
                        // extra_int 60 needs 32 repeats. At 80 or more, no reset happens. The
                        // continue moves on to the next entry in the list.
                        if (silenceDuration < 20 && sameRssiCount >= 4 ||
                            silenceDuration < 30 && sameRssiCount >= 8 ||
                            silenceDuration < 50 && sameRssiCount >= 16 ||
                            silenceDuration < 80 && sameRssiCount >= 32
                        ) {
                            resetScanOnUiThread()
                            Thread.sleep(200L)
                            continue
                        }
                        ClickUtil.notifyTagFound()
                        // The ranges do not overlap, so each read posts at most once and pauses
                        // longer the weaker it is. For example, rssi -40 pauses 200 ms. Readings
                        // below -100 post nothing and do not pause.
                        if (rssi in -100..-56) {
                            postProgress(silenceDuration)
                            Thread.sleep(350L)
                        }
                        if (rssi in -55..-36) {
                            postProgress(silenceDuration)
                            Thread.sleep(200L)
                        }
                        if (rssi in -35..-21) {
                            postProgress(silenceDuration)
                            Thread.sleep(150L)
                        }
                        if (rssi in -20..-6) {
                            postProgress(silenceDuration)
                            Thread.sleep(80L)
                        }
                        if (rssi >= -5) {
                            postProgress(silenceDuration)
                            Thread.sleep(20L)
                        }
                    }
                } else {
                    // 没有扫到
                    if (idleCount < 10) {
                        idleCount++
                    } else {
                        showIdleState()
                    }
                    Thread.sleep(100L)
                }
            } catch (_: InterruptedException) {
                break
            } catch (e: Exception) {
                Logger.error(e)
                try {
                    Thread.sleep(100L)
                } catch (_: InterruptedException) {
                    break
                }
            }
        }
    }

    /**
     * Runs when rfidReading changes. Turning it off interrupts the thread and drops it. The loop
     * also checks rfidReading, so it ends even without the interrupt.
     */
    override fun updateRfidState() {
        binding.rfidStateTv.isActivated = rfidReading
        if (rfidReading) {
            binding.rfidStateTv.text = getString(R.string.rfid_device_on)
            rfidThread = Thread(scanTask)
            rfidThread!!.start()
        } else {
            binding.rfidStateTv.text = getString(R.string.rfid_device_off)
            if (rfidThread != null) {
                rfidThread!!.interrupt()
                rfidThread = null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLookingEpcPopBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val data = intent.getStringExtra("data")
        // Shown as two digits, so position 3 reads "03".
        val position = intent.getIntExtra("position", 0)
        // Finishing here leaves epcInfo unset, and onDestroy checks for that.
        if (TextUtils.isEmpty(data)) {
            finish()
            return
        }
        deviceReady = RFIDInterface.isSelectedDeviceReady()
        epcInfo = GsonUtil.getInstance().fromJson(data, LookingEPCInfo::class.java)
        binding.serialNumberTv.text = "${getString(R.string.serial_number)} ${DecimalFormat("00").format(position)}"
        binding.progressBar.progress = epcInfo.getProgress()
        binding.progressBar.max = 100
        binding.epcTv.text = "EPC: ${epcInfo.getEPC()}"
        binding.closeBtn.setOnClickListener {
            onCloseClick(it)
        }
        SessionState.rfidReader.setTargetEpc(epcInfo.getEPC())
    }

    override fun onDestroy() {
        // finish() before the EPC data was read leaves nothing to report
        if (!::epcInfo.isInitialized) {
            super.onDestroy()
            return
        }
        // Reports the EPC and its last progress, as a string, to bus subscribers.
        val inputEvent = InputEvent()
        inputEvent.type = 9
        inputEvent.data = epcInfo.getEPC()
        inputEvent.extra = binding.progressBar.progress.toString()
        BusProvider.getInstance().post(inputEvent)

        // Matches the setTargetEpc call in onCreate. It runs after the event is posted.
        SessionState.rfidReader.setTargetEpc("")
        super.onDestroy()
    }

    /**
     * Clears the reader and idleCount together on the UI thread, so the scan starts over.
     */
    private fun resetScanOnUiThread() {
        runOnUiThread {
            idleCount = 0
            SessionState.rfidReader.clear()
        }
    }

    private fun showIdleState() {
        runOnUiThread { highlightProgress() }
    }

    private fun postProgress(candidate: Int) {
        runOnUiThread { applyProgress(candidate) }
    }

    /**
     * isSelected marks the idle look until the next applyProgress clears it.
     */
    private fun highlightProgress() {
        binding.progressBar.isSelected = true
    }

    private fun applyProgress(candidate: Int) {
        progress = candidate
        binding.progressBar.progress = progress
        binding.progressBar.isSelected = false
    }

    private fun onCloseClick(view: View?) {
        finish()
    }

    companion object
}
