package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import api2.CouponApi
import api2.ThirdPartyCouponApi
import applog.AppLogger
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.util.hasPointExchangeProduct
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.SdkCustomerPayMethod
import app.data.CurrencySymbols
import app.data.SettingsLoader
import java.math.BigDecimal
import jp.wasabeef.blurry.Blurry
import logging.Logger
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import app.settings.AppSettings
import app.sell.state.CheckoutSession
import app.sell.state.CustomerController
import app.sell.state.IntentExtras
import state.PayInfoAdapter
import app.sell.state.SaleCache
import views.ViewIds

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private var lastOpenTime: Long = 0L

        private fun showDuplicateOpenWarning() {
            ManagerApp.instance.showToast("已经打开一个收银页面")
            AppLogger.logger.debug("CheckoutNewActivity", "同时打开了两个付款界面，时间=$lastOpenTime")
        }
    }

    private var customerLoaded2: Boolean = false
    private var retryCount: Int = 0
    private var discountManual: Boolean = false

    private var saleCache: SaleCache? = null

    private lateinit var extData: IntentExtras

    /** 客户控制器 */
    private lateinit var customerData: CustomerController

    private lateinit var header: View

    private var selectedPayMethod2: SdkCustomerPayMethod? = null

    private var isDashboard: Boolean = false

    private var payMethods: MutableList<SdkCustomerPayMethod> = ArrayList()

    private var payInfoList: MutableList<PayInfoData> = ArrayList()

    override fun finish() {
        super.finish()
        // The static open time is cleared when this page closes, so it is not kept from a page
        // that has already finished.
        lastOpenTime = 0L
    }

    fun openCustomerDetail() {
        val sellingData = CheckoutSession.sellingData!!
        // With no customer yet, a search opens instead of the detail page.
        if (sellingData.customer == null) {
            ActivityNavigator.startCustomerSearch(this)
        } else {
            val intent = Intent(this, CustomerDetailActivityNew::class.java)
            intent.putExtra("sdkCustomer", CheckoutSession.sellingData!!.customer)
            // Target 0 opens the current customer; openCustomerDetailForAdd passes target 1 and no
            // customer.
            intent.putExtra("target", 0)
            ActivityNavigator.launchIntentRequest28(this, intent)

            if (retryCount != 0) {
                retryCount = 0
            }
        }

    }

    fun openCustomerDetailForAdd() {
        val intent = Intent(this, CustomerDetailActivityNew::class.java)
        intent.putExtra("target", 1)
        ActivityNavigator.launchIntentRequest28(this, intent)
    }

    fun refreshPayData() {
        val sellingData = CheckoutSession.sellingData!!
        Logger.debug("setPayData amount = " + sellingData.amount)

        // Cleared first so that repeated refreshes rebuild the rows instead of appending
        // duplicates.
        payInfoList.clear()
        val discountResult = CheckoutSession.sellingData!!.discountResult
        if (discountResult != null) {
            // 支付优惠信息
            val fee = discountResult.getTotalAdditionalFee("surcharge")
            // compareTo is used rather than equals, so zero at any scale (0.00) is skipped. A
            // positive fee is shown as a surcharge and a negative one as a discount.
            if (fee != null && fee.compareTo(BigDecimal.ZERO) != 0) {
                payInfoList.add(PayInfoData().apply {
                    name = if (fee.compareTo(BigDecimal.ZERO) > 0) {
                        "支付附加费"
                    } else {
                        "支付优惠"
                    }
                    result = fee
                    type = 5
                })
            }
            applyCustomerCoupons()
            TextUtil.fillPayInfo(discountResult, payInfoList, extData.isFromPointEx)
        }

        addCouponPayInfo()
        for (payItem in CheckoutSession.payMethodAmounts.entries) {
            payInfoList.add(PayInfoData().apply {
                name = payItem.key.showName ?: payItem.key.displayName
                info = ""
                // Paid amounts are negated so they show as deductions. The row index comes from
                // the pay method code.
                result = payItem.value.negate()
                type = 3
                index = payItem.key.code.toInt()
            })
        }

        if (payInfoList.isNotEmpty()) {
            (findChildView(ViewIds.summary_board_ll) as LinearLayout).setBackgroundColor(ResourceUtil.getColor(R.color.white))
            if (extData.isFromTakeout || extData.isFromPointEx) {
                header.findViewById<TextView>(ViewIds.result_tv).text = NumberUtil2.format(CheckoutSession.pendingAmount)
            } else {
                header.findViewById<TextView>(ViewIds.result_tv).text = NumberUtil2.format(CheckoutSession.originalProductAmount)
            }
            findChildView(ViewIds.result_ll_dv).visibility = View.VISIBLE
            // The header is added only once, because this method runs again on every refresh.
            if ((findChildView(ViewIds.pay_data_sls) as StaticListView).headerViewsCount == 0) {
                (findChildView(ViewIds.pay_data_sls) as StaticListView).addHeaderView(header)
            }
            (findChildView(ViewIds.pay_data_sls) as StaticListView).adapter = PayInfoAdapter(this, payInfoList)
            (findChildView(ViewIds.sv) as ScrollView).post { scrollToBottom(this) }
        } else {
            (findChildView(ViewIds.summary_board_ll) as LinearLayout).background =
                resources.getDrawable(R.drawable.checkout_card_ll_bg)
            findChildView(ViewIds.result_ll_dv).visibility = View.GONE
            (findChildView(ViewIds.pay_data_sls) as StaticListView).removeHeaderView(header)
            (findChildView(ViewIds.pay_data_sls) as StaticListView).adapter = null
        }

        // A deposit takes prepayAmount; otherwise the amount due is what remains after point
        // exchange.
        val realTake: BigDecimal = if (extData.isReceiveDeposit) {
            extData.prepayAmount
        } else {
            CheckoutSession.payAfterPointEx
        }

        var payAmount = BigDecimal.ZERO
        for (payItem in CheckoutSession.payMethodAmounts.entries) {
            payAmount = payAmount.add(payItem.value)
        }

        // 如果有使用会员卡卡券，把卡券价值计算进来
        if (CouponApi.usePrepareCoupons.isNotEmpty()) {
            var prepareCouponsTakeAmount = BigDecimal.valueOf(0)
            for (use in CouponApi.usePrepareCoupons) {
                prepareCouponsTakeAmount = prepareCouponsTakeAmount.add(use.prepareCoupon.dealValue)
            }

            // Coupons count for at most payAfterPointEx. A total just under it, within
            // NumberUtil2.threshold, counts as the full amount so no tiny remainder is left. E.g.
            // with payAfterPointEx 50, coupons worth 80 add 50 and coupons worth 30 add 30.
            payAmount = payAmount.add(if (prepareCouponsTakeAmount < CheckoutSession.payAfterPointEx) {
                if ((CheckoutSession.payAfterPointEx - prepareCouponsTakeAmount).abs() <= NumberUtil2.threshold) {
                    CheckoutSession.payAfterPointEx
                } else {
                    prepareCouponsTakeAmount
                }
            } else {
                CheckoutSession.payAfterPointEx
            })
        }

        // 如果有使用会员卡卡券，把卡券价值计算进来
        if (ThirdPartyCouponApi.pendingPrepares.isNotEmpty()) {
            var prepareCouponsTakeAmount = BigDecimal.valueOf(0)
            for (use in ThirdPartyCouponApi.pendingPrepares) {
                // Each coupon is worth bookAmount, plus discountAmount unless useBookAmountOnly is
                // set, times qty. E.g. bookAmount 10, discountAmount 2, qty 3 gives 36, or 30 with
                // useBookAmountOnly.
                val value = if (SettingsLoader.useBookAmountOnly) {
                    use.prepareCoupon.bookAmount.multiply(BigDecimal.valueOf(use.qty.toLong()))
                } else {
                    (use.prepareCoupon.bookAmount + use.prepareCoupon.discountAmount).multiply(BigDecimal.valueOf(use.qty.toLong()))
                }
                prepareCouponsTakeAmount = prepareCouponsTakeAmount.add(value)
            }

            // Same cap as the member coupons: at most payAfterPointEx, with a near-miss inside the
            // threshold rounded up to it.
            payAmount = payAmount.add(if (prepareCouponsTakeAmount < CheckoutSession.payAfterPointEx) {
                if ((CheckoutSession.payAfterPointEx - prepareCouponsTakeAmount).abs() <= NumberUtil2.threshold) {
                    CheckoutSession.payAfterPointEx
                } else {
                    prepareCouponsTakeAmount
                }
            } else {
                CheckoutSession.payAfterPointEx
            })
        }

        (findChildView(ViewIds.real_take_tv) as TextView).text = NumberUtil2.format(realTake - payAmount)
        (findChildView(ViewIds.change_tv) as TextView).text = NumberUtil2.format(payAmount - realTake)

        if (extData.isReceiveDeposit) {
            (findChildView(ViewIds.prepay_amount_tv) as TextView).text = NumberUtil2.format(extData.prepayAmount)
            (findChildView(ViewIds.real_take_str_tv) as TextView).text =
                getString(R.string.prepay_total_amount, CurrencySymbols.symbol + NumberUtil2.format(CheckoutSession.checkoutState!!.payableAmount))
        }

        // Real take and change are both written above. When the payment covers the amount due, the
        // bottom bar shows the change; otherwise it shows what is still due.
        if (payAmount.compareTo(realTake) >= 0) {
            updateBottomBar(payAmount, realTake)
        } else {
            showRealTake(realTake)
        }
    }

    override fun checkBeforeExit(): Boolean {
        applyPendingOrder()

        // While the guide count is below 1, the root is blurred and the guide opens. This path
        // returns early, so the pay method preselection below is skipped. Coupons are still
        // applied on both paths.
        if (AppSettings.CheckoutGuideCount < 1) {
            val rootRl = findChildView(ViewIds.root_rl) as RelativeLayout?
            if (rootRl != null) {
                Blurry.with(this)
                    .radius(25)
                    .sampling(2)
                    .animate(500)
                    .async()
                    .onto(findChildView(ViewIds.root_rl) as RelativeLayout)
                ActivityNavigator.openCheckoutGuide(this)

                applyPrepareCoupons()

                return super.checkBeforeExit()
            }
        }
        // extData is lateinit and may not be set yet when this runs.
        if (this::extData.isInitialized) {
            if (!extData.isReceiveDeposit) {
                if (!CheckoutSession.checkoutState!!.appointmentMode && CheckoutSession.sellingData!!.customer != null) {
                    // Picks the first pay method whose code is 2. A null code never matches.
                    val payMethodPointKDS = payMethods.firstOrNull {
                        val code = it.code
                        if (code != null) {
                            code == 2
                        } else {
                            false
                        }
                    }

                    if (payMethodPointKDS != null) {
                        customerData.setPayMode(true)
                        customerLoaded2 = true
                        customerData.selectPayMethod(payMethodPointKDS)
                        selectedPayMethod2 = payMethodPointKDS

                        customerData.setBoundProducts(CheckoutSession.sellingData!!.resultPlus.hasPointExchangeProduct)
                        // When no point exchange product is bound, the selling data is marked for
                        // refresh.
                        if (!customerData.isProductsBound) {
                            CheckoutSession.sellingData!!.pendingRefresh = true
                        }
                        discountManual = true

                        clearDiscount()
                    }
                }
            }
        }

        applyPrepareCoupons()

        return super.checkBeforeExit()
    }

}
