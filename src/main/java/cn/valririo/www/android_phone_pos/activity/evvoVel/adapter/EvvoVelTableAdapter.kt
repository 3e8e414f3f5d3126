/*
 * Binds each restaurant table to one grid cell: a name with its split and combined suffixes, up to
 * two info lines chosen by the display settings, a status label and colours, order amounts read
 * from local order and payment records, a service-bell count, a lock badge and a selection tick.
 * bindTable drives each row by calling updateShowInfo, updateTableStyle, updateTableCheck,
 * updateAmount and updateServiceBell in that order. These helpers read the shared fields mode,
 * displaySettings and selectedTables. setMode refreshes every row itself. Changes made by
 * setSelectedTables or setDisplaySettings appear only when rows are next bound.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import app.pos.TableMode
import app.pos.TableShowInfoType

import app.data.CurrencySymbols

import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.TableDishesStatus
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkRestaurantTable

import app.pendingorder.PendingOrderDao
import app.pendingorder.PendingOrderPaymentDao

import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

import cn.valririo.www.util.GsonUtil

import app.navigation.ResourceUtil

import service.CouponCostService

import syncdao.CustomerCategoryDao

import java.math.BigDecimal

/**
 * The table list is fixed at construction and is never replaced here, so getItemCount and
 * onBindViewHolder always index the same list.
 */
