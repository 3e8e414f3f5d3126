/*
 * Shows a popup listing the shopping cards passed in the intent and returns the one the user taps.
 * readIntentExtras runs before setupList because the adapter and the click handler read
 * shoppingCards. A tap on a card that BrotherUserCache reports as disabled is ignored. Any other
 * tap returns the card under "shoppingCardSelect" with RESULT_OK. The close button returns
 * RESULT_CANCELED, and the caller keeps its previous choice.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.ShoppingCardCost
import app.pay.BrotherUserCache
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

class PopShoppingCardChooseActivity : PopBaseActivity(), View.OnClickListener {

    /**
     * This is null when the extra is missing or has another type, because of the safe cast. In
     * that case the list shows no rows.
     */
    private var shoppingCards: MutableList<ShoppingCardCost>? = null
    private var selectedCard: ShoppingCardCost? = null
    private lateinit var cardAdapter: ShoppingCardAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_shopping_card_choose)

        readIntentExtras()
        setupList()
    }

    private fun readIntentExtras() {
        @Suppress("UNCHECKED_CAST")
        shoppingCards = intent.getSerializableExtra("shoppingCardList") as? MutableList<ShoppingCardCost>
        selectedCard = intent.getSerializableExtra("shoppingCardSelect") as? ShoppingCardCost
    }

    private fun setupList() {
        (findCachedView(ViewIds.title_tv) as TextView).text = getString(R.string.shopping_card_pay)
        cardAdapter = ShoppingCardAdapter()
        (findCachedView(ViewIds.item_ls) as ListView).adapter = cardAdapter
        (findCachedView(ViewIds.item_ls) as ListView).setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            val selected = shoppingCards!![position]
            // The popup stays open with no message, so the user can pick another card.
            if (BrotherUserCache.isCardDisabled(selected.shoppingCardRuleUid, selected.shoppingCardRuleUserId, selected.userId)) return@setOnItemClickListener
            val intent = Intent()
            intent.putExtra("shoppingCardSelect", selected)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    inner class ShoppingCardAdapter : BaseAdapter() {
        /**
         * A null list reports 0 rows, so getItem and bind are never called with a null list.
         */
        override fun getCount(): Int = shoppingCards?.size ?: 0
        override fun getItem(position: Int): Any = shoppingCards!![position]
        /**
         * The row position is used as the id, since cards carry no id here.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var holder: ShoppingCardAdapterHolder
            var view = convertView
            // A new row is inflated only when there is no recycled view. The holder rides in the
            // view tag so later calls reuse it.
            if (view == null) {
                view = View.inflate(parent.context, R.layout.adapter_shopping_card_radio, null)
                holder = ShoppingCardAdapterHolder(view)
                view.tag = holder
            } else {
                holder = view.tag as ShoppingCardAdapterHolder
            }
            holder.bind(position)
            return view!!
        }
        inner class ShoppingCardAdapterHolder(private val rootView: View) {
            fun bind(position: Int) {
                val card = shoppingCards!![position]
                rootView.findViewById<TextView>(ViewIds.name_tv).text = card.name
                // The expiry text is blanked when absent. Recycled rows would otherwise keep the
                // previous card's date.
                if (card.expireDateTime != null) {
                    rootView.findViewById<TextView>(ViewIds.expiry_date_tv).text = card.expireDateTime
                } else {
                    rootView.findViewById<TextView>(ViewIds.expiry_date_tv).text = ""
                }
                rootView.findViewById<TextView>(ViewIds.balance_tv).text = NumberUtil2.formatMoney(card.balance)
            }
        }
    }

    /**
     * Only close_ib is handled. Other ids fall through and do nothing.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.close_ib) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    companion object

    /**
     * Caches view lookups by id. A null lookup is not stored, so it is tried again on the next
     * call.
     */
    var viwCache: MutableMap<Int, View?> = mutableMapOf()

    open fun findCachedView(resId: Int): View? {
        var view = viwCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                viwCache[resId] = view // cache it, it wasn't already in the cache
            }
        }
        return view
    }


}
