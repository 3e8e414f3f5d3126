package app.db

/** Tells the listeners that a product's stored check data changed. */
object ProductSyncNotifier {
    val listeners = mutableListOf<(Long) -> Unit>()

    fun notifyProductChanged(productUid: Long) {
        listeners.forEach { it(productUid) }
    }
}
