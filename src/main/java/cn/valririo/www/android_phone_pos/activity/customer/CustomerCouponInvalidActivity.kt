/*
 * Shows two read-only coupon lists from CustomerCouponSelectActivity.CouponListHolder:
 * getDouyinCoupons rendered as invalid and getSelectedCoupons rendered as expired. Both lists
 * share one row layout and one binder, bindCouponItem. The binder fills the common fields and
 * links each row to the coupon detail screen, passing that list's status. Each adapter then
 * reveals its own status label, and an empty list has its ListView hidden.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.os.Bundle
import android.view.View
import android.widget.ListView
import app.navigation.ActivityNavigator
import app.pay.CustomerRepository
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.CustomerCouponStatus
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.CustomerPromotionCoupon
import me.grantland.widget.AutofitTextView

class CustomerCouponInvalidActivity : BaseActivity() {

    /**
     * Hides the code row, selection icon and detail view in the shared layout. Every call is
     * null-safe, so a null item gives a blank scope and a detail click that carries null.
     */
    private fun bindCouponItem(
        helper: ViewHolder?,
        item: CustomerPromotionCoupon?,
        status: CustomerCouponStatus
    ) {
        helper?.setVisible(R.id.code_ll, View.GONE)
        helper?.setVisible(R.id.selectIv, View.GONE)
        helper?.setVisible(R.id.detailTv, View.GONE)
        val coupon = item?.promotionCoupon

        helper?.setText(R.id.nameTv, coupon?.name)
        helper?.setText(
            R.id.scopeTv,
            coupon?.let { CustomerRepository.getScopeStr(it.uid) }
        )
        helper?.setText(R.id.dateTimeTv, CustomerRepository.getValidTimeStr(item))
        // The listener is reset on each bind, so a recycled convertView always opens the coupon of
        // the row it currently shows.
        helper?.convertView?.setOnClickListener {
            ActivityNavigator.openCouponDetail(this@CustomerCouponInvalidActivity, item, status)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_coupon_invalid)
        findViewById<View>(R.id.title_bar).findViewById<AutofitTextView>(R.id.title_tv).apply {
            text = getString(R.string.title_disable_customer_coupon)
        }

        // The holder is only read here, so its lists must already be filled when this activity
        // starts; otherwise both lists are hidden.
        val couponHolder = CustomerCouponSelectActivity.CouponListHolder
        // The divider sits between the two lists, so it is visible only when both are non-empty.
        if (!ListUtil.isNotEmpty(couponHolder.getDouyinCoupons()) || !ListUtil.isNotEmpty(
                couponHolder.getSelectedCoupons()
            )
        ) {
            findViewById<View>(R.id.divider).visibility = View.GONE
        } else {
            findViewById<View>(R.id.divider).visibility = View.VISIBLE
        }

        //失效
        if (ListUtil.isNotEmpty(couponHolder.getDouyinCoupons())) {
            val arrayList = couponHolder.getDouyinCoupons()
            // The adapter wraps the holder's list directly. Rows pass INVALID to the detail screen
            // and show the invalidTv label.
            val adapter = object : CommonAdapter<CustomerPromotionCoupon>(
                currentActivity,
                arrayList,
                R.layout.adapter_checkout_coupon
            ) {
                override fun convert(
                    helper: ViewHolder?,
                    item: CustomerPromotionCoupon?,
                    position: Int
                ) {
                    bindCouponItem(helper, item, CustomerCouponStatus.INVALID)
                    helper?.setVisible(R.id.invalidTv, View.VISIBLE)

                }
            }
            findViewById<ListView>(R.id.invalid_coupons_lv).adapter = adapter
        } else {
            // With no invalid coupons, the list is set to GONE, so it takes no space in the
            // layout.
            findViewById<ListView>(R.id.invalid_coupons_lv).visibility = View.GONE
        }


        //过期
        if (ListUtil.isNotEmpty(couponHolder.getSelectedCoupons())) {
            val arrayList = couponHolder.getSelectedCoupons()
            // Works like the invalid adapter, but rows pass EXPIRED and show expiredTv.
            val expiredCouponAdapter = object : CommonAdapter<CustomerPromotionCoupon>(
                currentActivity,
                arrayList,
                R.layout.adapter_checkout_coupon
            ) {
                override fun convert(
                    helper: ViewHolder?,
                    item: CustomerPromotionCoupon?,
                    position: Int
                ) {
                    bindCouponItem(helper, item, CustomerCouponStatus.EXPIRED)
                    helper?.setVisible(R.id.expiredTv, View.VISIBLE)
                }
            }

            findViewById<ListView>(R.id.expired_coupons_lv).adapter = expiredCouponAdapter
        } else {
            findViewById<ListView>(R.id.expired_coupons_lv).visibility = View.GONE
        }
    }

}
