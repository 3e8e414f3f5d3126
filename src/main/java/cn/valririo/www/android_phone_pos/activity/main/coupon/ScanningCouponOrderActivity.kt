package cn.valririo.www.android_phone_pos.activity.main.coupon

import android.os.Bundle
import app.coupon.CouponScan
import app.coupon.ScanCodeController
import app.data.SessionState
import app.db.ProductDao2
import app.db.PromotionComboDao
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityScanningCodeTakeOrderBinding
import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkPromotionComboGroup
import java.math.BigDecimal

/**
 * The coupon scan-to-order screen: a coupon code is scanned or typed (ScanCodeController), looked
 * up (CouponScan), and the product or combo the coupon pays for goes into the sale with the
 * coupon; the screen then closes.
 */
class ScanningCouponOrderActivity : BaseActivity() {
    private lateinit var binding: ActivityScanningCodeTakeOrderBinding
    private lateinit var controller: ScanCodeController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScanningCodeTakeOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        controller = ScanCodeController(this, binding) { codeType, code ->
            CouponScan.handleScannedCoupon(this, codeType, code)
        }
        controller.setupKeyboard()
        controller.startScanning()
    }

    override fun onResume() {
        super.onResume()
        controller.resumeCapture()
    }

    override fun onPause() {
        controller.pauseCapture()
        super.onPause()
    }

    override fun onDestroy() {
        controller.releaseCapture()
        super.onDestroy()
    }

    /** Whether answers may still touch the screen. */
    fun isAlive(): Boolean = !isFinishing && !isDestroyed

    fun showWarningWithArg(resId: Int, arg: Int) {
        showWarning(getString(resId, arg))
    }

    /** The combo groups the sale offers. */
    fun getComboGroups(): List<SdkPromotionComboGroup> = SessionState.sellingManager.promotionComboGroups

    fun addProduct(product: Product) {
        SessionState.sellingManager.addProduct(product)
        takeCoupons()
    }

    /** Each item of the group's combo, qty times its quantity, as lines of that group. */
    fun addComboGroup(comboGroup: SdkPromotionComboGroup, qty: BigDecimal) {
        for (combo in PromotionComboDao.getInstance().query("promotionComboGroupUid=?", arrayOf(comboGroup.uid.toString()))) {
            val sdkProduct = ProductDao2.getInstance().findByUid(combo.productUid) ?: continue
            val product = Product(sdkProduct, qty.multiply(BigDecimal(combo.productQuantity)))
            product.groupUid = comboGroup.uid
            SessionState.sellingManager.addProduct(product)
        }
        takeCoupons()
    }

    /** The scanned coupons go with the sale, and the screen closes. */
    private fun takeCoupons() {
        val sellingState = SessionState.sellingManager.sellingState
        sellingState.usedCustomerCoupons.addAll(CouponScan.getCoupons())
        CouponScan.getPreparedCoupon()?.let { sellingState.preparedCoupon = it }
        setResult(RESULT_OK)
        finish()
    }
}
