/*
 * Lets the user pick rows from the shared session list of produced products, adjust their
 * quantities, choose a target store and a remark, and post the chosen rows to the server as a
 * stock flow, with an optional printed receipt. Selected rows are kept as indexes in
 * selectedIndexes, which the adapter, validation and submission all read; quantities live on the
 * SessionState.produceProducts entries themselves. Control runs confirm click → quantity check →
 * store selection or remark entry → confirm dialog with print checkbox → submitFlowOut → Otto
 * response in onHttpRespond → receipt and finish dialog. The session lists and target user are
 * cleared both after a successful submission and in onDestroy.
 */
package cn.valririo.www.android_phone_pos.activity.produce

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.AppState
import app.data.SessionState
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import app.ticket.calc.SellingManager
import api2.ApiConfig
import api2.ApiRequest
import cn.valririo.www.vo.SdkUser
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputActivity
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.ConfirmDialogWithCheckbox
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.StockFlowReceipt
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.StockFlowsInItem
import cn.valririo.www.util.DimenUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.MultiItemTypeAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.ProduceProductVo
import cn.valririo.www.vo.SdkCashier
import com.squareup.otto.Subscribe as Subscriber
import me.grantland.widget.AutofitTextView
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

/**
 * 门店调拨出库
 */
class ProduceFlowOutActivity : BaseActivity() {

    // 已选中商品索引
    private val selectedIndexes = ArrayList<Int>()
    /**
     * Copies of the selected products for the receipt, rebuilt on each submitFlowOut call and
     * filled only when printing was chosen; onHttpRespond hands them to StockFlowReceipt.
     */
    private val outProducts = ArrayList<Product>()
    /**
     * Maps a row position to its quantity when that row was first edited. Later edits do not
     * overwrite it, so each new value is checked against the first recorded quantity: recorded 5,
     * edited to 3, then to 4 is still accepted because 4 <= 5.
     */
    private val qtyBeforeEdit = HashMap<Int, BigDecimal>()

    private lateinit var produceAdapter: CommonRecyclerViewAdapter<ProduceProductVo>
    private var loadingDialog: LoadingDialog? = null
    /**
     * Overwritten by the confirm dialog's "print" extra before submitFlowOut runs; read both when
     * building outProducts and when the response arrives.
     */
    private var printOnConfirm = true
    private var remark = ""
    /**
     * Appended to the activity tag to form one tag shared by the loading dialog, the HTTP request
     * and the response filter in onHttpRespond.
     */
    private val flowTag = "flow-out"

    /**
     * Recomputed from a session auth check on every submission, so the initial 2 only holds until
     * the first request is built.
     */
    private var transferAddMode = 2

    /**
     * Request codes matched in onActivityResult against the results of the edit, store selection
     * and remark screens.
     */
    companion object {
        private const val REQUEST_EDIT_PRODUCT = 22
        private const val REQUEST_SELECT_STORE = 111
        private const val REQUEST_REMARK = 107
    }

