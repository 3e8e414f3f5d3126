/*
 * Holds the state of one checkout run in a single shared object: amounts, pay-method splits,
 * selected items and flags that screens read and write between steps. checkoutState reads and
 * writes SessionState.sellingManager directly, so both names always refer to the same manager.
 * Most methods dereference sellingData with !!, so it must be assigned before they run. reset
 * returns most fields to their defaults, clears the coupon API lists, and may clear point
 * deductions depending on the session's point rule.
 */
package app.sell.state

import android.text.TextUtils

import app.ticket.calc.SellingData
import app.ticket.calc.SellingManager

import logging.Logger

import cn.garravan.valririo.checkout.domain.CustomerPointRule
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkThirdPartyPayment
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.hasPointExchangeProduct
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.PrepaidCardCost
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.adyen.AdyenPaymentMethodsResponse

import api2.CouponApi
import api2.ThirdPartyCouponApi

import app.pay.OrderSourceUtil
import app.settings.AppSettings
import app.data.SessionState
import app.data.SettingsLoader

import app.api.AdyenApi

import java.math.BigDecimal

/**
 * 结账会话临时数据
 */
object CheckoutSession {

    val MODE_DEFAULT = 0

    /** The session's selling manager (SessionState.sellingManager), under the name the checkout reads. */
    var checkoutState: SellingManager
        get() = SessionState.sellingManager
        set(value) { SessionState.sellingManager = value }
    /**
     * Every method here that reads this uses !!. Assign it before calling applyTargetDiscount,
     * reset, isExchangeReady or hasTempReturnList, or they throw NullPointerException.
     */
    var sellingData: SellingData? = null

    // === 结账状态 ===
    var initialized = false
    /**
     * Reading a lateinit value before it is assigned throws UninitializedPropertyAccessException.
     * reset assigns originalAmount and roundedAmount, but never originalProductAmount.
     */
    lateinit var originalAmount: BigDecimal
    lateinit var originalProductAmount: BigDecimal
    var discountAmount: BigDecimal? = BigDecimal.ZERO
    var exchangeAmount: BigDecimal? = BigDecimal.ZERO
    var couponAmount: BigDecimal? = BigDecimal.ZERO
    /** The amount of the prepaid (deposit) line of the sale, as the checkout finds it. */
    var prepaidAmount: BigDecimal = BigDecimal.ZERO
    /**
     * The JVM setter is renamed because the default name would clash with
     * setCardSurcharge(BigDecimal) below. Note that setCardSurcharge writes surchargePayment, not
     * this field.
     */
    @set:JvmName("storeCardSurcharge")
    var cardSurcharge: BigDecimal? = BigDecimal.ZERO
    lateinit var roundedAmount: BigDecimal
    var targetDiscount: BigDecimal? = NumberUtil2.DEFAULT_DISCOUNT
    var pendingAmount: BigDecimal = BigDecimal.ZERO
    /**
     * Insertion order is kept. reset swaps in a new empty map, so any reference taken earlier
     * still sees the old entries.
     */
    var payMethodAmounts: LinkedHashMap<SdkCustomerPayMethod, BigDecimal> = LinkedHashMap()
        private set
    var promotionCoupons: MutableList<CustomerPromotionCoupon> = mutableListOf()
    var tipAmount: BigDecimal? = BigDecimal.ZERO
    var autoConfirm = true
    var pointsUsed: Boolean = false
    var isNewTicket = false
    var couponsApplied: Boolean = false
    var autoShowPayment = false
    var skipCustomer = false
    var ticketEnabled = true
    var sequenceNumber: Int? = null
    var cashAmount: BigDecimal? = null

    var defaultPayMethod: SdkCustomerPayMethod? = null
    var adjustmentAmount: BigDecimal? = BigDecimal.ZERO
    var tempAmount: BigDecimal? = BigDecimal.ZERO

    val MODE_NONE = -1
    val MODE_FIRST = 1
    val MODE_SECOND = 2

