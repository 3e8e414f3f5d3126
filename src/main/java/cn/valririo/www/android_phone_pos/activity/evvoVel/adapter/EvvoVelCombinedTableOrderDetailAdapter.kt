/*
 * Lists the order lines of a combined table, where each row is either a single pending item or a
 * combo group drawn from several items. Taps go through displayType: in batch status change mode
 * they toggle the row's items in the shared pendingOrderItems list and redraw that row, and in
 * every other mode they are passed to the listener. The selection list is the caller's own list
 * object, stored by setSelectedItems and changed in place here, so the caller sees every toggle.
 * bind reads the same list to set each row's select mark.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.evvovel.adapter.PendingOrderViews
import app.pos.DishesDisplayType
import cn.valririo.www.android_phone_pos.databinding.AdapterEvvoVelOrderDetailProductBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.util.AmountFormatter
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.TicketItemStandardPackage

class EvvoVelCombinedTableOrderDetailAdapter(
    val context: Context,
    val groupOrderItems: List<EvvoVelGroupOrderItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only rows bound after setDisplayType is called use a new value, since the setter does not
     * refresh the list.
     */
    private var displayType: DishesDisplayType = DishesDisplayType.DISHES_DEFAULT
    /**
     * While null, rows show as unselected and taps in batch mode change nothing, because every
     * change goes through a safe call.
     */
    private var pendingOrderItems: MutableList<PendingOrderItem>? = null
    /**
     * Called with the row position and row item for taps outside batch mode.
     */
    private var listener: ((Int, EvvoVelGroupOrderItem) -> Unit)? = null

    fun setDisplayType(displayType: DishesDisplayType) {
        this.displayType = displayType
    }

    /**
     * Rebinds every row so that all select marks match the new list.
     */
    fun setSelectedItems(pendingOrderItems: MutableList<PendingOrderItem>?) {
        this.pendingOrderItems = pendingOrderItems
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ItemViewHolder) {
            holder.bind(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemViewBinding = AdapterEvvoVelOrderDetailProductBinding.inflate(LayoutInflater.from(context), parent, false)
        return ItemViewHolder(itemViewBinding)
    }

    override fun getItemCount(): Int {
        return groupOrderItems.size
    }

    fun setListener(listener: ((Int, EvvoVelGroupOrderItem) -> Unit)?) {
        this.listener = listener
    }

    inner class ItemViewHolder(itemViewBinding: AdapterEvvoVelOrderDetailProductBinding) : RecyclerView.ViewHolder(itemViewBinding.root) {
        private val binding = itemViewBinding

        /**
         * The view argument is not read; only the display type and the row's contents decide what
         * a tap does.
         */
        private fun onItemClicked(groupOrderItem: EvvoVelGroupOrderItem, position: Int, view: View) {
            when (displayType) {
                DishesDisplayType.DISHES_STATUS_BATCH_CHANGE -> {
                    // Special products cannot be selected, which matches bind hiding their select
                    // mark in this mode.
                    if (groupOrderItem.pendingOrderItem != null && PendingOrderViews.isSpecialProductUid(groupOrderItem.pendingOrderItem.productUid)) return
                    if (groupOrderItem.pendingOrderItem != null) {
                        // Adds the item only when it is absent, so this path never puts the same
                        // item in twice.
                        if (pendingOrderItems?.contains(groupOrderItem.pendingOrderItem) == true) {
                            pendingOrderItems?.remove(groupOrderItem.pendingOrderItem)
                        } else {
                            pendingOrderItems?.add(groupOrderItem.pendingOrderItem)
                        }
                    } else {
                        // The first combo item stands for the whole group: if it is selected the
                        // group's items are all removed, otherwise they are all added. This works
                        // because the group is always toggled as a unit, and it needs a non-empty
                        // combo list.
                        val pendingOrderItems = groupOrderItem.combPendingOrderItems!![0]
                        if (this@EvvoVelCombinedTableOrderDetailAdapter.pendingOrderItems?.contains(pendingOrderItems) == true) {
                            this@EvvoVelCombinedTableOrderDetailAdapter.pendingOrderItems?.removeAll(groupOrderItem.combPendingOrderItems!!)
                        } else {
                            this@EvvoVelCombinedTableOrderDetailAdapter.pendingOrderItems?.addAll(groupOrderItem.combPendingOrderItems!!)
                        }
                    }
                    // Redraws only the tapped row so its select mark follows the new state.
                    notifyItemChanged(position)
                }

                else -> {
                    listener?.invoke(position, groupOrderItem)
                }
            }
        }

        fun bind(position: Int) {

            // The click listener set below keeps this position and item until the row is bound
            // again.
            val groupOrderItem = groupOrderItems[position]

            if (groupOrderItem.pendingOrderItem != null) {
                val pendingOrderItem = groupOrderItem.pendingOrderItem
                // Rows show as selected only when the item is in the list; a null list counts as
                // not selected.
                binding.selectView.isActivated = pendingOrderItems?.contains(pendingOrderItem) ?: false
                binding.nameView.text = pendingOrderItem.productName
                binding.quantityView.text = "× " + AmountFormatter.format(pendingOrderItem.quantity)

                binding.subtotalView.visibility = View.VISIBLE

                binding.subtotalView.text = AmountFormatter.format(pendingOrderItem.subTotal)

                PendingOrderViews.bindAttributes(context, pendingOrderItem, binding.includeTags.pluTagPl)

                PendingOrderViews.bindRemark(pendingOrderItem.remark, binding.includeTags.pluRemarkTv)

                // Rows are recycled, so a row last used for a combo must have its combo views
                // hidden and its nested adapter removed.
                binding.comboListContainer.visibility = View.GONE
                binding.comboGroupView.visibility = View.GONE
                binding.comboList.visibility = View.GONE
                binding.comboList.adapter = null
                PendingOrderViews.bindDiscountSign(pendingOrderItem, binding.signTv)

            } else {
                val combPendingOrderItems = groupOrderItem.combPendingOrderItems
                // A row with no single item must have a non-empty combo list; a null list makes !!
                // throw, and an empty one makes [0] throw.
                val pendingOrderItem = combPendingOrderItems!![0]

                // When the first item has a standard package JSON string, the header shows the
                // parsed package's name, quantity and price; otherwise it shows the first item's
                // promotion combo group fields.
                if (pendingOrderItem.standardPackage  != null && pendingOrderItem.standardPackage.isNotEmpty()) {
                    val standardPackage = GsonUtil.gson().fromJson(pendingOrderItem.standardPackage, TicketItemStandardPackage::class.java)
                    binding.nameView.text = standardPackage.name
                    binding.quantityView.text = AmountFormatter.format(standardPackage.qty)

                    binding.subtotalView.visibility = View.VISIBLE

                    binding.subtotalView.text = AmountFormatter.format(standardPackage.price)
                } else {
                    binding.nameView.text = pendingOrderItem.promotionComboGroupName
                    binding.quantityView.text = AmountFormatter.format(pendingOrderItem.promotionComboGroupQuantity)

                    binding.subtotalView.visibility = View.VISIBLE

                    binding.subtotalView.text = AmountFormatter.format(pendingOrderItem.promotionComboGroupSystemPrice)
                }
                // As on taps, the group's selected state is read from its first item.
                binding.selectView.isActivated = pendingOrderItems?.contains(pendingOrderItem) ?: false
                // Tags and remark are hidden at row level for combos and shown on each nested line
                // instead.
                binding.includeTags.pluTagPl.visibility = View.GONE
                binding.includeTags.pluRemarkTv.visibility = View.GONE
                binding.comboGroupView.visibility = View.GONE
                binding.comboListContainer.visibility = View.VISIBLE
                binding.comboList.visibility = View.VISIBLE
                // Each nested line shows one combo item's name and its quantity after "x".
                binding.comboList.adapter = object : CommonAdapter<PendingOrderItem>(context, combPendingOrderItems, R.layout.adapter_chinese_food_pop_shopping_car_combo_product) {
                    override fun convert(helper: ViewHolder, item: PendingOrderItem, position: Int) {
                        helper.setText(R.id.plu_name_tv, item.productName)
                        helper.setText(R.id.plu_num_tv, "x" + AmountFormatter.format(item.quantity))
                        // Tags and remark are taken from the first item of the combo
                        PendingOrderViews.bindAttributes(mContext, pendingOrderItem, helper.getView(R.id.plu_tag_pl) as PredicateLayout)
                        PendingOrderViews.bindRemark(pendingOrderItem.remark, helper.getView(R.id.plu_remark_tv) as TextView)
                    }
                }
                binding.signTv.visibility = View.GONE
            }

            // In batch mode every row shows a select mark except special products; in all other
            // modes the mark and stepper are hidden and the quantity is shown.
            when (displayType) {
                DishesDisplayType.DISHES_STATUS_BATCH_CHANGE -> {
                    if (groupOrderItem.pendingOrderItem != null && PendingOrderViews.isSpecialProductUid(groupOrderItem.pendingOrderItem.productUid)) {
                        binding.selectView.visibility = View.GONE
                    } else {
                        binding.selectView.visibility = View.VISIBLE
                    }
                }

                else -> {
                    binding.selectView.visibility = View.GONE
                    binding.quantityView.visibility = View.VISIBLE
                    binding.stepperView.visibility = View.GONE
                }
            }

            binding.root.setOnClickListener {
                onItemClicked(groupOrderItem, position, it)
            }
        }
    }
}
