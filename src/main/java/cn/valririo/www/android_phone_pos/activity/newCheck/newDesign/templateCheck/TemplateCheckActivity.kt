/*
 * Runs a stock-taking session for the template whose uid matches the plan cached in
 * CategoryCountCache. The template's products are shown in a cursor-backed ListView, which can be
 * narrowed to one category. Tapping a row, or an AI-scanned barcode that matches a row, hands the
 * product and its include rule to selectProduct. A commit passes through an optional auth dialog
 * and a commit-type screen, then goes to CheckSyncer.commitCheck. The "product-check" response on
 * the Otto bus then writes counted stock locally, prints a receipt, clears the plan caches, or
 * retries after ten seconds on error 9010. The template must be set in onCreate before any list or
 * commit method runs.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.templateCheck

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import cache.CategoryCountCache

import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.BaseCheckActivity
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.ProductCheckCursorAdapter
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.AICheckFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.hardware.printer.oject.StockCheckReceipt
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.AiCheckEvent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCategoryOption

import app.data.AppState
import app.data.SessionState

import app.db.DatabaseHelper
import app.db.ProductCheckDao
import app.db.ProductDao2 as ProductDao

import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

import app.settings.AppSettings

import app.db.stocktaking.CheckDao
import app.db.stocktaking.StockTakingTemplateDao

import sync.AppContext
import app.pay.CheckSyncer

import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil

import com.squareup.otto.Subscribe

import java.math.BigDecimal
import java.util.LinkedList

/**
 * Screen state lives in the fields below; cursor and adapter are always replaced together, and the
 * previous cursor is closed once the list no longer uses it.
 */
class TemplateCheckActivity : BaseCheckActivity() {
    
    /**
     * Assigned in onCreate only when a matching enabled template exists; reading it before that
     * throws.
     */
    private lateinit var template: SyncStockTakingTemplate
    /**
     * The cursor the adapter currently shows; reloadProducts and onProductUpdated replace it, and
     * onDestroy closes the last one.
     */
    private var cursor: Cursor? = null
    private var adapter: ProductCheckCursorAdapter? = null
    private var loadingDialog: LoadingDialog? = null
    private var selectedCategory: SdkCategoryOption? = null
    /**
     * Counted once in initCheckPage over the whole template; the unchecked figures on screen and
     * on the commit-type screen are this minus the checked count.
     */
    private var totalCount = 0
    /**
     * Kept so a delayed retry resubmits with the same choice, and so commitCheckResults knows
     * whether to zero products in state 2.
     */
    private var isZero = false
    /**
     * Set from the commit-type result; only when true does commitCheckResults save stock changes
     * and print a receipt.
     */
    private var checkedFlag = false
    private var popupWindow: PopupWindow? = null
    private val productDao = ProductDao.getInstance()
    
    /**
     * Both start true and are narrowed only on devices where DeviceUtil.isSupportAudit is true;
     * together they pick the button label, the empty-cart toast and the modify value sent on
     * commit.
     */
    private var canCheck = true
    private var canSubmit = true
    
    /**
     * Ten seconds in milliseconds, converted to Long when passed to SystemClock.sleep.
     */
    private val delayMillis = 10 * 1000
    
