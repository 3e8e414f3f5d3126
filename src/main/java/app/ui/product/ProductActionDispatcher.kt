/*
 * Routes a product chosen for sale through a chain of handlers: actionListener first, then
 * tagListener, then the handler passed to setHandler. Each link either opens a screen for the
 * product and stops, or hands the product to its next link. Both links call next with !!, so
 * setHandler must run before dispatch.
 */
package app.ui.product

import app.data.SessionState
import app.navigation.ActivityNavigator
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.mo.Product
import sale.handlers.CurrentProductHandler
import sale.handlers.SaleHandler

class ProductActionDispatcher(private val activity: BaseActivity) {
    private val actionListener =
        object : CurrentProductHandler() {
            override fun sell(product: Product) {
                ActivityNavigator.openCurrentPrice(activity, product)
            }

            // A current product whose current price the session's selling manager does not allow
            // opens the current-price screen. Every other product goes on to tagListener.
            override fun handle(product: Product) {
                if (product.sdkProduct.isCurrentProduct) {
                    val flag = !SessionState.sellingManager.isCurrentPriceAllowed(product.sdkProduct)
                    if (flag) {
                        sell(product)
                        return
                    }
                }
                next!!.handle(product)
            }
        }

    private val tagListener =
        object : SaleHandler() {
            override fun handle(product: Product) {
                // A product for which tagHas2Select returns true opens the product selection
                // screen. Every other product goes on to the handler set by setHandler.
                if (product.tagHas2Select()) {
                    sell(product)
                    return
                }
                next!!.handle(product)
            }

            override fun sell(product: Product) {
                ActivityNavigator.startProductSelectNew(activity, product)
            }
        }

    fun dispatch(product: Product) {
        val sdk = product.sdkProduct
        // Stores the merge-or-split choice as 1 or 0 before the chain runs, so every handler sees
        // it.
        product.disableMergeAndSplit = if (sdk.ignoreMergeOrSplit()) 1 else 0
        actionListener.handle(product)
    }

    fun setHandler(handler: SaleHandler) {
        actionListener.setNext(tagListener)
        tagListener.setNext(handler)
    }
}
