/*
 * Shows a list of group order items as rows, each either a single pending order item or a combo of
 * several, with name, quantity, kitchen-serving status and an optional print checkbox. Selection
 * lives in a caller-supplied LongSparseArray that maps a group uid to the quantity chosen for it.
 * The caller must pass that map in with setSelectedQtyMap, or selecting records nothing. A row
 * click either goes to itemListener or toggles selection. Plus and minus then move the stored
 * quantity between 1 and the item's full quantity, calling changedListener and redrawing. The
 * print checkbox writes refundDishIsPrint straight onto the order items.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel.adapter

import android.content.Context
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.CurrencySymbols
import app.navigation.ResourceUtil
import cn.valririo.www.android_phone_pos.databinding.AdapterEvvoVelDishOperationItemBinding
import cn.valririo.www.android_phone_pos.databinding.AdapterEvvoVelPopShoppingCarTagBinding
import cn.valririo.www.android_phone_pos.databinding.LayoutEvvoVelTagsRemarksBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.TicketItemStandardPackage
import java.math.BigDecimal

/**
 * groupOrderItems is read by position on every bind. isReturnDish decides whether the print
 * checkbox row is shown for selectable rows.
 */
class EvvoVelDishOperationItemAdapter(
    private val context: Context,
    private val groupOrderItems: List<EvvoVelGroupOrderItem>,
    private val isReturnDish: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When set, it takes over row clicks completely: the built-in selection toggle in onRowClick
     * does not run.
     */
    private var itemListener: ((Int, EvvoVelGroupOrderItem) -> Unit)? = null

    /**
     * Receives the group uid and the checkbox state after applyPrintFlag has written that state
     * into the items.
     */
    private var checkListener: ((Long, Boolean) -> Unit)? = null

    /**
     * Invoked after each row selection toggle and after each plus or minus step that actually
     * changes a quantity.
     */
    private var changedListener: (() -> Unit)? = null

    /**
     * Held by reference, so the caller sees every change. A key that is present means the row is
     * selected, and its value is the chosen quantity. While this is null, selecting and toggling
     * do nothing.
     */
    private var selectedQtyMap: LongSparseArray<BigDecimal>? = null

    /**
     * 0 means no dish is singled out, and bind then leaves tagsRemarksLl as it already was.
     * Otherwise only the plain item whose pendingOrderItem uid equals this value shows its tags
     * and remarks.
     */
    private var singleDishUid: Long = 0L

    /**
     * Takes effect only on the next bind; it does not redraw anything itself.
     */
    fun setSingleDishUid(uid: Long) {
        singleDishUid = uid
    }

    /**
     * Rebuilds the whole selection by clearing the map first, so select false leaves it empty.
     * With select true, every row except the two excluded product uids is stored at its full
     * quantity, so the user can only step down from there.
     */
    fun selectAll(select: Boolean) {
        selectedQtyMap?.clear()
        groupOrderItems.forEach { groupOrderItem ->
            if (groupOrderItem.pendingOrderItem?.productUid == 88881238886947888L || groupOrderItem.pendingOrderItem?.productUid == 999912388869479999L) {
                return@forEach
            }
            if (select) {
                // Plain items use their own quantity. Combo rows use the group quantity of the
                // first entry, so combPendingOrderItems must be non-empty whenever
                // pendingOrderItem is null.
                val qty = if (groupOrderItem.pendingOrderItem != null) {
                    groupOrderItem.pendingOrderItem!!.quantity
                } else {
                    groupOrderItem.combPendingOrderItems!![0].promotionComboGroupQuantity
                }
                selectedQtyMap?.put(groupOrderItem.uid, qty)
            }
            notifyDataSetChanged()
        }
    }

    fun setItemListener(listener: (Int, EvvoVelGroupOrderItem) -> Unit) {
        itemListener = listener
    }

    fun setSelectedQtyMap(pendingOrderItemSelectedQtyMap: LongSparseArray<BigDecimal>) {
        this.selectedQtyMap = pendingOrderItemSelectedQtyMap
    }

    fun setChangedListener(listener: () -> Unit) {
        changedListener = listener
    }

    /**
     * Only ItemViewHolder is ever created by onCreateViewHolder, so the safe cast always matches
     * here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ItemViewHolder)?.bind(position, groupOrderItems[position])
    }

    /**
     * There is one view type, so viewType is ignored and every row inflates the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            AdapterEvvoVelDishOperationItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return ItemViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return groupOrderItems.size
    }

    /**
     * Being inner, it reads the adapter's selection map, listeners, context and singleDishUid
     * directly.
     */
    inner class ItemViewHolder(itemViewBinding: AdapterEvvoVelDishOperationItemBinding) :
        RecyclerView.ViewHolder(itemViewBinding.root) {
        private val binding = itemViewBinding
        /**
         * Bound from the row's own root, so the tag and remark views are the ones inside this row.
         */
        private val includeBinding = LayoutEvvoVelTagsRemarksBinding.bind(itemViewBinding.root)
        /**
         * These values are stored under tag_type on the quantity buttons and read back in
         * onQtyClick to pick the step direction.
         */
        private val typeNone = 0
        private val minusType = -1
        private val plusType = 1

        /**
         * One listener is shared by both quantity buttons; the row and the direction come from the
         * view's tags.
         */
        private val clickListener = View.OnClickListener { view ->
            onQtyClick(this@ItemViewHolder, this@EvvoVelDishOperationItemAdapter, view)
        }

        /**
         * Toggles selection when no item listener is set. An absent key gets the starting quantity
         * and a present key is removed. Example: a plain item with quantity 3 that is not selected
         * becomes uid→3; a second click removes it.
         */
        private fun onRowClick(
            dishOperationItemAdapter: EvvoVelDishOperationItemAdapter,
            position: Int,
            groupOrderItem: EvvoVelGroupOrderItem,
            itemViewHolder: ItemViewHolder,
            view: View,
        ) {
            // invoke returns Unit, which is non-null, so the run block only runs when itemListener
            // is null.
            dishOperationItemAdapter.itemListener?.invoke(position, groupOrderItem) ?: run {
                // Because run is inline, this return leaves onRowClick itself, so rows with these
                // two product uids cannot be selected by a click.
                if ((groupOrderItem.pendingOrderItem?.productUid == 88881238886947888L || groupOrderItem.pendingOrderItem?.productUid == 999912388869479999L)) {
                    return
                }
                // With no map set, the click does nothing at all: no print flag write, no listener
                // call, no redraw.
                selectedQtyMap?.apply {
                    if (this.get(groupOrderItem.uid) == null) {
                        val qty = if (groupOrderItem.pendingOrderItem != null) {
                            groupOrderItem.pendingOrderItem!!.quantity
                        } else {
                            // For combos the starting quantity is the parsed standardPackage qty
                            // when that JSON is present, else the first entry's group quantity.
                            val standardPackageStr =
                                groupOrderItem.combPendingOrderItems!![0].standardPackage
                            if (!standardPackageStr.isNullOrEmpty()) {
                                GsonUtil.getGson().fromJson(
                                    standardPackageStr,
                                    TicketItemStandardPackage::class.java,
                                ).qty
                            } else {
                                groupOrderItem.combPendingOrderItems!![0].promotionComboGroupQuantity
                            }
                        }
                        this.put(groupOrderItem.uid, qty)
                    } else {
                        this.remove(groupOrderItem.uid)
                    }
                    // Copies the checkbox state into the items alongside the selection change.
                    itemViewHolder.applyPrintFlag(groupOrderItem)
                    dishOperationItemAdapter.changedListener?.invoke()
                    // Redraws only this row, so bind switches it between the plain quantity text
                    // and the plus/minus editor.
                    dishOperationItemAdapter.notifyItemChanged(position)
                }//设置到 map 中，更新单个项目
            }
        }

        /**
         * The view has already toggled the checkbox when the click fires, so the value written and
         * reported is the new state.
         */
        private fun onCheckClick(
            itemViewHolder: ItemViewHolder,
            groupOrderItem: EvvoVelGroupOrderItem,
            dishOperationItemAdapter: EvvoVelDishOperationItemAdapter,
            view: View,
        ) {
            itemViewHolder.applyPrintFlag(groupOrderItem)
            dishOperationItemAdapter.checkListener?.invoke(
                groupOrderItem.uid,
                itemViewHolder.binding.printCb.isChecked,
            )
        }

        /**
         * Moves the selected quantity by one within 1 to the full quantity stored in tag_qty at
         * bind time. Example: with full quantity 3 and 3 selected, plus is refused and minus gives
         * 2. Only a real change redraws the list and calls changedListener.
         */
        private fun onQtyClick(
            itemViewHolder: ItemViewHolder,
            dishOperationItemAdapter: EvvoVelDishOperationItemAdapter,
            view: View,
        ) {
            // These tags are set in bind only while the row is selected. The plus and minus
            // buttons only get this listener then, so the casts always find values.
            val qty = view.getTag(R.id.tag_qty) as BigDecimal
            val uid = view.getTag(R.id.tag_uid) as Long
            val type = view.getTag(R.id.tag_type) as Int
            when (type) {
                minusType -> {
                    // The map is non-null here because bind only wires these buttons after finding
                    // the uid in it. If the row was deselected since then, the lookup is null and
                    // apply skips the step.
                    dishOperationItemAdapter.selectedQtyMap!![uid]?.apply {
                        // The lower bound is 1, so a minus click at 1 leaves the value unchanged.
                        if (this.compareTo(BigDecimal.ONE) > 0) {
                            val qtyValue = this.subtract(BigDecimal.ONE)
                            dishOperationItemAdapter.selectedQtyMap!!.put(
                                uid,
                                qtyValue,
                            )
                            // A full redraw rebinds the enabled state of both buttons from the new
                            // value.
                            dishOperationItemAdapter.notifyDataSetChanged()
                            dishOperationItemAdapter.changedListener?.invoke()
                        }
                    }
                }

                typeNone -> {

                }

                plusType -> {
                    dishOperationItemAdapter.selectedQtyMap!![uid]?.apply {
                        // compareTo ignores scale, so 2 and 2.00 count as equal and plus stops at
                        // the full quantity.
                        if (this.compareTo(qty) < 0) {
                            val qtyValue = this.add(BigDecimal.ONE)
                            dishOperationItemAdapter.selectedQtyMap!!.put(
                                uid,
                                qtyValue,
                            )
                            dishOperationItemAdapter.notifyDataSetChanged()
                            dishOperationItemAdapter.changedListener?.invoke()
                        }
                    }
                }
            }
        }

        /**
         * Hides the view for a null or empty remark; otherwise the localized remark label is put
         * before the text.
         */
        private fun bindRemark(remark: String?, remarkTv: TextView) {
            if (remark.isNullOrEmpty()) {
                remarkTv.visibility = View.GONE
            } else {
                remarkTv.visibility = View.VISIBLE
                remarkTv.text = ResourceUtil.getString(R.string.product_remark) + remark
            }
        }

        /**
         * Makes one chip per attribute: the name alone, or the name, a space, the currency symbol
         * and the price when the discount price is non-zero, with a null price treated as zero.
         * Example: Spicy with price 2 shows as "Spicy " + symbol + "2". With no attributes the
         * layout is hidden.
         */
        private fun bindTags(pendingOrderItem: PendingOrderItem, predicateLayout: PredicateLayout) {
            if (ListUtil.isNotEmpty(pendingOrderItem.productAttributes)) {
                val tags = mutableListOf<String>()
                pendingOrderItem.productAttributes.forEach { attribute ->
                    val discountPrice = attribute.discountPrice ?: BigDecimal.ZERO
                    with(StringBuilder(32)) {
                        this.append(attribute.attributeName)
                        if (discountPrice.compareTo(BigDecimal.ZERO) != 0) {
                            this.append(" ")
                            this.append(CurrencySymbols.symbol)
                            // The property is non-null at this point, since a null price became
                            // zero and failed the check above.
                            this.append(attribute.discountPrice)
                        }
                        tags.add(this.toString())
                    }
                }
                predicateLayout.visibility = View.VISIBLE
                // The layout is reused when a row or combo child is rebound, so earlier chips are
                // cleared before adding new ones.
                predicateLayout.removeAllViews()
                tags.forEach {
                    val tagBind = AdapterEvvoVelPopShoppingCarTagBinding.inflate(
                        LayoutInflater.from(context),
                    )
                    tagBind.tagTv.text = it
                    predicateLayout.addView(tagBind.root)
                }
            } else {
                predicateLayout.visibility = View.GONE
            }
        }

        /**
         * Writes the checkbox state onto the plain item, or onto every combo entry when there is
         * no plain item. bind restores the checkbox from refundDishIsPrint, so this write is what
         * keeps the state across rebinds.
         */
        private fun applyPrintFlag(groupOrderItem: EvvoVelGroupOrderItem) {
            groupOrderItem.pendingOrderItem?.apply {
                this.refundDishIsPrint = binding.printCb.isChecked
            } ?: run {
                groupOrderItem.combPendingOrderItems!!.forEach { comb ->
                    comb.refundDishIsPrint = binding.printCb.isChecked
                }
            }
        }

        /**
         * Fills the row in one of two branches, plain item or combo, then sets the quantity area
         * from the selection state that branch computed. It then rewires the click listeners with
         * this row's position and item. Rows are recycled, so each branch resets the views its
         * case uses.
         */
        fun bind(position: Int, groupOrderItem: EvvoVelGroupOrderItem) {
            if (groupOrderItem.pendingOrderItem != null) {
                singleDishUid.apply {
                    if (this != 0L) {
                        if (this == groupOrderItem.pendingOrderItem!!.uid) {
                            binding.tagsRemarksLl.visibility = View.VISIBLE
                        } else {
                            binding.tagsRemarksLl.visibility = View.GONE
                        }
                    }
                }
                groupOrderItem.pendingOrderItem!!.apply {
                    // Served dishes get grey status styling; any other status gets the red
                    // not-serving styling.
                    if (this.dishesStatus == DishesStatus.ServeOfFood) {
                        binding.statusTv.text = TextUtil.getString(R.string.kitchenServed)
                        binding.statusTv.setTextColor(ResourceUtil.getColor(R.color.__picker_black_40))
                        binding.statusTv.setBackgroundResource(R.drawable.bg_gray08_corner40)
                    } else {
                        binding.statusTv.text = TextUtil.getString(R.string.kitchenNotServing)
                        binding.statusTv.setTextColor(ResourceUtil.getColor(R.color.color_FF113312))
                        binding.statusTv.setBackgroundResource(R.drawable.bg_red_corner40)
                    }
                    // 已选中的项目处于激活状态
                    binding.selectIv.isActivated =
                        selectedQtyMap?.get(groupOrderItem.uid) != null
                    // These two product uids get no selection icon and no print option, and their
                    // checkbox is forced off.
                    if (productUid == 88881238886947888L || productUid == 999912388869479999L) {
                        binding.selectIv.visibility = View.INVISIBLE
                        binding.printLl.visibility = View.GONE
                        binding.printCb.isChecked = false
                    } else {
                        binding.selectIv.visibility = View.VISIBLE
                        if (this@EvvoVelDishOperationItemAdapter.isReturnDish) {
                            binding.printLl.visibility = View.VISIBLE
                        } else {
                            binding.printLl.visibility = View.GONE
                        }
                    }
                    binding.nameTv.text = productName
                    binding.qtyTv.text = "× ${NumberUtil2.formatQty(quantity)}"

                    // Tags and remarks are only bound when the block is visible; a hidden block
                    // keeps old content but is not shown.
                    if (binding.tagsRemarksLl.visibility == View.VISIBLE) {
                        bindTags(this, includeBinding.pluTagPl)
                        bindRemark(this.remark, includeBinding.pluRemarkTv)
                    }
                    binding.comboLl.visibility = View.GONE
                    // Skipped for the excluded uids so the unchecked state set above stays.
                    if (!(productUid == 88881238886947888L || productUid == 999912388869479999L)) {
                        binding.printCb.isChecked = refundDishIsPrint
                    }
                }
            } else {
                // A combo row is drawn from its first entry: print flag, status and default name
                // and quantity all come from combPendingOrderItems[0].
                groupOrderItem.combPendingOrderItems!![0].apply {
                    if (this@EvvoVelDishOperationItemAdapter.isReturnDish) {
                        binding.printLl.visibility = View.VISIBLE
                    } else {
                        binding.printLl.visibility = View.GONE
                    }
                    // A non-empty standardPackage JSON replaces the promotion group name and
                    // quantity on screen.
                    if (!this.standardPackage.isNullOrEmpty()) {
                        val standardPackage = GsonUtil.getGson().fromJson(
                            this.standardPackage,
                            TicketItemStandardPackage::class.java,
                        )
                        binding.nameTv.text = standardPackage.name
                        binding.qtyTv.text = "× ${NumberUtil2.formatQty(standardPackage.qty)}"
                    } else {
                        binding.nameTv.text = this.promotionComboGroupName
                        binding.qtyTv.text = "× ${NumberUtil2.formatQty(this.promotionComboGroupQuantity)}"
                    }
                    binding.printCb.isChecked = refundDishIsPrint

                    if (this.dishesStatus == DishesStatus.ServeOfFood) {
                        binding.statusTv.text = TextUtil.getString(R.string.kitchenServed)
                        binding.statusTv.setTextColor(ResourceUtil.getColor(R.color.__picker_black_40))
                        binding.statusTv.setBackgroundResource(R.drawable.bg_gray08_corner40)
                    } else {
                        binding.statusTv.text = TextUtil.getString(R.string.kitchenNotServing)
                        binding.statusTv.setTextColor(ResourceUtil.getColor(R.color.color_FF113312))
                        binding.statusTv.setBackgroundResource(R.drawable.bg_red_corner40)
                    }
                    binding.selectIv.isActivated = selectedQtyMap?.get(groupOrderItem.uid) != null

                    binding.selectIv.visibility = View.VISIBLE
                    // Combo rows hide the top-level tags and remarks, and each child shows its own
                    // through ComboItemAdapter.
                    includeBinding.pluTagPl.visibility = View.GONE
                    includeBinding.pluRemarkTv.visibility = View.GONE

                    binding.comboLl.visibility = View.VISIBLE
                    binding.comboLv.visibility = View.VISIBLE

                    // A new child adapter is built on every bind and lists all combo entries,
                    // including the first.
                    binding.comboLv.adapter = ComboItemAdapter(
                        groupOrderItem.combPendingOrderItems,
                        this@ItemViewHolder,
                        context,
                    )
                }
            }
            // Selected rows swap the fixed quantity text for the plus/minus editor. Example: with
            // full quantity 3, a stored 2 enables both buttons, a stored 3 disables plus and a
            // stored 1 disables minus.
            if (binding.selectIv.isActivated) {
                binding.qtyTv.visibility = View.GONE
                binding.qtyEditLl.visibility = View.VISIBLE
                val qty = if (groupOrderItem.pendingOrderItem != null) {
                    groupOrderItem.pendingOrderItem!!.quantity
                } else {
                    groupOrderItem.combPendingOrderItems!![0].promotionComboGroupQuantity
                }
                val selectedQty = selectedQtyMap?.get(groupOrderItem.uid) ?: BigDecimal.ONE
                binding.selectedQtyTv.text = TextUtil.formatDecimal(selectedQty)
                binding.minusBtn.isEnabled = selectedQty.compareTo(BigDecimal.ONE) > 0
                binding.plusBtn.isEnabled = selectedQty.compareTo(qty) < 0

                // The tags carry this row's values to the shared clickListener and are rewritten
                // on every bind of a selected row.
                binding.minusBtn.setTag(R.id.tag_qty, qty)
                binding.minusBtn.setTag(R.id.tag_uid, groupOrderItem.uid)
                binding.minusBtn.setTag(R.id.tag_type, minusType)
                binding.minusBtn.setOnClickListener(clickListener)

                binding.plusBtn.setTag(R.id.tag_qty, qty)
                binding.plusBtn.setTag(R.id.tag_uid, groupOrderItem.uid)
                binding.plusBtn.setTag(R.id.tag_type, plusType)
                binding.plusBtn.setOnClickListener(clickListener)
            } else {
                binding.qtyTv.visibility = View.VISIBLE
                binding.qtyEditLl.visibility = View.GONE
            }

            // The position is captured at bind time and later passed to itemListener and
            // notifyItemChanged.
            binding.root.setOnClickListener { view ->
                onRowClick(
                    this@EvvoVelDishOperationItemAdapter,
                    position,
                    groupOrderItem,
                    this,
                    view,
                )
            }
            binding.printCb.setOnClickListener { view ->
                onCheckClick(
                    this,
                    groupOrderItem,
                    this@EvvoVelDishOperationItemAdapter,
                    view,
                )
            }
        }

        /**
         * 展示套餐子项。
         */
        inner class ComboItemAdapter(
            comboItems: List<PendingOrderItem>?,
            private val holder: ItemViewHolder,
            context: Context,
        ) : CommonAdapter<PendingOrderItem>(
            context,
            comboItems,
            R.layout.adapter_chinese_food_dish_operation_combo_product,
        ) {
            /**
             * Fills one combo child row with its name and its own quantity. Tags and remarks go
             * through the outer holder's helpers, so child chips look like plain-row chips.
             */
            override fun convert(
                helper: ViewHolder,
                item: PendingOrderItem,
                position: Int,
            ) {
                helper.setText(R.id.plu_name_tv, item.productName)
                helper.setText(R.id.plu_num_tv, TextUtil.formatDecimal(item.quantity))
                holder.bindTags(item, helper.getView(R.id.plu_tag_pl))//标签处理
                holder.bindRemark(//备注处理
                    item.remark, helper.getView(R.id.plu_remark_tv)
                )
            }
        }
    }
}
