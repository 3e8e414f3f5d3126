/*
 * Lets the user photograph an item and teach an on-device recognition engine which product it
 * shows. adjustLayout sizes the preview, opens the camera and loads categories. The shoot button
 * stores a bitmap in capturedBitmap, and the two "use" buttons call recognizeProduct, which opens
 * the learn panel. With the food engine it does so only after detecting boxes into recBoxes; with
 * the bake engine it opens the panel at once. Tapping a product in the category or keyword list
 * (both backed by searchCursor) calls learnProduct, and onLearnSuccess then either finishes or
 * resets for another shot, depending on continueStudy.
 */
package cn.valririo.www.android_phone_pos.ai

import app.main.adapter.MainProductAdapter
import app.main.adapter.ProductActionListener
import recognition.AiEngineHolder
import aiengine.FoodBakeCallback
import android.app.Activity
import android.database.Cursor
import android.graphics.Bitmap
import android.hardware.camera2.CameraDevice
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Size
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import camera.CameraHelper
import camera.PreviewListener
import cn.valririo.www.android_phone_pos.newHys.adapter.HysCategoryAdapter as CategoryAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityAiStudyBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct
import com.pospalai.bean.RecBox
import com.pospalai.bean.request.BaseAiRequest
import com.pospalai.bean.request.FoodBakeAiRequest
import com.pospalai.bean.response.BaseAiResponse
import com.pospalai.bean.response.FoodBakeAiResponse
import ai.sync.AiAdConfig
import app.db.ProductDao2 as ProductDao
import java.math.BigDecimal
import logging.Logger
import popup.CategoryOptionPopup
import recognition.RecBoxSelector
import app.settings.AppSettings
import app.data.SessionState as RamStatic
import app.data.SettingsLoader
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil

class AiStudyActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityAiStudyBinding

    /*recognition boxes found in the captured photo*/
    @Volatile
    private var recBoxes: java.util.ArrayList<RecBox>? = null

    /*whether to keep studying after a successful learn*/
    private var continueStudy: Boolean = false
    /**
     * Set by the capture callback on the UI thread and null after a failed capture. learnProduct
     * dereferences it with !!, so a successful capture must come before learning; the use buttons
     * only become visible after one.
     */
    var capturedBitmap: Bitmap? = null
    /**
     * Snapshot of RamStatic.categoryOptions, used only to decide whether to auto-select the first
     * category; the click handler reads RamStatic.categoryOptions directly.
     */
    private var categoryOptions: List<SdkCategoryOption>? = null
    private var categoryAdapter: CategoryAdapter? = null
    /**
     * Inflated once in initCategoryList and reused: it is removed before each re-add, so the
     * product list never carries two copies.
     */
    private var footerView: View? = null
    private var footerTextView: TextView? = null

    /**
     * Looks up the full product for a tapped list row in onProductItemClick.
     */
    private val tableProduct = ProductDao.getInstance()

    /*selected category option*/
    private var selectedCategoryOption: SdkCategoryOption? = null

    /*adapter and cursor for the product list*/
    private var productAdapter: MainProductAdapter? = null
    /**
     * One cursor shared by the category list and the keyword search; each new query replaces it
     * after clearSearchCursor has closed the previous one.
     */
    private var searchCursor: Cursor? = null
    /**
     * binding must exist before initView and bindClickListeners, since both reach views through
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ai_study)
        initView()
        bindClickListeners()
    }

    override fun onDestroy() {
        // Closes the shared cursor and detaches the list adapter before the activity goes away.
        clearSearchCursor()
        super.onDestroy()
    }

    /**
     * Every exit releases the camera and reports RESULT_CANCELED, including the exit after a
     * successful learn in onLearnSuccess.
     */
    override fun finish() {
        CameraHelper.release()
        setResult(Activity.RESULT_CANCELED)
        super.finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is routed through finish so the camera release above always runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun adjustLayout(): Boolean {
        /*preview area height is 75% of the screen width*/
        val screenSize = ClickUtil.getScreenSize(this)
        // The height is derived from the width, e.g. a 1080 px wide screen gives int(1080 × 0.75)
        // = 810 px.
        binding.previewLayout.getLayoutParams().height = (screenSize.x * 0.75f).toInt()
        binding.previewLayout.requestLayout()

        /*open the camera after a short delay*/
        binding.previewLayout.postDelayed({ startCameraDeferred() }, 50)

        // Categories load here rather than in onCreate, together with the camera start.
        initCategoryList()

        return super.adjustLayout()
    }

    private fun bindClickListeners() {
        binding.usedTv.setOnClickListener(this)
        binding.photoIv.setOnClickListener(this)
        binding.closeUseBtn.setOnClickListener(this)
        binding.usedContinueTv.setOnClickListener(this)
        binding.studyListTv.setOnClickListener(this)
        binding.shootBtn.setOnClickListener(this)
        binding.leftIv.setOnClickListener(this)
        binding.clearIv.setOnClickListener(this)
        binding.reshootTv.setOnClickListener(this)

        // A non-empty keyword hides the category panel and searches all products; clearing the
        // text (including via clear_iv) restores the panel and re-clicks category 0 to reload its
        // products.
        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                Logger.log("afterTextChanged = $s")
                if (binding.keywordEt.length() > 0) {
                    binding.categoryLayout.setVisibility(View.GONE)
                    searchProduct()
                } else {
                    binding.categoryLayout.setVisibility(View.VISIBLE)
                    binding.ctgLs.performItemClick(null, 0, 0)
                }
            }
        })
    }

    /**
     * used_tv and used_continue_tv both call recognizeProduct and differ only in whether learning
     * continues afterwards; close_use_btn returns from the learn panel to shooting.
     */
    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.clear_iv -> binding.keywordEt.setText("")
            R.id.left_iv -> finish()
            R.id.reshoot_tv -> resetCameraView()
            R.id.shoot_btn -> takePhoto()
            R.id.study_list_tv -> openStudyList()
            R.id.used_tv -> recognizeProduct(false)
            R.id.used_continue_tv -> recognizeProduct(true)
            R.id.close_use_btn -> resetForContinueStudy()
        }
    }

    private fun clearSearchCursor() {
        // The adapter is detached before closing so the list never reads from a closed cursor.
        // searchCursor is only set to null when it was still open.
        binding.productLs.setAdapter(null)
        if (searchCursor != null && !searchCursor!!.isClosed()) {
            searchCursor!!.close()
            searchCursor = null
        }
    }

    private fun takePhoto() {
        // Repeated taps on the "shoot" tag are dropped so only one capture runs at a time.
        if (ClickUtil.isFastClickTag("shoot")) {
            return
        }
        CameraHelper.capture(object : CameraHelper.PhotoCallback {
            override fun onPhoto(bitmap: Bitmap?) {
                // Drops a late photo that arrives after the activity is no longer active.
                if (!isActive) {
                    return
                }
                // The callback may arrive off the main thread, so state and views are updated
                // inside runOnUiThread.
                runOnUiThread {
                    capturedBitmap = bitmap
                    // On success the photo fills both image views and the two use buttons and
                    // reshoot become visible. On failure the layout goes back to shooting mode
                    // with an error message.
                    if (capturedBitmap != null) {
                        binding.photoIv.setImageBitmap(capturedBitmap)
                        binding.studyPhotoIv.setImageBitmap(capturedBitmap)
                        binding.photoIv.setVisibility(View.VISIBLE)
                        binding.usedTv.setVisibility(View.VISIBLE)
                        binding.usedContinueTv.setVisibility(View.VISIBLE)
                        binding.takePhotoLayout.setVisibility(View.GONE)
                        binding.reshootTv.setVisibility(View.VISIBLE)
                    } else {
                        binding.takePhotoLayout.setVisibility(View.VISIBLE)
                        binding.reshootTv.setVisibility(View.GONE)
                        binding.photoIv.setVisibility(View.GONE)
                        showMessage("拍摄失败，请检查摄像头")
                    }
                }
            }
        })
    }

    /*recognizeProduct entry point*/
    private fun recognizeProduct(continueStudy: Boolean) {
        // Stored for onLearnSuccess, which reads it to choose between finishing and resetting.
        this.continueStudy = continueStudy
        // Ignores a second tap within 1000 ms so recognition is not started twice.
        if (ClickUtil.isFastClickTagged("startUse", 1000)) {
            return
        }

        // The food engine takes priority: it first detects item boxes, and learning is refused
        // without them.
        if (AiEngineHolder.foodEngine() != null) {
            val request: BaseAiRequest = FoodBakeAiRequest(SettingsLoader.scaleFactor)
            request.bitmap = capturedBitmap
            AiEngineHolder.foodEngine()!!.recognize(request, object : FoodBakeCallback {
                override fun onSuccess(baseAiResponse: BaseAiResponse) {
                    // Written on the engine's callback thread and read on the UI thread, which is
                    // why the field is volatile.
                    recBoxes = (baseAiResponse as FoodBakeAiResponse).recBoxes
                    runOnUiThread {
                        // An empty or null box list keeps the shoot panel and asks for a reshoot;
                        // only a non-empty list opens the learn panel.
                        if (ListUtil.isNotEmpty(recBoxes)) {
                            binding.learnPanel.setVisibility(View.VISIBLE)
                            binding.shootPanel.setVisibility(View.GONE)
                        } else {
                            showMessage("未检测到物品，请重新拍摄")
                        }
                    }
                }

                override fun error(msg: String?) {
                    // Clearing the boxes on error keeps learnProduct from using a detection from
                    // an earlier photo.
                    recBoxes = null
                    runOnUiThread { showMessage(msg) }
                }
            })
        } else {
            val bakeEngine = AiEngineHolder.bakeEngine()
            if (bakeEngine != null) {
                /*this engine learns from the whole photo, so go straight to product selection*/
                binding.learnPanel.setVisibility(View.VISIBLE)
                binding.shootPanel.setVisibility(View.GONE)
            } else {
                recBoxes = null
                // With no usable engine, the message depends on AI being enabled: if it is, the
                // user is told to turn recognition on in settings; otherwise the configured
                // recognitionMode is named.
                if (AiAdConfig.isAiEnabled()) {
                    showMessage("识别未开启，请进入系统设置->人工智能设置 开启")
                } else {
                    showMessage("未兼容的识别模式：${SettingsLoader.recognitionMode}")
                }
            }
        }
    }

    /*learnProduct entry point*/
    private fun learnProduct(sdkProduct: SdkProduct) {
        // Uses the same engine order as recognizeProduct, so the branch taken here matches the one
        // that opened the learn panel.
        if (AiEngineHolder.foodEngine() != null) {
            if (ListUtil.isNotEmpty(recBoxes)) {
                showLoading(R.string.loading_learning)
                // One box is chosen from all detections using the photo. Only that box is learned,
                // paired with the product barcode at the same index in two one-element lists.
                val recBox = RecBoxSelector.findBestBox(recBoxes!!, capturedBitmap!!)
                // If no box is chosen, nothing is learned and the loading dialog closes without a
                // message.
                if (recBox != null) {
                    val boxes = arrayListOf(recBox.box)
                    val barcodes = arrayListOf<String>(sdkProduct.barcode)
                    val result = AiEngineHolder.foodEngine()!!.learnOffline(capturedBitmap!!, boxes, barcodes)
                    Logger.log("dev----->learnOffline ret = $result")
                    // A result of 1 counts as success; any other code is turned into text by the
                    // engine's errorMessage.
                    if (result == 1) {
                        onLearnSuccess()
                    } else {
                        showMessage(AiEngineHolder.foodEngine()!!.errorMessage(result))
                    }
                }
                dismissLoading()
            } else {
                showMessage("未检测到物品，请重新摆放")
            }
        } else if (AiEngineHolder.bakeEngine() != null) {
            // This engine learns the whole bitmap under the barcode, with no boxes, so recBoxes is
            // not consulted.
            showLoading(R.string.loading_learning)
            val result = AiEngineHolder.bakeEngine()!!.learnOffline(capturedBitmap!!, sdkProduct.barcode)
            dismissLoading()
            if (result == 1) {
                onLearnSuccess()
            } else {
                showMessage(AiEngineHolder.bakeEngine()!!.errorMessage(result))
            }
            Logger.log("dev----->learnOffline ret = $result")
        } else {
            if (AiAdConfig.isAiEnabled()) {
                showMessage("识别未开启，请进入系统设置->人工智能设置 开启")
            } else {
                showMessage("未兼容的识别模式：${SettingsLoader.recognitionMode}")
            }
        }
    }

    /**
     * Ends the flow after a successful learn: continue mode returns to shooting for the next item,
     * otherwise the activity closes.
     */
    private fun onLearnSuccess() {
        showToast(R.string.study_success_toast)
        if (continueStudy) {
            resetForContinueStudy()
        } else {
            finish()
        }
    }

    private fun resetForContinueStudy() {
        // Hides the learn panel and re-enters shooting mode; also bound to close_use_btn to back
        // out without learning.
        binding.learnPanel.setVisibility(View.GONE)
        binding.shootPanel.setVisibility(View.VISIBLE)
        resetCameraView()
    }

    private fun resetCameraView() {
        // The use buttons become INVISIBLE rather than GONE, so they keep their space.
        // capturedBitmap is not cleared here; it stays until the next capture overwrites it.
        binding.takePhotoLayout.setVisibility(View.VISIBLE)
        binding.reshootTv.setVisibility(View.GONE)
        binding.usedTv.setVisibility(View.INVISIBLE)
        binding.usedContinueTv.setVisibility(View.INVISIBLE)
        binding.photoIv.setVisibility(View.GONE)
    }

    /**
     * Opens the camera once the preview container has been laid out (posted from onLayoutReady()).
     */
    private fun startCameraDeferred() {
        // Runs from the 50 ms post in adjustLayout, after the preview height has been applied.
        startCamera()
    }

    private fun startCamera() {
        // Frame callbacks are left empty because this screen only shows the preview and takes
        // still photos; only camera errors reach the user.
        val callback: PreviewListener = object : PreviewListener {
            override fun onCameraOpened(camera: CameraDevice, cameraId: String,
                                        size: Size, sensorOrientation: Int, displayMirror: Boolean) {
            }

            override fun onPreviewData(data: ByteArray, size: Size) {
            }

            override fun onRawFrame(data: ByteArray, size: Size) {
            }

            override fun onNv21Frame(nv21Yuv: ByteArray, size: Size) {
            }

            override fun onError(message: String) {
                runOnUiThread { showMessage(message) }
            }
        }
        // The target size comes from settings, with "960" × "720" passed as the defaults.
        CameraHelper.openCamera(this,
            binding.textureView,
            Size(AppSettings.getCameraTargetWidth("960"), AppSettings.getCameraTargetHeight("720")),
            false, callback)
        // The preview is started only after openCamera has been given the texture view and the
        // listener.
        CameraHelper.startPreview()
    }

    /*Stores the selected category option and shows its products.*/
    private fun onCategorySelected(categoryOption: SdkCategoryOption) {
        // Order matters: the old cursor is closed first, then a new one is queried, then a fresh
        // adapter is bound to it.
        selectedCategoryOption = categoryOption
        clearSearchCursor()
        loadSelectedCategoryProducts()
        bindSearchAdapter()
    }

    private fun initCategoryList() {
        // The category cache is loaded before RamStatic.categoryOptions is read; the list adapter
        // is created with only the context.
        RamStatic.sellingManager.loadCategory(true)
        categoryOptions = RamStatic.categoryOptions

        categoryAdapter = CategoryAdapter(this)
        binding.ctgLs.setAdapter(categoryAdapter)

        /*select first item so product list loads immediately*/
        if (ListUtil.isNotEmpty(categoryOptions)) {
            // Posted so the simulated click runs after the ListView has taken its adapter, loading
            // products without user input.
            binding.ctgLs.post(Runnable {
                performCategoryClick()
            })
        }

        // Inflated with productLs as parent for layout params but not attached; attaching happens
        // through ResourceUtil.addListFooter.
        footerView = getLayoutInflater().inflate(R.layout.list_footer, binding.productLs, false)
        footerTextView = footerView!!.findViewById<TextView>(cn.valririo.www.android_phone_pos.valririoWk.R.id.tv)

        binding.ctgLs.setOnItemClickListener(AdapterView.OnItemClickListener({ parent, view, position, id -> onCategoryItemClick(parent, view, position, id) }))
        binding.productLs.setOnItemClickListener(AdapterView.OnItemClickListener({ parent, view, position, id -> onProductItemClick(parent, view, position, id) }))
    }

    private fun performCategoryClick() {
        binding.ctgLs.performItemClick(null, 0, 0)
    }

    /*Category list click: shows subcategories and loads the category's products.*/
    private fun onCategoryItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        Logger.log("ctgLs position = $position")

        // Guards against a click arriving when the category cache is empty, since position indexes
        // that list directly.
        if (ListUtil.isEmpty(RamStatic.categoryOptions)) {
            return
        }
        val categoryOption: SdkCategoryOption = RamStatic.categoryOptions[position]
        val uid = categoryOption.sdkCategory.uid
        // Subcategories are looked up by the parent uid. If any exist, a popup offers them, but
        // the parent's own products still load below either way.
        val sdkCategories: List<SdkCategoryOption>? = RamStatic.subCategoryMap.get(uid)
        binding.categoryPathTv.setVisibility(View.GONE)
        if (ListUtil.isNotEmpty(sdkCategories)) {
            Logger.log("showSubcategoryPop")
            subcategoryPopup.show(this, view, categoryOption, sdkCategories)
        }

        // Highlights the tapped row before its products are loaded.
        categoryAdapter!!.setSelectedPosition(position)
        val option: SdkCategoryOption = RamStatic.categoryOptions[position]
        onCategorySelected(option)
        // The footer depends on the freshly bound adapter: zero rows shows the no-product text,
        // otherwise the end-of-list text.
        if (binding.productLs.getVisibility() == View.VISIBLE) {
            binding.productLs.removeFooterView(footerView)
            if (binding.productLs.getAdapter().getCount() == 0) {
                footerTextView!!.setText(R.string.category_no_product)
                ResourceUtil.addListFooter(binding.productLs, 60, footerView, false)
            } else {
                footerTextView!!.setText(R.string.list_end)
                ResourceUtil.addListFooter(binding.productLs, 60, footerView, true)
            }
        }
    }

    /*Subcategory popup: shows the selected parent > child path and loads the child's products.*/
    private val subcategoryPopup = object : CategoryOptionPopup() {
        // Shows the path as "parent > child", e.g. "Bread > Toast". It then loads the child's
        // products and rebuilds the footer, using the same rule as a top-level category click.
        override fun onChildCategorySelected(parentCategoryName: String, childCategoryOption: SdkCategoryOption) {
            val categoryName = getCategoryName(childCategoryOption)
            val title = parentCategoryName + " > " + categoryName
            binding.categoryPathTv.setText(title)
            binding.categoryPathTv.setVisibility(View.VISIBLE)
            runOnUiThread(Runnable {
                onCategorySelected(childCategoryOption)
                if (binding.productLs.getVisibility() == View.VISIBLE) {
                    binding.productLs.removeFooterView(footerView)
                    if (binding.productLs.getAdapter().getCount() == 0) {
                        footerTextView!!.setText(R.string.category_no_product)
                        ResourceUtil.addListFooter(binding.productLs, 60, footerView, false)
                    } else {
                        footerTextView!!.setText(R.string.list_end)
                        ResourceUtil.addListFooter(binding.productLs, 60, footerView, true)
                    }
                }
            })
        }
    }

    /*Queries the products of the selected category.*/
    private fun loadSelectedCategoryProducts() {
        val categoryUids = ArrayList<Long>()
        // Requires selectedCategoryOption to be set, as onCategorySelected does first. It queries
        // only this one category uid and binds no adapter; the caller does that.
        categoryUids.add(selectedCategoryOption!!.sdkCategory.uid)
        searchCursor = ProductDao.getInstance().queryByCategories(categoryUids)
    }

    /*Searches all products by the entered keyword.*/
    private fun searchProduct() {
        val keyword = binding.keywordEt.getText().toString()
        Logger.log("searchProduct keyword = " + keyword)
        // The keyword is escaped for SQL before the emptiness check, so input that escapes to
        // nothing takes the else branch.
        val sqliteEscape = TextUtil.escapeSql(keyword)
        if (StringUtil.hasText(sqliteEscape)) {
            binding.clearIv.setVisibility(View.VISIBLE)
            clearSearchCursor()
            // The escaped keyword is combined with the selling manager's current mode; the result
            // replaces the shared cursor, whose previous value was closed just above.
            searchCursor = ProductDao.getInstance().queryPage(sqliteEscape, false, 0, 0, RamStatic.sellingManager.mode)
            bindSearchAdapter()
        } else {
            binding.clearIv.setVisibility(View.GONE)
            clearSearchCursor()
        }
    }

    private fun bindSearchAdapter() {
        // A new adapter wraps the current searchCursor on every call, so the list always reflects
        // the most recent query.
        productAdapter = MainProductAdapter(this, searchCursor, false)
        productAdapter!!.setListener(NoOpCallback())
        binding.productLs.setAdapter(productAdapter)
    }


    /*Product list click: learns the captured photo as this product.*/
    private fun onProductItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Debounced so one tap cannot start two learn runs on the same photo.
        if (ClickUtil.isFastClick()) {
            return
        }
        Logger.log("productLs onItemClick = " + position)
        // The row id reported by the cursor-backed adapter is used as the product uid for the
        // lookup.
        val product = tableProduct.searchOneDataByUid(id)
        learnProduct(product)
    }

    private fun openStudyList() {
        // Debounced so a double tap does not open the study list twice.
        if (ClickUtil.isFastClick()) {
            return
        }
        ActivityNavigator.openAiStudyList(this)
    }

    /**
     * MainProductAdapter 的空回调，此页面不处理商品交互
     */
    private class NoOpCallback : ProductActionListener {
        /**
         * Image loading and the quantity, delete and image taps are ignored here because this
         * screen only needs the product row's click to learn.
         */
        override fun onImagesLoaded(uid: Long, photo: ImageView?, category: ImageView?) {
        }

        override fun onQtyClicked(productUid: Long) {
        }

        override fun onQtyChanged(productUid: Long, qty: BigDecimal?) {
            TODO("Not yet implemented")
        }

        override fun onDeleteClicked(productUid: Long) {
        }

        override fun onImageClicked(productUid: Long) {
        }
    }

    companion object
}
