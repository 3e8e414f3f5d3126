/*
 * Lists products whose stock can be recovered from a "check zero" state, lets the user select
 * them, and confirms recovery through a warning dialog. loadProducts builds the list from one of
 * two sources. In food mode it uses categories with sellState=1; otherwise it uses zero-log rows
 * with planUid and participantUid of -1. Each is matched to an enabled product. In food mode,
 * confirming sends a server request whose response arrives on the bus in onHttpRespond, and a
 * later LoadingEvent with callBackCode 1 finishes the screen. In the other mode, confirming writes
 * check records locally and navigates on. An activity result with code 92 deletes the selected log
 * rows and finishes. The selection list drives row highlighting and the select-all control.
 */
package cn.valririo.www.android_phone_pos.activity.checkZero

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import api2.ApiConfig
import api2.ApiRequest
import cn.garravan.valririo.sync.entity.SyncCate
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkProductCK
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkProduct
import app.db.CateDao
import app.db.ProductCheckDao
import app.db.ProductCheckZeroLogTable
import app.db.ProductDao2
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_check_zero_log.*
import logging.Logger
import app.navigation.ActivityNavigator
import app.ticket.calc.SellingManager
import java.math.BigDecimal

class CheckZeroLogActivity : BaseActivity() {

    companion object

    private lateinit var adapter: CommonAdapter<Product>
    private var loadingDialog: LoadingDialog? = null
    /**
     * Replaced in onCreate before the adapter is built; the adapter and the click handler index
     * the same list instance.
     */
    private var allProducts: MutableList<Product> = ArrayList()
    /**
     * Membership is tested with contains and remove, so it follows Product's equals.
     */
    private val selectedProducts: MutableList<Product> = ArrayList()
    /**
     * Appended to the activity tag to form the request tag; onLoadingEvent compares against the
     * same concatenation.
     */
    private val recoveryTag = "product-food-check-recovery"

    private fun removeSelectedRecords() {
        for (product in selectedProducts) {
            // Deletes every zero-log row with that product uid, without the planUid/participantUid
            // filter used when loading.
            ProductCheckZeroLogTable.getInstance()
                .deleteByCondition("uid=?", arrayOf(product.sdkProduct.uid.toString()))
        }
    }

    /**
     * In food mode the row quantity is the product's current stock. Otherwise it is the log's
     * updateStock, with unit name and uid taken from the log row.
     */
    fun loadProducts(): MutableList<Product> {
        val list: MutableList<Product> = ArrayList()
        if (DeviceUtil.isFoodMode()) {
            val zeroCates: List<SyncCate> =
                CateDao.getInstance().query("sellState=1", null)
            for (cate in zeroCates) {
                val pgList: List<SdkProduct> =
                    ProductDao2.getInstance().listWhere("uid=? AND enable = 1", arrayOf("" + cate.productUid))
                if (pgList.isEmpty()) {
                    continue
                }
                val stock: BigDecimal = pgList[0].stock
                list.add(Product(pgList[0], stock))
            }
        } else {
            val ckList: MutableList<SdkProductCK> = ProductCheckZeroLogTable.getInstance().query("planUid=-1 AND participantUid=-1", null)
            // The loop walks a copy because ckList is modified inside it; removing from the list
            // being iterated would throw ConcurrentModificationException.
            for (ck in ArrayList(ckList)) {
                val pgList: List<SdkProduct> =
                    ProductDao2.getInstance().listWhere("uid=? AND enable = 1", arrayOf("" + ck.sdkProduct.uid))
                if (pgList.isEmpty()) {
                    ckList.remove(ck)
                    continue
                }
                val stock: BigDecimal = pgList[0].stock
                // Replaces the logged stock with the live value so the row's "current stock" line
                // is up to date.
                ck.sdkProduct.stock = stock
                val product = Product(ck.sdkProduct, ck.updateStock)
                product.productUnitName = ck.updateUnitName
                product.productUnitUid = ck.productUnitUid
                list.add(product)
            }
        }
        return list
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for request code 92 with OK triggers deleting the selected log rows and
        // closing with OK.
        if (requestCode == 92 && resultCode == RESULT_OK) {
            removeSelectedRecords()

            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_zero_log)
        initView()
        allProducts = loadProducts()
        adapter = object : CommonAdapter<Product>(baseActivity, allProducts, R.layout.adapter_check_zero_log) {
            override fun convert(vh: ViewHolder, item: Product, position: Int) {
                vh.setText(R.id.product_name_tv, SellingManager.getDisplayName(item.sdkProduct, true))

                val curStock: BigDecimal = item.sdkProduct.stock
                vh.setText(
                    R.id.product_stock_tv, getString(R.string.current_stock) + "："
                            + NumberUtil2.format(curStock)
                )
                vh.setText(R.id.recovery_qty_tv, NumberUtil2.format(item.qty))

                // The activated state is how a row shows it is selected; notifyDataSetChanged
                // re-runs this after every selection change.
                vh.convertView.isActivated = selectedProducts.contains(item)
            }
        }

        check_zero_log_lv.adapter = adapter
        check_zero_log_lv.onItemClickListener = AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            val product: Product = allProducts[position]
            if (selectedProducts.contains(product)) {
                selectedProducts.remove(product)
            } else {
                selectedProducts.add(product)
            }
            adapter.notifyDataSetChanged()

            updateSelectAllState()
        }

