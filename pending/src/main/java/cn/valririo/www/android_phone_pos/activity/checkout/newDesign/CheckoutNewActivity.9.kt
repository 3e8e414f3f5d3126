package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.activity.customer.PopRemarkAndMarkNoActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.view.AppFragmentPageAdapter
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.ScrollControlViewPager
import cn.valririo.www.vo.SdkCustomerPayMethod
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import api2.CouponApi
import api2.ThirdPartyCouponApi
import app.navigation.DensityUtil
import java.math.BigDecimal
import o.ViewIds
import app.data.CartState
import app.data.CurrencySymbols
import app.data.SettingsLoader
import app.sell.state.CheckoutSession
import app.sell.state.IntentExtras
import app.sell.state.ReturnExchangeHelper
import app.sell.state.SaleCache
import app.db.PaymethodMergeSettingDao
import x4.AppLogger

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    private lateinit var extData: IntentExtras
    private lateinit var saleCache: SaleCache

    private var selectedPayMethod2: SdkCustomerPayMethod? = null
    private var selectedPayMethod: SdkCustomerPayMethod? = null
    private var alipayMethod: SdkCustomerPayMethod? = null
    private var orderNo: String? = null
    private var isPaying2: Boolean = false
    private lateinit var abcJiaxingPayMethods: MutableList<SdkCustomerPayMethod>
    private var payMethods: MutableList<SdkCustomerPayMethod> = ArrayList()

    private var forceCheckoutPending = false
    private var retryCount = 0
    private var commInputDialog: CommInputDialog? = null

    private lateinit var payInfoList: MutableList<PayInfoData>
    private lateinit var anchorView: View
    private val fragments: MutableList<Fragment> = ArrayList()

    private var awaitingRerunPromotion = false

    private fun inflatePayDataHeader() {
        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A null parent means the header's root layout parameters are not applied until it is
        // attached.
        anchorView = layoutInflater.inflate(R.layout.adapter_pay_data_header, null)
    }

    private fun updateRemarkView() {
        // With no orderNo the remark is shown inactive with a wider left padding, and the stick
        // marker is hidden.
        if (orderNo.isNullOrEmpty()) {
            findViewById<TextView>(ViewIds.remark_tv).isActivated = false
            findViewById<TextView>(ViewIds.remark_tv).setPadding(DensityUtil.dpToPx(12), 0, DensityUtil.dpToPx(12), 0)
            findViewById<RelativeLayout>(ViewIds.remark_stick_rl).visibility = View.GONE
        } else {
            findViewById<TextView>(ViewIds.remark_tv).isActivated = true
            findViewById<TextView>(ViewIds.remark_tv).setPadding(DensityUtil.dpToPx(4), 0, DensityUtil.dpToPx(12), 0)
            findViewById<RelativeLayout>(ViewIds.remark_stick_rl).visibility = View.VISIBLE
        }
    }

    private fun setupPayMethodPager(rowNum: Int) {
        val svp = findViewById<ScrollControlViewPager>(ViewIds.svp)
        svp.pageMargin = resources.getDimensionPixelOffset(R.dimen.pay_method_rv_space)

        // The first page holds 9 entries when the merged mobile entry is shown and 12 otherwise.
        // Every later page holds 12.
        var itemsPerPage = if (isPaying2) 9 else 12

        // Empty entry used to pad the last page
        val placeholder = SdkCustomerPayMethod()
        placeholder.code = -999999998

        fragments.clear()

        var i = 0
        while (i < payMethods.size) {
            var end = i + itemsPerPage
            val fragment: PayMethodFragment
            // A chunk that ends exactly at the list size takes the else branch, so the last page
            // is the only one sized by rowNum.
            if (end < payMethods.size) {
                fragment = PayMethodFragment.newInstance(
                    ArrayList(payMethods.subList(i, end)),
                    CheckoutSession.isHandledFlag()
                )
                fragment.setRowCount(4)
            } else {
                // The sublist writes through, so the placeholders are added to payMethods too
                val lastChunk = payMethods.subList(i, payMethods.size)
                if (fragments.isEmpty()) {
                    // With a single page, padding fills the rows reported by updatePagerHeight,
                    // less the extra row counted when isPaying2 is set. For example, rowNum 3,
                    // isPaying2 true and 5 entries give (3-1)*3-5 = 1 placeholder. A zero or
                    // negative fill makes the range empty, so nothing is added.
                    val fill = (rowNum - (if (isPaying2) 1 else 0)) * 3 - lastChunk.size
                    for (j in 1..fill) {
                        lastChunk.add(placeholder)
                    }
                } else {
                    // Later pages are always padded to 12 entries, four rows of three. A chunk
                    // that already holds 12 gets nothing.
                    for (j in 1..12 - lastChunk.size) {
                        lastChunk.add(placeholder)
                    }
                }
                fragment = PayMethodFragment.newInstance(ArrayList(lastChunk), CheckoutSession.isHandledFlag())
                // The end is recomputed from the padded chunk because the list grew while padding.
                end = i + lastChunk.size
                fragment.setRowCount(if (fragments.isEmpty()) rowNum else 4)
            }
            fragments.add(fragment)
            i = end
            itemsPerPage = 12
        }

        svp.adapter = AppFragmentPageAdapter(supportFragmentManager, fragments)
        findViewById<DotsIndicator>(ViewIds.dots_indicator).setViewPager(svp)
        // post runs after the current UI message, so the flag is set only once the new adapter has
        // been handled.
        svp.post(Runnable { markPagerReady(this@CheckoutNewActivity) })
    }

    private fun markPagerReady(activity: CheckoutNewActivity) {
        activity.awaitingRerunPromotion = true
    }

    private fun addCouponPayInfo() {
        if (!CouponApi.usePrepareCoupons.isEmpty()) {
            var couponTotal = BigDecimal.valueOf(0)
            for (coupon in CouponApi.usePrepareCoupons) {
                couponTotal = couponTotal.add(coupon.prepareCoupon.dealValue)
            }
            payInfoList.add(PayInfoData().apply {
                name = getString(R.string.tuangou_coupon)
                info = getString(R.string.use_tuangou_coupon_ph, CouponApi.usePrepareCoupons.sumOf { it.qty })
                // The coupon line never exceeds the amount still due and is negated to reduce it.
                // For example, 80 in coupons against 50 due gives -50.
                result = (if (couponTotal < CheckoutSession.getPayAfterPointEx()) couponTotal
                        else CheckoutSession.getPayAfterPointEx()).negate()
                type = 8
            })
        }
        if (!ThirdPartyCouponApi.usePrepareCoupons.isEmpty()) {
            var couponTotal = BigDecimal.valueOf(0)
            for (coupon in ThirdPartyCouponApi.usePrepareCoupons) {
                // Either book amount × qty, or (book + discount) × qty. For example, book 30,
                // discount 5 and qty 2 give 60 or 70.
                val value = if (SettingsLoader.couponBookAmountOnly) {
                    coupon.prepareCoupon.bookAmount.multiply(BigDecimal.valueOf(coupon.qty.toLong()))
                } else {
                    coupon.prepareCoupon.bookAmount.add(coupon.prepareCoupon.discountAmount)
                        .multiply(BigDecimal.valueOf(coupon.qty.toLong()))
                }
                couponTotal = couponTotal.add(value)
            }
            payInfoList.add(PayInfoData().apply {
                name = getString(R.string.tuangou_coupon)
                info = getString(R.string.use_tuangou_coupon_ph, ThirdPartyCouponApi.usePrepareCoupons.sumOf { it.qty })
                result = (if (couponTotal < CheckoutSession.getPayAfterPointEx()) couponTotal
                        else CheckoutSession.getPayAfterPointEx()).negate()
                type = 8
            })
        }
    }

    private fun updatePagerHeight(): Int {
        val pagerPadding = resources.getDimensionPixelOffset(R.dimen.pay_method_rv_space)
        val itemHeight = resources.getDimensionPixelOffset(R.dimen.pay_method_height_new) + pagerPadding
        // Rows are the entries divided by three, rounded up, plus one when isPaying2 is set. For
        // example, 7 entries with isPaying2 give 3 + 1 = 4 rows, a fixed height with scrolling
        // off. Placeholders already in payMethods are counted too.
        val rowCount = payMethods.size / 3 + (if (payMethods.size % 3 > 0) 1 else 0) + (if (isPaying2) 1 else 0)
        if (rowCount in 1..4) {
            findViewById<ScrollControlViewPager>(ViewIds.svp).layoutParams.height = itemHeight * rowCount + pagerPadding
            findViewById<ScrollControlViewPager>(ViewIds.svp).setScrollable(false)
        } else {
            findViewById<ScrollControlViewPager>(ViewIds.svp).layoutParams.height = itemHeight * 4 + pagerPadding
            findViewById<ScrollControlViewPager>(ViewIds.svp).setScrollable(true)
        }
        return rowCount
    }

    private fun refreshOptionalViews() {
        CheckoutSession.setAutoShowPayment(!SettingsLoader.autoShowPaymentDisabled)

        findViewById<LinearLayout>(ViewIds.guider_ll).visibility = if (SettingsLoader.enableGuider) View.VISIBLE else View.GONE
        if (SettingsLoader.enableGuider) {
            refreshGuiderView()
        }

        if (SettingsLoader.enableRemark) {
            findViewById<LinearLayout>(ViewIds.remark_ll).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(ViewIds.remark_ll).visibility = View.GONE
        }

        if (SettingsLoader.enableRemark) {
            updateRemarkView()
        }

        // The label row needs both tag groups and tags to be non-empty.
        if (!CartState.userTicketTagGroups.isEmpty() && !CartState.userTicketTags.isEmpty()) {
            findViewById<LinearLayout>(ViewIds.label_ll).visibility = View.VISIBLE
            refreshLabelView()
        } else {
            findViewById<LinearLayout>(ViewIds.label_ll).visibility = View.GONE
        }
    }

    private fun loadPayMethods() {
        payMethods.clear()
        // While a return-exchange sale is active, the flag is set when the returned total exceeds
        // the exchanged total. Otherwise it follows whether the session is initialized.
        val excludeForCreditExchange = if (ReturnExchangeHelper.isSellingActive()) {
            ReturnExchangeHelper.returnTotal() > ReturnExchangeHelper.exchangeTotal()
        } else {
            CheckoutSession.isInitialized()
        }
        val allPayMethods = CartState.getExistPayMethods(excludeForCreditExchange, extData.isFromTakeout())
        isPaying2 = false

        val mergeSetting = PaymethodMergeSettingDao.getInstance().querySetting()
        if (mergeSetting != null) {
            alipayMethod = allPayMethods.firstOrNull { it.code == mergeSetting.alipayPayMethodCode }
            selectedPayMethod = allPayMethods.firstOrNull { it.code == mergeSetting.wxpayMethodCode }
            // Merging needs both codes present. Otherwise both fields are cleared so no
            // half-merged state remains.
            if (alipayMethod != null && selectedPayMethod != null) {
                // Both methods are shown as a single merged entry
                isPaying2 = true
                allPayMethods.remove(alipayMethod)
                allPayMethods.remove(selectedPayMethod)
                val mergedName = if (TextUtils.isEmpty(mergeSetting.showName)) {
                    getString(R.string.mobile_payment)
                } else {
                    mergeSetting.showName
                }
                val merged = SdkCustomerPayMethod()
                merged.code = -999999999
                merged.name = mergedName
                merged.apiName = mergedName
                merged.enable = 1
                // The merged entry always leads the list.
                allPayMethods.add(0, merged)
            } else {
                alipayMethod = null
                selectedPayMethod = null
            }
        }

        val iter = allPayMethods.iterator()
        abcJiaxingPayMethods.clear()
        // Removal goes through the iterator, since removing from the list while iterating it would
        // throw ConcurrentModificationException.
        while (iter.hasNext()) {
            val pm = iter.next()
            if (pm.isAbcJiaxingScan) {
                abcJiaxingPayMethods.add(pm)
                iter.remove()
            }
        }

        if (ListUtil.isNotEmpty(abcJiaxingPayMethods)) {
            val combined = SdkCustomerPayMethod()
            combined.code = -11111111
            combined.name = getString(R.string.abc_combine_pay)
            combined.apiName = getString(R.string.abc_combine_pay)
            combined.enable = 1
            // Index 1 puts the combined entry right after the first entry, and needs at least one
            // entry left in the list.
            allPayMethods.add(1, combined)
        }

        // If no method has code 2, this is -1 and the first sublist is empty, so the points entry
        // goes first.
        val cashIndex = allPayMethods.indexOfFirst { it.code == 2 }
        payMethods.addAll(allPayMethods.subList(0, cashIndex + 1))

        if (!CheckoutSession.isInitialized() && !extData.isFromTakeout() &&
            CartState.customerPointRule != null && CartState.customerPointRule.enablePointExchange == 1 &&
            (CartState.customerPointRule.pointExchangeType == 1 || CartState.customerPointRule.pointExchangeType == 3) &&
            (CartState.customerPointRule.pointExchangeAmount > BigDecimal.ZERO
                    || ListUtil.isNotEmpty(CartState.pointExchangeItems))
        ) {
            val pointPaym = SdkCustomerPayMethod()
            pointPaym.code = 10
            pointPaym.name = getString(R.string.hys_customer_integral)
            pointPaym.apiName = getString(R.string.hys_customer_integral)
            pointPaym.enable = 1
            // The points entry sits right after the code 2 method and before everything that
            // followed it.
            payMethods.add(pointPaym)
        }

        payMethods.addAll(allPayMethods.subList(cashIndex + 1, allPayMethods.size))
    }

    private fun updateBottomBar(payAmount: BigDecimal, realTake: BigDecimal) {
        val bottomFinish = findViewById<RelativeLayout>(ViewIds.bottom_finish_ll)
        // height reads 0 until bottom_ll has been laid out.
        bottomFinish.layoutParams.height = findViewById<LinearLayout>(ViewIds.bottom_ll).height + DensityUtil.dpToPx(2)

        findViewById<Button>(ViewIds.discount_btn).isEnabled = false
        findViewById<Button>(ViewIds.coupon_btn).isEnabled = false

        // Overpayment shows the change. For example, 100 paid on 85 shows 15 and hides the amount
        // field.
        if (payAmount > realTake) {
            val changeStr = getString(R.string.change_pb, CurrencySymbols.symbol)
            findViewById<TextView>(ViewIds.real_take_str_tv).text = changeStr
            findViewById<TextView>(ViewIds.real_take_str_tv).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.real_take_tv).visibility = View.GONE
            findViewById<TextView>(ViewIds.change_tv).text = NumberUtil2.formatAmount(payAmount.subtract(realTake))
            findViewById<TextView>(ViewIds.change_tv).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.real_take_tv).textSize = 36.0f
        } else {
            findViewById<TextView>(ViewIds.real_take_str_tv).visibility = View.INVISIBLE
            findViewById<TextView>(ViewIds.real_take_tv).text = getString(R.string.can_finish)
            findViewById<TextView>(ViewIds.real_take_tv).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.real_take_tv).isEnabled = false
            findViewById<TextView>(ViewIds.real_take_tv).textSize = 24.0f
            findViewById<TextView>(ViewIds.prepay_amount_tv).visibility = View.GONE
            findViewById<TextView>(ViewIds.change_tv).visibility = View.GONE
        }

        bottomFinish.visibility = View.VISIBLE

        if (extData.isReceiveDeposit()) {
            findViewById<Button>(ViewIds.finish_and_continue_appointment_btn).visibility = View.VISIBLE
        }
    }

    private fun startRemarkActivity(requestCode: Int, type: Int) {
        val intent = Intent(this, PopRemarkAndMarkNoActivity::class.java)
        intent.putExtra("intent_type", type)
        intent.putExtra("intent_remark", orderNo)
        intent.putExtra("intent_markno", extData.orderRemark)
        startActivityForResult(intent, requestCode)
    }

    private fun showForceCheckoutDialog(loadingTag: String) {
        AppLogger.getInstance().log(TAG, "showForceCheckoutDialog: $loadingTag")
        val dialog = CommInputDialog()
        commInputDialog = dialog
        dialog.setTitle(getString(R.string.history_order_pay_input_trade_no))
        dialog.setInputWarning(getString(R.string.history_order_pay_input_trade_no_warning))
        dialog.setConfirmWarning(getString(R.string.history_order_pay_force_complete_confirm_warning))
        dialog.setCallback(ForceCheckoutCallback(loadingTag, this@CheckoutNewActivity))
        dialog.show(this@CheckoutNewActivity)
        // The pending flag is cleared only after the dialog has been shown.
        forceCheckoutPending = false
    }

    private fun disableControls() {
        findViewById<ImageView>(ViewIds.left_iv).isEnabled = false
        findViewById<LinearLayout>(ViewIds.customer_ll).isEnabled = false
        findViewById<LinearLayout>(ViewIds.guider_ll).isEnabled = false
        findViewById<LinearLayout>(ViewIds.remark_ll).isEnabled = false
        findViewById<Button>(ViewIds.discount_btn).isEnabled = false
        findViewById<Button>(ViewIds.coupon_btn).isEnabled = false
        findViewById<Button>(ViewIds.print_btn).isEnabled = false
        findViewById<Button>(ViewIds.finish_btn).isEnabled = false
        findViewById<Button>(ViewIds.finish_btn2).isEnabled = false
    }
}
