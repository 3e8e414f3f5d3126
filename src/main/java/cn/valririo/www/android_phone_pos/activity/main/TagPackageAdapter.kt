/*
 * Renders a product's option tags grouped into packages, one list row per package, with an extra
 * first row for switching between product variants when multiAttrsProducts is non-empty. At
 * construction the adapter groups allTags by packageUid. Each package row then lays its tags out
 * in a PredicateLayout. Tag clicks and the plus/minus stepper change the caller's selectTags list
 * in place and enforce each package's minimum, maximum, single-choice and per-tag limits. Changes
 * are reported through Callback, and the caller can run hasMinTasteViolation before accepting the
 * selection.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import app.data.CurrencySymbols
import logging.Logger
import app.navigation.ResourceUtil
import app.ticket.calc.SellingManager
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import java.math.BigDecimal

/**
 * 标签包列表适配器，负责渲染标签包下的所有标签项。
 * 每个标签项包含名称、必选信息和加减数量按钮，支持单选/多选逻辑。
 *
 * Tag package list adapter that renders tag packages and their child tags.
 * Each tag displays name, required info, and sub/add buttons; supports single/multi-select logic.
 *
 * @param activity 宿主 Activity。 Host activity.
 * @param product 当前商品。 Current product.
 * @param attributePackages 标签包列表。 Tag package list.
 * @param allTags 所有标签项。 All tag items.
 * @param selectTags 已选标签列表。 Selected tag list.
 * @param multiAttrsProducts 多规格商品列表。 Multi-attribute products.
 */
