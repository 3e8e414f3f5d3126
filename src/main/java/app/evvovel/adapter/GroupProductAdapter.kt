/*
 * Shows the current cart as a list in which each row is either a single product (it has a
 * mainProduct) or a combo of member products, and turns taps on a row's minus, delete, plus and
 * combined-quantity controls into changes on SessionState.sellingManager. The adapter keeps its
 * own list, copied from the selling manager when it is built. getView recycles row views through
 * GroupProductHolder, whose bind fills the row and stamps each control with its row position and a
 * click type in view tags. The shared clickListener reads those tags back and then changes a
 * quantity, removes a row, re-adds a combo as fresh copies, or opens the combined editor. Combo
 * rows nest a ComboProductAdapter for their members, and both levels use fillTags to draw
 * attribute chips.
 */
package app.evvovel.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import app.data.CurrencySymbols
import app.data.SessionState
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import app.ticket.calc.SellingManager

import cn.valririo.www.android_phone_pos.activity.checkout.SaleList3Adapter
import cn.valririo.www.android_phone_pos.activity.comm.CaseProductStockHelper
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.view.NonScrollListView
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.TicketItemPackage

import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Lists the cart rows held in SessionState.sellingManager. A row with a mainProduct is a single item;
 * a row without one is a combo. The from value becomes mode; mode 4 swaps the editable quantity
 * for a combined-edit entry, and mode 5 adds an amount column.
 */
class GroupProductAdapter(activity: Activity, from: Int) : BaseAdapter() {
    /**
     * Used to inflate rows and tag chips, to start other screens, and cast to BaseActivity when
     * the stock helper needs it, so callers must pass a BaseActivity for the out-of-stock path.
     */
    private val activity: Activity
    /**
     * JvmName renames the generated getter so it does not clash with the explicit
     * getGroupProducts() declared below. The list holds the same GroupProduct objects as the
     * selling manager, so setting mainProduct.qty in the click handler changes the shared product
     * before updateProduct is called.
     */
    @get:JvmName("groupProductList")
    var groupProducts: ArrayList<GroupProduct>? = null
    /**
     * Fixed at construction. Value 4 swaps the editable quantity for the combined entry and lets
     * combinedType clicks open the editor; value 5 shows the amount column. Any other value gets
     * neither.
     */
    private val mode: Int
    /**
     * These three codes are stored under R.id.tag_type on the row controls and compared in
     * clickListener to choose subtract, add or combined handling.
     */
    private val subtractType = -1
    private val addType = 1
    private val combinedType = 0

    /**
     * Runs when the adapter is constructed, so the list reflects the cart only at that moment.
     * Cart changes made later appear only when groupProducts is reassigned.
     */
    init {
        this.activity = activity
        mode = from
        // A new ArrayList, so later structural changes to the selling manager's list do not reach
        // this adapter. The elements are the same objects.
        groupProducts = ArrayList(SessionState.sellingManager.groupProducts)
    }

    /**
     * Standard holder recycling: a new row is inflated only when convertView is null, and
     * otherwise the holder cached in the view tag is reused. bind must therefore reset every
     * visibility it might have changed for an earlier row.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView: View? = convertView
        val holder: GroupProductHolder
        if (convertView == null) {
            convertView =
                LayoutInflater.from(activity).inflate(R.layout.adapter_chinese_food_pop_shopping_car, parent, false)
            holder = GroupProductHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as GroupProductHolder
        }
        // Assumes groupProducts is set whenever getCount reported rows.
        val groupProduct: GroupProduct = groupProducts!![position]
        holder.bind(position, groupProduct)
        return convertView
    }

    override fun getCount(): Int {
        // A null list shows as an empty list, not an error.
        return if (groupProducts != null) groupProducts!!.size else 0
    }

    override fun getItem(position: Int): Any {
        return groupProducts!![position]
    }

    /**
     * The id is the row index, so ids shift whenever a row before it is removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun getActivity(): Activity {
        return activity
    }

    fun getMode(): Int {
        return mode
    }

    fun getGroupProducts(): ArrayList<GroupProduct>? {
        return groupProducts
    }

    /**
     * Returns the same listener instance that bind attaches to every row control.
     */
    fun getClickListener(): View.OnClickListener {
        return clickListener
    }

