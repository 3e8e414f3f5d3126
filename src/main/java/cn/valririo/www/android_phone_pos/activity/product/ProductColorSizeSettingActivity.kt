/*
 * Lets the user pick product colors or sizes, add new names from the local database or through a
 * remote lookup, and return the chosen list to the calling screen. Intent extras pick the mode:
 * color, size, or size-only selection. In size mode, each selected size maps to a deep-copied list
 * of colors from SessionState.sizeColorMap, and that map is written back on confirm. The adapter
 * callbacks keep the map in step with selection, while refreshSelectedViews redraws the chip row
 * from selectedSizes. New names are checked in ProductColorSizeDao first; if missing, a tagged
 * query request and possibly an add request follow, and onHttpResponse finishes the add.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.SessionState
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import logging.Logger
import cn.garravan.valririo.sync.entity.SyncProductColorSizeBase
import cn.garravan.valririo.sync.entity.SyncProductColorSizeGroup
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.ProductImageService
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.SdkProductColorSize
import cn.valririo.www.vo.SdkProductImage
import com.andreabaccega.widget.FormEditText
import cn.valririo.www.view.CustomNetworkImageView as NetworkImageView
import deadline.statebutton.StateButton
import com.squareup.otto.Subscribe
import app.db.ProductColorSizeDao
import app.db.SyncProductColorSizeGroupDao
import me.grantland.widget.AutofitTextView

class ProductColorSizeSettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * Starts as color mode; readIntentData may switch it to size. Mode 3 is folded into size mode
     * with selectOnly set.
     */
    private var selectType = TYPE_COLOR
    /**
     * This same list object is given to the adapter and to refreshSelectedViews, so in-place
     * changes here are seen by both.
     */
    private var selectedSizes = ArrayList<SdkProductColorSize>()
    private lateinit var colorSizeGroups: ArrayList<SyncProductColorSizeGroup>
    private lateinit var colorSizes: ArrayList<SdkProductColorSize>
    private lateinit var adapter: ColorSizeAdapter
    /**
     * Non-null only in size mode, where it maps each selected size to its linked colors. Lookups
     * depend on SdkProductColorSize equality.
     */
    private var sizeColorMap: HashMap<SdkProductColorSize, ArrayList<SdkProductColorSize>>? = null
    /**
     * Colors chosen on the calling screen. Each newly added size gets its own copy of this list,
     * and a size whose linked-color count differs from it is marked in the chip row.
     */
    private var colorSelected: ArrayList<SdkProductColorSize>? = null
    /**
     * True only for mode 3. A long press then simply drops a size instead of opening the color
     * editor.
     */
    private var selectOnly = false
    /**
     * Holds views looked up by findViewCached so repeated lookups skip findViewById.
     */
    private val viewCache = LinkedHashMap<Int, View>()
    /**
     * Both tags are prefixed with the activity's tag when sent, and onHttpResponse tells them
     * apart with contains.
     */
    private val queryTag = "queryProductColorSize"
    private val addTag = "addProductColorSize"
    /**
     * Bridges adapter selection events into sizeColorMap and the chip row.
     */
    private val selectChangeListener = object : ColorSizeAdapter.SelectChangeListener {
        override fun onSelected(colorSize: SdkProductColorSize) {
            updateSelectionMap(colorSize, ACTION_ADD)
        }

        override fun onDeselected(colorSizes: List<SdkProductColorSize>) {
            colorSizes.forEach { updateSelectionMap(it, ACTION_REMOVE) }
        }

        // Redraws from the activity's own selectedSizes, not from the list passed in.
        override fun onSelectionChanged(selectColorSizes: ArrayList<SdkProductColorSize>) {
            refreshSelectedViews(selectedSizes)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_color_size)
        // readIntentData must run before initViews, because initViews reads selectType,
        // colorSizeGroups, colorSizes and selectedSizes.
        initData()
        readIntentData()
        initViews()
    }

    private fun readIntentData() {
        intent?.let {
            selectType = it.getIntExtra(INTENT_TYPE, TYPE_COLOR)
            //3为只选择尺码，不编辑尺码关联的颜色
            if (selectType == TYPE_COLOR_SIZE_SELECT) {
                selectOnly = true
                selectType = TYPE_SIZE
            }
            // Replaces the default empty list with the caller's selection.
            it.getSerializableExtra(INTENT_SELECTED)?.let {
                selectedSizes = it as ArrayList<SdkProductColorSize>
            }
            //从颜色选择尺码，尺码关联颜色
            if (selectType == TYPE_SIZE) {
                // Falls back to an empty list when the extra is absent, so later size comparisons
                // and copies work.
                colorSelected = it.getSerializableExtra(INTENT_COLOR_SELECTED) as? ArrayList<SdkProductColorSize> ?: ArrayList()
                sizeColorMap = HashMap()
                // Each color is deep-copied so edits here leave the session map untouched until
                // confirmSelection writes it back. Sizes with null or empty color lists are
                // dropped; for example, {S:[red, blue], M:[]} becomes {S:[red', blue']}.
                val tempSizeColors = SessionState.sizeColorMap
                if (!tempSizeColors.isNullOrEmpty()) {
                    tempSizeColors.keys.forEach { size ->
                        val colors = tempSizeColors[size]
                        if (!colors.isNullOrEmpty()) {
                            val newColors = ArrayList<SdkProductColorSize>()
                            colors.forEach { color ->
                                newColors.add(color.deepCopy())
                            }
                            sizeColorMap?.put(size, newColors)
                        }
                    }
                }
            }
        }
        // Groups and items are both loaded for the current type. The type number doubles as the
        // stored type value in the query.
        colorSizeGroups = SyncProductColorSizeGroupDao.getInstance().searchDatas(
            "type=?",
            arrayOf(selectType.toString()))
        colorSizes = ProductColorSizeDao.getInstance().searchDatas(selectType)
    }

    private fun initViews() {
        // Only color mode shows the right-hand picture button.
        if (selectType == TYPE_COLOR) {
            findViewCached<AutofitTextView>(R.id.title_tv)!!.text = getString(R.string.set_product_color)
            findViewCached<ImageView>(R.id.addIconIv)!!.setImageResource(R.drawable.color_icon)
            findViewCached<FormEditText>(R.id.nameEt)!!.hint = getString(R.string.add_product_color)
            findViewCached<TextView>(R.id.right_tv)!!.visibility = View.VISIBLE
            findViewCached<TextView>(R.id.right_tv)!!.text = getString(R.string.product_picture)
            findViewCached<TextView>(R.id.desc_tv)!!.setText(R.string.add_color_desc)
        } else {
            findViewCached<AutofitTextView>(R.id.title_tv)!!.text = getString(R.string.set_product_size)
            findViewCached<ImageView>(R.id.addIconIv)!!.setImageResource(R.drawable.size_icon)
            findViewCached<FormEditText>(R.id.nameEt)!!.hint = getString(R.string.add_product_size)
            findViewCached<TextView>(R.id.desc_tv)!!.setText(R.string.add_size_desc)
        }
        addNameWatcher()
        findViewCached<StateButton>(R.id.addBtn)!!.setOnClickListener(this)

        // Safe to call before the adapter is assigned, because the adapter is only touched inside
        // long-press handlers.
        refreshSelectedViews(selectedSizes)

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewCached<RecyclerView>(R.id.colorSizeRv)!!.layoutManager = manager
        adapter = ColorSizeAdapter(
            this,
            colorSizeGroups,
            colorSizes,
            selectedSizes,
            selectChangeListener)
        findViewCached<RecyclerView>(R.id.colorSizeRv)!!.adapter = adapter
        findViewCached<StateButton>(R.id.okBtn)!!.setOnClickListener(this)
        findViewCached<TextView>(R.id.right_tv)!!.setOnClickListener(this)
    }

    /**
     * Keeps sizeColorMap in step with selection; does nothing outside size mode.
     */
    private fun updateSelectionMap(colorSize: SdkProductColorSize, action: Int) {
        if (selectType != TYPE_SIZE) {
            //不需要联动，直接返回
            return
        }
        when (action) {
            ACTION_ADD -> {
                // A fresh list, so editing one size's colors never changes another's. For example,
                // colorSelected [red, blue] gives size L the list [red, blue]. Re-adding a size
                // overwrites its earlier entry.
                val colorSizes = ArrayList<SdkProductColorSize>()
                colorSizes.addAll(colorSelected!!)
                sizeColorMap!![colorSize] = colorSizes
            }
            ACTION_REMOVE -> {
                sizeColorMap!!.remove(colorSize)
            }
        }
    }

    /**
     * Rebuilds every chip from scratch on each call. An empty list only hides the row and divider.
     */
    @SuppressLint("InflateParams")
    private fun refreshSelectedViews(selectColorSizes: ArrayList<SdkProductColorSize>) {
        if (selectColorSizes.isEmpty()) {
            findViewCached<PredicateLayout>(R.id.selectedPl)!!.visibility = View.GONE
            findViewCached<View>(R.id.selectedDv)!!.visibility = View.GONE
        } else {
            findViewCached<PredicateLayout>(R.id.selectedPl)!!.removeAllViews()
            findViewCached<PredicateLayout>(R.id.selectedPl)!!.visibility = View.VISIBLE
            findViewCached<View>(R.id.selectedDv)!!.visibility = View.VISIBLE
            selectColorSizes.forEach {
                val colorSizeView = LayoutInflater.from(this).inflate(R.layout.select_color_size_item, null)
                val colorSizeTv = colorSizeView.findViewById<TextView>(R.id.colorSizeTv)
                val coverImageView = colorSizeView.findViewById<ImageView>(R.id.cover_iv)
                val pic_iv = colorSizeView.findViewById<NetworkImageView>(R.id.ivProductImage)
                pic_iv.setErrorImageResId(ResourceUtil.getDefaultImageResId())
                pic_iv.setDefaultImageResId(R.drawable.ic_no_picture)
                var coverImage: SdkProductImage? = null
                if (selectType == TYPE_COLOR) {
                    pic_iv.visibility = View.VISIBLE
                } else {
                    //尺码关联的颜色数量与所选颜色不同时显示标记
                    pic_iv.visibility = View.GONE
                    // A size missing from the map gives null, which never equals the selected
                    // count, so it is marked. Likewise, 2 linked colors against 3 selected shows
                    // the marker.
                    if (sizeColorMap!![it]?.size != colorSelected?.size) {
                        coverImageView.visibility = View.VISIBLE
                    } else {
                        coverImageView.visibility = View.INVISIBLE
                    }
                }
                // Prefers an existing image flagged as cover, loaded by URL. Failing that, it
                // decodes the local cover file at inSampleSize 4, a quarter of the width and
                // height.
                if (it.existImages.size + it.addImagePaths.size > 0) {
                    pic_iv.setDefaultImageResId(R.drawable.ic_have_picture)
                    for (sdkProductImage in it.existImages) {
                        if (sdkProductImage.isCover == 1) {
                            coverImage = sdkProductImage
                            break
                        }
                    }
                    if (coverImage != null) {
                        pic_iv.setImageUrl(ImagePathUtil.getImageUrl(coverImage.path), ManagerApp.getImageLoader())
                    } else {
                        if (it.coverImagePath.isNullOrEmpty().not()) {
                            pic_iv.setLocalImage(true)
                            val options = BitmapFactory.Options()
                            options.inSampleSize = 4
                            val bitmap = BitmapFactory.decodeFile(it.coverImagePath, options)
                            pic_iv.setImageBitmap(bitmap)
                        }
                    }
                }
                colorSizeTv.text = it.name
                // Returning true consumes the long press so no click follows.
                colorSizeView.setOnLongClickListener { v ->
                    when (selectType) {
                        TYPE_COLOR -> {
                            // Items flagged isUnRemove cannot be dropped from the chip row.
                            if (it.isUnRemove.not()) {
                                findViewCached<PredicateLayout>(R.id.selectedPl)!!.removeView(v)
                                // Removes from the list passed in, which is selectedSizes at every
                                // call site. The adapter is then refreshed to clear its check
                                // state.
                                selectColorSizes.remove(it)
                                adapter.notifyDataSetChanged()
                            }
                        }
                        else -> {
                            if (selectOnly) {
                                findViewCached<PredicateLayout>(R.id.selectedPl)!!.removeView(v)
                                sizeColorMap!!.remove(it)
                                selectColorSizes.remove(it)
                                adapter.notifyDataSetChanged()
                            } else {
                                // Outside select-only mode the size is not removed here; the color
                                // editor is opened instead, and its result comes back through
                                // onActivityResult.
                                val colors = sizeColorMap!![it]
                                if (ListUtil.isNotEmpty(colors)) {
                                    ActivityNavigator.openColorRemove(this, it, colors)
                                }
                            }
                        }
                    }
                    true
                }

                findViewCached<PredicateLayout>(R.id.selectedPl)!!.addView(colorSizeView)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.addBtn -> addNewColorSize()
            R.id.okBtn -> confirmSelection()
            // Hands the current selection to the picture screen. The updated list returns under
            // the color-picture request code.
            R.id.right_tv -> ActivityNavigator.startColorPicture(this,selectedSizes)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == REQUEST_CODE_COLOR_PICTURE && resultCode == Activity.RESULT_OK -> {
                val sizes = data?.getSerializableExtra(INTENT_SELECTED) as ArrayList<SdkProductColorSize>
                // Uses clear and addAll rather than reassigning, so the adapter keeps the same
                // list object.
                selectedSizes.clear()
                selectedSizes.addAll(sizes)
                refreshSelectedViews(selectedSizes)
            }
            requestCode == REQUEST_CODE_EDIT_COLOR_SIZE && resultCode == Activity.RESULT_OK -> {
                val currentSize = data!!.getSerializableExtra(INTENT_CURRENT_SIZE) as SdkProductColorSize
                //1为删除该尺码
                if (data.getIntExtra(INTENT_ACTION, 0) == 1) {
                    sizeColorMap!!.remove(currentSize)
                    selectedSizes.remove(currentSize)
                } else {
                    val colorSizes = data.getSerializableExtra(INTENT_COLOR_SELECTED) as ArrayList<SdkProductColorSize>
                    sizeColorMap!![currentSize] = colorSizes
                }
                refreshSelectedViews(selectedSizes)
                // The adapter is refreshed because a size may have been removed from
                // selectedSizes.
                adapter.notifyDataSetChanged()
            }
        }
    }

    @Subscribe
    fun onHttpResponse(respondData: ApiRespondData<*>) {
        val tag = respondData.tag
        // Ignores responses whose tags this activity did not register via addRequestTag.
        if (requestTags.contains(tag).not()) return
        if (respondData.isSuccess) {
            when {
                tag.contains(queryTag) -> {
                    // A null query result means the server has no such name, so an add request is
                    // chained under its own tag. The loading indicator stays up until that reply.
                    if (respondData.result == null) {
                        //远程添加
                        val colorSizeName = findViewCached<FormEditText>(R.id.nameEt)!!.text.toString()
                        val addSubscribeTag = this@ProductColorSizeSettingActivity.tag + addTag
                        ProductImageService.addColorSize(colorSizeName, selectType, addSubscribeTag)
                        addRequestTag(addSubscribeTag)
                    } else {
                        findViewCached<FormEditText>(R.id.nameEt)!!.setText("")
                        hideLoading()
                        // The server already has the name, so it is used directly.
                        addSyncedColorSize(respondData.result as SyncProductColorSizeBase)
                    }
                }
                tag.contains(addTag) -> {
                    findViewCached<FormEditText>(R.id.nameEt)!!.setText("")
                    hideLoading()
                    addSyncedColorSize(respondData.result as SyncProductColorSizeBase)
                }
                else -> {
                }
            }
        } else {
            findViewCached<FormEditText>(R.id.nameEt)!!.setText("")
            hideLoading()
            // Without a network error the server message is shown; a network error shows the
            // warning dialog only when showNetWarning is set.
            if (respondData.volleyError == null) {
                showMessage(respondData.message)
            } else if (showNetWarning) {
                NetWarningDialogFragment.newInstance().show(this)
            }
        }
    }

    /**
     * Copies only the identifying fields. Image lists and cover path keep their defaults.
     */
    private fun convertToSize(syncColorSize: SyncProductColorSizeBase): SdkProductColorSize {
        return SdkProductColorSize().apply {
            userId = syncColorSize.userId
            name = syncColorSize.name
            pinyin = syncColorSize.pinyin
            type = syncColorSize.type
            number = syncColorSize.number
        }
    }

    private fun addSyncedColorSize(syncColorSize: SyncProductColorSizeBase) {
        // Storing it locally lets a later addNewColorSize with the same name take the local path.
        ProductColorSizeDao.getInstance().insertData(syncColorSize)
        val colorSize = convertToSize(syncColorSize)
        selectedSizes.add(colorSize)
        updateSelectionMap(colorSize, ACTION_ADD)
        refreshSelectedViews(selectedSizes)
        // The adapter is only refreshed when the new item is among its listed entries, which
        // depends on equality.
        if (colorSizes.contains(colorSize))
            adapter.notifyDataSetChanged()
    }

    private fun addNameWatcher() {
        findViewCached<FormEditText>(R.id.nameEt)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The add button stays disabled while the name field is empty.
                findViewCached<StateButton>(R.id.addBtn)!!.isEnabled = s.isNullOrEmpty().not()
            }
        })
    }

    private fun addNewColorSize() {
        val colorSizeName = findViewCached<FormEditText>(R.id.nameEt)!!.text.toString()
        //search the local db
        val localColorSizes = ProductColorSizeDao.getInstance().query(
            "type=? AND name=? COLLATE NOCASE",
            arrayOf(selectType.toString(), colorSizeName))

        Logger.debug("dev", "localColorSizes size =====${localColorSizes.size}")
        if (localColorSizes.isEmpty()) {
            //远程查找并添加
            val queryTagWithPrefix = this@ProductColorSizeSettingActivity.tag + queryTag
            // The loading indicator shown next is hidden only in onHttpResponse.
            ProductImageService.queryColorSize(colorSizeName, selectType, queryTagWithPrefix)
            addRequestTag(queryTagWithPrefix)
            showLoading(R.string.add_loading)
        } else {
            findViewCached<FormEditText>(R.id.nameEt)!!.setText("")
            // The first local match is used. A name already selected is ignored, though the field
            // is still cleared.
            val colorSize = localColorSizes[0]
            if (!selectedSizes.contains(colorSize)) {
                selectedSizes.add(colorSize)//添加到已经选择的列表
                updateSelectionMap(colorSize, ACTION_ADD)//更新map映射
                refreshSelectedViews(selectedSizes)//view相关
                //更新列表数据显示
                if (colorSizes.contains(colorSize)) {
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onTitleLeftClick(v: View) {
        // Closes the soft keyboard before the base class handles leaving.
        ClickUtil.hideKeyboard(findViewCached<FormEditText>(R.id.nameEt))
        super.onTitleLeftClick(v)
    }

    private fun confirmSelection() {
        // Blocks confirming while unsaved text remains, so a typed name is never silently lost.
        if (findViewCached<FormEditText>(R.id.nameEt)!!.text.isNullOrEmpty().not()) {
            showToast(R.string.add_color_size_first)
            return
        }
        //更新SessionState.sizeColorMap
        if (selectType == TYPE_SIZE) {
            // Only size mode publishes its edited map back to the session.
            SessionState.sizeColorMap = sizeColorMap
        }

        /**
         * 确保返回的值数组里面元素的值和原始数据完全一样
         * **/
        selectedSizes.forEachIndexed { index, size ->
            colorSizes.forEach { mySize ->
                if (size.name == mySize.name && mySize.number > size.number) {
                    selectedSizes[index] = mySize
                }
            }
        }

        val intent = Intent()
        // The caller receives the resolved type, which is 2 for mode 3.
        intent.putExtra(INTENT_TYPE, selectType)
        intent.putExtra(INTENT_SELECTED, selectedSizes)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(i: Int): T? {
        var view: View? = viewCache[i]
        if (view == null) {
            view = findViewById<View>(i)
            if (view != null) {
                viewCache.put(i, view)
            }
        }
        return view as T?
    }

    companion object {
        /**
         * Mode numbers are read from INTENT_TYPE, and 1 and 2 also serve as the stored type value
         * in database queries.
         */
        private const val TYPE_COLOR = 1
        private const val TYPE_SIZE = 2
        private const val TYPE_COLOR_SIZE_SELECT = 3
        private const val ACTION_ADD = 1
        private const val ACTION_REMOVE = 2
        private const val REQUEST_CODE_COLOR_PICTURE = 246
        private const val REQUEST_CODE_EDIT_COLOR_SIZE = 310
        private const val INTENT_TYPE = "intentType"
        private const val INTENT_SELECTED = "intentSelected"
        private const val INTENT_COLOR_SELECTED = "intentColorSelected"
        private const val INTENT_CURRENT_SIZE = "intentCurrentSize"
        private const val INTENT_ACTION = "intentAction"
    }
}
