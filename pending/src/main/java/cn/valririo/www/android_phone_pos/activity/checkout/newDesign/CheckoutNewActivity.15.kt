package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.view.KeyEvent
import android.view.View
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ClientDisplayEvent
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import cn.valririo.www.vo.SdkOnlinePayResult
import com.android.volley.TimeoutError
import debug.Logger
import global.SaleContext
import loading.PayLoadingHolder
import app.pay.OnlinePayApi
import app.ticket.calc.SellingManager
import app.settings.HangReceiptHelper
import app.sell.state.CheckoutSession
import state.CustomerData
import app.sell.state.IntentExtras
import state.PayData
import app.sell.state.PayStatusData
import tracking.AppLogger
import tracking.EventDispatcher
import app.navigation.ResourceUtil
import wb.h_2

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    private var hasUILoad = false
    private var forceCheckoutDialog: CommInputDialog? = null
    private var isAppointment = false
    private lateinit var payData: PayData
    private lateinit var extData: IntentExtras
    private lateinit var customerData: CustomerData
    private lateinit var statusData: PayStatusData
    private var loadingHolder: PayLoadingHolder? = null

    @h_2
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        // Only responses whose tag was registered through addPendingTag are handled. Every tag
        // here is prefixed with TAG, so responses for other screens are dropped.
        if (!pendingTags.contains(tag)) return

        // Tag matched: handle response
        AppLogger.getInstance().log(TAG, "onHttpRespond: ${data.raw}")
        dismissLoadingDialog()
        if (data.isSuccess) {
            // Coupons are applied one request at a time. On success the head of promotionCoupons
            // is removed, and the next coupon is sent under the same tag. With three coupons, that
            // makes three round trips before submitCheckout runs.
            if (tag == "${TAG}use-coupon") {
                if (CheckoutSession.promotionCoupons.size > 0) {
                    CheckoutSession.promotionCoupons.removeAt(0)
                }
                if (CheckoutSession.promotionCoupons.size > 0) {
                    val newCoupon = CheckoutSession.promotionCoupons[0]
                    useCoupon(newCoupon, tag)
                } else {
                    // The queue is empty, so coupon application is finished. Points are marked as
                    // used before the checkout is submitted.
                    CheckoutSession.setCouponsApplied(false)
                    CheckoutSession.setPointsUsed(true)
                    submitCheckout()
                }
            } else if (tag == "${TAG}onlinePay" || tag == "${TAG}generalCodeCheckRequest") {
                if (data.result != null) {
                    AppLogger.getInstance().log(TAG, "在线支付返回成功：", GsonUtil.getGson().toJson(data.result))
                    if (tag == "${TAG}onlinePay") {
                        val result = data.result as SdkOnlinePayResult?
                        if (result != null) {
                            extData.setExtraAmount(result.couponFee)
                            payData.localOrderNo = result.localOrderNo
                            payData.externalOrderNo = result.externalOrderNo
                            // These are cleared first so that values from an earlier payment
                            // attempt cannot carry over when this result lacks them.
                            payData.discountDetail = null
                            payData.voucherInfos = null

                            // The part of the receipt amount not paid through the third party is kept as discount
                            if (result.thirdPartReceiptAmount != null && result.receiptAmount != null && result.discountDetail != null) {
                                val sdkDiscountDetail = result.discountDetail
                                sdkDiscountDetail!!.discountAmount = result.receiptAmount!!.subtract(result.thirdPartReceiptAmount)
                                payData.discountDetail = sdkDiscountDetail
                            }

                            if (ListUtil.hasItems(result.voucherInfos)) {
                                payData.voucherInfos = result.voucherInfos
                            }
                        }
                    } else if (tag == "${TAG}generalCodeCheckRequest") {
                        val result = data.result as SdkOnlinePayResult?
                        if (result != null) {
                            payData.localOrderNo = result.localOrderNo
                            payData.externalOrderNo = result.externalOrderNo
                        }
                    }
                } else {
                    AppLogger.getInstance().log(TAG, "在线支付返回成功：", data.raw)
                }
                // Appointment flows hand the result to loadingHolder with code 0. A visible
                // force-checkout dialog means the cashier is waiting to finish, so the payment is
                // submitted as a new ticket.
                if (isAppointment) {
                    loadingHolder?.onHttpResult(data, tag, 0)
                } else if (forceCheckoutDialog != null && forceCheckoutDialog!!.isAdded) {
                    AppLogger.getInstance().log(TAG, "respondTag.equals(tag + TAG_ONLINE_PAY) && forceCheckoutDialog != null ...")

                    // The response can arrive after the activity state is saved. A plain dismiss
                    // would then throw, which is why dismissAllowingStateLoss is used.
                    forceCheckoutDialog?.dismissAllowingStateLoss()

                    CheckoutSession.setNewTicketFlag(true)

                    submitCheckout()
                } else {
                    loadingHolder?.showMessage(tag, R.string.pay_success)
                }
            } else if (tag == "${TAG}onlinePayScanCancel") {
                if (data.result != null) {
                    AppLogger.getInstance().log(tag, "在线退款返回成功：", GsonUtil.getGson().toJson(data.result))
                    val result = data.result as SdkOnlinePayResult?
                    if (result != null) {
                        payData.localOrderNo = result.localOrderNo
                        payData.externalOrderNo = result.externalOrderNo
                    }
                } else {
                    AppLogger.getInstance().log(tag, "在线退款返回成功：", data.raw)
                }
                loadingHolder?.showMessage(tag, R.string.refund_success)
            } else if (tag == "${TAG}waitOnlinePayStatus") {
                // no action on success
            } else if (tag == "${TAG}searchCustomers") {
                dismissLoadingDialog()
                val customer = if (data.result is SdkCustomer) data.result as SdkCustomer? else null
                if (customer == null) {
                    dismissLoadingDialog()
                    showToast(R.string.search_no_customers)
                } else {
                    CheckoutSession.getSellingData()!!.loginMember = customer
                    customerData.setLoading(false)
                    customerData.setCustomer(CheckoutSession.getSellingData()!!.loginMember)
                    submitCheckout()
                }
            } else if (tag == "${TAG}onlinePayCancel") {
                pendingTags.remove(tag)
                if (isAppointment) {
                    // Appointment cancels use code 1 and drop the order numbers, so a later
                    // payment starts without them.
                    loadingHolder?.onHttpResult(data, tag, 1)
                    payData.localOrderNo = null
                    payData.externalOrderNo = null
                    payData.cancelResult = null
                } else {
                    val cancelResult = if (data.result is SdkOnlinePayCancelResult) data.result as SdkOnlinePayCancelResult? else null
                    Logger.log("cancelResult = $cancelResult")
                    if (cancelResult != null) {
                        AppLogger.getInstance().log(TAG, "取消支付的结果：", GsonUtil.getGson().toJson(cancelResult))
                        if (cancelResult.isPayed) {
                            loadingHolder?.showMessageText(tag, ResourceUtil.getString(R.string.pay_success_already))
                        } else {
                            loadingHolder?.showMessage(tag, R.string.pay_cancel_already)
                        }
                    } else {
                        AppLogger.getInstance().log(TAG, "取消支付的结果：", getString(R.string.pay_cancel_already))
                        loadingHolder?.showMessage(tag, R.string.pay_cancel_already)
                    }
                }
            } else if (tag == "${TAG}delHangOrderTemp") {
                // Held orders are deleted one per request, like coupons. The first uid is removed
                // on success and the next is sent. Checkout is submitted only when the list is
                // empty. selectedUids must be non-null here.
                if (extData.selectedUids!!.size > 0) {
                    extData.selectedUids?.removeAt(0)
                }

                if (extData.selectedUids!!.size > 0) {
                    showLoading("删除挂单中...")
                    HangReceiptHelper.deleteHangOrder(extData.selectedUids!![0], "${TAG}delHangOrderTemp")
                    addPendingTag("${TAG}delHangOrderTemp")
                } else {
                    submitCheckout()
                }
            }
        } else {
            // Any failure resets status to 0, whatever the tag.
            statusData.status = 0

            val volleyError = data.volleyError
            Logger.log("volleyError = $volleyError")
            // A non-null volleyError means a transport failure. Otherwise the server answered with
            // an error message.
            if (volleyError != null) {
                if (tag == "${TAG}onlinePay" || tag == "${TAG}generalCodeCheckRequest") {
                    AppLogger.getInstance().log(TAG, "在线支付返回失败：", "ticketUid: " + SaleContext.current.ticketUid, ", VolleyError")
                    CheckoutSession.setPaymentInProgress(false)
                }
                if (tag == "${TAG}onlinePayScanCancel") {
                    AppLogger.getInstance().log(TAG, "在线退货返回失败：", "ticketUid: " + SaleContext.current.ticketUid, ", VolleyError")
                    CheckoutSession.setPaymentInProgress(false)
                }
                if (tag == "${TAG}waitOnlinePayStatus") {
                    loadingHolder?.dialogFragment?.dismissAllowingStateLoss()
                    // Only an exact TimeoutError re-polls with the same paymentId; subclasses take
                    // the other branch. Any other error sends ClientDisplayEvent(6) to both the
                    // bus and the dispatcher.
                    if (volleyError.javaClass == TimeoutError::class.java) {
                        val waitTag = "${TAG}waitOnlinePayStatus"
                        OnlinePayApi.waitOnlinePayStatus(payData.paymentId, waitTag)
                        addPendingTag(waitTag)
                    } else {
                        val clientDisplayEvent = ClientDisplayEvent(6)
                        BusProvider.getInstance().i(clientDisplayEvent)
                        EventDispatcher.dispatch(clientDisplayEvent)
                    }
                    // Returning here keeps the generic dialog dismissal and the network warning
                    // below from running for status polling.
                    return
                }
                Logger.log("loadingDialog dismiss")
                dismissLoadingDialog()
                loadingHolder?.dialogFragment?.dismissAllowingStateLoss()
                if (tag == "${TAG}use-coupon") {
                    // If coupons were being applied, all coupon state is rolled back and the
                    // checkout is submitted without coupons. The return skips the warning below.
                    if (CheckoutSession.isCouponsApplied()) {
                        CheckoutSession.setCouponsApplied(false)
                        CheckoutSession.setPointsUsed(false)
                        CheckoutSession.getPromotionCoupons().clear()
                        CheckoutSession.getSellingData()!!.usedCoupon = null
                        submitCheckout()
                        return
                    } else {
                        enableCheckoutButtons()
                        resetCoupon()
                    }
                }
                if (showNetWarning) {
                    // Payment failures get the dedicated network error dialog. Other requests get
                    // the shared warning fragment.
                    if (tag == "${TAG}onlinePay" || tag == "${TAG}generalCodeCheckRequest") {
                        showNetErrorDialog()
                    } else {
                        NetWarningDialogFragment.getInstance().show(this)
                    }
                } else {
                    showToast(R.string.net_error_warning)
                }
                updateWxFacePayResult(false)
            } else {
                // The tag is removed so that a repeated response for the same request is ignored
                // by the check at the top.
                pendingTags.remove(tag)
                if (tag == "${TAG}onlinePay" || tag == "${TAG}onlinePayCancel" || tag == "${TAG}generalCodeCheckRequest") {
                    if (tag == "${TAG}onlinePay" || tag == "${TAG}generalCodeCheckRequest") {
                        AppLogger.getInstance().log(TAG, "在线支付返回失败：", "ticketUid: ", SaleContext.current.ticketUid, ", ${data.allErrorMessage}")
                    }
                    if (tag == "${TAG}onlinePayCancel") {
                        AppLogger.getInstance().log(TAG, "在线支付取消失败：", "ticketUid: ", SaleContext.current.ticketUid, ", ${data.allErrorMessage}")
                    }
                    // On a payment or cancel failure, webOrderNo is stored as the previous ticket
                    // uid.
                    CheckoutSession.setPreTicketUid(extData.webOrderNo)
                    loadingHolder?.showErrorText(tag, data.allErrorMessage)
                } else if (tag == "${TAG}onlinePayScanCancel") {
                    AppLogger.getInstance().log(tag, "在线退款返回失败：", GsonUtil.getGson().toJson(data.raw))
                    loadingHolder?.showErrorText(tag, data.allErrorMessage)
                } else {
                    showErrorMessage(data.allErrorMessage)
                    // This repeats the coupon rollback done for transport errors. Here the server
                    // message is shown first, and the buttons are not re-enabled.
                    if (tag == "${TAG}use-coupon") {
                        if (CheckoutSession.isCouponsApplied()) {
                            CheckoutSession.setCouponsApplied(false)
                            CheckoutSession.setPointsUsed(false)
                            CheckoutSession.getPromotionCoupons().clear()
                            CheckoutSession.getSellingData()!!.usedCoupon = null
                            submitCheckout()
                            return
                        } else {
                            resetCoupon()
                        }
                    } else if (tag == "${TAG}waitOnlinePayStatus") {
                        val clientDisplayEvent = ClientDisplayEvent(6)
                        BusProvider.getInstance().i(clientDisplayEvent)
                        EventDispatcher.dispatch(clientDisplayEvent)
                    } else if (tag == "${TAG}searchCustomers") {
                        dismissLoadingDialog()
                    }
                }
            }
        }
    }

    /**
     * Called when a hardware key is pressed down.
     * @param keyCode The key code from KeyEvent.
     * @param event The KeyEvent describing the key action.
     * @return true if the event was handled, false otherwise.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        AppLogger.getInstance().log(
            TAG,
            "onKeyDown, isLoading=$isLoading, hasUILoad=$hasUILoad, SellingMrg.isCalculating = ${SellingManager.isCalculating}, keyCode=$keyCode, isPaying=${CheckoutSession.isFullyPaid()}"
        )
        // Keys are swallowed while loading, before the UI has loaded, while totals are
        // calculating, or once the sale is fully paid. This keeps Back from leaving mid-payment.
        if (isLoading || !hasUILoad || SellingManager.isCalculating || CheckoutSession.isFullyPaid()) {
            return true
        }

        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Back is always consumed here. Whether the screen closes is left to
                // handleBackExit.
                handleBackExit()
                return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }
}
