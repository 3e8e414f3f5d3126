/*
 * Supplies a fresh OrderModel each time this function object is invoked.
 */
package app.pos

import service.OrderModel

internal object OrderModelFactory : () -> OrderModel {
    override fun invoke(): OrderModel = OrderModel()
}
