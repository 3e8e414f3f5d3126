package cn.valririo.www.hostclient.objects

/** A table dish's kitchen state, stored by its status code. */
enum class DishesStatus(val status: Int) {
    Normal(0), UrgentProduction(1), DelayedProduction(2), ServeOfFood(3);

    companion object {
        /** The state of a stored code; an unknown code reads as Normal. */
        @JvmStatic
        fun getDishesStatus(status: Int): DishesStatus = values().firstOrNull { it.status == status } ?: Normal
    }
}