        select_all_ll.setOnClickListener {
            // Acts as a toggle: when the control is activated (everything selected) this clears
            // the selection, otherwise it selects all products.
            selectedProducts.clear()
            if (!select_all_ll.isActivated) {
                selectedProducts.addAll(allProducts)
            }
            adapter.notifyDataSetChanged()
            updateSelectAllState()
        }

        recovery_btn.setOnClickListener {
            if (ListUtil.isNotEmpty(selectedProducts)) {
                val dialogFragment: BaseDialogFragment = SimpleWarningDialogFragment.newInstance(R.string.check_zero_recovery_warn)
                dialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onConfirm(data: Intent?) {
                        // Food mode recovers through the server. Otherwise each selected product
                        // is saved as a check record with -1 ids before the product list screen
                        // opens.
                        if (DeviceUtil.isFoodMode()) {
                            submitRecovery()
                        } else {
                            for (product in selectedProducts) {
                                ProductCheckDao.getInstance().saveFromProduct(product, -1L, -1L)
                            }
                            ActivityNavigator.startCheckZeroProductList(this@CheckZeroLogActivity, 1)
                        }
                    }

                    override fun onCancel() {}

                    override fun onDismiss() {}
                })
                dialogFragment.show(baseActivity)
            } else {
                // With nothing selected no dialog is shown, only a prompt.
                showMessage(R.string.select_product)
            }
        }
    }

    @Subscribe
    fun onHttpRespond(result: ApiRespondData<*>) {
        val tag: String = result.tag
        Logger.info("respondTag = $tag, isSuccess = ${result.isSuccess}")
        // Only responses for tags registered by this activity are handled; submitRecovery
        // registers its tag before the request can answer.
        if (requestTags.contains(tag)) {
            if (result.isSuccess) {
                val event = LoadingEvent()
                event.tag = tag
                // On success a status 1 event with the finish message is posted under the same
                // tag, and the selected log rows are deleted.
                event.status = 1
                event.msg = getString(R.string.checked_zero_finish)
                BusProvider.getInstance().post(event)

                removeSelectedRecords()
            } else {
                // A server-side failure without a network error posts a status 2 event with the
                // server's message. A network error dismisses the loading dialog directly and
                // shows the net warning when enabled.
                if (result.volleyError == null) {
                    val event = LoadingEvent()
                    event.tag = tag
                    event.status = 2
                    event.msg = result.allErrorMessage
                    BusProvider.getInstance().post(event)
                } else {
                    loadingDialog!!.dismissAllowingStateLoss()

                    if (showNetWarning) {
                        NetWarningDialogFragment.newInstance().show(this)
                    }
                }
            }
        }
    }

    @Subscribe
    override fun onLoadingEvent(event: LoadingEvent) {
        // Finishes only for this screen's recovery tag and callBackCode 1; other loading events
        // are ignored.
        if (event.tag == tag + recoveryTag && event.callBackCode == 1) {
            setResult(RESULT_OK)
            finish()
        }
    }

    fun submitRecovery() {
        val productUids: MutableList<Long> = ArrayList()
        for (product in selectedProducts) {
            productUids.add(product.sdkProduct.uid)
        }

        val respondTag = tag + recoveryTag
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/updateCateSellStateToNormal")
        // Copies the common params into a new map so adding productUids leaves the shared map
        // unchanged.
        val body: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
        body["productUids"] = productUids
        val request = ApiRequest<Any>(url, body, null, respondTag)
        ManagerApp.requestQueue().add(request)

        registerTag(respondTag)
        loadingDialog = LoadingDialog.newInstance(respondTag, getString(R.string.check_zero_ing))
        loadingDialog?.show(this)
        // Runs the dialog's pending fragment transaction immediately so the dialog is shown before
        // a response can reach it.
        fragmentManager.executePendingTransactions()
    }

    fun updateSelectAllState() {
        // Both flags reset first. All selected sets activated, a partial selection sets selected,
        // and none leaves both false. Example: 2 of 5 selected gives selected only; 5 of 5 gives
        // activated.
        select_all_ll.isActivated = false
        select_all_ll.isSelected = false

        if (ListUtil.isNotEmpty(selectedProducts)) {
            if (selectedProducts.size == allProducts.size) {
                select_all_ll.isActivated = true
            } else {
                select_all_ll.isSelected = true
            }
        } else {
            select_all_ll.isActivated = false
        }
    }
}
