/*
 * Shows and edits scale settings: the barcode format type, continuous mode, unit exchange, the
 * scale and display units, accurate barcode search, and the paired Bluetooth scale. The fields
 * below are seeded from SettingsLoader and AppSettings, changed by checkbox listeners and by
 * results from picker screens opened in onClick, and written back only when saveSettings runs.
 * refreshBarcodeSettings switches between a local barcode-type row and a read-only list of cloud
 * barcode rows, depending on SettingsLoader.cloudBarcodeEnabled, and runs again on refresh events
 * of type 58. unitTarget records which unit picker was opened, so that the result code 82 they
 * share reaches the right field, and it survives recreation through the saved-state bundle.
 */
package cn.valririo.www.android_phone_pos.activity.setting

import app.data.AppState
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.StringUtil

import app.data.CurrencySymbols
import app.data.SettingsLoader
import app.db.BarcodeFormatTable as BarcodeDataFormatManager
import app.navigation.ActivityNavigator
import app.settings.AppSettings
import logging.Logger

import com.squareup.otto.Subscribe

import me.grantland.widget.AutofitTextView

import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

/**
 * 类： ScaleSettingActivity
 * 功能： 电子秤设置界面
 */
class ScaleSettingActivity : BaseSettingActivity(), View.OnClickListener {

    companion object

    /**
     * One label/value row in the cloud barcode list; endTv is null when the format lookup for a
     * barcode type finds nothing, and it is passed as is to the row's end TextView.
     */
    data class WeighCodeShowItem(val startTv: String, val endTv: String?)

    /**
     * Views already found, keyed by resource id.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Memoizes findViewById; a lookup that returns null is not cached, so the next call tries it
     * again.
     */
    fun getCachedView(resId: Int): View? = viewCache[resId] ?: findViewById<View>(resId)?.also { viewCache[resId] = it }

    /**
     * Index into AppState.barcodeFormats; it labels scale_barcode_tv and is persisted by
     * saveSettings.
     */
    private var barcodeFormatIndex = AppSettings.getScaleBarcodeType()
    /**
     * Filled in onCreate from resources before any index is looked up in it; reading it earlier
     * throws because it is lateinit.
     */
    private lateinit var scaleUnits: Array<String>
    /**
     * Index into scaleUnits; it must stay within that array's range because onCreate and
     * onActivityResult index it directly.
     */
    private var scaleUnitIndex = SettingsLoader.scaleUnit
    private var showScaleUnitIndex = SettingsLoader.showScaleUnit
    private lateinit var showScaleUnits: Array<String>
    /**
     * Unit exchange and continuous mode are pending values; checkbox changes reach settings only
     * through saveSettings.
     */
    private var unitExchangeEnabled = SettingsLoader.scaleUnitExchange
    private var continueModeEnabled = SettingsLoader.scaleContinueMode
    /**
     * 0 routes a code-82 picker result to scaleUnitIndex and 1 routes it to showScaleUnitIndex;
     * onClick sets it just before launching the picker.
     */
    private var unitTarget = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored because, after recreation, onActivityResult arrives after this onCreate and
        // needs to know which picker was open.
        unitTarget = savedInstanceState?.getInt("unitTarget", unitTarget) ?: unitTarget
        // The layout must be set before any getCachedView call; otherwise findViewById returns
        // null and the casts below fail.
        setContentView(R.layout.activity_scale_setting)

        flavorInitActionBar()

        (getCachedView(ViewIds.title_tv) as AutofitTextView).setText(R.string.menu_scale_setting)

        // Both arrays are loaded before the unit TextViews below are labelled from them.
        scaleUnits = resources.getStringArray(R.array.scale_units)
        showScaleUnits = resources.getStringArray(R.array.show_scale_units)

        (getCachedView(ViewIds.scale_barcode_tv) as TextView).text = AppState.barcodeFormats[barcodeFormatIndex]
        (getCachedView(ViewIds.scale_continue_mode_cb) as CheckBox).isChecked = continueModeEnabled
        (getCachedView(ViewIds.scale_unit_exchange_cb) as CheckBox).isChecked = unitExchangeEnabled
        (getCachedView(ViewIds.scale_unit_tv) as TextView).text = scaleUnits[scaleUnitIndex]
        (getCachedView(ViewIds.show_scale_unit_tv) as TextView).text = showScaleUnits[showScaleUnitIndex]
        (getCachedView(ViewIds.scale_barcode_search_cb) as CheckBox).isChecked = AppSettings.isBarcodeAccurateSearch()
        (getCachedView(ViewIds.scale_barcode_search_cb) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            AppSettings.setBarcodeAccurateSearch(isChecked)
        }
        // Runs after the search checkbox listener is attached, so any change the refresh makes to
        // that box is written to AppSettings through it.
        refreshBarcodeSettings()