    /**
     * Holds the view id of the selected popup entry; it starts on category mode, so the AI
     * fragment stays hidden until AI mode is chosen.
     */
    private var menuMode = R.id.ctg_menu_mode_tv
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_template_check)
        initView()
        
        // Only enabled templates are searched, so a disabled or removed template leaves this null;
        // the plan is then cleared and the screen exits, and the return skips listener setup
        // because template was never assigned.
        val foundTemplate = StockTakingTemplateDao.instance.listEnabled().find { it.uid == CategoryCountCache.plan.uid }
        if (foundTemplate == null) {
            showToast(R.string.template_check_not_found)
            CategoryCountCache.clearPlan()
            exitCheck()
            return
        }
        template = foundTemplate
        findViewById<AppCompatTextView>(ViewIds.title_tv).text = CategoryCountCache.plan.planName
        
        if (DeviceUtil.isSupportAudit()) {
            canCheck = SessionState.hasAuth(1604401588414652841)
            canSubmit = SessionState.hasAuth(1604401832021562101)
        }
        
        // A user who may submit but not check sees the audit label on the commit button.
        if (!canCheck && canSubmit) {
            findViewById<Button>(ViewIds.ok_btn).setText(R.string.audit)
        }
        
        findViewById<ListView>(ViewIds.lv).setOnItemClickListener { parent, view, position, id ->
            onListItemClick(parent, view, position, id)
        }
        
        findViewById<Button>(ViewIds.ok_btn).setOnClickListener { v -> onCommitClick(v) }
        
        findViewById<ImageView>(ViewIds.search_iv).setOnClickListener { v -> onSearchClick(v) }
        
        findViewById<LinearLayout>(ViewIds.ctg_select_ll).setOnClickListener { v -> onCtgSelectClick(v) }
        
        findViewById<ImageView>(ViewIds.right_iv).setOnClickListener { v -> onRightClick(v) }
    }
    
    /**
     * The row id is used as the product uid. The first check record for this plan and product is
     * preferred, so an earlier count comes back; otherwise the product is loaded plainly with no
     * check data. The first matching product rule with includeType 1, or null, goes along to
     * selectProduct.
     */
    private fun onListItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val checks = productCheckDao.queryAllCks(
            "planUid=? AND uid=?",
            arrayOf(template.uid.toString(), id.toString())
        )
        
        val product: Product
        if (checks.isNotEmpty()) {
            product = checks[0].convertToProduct()
        } else {
            val sdkProduct = productDao.findByUidPlain(id)
            product = Product(sdkProduct, null)
        }
        
        val rules = CheckDao.queryRuleItems(
            "templateUid=${template.uid} AND entityType='product' AND includeType=${1} AND entityKey=${id}",
            null
        )
        val ruleItem = if (rules.isNotEmpty()) rules[0] else null
        
        selectProduct(product.sdkProduct, true, ruleItem)
    }
    
    /**
     * Passes the number still unchecked, e.g. totalCount 50 with 42 checked gives 8.
     */
    private fun openCommitType(hasCheckedCount: Int) {
        ActivityNavigator.openCheckCommitType(this, totalCount - hasCheckedCount)
    }
    
    /**
     * Tests run in order: no rights at all gives a warning; zero checked products gives an
     * empty-cart toast worded by canCheck; otherwise, if the session holds that auth, the auth
     * dialog must succeed before the commit-type screen opens, and cancelling does nothing.
     */
    private fun onCommitClick(view: View) {
        if (!canCheck && !canSubmit) {
            showToast(R.string.check_commit_auth_warning)
        } else {
            val hasCheckedCount = CheckDao.countProducts(template.uid, checkState = 1)
            if (hasCheckedCount == 0) {
                if (canCheck) {
                    showToast(R.string.check_car_empty)
                } else {
                    showToast(R.string.audit_car_empty)
                }
            } else {
                if (SessionState.hasAuth(1473430314500210940)) {
                    val authDialogFragment = AuthDialogFragment.newInstance(1473430314500210940)
                    authDialogFragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onAuthSuccess(cashier: SdkCashier) {
                            openCommitType(hasCheckedCount)
                        }
                        
                        override fun onCancel() {}
                    })
                    authDialogFragment.show(this)
                } else {
                    openCommitType(hasCheckedCount)
                }
            }
        }
    }
    
    private fun onSearchClick(view: View) {
        ActivityNavigator.openCheckProductSearch(this, 3)
    }
    
    private fun onCtgSelectClick(view: View) {
        ActivityNavigator.openProductCategoryTreeSelector(this, 1, template.uid, selectedCategory)
    }
    
    private fun onRightClick(view: View) {
        showMenuPopup()
    }
    
    /**
     * Runs on the worker thread started in onHttpRespond, so the ten-second sleep never blocks the
     * UI. It then switches to the UI thread, drops the old loading dialog and resubmits with the
     * stored isZero, which opens a fresh dialog.
     */
    private fun retryCheckAfterDelay() {
        SystemClock.sleep(delayMillis.toLong())
        runOnUiThread {
            loadingDialog?.dismissAllowingStateLoss()
            submitCheck(isZero)
        }
    }
    
    /**
     * Title margins are widened to 105dp on each side. totalCount is taken with no category
     * filter, so it stays the same when a category is chosen later.
     */
    override fun initCheckPage(): Boolean {
        val titleTv = findViewById<AppCompatTextView>(ViewIds.title_tv)
        val params = titleTv.layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = ResourceUtil.dpToPx(105)
        params.rightMargin = ResourceUtil.dpToPx(105)
        titleTv.layoutParams = params
        
        reloadProducts()
        totalCount = CheckDao.countProducts(template.uid, null, null)
        updateCountTexts()
        updateAiFragment()
        
        return super.initCheckPage()
    }
    
    override fun onTitleRightClick(view: View) {
        showDeleteConfirm()
    }
    
    /**
     * Asks twice. Only the second confirm clears the plan, sets result 1 and finishes; cancelling
     * either dialog changes nothing.
     */
    private fun showDeleteConfirm() {
        val fragment = SimpleWarningDialogFragment.newInstance(R.string.check_delete_confirm)
        fragment.setDialogCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(intent: Intent?) {
                val secondFragment = SimpleWarningDialogFragment.newInstance(R.string.check_delete_reconfirm)
                secondFragment.setDialogCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onConfirm(intent: Intent?) {
                        CategoryCountCache.clearPlan()
                        setResult(1)
                        finish()
                    }
                    
                    override fun onCancel() {}
                    override fun onDismiss() {}
                })
                secondFragment.show(this@TemplateCheckActivity)
            }
            
            override fun onCancel() {}
            override fun onDismiss() {}
        })
        fragment.show(this)
    }
    
    /**
     * Requeries with the same order and category filter as reloadProducts, but only once an
     * adapter exists. swapCursor hands back the previous cursor, which is closed here so only the
     * new one stays open. Count texts refresh even without an adapter.
     */
    override fun onProductUpdated(product: Product?, updateSubclass: Boolean) {
        if (adapter != null) {
            val checkDao = CheckDao
            cursor = checkDao.queryTemplateProducts(
                templateUid = template.uid,
                orderBy = checkDao.buildOrderBy(template.productOrderBy ?: ""),
                sql = checkDao::fullProductSelectSql,
                categoryUid = selectedCategory?.categoryUid
            )
            adapter!!.swapCursor(cursor)?.close()
            adapter!!.notifyDataSetChanged()
        }
        updateCountTexts()
    }
    
    /**
     * The first element of the sumStock result is read as the checked count and truncated by
     * toInt; e.g. totalCount 50 and a checked value of 42.0 show 42 checked and 8 not checked.
     */
    private fun updateCountTexts() {
        val countResult = ProductCheckDao.getInstance().sumStock(
            -999, template.uid, -9996, 2, null
        )
        
        findViewById<TextView>(ViewIds.all_qty_tv).text = getString(R.string.total_check_ph, totalCount)
        findViewById<TextView>(ViewIds.has_checked_tv).text = getString(R.string.has_checked_ph, countResult[0].toInt())
        findViewById<TextView>(ViewIds.not_checked_tv).text = getString(R.string.not_checked_ph, totalCount - countResult[0].toInt())
    }
    
    /**
     * isZero is stored before anything else for retry and result handling. modify stays null
     * without audit support, and with it canCheck wins over canSubmit. The request is tagged
     * "product-check" so onHttpRespond can match the reply; the loading dialog shares that tag.
     */
    private fun submitCheck(isZero: Boolean) {
        this.isZero = isZero
        var modify: String? = null
        
        if (DeviceUtil.isSupportAudit()) {
            if (canCheck) {
                modify = "AUDIT_COMMIT"
            } else if (canSubmit) {
                modify = "SUBMIT"
            }
        }
        
        CheckSyncer.commitCheck(
            "", template, isZero, CategoryCountCache.plan,
            CategoryCountCache.getParticipantUid(), modify
        )
        
        beginRequest("product-check")
        loadingDialog = LoadingDialog.newInstance("product-check", getString(R.string.check_ing))
        loadingDialog!!.show(this)
    }
    
    /**
     * Replies with other tags are ignored. Success writes the results locally, then posts a status
     * 1 LoadingEvent with the finish message. A server-side failure either retries on 9010 or
     * posts status 2 with the combined error text. A network error only dismisses the dialog.
     */
    @Subscribe
    fun onHttpRespond(respondData: ApiRespondData<*>) {
        val tag = respondData.tag
        if (tag == "product-check") {
            if (respondData.isSuccess) {
                commitCheckResults()
                val loadingEvent = LoadingEvent()
                loadingEvent.tag = tag
                loadingEvent.status = 1
                loadingEvent.msg = getString(R.string.checked_finish)
                BusProvider.getInstance().post(loadingEvent)
            } else {
                if (respondData.volleyError == null) {
                    // Error 9010: submit the check again after a delay
                    if (respondData.errorCode == 9010) {
                        Thread { retryCheckAfterDelay() }.start()
                    } else {
                        val loadingEvent = LoadingEvent()
                        loadingEvent.tag = tag
                        loadingEvent.status = 2
                        loadingEvent.msg = respondData.allErrorMessage
                        BusProvider.getInstance().post(loadingEvent)
                    }
                } else {
                    loadingDialog!!.dismissAllowingStateLoss()
                }
            }
        }
    }
    
    /**
     * Only a product-check event carrying callBackCode 1 clears the plan and leaves the screen.
     */
    @Subscribe
    override fun onLoadingEvent(event: LoadingEvent) {
        if (event.tag == "product-check" && event.callBackCode == 1) {
            CategoryCountCache.clearPlan()
            exitCheck()
        }
    }
    
    /**
     * Each check's updateStock is converted to base-unit quantity with its own unit uid before
     * being written, so counts entered in a larger unit are stored in base units. Zeroing of
     * state-2 products runs after the counted stock is written.
     */
    private fun commitCheckResults() {
        val productCheckDao = ProductCheckDao.getInstance()
        val checks = productCheckDao.queryAllCks(
            "planUid=?",
            arrayOf(template.uid.toString())
        )
        
        for (check in checks) {
            val baseQty = check.sdkProduct.getBaseUnitQty(check.updateStock, check.productUnitUid)
            productDao.updateStock(check.sdkProduct.uid, baseQty)
        }
        
        if (isZero) {
            val zeroPlans = CheckDao.queryProductsByState(template.uid, checkState = 2)
            // A null cursor is skipped; a non-null one is closed whether or not it had rows.
            zeroPlans?.let { plans ->
                if (plans.count > 0) {
                    plans.moveToFirst()
                    while (!plans.isAfterLast) {
                        // column 10 holds the product uid
                        productDao.updateStock(plans.getLong(10), BigDecimal.ZERO)
                        plans.moveToNext()
                    }
                }
                plans.close()
            }
        }
        
        // Each check is saved as a stock change with the plan, operator and participant. The
        // receipt lists the products with oldStock taken from the check's sdkProduct and is queued
        // with adjust mode 2.
        if (checkedFlag) {
            val products = LinkedList<Product>()
            for (check in checks) {
                AppContext.saveStockChange(check, isZero, CategoryCountCache.plan, CategoryCountCache.getOperatorUid(), CategoryCountCache.participant)
                val product = check.convertToProduct()
                product.oldStock = check.sdkProduct.stock
                products.add(product)
            }
            
            val receipt = StockCheckReceipt(products, false)
            receipt.setAdjustMode(2)
            AppState.printManager.enqueue(receipt)
        }
        
        // Clears the cached plan, the saved local plan, counts and cache, and resets the last sync
        // time to 0, so the next session starts empty.
        CategoryCountCache.clearPlan()
        AppSettings.saveLocalStockTakingPlan(null)
        CheckSyncer.lastSyncTime = 0L
        CategoryCountCache.clearCounts()
        CategoryCountCache.clearCache()
    }
    
    /**
     * The AI entry and its divider are made visible only when aiEnabled, and the activated state
     * marks the current mode. Width and height -2 are WRAP_CONTENT. The window is dimmed to 0.7
     * while the popup shows and restored in its dismiss listener.
     */
    fun showMenuPopup() {
        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val viewGroup = window.decorView as ViewGroup
        val inflate = layoutInflater.inflate(R.layout.pop_template_check_menu, viewGroup, false)
        
        val ctgMenuModeTv = inflate.findViewById<TextView>(R.id.ctg_menu_mode_tv)
        val aiModeDv = inflate.findViewById<View>(R.id.ai_mode_dv)
        val aiModeTv = inflate.findViewById<View>(R.id.ai_mode_tv) as TextView
        
        if (aiEnabled) {
            aiModeDv.visibility = View.VISIBLE
            aiModeTv.visibility = View.VISIBLE
        }
        
        ctgMenuModeTv.isActivated = false
        aiModeTv.isActivated = false
        
        if (menuMode != R.id.ai_mode_tv) {
            if (menuMode == R.id.ctg_menu_mode_tv) {
                ctgMenuModeTv.isActivated = true
            }
        } else {
            aiModeTv.isActivated = true
        }
        
        val view = inflate
        val width = -2
        val height = -2
        
        val clickListener = View.OnClickListener { v -> onMenuModeClick(v) }
        
        aiModeTv.setOnClickListener(clickListener)
        ctgMenuModeTv.setOnClickListener(clickListener)
        
        popupWindow = PopupWindow(view, width, height)
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0))
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.isFocusable = true
        popupWindow!!.elevation = 10.0f
        popupWindow!!.showAsDropDown(
            findViewById<ImageView>(ViewIds.right_iv),
            -10,
            -25
        )
        setWindowAlpha(0.7f)
        popupWindow!!.setOnDismissListener {
            setWindowAlpha(1.0f)
        }
    }
    
    /**
     * Ids other than the two entries leave menuMode unchanged; the popup is dismissed in every
     * case.
     */
    private fun onMenuModeClick(view: View) {
        val id = view.id
        if (id != R.id.ai_mode_tv) {
            if (id == R.id.ctg_menu_mode_tv) {
                menuMode = R.id.ctg_menu_mode_tv
                updateAiFragment()
            }
        } else {
            menuMode = R.id.ai_mode_tv
            updateAiFragment()
        }
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
    }
    
    /**
     * The AI fragment is added only when aiEnabled and AI mode are both set and it is not already
     * current, so repeated calls do not stack copies. Otherwise the placeholder hides, and
     * onBackPressed pops the AI fragment if it is showing.
     */
    private fun updateAiFragment() {
        if (aiEnabled && menuMode == R.id.ai_mode_tv) {
            if (currentFragment !is AICheckFragment) {
                findViewById<View>(ViewIds.place_holder).visibility = View.VISIBLE
                showFragment(AICheckFragment.newInstance(AICheckFragment.defaultMode()), R.id.content_ll, false)
            }
        } else {
            findViewById<View>(ViewIds.place_holder).visibility = View.GONE
            if (currentFragment != null && currentFragment is AICheckFragment) {
                onBackPressed()
            }
        }
    }
    
    /**
     * The cursor is rebuilt with the same query, order and category as the list, so a zero-based
     * position here matches the ListView row. A barcode match clicks that row, which runs
     * onListItemClick with its id. No match, or an empty list, opens the not-in-scope screen with
     * the plan type. The cursor is closed before either path.
     */
    @Subscribe
    fun onAiCheckEvent(event: AiCheckEvent) {
        if (event.product != null) {
            val checkDao = CheckDao
            val productCursor = checkDao.queryTemplateProducts(
                templateUid = template.uid,
                orderBy = checkDao.buildOrderBy(template.productOrderBy ?: ""),
                sql = checkDao::fullProductSelectSql,
                categoryUid = selectedCategory?.categoryUid
            )
            
            if (productCursor != null && productCursor.count > 0) {
                productCursor.moveToFirst()
                var position = -1
                var found = false
                
                while (!productCursor.isAfterLast) {
                    position++
                    // column 3 holds the barcode
                    val barcode = productCursor.getString(3)
                    if (barcode != null && barcode == event.product.sdkProduct.barcode) {
                        found = true
                        break
                    }
                    productCursor.moveToNext()
                }
                
                DatabaseHelper.closeCursor(productCursor)
                
                if (found) {
                    val listView = findViewById<ListView>(ViewIds.lv)
                    listView.performItemClick(null, position, listView.getItemIdAtPosition(position))
                } else {
                    ActivityNavigator.startProductNotInScope(this, event.product, CategoryCountCache.plan!!.planType)
                }
            } else {
                DatabaseHelper.closeCursor(productCursor)
                ActivityNavigator.startProductNotInScope(this, event.product, CategoryCountCache.plan!!.planType)
            }
        }
    }
    
    /**
     * checkedFlag becomes true when no data comes back and false when data lacks the extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        
        if (requestCode == 286) {
            checkedFlag = data?.getBooleanExtra("checked", false) ?: true
            
            // For result 286, RESULT_OK submits without zeroing and result 1 submits with zeroing;
            // other result codes only set checkedFlag.
            if (resultCode == RESULT_OK) {
                submitCheck(false)
            } else if (resultCode == 1) {
                submitCheck(true)
            }
            fragmentManager.executePendingTransactions()
        } else if (requestCode == 305 && resultCode == RESULT_OK) {
            selectedCategory = data?.getSerializableExtra("selectedCategoryOption") as? SdkCategoryOption
            
            if (selectedCategory == null) {
                findViewById<TextView>(ViewIds.ctg_name_tv).setText(R.string.all_category)
            } else {
                val optionsInfo = TextUtil.getParentCategoryOptions(selectedCategory!!)
                if (optionsInfo.isNotEmpty()) {
                    val displayName = StringBuilder(128)
                    for (option in optionsInfo) {
                        displayName.append(option.geteShopDisplayName()).append('/')
                    }
                    findViewById<TextView>(ViewIds.ctg_name_tv).text = displayName.toString() + selectedCategory!!.geteShopDisplayName()
                } else {
                    findViewById<TextView>(ViewIds.ctg_name_tv).text = selectedCategory!!.geteShopDisplayName()
                }
            }
            
            reloadProducts()
        }
    }
    
    /**
     * Builds a new cursor and adapter each time. The old cursor is closed only after the ListView
     * holds the new adapter, so the list never reads from a closed cursor.
     */
    private fun reloadProducts() {
        val checkDao = CheckDao
        val oldCursor = cursor
        cursor = checkDao.queryTemplateProducts(
            templateUid = template.uid,
            orderBy = checkDao.buildOrderBy(template.productOrderBy ?: ""),
            sql = checkDao::fullProductSelectSql,
            categoryUid = selectedCategory?.categoryUid
        )
        adapter = ProductCheckCursorAdapter(this, cursor, true)
        findViewById<ListView>(ViewIds.lv).adapter = adapter
        DatabaseHelper.closeCursor(oldCursor)
    }
    
    /**
     * Closes the cursor still held by the adapter when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        DatabaseHelper.closeCursor(cursor)
    }
    
    companion object
}
