/*
 * Runs one online payment for the request passed in the intent, shows its progress, and hands a
 * PaymentPayResponse back to the caller through setResult. onCreate starts the payment through
 * PosScanPayHelper with one shared PaymentResponseListener, and later queries from queryPayResult
 * reuse that same listener. Its result codes drive the status view, the network dialog or the
 * failure exit. After 15 s a button row offers cancel or force-complete; each button stops polling
 * first and resumes it through queryPayResult if the user backs out. The finished flag lets only
 * the first of finishWithSuccess and finishWithFailure act, and the released flag makes release
 * run once whether onPause or onDestroy reaches it first.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.util.ClickGuardUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkOnlinePayResult
import cn.valririo.www.vo.pay.PaymentPayRequest
import cn.valririo.www.vo.pay.PaymentPayResponse
import logging.Logger
import logging.AppLogger
import me.grantland.widget.AutofitTextView
import payment.PaymentResponseListener
import payment.PosScanPayCallback
import payment.PosScanPayHelper
import app.data.SessionState
import ticket.TicketPayRecorder
import com.squareup.otto.Subscribe

/**
 * 在线支付
 */
class PayActivity : BaseActivity() {
    /**
     * Carries the delayed UI work: the 15 s button reveal, the 2 s finish delays and the delayed
     * re-query after a cancel. release clears everything still queued on it.
     */
    private val handler: Handler = Handler()
    /**
     * Last SDK result delivered to the listener, possibly null. Its localOrderNo is passed on to
     * cancelPay and queryPay, so those calls get null until a result has arrived.
     */
    private var sdkResult: SdkOnlinePayResult? = null
    /**
     * Set only after the user confirms the network warning; onDeviceChange ignores network events
     * unless it is true.
     */
    private var networkPending: Boolean = false
    /**
     * Time of that confirmation, used for the 60 s threshold in onDeviceChange.
     */
    private var lastCheckTime = 0L
    /**
     * Status codes for updateStatus. Any value other than success, fail or warning, such as
     * loadingStatus 0, shows the spinning progress bar.
     */
    private val successStatus = 1
    private val failStatus = 2
    val warningStatus = 3
    var loadingStatus = 0
    lateinit var mPosScanPayHelper: PosScanPayHelper

    lateinit var mPaymentResponseListener: PaymentResponseListener
    /**
     * Reveals the cancel/force-complete row. It is removed on failure, on success and when the
     * network warning opens.
     */
    lateinit var mRunable: Runnable
    lateinit var mPaymentPayRequest: PaymentPayRequest
    lateinit var mRequestTag: String
    /**
     * Non-null while a warning dialog is on screen.
     */
    var warningDialog: WarningDialogFragment? = null
    /**
     * Guards against a second setResult/finish when success and failure both arrive, for example a
     * cancel that races a late success.
     */
    private var finished = false
    /**
     * Guards release, which both onPause (when finishing) and onDestroy call.
     */
    private var released = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        mPaymentPayRequest = intent.getSerializableExtra("paymentPayRequest") as PaymentPayRequest
        if (mPaymentPayRequest == null) {
            showError("PaymentPayRequest is null")
            finish()
            return
        }
        initView()
        mRequestTag = tag
        // If no final outcome has arrived after 15000 ms, the button row is shown.
        mRunable = Runnable { findViewById<LinearLayout>(R.id.fun_btn_ll).visibility = View.VISIBLE }
        handler.postDelayed(mRunable, 15000)

        mPosScanPayHelper = PosScanPayHelper()
        mPaymentResponseListener = object : PaymentResponseListener {
            // Network code opens the network dialog, fail code exits as a failure, and checking
            // code keeps the loading status. Any other code shows a warning status and reveals the
            // button row at once, without waiting for the 15 s post.
            override fun onResult(code: Int, msg: String, resultMSG: SdkOnlinePayResult?) {
                sdkResult = resultMSG

                when (code) {
                    PaymentResponseListener.networkCode() -> {
                        showNetworkWarning()
                    }

                    PaymentResponseListener.failCode() -> {
                        showFailureAndFinish(false, msg)
                    }

                    PaymentResponseListener.checkingCode() -> {
                        updateStatus(loadingStatus, msg)
                    }

                    else -> {
                        updateStatus(warningStatus, msg)
                        findViewById<LinearLayout>(R.id.fun_btn_ll).visibility =
                            View.VISIBLE
                    }
                }
            }

            override fun onSuccess(resultMSG: SdkOnlinePayResult) {
                finishWithSuccess(PaymentPayResponse(mPaymentPayRequest, resultMSG))
            }

            // Passes clearLocalPreOrder through so it is stored on the response returned to the
            // caller.
            override fun onForceFinish(clearLocalPreOrder: Boolean, msg: String) {
                showFailureAndFinish(clearLocalPreOrder, msg)
            }
        }