class EvvoVelTableAdapter(private var mRestaurantTables: List<SdkRestaurantTable>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the TableShowInfoType values that are switched on; when it is null, every contains
     * check in updateShowInfo is false and both info lines stay hidden.
     */
    private var displaySettings: List<String>? = null
    /**
     * Starts as Normal. The lock badge shows only in Normal, and the selection tick shows only in
     * ExchangeTable, CombineTable or TableSelect.
     */
    private var mode = TableMode.Normal
    /**
     * Created on first use, which is the first group or ToBeCleared amount lookup in updateAmount.
     */
    private val service: CouponCostService by lazy { CouponCostService() }
    /**
     * Stays null until setItemClickListener is called; until then clicks on a cell do nothing.
     */
    private var itemClickListener: ItemClickListener? = null
    /**
     * Compared by table uid and table-status uid in isSelected; null or empty means no cell shows
     * a tick.
     */
    private var selectedTables: List<SdkRestaurantTable>? = null

    /**
     * Receives the adapter position that the clicked cell had when it was last bound.
     */
    fun interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Looks up child views with findViewById on each bind and keeps no cached references. Every
     * field it touches is set again on each bind, so a recycled view does not keep another table's
     * state.
     */
    inner class TableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Builds the display name while the status-specific helpers run, then writes the name
         * last. Tables with and without a TableStatus take different paths, but both end with the
         * service bell and the name.
         */
        fun bindTable(restaurantTable: SdkRestaurantTable) {
            // Example: name "A1" with splitName "2" and a lianTaiConfig titled "X" gives "A1-2 (",
            // then the combined_str text, then "X )".
            val tableName = StringBuilder(restaurantTable.name)
            if (restaurantTable.splitName != null) {
                tableName.append("-").append(restaurantTable.splitName)
            }

            val tableStatus = restaurantTable.tableStatus
            // The lock badge is hidden first so a recycled view starts hidden; it is shown again
            // below only for a table with a status.
            itemView.findViewById<LinearLayout>(ViewIds.con_lock).visibility = View.GONE
            if (tableStatus != null) {
                // The badge appears only in Normal mode, when tableStatus.lockTaiStatus is true.
                itemView.findViewById<LinearLayout>(ViewIds.con_lock).visibility =
                    if (mode == TableMode.Normal && tableStatus.lockTaiStatus) View.VISIBLE else View.GONE
                if (tableStatus.lianTaiConfig != null) {
                    tableName.append(" (").append(TextUtil.getString(R.string.combined_str))
                        .append(tableStatus.lianTaiConfig.title ?: "").append(" )")
                } else if (StringUtil.isNotEmpty(tableStatus.markNo)) {
                    // With no lianTaiConfig, a non-empty markNo still adds the combined_str
                    // suffix, but with no title.
                    tableName.append(" (").append(TextUtil.getString(R.string.combined_str)).append(" )")
                }
                val showInfo1Tv = itemView.findViewById<TextView>(ViewIds.show_info_1_tv)
                val showInfo2Tv = itemView.findViewById<TextView>(ViewIds.show_info_2_tv)
                updateShowInfo(restaurantTable, tableStatus, showInfo1Tv, showInfo2Tv)
                // The status's additionalInfo is passed along so updateTableStyle can detect the
                // pre-order-ticket flag.
                updateTableStyle(restaurantTable.tableDishesStatus, itemView, tableStatus.status, tableStatus.additionalInfo)
                val tableCheckIv = itemView.findViewById<ImageView>(ViewIds.table_check_iv)
                updateTableCheck(tableCheckIv, restaurantTable)

                val totalAmountTv = itemView.findViewById<TextView>(ViewIds.total_amount_tv)
                val unPaidAmountTv = itemView.findViewById<TextView>(ViewIds.unPaid_amount_tv)
                // The amount labels depend on group statuses, the table status and the pending
                // order uid; updateAmount decides which ones are visible.
                updateAmount(totalAmountTv, unPaidAmountTv, tableStatus)
            } else {
                val showInfo1Tv = itemView.findViewById<TextView>(ViewIds.show_info_1_tv)
                val showInfo2Tv = itemView.findViewById<TextView>(ViewIds.show_info_2_tv)
                // With no status, updateShowInfo can still show people counts from an appointment,
                // but never the elapsed time or the customer level.
                updateShowInfo(restaurantTable, null, showInfo1Tv, showInfo2Tv)
                itemView.findViewById<TextView>(ViewIds.total_amount_tv).visibility = View.GONE
                // A table without a status is styled as Normal, which sets the status label to the
                // leisure text; the appointment check below may then overwrite it.
                updateTableStyle(restaurantTable.tableDishesStatus, itemView, TableInStatus.Normal, null)
                val tableCheckIv = itemView.findViewById<ImageView>(ViewIds.table_check_iv)
                updateTableCheck(tableCheckIv, restaurantTable)
                // This must run after updateTableStyle; otherwise the Normal style would replace
                // the appointment time with the leisure label.
                if (restaurantTable.appointmentTableStatus != null) {
                    itemView.findViewById<TextView>(ViewIds.table_status_tv).text =
                        DateUtil2.formatTimeOfDay(restaurantTable.appointmentTableStatus.appointmentTime) + " 预订"
                }
                // Both amount labels stay hidden for a table without a status, because
                // updateAmount is never called on this path.
                itemView.findViewById<TextView>(ViewIds.unPaid_amount_tv).visibility = View.GONE
            }

            val serviceBellLl = itemView.findViewById<LinearLayout>(ViewIds.service_bell_ll)
            val serviceBellCntTv = itemView.findViewById<AppCompatTextView>(ViewIds.service_bell_cnt_tv)
            // Runs for both paths; it hides the bell row when serviceBells is null or empty.
            updateServiceBell(restaurantTable, serviceBellLl, serviceBellCntTv)
            // Written last so that every suffix added in the status branch is included.
            itemView.findViewById<TextView>(ViewIds.table_name_tv).text = tableName.toString()
        }
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_chinese_food_table, parent, false)
        return TableViewHolder(view)
    }

    override fun getItemCount(): Int = mRestaurantTables.size

    /**
     * The click listener is reset on each bind because views are recycled. The lambda captures the
     * position as it was at bind time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TableViewHolder) {
            holder.bindTable(mRestaurantTables[position])
            holder.itemView.setOnClickListener { view ->
                handleItemClick(position, view)
            }
        }
    }

    /**
     * The view argument is not used; only the position is forwarded to the listener, if one is
     * set.
     */
    private fun handleItemClick(position: Int, view: View) {
        itemClickListener?.onItemClick(position)
    }

    /**
     * Chooses one of four sources for the amounts: group statuses first, then a ToBeCleared table,
     * then the table's own pending order. Only the group path can show the awaiting-payment line;
     * the other paths leave it hidden.
     */
    private fun updateAmount(totalAmountTv: TextView, unPaidAmountTv: TextView, tableStatus: TableStatus) {
        unPaidAmountTv.visibility = View.GONE
        // The group path starts from the amount service.getPaidAmount returns for groupUid, then
        // adds figures from the pending orders of the group's Ordered and Paid entries.
        if (ListUtil.isNotEmpty(tableStatus.groupTableStatuses)) {
            var totalAmount = service.getPaidAmount(tableStatus.groupUid)
            var unFinalAmount = BigDecimal.ZERO

            // Group entries with a pendingOrderUid of zero or less, or with any status other than
            // Ordered or Paid, add nothing to either list.
            val ordered = mutableListOf<Long>()
            val paid = mutableListOf<Long>()
            tableStatus.groupTableStatuses?.forEach {
                if (it.pendingOrderUid > 0 && it.status == TableInStatus.Ordered) {
                    ordered.add(it.pendingOrderUid)
                } else if (it.pendingOrderUid > 0 && it.status == TableInStatus.Paid) {
                    paid.add(it.pendingOrderUid)
                }
            }
            // The order totals of all Ordered entries count fully as still unpaid.
            if (ordered.isNotEmpty()) {
                unFinalAmount = PendingOrderDao.getInstance().sumTotalAmount(ordered)
            }
            // For Paid entries, recorded payments are added to the total. Any amount by which the
            // order totals exceed those payments is added to the unpaid figure. If payments equal
            // or exceed the order totals, nothing is added.
            if (paid.isNotEmpty()) {
                val unFinalPaid = PendingOrderDao.getInstance().sumTotalAmount(paid)
                val paidAmount = PendingOrderPaymentDao.getInstance().sumAmountByPendingOrderUids(paid)
                totalAmount = totalAmount.add(paidAmount)
                if (unFinalPaid.compareTo(paidAmount) > 0) {
                    unFinalAmount = unFinalAmount.add(unFinalPaid.subtract(paidAmount))
                }
            }

            // Worked example: getPaidAmount 50, Ordered total 30, Paid order total 40 with
            // payments of 25. The total becomes 50 + 25 = 75 and the unpaid figure 30 + 15 = 45.
            // Adding the unpaid figure gives a total of 120.
            totalAmount = totalAmount.add(unFinalAmount)
            if (totalAmount > BigDecimal.ZERO) {
                // The awaiting line shows only when part of the total is unpaid and part is not.
                // In the example, 45 of 120 shows both lines. With getPaidAmount 0 and a single
                // Ordered total of 30, unpaid equals total, so only the total shows.
                if (unFinalAmount > BigDecimal.ZERO && unFinalAmount.compareTo(totalAmount) != 0) {
                    unPaidAmountTv.text = TextUtil.getString(R.string.awaiting_payment_amount) + CurrencySymbols.symbol + TextUtil.formatNumber(unFinalAmount)
                    unPaidAmountTv.visibility = View.VISIBLE
                    totalAmountTv.text = CurrencySymbols.symbol + TextUtil.formatNumber(totalAmount)
                } else {
                    unPaidAmountTv.visibility = View.GONE
                    totalAmountTv.text = CurrencySymbols.symbol + TextUtil.formatNumber(totalAmount)
                }
                totalAmountTv.visibility = View.VISIBLE
            } else {
                totalAmountTv.visibility = View.GONE
                unPaidAmountTv.visibility = View.GONE
            }
        } else if (tableStatus.status == TableInStatus.ToBeCleared) {
            // A ToBeCleared table with no group statuses shows only the amount from
            // service.getPaidAmount. This path formats with NumberUtil2.formatAmount instead of
            // TextUtil.formatNumber.
            val totalAmount = service.getPaidAmount(tableStatus.groupUid)
            if (totalAmount > BigDecimal.ZERO) {
                totalAmountTv.text = CurrencySymbols.symbol + NumberUtil2.formatAmount(totalAmount)
                totalAmountTv.visibility = View.VISIBLE
            } else {
                totalAmountTv.visibility = View.GONE
            }
        } else if (tableStatus.pendingOrderUid > 0) {
            // Looks up the table's own pending order by uid and shows the totalAmount of the first
            // match. If no row is found, the label is hidden.
            val result = PendingOrderDao.getInstance().queryOrders("uid=?", arrayOf(tableStatus.pendingOrderUid.toString()))
            if (result.size > 0) {
                totalAmountTv.text = CurrencySymbols.symbol + NumberUtil2.formatAmount((result[0] as PendingOrder).totalAmount)
                totalAmountTv.visibility = View.VISIBLE
            } else {
                totalAmountTv.visibility = View.GONE
            }
        } else {
            // A table with no group, not ToBeCleared and no pending order shows no amount.
            totalAmountTv.visibility = View.GONE
        }
    }

    /**
     * The count shown is the number of entries in serviceBells.
     */
    private fun updateServiceBell(table: SdkRestaurantTable, serviceBellLl: LinearLayout, serviceBellCntTv: TextView) {
        if (table.serviceBells.isNullOrEmpty()) {
            serviceBellLl.visibility = View.GONE
        } else {
            serviceBellLl.visibility = View.VISIBLE
            serviceBellCntTv.text = table.serviceBells.size.toString()
        }
    }

    private fun updateShowInfo(
        table: SdkRestaurantTable,
        tableStatus: TableStatus?,
        showInfo1Tv: TextView,
        showInfo2Tv: TextView
    ) {
        // Both lines and their start icons are cleared first so no text or icon from a recycled
        // view remains.
        showInfo1Tv.text = ""
        showInfo2Tv.text = ""
        showInfo1Tv.visibility = View.GONE
        showInfo2Tv.visibility = View.GONE
        showInfo1Tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        showInfo2Tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)

        // Elapsed minutes since createdDateTime appear only for a table with a status that is not
        // Normal; a free or status-less table never shows this item.
        if (displaySettings?.contains(TableShowInfoType.TableBookTime.value) == true
            && tableStatus != null && tableStatus.status != TableInStatus.Normal
        ) {
            showInfo1Tv.visibility = View.VISIBLE
            showInfo1Tv.text = DateUtil2.minutesSinceDateTimeMillis(tableStatus.createdDateTime).toString() + "分钟"
        }
        // With a status: peopleCount 3 and seatingQuantity 4 give "3/4", each number followed by
        // the unit string. A seatingQuantity that is null or 0 gives "3" plus the unit.
        if (displaySettings?.contains(TableShowInfoType.PeopleCnt.value) == true) {
            val peopleCntShow = StringBuilder()
            val people_quantity_unit = TextUtil.getString(R.string.people_quantity_unit)
            if (tableStatus != null) {
                peopleCntShow.append(tableStatus.peopleCount.toString()).append(people_quantity_unit)
                if (table.seatingQuantity != null && table.seatingQuantity.toInt() > 0) {
                    peopleCntShow.append("/").append(table.seatingQuantity.toString()).append(people_quantity_unit)
                }
            } else {
                // Without a status, an appointment for 2 at a 6-seat table gives "2/6". An
                // appointment with 0 people shows the seating count alone. With no appointment the
                // text stays empty, but the line is still made visible.
                if (table.appointmentTableStatus != null) {
                    if (table.appointmentTableStatus.numberOfPeople > 0) {
                        peopleCntShow.append(table.appointmentTableStatus.numberOfPeople.toString()).append(people_quantity_unit)
                        if (table.seatingQuantity != null && table.seatingQuantity.toInt() > 0) {
                            peopleCntShow.append("/").append(table.seatingQuantity.toString()).append(people_quantity_unit)
                        }
                    } else {
                        if (table.seatingQuantity != null && table.seatingQuantity.toInt() > 0) {
                            peopleCntShow.append(table.seatingQuantity.toString()).append(people_quantity_unit)
                        }
                    }
                }
            }
            if (showInfo1Tv.visibility == View.GONE) {
                showInfo1Tv.text = peopleCntShow.toString()
                showInfo1Tv.visibility = View.VISIBLE
            } else {
                showInfo2Tv.text = peopleCntShow.toString()
                showInfo2Tv.visibility = View.VISIBLE
            }
        }
        if (displaySettings?.contains(TableShowInfoType.ServedQty.value) == true) {
            val servedQtyShow = StringBuilder()
            // A null dish status or total quantity is treated as zero, which leaves the text
            // empty.
            var tDishedTotalQty = table.tableDishesStatus?.dishedTotalQty
            if (tDishedTotalQty == null) {
                tDishedTotalQty = BigDecimal.ZERO
            }
            // Example: dishedServedQty 3 and dishedTotalQty 5 give the served label followed by
            // "3/5". The line is made visible even when the text is empty.
            if (tDishedTotalQty > BigDecimal.ZERO) {
                servedQtyShow.append(TextUtil.getString(R.string.served)).append(TextUtil.formatNumber(table.tableDishesStatus.dishedServedQty))
                    .append("/").append(TextUtil.formatNumber(tDishedTotalQty))
            }
            if (showInfo1Tv.visibility == View.GONE) {
                showInfo1Tv.text = servedQtyShow.toString()
                showInfo1Tv.visibility = View.VISIBLE
            } else {
                showInfo2Tv.text = servedQtyShow.toString()
                showInfo2Tv.visibility = View.VISIBLE
            }
        }
        // Unlike the other items, this line is shown only when a category name was found. Its
        // level icon is still set on the line even when the line stays hidden.
        if (displaySettings?.contains(TableShowInfoType.CustomerLevel.value) == true) {
            val customerLevelShow = StringBuilder()
            var customGray = false
            if (tableStatus != null) {
                // Looks up the customer category by the status's customerCategoryUid and uses the
                // name of the first row. A table without a status gets empty text and the normal
                // icon.
                val customCategory = CustomerCategoryDao.getInstance().query(
                    "uid=?", arrayOf(tableStatus.customerCategoryUid.toString())
                )
                if (customCategory.isNotEmpty()) {
                    customerLevelShow.append(customCategory[0].name)
                }
                // 挂起或翻台的是灰色图标
                customGray = tableStatus.status == TableInStatus.LocalPaid || tableStatus.status == TableInStatus.ToBeCleared
            }
            if (showInfo1Tv.visibility == View.GONE) {
                showInfo1Tv.text = customerLevelShow.toString()
                showInfo1Tv.visibility = if (StringUtil.isNotEmpty(customerLevelShow.toString())) View.VISIBLE else View.GONE
                showInfo1Tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    if (!customGray) R.drawable.icon_customer_level else R.drawable.icon_customer_level_gray02, 0, 0, 0
                )
            } else {
                showInfo2Tv.text = customerLevelShow.toString()
                showInfo2Tv.visibility = if (StringUtil.isNotEmpty(customerLevelShow.toString())) View.VISIBLE else View.GONE
                showInfo2Tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    if (!customGray) R.drawable.icon_customer_level else R.drawable.icon_customer_level_gray02, 0, 0, 0
                )
            }
        }
    }

    /**
     * A tick shows in ExchangeTable, CombineTable and TableSelect modes. In those modes an
     * unselected table gets a transparent image and isActivated false, so a recycled view loses an
     * old tick.
     */
    private fun updateTableCheck(tableCheckIv: ImageView, restaurantTable: SdkRestaurantTable) {
        if (mode == TableMode.ExchangeTable || mode == TableMode.CombineTable || mode == TableMode.TableSelect) {
            tableCheckIv.visibility = View.VISIBLE
            if (isSelected(restaurantTable)) {
                tableCheckIv.setImageResource(R.drawable.ic_tick_gray)
                tableCheckIv.isActivated = true
            } else {
                tableCheckIv.setImageResource(R.drawable.transparent_bg)
                tableCheckIv.isActivated = false
            }
        } else {
            tableCheckIv.visibility = View.GONE
        }
    }

    /**
     * Shows the served pill, filled with the paid colour and a 20dp corner radius, only when the
     * dish status is ServeOfFood; in every other case it is hidden.
     */
    private fun updateServedStatus(servedStatusTv: TextView, tableDishesStatus: TableDishesStatus?) {
        if (tableDishesStatus != null && tableDishesStatus.dishesStatus == DishesStatus.ServeOfFood) {
            val background = GradientDrawable()
            background.shape = GradientDrawable.RECTANGLE
            background.cornerRadius = ResourceUtil.dpToPx(20f)
            background.setColor(ResourceUtil.getColor(R.color.evvoVelTableItemPaid))
            servedStatusTv.background = background
            servedStatusTv.visibility = View.VISIBLE
        } else {
            servedStatusTv.visibility = View.GONE
        }
    }

    /**
     * A dish status of UrgentProduction overrides every table status: it sets white text, the
     * urgent label and its own background. Otherwise the table status chooses the text colours,
     * the divider colour and the label, and createStatusBackground builds the background.
     */
    private fun updateTableStyle(
        tableDishesStatus: TableDishesStatus?,
        itemView: View,
        tableInStatus: TableInStatus,
        additionalInfo: String?
    ) {
        updateServedStatus(itemView.findViewById<TextView>(ViewIds.served_status_tv), tableDishesStatus)
        // Stays false unless the status is Ordered. Because of this, only Ordered tables (or
        // urgent ones) can get the pre-order background.
        var isPrePrint = false

        if (tableDishesStatus != null && tableDishesStatus.dishesStatus == DishesStatus.UrgentProduction) {
            itemView.findViewById<TextView>(ViewIds.table_name_tv).setTextColor(ResourceUtil.getColor(R.color.white))
            itemView.findViewById<TextView>(ViewIds.show_info_1_tv).setTextColor(ResourceUtil.getColor(R.color.white))
            itemView.findViewById<TextView>(ViewIds.show_info_2_tv).setTextColor(ResourceUtil.getColor(R.color.white))
            itemView.findViewById<TextView>(ViewIds.table_status_tv).setTextColor(ResourceUtil.getColor(R.color.white))
            itemView.findViewById<TextView>(ViewIds.total_amount_tv).setTextColor(ResourceUtil.getColor(R.color.white))
            itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(ResourceUtil.getColor(R.color.evvoVelTableItemWhiteDv))
            itemView.findViewById<TextView>(ViewIds.table_status_tv).text = ResourceUtil.getString(R.string.urgent_production)

            val background = GradientDrawable()
            background.shape = GradientDrawable.RECTANGLE
            background.cornerRadius = ResourceUtil.dpToPx(2f)
            // For an urgent table whose pre-order-ticket flag is set, the pre-order colour and the
            // pre-settlement label replace the urgent ones.
            if (isPrintPreOrderTicket(additionalInfo)) {
                background.setColor(ResourceUtil.getColor(R.color.evvoVelTableItemPreOrder))
                itemView.findViewById<TextView>(ViewIds.table_status_tv).text = ResourceUtil.getString(R.string.chinese_food_table_status_pre_settlement)
            } else {
                background.setColor(ResourceUtil.getColor(R.color.evvoVelDishesUrgentProduction))
            }
            itemView.background = background
        } else {
            // Each branch sets the text colours, the divider colour and the label together. A new
            // TableInStatus falls to the else branch, which styles like Normal except that the
            // amount text uses the main colour.
            when (tableInStatus) {
                TableInStatus.Normal -> {
                    itemView.findViewById<TextView>(ViewIds.table_name_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(ViewIds.show_info_1_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(ViewIds.show_info_2_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(ViewIds.table_status_tv).setTextColor(ResourceUtil.getColor(R.color.mainColor))
                    itemView.findViewById<TextView>(ViewIds.total_amount_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(ResourceUtil.getColor(R.color.evvoVelTableItemBlueDv))
                    itemView.findViewById<TextView>(ViewIds.table_status_tv).text = ResourceUtil.getString(R.string.chinese_food_table_status_leisure)
                }
                TableInStatus.BookedUp -> {
                    itemView.findViewById<TextView>(ViewIds.table_name_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(ViewIds.show_info_1_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(ViewIds.show_info_2_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(ViewIds.table_status_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(ViewIds.total_amount_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(ResourceUtil.getColor(R.color.evvoVelTableItemWhiteDv))
                    itemView.findViewById<TextView>(ViewIds.table_status_tv).text = ResourceUtil.getString(R.string.chinese_food_table_status_not_order)
                }
                TableInStatus.Ordered -> {
                    itemView.findViewById<TextView>(ViewIds.table_name_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(ViewIds.show_info_1_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(ViewIds.show_info_2_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(ViewIds.table_status_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(ViewIds.total_amount_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(ResourceUtil.getColor(R.color.evvoVelTableItemWhiteDv))
                    // An Ordered table whose pre-order-ticket flag is set is labelled as
                    // pre-settlement, and it is passed on so its background uses the pre-order
                    // colour.
                    isPrePrint = isPrintPreOrderTicket(additionalInfo)
                    if (isPrePrint) {
                        itemView.findViewById<TextView>(ViewIds.table_status_tv).text =
                            ResourceUtil.getString(R.string.chinese_food_table_status_pre_settlement)
                    } else {
                        itemView.findViewById<TextView>(ViewIds.table_status_tv).text =
                            ResourceUtil.getString(R.string.chinese_food_table_status_ordered)
                    }
                }
                TableInStatus.Paid -> {
                    itemView.findViewById<TextView>(ViewIds.table_name_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(ViewIds.show_info_1_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(ViewIds.show_info_2_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(ViewIds.table_status_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(ViewIds.total_amount_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(ResourceUtil.getColor(R.color.evvoVelTableItemWhiteDv))
                    itemView.findViewById<TextView>(ViewIds.table_status_tv).text = ResourceUtil.getString(R.string.chinese_food_table_status_paid)
                }
                TableInStatus.PartialPaid -> {
                    itemView.findViewById<TextView>(ViewIds.table_name_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(ViewIds.show_info_1_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(ViewIds.show_info_2_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(ViewIds.table_status_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(ViewIds.total_amount_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(ResourceUtil.getColor(R.color.evvoVelTableItemWhiteDv))
                    itemView.findViewById<TextView>(ViewIds.table_status_tv).text = ResourceUtil.getString(R.string.chinese_food_table_status_partial_paid)
                }
                // LocalPaid and ToBeCleared share one grey look and the to-be-cleared label.
                TableInStatus.LocalPaid, TableInStatus.ToBeCleared -> {
                    itemView.findViewById<TextView>(ViewIds.table_name_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(ViewIds.show_info_1_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(ViewIds.show_info_2_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(ViewIds.table_status_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(ViewIds.total_amount_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(ResourceUtil.getColor(R.color.evvoVelTableItemGrayDv))
                    itemView.findViewById<TextView>(ViewIds.table_status_tv).text = ResourceUtil.getString(R.string.chinese_food_table_status_tobecleared)
                }
                else -> {
                    itemView.findViewById<TextView>(ViewIds.table_name_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(ViewIds.show_info_1_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(ViewIds.show_info_2_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(ViewIds.table_status_tv).setTextColor(ResourceUtil.getColor(R.color.mainColor))
                    itemView.findViewById<TextView>(ViewIds.total_amount_tv).setTextColor(ResourceUtil.getColor(R.color.mainColor))
                    itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(ResourceUtil.getColor(R.color.evvoVelTableItemBlueDv))
                    itemView.findViewById<TextView>(ViewIds.table_status_tv).text = ResourceUtil.getString(R.string.chinese_food_table_status_leisure)
                }
            }
            // Built here only for the non-urgent path; the urgent path above has already set its
            // own background.
            itemView.background = createStatusBackground(tableInStatus, isPrePrint)
        }
    }

    /**
     * Null or empty additionalInfo means no pre-order ticket.
     */
    private fun isPrintPreOrderTicket(additionalInfo: String?): Boolean {
        return if (additionalInfo.isNullOrEmpty()) {
            false
        } else {
            // Parses the JSON into TableStatusAdditionalInfo and reads isPrintPreOrderTicket. A
            // parse failure from Gson is not caught here, so it propagates out of binding.
            GsonUtil.getGson().fromJson(additionalInfo, TableStatus.TableStatusAdditionalInfo::class.java)
                .isPrintPreOrderTicket
        }
    }

    /**
     * Every status gets a rectangle with a 2dp corner radius. Normal, the default branch,
     * LocalPaid and ToBeCleared also get a 1dp stroke; the filled statuses have none.
     */
    private fun createStatusBackground(tableInStatus: TableInStatus, isPrePrint: Boolean): GradientDrawable {
        val background = GradientDrawable()
        background.shape = GradientDrawable.RECTANGLE
        background.cornerRadius = ResourceUtil.dpToPx(2f)

        when (tableInStatus) {
            TableInStatus.Normal -> {
                background.setStroke(ResourceUtil.dpToPx(1f).toInt(), ResourceUtil.getColor(R.color.mainColorLight2))
                background.setColor(ResourceUtil.getColor(R.color.evvoVelTableItemNormal))
            }
            TableInStatus.BookedUp -> {
                background.setColor(ResourceUtil.getColor(R.color.evvoVelTableItemBookedUp))
            }
            TableInStatus.Ordered -> {
                if (isPrePrint) {
                    background.setColor(ResourceUtil.getColor(R.color.evvoVelTableItemPreOrder))
                } else {
                    background.setColor(ResourceUtil.getColor(R.color.evvoVelTableItemOrdered))
                }
            }
            TableInStatus.Paid,
            TableInStatus.PartialPaid -> {
                background.setColor(ResourceUtil.getColor(R.color.evvoVelTableItemPaid))
            }
            TableInStatus.LocalPaid,
            TableInStatus.ToBeCleared -> {
                background.setStroke(ResourceUtil.dpToPx(1f).toInt(), ResourceUtil.getColor(R.color.gray05))
                background.setColor(ResourceUtil.getColor(R.color.evvoVelTableItemToBeCleared))
            }
            else -> {
                background.setStroke(ResourceUtil.dpToPx(1f).toInt(), ResourceUtil.getColor(R.color.mainColorLight2))
                background.setColor(ResourceUtil.getColor(R.color.evvoVelTableItemNormal))
            }
        }

        return background
    }

    /**
     * Replaces any earlier listener; it applies to clicks on rows that are already bound, because
     * each row's lambda reads this field when the click happens.
     */
    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Stores the list reference without notifying, so ticks change only after the caller refreshes
     * the rows.
     */
    fun setSelectedTables(selectTable: List<SdkRestaurantTable>) {
        this.selectedTables = selectTable
    }

    /**
     * A table matches a selected entry by uid. If both have a status, the status uids must also
     * match, so the same table with a different sitting is not selected. If either has no status,
     * the match counts only in TableSelect mode; otherwise the loop moves on to the next entry.
     */
    private fun isSelected(table: SdkRestaurantTable): Boolean {
        if (ListUtil.isNotEmpty(selectedTables)) {
            for (selectedTable in selectedTables!!) {
                if (table.uid == selectedTable.uid) {
                    if (table.tableStatus != null && selectedTable.tableStatus != null) {
                        if (table.tableStatus.uid == selectedTable.tableStatus.uid) {
                            return true
                        }
                    } else if (mode == TableMode.TableSelect) {
                        // without a table status, a matching table counts as selected only in table-select mode
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Notifies the whole list, because the mode changes the lock badge and the tick on every cell.
     */
    fun setMode(mode: TableMode) {
        this.mode = mode
        notifyDataSetChanged()
    }

    /**
     * Does not notify; the new info lines appear only when rows are next bound.
     */
    fun setDisplaySettings(setting: List<String>?) {
        displaySettings = setting
    }
}
