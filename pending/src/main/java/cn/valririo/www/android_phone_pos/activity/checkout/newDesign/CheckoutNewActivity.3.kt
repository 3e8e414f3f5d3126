package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.customer.CustomerRequests
import app.data.SessionState
import app.data.SettingsLoader
import app.navigation.ActivityNavigator
import app.pay.CustomerRepository
import app.pay.OnlinePayApi
import app.sell.state.CheckoutSession
import app.sell.state.CustomerController
import app.sell.state.IntentExtras
import app.sell.state.ReturnExchangeHelper
import app.sell.state.SaleCache
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.wxfacepay.WxApiHelper
import api2.BackgroundExecutor
import invoice.TaskDispatcher
import service.CouponCostService
import kotlin.jvm.functions.Function2
import groupbuy.GroupBuyHelper
import log.AppLogger
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    private var lastRequestTag: String? = null
    private var paymentStarted = false
    private var paymentFinished = false
    private var isAppointment = false
    private lateinit var payData: SaleCache
    private lateinit var extData: IntentExtras
    private lateinit var customerData: CustomerController

    // 发票上传参数
    private var invoiceCarrierNo: String? = null
    private var invoiceBuyerName: String? = null
    private var invoiceCarrierType: String? = null
    private var invoiceDonationCode: String? = null
    private var invoiceBuyerId: String? = null

    // 支付方式
    private var selectedPayMethod2: SdkCustomerPayMethod? = null

    private var customerLoaded2 = false

    companion object {
        private fun logDuplicate() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面");
            AppLogger.get().logWithTag("CheckoutNewActivity", "同时打开了两个付款界面，时间=" + Companion.getLastOpenTime())
        }
    }

    var viewCache: MutableMap<Int, View>? = null

    private var payMethods: MutableList<SdkCustomerPayMethod> = mutableListOf()
    private var guiders: List<SdkGuider>? = null

    /**
     * 请求在线三方支付
     */
    private fun requestPayment(cancelDelayCnt: Int, payCode: Int, requestTag: String) {
        // 调用API
        if (isAppointment) {
            // Appointment payment takes no cancel delay count.
            OnlinePayApi.requestAppointmentPay(CheckoutSession.checkoutState!!.exchangeRuleUid, payData.payCode, CheckoutSession.adjustmentAmount, payCode, CheckoutSession.sellingData!!.products, requestTag)
        } else {
            OnlinePayApi.requestPay(CheckoutSession.checkoutState!!.exchangeRuleUid, payData.payCode, CheckoutSession.adjustmentAmount, payCode, cancelDelayCnt, CheckoutSession.sellingData!!.products, requestTag)
        }

        // 等待在线支付结果
        waitForPayment(requestTag)
    }

    private fun updateWxFacePayResult(isSuccess: Boolean) {
        // Face-pay status is reported only when the current online method is WeChat face pay.
        if (CheckoutSession.onlinePayMethod != null && CheckoutSession.onlinePayMethod!!.isWxFacePay) {
            if (isSuccess) WxApiHelper.updateWxpayfacePaySuccess() else WxApiHelper.updateWxpayfacePayError()
        }
    }

    /**
     * 检查散客的支付码是否对应会员
     */
    private fun checkOnlinePayment() {
        // Member lookup by pay code is skipped when the flag is already handled, an authorizer is
        // logged in, or there is no pay code; payment then starts at once.
        if (CheckoutSession.isHandledFlag || SessionState.cashierData.loginCashier.authorizer != null || TextUtils.isEmpty(payData.payCode)) {
            startPayment()
            return
        }

        // This path needs onlinePayMethod to be non-null and its code to parse as an Int;
        // otherwise the lookup throws.
        if (SettingsLoader.flagV1 && CustomerRequests.isPayMethodAllowed(CheckoutSession.onlinePayMethod!!.code.toInt())) {
            hideProgress()
            CustomerRequests.queryCustomerByMutiCode(CheckoutSession.onlinePayMethod!!.code.toInt(), payData.payCode!!, object : Function2<MutiCodeToCustomer?, String?, kotlin.Unit> {
                override fun invoke(mutiCodeToCustomer: MutiCodeToCustomer?, msg: String?) {
                    if (mutiCodeToCustomer == null) {
                        showMessageFromActivity("散客的支付码 查询会员信息为空")
                        return
                    }
                    AppLogger.get().logInfo("散客的支付码 查询会员信息：${GsonUtil.getGson().toJson(mutiCodeToCustomer)}")
                    // Only a traveler result is converted into a customer. Any other result just
                    // shows its uid and does not start payment.
                    if (mutiCodeToCustomer.isTravel) {
                        dismissDialog()
                        setLoadingCustomer(true)
                        setMultiCodeCustomer(mutiCodeToCustomer)
                        ActivityNavigator.startTravelerToCustomer(this@CheckoutNewActivity, mutiCodeToCustomer)
                    } else {
                        showMessageFromActivityUi("${mutiCodeToCustomer.uid}")
                    }
                }
            })
        } else {
            startPayment()
        }
    }

    /**
     * 处理收银按钮点击
     */
    private fun handleCheckoutClick(isClick: Boolean) {
        // A negative amount or a missing login member ends the click silently.
        val payAmount = addPaidAmount(CheckoutSession.pendingAmount)
        if (payAmount < BigDecimal.ZERO || CheckoutSession.sellingData!!.loginMember == null) {
            return
        }

        // 是否有导购员
        if (SettingsLoader.flagM2 && ListUtil.isNotEmpty(guiders)) {
            selectedPayMethod2 = payMethods.find { it.code == 2 }
            openTargetPage(1)
            return
        }

        if (!CheckoutSession.isTicketEnabled) {
            selectedPayMethod2 = payMethods.find { it.code == 2 }
            openTargetPageWithExt(1)
            return
        }

        val callbackMq = object : BaseDialogFragment.DialogCallback {
            override fun onResult(data: Intent?) {
                openCustomerDetailForAdd()
            }

            override fun onConfirm() {
                if (customerData.isVerified()) {
                    customerData.setVerified(true)
                    if (CheckoutSession.isHandledFlag) {
                        ActivityNavigator.showCustomerPayMethod(this@CheckoutNewActivity, getPayMethodList().find { it.code == 2 }, payAmount, payAmount)
                    } else {
                        val payMethod = getPayMethodList().find { it.code == 2 }
                        if (payMethod != null) {
                            CheckoutSession.payMethodAmounts.put(payMethod, payAmount)
                            refreshPayData()
                        }
                    }
                } else {
                    onCustomerResetStatic(this@CheckoutNewActivity)
                }
            }

            override fun onCancel() {}
        }

        customerData.resetState()
        var paidAmount = BigDecimal.ZERO

        var otherPayAmount = BigDecimal.ZERO
        // The code-2 entry supplies the amount already assigned to that method. All other methods
        // are summed as otherPayAmount.
        for ((payMethod1, amount) in CheckoutSession.payMethodAmounts) {
            if (payMethod1.code == 2) {
                paidAmount = amount
                continue
            }
            otherPayAmount = otherPayAmount.add(amount)
        }

        // With no code-2 amount yet, a deposit uses the prepay amount. Otherwise it takes what the
        // other methods leave, e.g. payAmount 100 with 30 paid elsewhere gives 70.
        if (paidAmount.compareTo(BigDecimal.ZERO) == 0) {
            if (extData.isReceiveDeposit) {
                paidAmount = extData.prepayAmount
            } else {
                paidAmount = payAmount.subtract(otherPayAmount)
            }
        }

        // When verification passes, the handled flow opens the pay-method page with both the paid
        // amount and the remaining amount. Otherwise the full payAmount, or the prepay amount for
        // deposits, is stored against the code-2 method.
        if (customerData.verifyCustomerPay(this, paidAmount, callbackMq, isClick)) {
            if (CheckoutSession.isHandledFlag) {
                ActivityNavigator.showCustomerPayMethod(this, payMethods.find { it.code == 2 }, paidAmount, payAmount.subtract(otherPayAmount))
            } else {
                val payMethod = payMethods.find { it.code == 2 }
                if (payMethod != null) {
                    if (extData.isReceiveDeposit) {
                        CheckoutSession.payMethodAmounts.put(payMethod, extData.prepayAmount)
                    } else {
                        CheckoutSession.payMethodAmounts.put(payMethod, payAmount)
                    }
                }
                // This refresh runs even when no code-2 pay method was found.
                refreshPayData()
            }
            return
        }
    }

    /**
     * 上传发票
     */
    private fun uploadInvoice(payment: SdkTicketPayment?) {
        showProgressMessage("上傳發票..")
        // The upload runs off the UI thread, and the products are read when the task runs.
        BackgroundExecutor.getInstance().execute {
            TaskDispatcher.uploadInvoice(invoiceBuyerId, invoiceCarrierType, invoiceCarrierNo, invoiceDonationCode, invoiceBuyerName, CheckoutSession.sellingData!!.products, InvoiceUploadCallback(this, payment))
        }
    }

    private fun isCheckoutDataValid(): Boolean {
        // During return or exchange, the sale needs returned or exchanged items. A normal sale
        // needs products.
        if (ReturnExchangeHelper.isSellingActive()) {
            if (CheckoutSession.sellingData!!.returnProducts.isEmpty() && CheckoutSession.sellingData!!.exchangeProducts.isEmpty()) {
                AppLogger.get().logMessage(getString(R.string.checkout_exception))
                showToastRes(R.string.checkout_exception)
                return false
            }
        } else {
            if (CheckoutSession.sellingData!!.products.isEmpty()) {
                AppLogger.get().logMessage(getString(R.string.checkout_exception))
                showToastRes(R.string.checkout_exception)
                return false
            }
        }
        return true
    }

    /**
     * 按预付券的支付方式选中支付方式
     */
    private fun applyPrepareCoupons() {
        val usePrepareCoupon = CheckoutSession.sellingData!!.usePrepareCoupons?.getOrNull(0)
        if (usePrepareCoupon != null) {
            val payMethod = SessionState.sdkCustomerPayMethods.find { it.code == usePrepareCoupon.payMethodCode }
            CheckoutSession.selectedPayMethod = payMethod
        }

        // V2 is applied after V1, so when both exist V2's pay method wins. A code with no matching
        // method sets the selection to null.
        val usePrepareCouponV2 = CheckoutSession.sellingData!!.usePrepareCouponsV2?.getOrNull(0)
        if (usePrepareCouponV2 != null) {
            val payMethod = SessionState.sdkCustomerPayMethods.find { it.code == usePrepareCouponV2.payMethodCode }
            CheckoutSession.selectedPayMethod = payMethod
        }


        // Pay data is refreshed only when at least one prepare coupon was applied.
        if (usePrepareCoupon != null || usePrepareCouponV2 != null) {
            refreshPayData()
        }
    }

    /**
     * 使用优惠劵
     */
    private fun useCoupon(promotionCoupon: CustomerPromotionCoupon, requestTag: String) {
        showProgressRes(R.string.coupon_hexing_ing)
        if (extData.isReceiveDeposit) {
            CustomerRepository.useCouponForDeposit(promotionCoupon, extData.depositInfo, requestTag)
        } else {
            CustomerRepository.useCoupon(promotionCoupon, requestTag)
        }
    }

    private fun useFirstCoupon() {
        // This needs a non-empty coupon list, since index 0 throws otherwise. The tag gets a
        // suffix so this request's response can be told apart.
        useCoupon(CheckoutSession.customerCoupons[0], tag + "use-coupon")
    }

    private fun updateTableStatus() {
        val dao = CouponCostService()

        // The service is prepared with the current sale and pending amount before any table
        // update.
        dao.prepare(CheckoutSession.sellingData!!, CheckoutSession.pendingAmount, null)

        // This needs at least one table. The first table's status is always written against the
        // sale.
        val firstTable = CheckoutSession.sellingData!!.sdkRestaurantTables[0]
        dao.updateSellingTableStatus(tag, firstTable.getTableStatus(), CheckoutSession.sellingData!!)

        // With several tables, statuses are sent as a list in the same order as the tables. A
        // single table gets a plain update.
        if (CheckoutSession.sellingData!!.sdkRestaurantTables.size > 1) {
            val statusList = CheckoutSession.sellingData!!.sdkRestaurantTables.map { it.tableStatus }
            dao.updateTableStatuses(tag, CheckoutSession.sellingData!!.sdkRestaurantTables, statusList.toMutableList())
        } else {
            dao.updateTableStatus(tag, firstTable.getTableStatus())
        }
    }


    /**
     * 本地订单
     */
    private fun requestLocalOrder(localOrderNo: String?, requestTag: String) {
        // A null or empty local order number sends no query.
        if (StringUtil.isNotNullOrEmpty(localOrderNo)) {
            if (isAppointment) {
                OnlinePayApi.queryAppointmentPay(localOrderNo, CheckoutSession.onlinePayMethod, requestTag)
            } else {
                OnlinePayApi.queryPay(localOrderNo, requestTag)
            }
        }
    }

    private fun verifyTuangouCode() {
        // Both the group-buy pay method and the code must be set, or this throws.
        GroupBuyHelper.verifyCode(this, CheckoutSession.tuangouPayMethod!!.code.toInt(), extData.tuangouCode!!)
    }
}
