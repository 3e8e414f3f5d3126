/*
 * Shows pending refund items in an expandable list, with one group for each key of the supplied
 * map. Group and child positions are turned into map entries through the order of the key set, so
 * that order is the order shown on screen. The group header sums the quantities in its list, takes
 * the refund time and cashier from the list's first item, and shows the cashier's name when
 * CashierDao can find it. Each child row shows one item's name, refund quantity and a weighing
 * badge. Both holders ride on the view tag and are rebound on every call. getGroup and getChild
 * return null, so the holders read the map directly.
 */
package app.evvovel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import app.db.CashierDao
import app.navigation.ResourceUtil
import cn.valririo.www.android_phone_pos.databinding.AdapterEvvoVelOrderDetailTitleBinding
import cn.valririo.www.android_phone_pos.databinding.AdapterEvvoVelRefundOrderItemBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.TextUtil
import java.math.BigDecimal

/** Shows pending order refund items in groups. */
class EvvoVelRefundOrderItemAdapter(
    private val context: Context,
    val groups: Map<String, List<PendingOrderRefundItem>>?,
) : BaseExpandableListAdapter() {
    /**
     * A null map gives zero groups, which also keeps the holders, which assert non-null, from
     * being called.
     */
    override fun getGroupCount(): Int {
        return groups?.size ?: 0
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Looks up the key at this position in key-set order and returns the size of its list.
        return groups?.getValue(groups.keys.elementAt(groupPosition))?.size ?: 0
    }

    override fun getGroup(groupPosition: Int): Any? {
        return null
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return null
    }

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    /**
     * Ids are plain positions, so they are not stable across data changes.
     */
    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?,
    ): View {
        val holder: GroupHolder
        val view: View
        if (convertView == null) {
            val binding = AdapterEvvoVelOrderDetailTitleBinding.inflate(LayoutInflater.from(context), parent, false)
            holder = GroupHolder(binding)
            view = binding.root
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as GroupHolder
        }
        // Binds on every call, whether the view is new or recycled, so reused headers never show
        // stale text.
        holder.bind(groupPosition)

        return view
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?,
    ): View {
        val holder: ChildHolder
        val view: View
        if (convertView == null) {
            val binding = AdapterEvvoVelRefundOrderItemBinding.inflate(LayoutInflater.from(context), parent, false)
            holder = ChildHolder(binding)
            view = binding.root
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ChildHolder
        }
        holder.bind(groupPosition, childPosition)
        return view
    }

    inner class GroupHolder constructor(private val binding: AdapterEvvoVelOrderDetailTitleBinding) {

        /**
         * Each group's list must hold at least one item, because the time and cashier are read
         * from element 0.
         */
        fun bind(groupPosition: Int) {
            val pendingRefundItems = groups!!.getValue(groups.keys.elementAt(groupPosition))
            var totalQty = BigDecimal.ZERO
            // For example, items with refund quantities 1 and 2.5 give a total of 3.5 and an item
            // count of 2 in the subtotal text.
            for (pri in pendingRefundItems) {
                totalQty = totalQty.add(pri.refundQuantity)
            }
            val pendingRefundItem = pendingRefundItems[0]
            val refundTime = pendingRefundItem.refundTime
            // The stored time string is parsed and then formatted as a relative date after the
            // localized refund-time label.
            val refundDate = DateUtil2.parseDateTime(refundTime)
            val refundTimeStr = ResourceUtil.getString(R.string.dishes_return_time)
            val refundDateStr = DateUtil2.formatRelativeDate(refundDate)
            val subtotalInfo = ResourceUtil.getFormattedString(R.string.subtotal_info, pendingRefundItems.size, NumberUtil2.formatQty(totalQty))
            binding.titleTv.text = "$refundTimeStr $refundDateStr $subtotalInfo"

            //员工信息
            val cashierUid = pendingRefundItem.cashierUid
            // A cashier uid of 0 means no cashier, and the label is also hidden when the name
            // lookup returns null.
            if (cashierUid != 0L) {
                val cashierName = CashierDao.getInstance().getCashierName(cashierUid)
                if (cashierName != null) {
                    binding.cashierTv.text = cashierName
                    binding.cashierTv.visibility = View.VISIBLE
                } else {
                    binding.cashierTv.visibility = View.GONE
                }
            } else {
                binding.cashierTv.visibility = View.GONE
            }
        }
    }

    inner class ChildHolder constructor(private val binding: AdapterEvvoVelRefundOrderItemBinding) {
        fun bind(groupPosition: Int, childPosition: Int) {
            // Uses the same key-set order as the group lookup, so children always line up under
            // their own header.
            val pendingRefundItem = groups!!.getValue(groups.keys.elementAt(groupPosition))[childPosition]
            binding.nameTv.text = pendingRefundItem.productName
            binding.quantityTv.text = "× ${NumberUtil2.formatDecimal(pendingRefundItem.refundQuantity)}"
            // The weighing badge is hidden for other items, because recycled rows would otherwise
            // keep it.
            if (pendingRefundItem.isWeighing) {
                binding.weighingTv.visibility = View.VISIBLE
                ResourceUtil.setBackgroundColor(binding.weighingTv, ResourceUtil.getColor(R.color.green))
            } else {
                binding.weighingTv.visibility = View.GONE
            }
        }
    }
}
