/*
 * Wk settings screen that also drives cashier logout, account logout and log upload, and hands its
 * outcome to MainMenuActivity through the result code. Leaving by back or the title button saves
 * auto-adjust and the RFID fields, then reloads data on a background thread and finishes with
 * RESULT_OK. Both logout buttons set mode and then call CashierHandover.handoverCashier with a
 * registered tag ending in "handover". onLoadingEvent takes the reply, and handleHandoverResult
 * either finishes with result 2 or starts clearing the account. Account clearing completes when an
 * InitEvent of type 6 arrives, and the screen then finishes with RESULT_FIRST_USER.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.setting.BaseSettingActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.ClickUtil
import app.data.SessionState
import app.data.SettingsLoader
import app.db.DatabaseHelper
import api2.BackgroundExecutor
import app.pay.CashierHandover
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import kotlinx.android.synthetic.main.activity_wk_setting.*
import logging.Logger
import me.grantland.widget.AutofitTextView
import rfid.NullRfidDevice
import app.settings.AppSettings
import app.settings.PreferenceStore
import app.db.AppDatabase
import upload.LogUploader
import com.squareup.otto.Subscribe

class WkSettingActivity : BaseSettingActivity(), View.OnClickListener {
    companion object {
    }

    /**
     * mode selects what handleHandoverResult does: modeDefault (0) after the cashier logout
     * button, modeHandover (1) after the account logout button.
     */
    private var modeDefault = 0
    private val modeHandover = 1
    private var mode = modeDefault

    /**
     * syncRunning stops a second startHandoverSync while one is running; it is not cleared, since
     * each run ends in finish().
     */
    private var syncRunning = false
    /**
     * resultCode is the value finishHandoverOnUi passes to setResult: RESULT_OK after a plain
     * save, 2 after a cashier handover.
     */
    private var resultCode = Activity.RESULT_OK

    private var loadingDialog: LoadingDialog? = null

    private var accountClearFailed = false
    /**
     * accountClearing gates onInitEvent, so a type 6 event wipes data only after clearAccount has
     * started.
     */
    private var accountClearing = false
    /**
     * logUploading blocks repeated taps on the upload button until finishUploadOnUi clears it.
     */
    private var logUploading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wk_setting)
        setupViews()
        cashier_logout_btn.setOnClickListener(this)
        data_upload_btn.setOnClickListener(this)
        account_logout_btn.setOnClickListener(this)
        printer_ll.setOnClickListener(this)
        about_ll.setOnClickListener(this)

        val rfid = SessionState.rfidReader
        // A null reader makes this false, so the RFID rows stay visible and are validated on save.
        val rfidfact = rfid != null && rfid is NullRfidDevice
        // No reader: the RFID rows are hidden, so saving does not ask for them.
        if (rfidfact) {
            rfid_ll.setVisibility(View.GONE)
            rfid_ll_2.setVisibility(View.GONE)
        } else {
            epc_position_et.setText(AppSettings.getRfidEpcBarcodePosition())
            barcode_length_et.setText(AppSettings.getRfidBarcodeLength())
        }

        title_bar.findViewById<AutofitTextView>(R.id.title_tv).setText(getString(R.string.menu_setting))
        // The safe calls pass null to setText when no cashier is logged in.
        cashier_name_tv.setText(SessionState.cashierData.loginCashier?.name)
        cashier_num_tv.setText(SessionState.cashierData.loginCashier?.jobNumber)
        account_name_tv.setText(SessionState.account.account)
        account_num_tv.setText(SessionState.sdkUser.company)
        auto_adjust_cb.setChecked(AppSettings.isWkAutoAdjust())
    }

    private fun clearAccount() {
        Logger.debug("清除账号信息中……")
        accountClearing = true
        showLoadingText(getString(R.string.account_clearing))
        // The work runs on a plain thread; the activity finishes later, from onInitEvent, not when
        // this thread ends.
        Thread { clearAccountTask() }.start()
    }

    private fun clearAccountTask() {
        SettingsLoader.stopPollingServices()
    }

    /**
     * Checks each visible RFID field in order and stores it as soon as it passes, so a valid EPC
     * position is already saved even if the barcode length then fails. The EPC position must be
     * 1..32: 0 and 40 are both rejected. The barcode length must be non-empty and at most 14, with
     * no lower bound here. The second field is checked only when the first passed.
     */
    private fun validateRfidInput(): Boolean {
        var valid = true

        if (rfid_ll.getVisibility() == View.VISIBLE) {
            if (epc_position_et.getText().toString().
                            length == 0) {
                showToast(R.string.check_epc_barcode_length_warning_1)
                valid = false
            } else {
                if (epc_position_et.getText().toString().toInt() > 32) {
                    showToastText(getString(R.string.check_epc_barcode_length_warning_2, 32))
                    valid = false
                } else if (epc_position_et.getText().toString().toInt() < 1) {
                    showToast(R.string.check_epc_barcode_length_warning_1)
                    valid = false
                } else {
                    AppSettings.setRfidEpcBarcodePosition(
                        epc_position_et.getText().toString().toInt())
                }
            }
        }

        if (valid && rfid_ll_2.getVisibility() == View.VISIBLE) {
            if (barcode_length_et.getText().toString().
                            length == 0) {
                showToast(R.string.check_epc_barcode_length_warning_1)
                valid = false
            } else {
                if (barcode_length_et.getText().toString().toInt() > 14) {
                    showToastText(getString(R.string.check_epc_barcode_length_warning_2, 14))
                    valid = false
                } else {
                    AppSettings.setRfidBarcodeLength(
                        barcode_length_et.getText().toString().toInt())
                }
            }
        }

        return valid
    }

    /**
     * Resets resultCode so a plain save returns RESULT_OK. Auto-adjust is stored even when RFID
     * validation fails, and in that case the screen stays open.
     */
    override fun saveSettings() {
        resultCode = Activity.RESULT_OK

        AppSettings.setWkAutoAdjust(auto_adjust_cb.isChecked())
        SettingsLoader.wkAutoAdjust = auto_adjust_cb.isChecked()
        if (validateRfidInput()) {
            startHandoverSync()
        }
    }

    private fun showAccountLogoutDialog() {
        val fragment = WarningDialogFragment.newWithTitleAndMessageRes(
                R.string.warning, R.string.comfirm_account_logout
        )
        fragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                // Registering the tag lets onLoadingEvent accept the reply, and its "handover"
                // text is what onLoadingEvent matches on.
                val tag = this@WkSettingActivity.tag + "handover"
                addTag(tag)
                CashierHandover.handoverCashier(this@WkSettingActivity, null, tag)
            }

            override fun onCancel() {
            }

            override fun onDismiss() {
            }
        })
        fragment.show(this)
    }

    override fun onClick(v: View?) {
        // Taps that ClickUtil counts as too fast are ignored.
        if (ClickUtil.isFastClick()) return
        val id = v?.id
        if (id != null && id == R.id.cashier_logout_btn) {
            mode = modeDefault
            showHandoverDialog()
        } else if (id != null && id == R.id.data_upload_btn) {
            if (logUploading) return
            logUploading = true
            showLoadingRes(R.string.log_upload_ing)
            val activity = this
            BackgroundExecutor.getInstance().execute { runLogUpload(activity) }
        } else if (id != null && id == R.id.account_logout_btn) {
            // modeHandover makes handleHandoverResult wipe the cashier and account data instead of
            // returning result 2.
            mode = modeHandover
            showAccountLogoutDialog()
        } else if (id != null && id == R.id.printer_ll) {
            ActivityNavigator.openReceiptPrinter(this)
        } else if (id != null && id == R.id.about_ll) {
            ActivityNavigator.openAbout(this)
        }
    }

    private fun startHandoverSync() {
        if (syncRunning) return
        syncRunning = true
        showLoading()
        val activity = this
        Thread { runHandoverTask(activity) }.start()
    }

    /**
     * Runs off the UI thread. It reloads preferences, and only when an account is stored does it
     * refresh the app, reset the database and read the device id. It waits 456 ms before
     * finishing on the UI thread.
     */
    private fun runHandoverTask(activity: WkSettingActivity) {
        PreferenceStore.reload(activity.applicationContext)
        val account = AppSettings.loadAccount()
        SessionState.account = account
        if (account != null) {
            ManagerApp.setStatus(1)
            ManagerApp.getInstance().reloadConfig()
            AppDatabase.initialize()
            SessionState.deviceId = ClickUtil.getDeviceUid()
        }
        Logger.debug("######")
        try {
            Thread.sleep(456L)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // setResult and finish must run on the UI thread, so the background thread posts them.
        activity.runOnUiThread { finishHandoverOnUi(activity) }
    }

    private fun finishHandoverOnUi(activity: WkSettingActivity) {
        activity.hideLoading()
        activity.setResult(activity.resultCode)
        activity.finish()
    }

    private fun showHandoverDialog() {
        val fragment = WarningDialogFragment.newWithMessageRes(R.string.handover_warning)
        fragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                val tag = this@WkSettingActivity.tag + "handover"
                addTag(tag)
                // The progress dialog uses the same tag as the handover request.
                loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.handover_ing))
                val lld = loadingDialog
                lld?.show(this@WkSettingActivity)
                CashierHandover.handoverCashier(this@WkSettingActivity, null, tag)
            }

            override fun onCancel() {
            }

            override fun onDismiss() {
            }
        })
        fragment.show(this)
    }

    /**
     * Example: cashier logout sets mode 0, so resultCode becomes 2 and startHandoverSync finishes
     * the screen with that code. Account logout (mode 1) clears the last SDK cashier, the login
     * cashier, the session cache and the cashier tables, and blanks the login time before clearing
     * the account. If a sync is already running, startHandoverSync returns at once.
     */
    private fun handleHandoverResult() {
        if (mode == modeHandover) {
            AppSettings.setLastSdkCashier(null)
            AppSettings.clearLoginCashier()
            SessionState.cache.clear()
            DatabaseHelper.clearCashierData()
            SessionState.cashierData.setLoginDatetime("")
            clearAccount()
        } else if (mode == modeDefault) {
            resultCode = 2
            startHandoverSync()
        }
    }

    /**
     * Hides the loading view for every event, even ones for other tags. A reply is accepted only
     * if its tag was registered here and contains "handover". Mode 1 treats status 1 or 3 as
     * success, and mode 0 treats callBackCode 1 or 4 as success. Any other value leaves the screen
     * open.
     */
    @Subscribe
    override fun onLoadingEvent(event: LoadingEvent) {
        hideLoading()
        val respondTag = event.tag
        if (!requestTags.contains(respondTag)) return
        if (respondTag.contains("handover")) {
            if (mode == modeHandover) {
                val status = event.status
                if (status == 1 || status == 3) {
                    handleHandoverResult()
                }
            } else if (mode == modeDefault) {
                val callback = event.callBackCode
                if (callback == 1 || callback == 4) {
                    handleHandoverResult()
                }
            }
        }
    }

    private fun runLogUpload(activity: WkSettingActivity) {
        // Runs on BackgroundExecutor; loading is cleared on the UI thread once uploadLogs returns,
        // whatever it did.
        LogUploader.getInstance().uploadLogs()
        activity.runOnUiThread { finishUploadOnUi(activity) }
    }

    private fun finishUploadOnUi(activity: WkSettingActivity) {
        activity.logUploading = false
        activity.hideLoading()
    }

    private fun finishAccountClearOnUi(activity: WkSettingActivity) {
        activity.accountClearFailed = false
        activity.hideLoading()
        activity.setResult(Activity.RESULT_FIRST_USER)
        activity.finish()
    }

    /**
     * Only while accountClearing is set, a type 6 event resets settings, session and login state,
     * clears all database data and sets app status 1. It then finishes on the UI thread with
     * RESULT_FIRST_USER, which makes MainMenuActivity clear the session and restart login.
     */
    @Subscribe
    fun onInitEvent(event: InitEvent) {
        if (accountClearing) {
            if (event.type == 6) {
                SettingsLoader.resetSettings()
                SessionState.reset()
                SettingsLoader.clearLoginState()
                DatabaseHelper.clearAllData()
                ManagerApp.setStatus(1)
                Logger.debug("清除账号信息完成")
                val activity = this
                runOnUiThread { finishAccountClearOnUi(activity) }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back saves instead of finishing directly; the screen closes only after validation
            // passes and the background sync ends.
            saveSettings()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onTitleLeftClick(view: View) {
        saveSettings()
    }

}