    /**
     * One listener serves every row. Fast repeat taps and taps while SellingManager.isCalculating
     * is true are dropped before any tag is read, so a recalculation in progress is never
     * interrupted by a cart change.
     */
    private val clickListener = View.OnClickListener { v ->


        //防手快操作
        if (ClickUtil.isFastClick()) {
            return@OnClickListener
        }

        //判断是否在重算
        if (SellingManager.isCalculating) {
            return@OnClickListener
        }
        // Views that bind never tagged carry no position, and the click is ignored.
        if (v.getTag(R.id.tag_position) == null) {
            return@OnClickListener
        }
        // The position indexes both this adapter's list and the selling manager's list
        // (removeGroupAt, updateProduct and removeProduct all take it), so the two must stay in
        // the same order for a tap to affect the intended row.
        val position = v.getTag(R.id.tag_position) as Int
        if (v.getTag(R.id.tag_position) == null) {
            return@OnClickListener
        }

        //点击事件类型（减少，增加，编辑组合）
        val clickType = v.getTag(R.id.tag_type) as Int
        val groupProduct: GroupProduct = groupProducts!![position]
        val mainProduct = groupProduct.mainProduct
        // A null mainProduct marks a combo row: subtract removes the whole combo, and add appends
        // one more copy of all its members.
        if (mainProduct == null) {
            if (clickType == subtractType) {
                SessionState.sellingManager.removeGroupAt(position, true)
            } else if (clickType == addType) {

                //获取组合套餐中的商品列表
                val productList: List<Product> = groupProduct.getGroupProducts()
                // Copies are collected first and added in a single call at the end, so a failed
                // stock check on any member adds nothing at all.
                val productCnt = productList.size
                val products: MutableList<Product> = ArrayList(productCnt)
                // All copies in this batch share one new uid, which keeps the added members
                // together as one combo instance separate from the original.
                val groupBatchUid = NumberUtil2.generateUid()
                for (product in productList) {
                    // Each member is checked with its own qty. The first shortage shows a toast
                    // and ends the click with the cart unchanged.
                    if (!SessionState.sellingManager.isStockEnough(product.getSdkProduct(), product.qty)) {
                        ManagerApp.getInstance()
                            .showToast(R.string.stock_not_enough)
                        return@OnClickListener
                    }

                    //深拷贝商品
                    val productCopy: Product = product.deepCopy()
                    // The copy is changed, not the cart's member, so the original combo row keeps
                    // its values.
                    val tip: TicketItemPackage? = productCopy.ticketItemPackage
                    if (tip != null) {
                        //打包数量大于1时，按单份拆分数量和金额，并将打包数量置为1
                        val qty: BigDecimal = tip.getQty()
                        if (qty > BigDecimal.ONE) {
                            // Splits the packaged line down to one package: with a package qty of
                            // 2, a product qty of 4 and an amount of 10, the copy gets qty 2.000
                            // and amount 5.000, and its package gets qty 1 priced at the package's
                            // sell price. Three decimals with HALF_EVEN rounding can leave a small
                            // remainder, for example 10 / 3 gives 3.333.
                            val newQty: BigDecimal = productCopy.qty.divide(qty, 3, RoundingMode.HALF_EVEN)
                            productCopy.qty = newQty
                            productCopy.amount = productCopy.amount.divide(qty, 3, RoundingMode.HALF_EVEN)
                            val newTip: TicketItemPackage = tip.deepCopy()
                            newTip.qty = BigDecimal.ONE
                            newTip.price = tip.getSellPrice()
                            productCopy.ticketItemPackage = newTip
                        }
                    }
                    // Set after any splitting so that every copy in the batch carries the same
                    // group uid.
                    productCopy.groupBatchUId = groupBatchUid
                    products.add(productCopy)
                }
                //加菜
                SessionState.sellingManager.addProducts(products)
            }
        } else {
            //处理普通商品
            //当商品称重时，加减号按钮的点击规则跟普通商品不一样
            val sdkProduct = mainProduct.sdkProduct
            // The step comes from SessionState.getStepQty, so a plus or minus moves the quantity
            // by that step rather than by 1.
            var qty = mainProduct.qty
            val inc = SessionState.getStepQty(sdkProduct)
            if (clickType == subtractType) {
                // A weighted item cannot be reduced step by step, so minus sets it to zero and the
                // row is removed below. For a plain item with qty 0.5 and step 1, qty is below the
                // step and also drops to zero rather than going negative.
                if (mainProduct.getSdkProduct().isWeighting()) {
                    qty = BigDecimal.ZERO
                } else if (qty >= inc) {
                    //可减
                    qty = qty.subtract(inc)
                } else {
                    qty = BigDecimal.ZERO
                }
            } else if (clickType == addType) {
                // Kotlin's comparison operators on BigDecimal call compareTo, so scale does not
                // matter here. With qty 3 and step 1, the add is refused only if 4 reaches
                // NumberUtil2.MAX_QTY.
                if (qty.add(inc) >= NumberUtil2.MAX_QTY) {
                    ManagerApp.getInstance()
                        .showToast(R.string.sale_qty_too_large)
                    return@OnClickListener
                }
                // Only one extra step's worth of stock is checked, not the whole new quantity.
                if (!SessionState.sellingManager.isStockEnough(sdkProduct, inc)) {
                    // When handleCaseProduct returns true, the click ends here and the callback
                    // may later add the item through addToSale. When it returns false, the usual
                    // out-of-stock toast is shown.
                    if (CaseProductStockHelper((activity as BaseActivity), object :
                            CaseProductStockHelper.CaseProductCallback {
                            override fun onReady(sp: Product) {
                                addToSale(position, inc, sp)
                            }
                        }).handleCaseProduct(mainProduct, inc)) {
                        return@OnClickListener
                    }
                    ManagerApp.getInstance()
                        .showToast(R.string.stock_not_enough)
                    return@OnClickListener
                }
                // Reached only after both the max-quantity and stock checks pass.
                qty = qty.add(inc)
            } else if (clickType == combinedType) {
                // Outside mode 4 a combined click changes nothing, but execution still falls
                // through to the update below with the quantity unchanged.
                if (mode == 4) {
                    ActivityNavigator.openEvvoVelCombinedProductEdit(activity, mainProduct, position)
                }
            }
            // Every non-combo click ends here: a positive quantity is written back and
            // updateProduct is called, while zero removes the row. A combined click in mode 4
            // therefore also triggers updateProduct after the editor is opened.
            if (qty.compareTo(BigDecimal.ZERO) > 0) {
                mainProduct.qty = qty
                SessionState.sellingManager.updateProduct(mainProduct, position)
            } else {
                //移除
                SessionState.sellingManager.removeProduct(position)
            }
        }
    }

