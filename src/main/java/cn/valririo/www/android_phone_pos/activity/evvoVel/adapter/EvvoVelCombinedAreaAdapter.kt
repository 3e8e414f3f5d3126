/*
 * Shows one row per combined area: a title made of a fixed prefix and the config title, a count of
 * the area's tables, two buttons that navigate away, and a nested list of the joined tables'
 * names. The area list is fixed at construction and read by position on each bind.
 * onCreateViewHolder inflates the row binding, and onBindViewHolder hands the area to
 * AreaViewHolder.bind, which fills the views and sets fresh click listeners and a fresh nested
 * adapter each time.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.evvovel.adapter.CombinedAreaItem
import app.navigation.ActivityNavigator
import cn.valririo.www.android_phone_pos.databinding.AdapterEvvoVelCombinedAreaBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.TextUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkRestaurantTable

/**
 * The list is kept as given, and getItemCount reads its size on each call, so changes to it show
 * only after the owner notifies the adapter.
 */
class EvvoVelCombinedAreaAdapter(
    private val context: Context,
    private val combinedAreas: List<CombinedAreaItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val combinedArea = combinedAreas[position]
        // onCreateViewHolder only ever creates AreaViewHolder, so this check always passes.
        if (holder is AreaViewHolder) {
            holder.bind(combinedArea)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val itemViewBinding = AdapterEvvoVelCombinedAreaBinding.inflate(LayoutInflater.from(context), parent, false)
        return AreaViewHolder(itemViewBinding)
    }

    override fun getItemCount(): Int {
        return combinedAreas.size
    }

    inner class AreaViewHolder(itemViewBinding: AdapterEvvoVelCombinedAreaBinding) : RecyclerView.ViewHolder(itemViewBinding.root) {
        private val binding = itemViewBinding

        fun bind(combinedArea: CombinedAreaItem) {

            // A null config title adds nothing, so the row shows only the prefix.
            binding.titleView.text = TextUtil.getString(R.string.combined_str) + (combinedArea.lianTaiConfig.title ?: "")

            // The count fills the resource's format argument, so an area of 3 tables is formatted
            // with 3.
            binding.countView.text = context.getString(R.string.total_table_cnt, combinedArea.tables.size)

            binding.detailView.setOnClickListener {
                // A tap that ClickUtil reports as a fast click is dropped, so quick repeated taps
                // do not navigate twice.
                if (ClickUtil.isFastClick()) {
                    return@setOnClickListener
                }

                // The details button passes only the area's config, while the combine button below
                // passes the whole area, tables included.
                ActivityNavigator.openEvvoVelTableSelect(context, combinedArea.lianTaiConfig)
            }

            binding.combineView.setOnClickListener {
                if (ClickUtil.isFastClick()) {
                    return@setOnClickListener
                }

                ActivityNavigator.openCombinedTableOrderDetail(context, combinedArea)
            }

            // Lists the names of the tables joined in this area
            binding.tableList.adapter = object : CommonAdapter<SdkRestaurantTable>(context, combinedArea.tables, R.layout.adapter_chinese_food_combined_table_item) {

                // Builds area name, table name and an optional split suffix with no separator
                // between the first two, e.g. area "Hall", name "A1", split "2" gives "HallA1-2".
                override fun convert(helper: ViewHolder?, item: SdkRestaurantTable, position: Int) {
                    val stringBuilder = StringBuilder()
                    stringBuilder.append(item.restaurantAreaName).append(item.name)

                    // Tables without a split name get no "-" suffix.
                    if (item.splitName != null) {
                        stringBuilder.append("-").append(item.splitName)
                    }

                    helper?.setText(R.id.name_tv, stringBuilder.toString())
                }
            }
        }
    }

}
