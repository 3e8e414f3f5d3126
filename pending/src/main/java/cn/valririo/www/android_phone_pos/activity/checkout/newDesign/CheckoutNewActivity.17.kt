package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.view.View
import app.ticket.calc.CheckoutTicket
import app.sell.state.CheckoutSession
import app.sell.state.CustomerController
import app.sell.state.IntentExtras
import app.sell.state.PayStatusData
import app.sell.state.SaleCache
import app.data.SessionState
import app.callback.ApiCallback
import app.navigation.ActivityNavigator
import api.ApiService
import helper.PayInfoHelper
import handler.PayHandler
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.ThreadUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import model.OrderModel
import java.math.BigDecimal
import log.AppLogger

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    private var orderNo: String? = null

    private var hasHangOrder: Boolean = false

    private lateinit var payData: SaleCache
    private lateinit var extData: IntentExtras
    private lateinit var customerData: CustomerController
    private lateinit var statusData: PayStatusData

    private var invoiceNumber: String? = null

    private var invoiceSequence: Int = 0

    private var guiderNo: String? = null

    private var cardNo: String? = null

    private var ticketNo: String? = null
    private var hasPendingCheck: Boolean = false

    private var cashier: SdkCashier? = null
    var payMethods: MutableList<SdkCustomerPayMethod> = ArrayList()
        private set

    private var discountAuthorized: Boolean = false

    private var guiders: MutableList<SdkGuider>? = null

    private var multiCodeCustomer: MutiCodeToCustomer? = null

    private var hangAllowed: Boolean = false

    private var isCashierLocked: Boolean = false

    private var cashierToken: String? = null

    private val getPayHelper: OrderModel by lazy { OrderModel() }

    private var customerLoaded2: Boolean = false

    private var checkoutTicket: CheckoutTicket? = null
    private var retryCount: Int = 0
    private var netWarningDialog: NetWarningDialogFragment? = null
    private var isPayRequesting: Boolean = false
    private var payStartTime: Long = 0
    private var cancelRequested: Boolean = false
    private var inputDialog: CommInputDialog? = null
    private var payHandler: PayHandler? = null

    fun payInfoClear(v: View?) {
        // Repeated fast taps are ignored, so one tap cannot clear an entry twice.
        if (ClickUtil.isFastClick()) {
            return
        }

        val payInfoData = v?.tag as? PayInfoData

        AppLogger.getInstance().log(logTag, "payInfoClear type: ${payInfoData?.type}, discountType: ${payInfoData?.discountType}")
        AppLogger.getInstance().log(logTag, "payInfoClear 优惠券数量：", CheckoutSession.getPromotionCoupons().size)

        when (payInfoData?.type) {
            0 -> {
                // The non-null assertion holds here because a null payInfoData never matches type
                // 0.
                when (payInfoData!!.discountType) {
                    DiscountType.ENTIRE_DISCOUNT -> {
                        // The whole-order discount goes back to the default and entireDiscount is
                        // cleared, so it is not applied again.
                        CheckoutSession.setTargetDiscount(NumberUtil2.DEFAULT_DISCOUNT)
                        CheckoutSession.getSellingData()!!.targetDiscount = CheckoutSession.getTargetDiscount()
                        CheckoutSession.getSellingData()!!.entireDiscount = null
                        resetSaleState()
                    }

                    else -> {
                        // A couponUid of 0 has no coupon to match, so nothing is removed.
                        if (payInfoData.couponUid != 0L) {
                            val couponTarget =
                                CheckoutSession.getPromotionCoupons().firstOrNull { it.promotionCoupon.uid == payInfoData.couponUid }
                            val removed: Boolean = CheckoutSession.getPromotionCoupons().remove(couponTarget)
                            // The coupon is taken off the selling data and the state is reset only
                            // when it was really removed from the session list; an unmatched uid
                            // changes nothing.
                            if (true == removed) {
                                // 同时从单据中移除该优惠券
                                CheckoutSession.getSellingData()!!.promotionCoupons?.remove(
                                    CheckoutSession.getSellingData()!!.promotionCoupons?.firstOrNull { it.promotionCoupon.uid == payInfoData.couponUid }
                                )
                                resetSaleState()
                            }
                        }
                    }
                }
            }

            2 -> {
                // Rate, amount, money and count are all zeroed together, so no partial deduction
                // is left behind.
                customerData.setDeductionRate(0.0f)
                CheckoutSession.getSellingData()!!.deductionAmount = BigDecimal.ZERO
                CheckoutSession.getSellingData()!!.deductionMoney = BigDecimal.ZERO
                CheckoutSession.getSellingData()!!.deductionCount = 0
                // The customer discount is cleared and marked for recalculation only when the
                // handled flag is not set.
                if (CheckoutSession.isHandledFlag().not()) {
                    customerData.setNeedRecalculate(true)
                    CheckoutSession.getSellingData()!!.customerDiscountAmount = BigDecimal.ZERO
                }
                resetSaleState()
            }

            3 -> {
                // Each matching branch removes the entry from this collection and then returns, so
                // iteration never goes on over the modified collection.
                for ((dWeight, _) in CheckoutSession.getPayMethodAmounts()) {
                    if (dWeight.code == payInfoData!!.index) {
                        // Online methods also drop the stored online result and info, so a removed
                        // online payment leaves no stale result behind.
                        if (dWeight.isOnlinePay) {
                            payData.setOnlinePayResult(null)
                            payData.setOnlinePayInfo(null)
                        }

                        // Code 48 also clears the prepaid card costs and resets the temp amount to
                        // zero.
                        if (dWeight.code == 48) {
                            CheckoutSession.setPrepaidCardCosts(null)
                            CheckoutSession.setTempAmount(BigDecimal.ZERO)
                        }
                        // 移除当前支付方式
                        CheckoutSession.getPayMethodAmounts().remove(dWeight)
                        // The recalculation path comes first and returns, so the code 19 branch
                        // below is never reached for a plain sale; in that case customerPayInfo is
                        // left untouched.
                        if (CheckoutSession.isHandledFlag().not() && extData.isFromTakeout.not() && extData.isFromPointEx.not() && extData.isReceiveDeposit.not()) {
                            customerData.setNeedRecalculate(true)
                            CheckoutSession.getSellingData()!!.customerDiscountAmount = BigDecimal.ZERO
                            resetSaleState()
                            return
                        }
                        // Only reached when the handled flag is set or the sale comes from
                        // takeout, point exchange or deposit receipt.
                        if (dWeight.code == 19) {
                            customerData.setCustomerPayInfo(null)
                            CheckoutSession.getSellingData()!!.customerPayInfo = null
                            resetSaleState()
                            return
                        }

                        // Other methods only refresh the pay data and leave the sale state as it
                        // is.
                        refreshPayData()
                        return
                    }
                }
            }

            8 -> {
                PayInfoHelper.clear(this)
            }
        }
    }

    private fun toGuiderSelect(target: Int) {
        ActivityNavigator.startGuiderSelect(this, guiders, false, target, null)
    }

    private fun toExtSelect(target: Int) {
        ActivityNavigator.startExtSelect(this, extData.selection, target)
    }

    // 切换到主线程处理消息
    private fun postMessage(msg: String) {
        // The callback may run off the main thread, so the toast is posted to the UI thread.
        ThreadUtil.runOnUiThread { showToast(msg) }
    }

    private fun loadCustomer(customerUid: String) {
        ApiService.queryCustomer(this, customerUid, object : ApiCallback {
            override fun error(response: ApiRespondData<*>) {
                dismissLoading()
                AppLogger.getInstance().log(response.volleyErrorMessage)
                showToast(response.volleyErrorMessage)
                onCustomerLoadFailed()
            }

            override fun success(response: ApiRespondData<*>) {
                // A failed response and a successful one with a null result are both treated as a
                // failed load.
                if (response.isSuccess) {
                    if (response.result != null) {
                        // Drops any earlier multi-code match once a single customer has been set.
                        multiCodeCustomer = null
                        val sellingData = SessionState.current.sellingData
                        sellingData.customer = response.result as SdkCustomer
                        refreshCustomerView()
                        customerData.setCustomerUpdated(true)
                        isCashierLocked = true
                        resetSaleState()
                    } else {
                        dismissLoading()
                        onCustomerLoadFailed()
                    }
                } else {
                    dismissLoading()
                    AppLogger.getInstance().log(response.volleyErrorMessage)
                    showToast(response.volleyErrorMessage)
                    onCustomerLoadFailed()
                }
            }
        })
    }

    fun setCheckoutTicket(checkoutTicket: CheckoutTicket?) {
        this.checkoutTicket = checkoutTicket
    }

    companion object {
        /**
         * This lives in the companion object, so its value is shared by every instance of this
         * activity.
         */
        private var lastOpenTime: Long = 0

        private fun logDuplicate() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            AppLogger.getInstance().log("CheckoutNewActivity", "同时打开了两个付款界面，时间=${lastOpenTime}")
        }
    }

}