    /**
     * The layout must be set before initViews and setupRecyclerView look up views. produceAdapter
     * is assigned in setupRecyclerView; the listeners set in initViews only use it when clicked,
     * by which point it exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_produce_flow_out)
        initTitleBar()
        initViews()
        setupRecyclerView()
    }

    private fun initViews() {
        // Title
        findViewById<AutofitTextView>(ViewIds.title_tv).text = "门店调拨"

        // 选择门店
        findViewById<LinearLayout>(ViewIds.select_store_ll).setOnClickListener {
            requestStoreSelect()
        }

        // 全选
        findViewById<LinearLayout>(ViewIds.select_all_ll).setOnClickListener {
            // The toggle reads select_all_ll.isActivated, which updateSelectionState sets only
            // when every row is selected. When all rows are selected, the selection is cleared.
            // Otherwise, including a partial selection, every index from 0 to size-1 is added.
            selectedIndexes.clear()
            val isSelectAll = !findViewById<LinearLayout>(ViewIds.select_all_ll).isActivated
            if (isSelectAll) {
                for (i in 0 until SessionState.produceProducts.size) {
                    selectedIndexes.add(i)
                }
            }
            produceAdapter.notifyDataSetChanged()
            updateSelectionState()
        }

        // 提交按钮
        findViewById<TextView>(ViewIds.confirm_tv).setOnClickListener { view ->
            if (view.isSelected) {
                // The confirm view is only selected while at least one row is selected. A row with
                // a zero or negative quantity stops the flow here.
                if (validateProduceQty()) {
                    // With no target store yet, this opens store selection instead of continuing,
                    // so the user has to tap confirm again after choosing a store. The remark
                    // result continues the flow in REQUEST_REMARK.
                    if (SessionState.targetUser == null) {
                        requestStoreSelect()
                    } else {
                        val intent = Intent(this@ProduceFlowOutActivity, CommRemarkInputActivity::class.java)
                        intent.putExtra("title", resources.getString(R.string.flow_out_remark_enter))
                        ActivityNavigator.launchIntentRequest107(this@ProduceFlowOutActivity, intent)
                    }
                }
            } else {
                showToast(R.string.select_product)
            }
        }
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(
            RecyclerViewItemDecoration(
                resources.getColor(R.color.listDivider),
                DimenUtil.dpToPx(this, 1f),
                0
            )
        )

        // The adapter is bound directly to SessionState.produceProducts, so adapter positions are
        // indexes into that list. Quantity changes written to its entries appear after a notify
        // call.
        produceAdapter = object : CommonRecyclerViewAdapter<ProduceProductVo>(
            this@ProduceFlowOutActivity,
            SessionState.produceProducts,
            R.layout.adapter_produce_flow_out
        ) {
            override fun convert(holder: ViewHolder, item: ProduceProductVo, position: Int) {
                val product = item.product

                // 商品名称（含属性）
                val productAttribute = SellingManager.getPlainAttribute(product)
                // Shows "name-attribute" when the plain attribute is non-empty, and just the name
                // otherwise.
                val productName = StringBuilder(product.name).apply {
                    if (!TextUtils.isEmpty(productAttribute)) {
                        append("-").append(productAttribute)
                    }
                }
                holder.setText(R.id.product_name_tv, productName.toString())

                // 数量 + 单位
                val unitName = getProductUnitName(item)
                // produceQty is shown as BigDecimal.toString() followed by the unit name from
                // getProductUnitName, which may be empty. The select icon below is activated when
                // this position is in selectedIndexes.
                holder.setText(R.id.produce_qty_tv, item.produceQty.toString() + unitName)

                // 选中状态
                holder.getView<View>(R.id.select_iv).isActivated =
                    selectedIndexes.indexOf(position) > -1

                // 编辑按钮
                holder.setOnClickListener(R.id.edit_iv) {
                    // Records the row's quantity only before its first edit. The edit screen gets
                    // a Product copy carrying the current quantity and unit, plus the position,
                    // which comes back in the result.
                    if (!qtyBeforeEdit.containsKey(position)) {
                        qtyBeforeEdit[position] = item.produceQty
                    }
                    val intent = Intent(this@ProduceFlowOutActivity, PopProductCheckActivity::class.java)
                    intent.putExtra("tag_from", "ProduceFlowOut")
                    val editProduct = Product(product, item.produceQty)
                    editProduct.productUnitUid = item.productUnitUid
                    intent.putExtra("product", editProduct)
                    intent.putExtra("position", position)
                    ActivityNavigator.launchIntentRequest22(this@ProduceFlowOutActivity, intent)
                }
            }
        }
        recyclerView.adapter = produceAdapter
        produceAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: ViewHolder, position: Int) {
                // remove(position) on a list of Int removes that value rather than the element at
                // that index, so the click toggles the row's own index.
                if (selectedIndexes.indexOf(position) > -1) {
                    selectedIndexes.remove(position)
                } else {
                    selectedIndexes.add(position)
                }
                produceAdapter.notifyItemChanged(position)
                updateSelectionState()
            }
        })
    }

    // 更新全选状态与提交按钮状态
    private fun updateSelectionState() {
        // Three states: nothing selected (neither flag set, confirm off), every row selected
        // (activated), or a partial selection (selected). For example, 2 of 3 rows gives
        // isSelected true, and the confirm view is enabled in both non-empty cases.
        val selectAllLl = findViewById<LinearLayout>(ViewIds.select_all_ll)
        selectAllLl.isActivated = false
        selectAllLl.isSelected = false
        if (ListUtil.isNotEmpty(selectedIndexes)) {
            if (selectedIndexes.size == SessionState.produceProducts.size) {
                selectAllLl.isActivated = true
            } else {
                selectAllLl.isSelected = true
            }
            findViewById<TextView>(ViewIds.confirm_tv).isSelected = true
        } else {
            selectAllLl.isActivated = false
            findViewById<TextView>(ViewIds.confirm_tv).isSelected = false
        }
    }

    // 校验选中商品数量
    private fun validateProduceQty(): Boolean {
        // Only selected rows are checked, in list order. The first one whose quantity is zero or
        // less shows a toast naming it and returns false. With nothing selected the result is
        // true.
        for (i in 0 until SessionState.produceProducts.size) {
            if (selectedIndexes.contains(i)) {
                val vo = SessionState.produceProducts[i]
                if (vo.produceQty.compareTo(BigDecimal.ZERO) <= 0) {
                    val product = vo.product
                    val productAttribute = SellingManager.getPlainAttribute(product)
                    val productName = StringBuilder(product.name).apply {
                        if (!TextUtils.isEmpty(productAttribute)) {
                            append("-").append(productAttribute)
                        }
                    }
                    showToastText("[" + productName + "]数量错误，请确认！")
                    return false
                }
            }
        }
        return true
    }

    // 获取产品单位名称
    private fun getProductUnitName(item: ProduceProductVo): String {
        // The unit comes first from a semi-finished product whose uid matches the row's
        // productUid, resolved through product.getProduceUnit. A non-zero productUnitUid then
        // overrides it with an entry from productUnitMap. If neither matches, the result is an
        // empty string.
        val product = item.product
        var unitName = ""
        for (semiProduct in SessionState.semiFinishedProducts) {
            if (semiProduct.semiFinishedProductUid != null && semiProduct.semiFinishedProductUid == item.productUid) {
                val productUnit = product.getProduceUnit(semiProduct.semiFinishedProductUid)
                if (productUnit != null) unitName = productUnit.name
                break
            }
        }
        if (item.productUnitUid != 0L) {
            val productUnit = SessionState.productUnitMap[item.productUnitUid]
            if (productUnit != null) unitName = productUnit.name
        }
        return unitName
    }

    // 完成调拨后弹出确认对话框
    private fun showFinishDialog() {
        // Session state is cleared before the dialog appears, so each of its three outcomes only
        // has to finish. Confirm also opens the produce main screen first, and the dialog cannot
        // be closed without choosing.
        SessionState.produceProducts.clear()
        SessionState.produceCache.clear()
        SessionState.targetUser = null

        val dialog = SimpleWarningDialogFragment.newInstance("调拨出库完成")
        dialog.setCloseable(false)
        dialog.setShowCancel(true)
        dialog.setConfirmText("返回首页")
        dialog.setCancelText("再次制作")
        dialog.setDialogCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                ActivityNavigator.startProduceMain(this@ProduceFlowOutActivity)
                finish()
            }
            override fun onCancel() {
                finish()
            }
            override fun onDismiss() {
                finish()
            }
        })
        dialog.show(this)
    }

    private fun requestStoreSelect() {
        val cashier = SessionState.cashierData.loginCashier
        // Opening the store selector requires the logged-in cashier to hold this auth id. Without
        // it, an auth dialog is shown, a successful authorization opens the selector, and
        // cancelling does nothing.
        if (cashier.hasAuth(1369620170904171735L)) {
            ActivityNavigator.openStoreSelector(this@ProduceFlowOutActivity, 0)
        } else {
            val authDialog = AuthDialogFragment.newInstance(1369620170904171735L)
            authDialog.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    ActivityNavigator.openStoreSelector(this@ProduceFlowOutActivity, 0)
                }
                override fun onCancel() {}
            })
            authDialog.show(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A returned quantity is accepted only when it does not exceed the quantity recorded
            // before the row's first edit. With recorded 5, a returned 5 updates the row and a
            // returned 6 shows the below-zero toast and leaves the row unchanged. A position with
            // no recorded quantity is also rejected.
            REQUEST_EDIT_PRODUCT -> {
                if (resultCode == RESULT_OK && data != null) {
                    val position = data.getIntExtra("position", -1)
                    val product = data.getSerializableExtra("product") as? Product
                    if (product != null) {
                        val produceQty = product.qty
                        val oldQty = qtyBeforeEdit[position]
                        if (oldQty != null && oldQty >= produceQty) {
                            SessionState.produceProducts[position].produceQty = produceQty
                            produceAdapter.notifyItemChanged(position)
                        } else {
                            showToast(R.string.stock_below_zero_not_allow_outbound)
                        }
                    }
                }
            }
            // The chosen store is read from SessionState.targetUser rather than from the result
            // intent, and its company name is shown.
            REQUEST_SELECT_STORE -> {
                val sdkUser = SessionState.targetUser
                if (resultCode == RESULT_OK && sdkUser != null) {
                    findViewById<TextView>(ViewIds.select_store_tv).text = sdkUser.company
                }
            }
            // The remark is stored for both the request and the receipt. Confirming the checkbox
            // dialog sets printOnConfirm, shows the loading dialog under the request tag, and
            // submits with confirmationRequired true. If the dialog returns no data, nothing is
            // submitted.
            REQUEST_REMARK -> {
                if (resultCode == RESULT_OK && data != null) {
                    remark = data.getStringExtra("remark")!!
                    val confirmDialog = ConfirmDialogWithCheckbox.newInstance("确定提交出库？")
                    confirmDialog.setDialogCallback(object : BaseDialogFragment.DialogCallback {
                        override fun onConfirm(confirmData: Intent?) {
                            if (confirmData != null) {
                                printOnConfirm = confirmData.getBooleanExtra("print", true)
                                loadingDialog = LoadingDialog.newInstance(
                                    this@ProduceFlowOutActivity.tag + flowTag,
                                    ResourceUtil.getString(R.string.flow_out_ing)
                                )
                                loadingDialog!!.show(this@ProduceFlowOutActivity)
                                submitFlowOut(true, SessionState.targetUser)
                            }
                        }
                        override fun onCancel() {}
                        override fun onDismiss() {}
                    })
                    confirmDialog.show(this@ProduceFlowOutActivity)
                }
            }
        }
    }

    /**
     * Otto delivers every ApiRespondData here. Tags not registered through addRequestTag are
     * ignored, and only the flow-out tag is handled further.
     */
    @Subscriber
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        if (!requestTags.contains(tag)) return
        dismissProgress()

