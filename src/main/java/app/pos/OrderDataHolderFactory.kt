/*
 * Supplies a fresh OrderDataHolder each time this function object is invoked.
 */
package app.pos

import order.OrderDataHolder

internal object OrderDataHolderFactory : () -> OrderDataHolder {
    override fun invoke(): OrderDataHolder = OrderDataHolder()
}
