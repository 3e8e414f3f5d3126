package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import app.db.ProductCheckDao
import app.navigation.ActivityNavigator
import cache.CategoryCountCache
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkProduct

/**
 * A screen that counts the products of the current plan (CategoryCountCache.plan): a product is
 * opened for its count, and the count that comes back is kept in product_check under the plan and
 * this cashier's participant.
 */
open class BaseCheckActivity : BaseActivity() {
    protected val productCheckDao: ProductCheckDao = ProductCheckDao.getInstance()
    /** AI recognition is not part of this build, so its mode is never offered. */
    protected val aiEnabled = false
    var currentFragment: Fragment? = null
    private var pageReady = false

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // A screen that left in onCreate (no plan) has no page to fill.
        if (!isFinishing && !pageReady) {
            pageReady = initCheckPage()
        }
    }

    /** Fills the page from the plan; true once it is ready. */
    open fun initCheckPage(): Boolean = true

    /** A count was saved; the page shows it. */
    open fun onProductUpdated(product: Product?, updateSubclass: Boolean) {}

    /** Opens the product's count: its kept row of this plan and participant when there is one, so a recount replaces it. */
    fun selectProduct(sdkProduct: SdkProduct, canChangeQty: Boolean, ruleItem: SyncStockTakingTemplateSelectionRuleItem?) {
        val kept = productCheckDao.queryAllCks("planUid=? AND participantUid=? AND uid=?",
            arrayOf("${CategoryCountCache.plan.uid}", "${CategoryCountCache.getParticipantUid()}", "${sdkProduct.uid}"))
        ActivityNavigator.openMultiCheckForProduct(this, kept.firstOrNull()?.convertToProduct() ?: Product(sdkProduct, null), -1, null, 0, ruleItem, canChangeQty)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 103: the count screen returns the product with its counted qty.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK && data != null) {
            val product = data.getSerializableExtra("product") as Product
            productCheckDao.saveFromProduct(product, CategoryCountCache.plan.uid, CategoryCountCache.getParticipantUid())
            onProductUpdated(product, true)
        }
    }

    fun beginRequest(tag: String) {
        addRequestTag(tag)
    }

    fun showFragment(fragment: Fragment, containerId: Int, addToBackStack: Boolean) {
        addFragment(fragment, containerId, addToBackStack)
        currentFragment = fragment
    }

    /** Leaves the check, telling the caller it ended. */
    fun exitCheck() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