        if (tag == this@ProduceFlowOutActivity.tag + flowTag) {
            if (data.isSuccess) {
                // On success, the receipt is built from the target store's company, the
                // outProducts copies, the remark and 0, and queued on the print manager. The
                // finish dialog then clears the session.
                if (printOnConfirm) {
                    val printFlowReceipt = StockFlowReceipt(
                        SessionState.targetUser.company, outProducts, remark, 0
                    )
                    AppState.printManager.enqueue(printFlowReceipt)
                }
                loadingDialog?.dismissAllowingStateLoss()
                showFinishDialog()
            } else {
                // A volleyError means the request failed at the network level. In that case a
                // dialog or a toast is shown depending on showNetWarning; otherwise the server's
                // error messages are appended to the failure text.
                if (data.volleyError != null) {
                    if (showNetWarning) {
                        NetWarningDialogFragment.newInstance().show(this)
                    } else {
                        showToast(R.string.net_error_warning)
                    }
                } else {
                    showToastText(getString(R.string.flow_out_failed) + data.allErrorMessage)
                }
                loadingDialog!!.dismissAllowingStateLoss()
            }
        }
    }

    // 提交调拨出库请求
    fun submitFlowOut(confirmationRequired: Boolean, toSdkUser: SdkUser) {
        // Builds one StockFlowsInItem per selected row, in list order. A missing supplier or
        // category sends uid 0, and a missing supplier sends a null name.
        val items = ArrayList<StockFlowsInItem>()
        var totalPrice = BigDecimal.ZERO
        outProducts.clear()

        for (i in 0 until SessionState.produceProducts.size) {
            if (selectedIndexes.contains(i)) {
                val vo = SessionState.produceProducts[i]
                val product = vo.product
                val supplier = product.sdkSupplier
                val supplierUid = supplier?.uid ?: 0L
                val supplierName = supplier?.name

                val item = StockFlowsInItem(
                    product.uid, product.name, product.sdkCategory?.uid ?: 0L,
                    vo.produceQty, product.buyPrice, supplierUid, supplierName,
                    product.barcode, product.sellPrice
                )
                item.productUnitUid = vo.productUnitUid
                item.productUnitName = getProductUnitName(vo)
                item.sns = vo.product.productSns
                items.add(item)

                totalPrice = totalPrice.add(product.sellPrice.multiply(vo.produceQty))

                // Print copies are made only when printing was chosen, so outProducts stays empty
                // otherwise.
                if (printOnConfirm) {
                    val printProduct = Product(product, vo.produceQty)
                    printProduct.productUnitUid = vo.productUnitUid
                    printProduct.productUnitName = getProductUnitName(vo)
                    outProducts.add(printProduct)
                }
            }
        }

        // The common params are copied into a new map before the flow fields are added. A fresh
        // uid is generated on each call, and transferAddMode is 1 when the session holds the given
        // auth, else 2.
        val url = ApiConfig.buildUrl("auth/pad/stockflows/in/")
        val medias = HashMap<String, Any?>(ApiConfig.commonParams)
        medias["confirmationRequired"] = confirmationRequired
        medias["stockFlowsInItems"] = items
        medias["toSdkUser"] = toSdkUser
        medias["remark"] = remark
        medias["cashierUid"] = SessionState.cashierData.loginCashier.uid
        medias["uid"] = NumberUtil2.generateUid()
        medias["isReturnOut"] = toSdkUser.isReturnOut
        transferAddMode = if (SessionState.hasAuth(1718891192022030901L)) 1 else 2
        medias["transferAddMode"] = transferAddMode

        // The same tag is registered after queuing, so onHttpRespond accepts the response to this
        // request.
        val tag = this@ProduceFlowOutActivity.tag + flowTag
        val request = ApiRequest<Any>(url, medias, null, tag)
        ManagerApp.getRequestQueue().add(request)
        addRequestTag(tag)
    }

    /**
     * Leaving the screen discards the shared produce list, its cache and the chosen store,
     * matching what a successful submission clears.
     */
    override fun onDestroy() {
        SessionState.produceProducts.clear()
        SessionState.produceCache.clear()
        SessionState.targetUser = null
        super.onDestroy()
    }
}
