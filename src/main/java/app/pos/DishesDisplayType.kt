package app.pos

/** What the order detail list is showing: the plain list, a batch status change, or gift choice. */
enum class DishesDisplayType {
    DISHES_DEFAULT,
    DISHES_STATUS_BATCH_CHANGE,
    DISHES_GIFT
}
