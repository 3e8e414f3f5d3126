/*
 * Runs a screen that binds scanned RFID card ids to one product, then saves those bindings on the
 * server and in the local database. onCreate reads the product from the "data" extra, checks the
 * reader and calls initViews. Scans arrive on the event bus and pass through handleScanData. That
 * method splits each card into one of two groups: cards already stored for this product, and new
 * cards collected for upload. Submit posts the new cards and writes them locally only after the
 * server accepts them. Clear asks the server to drop every binding for the product and then
 * deletes the local rows.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import api2.ApiConfig
import api2.ApiRequest
import cn.garravan.valririo.sync.entity.SyncRfidProductBinding
import logging.Logger as ValririoApp
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityEvvoVelRfidProductBindingBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.ThreadUtil
import cn.valririo.www.util.isSelectedDeviceReady
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.SyncRfidProductBindingUpload
import com.android.volley.VolleyError
import app.data.CurrencySymbols
import app.data.SessionState
import app.db.ProductDao2
import app.db.ProductImageDao
import app.db.RfidBindingDao
import com.squareup.otto.Subscribe
import json.JsonCollectionUtils
import app.navigation.ResourceUtil
import java.math.BigDecimal

class EvvoVelRFIDProductBindingActivity : BaseViewBindingActivity<ActivityEvvoVelRfidProductBindingBinding>() {

    /**
     * Parsed from the "data" extra in onCreate before initViews runs; every view and network
     * method reads its sdkProduct, so nothing may touch it before that assignment.
     */
    lateinit var bindProduct: Product
    /**
     * Rows already stored locally for this product, loaded once in initViews; used to reject
     * rescans of bound cards and to decide whether clearing has anything to do, and never
     * refreshed after scans or upload.
     */
    private val bindings = ArrayList<SyncRfidProductBinding>()
    /**
     * Cards scanned this session that are not yet bound; sent to the server on submit and copied
     * to the local table only after a successful response.
     */
    private val pendingUploads = ArrayList<SyncRfidProductBindingUpload>()
    /**
     * Counts scans, not distinct cards: scanning the same already-bound card three times gives 3.
     */
    private var duplicateCount = 0

    private fun initViews() {
        refreshProductInfo()
        val bindingsInDb = RfidBindingDao.instance.listWhere("productUid=?", arrayOf(bindProduct.sdkProduct.uid.toString()))
        bindings.addAll(bindingsInDb)
        getBinding().boundCountTv.text = (bindings.size.toString())
        // Starts disabled; only refreshCounts enables it, once at least one new card is pending.
        getBinding().bindBtn.isEnabled = (false)

        getBinding().bindBtn.setOnClickListener(this::onSubmitClick)
        getBinding().clearBtn.setOnClickListener(this::onClearClick)
        getBinding().cancelBtn.setOnClickListener(this::onCancelClick)
    }

    /**
     * Stops the reader first so no scan can change pendingUploads while the upload is in flight.
     */
    private fun onSubmitClick(view: View) {
        toggleScanning()
        showLoading()
        uploadBindings()
    }

    private fun onClearClick(view: View) {
        toggleScanning()
        // With nothing bound locally, no clear request is sent, but the reader has still been
        // stopped.
        if (!ListUtil.isNotEmpty(bindings)) {
            return
        }
        clearBindings()
    }

    private fun onCancelClick(view: View) {
        toggleScanning()
        finish()
    }

    /**
     * Runs the inserts off the main thread; the result is always true, and onFinished returns
     * RESULT_OK with a message to the caller and closes the screen.
     */
    private fun saveBindingsLocally() {
        showLoading("本地数据保存中..")
        ThreadUtil.runAsync(object : ThreadUtil.TaskCallback<Boolean>() {
            override fun doInBackground(): Boolean {
                for (binding in pendingUploads) {
                    val item = SyncRfidProductBinding()
                    item.productUid = (binding.productUid)
                    item.rfidCardId = (binding.rfidCardId)
                    // Each row is stamped with the user logged in at save time, not at scan time.
                    item.userId = (SessionState.sdkUser.id.toLong())
                    RfidBindingDao.instance.insert(item)
                }
                return true
            }

            override fun onFinished(result: Boolean) {
                dismissLoading()
                val intent = Intent()
                intent.putExtra("msg", "绑定成功")
                setResult(RESULT_OK, intent)
                finish()
            }
        })
    }

    /**
     * Sends the whole pendingUploads list as "rfidProducts" to the save endpoint; the server's
     * answer, not the request itself, decides whether local rows are written.
     */
    private fun uploadBindings() {
        val url = ApiConfig.buildUrl(ApiConfig.apiUrl, "pos/v1/rfidProductBinding/save")
        val params: HashMap<String, Any> = HashMap(ApiConfig.commonParams)
        params["rfidProducts"] = pendingUploads

        val request = ApiRequest<Any>(url, params, null, "pos/v1/rfidProductBinding/save")
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(request)
        request.onSuccess { data ->
            handleUploadResponse(data)
        }.onError {
            handleUploadError(it)
        }
    }

    private fun handleUploadResponse(data: ApiRespondData<*>) {
        // The upload spinner is dismissed here because saveBindingsLocally shows its own loading
        // message.
        dismissLoading()
        if (data.isSuccess) {
            saveBindingsLocally()
        } else
            showToast(data.volleyErrorMessage)
    }

    private fun handleUploadError(error: VolleyError) {
        dismissLoading()
        showToast(error.message)
    }

    private fun loadProductImage() {
        // Only cover images matched by barcode are considered.
        val allImages = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", arrayOf(bindProduct.sdkProduct.barcode, "1"))
        var productImage: SdkProductImage? = null
        if (allImages.size > 0) {
            // When several cover images have a path, the last one in query order wins; its path is
            // resolved before use.
            for (image in allImages) {
                if (image.path != null && image.path != "") {
                    image.path = ImagePathUtil.resolvePath(image.path)
                    productImage = image
                }
            }
        }
        var cacheKey: String? = null
        // The view's tag holds the path last loaded into it, which lets an unchanged image skip a
        // reload.
        if (getBinding().productIv.tag != null) {
            cacheKey = getBinding().productIv.tag as String
        }
        getBinding().productIv.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
        getBinding().productIv.setErrorImageResId(ResourceUtil.getDefaultImageResId())
        // With no usable path, the image and tag are cleared so the default resource shows.
        if (StringUtil.isEmpty((productImage?.path))) {
            getBinding().productIv.setImageUrl(null, ManagerApp.getImageLoader())
            getBinding().productIv.tag = (null)
        } else {
            if (!StringUtil.isEmpty(cacheKey) && cacheKey == productImage!!.path) {
                //相同图片不刷新
            } else {
                val uri = ApiConfig.getImageBaseUrl() + productImage!!.path
                getBinding().productIv.setImageUrl(uri, ManagerApp.getImageLoader())
                getBinding().productIv.tag = (productImage.path)
            }
        }
    }

    /**
     * Despite the name, this only ever turns reading off: when already off it does nothing, and it
     * never starts the reader.
     */
    private fun toggleScanning() {
        if (rfidReading) {
            SessionState.rfidReader.stop()
            rfidReading = !rfidReading
            updateRfidState()
        }
    }

    private fun clearBindings() {
        val url = ApiConfig.buildUrl(ApiConfig.apiUrl, "pos/v1/rfidProductBinding/clearBindings")
        val params: HashMap<String, Any> = HashMap(ApiConfig.commonParams)
        // The endpoint takes a list of product uids; here it always holds just this product.
        params["productUids"] = arrayOf(bindProduct.sdkProduct.uid)

        val request = ApiRequest<Any>(url, params, null, "pos/v1/rfidProductBinding/clearBindings")
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(request)
        request.onSuccess { data ->
            handleClearResponse(data)
        }.onError {
            handleClearError(it)
        }
    }

    private fun handleClearResponse(data: ApiRespondData<*>) {
        dismissLoading()
        if (data.isSuccess) {
            // Local rows are removed only after the server confirms, so a failed request leaves
            // both sides unchanged.
            RfidBindingDao.instance.deleteByProductUid(bindProduct.sdkProduct.uid)
            val intent = Intent()
            intent.putExtra("msg", "清除成功")
            setResult(RESULT_OK, intent)
            finish()
        } else
            showToast(data.volleyErrorMessage)
    }

    private fun handleClearError(error: VolleyError) {
        dismissLoading()
        showToast(error.message)
    }

    private fun handleScanData(data: String) {
        ValririoApp.log("餐盘数据 $data")
        // Scans are dropped when no device was ready at creation or the card id is empty.
        if (!deviceReady || TextUtils.isEmpty(data)) {
            return
        }
        val binding: SyncRfidProductBinding = SyncRfidProductBinding()
        binding.productUid = (bindProduct.sdkProduct.uid)
        binding.rfidCardId = (data)
        // Membership uses the equals of SyncRfidProductBinding, built here from product uid and
        // card id only.
        if (bindings.contains(binding)) {
            ValririoApp.log("餐盘绑定数据已包含 $data")
            duplicateCount++
            ClickUtil.feedbackDuplicate()
        } else {
            val uploadBinding = SyncRfidProductBindingUpload(bindProduct.sdkProduct.uid, data)
            // A second scan of a new card that is already pending is ignored without feedback and
            // without counting it as a duplicate.
            if (!pendingUploads.contains(uploadBinding)) {
                ValririoApp.log("餐盘上传数据添加 $data 成功")
                pendingUploads.add(uploadBinding)
                ClickUtil.feedbackSuccess()
            } else {
                ValririoApp.log("餐盘上传数据添加 $data 失败")
            }
        }
        // Counters are updated on the main thread, whichever thread delivered the event.
        runOnUiThread { refreshCounts() }
    }

    private fun refreshCounts() {
        getBinding().scanCountTv.text = (pendingUploads.size.toString())
        getBinding().bindBtn.isEnabled = (ListUtil.isNotEmpty(pendingUploads))
        if (duplicateCount > 0) {
            // Shows the filtered count only while it is non-zero and clears the text otherwise.
            getBinding().filteredTv.text = ("（已筛除${duplicateCount}个已绑定）")
        } else {
            getBinding().filteredTv.text = ("")
        }
    }

    private fun refreshProductInfo() {
        loadProductImage()
        val product = bindProduct.sdkProduct
        getBinding().nameTv.text = product.name

        getBinding().symbolTv.text = CurrencySymbols.symbol

        var minPrice = bindProduct.showMinPrice
        var maxPrice = bindProduct.showMaxPrice

        // Timed products show their minimum charge as a single price instead of the range.
        if (product.isTimeProduct) {
            minPrice = product.timeAttribute.atLeastAmount
            maxPrice = minPrice
        }

        // compareTo ignores BigDecimal scale, so 5.0 and 5.00 count as one price, while 5 and 8
        // show as the formatted "5~8".
        if (minPrice.compareTo(maxPrice) != 0) {
            getBinding().priceTv.text = (NumberUtil2.format(minPrice) + "~" + NumberUtil2.format(maxPrice))
        } else {
            var price: BigDecimal = minPrice
            // For this product kind the single price is read from the stored product's sellPrice
            // instead of the shown range.
            if (product.isCurrentProduct) {
                val avlProduct = ProductDao2.getInstance().findByUid(product.uid)
                price = avlProduct.sellPrice
            }
            getBinding().priceTv.text = (NumberUtil2.format(price))
        }

        val unitName = product.baseUnitName
        // An empty unit name blanks the field, so no stray " / " appears.
        if (!TextUtils.isEmpty(unitName)) {
            getBinding().unitTv.text = (" / $unitName")
        } else {
            getBinding().unitTv.text = ("")
        }
    }

    override fun updateRfidState() {
        if (rfidReading) {
            getBinding().rfidStatusTv.isSelected = true
            getBinding().rfidStatusTv.text = getString(R.string.rfid_status_on)
        } else {
            getBinding().rfidStatusTv.isSelected = false
            getBinding().rfidStatusTv.text = getString(R.string.rfid_status_off)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val data = intent.getStringExtra("data")
        // Without product data the screen closes before the bus is registered or any view is set
        // up.
        if (TextUtils.isEmpty(data)) {
            finish()
            return
        }
        registerBus()
        bindProduct = JsonCollectionUtils.getBean(data, Product::class.java) as Product

        // This flag is also what handleScanData checks, so without a ready device every scan is
        // ignored.
        deviceReady = isSelectedDeviceReady()
        if (deviceReady) {
            initRfidDevice()
        }

        initViews()
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        val type = event.type
        val data = event.data
        val extra = event.extra
        // Type 0 is handled whether or not the reader is on and uses the event's data; type 9 is
        // handled only while reading and uses its extra.
        if (type == 0) {
            handleScanData(data)
        } else if (event.type == 9 && rfidReading) {
            handleScanData(extra)
        }
    }

    override fun isBackEnabled(): Boolean {
        return true
    }

    override fun inflateBinding(): ActivityEvvoVelRfidProductBindingBinding {
        return ActivityEvvoVelRfidProductBindingBinding.inflate(layoutInflater)
    }
}