        // Started only after the listener exists, because the helper reports every outcome through
        // it.
        mPosScanPayHelper.startPay(mPaymentPayRequest, mRequestTag, mPaymentResponseListener)

        // Asks for a trade number. A non-null result records the forced completion with
        // TicketPayRecorder and then exits as a success with no SDK result, a remark containing
        // the trade number and isForceComplete set. Either dismiss button resumes querying
        // instead.
        fun showForceCompleteDialog() {
            val dialog = CommInputDialog()
            dialog.setTitle(getString(R.string.pay_force_completed))
            dialog.setMessage(getString(R.string.history_order_pay_input_trade_no_warning))
            dialog.setHint(getString(R.string.please_input_trade_no))
            dialog.setDialogCallback(object : BaseDialogFragment.DialogCallback {
                override fun onResult(data: Intent?) {
                    if (data != null) {
                        AppLogger.getInstance().log(tag, "确认强制完成")
                        val tradeNo = data.getStringExtra("input_result")
                        val ticketUid = mPaymentPayRequest.ticketUid
                        val code = mPaymentPayRequest.payMethod.code.toInt()
                        val amount = mPaymentPayRequest.amount
                        TicketPayRecorder.saveForceCompleted(ticketUid, code, amount, tradeNo)

                        val paymentPayResponse = PaymentPayResponse(mPaymentPayRequest, null)
                        paymentPayResponse.remark = getString(R.string.history_order_pay_force_completed_remark, tradeNo);
                        paymentPayResponse.isForceComplete = true
                        finishWithSuccess(paymentPayResponse)
                    }
                }

                override fun onPositive() {
                    AppLogger.getInstance().log(tag, "取消强制完成弹窗")
                    queryPayResult()
                }

                override fun onNegative() {
                    AppLogger.getInstance().log(tag, "取消强制完成弹窗")
                    queryPayResult()
                }
            })
            dialog.show(this@PayActivity)
        }

