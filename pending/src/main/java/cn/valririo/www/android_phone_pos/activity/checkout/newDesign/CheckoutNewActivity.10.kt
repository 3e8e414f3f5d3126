package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import applog.AppLogger
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.TaiwanReplyResult
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import app.data.SettingsLoader
import converter.ShoppingCardConverter
import coupon.CouponPayLauncher
import api2.BackgroundExecutor
import invoice.InvoiceCache
import invoice.TaskDispatcher
import loading.LoadingHolder
import log.Logger
import paycode.PayCodeRegistry
import res.ViewIds
import app.ticket.calc.SellingManager
import app.sell.state.CheckoutSession
import app.sell.state.CustomerController
import app.sell.state.IntentExtras
import state.PayData
import app.pay.BrotherUserCache
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    private var alipayMethod: SdkCustomerPayMethod? = null
    private var discountManual = false
    private var invoiceNumber: String? = null
    private var invoiceSequence = 0
    private var guiderNo: String? = null
    // 发票期别
    private var invoicePeriod: String? = null
    private var cashierNo: String? = null
    private var cardNo: String? = null
    private var orderNo: String? = null

    private var isPaying2 = false
    private var isCashierLocked = false
    private var selectedPayMethod: SdkCustomerPayMethod? = null
    private var selectedPayMethod2: SdkCustomerPayMethod? = null
    private var customerLoaded = false
    private var customerLoaded2 = false

    private var loadingHolder: LoadingHolder? = null

    private var lastPayMethod: SdkCustomerPayMethod? = null

    private var payMethods: List<SdkCustomerPayMethod> = mutableListOf()

    private lateinit var payData: PayData
    private lateinit var extData: IntentExtras
    private lateinit var customerData: CustomerController

    private var netWarningDialog: NetWarningDialogFragment? = null
    private var retryCount = 0
    private var checkoutStartTime: Long = 0

    private fun showNetErrorDialog() {
        // 如果对话框已经显示着，则不重复显示
        if (netWarningDialog != null) {
            if (netWarningDialog!!.isAdded) return
        }

        customerLoaded = false

        netWarningDialog = NetWarningDialogFragment.newInstance()
        netWarningDialog!!.setActionListener(object : BaseDialogFragment.DialogActionListener {
            override fun onCancel() {
                // Cancel and close report the same result, 10.
                notifyNetWarningResult(this@CheckoutNewActivity, 10)
            }

            override fun onClose() {
                notifyNetWarningResult(this@CheckoutNewActivity, 10)
            }

            override fun onConfirm(data: Intent?) {
                // The request tags are cancelled and then cleared, so a later confirm does not
                // cancel them again. The dialog is dismissed allowing state loss, then the network
                // check is shown.
                val requestTags = getNetErrorTags(this@CheckoutNewActivity)
                for (s in requestTags) {
                    Logger.info("showNetError tag = $s")
                    ManagerApp.getRequestQueue().cancelAll(s)
                }

                requestTags.clear()

                setCustomerLoaded(this@CheckoutNewActivity, true)
                setLastOpenTime(this@CheckoutNewActivity, System.currentTimeMillis())
                getNetWarningDialog(this@CheckoutNewActivity)!!.dismissAllowingStateLoss()
                showProgressText(R.string.checking_network)
            }
        })
        netWarningDialog!!.show(this)
    }


    private fun showLoadingDialog(cancelDelayCnt: Int, requestTag: String?) {
        // 如果对话框已经显示着，则不重复显示
        if (loadingHolder?.dialog != null) {
            if (loadingHolder?.dialog!!.isAdded) return
        }
        loadingHolder?.dialog = LoadingDialog.newInstance(
            requestTag,
            ResourceUtil.getString(if (!CheckoutSession.isInitialized()) R.string.online_pay_ing else R.string.refunding),
            if (!CheckoutSession.isInitialized()) 3 else 1,
            cancelDelayCnt

        )

        loadingHolder?.dialog!!.show(this)
    }


    private fun showErrorDialog(errorMsg: String) {
        val warningDialogFragment = WarningDialogFragment.newWithMessage(errorMsg)
        warningDialogFragment.setSingleButton(true)
        warningDialogFragment.show(this)
        warningDialogFragment.setActionListener(object : BaseDialogFragment.DialogActionListener {
            override fun onCancel() {
                onTitleLeftClick(null)
            }

            override fun onClose() {
            }

            override fun onConfirm(data: Intent?) {
                onTitleLeftClick(null)
            }

        })
    }

    private fun showWarningDialog(warning: String?) {
        val warningDialogFragment = WarningDialogFragment.newWithMessage(warning)
        warningDialogFragment.setSingleButton(true)
        warningDialogFragment.setCancelEnabled(false)
        warningDialogFragment.setShowClose(false)
        warningDialogFragment.setActionListener(object : BaseDialogFragment.DialogActionListener {
            override fun onCancel() {}
            override fun onClose() {}
            override fun onConfirm(data: Intent?) {
                // Confirm only acts while an order save is in progress. Cancel and close are
                // turned off above, so confirm is the only way out.
                if (isOrderSavingOf(this@CheckoutNewActivity)) {
                    handleIntentResult(this@CheckoutNewActivity, null)
                }
            }
        })

        warningDialogFragment.show(this)
    }

    companion object {
        private var lastOpenTime = 0L

        /**
         * Loading is hidden before payment starts again, so the next payment screen does not open
         * under a spinner.
         */
        private fun CheckoutNewActivity.logAndResume(msg: String) {
            hideLoading()
            AppLogger.getInstance().log(msg)
            startPay()
        }

        private fun logDuplicate() {
            ManagerApp.getTracker().trackEvent("已经打开一个收银页面")
            AppLogger.getInstance().log("CheckoutNewActivity", "同时打开了两个付款界面，时间=" + lastOpenTime)
        }
    }

    private fun onPayMethodSelected(payMethod: SdkCustomerPayMethod) {
        // This branch needs both skip-customer and auto-show. Otherwise the method is only
        // remembered and routed by which flag is missing.
        if (CheckoutSession.isSkipCustomer() && CheckoutSession.isAutoShowPayment()) {
            if (payMethod.code == 2 || payMethod.code == 10 || payMethod.code == 19) {
                if (CheckoutSession.getSellingData()!!.extraPayment == null) {
                    // Code 2 gives 0 and codes 10 and 19 give 1. When there is no extra payment
                    // yet, the method waits in selectedPayMethod2 while the customer detail opens.
                    retryCount = if (payMethod.code != 2) {
                        1
                    } else {
                        0
                    }
                    selectedPayMethod2 = payMethod
                    openCustomerDetail()
                    return
                }
            }

            if (payMethod.code != 2) {
                if (payMethod.code != null && payMethod.code == 19) {
                    if (ListUtil.isNotEmpty(customerData.shoppingCards)) {
                        // A single card is preselected unless it is bound. A bound card stops here
                        // with nothing selected. Several cards open the chooser instead.
                        if (customerData.shoppingCards!!.size == 1) {
                            val shoppingCard = customerData.shoppingCards!![0]
                            if (BrotherUserCache.isBound(shoppingCard.shoppingCardRuleUid, shoppingCard.shoppingCardRuleUserId, shoppingCard.userId)) {
                                return
                            }
                            customerData.setShoppingCard(customerData.shoppingCards!![0])
                            selectShoppingCardPay()
                        } else {
                            ActivityNavigator.startShoppingCardChoose(this, customerData.shoppingCards, customerData.shoppingCard)
                        }
                    } else {
                        showToast(R.string.no_available_shopping_card)
                    }
                    return
                }

                if (payMethod.code != null && payMethod.code == 48) {
                    // Choosing prepaid while prepaid costs exist works as a toggle. It clears them
                    // and zeroes the temp amount instead of opening the prepaid page.
                    if (CheckoutSession.getPrepaidCardCosts() != null && CheckoutSession.getPrepaidCardCosts()!!.size > 0) {
                        CheckoutSession.setTempAmount(BigDecimal.ZERO)
                        CheckoutSession.getPrepaidCardCosts()!!.clear()
                        resetSaleState()
                        return
                    }

                    val amount = getPrepayAmount()
                    val amountStr = NumberUtil2.formatAmount(amount)
                    ActivityNavigator.openPrePaid(this, payMethod, amountStr, null, extData.isReceiveDeposit)
                    return
                }

                if (payMethod.isCouponPay) {
                    // Only one coupon pay method may be in use at a time.
                    if (CheckoutSession.getSelectedPayMethod() != null && CheckoutSession.getSelectedPayMethod() != payMethod) {
                        showToast(R.string.only_one_tuangou_coupon_warning)
                        return
                    }
                    // A generated coupon code must exist here; a null one throws.
                    val couponCode: String = extData.getGeneratedCode()!!
                    CouponPayLauncher.launch(this, payMethod, couponCode)
                    return

                }

                // When the handled flag is set, code 10 falls through to the surcharge path below
                // and every other code is selected directly.
                if (CheckoutSession.isHandledFlag()) {
                    if (payMethod.code != 10) {
                        selectPayMethod(payMethod, true)
                        return
                    }
                }

                if (extData.isFromTakeout) {
                    selectPayMethod(payMethod, true)
                    return
                }

                if (extData.isFromPointEx) {
                    selectPayMethod(payMethod, true)
                    return
                }

                if (extData.isReceiveDeposit) {
                    selectPayMethod(payMethod, true)
                    return
                }

                if (CheckoutSession.getCheckoutState()!!.appointmentMode) {
                    selectPayMethod(payMethod, true)
                    return
                }
                customerData.setPayEnabled( false)
                val sellingData = CheckoutSession.getSellingData()!!
                // The surcharge is reset to zero so a previous method's surcharge does not stay on
                // the sale.
                if (payMethod.hasSurcharge()) {
                    sellingData.cardSurcharge = payMethod.surcharge
                } else {
                    sellingData.cardSurcharge = BigDecimal.ZERO
                }
                discountManual = true
                selectedPayMethod2 = payMethod
                customerData.setPayMethod(payMethod)
                // autoPayFlag is only ever set here, never cleared.
                if (payMethod.code == 10) {
                    sellingData.autoPayFlag = true
                }
                resetSaleState()

            } else if (CheckoutSession.getCheckoutState()!!.appointmentMode) {
                selectPayMethod(payMethod, true)
            } else {
                // Code 2 enables pay, while other methods on the path above disable it.
                if (!CheckoutSession.isHandledFlag()) {
                    customerData.setPayEnabled(true)
                    discountManual = true
                    customerData.setPayMethod(payMethod)
                    selectedPayMethod2 = payMethod
                    resetSaleState()
                } else {
                    selectPayMethod(payMethod, true)
                }
            }
        } else {
            lastPayMethod = payMethod
            // Reaching here means at most one of the two flags is set, so these three cases cover
            // every way in.
            if (!CheckoutSession.isSkipCustomer() && !CheckoutSession.isAutoShowPayment()) {
                startRemarkActivity(1058, 0)
            } else if (!CheckoutSession.isAutoShowPayment()) {
                startRemarkActivity(1058, 1)
            } else if (!CheckoutSession.isSkipCustomer()) {
                ActivityNavigator.showTextPrompt(this, orderNo, 282)
            }
        }
    }

    /**
     * 过滤掉不支持的支付方式
     */
    private fun filterPayMethods(): Map<SdkCustomerPayMethod, BigDecimal> {
        val map: MutableMap<SdkCustomerPayMethod, BigDecimal> = LinkedHashMap()
        // Only for landiERP with exactly one pay amount, keeping codes 1, 2 and 48, which gives
        // zero or one entry. In every other case the returned map is empty.
        if (SettingsLoader.appName == "landiERP" && CheckoutSession.getPayMethodAmounts().size == 1) {
            val filteredMap: MutableMap<SdkCustomerPayMethod, BigDecimal> = LinkedHashMap()
            for (entry in CheckoutSession.getPayMethodAmounts().entries) {
                if (entry.key.code == 1 || entry.key.code == 2 || entry.key.code == 48) {
                    filteredMap[entry.key] = entry.value
                }
            }
            return filteredMap
        }

        return map
    }

    private fun startPay() {
        // Nothing happens without a default pay method. Swipe-card methods win over WeChat face
        // pay.
        CheckoutSession.getDefaultPayMethod()?.let {
            if (it.needSwipingCard()) {
                ActivityNavigator.startSwipeCardActivity(this)
            } else {
                if (CheckoutSession.getDefaultPayMethod() != null && CheckoutSession.getDefaultPayMethod()!!.isWxFacePay) {
                    startWxFacePay(CheckoutSession.getDefaultPayMethod()!!)
                    return
                }
                if (it.code != -501) {
                    // Registered codes open external pay only when a handler is found. Otherwise
                    // nothing starts.
                    if (PayCodeRegistry.contains(it.code)) {
                        if (PayCodeRegistry.find(it.code) != null) {
                            ActivityNavigator.startExternalPay(this, CheckoutSession.getDefaultPayMethod(), CheckoutSession.getPayAmount())
                        }
                    } else {
                        // Without a pay code the scan screen collects one. With one, online pay
                        // starts after promotions finish.
                        if (payData.payCode.isNullOrEmpty()) {
                            ActivityNavigator.startScanPay(this, CheckoutSession.getDefaultPayMethod(), CheckoutSession.getPayAmount(), false)
                        } else {
                            startPaymentAfterPromo(10)
                        }
                    }
                } else {
                    // The missing-configuration toast does not stop the payment screen from
                    // opening.
                    if (TextUtils.isEmpty(SettingsLoader.adyenConfig)) {
                        showToast(R.string.set_adyen_setting_warning)
                    }
                    ActivityNavigator.startAdyenPay(this, CheckoutSession.getDefaultPayMethod(), CheckoutSession.getPayAmount())
                }
            }
        }
    }

    private fun selectShoppingCardPay() {
        // selectedPayMethod2 becomes null when no loaded pay method has code 19.
        selectedPayMethod2 = payMethods.firstOrNull { it.code == 19 }
        val sellingData = CheckoutSession.getSellingData()!!
        // A shopping card must already be chosen before this runs.
        val cost = customerData.shoppingCard!!
        val sdkCost = ShoppingCardConverter.convert(cost)
        sellingData.shoppingCardInfo = sdkCost
        discountManual = true
        resetSaleState()
    }

    /**
     * Returns true when no usable booked number was loaded, leaving the invoice fields unchanged.
     * Returns false after filling them from the current entry.
     */
    private fun loadInvoiceNumber(): Boolean {
        // Period and cashier number are set before any early return, so they are filled even when
        // no invoice number is loaded.
        invoicePeriod = TaskDispatcher.currentPeriod()
        cashierNo = DateUtil2.nowIsoTimestamp()
        val jsonStr: String? = InvoiceCache.loadBookingJson()
        val sellingData = CheckoutSession.getSellingData()!!
        sellingData.invoiceResult =
            GsonUtil.getGson().fromJson(jsonStr, TaiwanReplyResult.BookeInvNumberResult::class.java)

        val invoiceResult = sellingData.invoiceResult
        // A booking from another invoice period is discarded, as is a missing one. Gson gives null
        // for a null JSON string, which lands here too.
        if (invoiceResult == null || invoiceResult.BookingDetails == null
            || invoiceResult.period != invoicePeriod
        ) {
            InvoiceCache.saveSequenceNumber("0")
            return true
        }

        val eInvNumbers = invoiceResult.BookingDetails.eInvNumber
        if (eInvNumbers != null && eInvNumbers.isNotEmpty()) {
            val twInvoiceSequenceNumberStr = InvoiceCache.loadSequenceNumber()
            // The stored sequence must be a decimal integer string; every reset in this method
            // writes "0".
            val sequenceIndex = twInvoiceSequenceNumberStr.toInt()
            // The stored sequence is an index into eInvNumber. With 50 booked numbers, indexes 0
            // to 49 are usable; 50 or more means the booking is used up, so the index goes back to
            // "0".
            if (sequenceIndex >= invoiceResult.BookingDetails.eInvNumber.size) {
                // 发票预约号已使用完，重置序列号
                InvoiceCache.saveSequenceNumber("0")
                return true
            }

            val currentInv = invoiceResult.BookingDetails.eInvNumber[sequenceIndex]
            invoiceNumber = currentInv.invoicenumber
            invoiceSequence = currentInv.sequence
            guiderNo = currentInv.randomnumber
            cardNo = currentInv.encryptdata
            return false
        }

        InvoiceCache.saveSequenceNumber("0")
        return true
    }

    private fun startPaymentAfterPromo(cancelDelayCnt: Int) {
        // Payment must wait for the promotion recalculation. The wait runs on a background thread
        // so the UI stays responsive.
        if (SellingManager.recalculating) {
            showLoading()
            AppLogger.getInstance().log(logTag, "跑促销中，等待促销跑完再发起支付")

            // 当正在跑促销的时候，需要等待促销完成才能发起请求
            val activity = this
            BackgroundExecutor.getInstance().execute { waitAndPostCallback(activity) }

        } else {
            startOnlinePay()
        }
    }

    /**
     * Turns every checkout control back on after a payment attempt has locked them.
     */
    fun enableCheckoutButtons() {
        findViewById<ImageView>(ViewIds.left_iv).isEnabled = true
        findViewById<LinearLayout>(ViewIds.customer_ll).isEnabled = true
        findViewById<LinearLayout>(ViewIds.guider_ll).isEnabled = true
        findViewById<LinearLayout>(ViewIds.remark_ll).isEnabled = true
        findViewById<Button>(ViewIds.discount_btn).isEnabled = true
        findViewById<Button>(ViewIds.coupon_btn).isEnabled = true
        findViewById<Button>(ViewIds.print_btn).isEnabled = true
        findViewById<Button>(ViewIds.finish_btn).isEnabled = true
        findViewById<Button>(ViewIds.finish_btn2).isEnabled = true
    }
}
