/*
 * Binds the small status, weighing, discount, remark and attribute views of a pending-order row
 * from a PendingOrderItem or its fields, one function per view group, so list adapters can call
 * them per row in any order. Each function sets visibility, text or colours from resources on
 * every path through it, so a reused row view keeps nothing from the item bound before. Discount
 * details arrive as a JSON string that Gson parses on each bind. isSpecialProductUid is a
 * standalone check of a uid against two fixed values.
 */
package app.evvovel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.data.CurrencySymbols
import app.navigation.ResourceUtil
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.android_phone_pos.databinding.AdapterEvvoVelPopShoppingCarTagBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.view.PredicateLayout
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal

/** The row binders the order lists share; callers name them as PendingOrderViews.x. */
object PendingOrderViews {

/**
 * Styles a status pill: the container gets two colours, while the dot and the text share one
 * colour, and the label text is chosen per status. Any status without its own branch gets the else
 * styling.
 */
fun bindDishesStatus(
    statusLl: LinearLayout,
    dotV: View,
    statusTv: TextView,
    status: DishesStatus
) {
    when (status) {
        DishesStatus.DelayedProduction -> {
            ResourceUtil.setBackgroundColors(
                statusLl,
                ResourceUtil.getColor(R.color.evvoVelDishesDelayedProductionSolid),
                ResourceUtil.getColor(R.color.evvoVelDishesDelayedProduction)
            )
            ResourceUtil.setBackgroundColor(dotV, ResourceUtil.getColor(R.color.evvoVelDishesDelayedProduction))
            statusTv.setTextColor(ResourceUtil.getColor(R.color.evvoVelDishesDelayedProduction))
            statusTv.text = TextUtil.getString(R.string.wait_call)
        }

        DishesStatus.UrgentProduction -> {
            ResourceUtil.setBackgroundColors(
                statusLl,
                ResourceUtil.getColor(R.color.evvoVelDishesUrgentProductionSolid),
                ResourceUtil.getColor(R.color.evvoVelDishesUrgentProduction)
            )
            ResourceUtil.setBackgroundColor(dotV, ResourceUtil.getColor(R.color.evvoVelDishesUrgentProduction))
            statusTv.setTextColor(ResourceUtil.getColor(R.color.evvoVelDishesUrgentProduction))
            statusTv.text = TextUtil.getString(R.string.urge_serve)
        }

        DishesStatus.ServeOfFood -> {
            ResourceUtil.setBackgroundColors(
                statusLl,
                ResourceUtil.getColor(R.color.evvoVelDishesServeOfFoodSolid),
                ResourceUtil.getColor(R.color.evvoVelDishesServeOfFood)
            )
            ResourceUtil.setBackgroundColor(dotV, ResourceUtil.getColor(R.color.evvoVelDishesServeOfFood))
            statusTv.setTextColor(ResourceUtil.getColor(R.color.evvoVelDishesServeOfFood))
            statusTv.text = TextUtil.getString(R.string.completed)
        }

        else -> {
            // 默认展示 正常
            ResourceUtil.setBackgroundColors(
                statusLl,
                ResourceUtil.getColor(R.color.evvoVelDishesNormalSolid),
                ResourceUtil.getColor(R.color.evvoVelDishesNormal)
            )
            ResourceUtil.setBackgroundColor(dotV, ResourceUtil.getColor(R.color.evvoVelDishesNormal))
            statusTv.setTextColor(ResourceUtil.getColor(R.color.evvoVelDishesNormal))
            statusTv.text = TextUtil.getString(R.string.activate)
        }
    }
}

/**
 * Waiting-to-weigh wins over weighing: an item with isWaitWeigh 1 shows the red label even when
 * isWeighing is true. With isWaitWeigh 0 and isWeighing true it shows the green label, and with
 * neither the view is gone.
 */
fun bindWeighSign(pendingOrderItem: PendingOrderItem, signTv: TextView) {
    if (pendingOrderItem.isWaitWeigh == 1) {
        signTv.visibility = View.VISIBLE
        signTv.text = TextUtil.getString(R.string.wait_weigh)
        ResourceUtil.setBackgroundColor(signTv, ResourceUtil.getColor(R.color.themeRed))
        // Returning here keeps the weighing check below from overwriting the label.
        return
    }

    if (pendingOrderItem.isWeighing) {
        signTv.visibility = View.VISIBLE
        signTv.text = TextUtil.getString(R.string.has_weigh)
        ResourceUtil.setBackgroundColor(signTv, ResourceUtil.getColor(R.color.green))
    } else {
        signTv.visibility = View.GONE
    }
}

/**
 * Shows a tag only when discountDetails parses to a non-empty list. A manual item gift in any
 * entry takes precedence over the generic discount label.
 */
fun bindDiscountSign(pendingOrderItem: PendingOrderItem, signTv: TextView) {
    val discountDetails = pendingOrderItem.discountDetails
    // A null or empty string hides the tag before any parsing.
    if (!StringUtil.isNotEmpty(discountDetails)) {
        signTv.visibility = View.GONE
        return
    }

    // The TypeToken keeps the generic element type so Gson builds SdkDiscountDetail objects.
    // Malformed JSON makes Gson throw out of this function.
    val details = GsonUtil.getGson().fromJson<List<SdkDiscountDetail>>(
        discountDetails,
        object : TypeToken<List<SdkDiscountDetail>>() {}.type
    )
    // Gson can yield null, for example for the JSON literal null, and an empty array is treated
    // the same as no details.
    if (details == null || details.isEmpty()) {
        signTv.visibility = View.GONE
        return
    }

    signTv.visibility = View.VISIBLE
    // For details of a plain discount plus an ITEM_MANUAL_GIFT entry, the gift label and its
    // colour are shown.
    if (details.any { DiscountType.ITEM_MANUAL_GIFT == it.discountType }) {
        signTv.text = TextUtil.getString(R.string.wholesale_gift)
        ResourceUtil.setBackgroundColor(signTv, ResourceUtil.getColor(R.color.color_FF9900))
        return
    }
    signTv.text = TextUtil.getString(R.string.discount)
    ResourceUtil.setBackgroundColor(signTv, ResourceUtil.getColor(R.color.themeRed))
}

fun bindRemark(remark: String?, remarkTv: TextView) {
    if (remark.isNullOrEmpty()) {
        remarkTv.visibility = View.GONE
    } else {
        remarkTv.visibility = View.VISIBLE
        // The resource prefix is concatenated directly before the remark, with whatever separator
        // the string resource carries.
        remarkTv.text = ResourceUtil.getString(R.string.product_remark) + remark
    }
}

/**
 * Builds every tag text first, then replaces all child views of predicateLayout with freshly
 * inflated tags, one per attribute.
 */
fun bindAttributes(
    context: Context,
    pendingOrderItem: PendingOrderItem,
    predicateLayout: PredicateLayout
) {
    if (!CollectionUtil.isNotEmpty(pendingOrderItem.productAttributes)) {
        predicateLayout.visibility = View.GONE
        return
    }

    val attrTexts = mutableListOf<String>()
    for (sdkProductAttribute in pendingOrderItem.getProductAttributes()) {
        // A null discount price counts as zero, so no price part is shown for it.
        val price: BigDecimal = sdkProductAttribute.getDiscountPrice() ?: BigDecimal.ZERO
        val attrContent = StringBuilder(32)
            .append(sdkProductAttribute.getAttributeName())

        // compareTo ignores scale, so 0.00 also counts as zero. For example, name Large, price 2.5
        // and quantity 3 give Large(symbol, formatted 2.5)X3.
        if (price.compareTo(BigDecimal.ZERO) != 0) {
            attrContent.append("(")
                .append(CurrencySymbols.symbol)
                .append(TextUtil.formatDecimal(sdkProductAttribute.getDiscountPrice()))
                .append(")")
        }

        // A quantity of 1 or less adds no multiplier.
        if (sdkProductAttribute.getSelectedQty() > 1) {
            attrContent.append("X").append(sdkProductAttribute.getSelectedQty())
        }
        attrTexts.add(attrContent.toString())
    }

    predicateLayout.visibility = View.VISIBLE
    // Clearing first stops tags from an earlier bound item from piling up in a reused layout.
    predicateLayout.removeAllViews()
    for (attrText in attrTexts) {
        val binding = AdapterEvvoVelPopShoppingCarTagBinding.inflate(LayoutInflater.from(context))
        binding.tagTv.text = attrText
        predicateLayout.addView(binding.root)
    }
}

/**
 * True only for exactly these two uids.
 */
fun isSpecialProductUid(productUid: Long): Boolean {
    return productUid == 999912388869479999L || productUid == 88881238886947888L
}
}
