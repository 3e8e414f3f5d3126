package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import api2.CouponApi
import api2.ThirdPartyCouponApi
import app.customer.CustomerRequests
import app.data.SessionState
import app.data.SettingsLoader
import app.debug.Logger
import app.ids.ViewIds
import app.log.AppLogger
import app.sell.state.CheckoutSession
import app.sell.state.CustomerController
import app.sell.state.IntentExtras
import app.sell.state.PayStatusData
import app.sell.state.SaleCache
import app.settings.AppSettings
import app.ticket.calc.CheckoutTicket
import app.ticket.calc.PromotionEngine
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.payment_equipment.PayResultData
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.ShoppingCardCost
import cn.valririo.www.vo.pay.PaymentPayResponse
import java.math.BigDecimal
import jp.wasabeef.blurry.Blurry

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private fun logDuplicateOpen() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            // Logs the time of the earlier open alongside the toast.
            AppLogger.getInstance().log("CheckoutNewActivity", "同时打开了两个付款界面，时间=" + lastOpenTime)
        }
    }

    private var isPaying = false
    private var localPreOrder: CheckoutTicket? = null
    private var isAddItem = false
    private var retryCount = 0
    private var selectedPayMethod: SdkCustomerPayMethod? = null
    private var currentPayMethod: SdkCustomerPayMethod? = null
    private var orderNo: String? = null
    private var directPay = false
    private var hasExtraAmount = false
    private var refreshUserCode = false
    private lateinit var payData: SaleCache
    private lateinit var extData: IntentExtras
    private lateinit var customerData: CustomerController
    private lateinit var statusData: PayStatusData
    private var cashierNo: String? = null
    private var ticketNo: String? = null
    private var ignoreClick = false
    private var needLoadCustomer = false
    private var multiCodeCustomer: MutiCodeToCustomer? = null
    private var continueAppointment = false
    private var hangAllowed = false
    private var selectedPayMethod2: SdkCustomerPayMethod? = null
    private var customerLoaded2 = false
    private var lastPayMethod: SdkCustomerPayMethod? = null
    private var chooseOp = 0
    private var thirdPayName: String? = null
    private var payMethods: List<SdkCustomerPayMethod> = ArrayList()
    private var otherPayMethods: List<SdkCustomerPayMethod>? = null
    private var hasPaymentAuthorized = false
    private var guiders: List<SdkGuider>? = null
    private val fragments: List<Fragment> = ArrayList()
    private var isFirstResume = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLogger.getInstance().log(tag, "onActivityResult requestCode =" + requestCode + ";resultCode =" + resultCode)
        if (requestCode == 378) {
            if (resultCode == Activity.RESULT_OK) {
                val response = data!!.getSerializableExtra("paymentPayResponse") as PaymentPayResponse
                val onlinePayResult = response.sdkOnlinePayResult

                if (onlinePayResult != null) {
                    extData.setExtraAmount(onlinePayResult.couponFee)
                    payData.setLocalOrderNo(onlinePayResult.localOrderNo)
                    payData.setExternalOrderNo(onlinePayResult.externalOrderNo)
                    if (localPreOrder != null && CheckoutSession.onlinePayMethod != null) {
                        localPreOrder!!.applyOnlinePayResult(onlinePayResult, CheckoutSession.onlinePayMethod!!.code)
                    }
                }

                if (!TextUtils.isEmpty(response.remark)) {
                    // Remarks are joined with no separator: an orderNo of "A" and a remark of "B"
                    // become "AB".
                    orderNo = if (TextUtils.isEmpty(orderNo)) response.remark else orderNo + response.remark
                    if (localPreOrder != null) {
                        localPreOrder!!.setRemark(orderNo)
                        localPreOrder!!.setMarkOrder(response.isForceComplete)
                    }
                }
                CheckoutSession.newTicketFlag = true
                runOnUiThread { resetAfterPayment() }
            } else {
                // Every non-OK code clears the local pre-order, except RESULT_CANCELED that
                // carries a response; in that case the response decides.
                var clearCache = true
                if (resultCode == Activity.RESULT_CANCELED) {
                    val response = data?.getSerializableExtra("paymentPayResponse") as? PaymentPayResponse
                    if (response != null) {
                        clearCache = response.clearLocalPreOrder
                    }
                }
                // After a failed or cancelled payment, the pre-ticket uid is reset to the web
                // order number. Requests 2022 and 389 do the same.
                CheckoutSession.preTicketUid = extData.getWebOrderNo()
                resetPayState(clearCache)
            }
            return
        }
        // This branch has no return. A 2022 result falls through the later checks into the final
        // else branch, which forwards it to super.
        if (requestCode == 2022) {
            if (resultCode == Activity.RESULT_OK) {
                CheckoutSession.newTicketFlag = true
                CheckoutSession.cardSurcharge = data!!.getSerializableExtra("surcharge") as BigDecimal
                payData.setLocalOrderNo(data.getStringExtra("localOrderNo"))
                finishWhenReady()
            } else {
                CheckoutSession.preTicketUid = extData.getWebOrderNo()
            }
        }

        if (requestCode == 275 && resultCode == Activity.RESULT_OK) {
            CheckoutSession.prepaidCardCosts = data?.getSerializableExtra("intent_pre_data") as? MutableList<*>
            CheckoutSession.tempAmount = data?.getSerializableExtra("useAmount") as? BigDecimal
            val payMethod = data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
            // The map keeps one amount per method, so a second result for the same method replaces
            // the first.
            CheckoutSession.payMethodAmounts[payMethod!!] = CheckoutSession.tempAmount!!

            PromotionEngine.applyPayMethod(payMethod, CheckoutSession.tempAmount)

            refreshPayData()
            // Amount still left: switch to combined payment and apply the returned amount again
            if (NumberUtil2.parseBigDecimal(findViewById<TextView>(ViewIds.real_take_tv).text.toString()) > BigDecimal.ZERO
                && !CheckoutSession.handledFlag) {
                // The flag is set before the call below, so the re-entry fails this guard and
                // recursion stops after exactly one extra pass.
                CheckoutSession.handledFlag = true

                findViewById<TextView>(ViewIds.single_pay_tv).isSelected = false
                findViewById<TextView>(ViewIds.combine_pay_tv).isSelected = true
                // handledFlag was just set to true, so this always passes false.
                customerData.setCombinePayFlag(!CheckoutSession.handledFlag)
                // Re-enters with the same data so the returned amount is recorded and applied a
                // second time under combined payment.
                onActivityResult(275, Activity.RESULT_OK, data)
            }
            return
        }
        if (requestCode == 41) {
            if (resultCode == Activity.RESULT_OK) {
                val guiderList = data?.getSerializableExtra("sdkGuiders") as? MutableList<SdkGuider>
                guiders = guiderList
                // guiders holds the same list object, so removing uid 0 entries here also removes
                // them from guiders.
                guiderList?.removeAll { it.uid == 0L }

                refreshGuiderView()

                // Target 1 continues straight to payment with selectedPayMethod2. Nothing happens
                // when that is null.
                if (data != null && data.getIntExtra("target", 0) == 1) {
                    val payMethod = selectedPayMethod2
                    if (payMethod != null) {
                        payByMethod(payMethod)
                    }
                }
            }
            return
        }
        // Only requests 42 and 282 skip this block. Every branch inside returns, and codes not
        // matched here end in the super call, so only those two reach the remark handling below.
        if (requestCode != 42 && requestCode != 282) {
            if (requestCode == 1058) {
                if (resultCode == Activity.RESULT_OK) {
                    orderNo = data!!.getStringExtra("intent_remark")
                    extData.setOrderRemark(data.getStringExtra("intent_markno"))
                    SessionState.instance.currentSale.remark = orderNo
                    CheckoutSession.markNoChanged = true
                    CheckoutSession.remarkChanged = true
                    lastPayMethod?.let { onPayMethodSelected(it) }
                }
                // Cleared whatever the result, so a later remark result cannot re-select a stale
                // method.
                lastPayMethod = null
                return
            }
            if (requestCode == 225) {
                if (resultCode != Activity.RESULT_OK) {
                    // Result code 1 clears the tags. Any other non-OK code leaves them as they
                    // are, but the label view is still refreshed.
                    if (resultCode == 1) {
                        extData.getTicketTags().clear()
                        checkRequiredTicketTags()
                    }
                } else {
                    extData.getTicketTags().clear()
                    val tagList = data?.getSerializableExtra("userTicketTagList") as? ArrayList<Nothing>
                    if (tagList != null) {
                        extData.getTicketTags().addAll(tagList)
                    }
                    checkRequiredTicketTags()

                    if (data != null && data.getIntExtra("target", 0) == 1) {
                        val payMethod = selectedPayMethod2
                        if (payMethod != null) {
                            payByMethod(payMethod)
                        }
                    }
                }

                refreshLabelView()
                return
            }
            if (requestCode == 27) {
                refreshCustomerView()
                customerData.setCustomerChanged(true)

                resetSaleState()
                return
            }
            if (requestCode == CustomerDetailActivityNew.requestCode()) {
                refreshCustomerView()
                customerData.setCustomerChanged(true)

                resetSaleState()
                return
            }
            if (requestCode == 300) {
                if (resultCode == Activity.RESULT_OK) {
                    customerData.setPointExchanged(false)
                    customerData.setCouponChanged(false)
                    finishWhenReady()
                }
                return
            }
            if (requestCode == 218) {
                return
            }
            if (requestCode == 219) {
                // Result code 1 turns the new checkout off and returns before the optional views
                // are refreshed.
                if (resultCode == 1) {
                    AppSettings.setCheckoutNewVersion(false)
                    SettingsLoader.useNewCheckout = false
                    isPaying = true

                    resetCustomerInfo()
                    return
                }
                refreshOptionalViews()

                // Sale data is reloaded only when the customer panel setting no longer matches
                // what was loaded.
                if (customerLoaded2 != SettingsLoader.customerPanelEnabled) {
                    resetSaleData()
                }
                return
            }
            if (requestCode == 217) {
                val method = data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
                if (resultCode != Activity.RESULT_OK) {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        // Cancelling a shopping card (code 19) with no recorded amount drops the
                        // card and its cost. A card that already has an amount is kept.
                        if (method!!.code == 19 && !CheckoutSession.payMethodAmounts.containsKey(method)) {
                            customerData.setShoppingCard(null)
                            CheckoutSession.sellingData!!.shoppingCardCost = null
                            resetSaleState()
                        }
                    }
                } else {
                    val addedAmount = data?.getSerializableExtra("amount") as? BigDecimal

                    if (method!!.code == 19) {
                        // For code 19, the shopping card cost gets the same amount as the map, so
                        // the two stay equal.
                        customerData.getShoppingCardCost()!!.setAmount(addedAmount!!)
                    }
                    CheckoutSession.payMethodAmounts[method] = addedAmount!!

                    refreshPayData()
                    // The promotion is applied again only once combined payment has been entered.
                    if (CheckoutSession.handledFlag) {
                        PromotionEngine.applyPayMethod(method, addedAmount)
                    }
                }
                return
            }
            if (requestCode == 16841) {
                Logger.info("resultCode = " + resultCode)

                val payResultData = data?.getSerializableExtra("payResultData") as? PayResultData

                AppLogger.getInstance().log(tag, "支付完成 Intent resultCode :" + resultCode)

                if (resultCode == Activity.RESULT_OK) {
                    statusData.setResultCode(payResultData!!.resultCode)
                    // A payResultData code of 0 means success. A non-zero code with no message
                    // shows the unconfirmed-payment warning instead of an error.
                    if (statusData.getResultCode() == 0) {
                        showMessage(R.string.pay_success)
                    } else {
                        val errorMsg = payResultData.errorMsg
                        if (errorMsg != null) {
                            showError(errorMsg)
                        } else {
                            val msg = getString(R.string.order_pay_unconfirm_warning)
                            showWarningDialog(msg)
                        }
                    }

                    payData.setSdkTicketPayment(data!!.getSerializableExtra("pay_type") as? SdkTicketPayment)
                    Log.e("chl", "payData.mSdkTicketPayment == " + payData.getSdkTicketPayment()?.payMethodCode
                            + "; " + payData.getSdkTicketPayment()?.payMethod)

                    CheckoutSession.autoConfirm = false

                    CheckoutSession.thirdPartyPayments = payResultData.sdkThirdPartyPayments
                    if (ListUtil.isNotEmpty(CheckoutSession.thirdPartyPayments)) {
                        // chooseOp and thirdPayName are taken from the first payment, and only on
                        // the WPOS-MINI model.
                        if ("WPOS-MINI" == Build.MODEL) {
                            chooseOp = CheckoutSession.thirdPartyPayments!![0].payCode
                            thirdPayName = CheckoutSession.thirdPartyPayments!![0].payName
                        }

                        val thirdPaySn = CheckoutSession.thirdPartyPayments!![0].sn
                        Logger.debug("chl", "thirdPaySn >>> " + thirdPaySn)
                        // The serial of the first third-party payment is appended in parentheses:
                        // "A" becomes "A(123)", and a null orderNo becomes just "123".
                        orderNo = if (orderNo != null) orderNo + "(" + thirdPaySn + ")" else thirdPaySn
                    }

                    CheckoutSession.newTicketFlag = true
                    AppLogger.getInstance().log(tag, "第三方支付完成了")
                    finishWhenReady()
                } else {
                    showError(payResultData!!.errorMsg)
                    // A failed payment gets a fresh exchange rule uid.
                    CheckoutSession.checkoutState!!.exchangeRuleUid = NumberUtil2.generateUid()
                }
                return
            }
            when (requestCode) {
                220, 221, 222 -> {
                    // Result code 1 records the method and amount but drops the online pay code
                    // and does not finish. Only RESULT_OK finishes.
                    if (resultCode != Activity.RESULT_OK) {
                        if (resultCode == 1) {
                            payData.setOnlinePayCode(null)
                            val method = data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
                            val addedAmount = data?.getSerializableExtra("amount") as? BigDecimal
                            recordPayMethod(method, addedAmount!!)
                            refreshPayData()
                        }
                    } else {
                        payData.setOnlinePayCode(data?.getStringExtra("data"))
                        val method = data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
                        val addedAmount = data?.getSerializableExtra("amount") as? BigDecimal

                        AppLogger.getInstance().log(tag, "扫码支付返回：onlinePayCode  = " + payData.getOnlinePayCode()
                                + ", payMethod = " + method + ", amount = " + TextUtil.decimalToString(addedAmount))
                        recordPayMethod(method, addedAmount!!)
                        refreshPayData()
                        finishWhenReady()
                    }
                    return
                }
                else -> {
                    if (requestCode == 201) {
                        if (resultCode == Activity.RESULT_OK) {
                            // This is a copy, so later changes to selectedCoupons leave
                            // sellingData's list untouched.
                            val coupons: ArrayList<CustomerPromotionCoupon> =
                                if (CheckoutSession.sellingData!!.coupons != null) {
                                    ArrayList(CheckoutSession.sellingData!!.coupons!!)
                                } else {
                                    ArrayList(4)
                                }
                            CheckoutSession.selectedCoupons = coupons
                            if (ListUtil.isNotEmpty(CheckoutSession.selectedCoupons)) {
                                // Coupons and points are exclusive: choosing any coupon zeroes the
                                // point amount.
                                CheckoutSession.sellingData!!.usePointAmount = BigDecimal.ZERO
                                CheckoutSession.couponSelected = true
                            } else {
                                CheckoutSession.couponSelected = false
                            }
                        }
                        resetSaleState()
                        return
                    }
                    if (requestCode == 17) {
                        if (resultCode == Activity.RESULT_OK) {
                            // Reset first, so an OK result without a usePoint extra means no
                            // points are used.
                            customerData.setUsePoint(0.0f)
                            if (data != null && data.hasExtra("usePoint")) {
                                customerData.setUsePoint(data.getFloatExtra("usePoint", 0.0f))
                            }
                            // BigDecimal(double) keeps the float's binary expansion: 0.1f becomes
                            // 0.100000001490116... rather than 0.1.
                            CheckoutSession.sellingData!!.usePoint = BigDecimal(customerData.getUsePoint().toDouble())
                            CheckoutSession.sellingData!!.usePointAmount = BigDecimal(customerData.getUsePoint().toDouble())
                            // The flag is 1 only for a positive point count. For example, 12.5
                            // gives 1 and 0 gives 0.
                            CheckoutSession.sellingData!!.usePointFlag = if (customerData.getUsePoint() > 0.0f) 1 else 0
                            resetSaleState()
                        }
                        return
                    }
                    if (requestCode == 226) {
                        // The blur is removed before the guide count is raised and the next guide
                        // is checked.
                        Blurry.delete(findViewById<RelativeLayout>(ViewIds.root_rl))
                        AppSettings.setCheckoutGuideCount(AppSettings.getCheckoutGuideCount() + 1)
                        checkNextGuide()
                        return
                    }
                    if (requestCode == 233) {
                        if (resultCode == Activity.RESULT_OK) {
                            customerData.setShoppingCard(data?.getSerializableExtra("shoppingCardSelect") as ShoppingCardCost?)
                            selectShoppingCardPay()
                        }
                        return
                    }
                    if (requestCode == 292) {
                        if (resultCode == Activity.RESULT_OK) {
                            CheckoutSession.couponPayMethod = data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
                            val coupon = data?.getSerializableExtra("data")
                            if (coupon != null) {
                                // The contains checks keep a coupon from being queued twice. The
                                // two coupon types go to separate lists and are checked
                                // independently.
                                if (coupon is UsePrepareCoupon && !CouponApi.usePrepareCoupons.contains(coupon)) {
                                    CouponApi.usePrepareCoupons.add(coupon)
                                    AppLogger.getInstance().log("添加团购券码：" + coupon.prepareCoupon.couponCode)
                                }

                                if (coupon is UsePrepareCouponV2 && !ThirdPartyCouponApi.pendingPrepares.contains(coupon)) {
                                    ThirdPartyCouponApi.pendingPrepares.add(coupon)
                                    AppLogger.getInstance().log("添加团购券码2：" + coupon.prepareCoupon.couponCode)
                                }
                            }
                            refreshPayData()
                        }
                        return
                    }
                    if (requestCode == 293) {
                        refreshPayData()
                        return
                    }
                    if (requestCode == 296) {
                        if (resultCode == Activity.RESULT_OK) {
                            extData.setPrepayAmount(data!!.getSerializableExtra("curerentAmount") as BigDecimal)
                            val textView = findViewById<TextView>(ViewIds.prepay_amount_tv)
                            textView.text = NumberUtil2.formatAmount(extData.getPrepayAmount())
                        }
                        return
                    }
                    if (requestCode == 389) {
                        if (resultCode == Activity.RESULT_OK) {
                            CheckoutSession.newTicketFlag = true
                            submitCheckout()
                        } else {
                            CheckoutSession.preTicketUid = extData.getWebOrderNo()
                        }
                        return
                    }
                    if (requestCode == 405) {
                        // Cleared whether or not a customer came back.
                        continueAppointment = false
                        val sdkCustomer = data?.getSerializableExtra("data") as? SdkCustomer
                        if (sdkCustomer != null) {
                            multiCodeCustomer = null
                            SessionState.instance.currentSale.customer = sdkCustomer
                            refreshCustomerView()
                            customerData.setCustomerChanged(true)

                            hangAllowed = true

                            resetSaleState()
                        } else {
                            // When no customer is returned, payment starts and the customer list
                            // is reloaded.
                            startPayment()
                            CustomerRequests.loadCustomers(false, true)
                        }
                    }
                    // Request 405 and any unmatched code reach the super call.
                    super.onActivityResult(requestCode, resultCode, data)
                    return
                }
            }
        }

        // Remark results (requests 42 and 282)
        if (resultCode != Activity.RESULT_OK) {
            // Result code 1 clears the remark. Other non-OK codes keep it.
            if (resultCode == 1) {
                orderNo = null
                SessionState.instance.currentSale.remark = null
            }
        } else {
            val remark = data?.getStringExtra("remark")
            orderNo = remark
            SessionState.instance.currentSale.remark = remark
        }
        // The view is refreshed for every result, including cancellation.
        updateRemarkView()

        if (resultCode == Activity.RESULT_OK) {
            CheckoutSession.remarkChanged = true
            // Only request 282 re-selects the pending pay method after a remark change.
            if (requestCode == 282) {
                lastPayMethod?.let { onPayMethodSelected(it) }
                lastPayMethod = null
            }
        } else if (requestCode == 282) {
            // Request 282 clears the pending method on any non-OK result too.
            lastPayMethod = null
        }
    }
}
