/*
 * Builds the category rows of a BaseAdapter and keeps, per category uid, a count of the cart items
 * already ordered in that category. Counts are read from SessionState.sellingManager's
 * groupProducts at construction and again on every notifyDataSetChanged, which setSelectedPosition
 * also calls, so each redraw reflects the current cart. rebuildCategoryCounts uses findCategoryUid
 * to map a product's category to a listed uid. ViewHolder2 then shows a badge only for counts
 * keyed by a uid in mCategoryOptions.
 */
package app.evvovel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import app.data.SessionState
import app.db.ProductDao2
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCategoryOption

import me.grantland.widget.AutofitTextView

import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

/**
 * mSubcategoryOptionMap is keyed by a top-level category uid. When ctgCount is false the count map
 * stays empty, so no row shows a badge.
 */
class CategoryAdapter2(
    private val mContext: Context,
    private val mCategoryOptions: List<SdkCategoryOption>,
    private val mSubcategoryOptionMap: Map<Long, List<SdkCategoryOption>>,
    private val ctgCount: Boolean = true // 控制是否统计分类下已点数量
) : BaseAdapter() {

    /**
     * -1 means no row is selected, so every row starts with its indicator hidden.
     */
    private var selectedPosition = -1
    /**
     * init fills this before the adapter can build any row, so bind never reads it uninitialized.
     */
    private lateinit var categoryCountMap: MutableMap<Long, Int>

    init {
        // 初始构建分类数量映射
        rebuildCategoryCounts()
    }

    /**
     * 根据购物车内容重新构建分类数量映射
     */
    private fun rebuildCategoryCounts() {
        // A fresh map replaces the old one on each rebuild, so counts never carry over from an
        // earlier cart state.
        categoryCountMap = HashMap(mCategoryOptions.size)
        if (!ctgCount) return
        
        val cartController = SessionState.sellingManager
        val cartItemCount = cartController.groupProducts.size
        
        for (i in 0 until cartItemCount) {
            val cartItem = cartController.groupProducts[i]
            val product = cartItem.mainProduct
            if (product != null) {
                // Items with a nonzero promotionPassProductUid are pooled under key -997, whatever
                // their category. That count appears only on a row whose uid is -997.
                if (product.promotionPassProductUid != 0L) {
                    // promotionPassProductUid 不为 0 的商品，计入虚拟分类-997
                    categoryCountMap[-997L] = (categoryCountMap[-997L] ?: 0) + product.qty.toInt()
                } else {
                    val sdkProduct = product.sdkProduct
                    val sdkCategory = sdkProduct.sdkCategory
                    if (sdkCategory != null) {
                        val currentUid = sdkCategory.uid
                        
                        val currentCount = categoryCountMap[currentUid]
                        // The first item of a category goes through findCategoryUid; once the uid
                        // has its own entry, later items skip the lookup. Weighing products add 1
                        // each and others add their qty, e.g. one weighed item plus two lines of
                        // qty 3 in the same category give 1 + 3 + 3 = 7.
                        if (currentCount == null) {
                            // 尚无计数，查找该分类所属的分类UID
                            if (findCategoryUid(currentUid) == currentUid) {
                                // 分类本身在列表中，直接计数
                                categoryCountMap[currentUid] = (categoryCountMap[currentUid] ?: 0) + 
                                    if (sdkProduct.isWeighting) 1 else product.qty.toInt()
                            } else {
                                // 累加到查找到的所属分类
                                val realCategoryUid = findCategoryUid(currentUid)
                                // A uid matched only below a subcategory never gets its own entry,
                                // so each such item repeats the lookup. Uids with no match at all
                                // are summed under key 0.
                                categoryCountMap[realCategoryUid] = (categoryCountMap[realCategoryUid] ?: 0) + 
                                    if (sdkProduct.isWeighting) 1 else product.qty.toInt()
                            }
                        } else {
                            // 已有计数，直接累加
                            categoryCountMap[currentUid] = (categoryCountMap[currentUid] ?: 0) + 
                                if (sdkProduct.isWeighting) 1 else product.qty.toInt()
                        }
                    }
                }
            } else if (cartItem.groupType == "PROMOTION_COMBO") {
                // 套餐，按组数量汇总到虚拟分类-998
                val groupQty = cartItem.groupQty
                // A cart item without a mainProduct is counted only for groupType
                // "PROMOTION_COMBO", which adds its groupQty to key -998.
                categoryCountMap[-998L] = (categoryCountMap[-998L] ?: 0) + groupQty.toInt()
            }
        }
    }

    /**
     * 根据当前UID查找其在列表中对应的分类UID
     */
    private fun findCategoryUid(currentUid: Long): Long {
        // 1. 先在大分类里查找
        for (categoryOption in mCategoryOptions) {
            if (categoryOption.sdkCategory.uid == currentUid) {
                return currentUid
            }
        }
        
        // 2. 再在小分类里查找
        for (categoryOption in mCategoryOptions) {
            // Counts filed under a subcategory uid are keyed by that uid, while bind looks up only
            // the uids of mCategoryOptions.
            val subCategories = mSubcategoryOptionMap[categoryOption.sdkCategory.uid]
            if (ListUtil.isNotEmpty(subCategories)) {
                for (subCategoryOption in subCategories!!) {
                    if (subCategoryOption.sdkCategory.uid == currentUid) {
                        return currentUid
                    }
                }
            }
        }
        
        // 3. 在小分类的下级分类里查找，返回所属的小分类
        for (categoryOption in mCategoryOptions) {
            val subCategories = mSubcategoryOptionMap[categoryOption.sdkCategory.uid]
            if (ListUtil.isNotEmpty(subCategories)) {
                for (subCategoryOption in subCategories!!) {
                    // The DAO is queried for each subcategory in turn, and the first one whose
                    // result contains currentUid wins. The count then goes to that subcategory,
                    // not to its top-level parent.
                    val childCategoryUids = ProductDao2.getInstance().listChildCategoryUids(subCategoryOption.sdkCategory.uid)
                    if (childCategoryUids.contains(currentUid)) {
                        return subCategoryOption.sdkCategory.uid
                    }
                }
            }
        }
        
        // 未找到，返回 0
        return 0L
    }

    /**
     * 设置当前选中的项
     * @param selectedPosition 选中项的位置
     */
    fun setSelectedPosition(selectedPosition: Int) {
        // Selecting the already selected position does nothing, which also skips the count
        // rebuild.
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition
            notifyDataSetChanged() // 通知UI更新以显示选中状态
        }
    }

    override fun getCount(): Int = mCategoryOptions.size

    override fun getItem(position: Int): Any = mCategoryOptions[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: ViewHolder2?
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_chinese_food_ctg, parent, false)
            holder = ViewHolder2(convertView)
            // The holder is stored as the view's tag, so a recycled convertView reuses it instead
            // of building a new one.
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder2?
        }

        // 设置选中状态
        if (selectedPosition == position) {
            // Both states are set on every call because a recycled view may still carry another
            // position's selection.
            convertView.isActivated = true
            convertView.findViewById<View>(ViewIds.select_indicate).visibility = View.VISIBLE
        } else {
            convertView.isActivated = false
            convertView.findViewById<View>(ViewIds.select_indicate).visibility = View.GONE
        }

        holder!!.bind(mCategoryOptions[position])
        return convertView!!
    }

    inner class ViewHolder2(private val itemView: View) {
        fun bind(category: SdkCategoryOption) {
            itemView.findViewById<AutofitTextView>(ViewIds.name_tv).text = category.sdkCategory.name

            val hasSubCategories = ListUtil.isNotEmpty(mSubcategoryOptionMap[category.sdkCategory.uid])
            // INVISIBLE keeps the arrow's layout space, unlike the GONE used for the count badge
            // below.
            if (hasSubCategories) {
                itemView.findViewById<ImageView>(ViewIds.has_sub_ctg_iv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(ViewIds.has_sub_ctg_iv).visibility = View.INVISIBLE
            }
            
            // 显示分类下已点商品个数
            val categoryUid = category.sdkCategory.uid
            val count = categoryCountMap[categoryUid]
            // A missing or zero count hides the badge, e.g. for a category with nothing in the
            // cart or when ctgCount is false.
            if (count != null && count != 0) {
                itemView.findViewById<TextView>(ViewIds.plu_cnt_tv).text = "" + count
                itemView.findViewById<TextView>(ViewIds.plu_cnt_tv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(ViewIds.plu_cnt_tv).visibility = View.GONE
            }
        }
    }

    // 刷新前重新构建分类数量映射
    override fun notifyDataSetChanged() {
        // Counts are rebuilt before super, so rows rebound by the redraw read the current cart.
        rebuildCategoryCounts()
        super.notifyDataSetChanged()
    }
}
