/*
 * Implements a popup where a group-buy coupon code is typed on a number keyboard, entered with a
 * hardware enter key, or scanned, then looked up through ThirdPartyCouponApi. Every input path
 * ends in submitCode, which rejects codes already in use and then calls queryCoupon. A successful
 * query stores usePrepareCoupon and maxConsume, and bindCouponViews shows the coupon and wires the
 * quantity buttons. The OK button needs that query to have run first, because it dereferences
 * usePrepareCoupon. It then either redeems directly or runs calculateCoupon, and finishWithResult
 * hands the coupon and pay method back to the caller.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import api2.CouponApi
import api2.ThirdPartyCouponApi

import app.data.SessionState
import app.data.SettingsLoader
import app.navigation.ActivityHelper

import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.PopTuangouCouponSearchBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.couponPaySwitch.CouponInfo
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.util.calculateCouponUse
import cn.valririo.www.vo.SdkCustomerPayMethod

import java.math.BigDecimal

class PopTuangouCouponSearchV2 : PopBaseActivity() {

    /**
     * Inflated on first access, which is setContentView in onCreate; all later view access goes
     * through this same instance.
     */
    private val binding by lazy { PopTuangouCouponSearchBinding.inflate(layoutInflater) }

    private lateinit var keyboardFragment: GenNumberKeyboardFragment
    private lateinit var payMethod: SdkCustomerPayMethod
    private lateinit var sn: String
    private var usePrepareCoupon: UsePrepareCouponV2? = null
    /**
     * Holds the coupon's maxConsume after any one-coupon limit is applied. calculateCoupon
     * overwrites prepareCoupon.maxConsume and uses this value to restore it when the calculation
     * fails.
     */
    private var maxConsume = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are required. A missing "sn" throws at the !! before any view is set up.
        payMethod = intent.getSerializableExtra("payMethod") as SdkCustomerPayMethod
        sn = intent.getStringExtra("sn")!!
        setContentView(binding.root)

        // TYPE_NULL keeps the system soft keyboard away, so text reaches this field only through
        // keyboardFragment (bound by setInputView) or setText after a scan.
        binding.codeEt.inputType = InputType.TYPE_NULL
        binding.codeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                binding.codeLl.isActivated = s.isNotEmpty()
                binding.clearIv.visibility = if (s.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            }
        })
        // Acts only on ACTION_DOWN, so a press submits once rather than again on key-up. Returning
        // true consumes the enter keys, and all other keys fall through to default handling.
        binding.codeEt.setOnKeyListener { _, keyCode, keyEvent ->
            var backValue = false
            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                        backValue = true
                        submitCode()
                    }
                }
            }
            backValue
        }

        binding.scanIv.setOnClickListener {
            ActivityHelper.startScanActivity(this)
        }

        binding.clearIv.setOnClickListener {
            keyboardFragment.clearInput()
        }

        keyboardFragment = GenNumberKeyboardFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .add(R.id.keyboard_fl, keyboardFragment, keyboardFragment.javaClass.name)
            .commit()
        keyboardFragment.setInputType(11)
        keyboardFragment.setKeyboardMode(1)

        // "OK" submits only when the field holds text, otherwise it asks for input first; "CLOSE"
        // dismisses the popup.
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                if (actionData == "OK") {
                    if (binding.codeEt.length() > 0) {
                        submitCode()
                    } else {
                        showToast(R.string.input_first)
                    }
                } else if (actionData == "CLOSE") {
                    closeActivity()
                }
            }
        })
        keyboardFragment.setInputView(binding.codeEt)

        // With qty at 0 the popup closes without setting a result. For pay code -5002 the coupon
        // is redeemed straight away with its quantity, code and order number. Any other code goes
        // through calculateCoupon.
        binding.okBtn.setOnClickListener {
            if (usePrepareCoupon!!.qty == 0) {
                showToast(R.string.tuangou_coupon_cnt_0)
                closeActivity()
            } else {
                if (payMethod.code != null && payMethod.code == -5002) {
                    val couponInfo = CouponInfo(usePrepareCoupon!!.qty, usePrepareCoupon!!.prepareCoupon.couponCode, usePrepareCoupon!!.prepareCoupon.couponOrderNo)
                    CouponApi.redeemCoupons(payMethod.code.toString(), arrayListOf(couponInfo), CouponApi.orderParamOf(sn))
                        .onSuccess { finishWithResult() }.onError { showToast(it.message) }
                } else {
                    calculateCoupon(payMethod.code!!, sn)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results for request code 58 are used, and a null or empty "qrCode" is
        // ignored. The cursor moves to the end of the text, and the code is submitted without
        // waiting for OK.
        if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            val content = data?.getStringExtra("qrCode")
            if (!content.isNullOrEmpty()) {
                binding.codeEt.setText(content)
                binding.codeEt.setSelection(binding.codeEt.length())
                submitCode()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the keyboard fragment is showing it gets each key first. Keys it does not handle
        // fall through to the default behaviour.
        if (keyboardFragment.isVisible) {
            if (!keyboardFragment.handleKeyDown(keyCode)) {
                return super.onKeyDown(keyCode, event)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A code already in CouponApi.usePrepareCoupons is rejected before any query is sent. The match is
     * an exact string comparison.
     */
    private fun submitCode() {
        var exist: UsePrepareCoupon? = null
        // return@forEach only ends the current lambda call, so the scan continues. Any match still
        // sets exist and leads to the rejection below.
        CouponApi.usePrepareCoupons.forEach {
            if (it.prepareCoupon.couponCode == binding.codeEt.text.toString()) {
                exist = it
                return@forEach
            }
        }
        if (exist != null) {
            showToast(getString(R.string.has_same_tuangou_coupon))
            return
        }
        // The loading indicator shown here is hidden in both the success and the error callback of
        // queryCoupon.
        showLoading()
        queryCoupon()
    }

    private fun queryCoupon() {
        ThirdPartyCouponApi.prepareCoupon(binding.codeEt.text.toString(), payMethod.code.toString())
            .onSuccess {
                hideLoading()
                // On a failed result only a toast is shown, and any coupon bound earlier stays in
                // place.
                if (it.isSuccess) {
                    // With the setting on, at most one coupon may be used at a time
                    val qty = if (SettingsLoader.limitTuangouQtyToOne) {
                        // The limit also changes the response itself. For example, a maxConsume of
                        // 3 with the setting on becomes 1, so qty and the stored bounds are both
                        // 1. With the setting off, qty starts at 3.
                        if ((it.result as PrepareCouponResponse).maxConsume > 1) {
                            (it.result as PrepareCouponResponse).maxConsume = 1
                            (it.result as PrepareCouponResponse).maxConsume
                        } else {
                            (it.result as PrepareCouponResponse).maxConsume
                        }
                    } else {
                        (it.result as PrepareCouponResponse).maxConsume
                    }
                    // The starting quantity is the largest allowed use count, not minConsume.
                    usePrepareCoupon = UsePrepareCouponV2(it.result as PrepareCouponResponse, qty, payMethod.code!!)
                    maxConsume = usePrepareCoupon!!.prepareCoupon.maxConsume
                    bindCouponViews()
                } else {
                    showToast(it.allErrorMessage)
                }
            }.onError {
                hideLoading()
                showToast(it.message)
            }
    }

    private fun bindCouponViews() {
        val rp = usePrepareCoupon!!.prepareCoupon
        binding.couponNameTv.text = rp.couponName
        // couponType 100 selects the single-price template, and every other type uses the combo
        // template. Both get the sell price and the usable amount.
        binding.couponPriceTv.text = getString(if (rp.couponType == 100) R.string.tuangou_price_ph else R.string.tuangou_price_combo_ph, TextUtil.formatAmount(rp.couponSellPrice), TextUtil.formatAmount(rp.couponCanUseAmount))
        binding.couponTimesTv.text = getString(R.string.tuangou_times_ph, rp.minConsume, rp.maxConsume)
        binding.qtyTv.text = usePrepareCoupon!!.qty.toString()

        binding.subtractIv.setOnClickListener {
            // Quantities below minConsume are not allowed, so subtracting at the minimum jumps
            // straight to 0. For example, with min 2 and max 5, qty goes 3 → 2 → 0.
            if (usePrepareCoupon!!.qty == rp.minConsume) {
                usePrepareCoupon!!.qty = 0
            } else if (usePrepareCoupon!!.qty > 0) {
                usePrepareCoupon!!.qty -= 1
            }
            binding.subtractIv.isEnabled = usePrepareCoupon!!.qty > 0
            binding.addIv.isEnabled = usePrepareCoupon!!.qty < rp.maxConsume
            binding.qtyTv.text = usePrepareCoupon!!.qty.toString()
        }

        binding.addIv.setOnClickListener {
            // Adding from 0 jumps to minConsume. Below the maximum, qty rises only while
            // bookAmount × current qty is below maxBookAmount. For example, bookAmount 50, qty 2
            // and maxBookAmount 100 give 100 ≥ 100, so a toast shows and qty stays 2.
            if (usePrepareCoupon!!.qty == 0) {
                usePrepareCoupon!!.qty = rp.minConsume
            } else if (usePrepareCoupon!!.qty < rp.maxConsume) {
                if (rp.bookAmount.multiply(BigDecimal(usePrepareCoupon!!.qty))
                        .compareTo(SessionState.sellingManager.sellingState.maxBookAmount) >= 0
                ) {
                    showToast(R.string.third_party_coupon_book_amount_overflow)
                    return@setOnClickListener
                } else {
                    usePrepareCoupon!!.qty += 1
                }
            }
            binding.qtyTv.text = usePrepareCoupon!!.qty.toString()
            binding.subtractIv.isEnabled = usePrepareCoupon!!.qty > 0
            binding.addIv.isEnabled = usePrepareCoupon!!.qty < rp.maxConsume
        }
        // Sets the add button's starting state from the initial quantity. After that, both click
        // handlers refresh it.
        binding.addIv.isEnabled = usePrepareCoupon!!.qty < rp.maxConsume

        binding.emptyLl.visibility = View.GONE
        binding.couponLl.visibility = View.VISIBLE
    }

    private fun calculateCoupon(payCode: Int, sn: String) {
        val tuangouCoupons = ArrayList<UsePrepareCouponV2>()
        // The selected count (qtyTv mirrors qty) is written into maxConsume so that
        // calculateCouponUse sees the chosen number of uses.
        usePrepareCoupon!!.prepareCoupon.maxConsume = binding.qtyTv.text.toString().toInt()
        tuangouCoupons.add(usePrepareCoupon!!)
        showLoading(R.string.tuangou_coupon_calculating)
        calculateCouponUse(tuangouCoupons, payCode, sn, object : (Int, String) -> Unit {
            override fun invoke(status: Int, errMsg: String) {
                hideLoading()
                // The callback's message is shown for every status, including success.
                showToast(errMsg)
                // Statuses -2 and -1 restore the saved maxConsume and leave the popup open for
                // another try. Any other status finishes with the result.
                if (status == -2) {
                    usePrepareCoupon!!.prepareCoupon.maxConsume = maxConsume
                    return
                }
                hideLoading()
                if (status == -1) {
                    usePrepareCoupon!!.prepareCoupon.maxConsume = maxConsume
                    return
                }
                finishWithResult()
            }
        })
    }

    private fun finishWithResult() {
        // Returns the chosen coupon under "data" and the pay method under "payMethod" with
        // RESULT_OK.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("data", usePrepareCoupon)
            putExtra("payMethod", payMethod)
        })
        finish()
    }
}
