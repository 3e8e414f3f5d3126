/*
 * Feeds an Android ExpandableListView with an order's line items grouped by string key. Each map
 * entry becomes one group header showing the guider, a relative time, the item count and the total
 * quantity, or coupon text instead. Each list element becomes a child row for either a single
 * pending item or a combo. Positions are resolved by walking the map's key order, so headers and
 * children match only while that order is unchanged between calls. Rows read shared state set from
 * outside: the selected items, the display settings, the mode and the gift quantity map. Only
 * setPendingItems redraws, so callers must trigger notifyDataSetChanged after the other setters.
 */
package app.evvovel.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.BaseExpandableListAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cache.ActivityCache
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.view.NonScrollListView
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.TicketItemStandardPackage
import com.google.gson.reflect.TypeToken
import service.CouponInfoService
import app.db.CashierDao
import app.pos.DishesDisplayType
import pos.ProductDisplaySetting
import app.navigation.ResourceUtil
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import java.math.BigDecimal

/**
 * The context must be an Activity, because the grayColor initializer casts it while the adapter is
 * being constructed.
 */
class EvvoVelOrderDetailAdapter(
    mContext: Context,
    mOrderMap: MutableMap<String, List<EvvoVelGroupOrderItem>>,
) : BaseExpandableListAdapter() {

    /**
     * Clears and refills the same map instance received in the constructor, so the caller's map
     * changes too. Passing the adapter's own orderMap empties it before the copy. No redraw is
     * triggered here.
     */
    fun replaceOrderMap(orderMap: Map<String, List<EvvoVelGroupOrderItem>>) {
        this.orderMap.clear()
        this.orderMap.putAll(orderMap)
    }

    /**
     * Created on first use, so the service exists only once a coupon header has been bound; that
     * single instance is reused afterwards.
     */
    private val helper: CouponInfoService by lazy {
        CouponInfoService()
    }

    /**
     * Returns the shared lazy instance, not a new service per call.
     */
    private fun createHelper(): CouponInfoService {
        return helper
    }

    /**
     * Child data is not served through this method; ChildHolder.bind reads orderMap directly.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return null
    }

    /**
     * Ids are plain positions; because hasStableIds is false, the list does not rely on them
     * across data changes.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroupCount(): Int {
        return orderMap.size
    }

    /**
     * elementAt walks the key set in iteration order, so cost grows with groupPosition. getValue
     * cannot miss here, because the key comes from the map itself.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return orderMap.getValue(orderMap.keys.elementAt(groupPosition)).size
    }

    override fun getGroup(groupPosition: Int): Any? {
        return null
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * A recycled convertView must carry a GroupHolder tag; only views inflated by this method have
     * one.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val holder: GroupHolder
        val view: View

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_chinese_food_order_detail_title, parent, false)

            holder = GroupHolder(view)

            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as GroupHolder
        }

        // Rebinding on every call is required, because a recycled header still shows the previous
        // group's text.
        holder.bindGroup(groupPosition)

        return view
    }

    /**
     * Uses the same inflate-or-reuse pattern as getGroupView, with a ChildHolder stored in the
     * view tag.
     */
    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val holder: ChildHolder
        val view: View

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_chinese_food_order_detail_product, parent, false)

            holder = ChildHolder(view)

            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ChildHolder
        }

        // bind resets visibilities as well as text, since a recycled row may earlier have shown a
        // combo or a single item.
        holder.bind(groupPosition, childPosition)

        return view
    }

    /**
     * Returning true lets the list deliver child click events.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * The items the caller has selected. When this is null, every checkbox falls back to unchecked
     * through the `?: false` path.
     */
    private var pendingItems: List<PendingOrderItem>? = null
    val context: Context = mContext
    val orderMap: MutableMap<String, List<EvvoVelGroupOrderItem>> = mOrderMap
    /**
     * Display flags compared against ProductDisplaySetting values. When this is null, unit
     * suffixes and subtotals are hidden.
     */
    private var settings: List<String>? = null
    /**
     * Selects which branch of the final when in ChildHolder.bind runs: batch status change, gift,
     * or the default.
     */
    private var mode = DishesDisplayType.DISHES_DEFAULT
    /**
     * In gift mode, the keys are the uids of checked items and the values are their gift
     * quantities. The click listener edits this map in place, so the caller's map sees every
     * change.
     */
    private var quantities: MutableMap<Long, BigDecimal>? = null
    /**
     * Resolved once from the theme at construction and used to gray out unit suffixes.
     */
    private val grayColor: Int = ResourceUtil.getThemeColor(mContext as Activity, R.attr.gray03)
    /**
     * Called after every accepted plus or minus click.
     */
    private var listener: OnDataChangedListener? = null

    fun setMode(type: DishesDisplayType) {
        mode = type
    }

    /**
     * Unlike the other setters, this one redraws immediately.
     */
    fun setPendingItems(pendingOrderItems: List<PendingOrderItem>?) {
        pendingItems = pendingOrderItems
        notifyDataSetChanged()
    }

    fun setSettings(settings: List<String>) {
        this.settings = settings
    }

    fun setQuantities(map: MutableMap<Long, BigDecimal>) {
        quantities = map
    }

    fun setListener(listener: OnDataChangedListener?) {
        this.listener = listener
    }

    interface OnDataChangedListener {
        fun onDataChanged()
    }

    inner class GroupHolder(private val itemView: View) {
        fun bindGroup(groupPosition: Int) {
            // The first item supplies the batch data for the whole header, so each group's list
            // must be non-empty or list[0] throws.
            val list = orderMap.getValue(orderMap.keys.elementAt(groupPosition))
            val firstItem = list[0]
            val orderBatch = firstItem.orderBatch
            // Default text, kept when neither a guider nor a cashier name is found.
            var guider = TextUtil.getString(R.string.null_str)
            // guiders can be null or the literal text "null". In either case the cashier who
            // created the batch is looked up by uid instead.
            if (orderBatch.guiders == null || orderBatch.guiders == "null") {
                val cashiers = CashierDao.getInstance().query("uid=?", arrayOf(orderBatch.cashierUid.toString()))
                if (cashiers.isNotEmpty()) {
                    guider = cashiers[0].name
                }
            } else {
                // The anonymous TypeToken subclass preserves the generic element type so Gson can
                // build SdkSaleGuider objects.
                val type = object : TypeToken<ArrayList<SdkSaleGuider>>() {

                }.type
                val saleGuiders = GsonUtil.getInstance().fromJson<ArrayList<SdkSaleGuider>>(orderBatch.guiders, type)
                // Only the first guider is shown, even when several are stored.
                if (saleGuiders.size > 0) {
                    guider = saleGuiders[0].guiderName
                }
            }
            itemView.findViewById<TextView>(ViewIds.guider_tv).text = guider

            // The parsed creation time becomes a relative date string, used only by the non-coupon
            // header.
            val orderTime = orderBatch.createdDateTime
            val date = DateUtil2.parseDateTime(orderTime)
            val time = DateUtil2.formatRelativeDate(date)
            // Single items contribute their own quantity, and combos contribute the group quantity
            // of their first element. For example, items of 2 and 1.5 plus a combo with group
            // quantity 1 sum to 4.5. A row with no pendingOrderItem must have a non-empty
            // combPendingOrderItems list.
            val qty = list.sumOf {
                if (it.pendingOrderItem != null) {
                    it.pendingOrderItem!!.quantity
                } else {
                    it.combPendingOrderItems!![0].promotionComboGroupQuantity
                }
            }

            // type 1: the group shows coupon information
            if (firstItem.type == 1) {
                // Both lookups match on the first item's order uid. Either result can be null when
                // no cached entry matches.
                val couponItem =
                    ActivityCache.getCouponCosts()
                        ?.firstOrNull { it.pendingOrderUid == firstItem.getOrderUid() }
                val couponThird =
                    ActivityCache.getThirdCouponInfos()
                        ?.firstOrNull { it.pendingOrderUid == firstItem.getOrderUid() }
                // The text is the coupon name, then the validity label, then the end date or a
                // placeholder.
                val builder = StringBuilder()
                val start = createHelper()
                    .getName(couponItem, couponThird)
                builder.append(start)
                // end is the name's length, so the gray span below colors only the name; a
                // 3-character name gives a span over 0..3.
                val end = start.length
                val prefix = TextUtil.getString(R.string.validate_coupon_date)
                builder.append(prefix)
                // When the end date is empty, the placeholder string is appended instead of a
                // formatted time.
                val endDate = createHelper().getValidDate(couponItem, couponThird)
                if (endDate.isEmpty()) {
                    val emptyHint = TextUtil.getString(R.string.null_str)
                    builder.append(emptyHint)
                } else {
                    val formattedEndDate = DateUtil2.formatTimeOfDay(endDate)
                    builder.append(formattedEndDate)
                }
                val styledText = SpannableString(builder)
                styledText.setSpan(ForegroundColorSpan(ResourceUtil.getColor(R.color.gray01)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemView.findViewById<TextView>(ViewIds.info_tv).text = styledText
            } else {
                // Initial and add-on batches use different format strings. Both take the time, the
                // row count and the total quantity; toPlainString keeps BigDecimal from printing
                // in exponent form.
                val infoText = if (orderBatch.isInitialOrder) {
                    ResourceUtil.getString(R.string.chinese_food_order_title2, time, list.size, qty.toPlainString())
                } else {
                    ResourceUtil.getString(R.string.chinese_food_add_order_title2, time, list.size, qty.toPlainString())
                }
                itemView.findViewById<TextView>(ViewIds.info_tv).text = infoText
            }
        }
    }

    /**
     * Binds one child row. In gift mode it also wires the quantity stepper, whose clicks edit
     * quantities.
     */
    inner class ChildHolder(private val itemView: View) {

        /**
         * One listener serves both stepper buttons. It reads the limit, the uid and the direction
         * from view tags that gift-mode bind sets on every bind.
         */
        private val clickListener = View.OnClickListener { view ->
            val maxQty = view.getTag(R.id.tag_qty) as BigDecimal
            val itemUid = view.getTag(R.id.tag_uid) as Long
            val clickType = view.getTag(R.id.tag_type) as Int

            // Minus is applied only above 1, so a value of 2 becomes 1 and then stays at 1.
            if (clickType == subtractType) {
                val originalValue = quantities!![itemUid]

                if (originalValue!! > BigDecimal.ONE) {
                    val newValue = originalValue.subtract(BigDecimal.ONE)

                    quantities!![itemUid] = newValue

                    // Redrawing rebinds the row so the quantity text and button states refresh,
                    // and the listener lets the caller react to the new total.
                    notifyDataSetChanged()
                    listener?.onDataChanged()
                }
            } else if (clickType != noneType) {
                // Plus is capped at the item's ordered quantity. With a maximum of 3, the value
                // goes 1 → 2 → 3 and then stops.
                if (clickType == addType) {
                    val originalValue = quantities!![itemUid]

                    if (originalValue!! < maxQty) {
                        val newValue = originalValue.add(BigDecimal.ONE)

                        quantities!![itemUid] = newValue

                        notifyDataSetChanged()
                        listener?.onDataChanged()
                    }
                }
            }
        }

        /**
         * Tag values that tell the shared click listener which button was pressed.
         */
        private val subtractType = -1
        private var noneType = 0
        private val addType = 1
        fun bind(groupPosition: Int, childPosition: Int) {
            // The row is resolved through the same key-order lookup used for groups.
            val list = orderMap.getValue(orderMap.keys.elementAt(groupPosition))
            val item = list[childPosition]

            // Single items and combos fill the same layout; each branch shows or hides the areas
            // the other branch uses.
            if (item.pendingOrderItem != null) {
                val pendingItem = item.pendingOrderItem!!

                // Checked when the item appears in pendingItems, using PendingOrderItem equality.
                itemView.findViewById<AppCompatImageView>(ViewIds.check_iv).isActivated = pendingItems?.contains(pendingItem) ?: false
                itemView.findViewById<AppCompatTextView>(ViewIds.name_tv).text = pendingItem.productName

                // The quantity text starts as "×" followed by the formatted quantity, for example
                // "×2".
                val builder = StringBuilder(32)
                builder.append("×").append(NumberUtil2.format(pendingItem.quantity))

                // A unit suffix is added only when the ProductUnit setting is on and the base unit
                // name is non-empty, giving for example "×2/kg".
                val unit = if (settings?.contains(ProductDisplaySetting.ProductUnit.value) ?: false) {
                    val baseUnitName = pendingItem.baseUnitName

                    if (baseUnitName.isNotEmpty()) {
                        "/$baseUnitName"
                    } else {
                        ""
                    }
                } else {
                    ""
                }

                // index marks where the unit starts. For "×2" plus "/kg", the spans cover 2..5,
                // making only the suffix normal weight, gray and 14dp.
                if (unit.isNotEmpty()) {
                    val index = builder.length
                    builder.append(unit)

                    val end = index + unit.length
                    val style = SpannableString(builder)
                    style.setSpan(StyleSpan(Typeface.NORMAL), index, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    style.setSpan(ForegroundColorSpan(grayColor), index, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    style.setSpan(AbsoluteSizeSpan(ResourceUtil.dpToPx(14F).toInt()), index, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                    itemView.findViewById<AppCompatTextView>(ViewIds.plu_num_tv).text = style
                } else {
                    // Without a suffix no spans are needed, so plain text is set.
                    itemView.findViewById<AppCompatTextView>(ViewIds.plu_num_tv).text = builder.toString()
                }

                val predicateLayout = itemView.findViewById<PredicateLayout>(ViewIds.plu_tag_pl)
                PendingOrderViews.bindAttributes(context, pendingItem, predicateLayout)

                val remark = item.pendingOrderItem!!.remark
                val textView = itemView.findViewById<TextView>(ViewIds.plu_remark_tv)
                PendingOrderViews.bindRemark(remark, textView)

                // The combo-only areas are hidden and the old nested adapter is dropped, because a
                // recycled row may have shown a combo.
                itemView.findViewById<LinearLayout>(ViewIds.ext_ll).visibility = View.GONE
                itemView.findViewById<NonScrollListView>(ViewIds.group_product_ls).visibility = View.GONE
                itemView.findViewById<NonScrollListView>(ViewIds.group_product_ls).adapter = null

                // Special product uids show no dishes status.
                if (PendingOrderViews.isSpecialProductUid(pendingItem.productUid)) {
                    itemView.findViewById<LinearLayout>(ViewIds.dishes_status_ll).visibility = View.GONE
                } else {
                    itemView.findViewById<LinearLayout>(ViewIds.dishes_status_ll).visibility = View.VISIBLE

                    PendingOrderViews.bindDishesStatus(
                        itemView.findViewById<LinearLayout>(ViewIds.dishes_status_ll), itemView.findViewById<View>(ViewIds.dishes_dot_v),
                        itemView.findViewById<AppCompatTextView>(ViewIds.dishes_status_tv), item.pendingOrderItem!!.dishesStatus
                    )
                }

                val signView = itemView.findViewById<AppCompatTextView>(ViewIds.sign_tv)
                PendingOrderViews.bindDiscountSign(pendingItem, signView)

                val weighView = itemView.findViewById<AppCompatTextView>(ViewIds.weight_sign_tv)
                PendingOrderViews.bindWeighSign(pendingItem, weighView)

                // The subtotal is shown only when the ProductSubtotal setting is present.
                if (settings?.contains(ProductDisplaySetting.ProductSubtotal.value) ?: false) {
                    itemView.findViewById<AppCompatTextView>(ViewIds.plu_subtotal_tv).visibility = View.VISIBLE
                    val subTotal = item.pendingOrderItem!!.subTotal
                    itemView.findViewById<AppCompatTextView>(ViewIds.plu_subtotal_tv).text = NumberUtil2.format(subTotal)
                } else {
                    itemView.findViewById<AppCompatTextView>(ViewIds.plu_subtotal_tv).visibility = View.GONE
                }
            } else {
                // The first combo element carries the group-level fields used for the row's name,
                // quantity, price and status.
                val combPendingOrderItem = item.combPendingOrderItems!![0]
                val standardPackage = combPendingOrderItem.standardPackage

                // When standardPackage JSON is present, the name, quantity and price come from the
                // parsed package. Otherwise they come from the promotion combo group fields.
                if (!standardPackage.isNullOrEmpty()) {
                    val ticketItemStandardPackage = GsonUtil.getInstance().fromJson(item.combPendingOrderItems!![0].standardPackage, TicketItemStandardPackage::class.java)
                    itemView.findViewById<AppCompatTextView>(ViewIds.name_tv).text = ticketItemStandardPackage.name
                    itemView.findViewById<AppCompatTextView>(ViewIds.plu_num_tv).text = NumberUtil2.format(ticketItemStandardPackage.qty)

                    if (settings?.contains(ProductDisplaySetting.ProductSubtotal.value) ?: false) {
                        itemView.findViewById<AppCompatTextView>(ViewIds.plu_subtotal_tv).visibility = View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(ViewIds.plu_subtotal_tv).text = NumberUtil2.format(ticketItemStandardPackage.price)
                    } else {
                        itemView.findViewById<AppCompatTextView>(ViewIds.plu_subtotal_tv).visibility = View.GONE
                    }
                } else {
                    itemView.findViewById<AppCompatTextView>(ViewIds.name_tv).text = combPendingOrderItem.promotionComboGroupName
                    itemView.findViewById<AppCompatTextView>(ViewIds.plu_num_tv).text =
                        NumberUtil2.format(combPendingOrderItem.promotionComboGroupQuantity)

                    if (settings?.contains(ProductDisplaySetting.ProductSubtotal.value) ?: false) {
                        itemView.findViewById<AppCompatTextView>(ViewIds.plu_subtotal_tv).visibility = View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(ViewIds.plu_subtotal_tv).text =
                            NumberUtil2.format(combPendingOrderItem.promotionComboGroupSystemPrice)
                    } else {
                        itemView.findViewById<AppCompatTextView>(ViewIds.plu_subtotal_tv).visibility = View.GONE
                    }
                }

                // A combo's checked state depends only on whether its first element is in
                // pendingItems.
                itemView.findViewById<AppCompatImageView>(ViewIds.check_iv).isActivated = pendingItems?.contains(combPendingOrderItem) ?: false
                itemView.findViewById<PredicateLayout>(ViewIds.plu_tag_pl).visibility = View.GONE
                itemView.findViewById<TextView>(ViewIds.plu_remark_tv).visibility = View.GONE
                itemView.findViewById<LinearLayout>(ViewIds.dishes_status_ll).visibility = View.VISIBLE

                PendingOrderViews.bindDishesStatus(
                    itemView.findViewById<LinearLayout>(ViewIds.dishes_status_ll), itemView.findViewById<View>(ViewIds.dishes_dot_v),
                    itemView.findViewById<AppCompatTextView>(ViewIds.dishes_status_tv), combPendingOrderItem.dishesStatus
                )
                // A new ComboProductAdapter is built on every bind so the nested list always
                // matches this row's combo elements.
                itemView.findViewById<LinearLayout>(ViewIds.ext_ll).visibility = View.VISIBLE
                itemView.findViewById<NonScrollListView>(ViewIds.group_product_ls).visibility = View.VISIBLE
                itemView.findViewById<NonScrollListView>(ViewIds.group_product_ls).adapter =
                    ComboProductAdapter(item.combPendingOrderItems!!)
                itemView.findViewById<AppCompatTextView>(ViewIds.sign_tv).visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(ViewIds.weight_sign_tv).visibility = View.GONE
            }

            // The mode decides whether the checkbox and the quantity stepper appear, overriding
            // visibilities set above.
            when (mode) {
                // Batch status change mode shows a checkbox for everything except special single
                // items, and never shows the stepper.
                DishesDisplayType.DISHES_STATUS_BATCH_CHANGE -> {
                    if (item.pendingOrderItem != null && PendingOrderViews.isSpecialProductUid(
                            item.pendingOrderItem!!.productUid
                        )
                    ) {
                        itemView.findViewById<AppCompatImageView>(ViewIds.check_iv).visibility = View.GONE
                    } else {
                        itemView.findViewById<AppCompatImageView>(ViewIds.check_iv).visibility = View.VISIBLE
                    }
                    itemView.findViewById<AppCompatTextView>(ViewIds.plu_num_tv).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(ViewIds.qty_ll).visibility = View.GONE
                }
                DishesDisplayType.DISHES_GIFT -> {
                    // In gift mode, the checkbox is hidden for combos, for special products and
                    // for items whose manualDiscount is numerically zero.
                    if (item.pendingOrderItem == null || PendingOrderViews.isSpecialProductUid(item.pendingOrderItem!!.productUid) || item.pendingOrderItem!!.manualDiscount?.compareTo(BigDecimal.ZERO) == 0) {
                        itemView.findViewById<AppCompatImageView>(ViewIds.check_iv).visibility = View.GONE
                        itemView.findViewById<AppCompatTextView>(ViewIds.plu_num_tv).visibility = View.VISIBLE
                        itemView.findViewById<LinearLayout>(ViewIds.qty_ll).visibility = View.GONE
                    } else {
                        itemView.findViewById<AppCompatImageView>(ViewIds.check_iv).visibility = View.VISIBLE
                        // In gift mode, checked means the uid is a key in quantities, not
                        // membership in pendingItems; this overwrites the earlier isActivated.
                        itemView.findViewById<AppCompatImageView>(ViewIds.check_iv).isActivated = quantities?.keys?.contains(item.pendingOrderItem!!.uid) ?: false

                        // A checked gift row swaps the count and the dishes status for the
                        // stepper.
                        if (itemView.findViewById<AppCompatImageView>(ViewIds.check_iv).isActivated) {
                            itemView.findViewById<AppCompatTextView>(ViewIds.plu_num_tv).visibility = View.GONE
                            itemView.findViewById<LinearLayout>(ViewIds.dishes_status_ll).visibility = View.GONE
                            itemView.findViewById<LinearLayout>(ViewIds.qty_ll).visibility = View.VISIBLE

                            // The key is known to exist here. A null value stored under it would
                            // still throw.
                            val value = quantities!![item.pendingOrderItem!!.uid]!!
                            itemView.findViewById<AppCompatTextView>(ViewIds.qty_tv).text = TextUtil.formatDecimal(value)
                            // The enabled states follow the listener's limits: minus above 1, and
                            // plus below the ordered quantity.
                            itemView.findViewById<AppCompatImageButton>(ViewIds.subtract_ib).isEnabled = value > BigDecimal.ONE
                            itemView.findViewById<AppCompatImageButton>(ViewIds.add_ib).isEnabled = value < item.pendingOrderItem!!.quantity
                            // Tags are rewritten on each bind because a recycled row may now hold
                            // a different item.
                            itemView.findViewById<AppCompatImageButton>(ViewIds.subtract_ib).setTag(R.id.tag_qty, item.pendingOrderItem!!.quantity)
                            itemView.findViewById<AppCompatImageButton>(ViewIds.subtract_ib).setTag(R.id.tag_uid, item.pendingOrderItem!!.uid)
                            itemView.findViewById<AppCompatImageButton>(ViewIds.subtract_ib).setTag(R.id.tag_type, subtractType)
                            itemView.findViewById<AppCompatImageButton>(ViewIds.subtract_ib).setOnClickListener(clickListener)
                            itemView.findViewById<AppCompatImageButton>(ViewIds.add_ib).setTag(R.id.tag_qty, item.pendingOrderItem!!.quantity)
                            itemView.findViewById<AppCompatImageButton>(ViewIds.add_ib).setTag(R.id.tag_uid, item.pendingOrderItem!!.uid)
                            itemView.findViewById<AppCompatImageButton>(ViewIds.add_ib).setTag(R.id.tag_type, addType)
                            itemView.findViewById<AppCompatImageButton>(ViewIds.add_ib).setOnClickListener(clickListener)
                        } else {
                            itemView.findViewById<AppCompatTextView>(ViewIds.plu_num_tv).visibility = View.VISIBLE
                            itemView.findViewById<LinearLayout>(ViewIds.dishes_status_ll).visibility = View.VISIBLE
                            itemView.findViewById<LinearLayout>(ViewIds.qty_ll).visibility = View.GONE
                        }
                    }
                }
                else -> {
                    // All other modes hide both the checkbox and the stepper and show the plain
                    // count.
                    itemView.findViewById<AppCompatImageView>(ViewIds.check_iv).visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(ViewIds.plu_num_tv).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(ViewIds.qty_ll).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Lists a combo's elements inside a child row. As an inner class, it inflates with the outer
     * adapter's context.
     */
    inner class ComboProductAdapter(pendingOrderItems: List<PendingOrderItem>) : BaseAdapter() {

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Uses the same inflate-or-reuse pattern as the outer adapter, with a ProductHolder in the
         * tag.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ProductHolder
            val view: View

            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_chinese_food_pop_shopping_car_combo_product, parent, false)

                holder = ProductHolder(view)

                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ProductHolder
            }

            holder.bind(items[position])

            return view
        }

        /**
         * Assigned during construction, so it is set before any getCount or getView call despite
         * being declared after them.
         */
        private val items: List<PendingOrderItem> = pendingOrderItems

        inner class ProductHolder(private val itemView: View) {
            /**
             * Shows the name, "x" plus the quantity, the attributes and the remark. Status,
             * discount and weigh signs are not shown for combo elements.
             */
            @SuppressLint("SetTextI18n")
            fun bind(pendingOrderItem: PendingOrderItem) {
                itemView.findViewById<TextView>(ViewIds.plu_name_tv).text = pendingOrderItem.productName
                itemView.findViewById<AppCompatTextView>(ViewIds.plu_num_tv).text = "x" + NumberUtil2.format(pendingOrderItem.quantity)

                val predicateLayout = itemView.findViewById<PredicateLayout>(ViewIds.plu_tag_pl)
                PendingOrderViews.bindAttributes(context, pendingOrderItem, predicateLayout)

                val remark = pendingOrderItem.remark
                val textView = itemView.findViewById<TextView>(ViewIds.plu_remark_tv)
                PendingOrderViews.bindRemark(remark, textView)
            }
        }
    }
}
