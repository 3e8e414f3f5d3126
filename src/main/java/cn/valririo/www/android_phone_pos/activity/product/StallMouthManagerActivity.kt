/*
 * Lets the user pick an outbound and an inbound product area, then creates a count plan for them
 * and opens checking mode on it. Each area row opens the area selector through ActivityNavigator
 * with its own title string. onActivityResult tells the two results apart only by comparing the
 * returned REQUEST_TITLE with those same string resources; it then stores the SyncProductAreaRule
 * and restyles that row. Confirm needs both rules: it builds the plan in CategoryCountCache,
 * writes the inbound area uid onto the cached plan, saves it, opens checking mode and finishes.
 * Views are looked up through a small id-keyed cache.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import cache.CategoryCountCache
import cn.garravan.valririo.sync.entity.SyncProductAreaRule
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.NumberUtil2
import app.db.ProductBatchTable
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import java.io.Serializable
import java.util.LinkedList

class StallMouthManagerActivity : BaseActivity() {
    /**
     * Both rules stay null until a selection result arrives, and confirm refuses to go on while
     * either is null.
     */
    private var outLibRule: SyncProductAreaRule? = null
    private var inLibRule: SyncProductAreaRule? = null

    /**
     * The title passed here is the only thing onActivityResult can match on, so the out and in
     * listeners must keep distinct title strings.
     */
    private val onOutLibClicked = View.OnClickListener {
        ActivityNavigator.openAreaSelect(
            this@StallMouthManagerActivity, getString(R.string.select_out_support_product_area),
            -9990, null
        )
    }

    private val onInLibClicked = View.OnClickListener {
        ActivityNavigator.openAreaSelect(
            this@StallMouthManagerActivity, getString(R.string.select_in_support_product_area),
            -9990, null
        )
    }

    private val onConfirmClicked = View.OnClickListener {
        if (outLibRule == null) {
            showToast("请选择出库档口")
            return@OnClickListener
        }
        if (inLibRule == null) {
            showToast("请选择入库档口")
            return@OnClickListener
        }
        // The plan gets one scope, whose entityKey is the outbound area uid; the inbound area is
        // not a scope and is set on plan.inAreaUid after creation.
        val planUid: Long = NumberUtil2.nextPlanUid()
        var scopeId = SyncStockTakingPlanScope()
        scopeId.stockTakingPlanUid = planUid
        scopeId.entityKey = outLibRule!!.uid
        var scopes: MutableList<SyncStockTakingPlanScope?> = LinkedList<SyncStockTakingPlanScope?>()
        scopes.add(scopeId)
        CategoryCountCache.createPlan(
            planUid,
            "",
            -9990,
            scopes
        )
        // This relies on createPlan having just set CategoryCountCache.plan, and savePlan must
        // follow so the inAreaUid change is stored before checking mode gets the plan.
        CategoryCountCache.plan.inAreaUid = inLibRule!!.uid
        CategoryCountCache.savePlan(CategoryCountCache.plan);
        ActivityNavigator.openCheckingMode(
            this@StallMouthManagerActivity, 6,
            CategoryCountCache.plan
        )
        // Finishing takes this screen off the back stack, so leaving checking mode does not come
        // back to the area selection.
        finish()
    }

    override fun onBackKeyHandled(): Boolean {
        // The product batch table is rebuilt before normal back handling, and the superclass
        // result decides whether the key is consumed.
        ProductBatchTable.getInstance().rebuildTable()
        return super.onBackKeyHandled()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 282 with RESULT_OK is handled, so a cancelled selection leaves the
        // earlier rule and row text as they were.
        if (requestCode == 282 && resultCode == RESULT_OK) {
            val requestTitle = data!!.getStringExtra("REQUEST_TITLE")
            if (requestTitle != null) {
                // The extra is cast straight to SyncProductAreaRule, so the selector must return
                // that type under REQUEST_DATA for the matching title.
                if (requestTitle == this.getString(R.string.select_out_support_product_area)) {
                    val ruleSerializable: Serializable? = data.getSerializableExtra("REQUEST_DATA")
                    outLibRule = ruleSerializable as SyncProductAreaRule
                    (findViewCached(ViewIds.tv_out_lib) as TextView).text = this.outLibRule!!.areaName
                    (findViewCached(ViewIds.tv_out_lib) as TextView).setTextColor(ResourceUtil.getColor(R.color.gray01))
                    (findViewCached(ViewIds.tv_out_lib) as TextView).typeface = Typeface.DEFAULT_BOLD
                }
                if (requestTitle == this.getString(R.string.select_in_support_product_area)) {
                    val ruleSerializable: Serializable? =
                        data.getSerializableExtra("REQUEST_DATA")
                    inLibRule = ruleSerializable as SyncProductAreaRule
                    (findViewCached(ViewIds.tv_in_lib) as TextView).text = this.inLibRule!!.areaName
                    (findViewCached(ViewIds.tv_in_lib) as TextView).setTextColor(ResourceUtil.getColor(R.color.gray01))
                    (findViewCached(ViewIds.tv_in_lib) as TextView).typeface = Typeface.DEFAULT_BOLD
                }
            }
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_stall_mouth_manager)
        (findViewCached(ViewIds.ll_out_lib) as LinearLayout).setOnClickListener(onOutLibClicked)
        (findViewCached(ViewIds.ll_in_lib) as LinearLayout).setOnClickListener(onInLibClicked)
        (findViewCached(ViewIds.confirm_tv) as TextView).setOnClickListener(onConfirmClicked)
    }

    private val viewCache: MutableMap<Int?, View?> = mutableMapOf()
    /**
     * On a hit the cached view is returned; a miss calls findViewById, and a null result is not
     * cached, so later calls try the lookup again.
     */
    fun findViewCached(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    companion object {
    }


}