class TagPackageAdapter(
    private val activity: Activity,
    private var product: Product,
    private val attributePackages: List<SyncProductAttributePackage>,
    allTags: List<SdkProductAttribute>,
    private val selectTags: MutableList<SdkProductAttribute>,
    private val multiAttrsProducts: List<SdkProduct>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setCallBack is called; while null, selection and variant changes happen
     * silently.
     */
    private var callBack: Callback? = null
    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * Keyed by the package objects from attributePackages, so bindItem must look packages up with
     * those same objects.
     */
    private val attributesByPackage = HashMap<SyncProductAttributePackage, List<SdkProductAttribute>>(5)

    /**
     * Each package gets the tags whose packageUid equals its uid, kept in allTags order. A package
     * with no matching tags still gets an empty list, so its row shows a header with no tags, and
     * a tag whose package is not listed appears in no row.
     */
    init {
        for (spap in attributePackages) {
            val attributes = ArrayList<SdkProductAttribute>(5)
            for (attribute in allTags) {
                if (spap.uid == attribute.packageUid) {
                    attributes.add(attribute)
                }
            }
            attributesByPackage[spap] = attributes
        }
    }

    override fun getItemCount(): Int {
        Logger.log("getItemCount = ${attributePackages.size}")
        // The variant row is added in front of the package rows, so three packages with variants
        // give four rows.
        return if (ListUtil.isNotEmpty(multiAttrsProducts)) {
            attributePackages.size + 1
        } else {
            attributePackages.size
        }
    }

    /**
     * 校验最少标签选取数
     * Validate least tag selection count
     *
     * @return 是否有未达到最小选取数的标签包 / true if any package fails minimum selection
     */
    fun hasMinTasteViolation(): Boolean {
        // Stops at the first package short of its minimum and shows only that package's message.
        // The count sums selectedQty, so one tag at quantity 2 satisfies a minimum of 2 on its
        // own.
        for (spap in attributePackages) {
            if (spap.minTastes > 0) {
                val count = selectTags.filter { it.packageUid == spap.uid }.sumOf { it.selectedQty }
                if (count < spap.minTastes) {
                    val msg = "${spap.packageName} ${activity.getString(R.string.least_item_for_select, spap.minTastes)}"
                    (activity as BaseActivity).showMessage(msg)
                    return true
                }
            }
        }
        return false
    }

    /**
     * With a variant row at position 0, package rows are shifted by one, so position 3 binds
     * package index 2.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        when (viewHolder) {
            is ViewHolder -> {
                if (ListUtil.isNotEmpty(multiAttrsProducts)) {
                    viewHolder.bindItem(i - 1)
                } else {
                    viewHolder.bindItem(i)
                }
            }
            is MultiAttrProductViewHolder -> viewHolder.bindProducts()
        }
    }

    /**
     * View type 2 is produced by getItemViewType only for the variant row; every other type gets a
     * package row.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 2) {
            val viewMulti = activity.layoutInflater.inflate(R.layout.adapter_multi_attr_product, null)
            MultiAttrProductViewHolder(viewMulti)
        } else {
            val view = activity.layoutInflater.inflate(R.layout.adapter_tag_package, null)
            ViewHolder(view)
        }
    }

    /**
     * Only position 0 can be the variant row, and only when variant products exist.
     */
    override fun getItemViewType(position: Int): Int {
        // 有多规格商品时，第一项为规格选择
        return if (ListUtil.isNotEmpty(multiAttrsProducts) && position == 0) {
            2
        } else {
            1
        }
    }

    fun setCallBack(callBack: Callback?) {
        this.callBack = callBack
    }

    /**
     * Holds one package row; bindItem rebuilds all of its tag views on every bind.
     */
    inner class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        private lateinit var name: TextView
        private lateinit var required: TextView
        private lateinit var tagPl: PredicateLayout

        init {
            bindViews()
        }

        /**
         * 绑定子视图
         * Bind child views
         */
        fun bindViews() {
            name = rootView.findViewById<View>(R.id.name_tv) as TextView
            required = rootView.findViewById<View>(R.id.required_tv) as TextView
            tagPl = rootView.findViewById<View>(R.id.tag_pl) as PredicateLayout
        }

        /**
         * 绑定标签包数据
         * Bind tag package data
         *
         * @param position 标签包索引 / tag package index
         */
        fun bindItem(position: Int) {
            // The caller has already removed the variant-row offset, so position indexes
            // attributePackages directly.
            val spap = attributePackages[position]
            // The display name is preferred, and the internal package name is used when the
            // display name is empty.
            val packageName = if (StringUtil.isEmpty(spap.packageDisplayName)) {
                spap.packageName
            } else {
                spap.packageDisplayName
            }
            name.text = packageName

            var requiredText = ""
            // Package types above 2 are marked as required. Types 1 and 3 read as multiple choice
            // and 2 and 4 as single choice, so type 4 gives the required text followed by the
            // single-choice text.
            if (spap.packageType > 2) {
                requiredText += activity.getString(R.string.necessary_choice) + "  "
            }
            if (spap.packageType == 1 || spap.packageType == 3) {
                requiredText += activity.getString(R.string.multiple_choice)
            } else if (spap.packageType == 2 || spap.packageType == 4) {
                requiredText += activity.getString(R.string.single_choice)
            }
            if (spap.minTastes > 0) {
                requiredText += "  " + activity.getString(R.string.least_item_for_select, spap.minTastes)
            }

            // A maximum caption appears only above 1, which matches the maxTastes > 1 tests that
            // gate the maximum checks in the click and plus handlers.
            if (spap.maxTastes > 1) {
                requiredText += "  " + activity.getString(R.string.most_item_for_select, spap.maxTastes)
            }
            required.text = requiredText

            Logger.log("getPackageName = " + spap.packageName)
            // The lookup always finds an entry, because init stored a list for every package in
            // attributePackages, so the non-null assertion below holds.
            val attributes = attributesByPackage[spap]

            // Row views are recycled, so old tag views must be cleared before the tags are added
            // again.
            tagPl.removeAllViews()
            for (attribute in attributes!!) {
                val tagView = activity.layoutInflater.inflate(cn.valririo.www.android_phone_pos.valririoWk.R.layout.adapter_name_with_stick_wrap, null)
                tagPl.setChildMeasureSpecMode(View.MeasureSpec.AT_MOST)
                var attributeName = attribute.attributeName
                // A non-zero attribute value is shown as a price after the name, so a value of 2
                // shows the name followed by the currency symbol and 2. A zero value shows the
                // name alone.
                val price = NumberUtil2.parseDecimal(attribute.attributeValue)
                if (price.compareTo(BigDecimal.ZERO) != 0) {
                    attributeName += CurrencySymbols.symbol + price
                }
                tagView.findViewById<TextView>(ViewIds.name_tv).text = attributeName

                // Selection is matched by uid here. The matched selected entry also takes this
                // tag's current limitForSell, so the stepper below uses the latest limit.
                for (selectTag in selectTags) {
                    if (selectTag.uid == attribute.uid) {
                        val markView = tagView.findViewById<ImageView>(ViewIds.stick_iv)
                        val nameView = tagView.findViewById<TextView>(ViewIds.name_tv)
                        markSelected(tagView, markView, nameView)
                        selectTag.limitForSell = attribute.limitForSell
                        bindStepperControls(tagView, selectTag, spap)
                        break
                    }
                }

                // The whole package tag list is passed along because enableAddButtons pairs child
                // view j with attributes[j]. This pairing holds because exactly one view is added
                // per attribute, in order.
                tagView.setOnClickListener { view -> onTagClicked(attribute, spap, tagView, view, attributes) }
                tagPl.setViewMargin(0, 0, ResourceUtil.getDimen(activity, R.dimen.dp_8), ResourceUtil.getDimen(activity, R.dimen.dp_8))
                tagPl.addView(tagView)
            }
        }

        /**
         * 标签项点击处理（选中/取消选中）
         * Tag item click handling (select/deselect)
         *
         * @param tag 标签属性 / tag attribute
         * @param spap 标签包 / tag package
         * @param tagView 标签 View / tag View
         * @param view 被点击的 View / clicked View
         * @param attributes 当前包内所有标签 / all tags in current package
         */
        private fun onTagClicked(tag: SdkProductAttribute, spap: SyncProductAttributePackage, tagView: View, view: View, attributes: List<SdkProductAttribute>) {
            // The selected entry is found with equals, whereas bindItem matches selected tags by
            // uid.
            val position = selectTags.indexOfFirst { it == tag }
            if (position > -1) {
                // The quantity is reset to 1 before the minimum check, so that check counts this
                // tag as a single unit.
                selectTags[position].selectedQty = 1
            }

            if (position > -1) {
                if (spap.minTastes > 0) {
                    val count = selectTags.filter { it.packageUid == spap.uid }.sumOf { it.selectedQty }
                    // Uses <= because removing a tag would take the total below the minimum. With
                    // minTastes 2 and two tags at quantity 1, the count is 2 and the tag stays
                    // selected.
                    if (count <= spap.minTastes) {
                        (activity as BaseActivity).showMessage(activity.getString(R.string.least_item_for_select, spap.minTastes))
                        return
                    }
                }
                // Deselecting removes the tag from the shared list, clears its highlight and hides
                // its stepper.
                selectTags.removeAt(position)
                view.isActivated = false
                tagView.findViewById<ImageView>(ViewIds.stick_iv).visibility = View.GONE
                tagView.findViewById<TextView>(ViewIds.name_tv).typeface = Typeface.DEFAULT
                hideStepperControls(tagView)
                // The package total has dropped, so plus buttons disabled earlier at the maximum
                // may work again.
                enableAddButtons(spap, attributes)
            } else {
                // The maximum is checked before single-choice clearing. With maxTastes 3 and a
                // package total of 3, the new tag is refused.
                if (spap.maxTastes > 1) {
                    val count = selectTags.filter { it.packageUid == spap.uid }.sumOf { it.selectedQty }
                    if (count >= spap.maxTastes) {
                        (activity as BaseActivity).showMessage(activity.getString(R.string.most_item_for_select, spap.maxTastes))
                        return
                    }
                }

                // For single-choice types 2 and 4, every other selection in this package is
                // removed and every tag view in the row is reset before the new tag is added.
                if (spap.packageType == singleChoiceType || spap.packageType == alternateSingleChoiceType) {
                    val delAttributes = ArrayList<SdkProductAttribute>(5)
                    val packageUid = spap.uid
                    Logger.log("packageUid = $packageUid")
                    for (attribute in selectTags) {
                        if (attribute.packageUid == packageUid) {
                            delAttributes.add(attribute)
                        }
                    }
                    Logger.log("delAttributes.size = ${delAttributes.size}")
                    selectTags.removeAll(delAttributes)

                    val childCount = tagPl.childCount
                    for (j in 0 until childCount) {
                        val v = tagPl.getChildAt(j)
                        v.isActivated = false
                        v.findViewById<TextView>(R.id.name_tv).typeface = Typeface.DEFAULT
                        v.findViewById<ImageView>(R.id.stick_iv).visibility = View.GONE
                        hideStepperControls(v)
                    }
                }

                tag.sortValue = "0"

                // A newly selected tag always starts at quantity 1.
                tag.selectedQty = 1
                selectTags.add(tag)
                // view is the clicked tag view itself, because the listener was set on tagView.
                val markView = view.findViewById<ImageView>(ViewIds.stick_iv)
                val nameView = view.findViewById<TextView>(ViewIds.name_tv)
                markSelected(view, markView, nameView)
                bindStepperControls(view, tag, spap)
            }
            // Only reached when a tag was actually selected or deselected; the early returns above
            // skip the notification.
            callBack?.onChanged()
        }

        /**
         * 标记标签为已选中状态
         * Mark tag as selected
         *
         * @param view 标签 View / tag View
         * @param markView 已选标记 View / selected mark View
         * @param nameView 名称 View / name View
         */
        private fun markSelected(view: View, markView: ImageView, nameView: TextView) {
            // Selection is shown through the activated state and a bold name, and the check mark
            // is kept hidden.
            view.isActivated = true
            markView.visibility = View.GONE
            nameView.typeface = Typeface.DEFAULT_BOLD
        }

        /**
         * 显示加减数量控制按钮
         * Show quantity stepper controls
         */
        private fun showStepperControls(tagView: View) {
            tagView.findViewById<ImageView>(ViewIds.sub_iv).visibility = View.VISIBLE
            tagView.findViewById<TextView>(ViewIds.qty_tv).visibility = View.VISIBLE
            tagView.findViewById<ImageView>(ViewIds.add_iv).visibility = View.VISIBLE
        }

        /**
         * 隐藏加减数量控制按钮
         * Hide quantity stepper controls
         */
        private fun hideStepperControls(tagView: View) {
            tagView.findViewById<ImageView>(ViewIds.sub_iv).visibility = View.GONE
            tagView.findViewById<TextView>(ViewIds.qty_tv).visibility = View.GONE
            tagView.findViewById<ImageView>(ViewIds.add_iv).visibility = View.GONE
        }

        /**
         * 绑定加减数量按钮的点击事件
         * Bind click listeners to quantity stepper buttons
         *
         * @param tagView 标签 View / tag View
         * @param tag 标签属性 / tag attribute
         * @param spap 标签包 / tag package
         */
        private fun bindStepperControls(tagView: View, tag: SdkProductAttribute, spap: SyncProductAttributePackage) {
            // The stepper appears only for selected tags whose limitForSell is above 1. Its
            // listeners are set again on every bind, so they act on the current tag object.
            if (selectTags.contains(tag)) {
                if (tag.limitForSell > 1) {
                    showStepperControls(tagView)
                    val qtyView = tagView.findViewById<TextView>(ViewIds.qty_tv)
                    qtyView.text = tag.selectedQty.toString()
                    val subView = tagView.findViewById<ImageView>(ViewIds.sub_iv)
                    subView.setOnClickListener { onSubClicked(tag, spap, tagView) }
                    val addView = tagView.findViewById<ImageView>(ViewIds.add_iv)
                    addView.setOnClickListener { onAddClicked(spap, tag, tagView) }
                } else {
                    hideStepperControls(tagView)
                }
            } else {
                hideStepperControls(tagView)
            }
        }

        /**
         * 减少标签数量
         * Decrease tag quantity
         */
        private fun onSubClicked(tag: SdkProductAttribute, spap: SyncProductAttributePackage, tagView: View) {
            // Clicks that ClickUtil reports as too fast in a row are ignored.
            if (ClickUtil.isFastClick()) {
                return
            }
            // Above quantity 1, the quantity drops only while the package total is above
            // minTastes. With minTastes 2 and a total of 3, it goes down by one; at a total of 2,
            // a message is shown instead.
            if (tag.selectedQty > 1) {
                val count = selectTags.filter { it.packageUid == spap.uid }.sumOf { it.selectedQty }
                if (count > spap.minTastes) {
                    tag.selectedQty -= 1
                    tagView.findViewById<TextView>(ViewIds.qty_tv).text = tag.selectedQty.toString()
                    // After dropping by one the tag is below its limit, so plus is enabled again.
                    tagView.findViewById<ImageView>(ViewIds.add_iv).isEnabled = true
                    callBack?.onChanged()
                } else {
                    (activity as BaseActivity).showMessage(activity.getString(R.string.least_item_for_select, spap.minTastes))
                }
            } else {
                // At quantity 1, minus acts like a tag click and goes through onTagClicked's
                // deselect path, including its minimum check.
                tagView.performClick()
            }
        }

        /**
         * 增加标签数量
         * Increase tag quantity
         */
        private fun onAddClicked(spap: SyncProductAttributePackage, tag: SdkProductAttribute, tagView: View) {
            if (ClickUtil.isFastClick()) {
                return
            }
            val count = selectTags.filter { it.packageUid == spap.uid }.sumOf { it.selectedQty }
            // Plus needs the package total below maxTastes (when maxTastes is above 1) and this
            // tag below limitForSell. With maxTastes 3, total 2 and limitForSell 5, quantity rises by one.
            if (spap.maxTastes <= 1 || count < spap.maxTastes) {
                // At the tag's own limit the click does nothing and no message is shown.
                if (tag.selectedQty < tag.limitForSell) {
                    tag.selectedQty += 1
                    tagView.findViewById<TextView>(ViewIds.qty_tv).text = tag.selectedQty.toString()
                    callBack?.onChanged()
                }
            } else {
                (activity as BaseActivity).showMessage(activity.getString(R.string.most_item_for_select, spap.maxTastes))
            }

            // Checked whether or not the add went through, so a tag at quantity 5 with
            // limitForSell 5 has its plus button disabled.
            if (tag.selectedQty >= tag.limitForSell) {
                tagView.findViewById<ImageView>(ViewIds.add_iv).isEnabled = false
            }
        }

        /**
         * Only packages with a maximum above 1 re-enable plus buttons, and only for tags still
         * below their own limitForSell.
         */
        private fun enableAddButtons(spap: SyncProductAttributePackage, attributes: List<SdkProductAttribute>) {
            if (spap.maxTastes > 1) {
                val childCount = tagPl.childCount
                for (j in 0 until childCount) {
                    val v = tagPl.getChildAt(j)
                    val a = attributes[j]
                    if (a.selectedQty < a.limitForSell) {
                        v.findViewById<ImageView>(ViewIds.add_iv).isEnabled = true
                    }
                }
            }
        }
    }

    /**
     * Holds the variant row and lists every variant product as a selectable label.
     */
    inner class MultiAttrProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val attrView: TextView = itemView.findViewById(cn.valririo.www.android_phone_pos.valririoWk.R.id.attr_tv)
        private val attrLayout: PredicateLayout = itemView.findViewById(cn.valririo.www.android_phone_pos.valririoWk.R.id.attr_pl)

        fun bindProducts() {
            attrView.setText(cn.valririo.www.android_phone_pos.valririoWk.R.string.specification)
            attrLayout.removeAllViews()
            if (!multiAttrsProducts.isNullOrEmpty()) {
                for (sp in multiAttrsProducts) {
                    val v = inflater.inflate(cn.valririo.www.android_phone_pos.valririoWk.R.layout.adapter__oval_tag, null)
                    val tagView = v.findViewById<TextView>(cn.valririo.www.android_phone_pos.valririoWk.R.id.tag_tv)
                    // The label falls back to the product name when the plain attribute text is
                    // empty, and a price is appended only in sale mode.
                    var name = SellingManager.getPlainAttribute(sp)
                    if (TextUtils.isEmpty(name)) {
                        name = sp.name
                    }
                    val nameBuilder = StringBuilder(name)
                    if (SellingManager.isSaleMode()) {
                        nameBuilder.append(CurrencySymbols.symbol)
                        nameBuilder.append(NumberUtil2.formatAmount(sp.sellPrice))
                    }

                    tagView.text = nameBuilder.toString()

                    // The variant matching the current product's uid starts out selected.
                    if (product.sdkProduct.uid == sp.uid) {
                        tagView.isSelected = true
                    }

                    tagView.setOnClickListener { view -> onProductClicked(sp, tagView, view) }
                    attrLayout.addView(v)
                }
            }
        }

        /**
         * Clicking the current variant does nothing. Otherwise every label is cleared first, the
         * clicked one is selected, and the product is replaced with the same quantity before the
         * callback is called.
         */
        private fun onProductClicked(sp: SdkProduct, tagView: TextView, view: View) {
            if (product.sdkProduct.uid != sp.uid) {
                for (j in 0 until attrLayout.childCount) {
                    val v = attrLayout.getChildAt(j)
                    val tag = v.findViewById<View>(cn.valririo.www.android_phone_pos.valririoWk.R.id.tag_tv) as TextView
                    tag.isSelected = false
                }
                tagView.isSelected = true
                product = Product(sp, product.qty)

                callBack?.onProductSelected(product)
            }
        }
    }

    /**
     * Package types treated as single choice in onTagClicked. They are set during construction,
     * before any click can read them.
     */
    private val singleChoiceType = 2
    private val alternateSingleChoiceType = 4

    /**
     * Implemented by the host so it can react when tag selections or the chosen variant change.
     */
    interface Callback {
        /**
         * 标签选择变化时的回调
         * Callback when tag selection changes
         */
        fun onChanged()

        /**
         * 多规格商品切换时的回调
         * Callback when multi-attribute product is switched
         *
         * @param product 新选中的商品 / newly selected product
         */
        fun onProductSelected(product: Product)
    }
}