    /**
     * Callback target for the stock helper; the adding itself is delegated to
     * SaleList3Adapter.addCaseProduct with this row's position and step.
     */
    private fun addToSale(position: Int, inc: BigDecimal, sp: Product) {
        SaleList3Adapter.addCaseProduct(sp, position, inc)
    }

    /**
     * Builds the chip list from two sources in order: the comma-separated plain attributes from
     * SellingManager.getPlainAttribute, then the product's own tags with price and count.
     */
    private fun fillTags(product: Product, predicateLayout: PredicateLayout) {
        val tags = ArrayList<String>()
        val sdkProduct: SdkProduct = product.sdkProduct
        // An empty string adds no chips from this source.
        val wallpaperText: String = SellingManager.getPlainAttribute(sdkProduct)
        if (wallpaperText.length > 0) {
            val attributes = wallpaperText.split(",")
            for (attribute in attributes) {
                tags.add(attribute)
            }
        }
        val attributes = product.getTags()
        if (ListUtil.isNotEmpty(attributes)) {
            for (attribute in attributes) {
                // A tag whose value parses to a nonzero number shows that value after the currency
                // symbol in parentheses, and a selected count above 1 adds "X" and the count; for
                // example, a value of 2 with a count of 3 gives name(symbol2)X3.
                val price = NumberUtil2.parseDecimal(attribute.attributeValue)
                val sb = StringBuilder(32)
                sb
                    .append(attribute.attributeName)
                if (price.compareTo(BigDecimal.ZERO) != 0) {
                    sb.append("(")
                    sb.append(CurrencySymbols.symbol)
                    sb.append(attribute.attributeValue)
                    sb.append(")")
                }
                if (attribute.getSelectedQty() > 1) {
                    sb.append("X")
                    sb.append(attribute.getSelectedQty())
                }
                tags.add(sb.toString())
            }
        }
        // Old chips are removed before new ones are added because the layout may come from a
        // recycled row. With no chips the layout is hidden rather than left empty.
        if (tags.size > 0) {
            predicateLayout.setVisibility(View.VISIBLE)
            predicateLayout.removeAllViews()
            for (tag in tags) {
                val priView: View = LayoutInflater.from(activity)
                    .inflate(R.layout.adapter_chinese_food_pop_shopping_car_tag, null)
                (priView.findViewById<View>(ViewIds.tag_tv) as TextView)
                    .setText(tag)
                predicateLayout.addView(priView)
            }
        } else {
            predicateLayout.setVisibility(View.GONE)
        }
    }

