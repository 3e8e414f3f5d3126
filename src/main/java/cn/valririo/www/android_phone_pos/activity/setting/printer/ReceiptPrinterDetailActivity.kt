/*
 * Edits the IP address of one receipt printer handed over in the launching intent, offers a test
 * print to the typed address, and reports a changed address back to the caller. onCreate fills the
 * views and derives defaultIpPrefix. validateInput and saveResult both treat that prefix as
 * "nothing entered". lastPrintTime throttles test prints. saveResult runs validateInput itself
 * before setting any result.
 */
package cn.valririo.www.android_phone_pos.activity.setting.printer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.activity.setting.BaseSettingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityReceiptPrinterDetailBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.LocalClientPrinter
import app.data.PrinterBus

class ReceiptPrinterDetailActivity : BaseSettingActivity() {

    companion object

    private lateinit var binding: ActivityReceiptPrinterDetailBinding
    // 本机IP所在网段前缀，IP为空时作为输入框默认值
    private var defaultIpPrefix = ""
    private lateinit var localClientPrinter: LocalClientPrinter
    /**
     * Time in milliseconds of the last test print sent; starting at 0 lets the first click
     * through.
     */
    private var lastPrintTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReceiptPrinterDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The caller must put a LocalClientPrinter under "data"; if that extra is absent, this
        // cast throws.
        localClientPrinter = intent.getSerializableExtra("data") as LocalClientPrinter

        val localIp = ClickUtil.getLocalIpAddress()
        defaultIpPrefix = if (!StringUtil.isNullOrEmpty(localIp) && ClickUtil.isIpAddress(localIp)) {
            localIp.substring(0, localIp.lastIndexOf(".") + 1)
        } else {
            getString(R.string.default_input_ip)
        }
        binding.nameTv.text = localClientPrinter.clientPrinter.name
        if (localClientPrinter.ip.isNullOrEmpty()) {
            binding.ipEt.setText(defaultIpPrefix)
        } else {
            binding.ipEt.setText(localClientPrinter.ip)
        }
        // Puts the cursor at the end so typing continues after the prefix.
        binding.ipEt.setSelection(binding.ipEt.length())
        binding.printerInfoTv.text = TextUtil.getPrinterInfo(localClientPrinter)
        binding.printerTypeTv.text = localClientPrinter.showPrinterTypeContent
        binding.printTestBtn.setOnClickListener { onPrintTestClick(it) }

    }

    private fun onPrintTestClick(view: View) {
        val ip = binding.ipEt.text.toString()
        if (ip == "" || !ClickUtil.isIpAddress(ip)) {
            showToast(R.string.input_ip_error)
        } else {
            val now = System.currentTimeMillis()
            // Allows one test print per 3 seconds: a click 2000 ms after the last one fails 2000 >
            // 3000 and only shows the warning.
            if (now - lastPrintTime > 3 * 1000L) {
                lastPrintTime = now
                PrinterBus.instance.printTest(ip, 0)
            } else {
                showToast(R.string.print_test_warning)
            }
        }
    }

    override fun validateInput(): Boolean {
        val ip = binding.ipEt.text.toString()
        if (!StringUtil.isNullOrEmpty(ip)) {
            // The bare prefix passes even though it is not a full address, so an untouched field
            // is not an error.
            if (ip != defaultIpPrefix && !ClickUtil.isIpAddress(ip)) {
                showToast(R.string.input_ip_error)
                return false
            }
        }
        return true
    }

    override fun saveResult() {
        if (validateInput()) {
            val ip = binding.ipEt.text.toString()
            // An unchanged prefix sets no result, so the caller receives no new address.
            if (ip != defaultIpPrefix) {
                val data = Intent()
                data.putExtra("ip", ip)
                setResult(Activity.RESULT_OK, data)
            }
        }
    }

    override fun onDestroy() {
        ClickUtil.hideSoftInput(binding.ipEt)
        super.onDestroy()
    }
}
