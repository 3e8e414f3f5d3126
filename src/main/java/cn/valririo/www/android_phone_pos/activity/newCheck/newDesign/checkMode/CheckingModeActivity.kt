package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.db.ProductDao2
import cache.CategoryCountCache
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.BaseCheckActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.vo.SdkProduct
import com.squareup.otto.Subscribe

/**
 * Counting a plan (the "plan" extra) page by page: a tag plan (-9995) by its tags, else the
 * counted products; a scan opens the product's count. checkMode is the "from" extra; 1 lists batches in order.
 */
class CheckingModeActivity : BaseCheckActivity() {
    var checkMode = 0
    private lateinit var page: BaseCheckingFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkMode = intent.getIntExtra("from", 0)
        (intent.getSerializableExtra("plan") as? SyncStockTakingPlan)?.let { CategoryCountCache.plan = it }
        val content = FrameLayout(this)
        content.id = View.generateViewId()
        setContentView(content)
        page = if (CategoryCountCache.plan.planType == -9995) TagCheckFragment.newInstance() else ScannerCheckFragment.newInstance()
        showFragment(page, content.id, false)
    }

    fun addCheckingProduct(sdkProduct: SdkProduct, canChangeQty: Boolean) {
        selectProduct(sdkProduct, canChangeQty, null)
    }

    /** A scanned barcode opens that product's count. */
    @Subscribe
    fun onInputEvent(event: InputEvent) {
        if (event.type != 0 || event.data.isNullOrEmpty()) return
        val sdkProduct = ProductDao2.getInstance().findByBarcodeLower(event.data)
        if (sdkProduct == null) {
            showToast(R.string.product_not_found)
        } else {
            addCheckingProduct(sdkProduct, true)
        }
    }

    override fun onProductUpdated(product: Product?, updateSubclass: Boolean) {
        page.refreshData()
    }
}
