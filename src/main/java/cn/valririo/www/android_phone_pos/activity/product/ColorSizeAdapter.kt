/*
 * Shows color/size options in rows, one row per group, and keeps a shared selection list in step
 * with taps. The constructor sorts every size under its group once. Each bind then rebuilds the
 * row's option chips, highlights chips whose name matches a selected entry, and sets the
 * select-all icon. Chip taps and the select-all toggle both edit selectColorSizes in place and
 * report through SelectChangeListener, with the per-item callbacks first and onSelectionChanged
 * last. Only the select-all path calls notifyItemChanged, so only it redraws the row.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.sync.entity.SyncProductColorSizeGroup
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.SdkProductColorSize

class ColorSizeAdapter(
    val activity: Activity,
    val colorSizeGroups: ArrayList<SyncProductColorSizeGroup>,
    allColorSizes: ArrayList<SdkProductColorSize>,
    val selectColorSizes: ArrayList<SdkProductColorSize>,
    val selectChangeListener: SelectChangeListener
) : RecyclerView.Adapter<ColorSizeAdapter.ViewHolder>() {

    /**
     * 每个分组下的选项
     */
    private val groupSizeMap: HashMap<SyncProductColorSizeGroup, ArrayList<SdkProductColorSize>>

    init {
        // 归类每个分组下的细码
        groupSizeMap = HashMap()
        colorSizeGroups.map {
            val groupSizeList = ArrayList<SdkProductColorSize>()
            allColorSizes.map { itV ->
                if (itV.groupUid == it.uid) {
                    groupSizeList.add(itV)
                }
            }
            groupSizeMap[it] = groupSizeList
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val nameTv: TextView = itemView.findViewById(R.id.nameTv)
        private val allCheckIv: ImageView = itemView.findViewById(R.id.allCheckIv)
        private val colorSizePl: PredicateLayout = itemView.findViewById(R.id.colorSizePl)
        private val allCheckLl: LinearLayout = itemView.findViewById(R.id.allCheckLl)

        @SuppressLint("InflateParams")
        fun bind(position: Int) {
            val colorSizeGroup = colorSizeGroups[position]
            // 当前分组的细码
            val colorSizes = groupSizeMap[colorSizeGroup]
            nameTv.text = colorSizeGroup.groupName

            // 判断全选与反选的功能
            var isAllSelect = true
            // An empty or missing group never counts as all-selected.
            if (colorSizes.isNullOrEmpty()) {
                isAllSelect = false
            } else {
                colorSizes.forEach {
                    // 其中有一个未选中,则为未全选
                    if (!selectColorSizes.contains(it)) {
                        isAllSelect = false
                        // This only moves on to the next size; the loop keeps running, but the
                        // flag cannot turn true again.
                        return@forEach
                    }
                }
            }
            allCheckIv.isActivated = isAllSelect

            // The position is captured at bind time and reused by notifyItemChanged below; if
            // colorSizes is null, the tap only flips the icon.
            allCheckLl.setOnClickListener {
                // 改变全选框的选中状态
                val newSelected = !allCheckIv.isActivated
                allCheckIv.isActivated = newSelected
                colorSizes?.let { data ->
                    // 如果没有选择,则把全部加进去
                    if (newSelected) {
                        data.forEach { selectSize ->
                            if (!selectColorSizes.contains(selectSize)) {
                                selectColorSizes.add(selectSize)
                                selectChangeListener.onSelected(selectSize)
                            }
                        }
                    } else {
                        // 如果已经选择则去掉
                        val removable = data.filter { size ->
                            selectColorSizes.none { selected -> selected.name == size.name && selected.isUnRemove }
                        }
                        selectColorSizes.removeAll(removable)
                        // Receives the group's removable sizes, including sizes that were not selected.
                        selectChangeListener.onDeselected(removable)
                    }
                    selectChangeListener.onSelectionChanged(selectColorSizes)
                    // Rebinding the row redraws its chips to match the new selection and
                    // recomputes the select-all icon.
                    notifyItemChanged(position)
                }
            }
            // Rows are recycled, so chips from a previous bind are cleared before new ones are
            // added.
            colorSizePl.removeAllViews()
            // 遍历该当前分组的商品选码
            colorSizes?.forEach {

                // 初始化商品选码的item
                val childView = LayoutInflater.from(activity).inflate(R.layout.adapter_color_size_item,null)
                val itemSizeTv = childView.findViewById<TextView>(R.id.colorSizeTv)
                itemSizeTv.text = it.name

                // 查找已选商品选码中是否包含
                var selectTemp: SdkProductColorSize? = null
                // Matches by name, so any selected entry with the same name highlights this chip;
                // selectTemp keeps that entry so its isUnRemove flag can be checked.
                for (selectItemSize in selectColorSizes) {
                    // 如果已选商品项中与当前的相等,则直接覆盖
                    if (it.name == selectItemSize.name) {
                        itemSizeTv.isSelected = true
                        selectTemp = selectItemSize
                        break
                    }
                }

                itemSizeTv.setOnClickListener { _->
                    //如果存在则判断是否可以删除
                    if (itemSizeTv.isSelected) {
                        selectTemp?.let { selectItemSize ->
                            if (selectItemSize.isUnRemove) {
                                return@setOnClickListener
                            }
                        }
                    }
                    //改变选中的状态
                    itemSizeTv.isSelected = !itemSizeTv.isSelected
                    // Add and remove here use list equality on the chip's own object, not the name
                    // match used for highlighting, and the row's select-all icon is not refreshed
                    // until the next bind.
                    if (selectColorSizes.contains(it)) {
                        selectColorSizes.remove(it)
                        selectChangeListener.onDeselected(arrayListOf(it))
                    } else {
                        selectColorSizes.add(it)
                        selectChangeListener.onSelected(it)
                    }
                    selectChangeListener.onSelectionChanged(selectColorSizes)
                }

                // 添加至分组的选码布局
                colorSizePl.addView(childView)
            }
        }

    }

    /**
     * Each action calls onSelected or onDeselected before onSelectionChanged, which receives the
     * adapter's live selection list.
     */
    interface SelectChangeListener {

        /**
         * 某一项商品选码被选中
         */
        fun onSelected(colorSize: SdkProductColorSize)

        /**
         * 商品选码被取消选中
         */
        fun onDeselected(colorSize: List<SdkProductColorSize>)

        /**
         * 商品选码状态改变后调用此方法,传入全部已选商品选码
         */
        fun onSelectionChanged(colorSizes: ArrayList<SdkProductColorSize>)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with the parent but without attaching lets the RecyclerView apply its own
        // layout params.
        return ViewHolder(
            LayoutInflater.from(activity).inflate(R.layout.adapter_color_size, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount() = colorSizeGroups.size

}