        // On a non-scale device all four unit and continuous-mode rows are hidden. On a scale
        // device the exchange and continuous rows are hidden only when appName is "selfRetail",
        // and the two unit rows follow unitExchangeEnabled. Example: scale device, "selfRetail",
        // exchange on → exchange and continuous rows hidden, both unit rows visible.
        if (DeviceUtil.isScaleDevice()) {
            (getCachedView(ViewIds.scale_unit_exchange_ll) as LinearLayout).visibility =
                if (SettingsLoader.appName == "selfRetail") {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            (getCachedView(ViewIds.scale_continue_mode_ll) as LinearLayout).visibility =
                if (SettingsLoader.appName == "selfRetail") {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            if (unitExchangeEnabled) {
                (getCachedView(ViewIds.scale_unit_ll) as LinearLayout).visibility = View.VISIBLE
                (getCachedView(ViewIds.show_scale_unit_ll) as LinearLayout).visibility = View.VISIBLE
            } else {
                (getCachedView(ViewIds.scale_unit_ll) as LinearLayout).visibility = View.GONE
                (getCachedView(ViewIds.show_scale_unit_ll) as LinearLayout).visibility = View.GONE
            }
        } else {
            (getCachedView(ViewIds.scale_unit_exchange_ll) as LinearLayout).visibility = View.GONE
            (getCachedView(ViewIds.scale_continue_mode_ll) as LinearLayout).visibility = View.GONE
            (getCachedView(ViewIds.scale_unit_ll) as LinearLayout).visibility = View.GONE
            (getCachedView(ViewIds.show_scale_unit_ll) as LinearLayout).visibility = View.GONE
        }

        (getCachedView(ViewIds.scale_continue_mode_cb) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            continueModeEnabled = isChecked
        }

        (getCachedView(ViewIds.scale_unit_exchange_cb) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            unitExchangeEnabled = isChecked
            // Uses the same show/hide rule as onCreate, applied immediately; the flag itself is
            // saved only in saveSettings.
            if (isChecked) {
                (getCachedView(ViewIds.scale_unit_ll) as LinearLayout).visibility = View.VISIBLE
                (getCachedView(ViewIds.show_scale_unit_ll) as LinearLayout).visibility = View.VISIBLE
            } else {
                (getCachedView(ViewIds.scale_unit_ll) as LinearLayout).visibility = View.GONE
                (getCachedView(ViewIds.show_scale_unit_ll) as LinearLayout).visibility = View.GONE
            }
        }

        (getCachedView(ViewIds.scale_barcode_set_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(ViewIds.scale_unit_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(ViewIds.show_scale_unit_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(ViewIds.bluetooth_scale_add_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(ViewIds.barcode_setting_content_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(ViewIds.weighing_barcode_verification_ll) as LinearLayout).setOnClickListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that onCreate reads back.
        outState.putInt("unitTarget", unitTarget)
    }

    /**
     * Otto calls this on the thread that posted the event, so the view work is moved to the UI
     * thread; events of any other type are ignored.
     */
    @Subscribe
    override fun onRefreshEvent(event: RefreshEvent) {
        if (event.type == 58) {
            runOnUiThread {
                refreshBarcodeSettings()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from BluetoothFinderActivity shows the newly paired
        // scale.
        updateBluetoothScaleName()
    }

    private fun refreshBarcodeSettings() {
        Logger.debug("dev----->addBrcodeSettingView = " + SettingsLoader.cloudBarcodeEnabled)

        // Cloud mode hides the local type row and shows the search row, the verification row (its
        // box disabled, so it only displays the value) and a content list rebuilt from scratch.
        // Otherwise only the local type row stays visible among these rows.
        if (SettingsLoader.cloudBarcodeEnabled) {
            (getCachedView(ViewIds.scale_barcode_search_cb) as CheckBox).isChecked = AppSettings.isBarcodeAccurateSearch()
            (getCachedView(ViewIds.scale_barcode_search_ll) as LinearLayout).visibility = View.VISIBLE
            (getCachedView(ViewIds.scale_barcode_set_ll) as LinearLayout).visibility = View.GONE
            (getCachedView(ViewIds.weighing_barcode_verification_ll) as LinearLayout).visibility = View.VISIBLE
            (getCachedView(ViewIds.weighing_barcode_verification_cb) as CheckBox).isChecked = SettingsLoader.weighingBarcodeVerification
            (getCachedView(ViewIds.weighing_barcode_verification_cb) as CheckBox).isEnabled = false
            (getCachedView(ViewIds.barcode_setting_content_ll) as LinearLayout).visibility = View.VISIBLE

            // Row order: weigh code, piece format, type-1 format, an optional type-1 accuracy row,
            // type-2 format, type-2 weight accuracy, type-2 amount accuracy.
            val showItemList = arrayListOf<WeighCodeShowItem>()

            // A null or empty code shows the "not set" string instead; TextUtils.isEmpty accepts
            // null.
            val weighCode = if (TextUtils.isEmpty(SettingsLoader.preWeighIdentificationCode)) {
                getString(R.string.weight_code_is_not_set)
            } else {
                SettingsLoader.preWeighIdentificationCode
            }
            showItemList.add(WeighCodeShowItem(getString(R.string.weight_code), weighCode))

            val pieceFormatConfig = SettingsLoader.pieceFormat
            // Falls back to the literal "01000" when there is no config or its pieceFormat is
            // empty.
            val pieceFormatStr = if (pieceFormatConfig != null && StringUtil.isNotEmpty(pieceFormatConfig.pieceFormat)) {
                pieceFormatConfig.pieceFormat
            } else {
                "01000"
            }
            showItemList.add(WeighCodeShowItem(getString(R.string.weighing_count_format), pieceFormatStr))

            // May return null; then the row's value is null and no type-1 accuracy row is added.
            val barcodeFormat1 = BarcodeDataFormatManager.findByType("1")
            // The 13 is a format argument substituted into the label; the type-2 labels use 18 the
            // same way.
            val barcodeFormatName1 = getString(R.string.weight_code_format_, 13)// 条码1格式
            val barcodeFormatValue1 = barcodeFormat1?.codeFormat
            showItemList.add(WeighCodeShowItem(barcodeFormatName1, barcodeFormatValue1))

            if (barcodeFormat1 != null) {
                // The first literal adds an amount-accuracy row and the second a weight-accuracy
                // row; any other format adds neither, so the list has one fewer row.
                if ("FFWWWWWEEEEEC" == barcodeFormat1.codeFormat) {
                    // EEEEE
                    val endName = getString(R.string.amount_accuracy, 13)
                    val endValue = getString(R.string.decimal_places, barcodeFormat1.amountAccuracy)
                    showItemList.add(WeighCodeShowItem(endName, endValue))
                } else if ("FFWWWWWNNNNNC" == barcodeFormat1.codeFormat) {
                    // NNNNN
                    val endName = getString(R.string.weight_accuracy, 13)
                    val endValue = getString(R.string.decimal_places, barcodeFormat1.weightAccuracy)
                    showItemList.add(WeighCodeShowItem(endName, endValue))
                }
            }

            // 18
            val barcodeFormat2 = BarcodeDataFormatManager.findByType("2")
            val barcodeFormatName2 = getString(R.string.weight_code_format_, 18)// 条码2格式
            val barcodeFormatValue2 = barcodeFormat2?.codeFormat
            showItemList.add(WeighCodeShowItem(barcodeFormatName2, barcodeFormatValue2))

            // Both type-2 accuracy rows are added whether or not the type-2 lookup found a format;
            // a missing format passes null as the format argument.
            val startName2 = getString(R.string.weight_accuracy, 18)// 重量精度
            val accuracy2 = getString(R.string.decimal_places, barcodeFormat2?.weightAccuracy)// 位小数
            showItemList.add(WeighCodeShowItem(startName2, accuracy2))

            val startName3 = getString(R.string.amount_accuracy, 18)// 金额精度
            val accuracy3 = getString(R.string.decimal_places, barcodeFormat2?.amountAccuracy)// 位小数
            showItemList.add(WeighCodeShowItem(startName3, accuracy3))

            (getCachedView(ViewIds.barcode_setting_content_ll) as LinearLayout).removeAllViews()
            for (showItem in showItemList) {
                // 添加设置
                val settingView = LayoutInflater.from(this).inflate(R.layout.setting_show_item, null)
                (settingView.findViewById(ViewIds.start_tv) as TextView).text = showItem.startTv
                (settingView.findViewById(ViewIds.end_tv) as TextView).text = showItem.endTv
                (getCachedView(ViewIds.barcode_setting_content_ll) as LinearLayout).addView(settingView)
            }
        } else {
            (getCachedView(ViewIds.scale_barcode_search_ll) as LinearLayout).visibility = View.GONE
            (getCachedView(ViewIds.scale_barcode_set_ll) as LinearLayout).visibility = View.VISIBLE
            (getCachedView(ViewIds.weighing_barcode_verification_ll) as LinearLayout).visibility = View.GONE
            (getCachedView(ViewIds.barcode_setting_content_ll) as LinearLayout).visibility = View.GONE
        }
    }

    /**
     * Always resets the row to the default label first. It then shows the device name only when an
     * address is stored and the default adapter exists and is enabled, so a cleared address or
     * Bluetooth turned off falls back to the label.
     */
    private fun updateBluetoothScaleName() {
        (getCachedView(ViewIds.bluetooth_scale_add_ll) as LinearLayout).visibility = View.VISIBLE
        (getCachedView(ViewIds.bluetooth_scale_add_tv) as TextView).setText(R.string.bluetooth_scale_add)
        val scaleAddress = AppSettings.getBluetoothScaleAddress()
        if (!TextUtils.isEmpty(scaleAddress)) {
            val adapter = BluetoothAdapter.getDefaultAdapter()
            if (adapter != null && adapter.isEnabled) {
                // The stored address must be a valid hardware address string, because
                // getRemoteDevice rejects malformed input with an exception.
                val scaleDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(scaleAddress)
                scaleDevice?.let {
                    (getCachedView(ViewIds.bluetooth_scale_add_tv) as TextView).text = scaleDevice.name
                }
            }
        }

    }

    /**
     * Writes each pending value both to SettingsLoader and to AppSettings, before the base class
     * saves. The search checkbox is not written here because its listener already stored it.
     */
    override fun saveSettings() {
        AppSettings.setScaleBarcodeType(barcodeFormatIndex)
        SettingsLoader.scaleContinueMode = continueModeEnabled
        SettingsLoader.scaleUnitExchange = unitExchangeEnabled
        SettingsLoader.scaleUnit = scaleUnitIndex
        SettingsLoader.showScaleUnit = showScaleUnitIndex
        AppSettings.setScaleContinueMode(continueModeEnabled)
        AppSettings.setScaleUnitExchange(unitExchangeEnabled)
        AppSettings.setScaleUnit(scaleUnitIndex)
        AppSettings.setShowScaleUnit(showScaleUnitIndex)

        super.saveSettings()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled result, or one with no data, leaves the index and label unchanged; a missing
        // extra keeps the current index.
        if (requestCode == 155) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                barcodeFormatIndex = data.getIntExtra("selectedPosition", barcodeFormatIndex)
                (getCachedView(ViewIds.scale_barcode_tv) as TextView).text = AppState.barcodeFormats[barcodeFormatIndex]
            }
        } else if (requestCode == 82 && resultCode == Activity.RESULT_OK && data != null) {
            // Any unitTarget other than 0 or 1 drops the result.
            when (unitTarget) {
                0 -> {
                    scaleUnitIndex = data.getIntExtra("defaultPosition", scaleUnitIndex)
                    (getCachedView(ViewIds.scale_unit_tv) as TextView).text = scaleUnits[scaleUnitIndex]
                }
                1 -> {
                    showScaleUnitIndex = data.getIntExtra("defaultPosition", showScaleUnitIndex)
                    (getCachedView(ViewIds.show_scale_unit_tv) as TextView).text = showScaleUnits[showScaleUnitIndex]
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // A click with a null view is ignored.
        val id = v?.id ?: return

        when (id) {
            R.id.scale_barcode_set_ll -> ActivityNavigator.openScaleBarcodeType(this, barcodeFormatIndex);
            R.id.scale_unit_ll -> {
                // In cloud mode the unit pickers are blocked with a notice, and unitTarget is left
                // unchanged.
                if (SettingsLoader.cloudBarcodeEnabled) {
                    // 开启了云端格式
                    WarningDialogFragment.newWithMessage(getString(R.string.cloud_barcode_format_used_notice)).showOn(this);
                    return;
                }

                // Must be set before launching, because the result for either picker comes back
                // with the same code.
                unitTarget = 0
                val title = getString(R.string.scale_unit)
                val intent = ValueSelectActivity.createIntent(this, title, scaleUnits, scaleUnitIndex)
                ActivityNavigator.launchIntentRequest82(this, intent);
            }
            R.id.show_scale_unit_ll -> {
                if (SettingsLoader.cloudBarcodeEnabled) {
                    // 开启了云端格式
                    WarningDialogFragment.newWithMessage(getString(R.string.cloud_barcode_format_used_notice)).showOn(this);
                    return;
                }

                unitTarget = 1
                val title = getString(R.string.scale_show_unit)
                val intent = ValueSelectActivity.createIntent(this, title, showScaleUnits, showScaleUnitIndex)
                ActivityNavigator.launchIntentRequest82(this, intent);
            }
            R.id.bluetooth_scale_add_ll -> {
                val addBluetoothIntent = Intent(appContext, BluetoothFinderActivity::class.java)
                // Tells the finder screen to look for a scale; no result is expected, and onResume
                // picks up the new name.
                addBluetoothIntent.putExtra("bluetooth_Device_Enum", BluetoothDeviceEnum.ELE_SCALE)
                startActivity(addBluetoothIntent)
            }
            // Both cloud rows are only for display; tapping either one shows the cloud-format
            // notice.
            R.id.barcode_setting_content_ll,
            R.id.weighing_barcode_verification_ll -> {
                WarningDialogFragment.newWithMessage(getString(R.string.cloud_barcode_format_used_notice)).showOn(this)
            }
        }
    }
}
