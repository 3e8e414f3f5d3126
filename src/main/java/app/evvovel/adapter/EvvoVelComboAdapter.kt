/*
 * Shows promotion combo groups in a list, with each row giving the combo's name, a single price or
 * price range, and its image, plus a selected-quantity badge with a decrease button. A Holder
 * stored in each row view's tag caches the position it last drew, so the name, price and image are
 * rebound only when a recycled row moves to a different position. The quantity badge and both
 * click listeners are refreshed on every getView call. The badge is summed from the shared selling
 * state in SessionState, so a list refresh is needed for it to change. Clicks are passed to the
 * optional OnItemActionListener by position.
 */
package app.evvovel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.data.CurrencySymbols
import app.data.SessionState
import app.main.adapter.OnItemActionListener
import app.navigation.ResourceUtil
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.view.RoundAngleImageView2
import cn.valririo.www.vo.SdkPromotionComboGroup
import java.math.BigDecimal

class EvvoVelComboAdapter(
    private val context: Context,
    public val groups: List<SdkPromotionComboGroup>,
    private val actionListener: OnItemActionListener?,
) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)
    override fun getCount(): Int = groups.size
    override fun getItem(position: Int): Any = groups[position]
    override fun getItemId(position: Int): Long = position.toLong()
    /**
     * Reuses convertView when one is offered; otherwise it inflates the row and attaches a new
     * Holder through the view tag, which the else branch relies on when it casts the tag back.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: Holder
        val view: View
        if (convertView == null) {
            view = inflater.inflate(R.layout.adapter_chinese_food_product, parent, false)
            holder = Holder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as Holder
        }
        if (holder.position != position) {
            holder.bind(position)
        }
        val sdkPromotionComboGroup = groups[position]
        // Sums the group quantity of every selling line that has no main product and whose group
        // uid matches this combo's rule uid; for example, lines with quantities 1 and 2 give 3,
        // shown as "x" plus the formatted 3.
        var cnt = BigDecimal.ZERO
        for (sellingCate in SessionState.sellingManager.groupProducts) {
            if (sellingCate.getMainProduct() == null) {
                if (sellingCate.getGroupUid() != null && sellingCate.getGroupUid() == sdkPromotionComboGroup.getSdkPromotionRule().getUid()) {
                    cnt = cnt.add(sellingCate.getGroupQty())
                }
            }
        }
        // A zero or negative total hides both the badge and the decrease button, so a recycled row
        // never keeps a badge from another combo.
        if (cnt.compareTo(BigDecimal.ZERO) > 0) {
            val qtStr = "x" + NumberUtil2.formatDecimal(cnt)
            view.findViewById<TextView>(ViewIds.cnt_tv).text = qtStr
            view.findViewById<TextView>(ViewIds.cnt_tv).visibility = View.VISIBLE
            view.findViewById<ImageView>(ViewIds.del_iv).setImageResource(R.drawable.ic_quantity_del)
            view.findViewById<LinearLayout>(ViewIds.del_ll).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(ViewIds.del_ll).setOnClickListener { v ->
                onDeleteClick(this@EvvoVelComboAdapter, position, v)
            }
        } else {
            view.findViewById<TextView>(ViewIds.cnt_tv).visibility = View.GONE
            view.findViewById<LinearLayout>(ViewIds.del_ll).visibility = View.GONE
        }
        // Set on every call so that the captured position always matches the row currently shown.
        view.findViewById<ConstraintLayout>(ViewIds.root_ll).setOnClickListener { v ->
            onRootClick(this@EvvoVelComboAdapter, position, view, v)
        }
        return view
    }

    private fun onDeleteClick(adapter: EvvoVelComboAdapter, position: Int, v: View?) {
        adapter.actionListener?.onDecrease(position)
    }

    /**
     * Passes the row's image view with the click, so the listener can work with the picture on
     * screen.
     */
    private fun onRootClick(adapter: EvvoVelComboAdapter, position: Int, view: View, v: View?) {
        adapter.actionListener?.onItemClick(position, null, view.findViewById<RoundAngleImageView2>(ViewIds.img))
    }

    private inner class Holder(private val itemView: View) {
        /**
         * -1 marks a holder that has never been bound, since no list position is negative, so its
         * first getView always binds.
         */
        var position = -1
            private set

        /**
         * The position is recorded only after the prices and image have been set.
         */
        fun bind(position: Int) {
            bindPrices(position)
            loadImage(position)
            this.position = position
        }

        private fun loadImage(position: Int) {
            val sdkPromotionComboGroup = groups[position]
            val image: RoundAngleImageView2 = itemView.findViewById(ViewIds.img)
            TextUtil.loadComboImage(image, sdkPromotionComboGroup.getDefaultImagePath(), ResourceUtil.getDefaultImageResId())
        }

        private fun bindPrices(position: Int) {
            val sdkPromotionComboGroup = groups[position]
            val minPrice = sdkPromotionComboGroup.getComboPrice()
            val maxPrice = sdkPromotionComboGroup.getComboPriceMax()
            val minPriceStr = NumberUtil2.formatDecimal(minPrice)
            itemView.findViewById<TextView>(ViewIds.name_tv).text = sdkPromotionComboGroup.getComboName()
            // compareTo ignores scale, so 10.0 and 10.00 show as a single price, as in the RFID adapter.
            if (minPrice.compareTo(maxPrice) != 0) {
                // A combo priced from 10 to 15 shows the currency symbol before each end, as
                // symbol10~symbol15.
                itemView.findViewById<TextView>(ViewIds.price_tv).text =
                    CurrencySymbols.symbol + NumberUtil2.formatDecimal(minPrice) + "~" + CurrencySymbols.symbol + NumberUtil2.formatDecimal(maxPrice)
            } else {
                itemView.findViewById<TextView>(ViewIds.price_tv).text = CurrencySymbols.symbol + minPriceStr
            }
        }
    }
}