    /**
     * Holds one row view and fills it for either a single product or a combo, then stamps its
     * controls with the position and click type that clickListener reads.
     */
    inner class GroupProductHolder internal constructor(private val itemView: View) {

        /**
         * gift_tv, del_iv and weight_amount_ll are reset first because a recycled view may still
         * show the state of a previous row; later branches switch them on again only where needed.
         */
        fun bind(position: Int, groupProduct: GroupProduct) {
            //mainProduct为空，表示为组合套餐商品
            val mainProduct = groupProduct.mainProduct
            itemView.findViewById<View>(ViewIds.gift_tv)
                .setVisibility(View.GONE)
            itemView.findViewById<View>(ViewIds.del_iv)
                .setVisibility(View.VISIBLE)
            itemView.findViewById<View>(ViewIds.weight_amount_ll)
                .setVisibility(View.GONE)
            if (mainProduct != null) {
                (itemView.findViewById<View>(ViewIds.name_tv) as TextView)
                    .setText(mainProduct.sdkProduct.name)
                // A null manualGift is treated like false, and the gift label stays hidden.
                itemView.findViewById<View>(ViewIds.gift_tv)
                    .setVisibility(if (mainProduct.manualGift != null) if (mainProduct.manualGift) View.VISIBLE else View.GONE else View.GONE)
                // In mode 4 the quantity is shown as read-only text "x" plus the quantity inside
                // combined_qty_ll, whose click opens the combined editor.
                if (mode == 4) {
                    itemView.findViewById<View>(ViewIds.qty_ll)
                        .setVisibility(View.GONE)
                    itemView.findViewById<View>(ViewIds.group_qty_ll)
                        .setVisibility(View.GONE)
                    itemView.findViewById<View>(ViewIds.combined_qty_ll)
                        .setVisibility(View.VISIBLE)
                    itemView.findViewById<AppCompatTextView>(ViewIds.combined_qty_tv)
                        .setText("x" + NumberUtil2.format(mainProduct.qty))
                    // An item waiting to be weighed shows the waiting label instead of a quantity
                    // field, and its delete button is hidden.
                    if (mainProduct.isWaitWeigh == 1) {
                        //等待称重
                        itemView.findViewById<View>(ViewIds.group_qty_ll)
                            .setVisibility(View.VISIBLE)
                        (itemView.findViewById<View>(ViewIds.wait_weigh_tv) as TextView)
                            .setVisibility(View.VISIBLE)
                        (itemView.findViewById<View>(ViewIds.group_qty_et) as EditText)
                            .setVisibility(View.GONE)
                        (itemView.findViewById<View>(ViewIds.del_iv) as ImageView)
                            .setVisibility(View.GONE)
                    }
                } else {
                    (itemView.findViewById<View>(ViewIds.qty_et) as EditText).setText(NumberUtil2.format(mainProduct.qty))
                    // A weighted item that is already weighed shows weight and price instead of
                    // the step buttons: the real amount, the original amount and the weight with
                    // its unit.
                    if (mainProduct.getSdkProduct().isWeighting() && mainProduct.isWaitWeigh != 1) {
                        itemView.findViewById<View>(ViewIds.qty_ll)
                            .setVisibility(View.GONE)
                        itemView.findViewById<View>(ViewIds.group_qty_ll)
                            .setVisibility(View.VISIBLE)
                        (itemView.findViewById<View>(ViewIds.wait_weigh_tv) as TextView)
                            .setVisibility(View.GONE)
                        (itemView.findViewById<View>(ViewIds.group_qty_et) as EditText)
                            .setVisibility(View.GONE)
                        itemView.findViewById<View>(ViewIds.weight_amount_ll)
                            .setVisibility(View.VISIBLE)
                        // True whenever the manual discount is not DEFAULT_DISCOUNT, including
                        // when it is null, because null?.compareTo gives null, which is not equal
                        // to 0. In that case the original amount is shown struck through beside
                        // the real amount.
                        val isTimePricing = mainProduct.getManualDiscount()?.compareTo(NumberUtil2.DEFAULT_DISCOUNT) != 0
                        if (isTimePricing) {
                            (itemView.findViewById<View>(ViewIds.weight_amount_tv) as TextView)
                                .getPaint().setFlags(
                                    Paint.STRIKE_THRU_TEXT_FLAG
                                )
                        }
                        (itemView.findViewById<View>(ViewIds.weight_amount_tv) as TextView)
                            .setVisibility(if (isTimePricing) View.VISIBLE else View.GONE)
                        (itemView.findViewById<View>(ViewIds.weight_real_amount_tv) as TextView).setSelected(
                            isTimePricing
                        )
                        (itemView.findViewById<View>(ViewIds.weight_real_amount_tv) as TextView)
                            .setText(CurrencySymbols.symbol + NumberUtil2.format(mainProduct.getAmount()))
                        (itemView.findViewById<View>(ViewIds.weight_amount_tv) as TextView)
                            .setText(CurrencySymbols.symbol + NumberUtil2.format(mainProduct.getOriginalAmount()))
                        // The weight text is the quantity formatted to three decimals, followed by
                        // "/" and the base unit only when the unit name is not empty.
                        val baseUnitName: String = mainProduct.getSdkProduct().getBaseUnitName()
                        (itemView.findViewById<View>(ViewIds.weight_qty_tv) as TextView)
                            .setText(
                                (NumberUtil2.formatScaled(mainProduct.qty, "", 3)
                                        + if (StringUtil.isNotEmpty(mainProduct.getSdkProduct().getBaseUnitName())) "/$baseUnitName" else "")
                            )
                    } else if (mainProduct.isWaitWeigh == 1) {
                        itemView.findViewById<View>(ViewIds.qty_ll)
                            .setVisibility(View.GONE)
                        itemView.findViewById<View>(ViewIds.group_qty_ll)
                            .setVisibility(View.VISIBLE)
                        (itemView.findViewById<View>(ViewIds.wait_weigh_tv) as TextView)
                            .setVisibility(View.VISIBLE)
                        (itemView.findViewById<View>(ViewIds.group_qty_et) as EditText)
                            .setVisibility(View.GONE)
                    } else {
                        // Ordinary items show the plus and minus quantity controls and hide the
                        // group quantity block.
                        itemView.findViewById<View>(ViewIds.qty_ll)
                            .setVisibility(View.VISIBLE)
                        itemView.findViewById<View>(ViewIds.group_qty_ll)
                            .setVisibility(View.GONE)
                    }
                }
                // Only mode 5 shows the per-row amount; other modes hide it so a recycled row does
                // not keep an old amount.
                if (mode == 5) {
                    (itemView.findViewById<View>(ViewIds.amount_tv) as TextView).setVisibility(View.VISIBLE)
                    (itemView.findViewById<View>(ViewIds.amount_tv) as TextView)
                        .setText(TextUtil.formatAmount(mainProduct.getAmount()))
                } else {
                    (itemView.findViewById<View>(ViewIds.amount_tv) as TextView).setVisibility(View.GONE)
                }
                // Single-product rows clear the nested combo list and its adapter, so a view
                // recycled from a combo row does not still show that combo's members.
                itemView.findViewById<View>(ViewIds.ext_ll)
                    .setVisibility(View.GONE)
                (itemView.findViewById<View>(ViewIds.group_product_ls) as NonScrollListView).setAdapter(null)
                (itemView.findViewById<View>(ViewIds.group_product_ls) as NonScrollListView).setVisibility(View.GONE)
                val predicateLayout = itemView.findViewById<View>(ViewIds.plu_tag_pl) as PredicateLayout
                fillTags(mainProduct, predicateLayout)
                // A null or empty remark hides the remark line; otherwise the text is the
                // product_remark string followed by the remark.
                if (mainProduct.getRemarks() == null || mainProduct.getRemarks().length == 0) {
                    (itemView.findViewById<View>(ViewIds.plu_remark_tv) as TextView).setVisibility(View.GONE)
                } else {
                    (itemView.findViewById<View>(ViewIds.plu_remark_tv) as TextView).setVisibility(View.VISIBLE)
                    val tipText: String = ResourceUtil.getString(R.string.product_remark) + mainProduct.getRemarks()
                    (itemView.findViewById<View>(ViewIds.plu_remark_tv) as TextView)
                        .setText(tipText)
                }
            } else {
                //组合套餐商品
                itemView.findViewById<View>(ViewIds.combined_qty_ll)
                    .setVisibility(View.GONE)
                (itemView.findViewById<View>(ViewIds.name_tv) as TextView)
                    .setText(groupProduct.getGroupName())
                (itemView.findViewById<View>(ViewIds.group_qty_et) as EditText).setText(
                    NumberUtil2.format(
                        groupProduct.getGroupQty()
                    )
                )
                (itemView.findViewById<View>(ViewIds.plu_tag_pl) as PredicateLayout)
                    .setVisibility(View.GONE)
                (itemView.findViewById<View>(ViewIds.plu_remark_tv) as TextView)
                    .setVisibility(View.GONE)
                // Combo rows show the group quantity field and the extra area holding the member
                // list, and hide the single-item controls.
                itemView.findViewById<View>(ViewIds.group_qty_ll)
                    .setVisibility(View.VISIBLE)
                (itemView.findViewById<View>(ViewIds.wait_weigh_tv) as TextView)
                    .setVisibility(View.GONE)
                (itemView.findViewById<View>(ViewIds.group_qty_et) as EditText)
                    .setVisibility(View.VISIBLE)
                itemView.findViewById<View>(ViewIds.qty_ll)
                    .setVisibility(View.GONE)
                itemView.findViewById<View>(ViewIds.ext_ll)
                    .setVisibility(View.VISIBLE)

                // A new ComboProductAdapter is created on every bind, so the member list always
                // matches the current combo.
                val productList: List<Product> = groupProduct.getGroupProducts()
                val comboProductAdapter: ComboProductAdapter = ComboProductAdapter(productList)
                (itemView.findViewById<View>(ViewIds.group_product_ls) as NonScrollListView)
                    .setAdapter(comboProductAdapter)
                (itemView.findViewById<View>(ViewIds.group_product_ls) as NonScrollListView)
                    .setVisibility(View.VISIBLE)
                (itemView.findViewById<View>(ViewIds.group_product_ls) as NonScrollListView)
                    .setOnItemClickListener(object : AdapterView.OnItemClickListener {
                        override fun onItemClick(
                            parent: AdapterView<*>?,
                            view: View?,
                            itemPosition: Int,
                            id: Long
                        ) {
                            // Passes both the combo's row position and the tapped member's index,
                            // so the detail screen can locate the member inside its combo.
                            onGroupItemClick(groupProduct, position, parent, view, itemPosition, id)
                        }
                    })
            }

            //设置监听
            itemView.findViewById<View>(ViewIds.subtract_iv)
                .setTag(R.id.tag_position, position)
            itemView.findViewById<View>(ViewIds.subtract_iv)
                .setTag(R.id.tag_type, subtractType)
            // The delete button carries the subtract type, so it runs exactly the same branch as
            // minus.
            itemView.findViewById<View>(ViewIds.del_iv)
                .setTag(R.id.tag_position, position)
            itemView.findViewById<View>(ViewIds.del_iv)
                .setTag(R.id.tag_type, subtractType)
            itemView.findViewById<View>(ViewIds.add_iv)
                .setTag(R.id.tag_position, position)
            itemView.findViewById<View>(ViewIds.add_iv)
                .setTag(R.id.tag_type, addType)


            //处理点击各个按钮
            itemView.findViewById<View>(ViewIds.combined_qty_ll)
                .setTag(R.id.tag_position, position)
            // Tags are set on every bind because recycled views keep the tags of the row they last
            // showed.
            itemView.findViewById<View>(ViewIds.combined_qty_ll)
                .setTag(R.id.tag_type, combinedType)
            // The same listener is attached to all four controls; the tags alone tell it which row
            // and which action.
            itemView.findViewById<View>(ViewIds.subtract_iv)
                .setOnClickListener(clickListener)
            itemView.findViewById<View>(ViewIds.del_iv)
                .setOnClickListener(clickListener)
            itemView.findViewById<View>(ViewIds.add_iv)
                .setOnClickListener(clickListener)
            itemView.findViewById<View>(ViewIds.combined_qty_ll)
                .setOnClickListener(clickListener)
        }

        /**
         * Opens the product detail screen for one member of a combo through
         * ActivityNavigator.launchIntentRequest9.
         */
        private fun onGroupItemClick(
            groupProduct: GroupProduct,
            position: Int,
            parent: AdapterView<*>?,
            view: View?,
            itemPosition: Int,
            id: Long
        ) {
            //跳转到商品详情页
            val product: Intent = Intent(getActivity(), ProductDetailActivity::class.java)
            // The extras are the member index under "position", the member itself under "product"
            // (passed as Serializable), and the combo's cart row under "groupPosition".
            product.putExtra("position", itemPosition)
            product.putExtra("product", groupProduct.getGroupProducts()[itemPosition] as Serializable?)
            product.putExtra("groupPosition", position)
            ActivityNavigator.launchIntentRequest9(
                getActivity(),
                product
            )
        }
    }