    var selectedProducts: MutableList<Product>? = null
    var thirdPartyPayments: MutableList<SdkThirdPartyPayment>? = null
    var fullyPaid = false
    /**
     * Within this object only reset writes it, setting it to false.
     */
    private var pendingCheck: Boolean = false
    var handledFlag: Boolean = false

    /** 当前选中的支付方式 */
    var selectedPayMethod: SdkCustomerPayMethod? = null
    /** The group-buy coupon pay method the checkout verifies coupons with. */
    var tuangouPayMethod: SdkCustomerPayMethod? = null
    var prepaidCardCosts: MutableList<PrepaidCardCost>? = null
    var paymentInProgress = false
    var markNoChanged = false
    var remarkChanged = false

    // === 卡手续费 ===
    var surchargePayment: SdkTicketPayment? = null
        /**
         * Only setCardSurcharge and reset change this value.
         */
        private set

    // =========================================================================
    // 方法
    // =========================================================================

    /**
     * 应用目标折扣值
     * 设置 targetDiscount 并同步到 sellingData
     */
    fun applyTargetDiscount(targetDiscount: BigDecimal) {
        // The converted value is stored first, so sellingData receives exactly the same
        // BigDecimal.
        this.targetDiscount = ClickUtil.toDiscount(targetDiscount)
        // Each new discount drops the cached discount result and zeroes point-derived money, so
        // neither carries over from the previous discount.
        sellingData!!.discountResult = null
        sellingData!!.discountValue = this.targetDiscount
        sellingData!!.appliedMoneyFromCustomerPoint = BigDecimal.ZERO
    }

    /** 检查换货数据是否就绪（订单模式 + 换货列表和退货列表都非空） */
    fun isExchangeReady(): Boolean =
        checkoutState!!.isOrderMode &&
            sellingData!!.tempExchangeList.isNotEmpty() &&
            sellingData!!.tempReturnList.isNotEmpty()

    /** 初始化 Adyen 支付方式（未缓存时拉取，成功后缓存支付方式和币种） */
    fun CheckoutNewActivity.initAdyenPaymentMethods() {
        // With no merchant account configured, nothing is requested.
        if (TextUtils.isEmpty(SettingsLoader.adyenMerchantAccount)) return
        val cached = AdyenApi.getPaymentMethods()
        // A cached list is reused as-is. A request is made only when nothing is cached.
        if (cached == null) {
            // hideLoading runs on both the success and error paths, so the loading indicator never
            // stays up.
            showLoading()
            AdyenApi.requestPaymentMethods()
                .onSuccess({ respondData ->
                    hideLoading()
                    // On an unsuccessful response nothing is cached, so the next call requests
                    // again.
                    if (respondData.isSuccess) {
                        val response = respondData.result as AdyenPaymentMethodsResponse?
                        AdyenApi.setPaymentMethods(response)
                        // The currency comes from the first entry of the newly cached response's
                        // currency list. A null response passes null through the safe calls.
                        AdyenApi.setCurrency(
                            AdyenApi.getPaymentMethods()?.getCurrency()?.get(0)
                        )
                    }
                })
                .onError({ _ -> hideLoading() })
        }
    }

    /**
     * 设置预生成小票 uid（有网单号时由网单号生成，否则自动生成）
     */
    fun setPreTicketUid(webOrderNo: String?) {
        // isEmpty is true for both null and "". A web order number produces a derived uid, while
        // null or "" produces a generated one.
        if (!TextUtils.isEmpty(webOrderNo)) {
            checkoutState!!.exchangeRuleUid = OrderSourceUtil.toTicketUid(webOrderNo)
        } else {
            checkoutState!!.exchangeRuleUid = NumberUtil2.generateUid()
        }
        // ticketUid is set from exchangeRuleUid, so both always hold the same uid after this call.
        checkoutState!!.ticketUid = checkoutState!!.exchangeRuleUid
        Logger.log("""onCreateView preTicketUid = ${SessionState.sellingManager.exchangeRuleUid}""")
    }