        // Polling is stopped before the confirmation dialog opens, so no result arrives while the
        // user decides. The dialog's onResult resumes querying, and both its positive and negative
        // callbacks go to cancelPayment.
        findViewById<Button>(R.id.fun_btn_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The guard is keyed per button, so repeated fast taps on the same button are
                // ignored.
                if (ClickGuardUtil.isFastClick("fun_btn_1")) {
                    return
                }
                AppLogger.getInstance().log(tag, "点击取消按钮")
                mPosScanPayHelper.stopQuery()
                val warningDialogFragment = WarningDialogFragment.newWithMessageRes(R.string.online_cancel_warning)
                warningDialogFragment.setShowClose(false)//不显示退出按钮
                warningDialogFragment.setCancelText(getString(R.string.online_pay_cancel))
                warningDialogFragment.setOkText(getString(R.string.online_pay_continue))
                warningDialogFragment.setDialogCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onResult(data: Intent?) {
                        queryPayResult()
                    }

                    override fun onPositive() {
                        cancelPayment()
                    }

                    override fun onNegative() {
                        cancelPayment()
                    }
                })
                warningDialogFragment.show(this@PayActivity)
            }
        })

        findViewById<Button>(R.id.fun_btn_2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickGuardUtil.isFastClick("fun_btn_2")) {
                    return
                }
                AppLogger.getInstance().log(tag, "点击强制完成按钮")
                mPosScanPayHelper.stopQuery()

                // With the permission for this id the input dialog opens directly. Otherwise the
                // auth dialog asks for another cashier with that same id, and cancelling it
                // resumes querying.
                if (SessionState.hasAuth(1688714267188261259L)) {
                    showForceCompleteDialog()
                } else {
                    AppLogger.getInstance().log("收银员没有强制完成权限，弹窗授权")
                    val authDialog = AuthDialogFragment.newInstance(1688714267188261259L)
                    authDialog.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onAuthorized(cashier: SdkCashier) {
                            showForceCompleteDialog()
                        }

                        override fun onCancel() {
                            AppLogger.getInstance().log("收银员没有强制完成权限，取消退出授权弹窗")
                            queryPayResult()
                        }
                    })
                    authDialog.show(this@PayActivity)
                }
            }
        })
    }

    /**
     * release may already have run from onPause; the released flag makes this call a no-op then.
     */
    override fun onDestroy() {
        this.release()
        super.onDestroy()
        AppLogger.getInstance().log(tag + "onDestroy end")
    }

    /**
     * Otto handler that acts only on device 5 while networkPending is true. The work is posted to
     * a view so it runs on the UI thread.
     */
    @Subscribe
    fun onDeviceChange(event: DeviceEvent) {
        Logger.log("onDeviceChange event = $event")
        // 5：网络状态变化
        if (event.device == 5 && networkPending) {
            if (isFinishing) {
                AppLogger.getInstance().log(tag + " 已经退出" + PayActivity::class.java.simpleName + " 不再处理网络回调：" + event)
                return
            }
            val type: Int = event.type
            findViewById<RelativeLayout>(R.id.loading_rl).post {
                if (type == 1) {
                    // Checked again inside the post because two queued events can both pass the
                    // outer check; only the first one clears the flag and queries. The flag stays
                    // true until the network comes back.
                    if (networkPending) { //网络恢复后需要去重新查询结果
                        networkPending = false;
                        queryPayResult()
                    }
                } else { //网络断开60秒后显示按钮
                    // Example: confirmed at time t, a disconnect event at t+30 s leaves the row
                    // hidden, while one at t+61 s shows it (threshold 60000 ms).
                    if (networkPending && System.currentTimeMillis() - lastCheckTime > 1000 * 60) {
                        findViewById<LinearLayout>(R.id.fun_btn_ll).visibility =
                            View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Releasing here stops polling and queued posts as soon as the activity is finishing,
        // rather than waiting for onDestroy.
        if (isFinishing()) {
            this.release()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is always consumed, so this screen can only be left through the finish methods.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Shows the failure for 2 s before exiting. The reveal post is removed and the row hidden so
     * no further action can start meanwhile; a second call still queues another finish, which the
     * finished flag discards.
     */
    private fun showFailureAndFinish(clearLocalPreOrder: Boolean, msg: String) {
        updateStatus(failStatus, msg)
        handler.removeCallbacks(mRunable)
        findViewById<LinearLayout>(R.id.fun_btn_ll).visibility = View.GONE

        handler.postDelayed({ finishWithFailure(clearLocalPreOrder) }, 2000)
    }

    @Synchronized
    private fun finishWithFailure(clearLocalPreOrder: Boolean) {
        if (!finished) {
            finished = true
            AppLogger.getInstance().log("支付失败退出：" + PayActivity::class.java.simpleName)
            val data = Intent();
            val paymentPayResponse = PaymentPayResponse(mPaymentPayRequest, null)
            paymentPayResponse.isClearLocalPreOrder = clearLocalPreOrder
            data.putExtra("paymentPayResponse", paymentPayResponse)
            this@PayActivity.setResult(Activity.RESULT_CANCELED, data)
            finish()
        }
    }

    @Synchronized
    private fun finishWithSuccess(paymentPayResponse: PaymentPayResponse) {
        if (!finished) {
            finished = true
            handler.removeCallbacks(mRunable)
            val msg: String = getString(R.string.pay_success)
            updateStatus(successStatus, msg)

            handler.postDelayed({
                AppLogger.getInstance().log("支付成功退出：" + javaClass.simpleName)
                val data = Intent()
                data.putExtra("paymentPayResponse", paymentPayResponse)
                this@PayActivity.setResult(Activity.RESULT_OK, data)
                finish()
            }, 2000)
        }
    }

    /**
     * Hides the row and shows a loading status, then asks the helper to cancel by pay method code,
     * ticket uid and the last known local order number.
     */
    private fun cancelPayment() {
        findViewById<LinearLayout>(R.id.fun_btn_ll).visibility = View.GONE
        val string = getString(R.string.cancel_payment)
        updateStatus(loadingStatus, string)
        val payMethod = mPaymentPayRequest.payMethod.code.toInt()
        val ticketUid = mPaymentPayRequest.ticketUid
        mPosScanPayHelper.cancelPay(
            payMethod,
            ticketUid,
            sdkResult?.localOrderNo,
            mRequestTag,
            object : PosScanPayCallback {
                override fun onSuccess(resultMSG: SdkOnlinePayResult) {
                    // The cancel outcome may still be a completed payment; it then exits as a
                    // success.
                    finishWithSuccess(PaymentPayResponse(mPaymentPayRequest, resultMSG))
                }

                override fun onError(code: Int, msg: String) {
                    updateStatus(warningStatus, msg)

                    when (code) {
                        PosScanPayCallback.queryCode() -> {
                            // Waits 2 s, then queries with the helper's query limit; that exact
                            // count makes queryPayResult hide the button row.
                            handler.postDelayed({ queryPayResult(mPosScanPayHelper.getQueryLimit()) }, 2000)
                        }

                        PosScanPayCallback.networkCode() -> {
                            showNetworkWarning()
                        }

                        PosScanPayCallback.warningCode() -> {
                            showWarningDialog(false, msg)
                        }

                        else -> {
                            showFailureAndFinish(false, msg)
                        }
                    }
                }

                // A null or empty message falls back to the pay_cancel_already text. Unlike the
                // other failures in this callback, it exits with clearLocalPreOrder true.
                override fun onCancel(msg: String?) {
                    @Suppress("NAME_SHADOWING")
                    val msg: String? = if (TextUtils.isEmpty(msg)) {
                        getString(R.string.pay_cancel_already);
                    } else {
                        msg
                    }

                    showFailureAndFinish(clearLocalPreOrder = true, msg = msg!!)
                }
            })
        // Logged after cancelPay returns; its callbacks may arrive later.
        AppLogger.getInstance().log(tag, "手动取消支付：", mPaymentPayRequest.ticketUid)
    }

    @Synchronized
    private fun release() {
        if (!released) {
            released = true
            AppLogger.getInstance().log(tag + "release start")
            // A null token removes every queued callback and message, including a pending success
            // or failure finish.
            handler.removeCallbacksAndMessages(null)
            // Stops the helper's polling so no listener callback reaches a finishing activity.
            mPosScanPayHelper.stopQuery()
            AppLogger.getInstance().log(tag + "release end")
        }
    }

    /**
     * Stops the 15 s reveal so the buttons stay hidden behind the dialog. Confirming it waits for
     * a network event; its close icon and the back key query right away.
     */
    private fun showNetworkWarning() {
        handler.removeCallbacks(mRunable)
        val fragment: NetWarningDialogFragment = NetWarningDialogFragment.newInstance()
        fragment.setDialogCallback(object : BaseDialogFragment.DialogCallback {
            override fun onResult(data: Intent?) {
                networkPending = true;
                lastCheckTime = System.currentTimeMillis()
                val msg: String = ManagerApp.getInstance().getString(R.string.checking_network)
                updateStatus(loadingStatus, msg)
            }

            override fun onClose() {
                queryPayResult()
            }

            override fun onCancel() {
                queryPayResult()
            }
        })
        fragment.show(this)
    }

    private fun showWarningDialog(clearLocalPreOrder: Boolean, msg: String) {
        // Only one warning dialog at a time; warnings arriving while one is shown are dropped. Any
        // key (OK, close icon, back) clears the reference and finishes as a failure.
        if (warningDialog == null) {
            warningDialog = WarningDialogFragment.newWithMessage(msg)
            warningDialog?.setSingleButton(true)
            warningDialog?.setDialogCallback(object : BaseDialogFragment.DialogCallback {
                override fun onResult(data: Intent?) {
                    warningDialog = null
                    finishWithFailure(clearLocalPreOrder)
                }

                override fun onClose() {
                    warningDialog = null;
                    finishWithFailure(clearLocalPreOrder)
                }

                override fun onCancel() {
                    warningDialog = null;
                    finishWithFailure(clearLocalPreOrder)
                }
            })
            warningDialog?.show(this)
        }
    }

    /**
     * Row visibility depends on the count. It is hidden only when maxQueryCount equals the
     * helper's query limit (the retry after a cancel); the default 999 shows it so the user can
     * cancel or force-complete again. If the limit itself were 999, the default call would hide it
     * too.
     */
    private fun queryPayResult(maxQueryCount: Int = 999) {
        if (maxQueryCount == mPosScanPayHelper.getQueryLimit()) {
            findViewById<LinearLayout>(R.id.fun_btn_ll).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.fun_btn_ll).visibility = View.VISIBLE
        }
        val msg = getString(R.string.query_pay_result)
        updateStatus(loadingStatus, msg)
        val paymentType = mPaymentPayRequest.payMethod.code.toInt()
        val ticketUid = mPaymentPayRequest.ticketUid
        // Results come back through the shared listener, so a query can end in any of the outcomes
        // that onCreate handles.
        mPosScanPayHelper.queryPay(false, paymentType, ticketUid, sdkResult?.localOrderNo, mRequestTag, maxQueryCount, mPaymentResponseListener)
    }

    /**
     * Success sets the image pressed and not activated; fail and warning set it activated and not
     * pressed and hide the progress bar. Every other status shows the progress bar with the logo.
     */
    private fun updateStatus(status: Int, msg: String) {
        findViewById<AutofitTextView>(R.id.status_tv).text = msg
        val statusImage = findViewById<ImageView>(R.id.status_iv)
        if (status == successStatus) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            statusImage.setImageResource(R.drawable.loading_success)
            statusImage.isActivated = false
            statusImage.isPressed = true
        } else if (status == failStatus) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            statusImage.setImageResource(R.drawable.loading_fail)
            statusImage.isActivated = true
            statusImage.isPressed = false
        } else if (status == warningStatus) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            statusImage.setImageResource(R.drawable.loading_warning)
            statusImage.isActivated = true
            statusImage.isPressed = false
        } else {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            statusImage.setImageResource(R.drawable.logo)
            statusImage.isActivated = false
            statusImage.isPressed = true
        }
    }

    companion object
}
