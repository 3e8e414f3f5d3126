package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.callback.PayListener
import app.data.SettingsLoader
import app.navigation.ResourceUtil
import app.pay.OnlinePayApi
import app.sell.state.CheckoutSession
import app.sell.state.CustomerController
import app.sell.state.IntentExtras
import app.sell.state.PayStatusData
import app.sell.state.ReturnExchangeHelper
import app.sell.state.SaleCache
import app.settings.ErrorMessageProvider
import app.ticket.calc.CheckoutTicket
import app.ticket.calc.TicketCallback
import coupon.CouponApi
import api2.ThirdPartyCouponApi
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.mo.TicketExt
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.ShoppingCardCost
import service.CouponCostService
import invoice.InvoiceSequenceStore
import java.math.BigDecimal
import logging.AppLogger

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    var viewCache: Map<Int, View>? = null
    private var retryCount = 0
    private var hasPendingCheck = false
    private var isPaying = false
    private var isPayFinished = false
    companion object {
        private var lastOpenTime: Long = 0L

        private fun warnDuplicate() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            AppLogger.getInstance().log("CheckoutNewActivity", "同时打开了两个付款界面，时间=$lastOpenTime")
        }
    }

    private var netWarningDialog: NetWarningDialogFragment? = null

    // 付款方式 相关
    private var selectedPayMethod: SdkCustomerPayMethod? = null
    private var payInfoList: List<PayInfoData>? = null
    private var payMethods: List<SdkCustomerPayMethod>? = null
    private var isCashierLocked = false

    private var hasHangOrder = false
    private var forceCheckoutPending = false

    private var discountManual = false
    private var discountAuthorized = false

    // 交易数据
    private lateinit var payData: SaleCache
    private lateinit var extData: IntentExtras
    private lateinit var customerData: CustomerController
    private lateinit var statusData: PayStatusData

    private var orderNo: String? = null
    private var awaitingRerunPromotion = false
    private var invoiceNumber: String? = null
    private var invoiceSequence = 0
    private var invoicePeriod: String? = null
    private var cashierNo: String? = null
    private var guiderNo: String? = null
    private var cardNo: String? = null
    private var ticketNo: String? = null

    private var localPreOrder: CheckoutTicket? = null
    private var selectedPayMethod2: SdkCustomerPayMethod? = null
    private var customerLoaded2 = false
    private var isFirstResume = false
    private var selectedIndex = 0

    private var cashier: SdkCashier? = null
    private var guiders: List<SdkGuider>? = null

    private var multiCodeCustomer: MutiCodeToCustomer? = null
    private var eventHelper: CouponCostService? = null
    private var cashierToken: String? = null
    private var anchorView: View? = null
    private lateinit var lazyHandler: Lazy<Any>

    private fun submitPayment(
        preSave: Boolean,
        ticketPayments: List<SdkTicketPayment>,
        markNO: String,
        listener: PayListener,
    ) {
        // The ticket is built only for a pre-save or when none is cached. A final call after a
        // pre-save reuses the cached ticket, so the ticketPayments and markNO passed to that call
        // are not applied.
        if (preSave || localPreOrder == null) {
            // The change amount is read from the text shown in change_tv, so the ticket records
            // whatever the screen currently displays.
            val _decEarly = NumberUtil2.parseDecimal(findViewById<TextView>(R.id.change_tv).text.toString())
            ReturnExchangeHelper.applyLargerTotal(this)
            val checkoutMgr = CheckoutSession.checkoutState
            val sellerId = checkoutMgr.sellerUid
            val ticket = CheckoutTicket(
                sellerId,
                CheckoutSession.originalAmount,
                CheckoutSession.exchangeAmount,
                CheckoutSession.pendingAmount,
                _decEarly,
                ticketPayments
            )
            // The ticket is cached before its fields are filled, and every field below is set on
            // this same cached object.
            localPreOrder = ticket
            ticket.cashier = cashier
            ticket.sn = extData.generatedCode
            ticket.refund = CheckoutSession.initialized
            ticket.reversed = false
            ticket.prepaidCardCosts = CheckoutSession.prepaidCardCosts
            ticket.products = CheckoutSession.selectedProducts
            ticket.thirdPartyPayments = CheckoutSession.thirdPartyPayments
            ticket.partialPayment = extData.isFromTakeout
            ticket.webOrderNo = extData.webOrderNo
            ticket.reservationTime = extData.webReservationTime
            val hangRcpts = checkoutMgr.hangReceipts
            // Only the first hang receipt's datetime is used as the in-store time.
            if (!hangRcpts.isNullOrEmpty()) {
                ticket.inStoreTime = hangRcpts[0].datetime
            }
            // changePay is set only when there is exactly one payment and its method is a Landi
            // ERP method. It takes that payment's whole amount.
            if (ListUtil.isNotEmpty(ticketPayments) && ticketPayments.size == 1) {
                val pc = ticketPayments[0].payMethodCode
                if (OnlinePayApi.isLandiErpPayMethod(pc)) {
                    ticket.changePay = ticketPayments[0].amount
                }
            }
            val sellData = CheckoutSession.sellingData
            val customer = sellData.customer
            if (customer != null) {
                // A clone of the session customer is attached rather than the session object
                // itself. If cloning fails, the ticket gets no customer and no balance or point
                // amounts, but it is still built.
                val copyCustomer: SdkCustomer? = try {
                    customer.clone() as SdkCustomer
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                    null
                }
                if (copyCustomer != null) {
                    // Adding zero gives a separate BigDecimal holding the same value.
                    val balanceAmt = sellData.balanceAmount.add(BigDecimal.ZERO)
                    val pointAmt = sellData.pointAmount.add(BigDecimal.ZERO)
                    ticket.setCustomerAndPoints(copyCustomer, BigDecimal.ZERO, balanceAmt, BigDecimal.ZERO, pointAmt)
                }
            }
            ticket.webOrderExtra = extData.webOrderExtra
            ticket.guiders = guiders
            ticket.setDeliveryType(extData.deliveryType)
            ticket.markNo = markNO
            ticket.printReceipt = SettingsLoader.printReceiptEnabled
            ticket.hangReceipt = checkoutMgr.hasPendingOrder
            ticket.specialFlag = checkoutMgr.fromTicket
            ticket.skipPrintAfterPay = checkoutMgr.hangReceiptFlag
            buildTagText()
            val ticketTag = extData.sourceRemark
            // With tag "A" and order number "123" the remark is "A  123", with two spaces. With no
            // tag it is just the order number, which may be null.
            var remarkText = if (!TextUtils.isEmpty(ticketTag)) {
                "$ticketTag${if (orderNo == null) "" else "  " + orderNo}"
            } else {
                orderNo
            }
            val extCustomer = customerData.outerCustomer
            // The outer customer's mobile is appended in brackets. For example, "A  123" becomes
            // "A  123[555]", and a null remark becomes "[555]".
            if (extCustomer != null) {
                remarkText = if (remarkText != null) {
                    "$remarkText[${extCustomer.mobile}]"
                } else {
                    "[${extCustomer.mobile}]"
                }
            }
            ticket.remarks = remarkText
            ticket.sellTicketUid = checkoutMgr.accumulatedPoints
            val discountResult = sellData.discountResult
            if (discountResult != null) {
                ticket.taxFee = discountResult.taxFee
                ticket.serviceFee = discountResult.serviceFee
                ticket.rounding = discountResult.rounding
            }
            val tags = extData.ticketTags
            val tagUidList: MutableList<Long> = ArrayList(tags.size)
            for (tag in tags) {
                tagUidList.add(tag.uid)
            }
            ticket.userTicketTagUids = tagUidList
            ticket.payResultCode = statusData.payResultCode
            ticket.markOrder = statusData.markOrder
            ticket.prePay = statusData.prePay
            ticket.stockFlowType = extData.stockFlowType
            ticket.warehouseUserName = extData.warehouseUserName
            ticket.warehouseUserId = extData.warehouseUserId
            ticket.webOriginalOrderSource = extData.orderSource
            ticket.shippingFee = extData.shippingFee
            ticket.localOrderNo = payData.localOrderNo
            ticket.payMethodCode = payData.payMethodCode
            // A single shopping card cost is wrapped in a one-element list. When there is none,
            // shoppingCardCosts is left untouched.
            customerData.shoppingCardCost?.let {
                val costList = ArrayList<ShoppingCardCost>(1)
                costList.add(it)
                ticket.shoppingCardCosts = costList
            }
            if (invoiceNumber != null) {
                val ticketExt = TicketExt()
                ticketExt.twInvoiceNo = invoiceNumber
                ticketExt.twInvoiceSequenceNumber = invoiceSequence
                ticketExt.twInvoicePeriod = invoicePeriod
                ticketExt.twInvoiceDatetime = cashierNo
                ticketExt.twInvoiceRandomNumber = guiderNo
                ticketExt.twInvoiceEncryptData = cardNo
                ticketExt.twInvoiceBuyer = ticketNo
                // The upload flag is 1 only when hasPendingCheck is set.
                ticketExt.setIsTwInvoiceUploadSuccess(if (hasPendingCheck) 1 else 0)
                // The sequence number is persisted while the ticket is built, before any save has
                // happened.
                InvoiceSequenceStore.saveSequenceNumber(invoiceSequence.toString())
                ticket.ticketExt = ticketExt
            }
            // A point exchange requires usedExchangeRule to be set. The !! throws if it is null.
            if (sellData.isPointExchange) {
                ticket.pointExchangeRuleUserId = extData.usedExchangeRule?.userId!!
                ticket.pointExchangeRuleUid = extData.usedExchangeRule?.uid!!
                ticket.pointExchangeQuantity = 1
            }
            // Takeout orders take the reward points from the selling data. Other orders take them
            // from the discount result, which gives null when there is no discount result.
            if (extData.isFromTakeout) {
                ticket.customerRewardPoint = sellData.customerRewardPoint
            } else {
                val rewardTotal = sellData.discountResult?.customerRewardPoint
                ticket.customerRewardPoint = rewardTotal
                AppLogger.getInstance().log(logTag, "sellingData!!.discountResult != null >> ${sellData.discountResult != null}")
                AppLogger.getInstance().log(logTag, "获得积分customerRewardPoint=$rewardTotal")
            }
            ticket.usePrepareCoupons = CouponApi.prepareCoupons
            ticket.usePrepareCouponsV2 = ThirdPartyCouponApi.prepareCoupons
            ticket.ticketGroupUid = sellData.groupUid
            ticket.needEndCut = ReturnExchangeHelper.isTicketSplit
            ticket.coverCharge = CheckoutSession.couponAmount
            ticket.serviceFeeOriginal = CheckoutSession.prepaidAmount
            // The pay status is reset to 0 every time a ticket is built.
            statusData.setStatus(0)
            val pendingList = sellData.pendingOrders
            if (!pendingList.isNullOrEmpty()) {
                // Each pending order's uid is collected in list order so the ticket can reference
                // the hung orders it closes.
                val orderUidList: MutableList<Long> = ArrayList(pendingList.size)
                for (po in pendingList) {
                    orderUidList.add(po.uid)
                }
                ticket.hangOrderTempUids = orderUidList
            }
            ticket.travelCustomer = multiCodeCustomer
        }

        // The listener is only used on the pre-save path. The final path saves directly and
        // reports the outcome through LoadingEvent or finishPayment.
        if (preSave) {
            localPreOrder!!.preSaveOrder(listener)
        } else {
            val tk = localPreOrder!!
            tk.saveOrder()
            reportCustomerInfo()
            // Customer-paid tickets need a commit round trip before the payment counts as done.
            // Until then a paying dialog stays up.
            if (tk.isCustomerPaid) {
                AppLogger.getInstance().log(logTag, "会员支付中")
                runOnUiThread { showPayingDialog(this) }
                tk.customerTicketsCommit(object : TicketCallback {
                    override fun success() {
                        runOnUiThread {
                            val h = getPayResultHandler(this@CheckoutNewActivity)
                            if (h?.payingFlag != null) {
                                // The event tag must be the activity's log tag plus "waitPay" to
                                // reach the waiting dialog. Status 1 means success, and the event
                                // is posted only while the handler's payingFlag is set.
                                BusProvider.getInstance().post(
                                    LoadingEvent().apply {
                                        tag = getLogTag(this@CheckoutNewActivity) + "waitPay"
                                        status = 1
                                        msg = ResourceUtil.getString(R.string.pay_success)
                                    }
                                )
                            }
                        }
                    }

                    override fun error(errorMsg: String) {
                        runOnUiThread {
                            // The payment listener is cleared before the failure is reported.
                            setPaymentListener(null)
                            val h = getPayResultHandler(this@CheckoutNewActivity)
                            if (h?.payingFlag != null) {
                                BusProvider.getInstance().post(
                                    LoadingEvent().apply {
                                        tag = getLogTag(this@CheckoutNewActivity) + "waitPay"
                                        // Status 2 means failure. The message tells a payment
                                        // failure apart from a network problem by checking the
                                        // network at the moment of the error.
                                        status = 2
                                        msg = ResourceUtil.getString(
                                            if (ErrorMessageProvider.isNetworkOk()) R.string.pay_fail
                                            else R.string.net_error_warning
                                        )
                                    }
                                )
                            }
                        }
                    }
                })
            } else {
                // Tickets not paid by a customer finish immediately after saving, with no commit
                // step.
                finishPayment()
            }
        }
    }

}