    /**
     * 重置所有状态字段到默认值
     */
    fun reset() {
        // Some fields are left untouched: couponAmount, prepaidAmount, cardSurcharge,
        // promotionCoupons, couponsApplied, tuangouPayMethod, tempAmount, markNoChanged,
        // remarkChanged and originalProductAmount keep their values.
        initialized = false
        discountAmount = BigDecimal.ZERO
        exchangeAmount = BigDecimal.ZERO
        originalAmount = BigDecimal.ZERO
        roundedAmount = BigDecimal.ZERO
        targetDiscount = NumberUtil2.DEFAULT_DISCOUNT
        sellingData!!.discountResult = null
        sellingData!!.roundingAmount = BigDecimal.ZERO
        pendingAmount = BigDecimal.ZERO
        payMethodAmounts = LinkedHashMap()
        tipAmount = BigDecimal.ZERO
        autoConfirm = true
        pointsUsed = false
        isNewTicket = false
        autoShowPayment = !SettingsLoader.disableAutoShowPayment
        ticketEnabled = true
        sequenceNumber = null
        cashAmount = null
        defaultPayMethod = null
        adjustmentAmount = BigDecimal.ZERO
        selectedProducts = null
        thirdPartyPayments = null
        fullyPaid = false
        pendingCheck = false
        handledFlag = false
        prepaidCardCosts = null
        paymentInProgress = false
        autoShowPayment = !SettingsLoader.disableAutoShowPayment
        // This is true only when no replenish-ticket date is set and forceCustomer is off.
        // IntentExtras.readIntentExtras uses the same expression.
        skipCustomer = TextUtils.isEmpty(AppSettings.getReplenishTicketDateValue()) && !SettingsLoader.forceCustomer
        selectedPayMethod = null
        // The coupon lists are replaced with new lists of initial capacity 4, while
        // consumeResponses is cleared in place.
        CouponApi.usePrepareCoupons = ArrayList(4)
        ThirdPartyCouponApi.pendingPrepares = ArrayList(4)
        CouponApi.listAfterConsume = ArrayList(4)
        ThirdPartyCouponApi.consumeResponses.clear()
        val rule: CustomerPointRule? = SessionState.customerPointRule
        if (rule != null) {
            // 兑换类型 1，或类型 3 且结果列表不含积分兑换商品时，清除积分抵扣
            if (rule.pointExchangeType == 1 ||
                (SessionState.customerPointRule.pointExchangeType == 3 &&
                    !hasPointExchangeProduct(sellingData!!.resultPlus))
            ) {
                sellingData!!.customerPointAmount = BigDecimal.ZERO
                sellingData!!.appliedMoneyFromCustomerPoint = BigDecimal.ZERO
            }
        }
        surchargePayment = null
    }

    /** 设置卡手续费支付项 */
    fun setCardSurcharge(surcharge: BigDecimal) {
        // compareTo ignores scale, so 0.00 counts as zero and clears the payment, where equals
        // would not.
        if (surcharge.compareTo(BigDecimal.ZERO) == 0) {
            surchargePayment = null
        } else {
            // A non-zero surcharge, such as 1.50, becomes a payment named "Card Surcharge" with
            // code -5012 and that amount.
            val p = SdkTicketPayment().apply {
                payMethod = "Card Surcharge"
                name = "Card Surcharge"
                payMethodCode = -5012
                amount = surcharge
            }
            surchargePayment = p
        }
    }

    /** 检查退货商品列表是否非空 */
    fun hasTempReturnList(): Boolean =
        sellingData!!.tempReturnList.isNotEmpty()

    /** 多个在线支付方式同时支付 */
    fun isMultiOnlinePay(): Boolean =
        payMethodAmounts.keys.count { it.isOnlinePay } > 1

    /** 整单最低可收金额：原金额减去不可优惠的部分 */
    fun lowestOrderAmount(): BigDecimal =
        originalAmount.subtract(discountAmount!!.negate())

    /** 会员余额支付的验证方式：密码 */
    @JvmStatic
    fun getCurrent(): Int = CustomerController.VERIFY_PASSWORD
}