    /**
     * Read-only adapter for a combo's members, shown inside the combo row's non-scrolling list;
     * its positions index the member list passed in.
     */
    internal inner class ComboProductAdapter(private val products: List<Product>) :
        BaseAdapter() {
        override fun getView(
            position: Int,
            convertView: View?, parent: ViewGroup
        ): View {
            var convertView: View? = convertView
            val holder: ProductHolder
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(getActivity())
                        .inflate(R.layout.adapter_chinese_food_pop_shopping_car_combo_product, parent, false)
                holder = ProductHolder(convertView)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ProductHolder
            }
            // Same holder recycling as the outer adapter, so bind must set every field for each
            // member.
            holder.bind(products[position])
            return convertView
        }

        override fun getCount(): Int {
            return products.size
        }

        override fun getItem(position: Int): Any {
            return products[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Shows one member's name, "x" plus its quantity, its attribute chips and its remark.
         */
        internal inner class ProductHolder(private val itemView: View) {
            fun bind(product: Product) {
                (itemView.findViewById<View>(ViewIds.plu_name_tv) as TextView)
                    .setText(product.sdkProduct.name)
                (itemView.findViewById<View>(ViewIds.plu_num_tv) as TextView)
                    .setText("x" + NumberUtil2.format(product.qty))
                // Uses the outer adapter's fillTags, so member chips follow the same format as
                // single-item rows.
                val predicateLayout = itemView.findViewById<View>(ViewIds.plu_tag_pl) as PredicateLayout
                fillTags(product, predicateLayout)
                // A null or empty remark hides the line, as in the outer rows.
                if (product.getRemarks() == null || product.getRemarks().length == 0) {
                    (itemView.findViewById<View>(ViewIds.plu_remark_tv) as TextView).setVisibility(View.GONE)
                } else {
                    (itemView.findViewById<View>(ViewIds.plu_remark_tv) as TextView).setVisibility(View.VISIBLE)
                    val tipText: String = ResourceUtil.getString(R.string.product_remark) + product.getRemarks()
                    (itemView.findViewById<View>(ViewIds.plu_remark_tv) as TextView)
                        .setText(tipText)
                }
            }
        }
    }
}
