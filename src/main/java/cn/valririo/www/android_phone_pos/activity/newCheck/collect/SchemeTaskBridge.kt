package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import app.db.CategoryDao
import app.db.StocktakingResultDao
import cn.valririo.www.vo.StocktakingSchemeTask
import cn.valririo.www.vo.StocktakingSchemeTaskResult

/**
 * The scheme task being collected and the products counted for it (kept by StocktakingResultDao):
 * the collecting screens list them, by category or all, around the product in hand.
 */
class SchemeTaskBridge(private val task: StocktakingSchemeTask) {
    private var results = ArrayList<StocktakingSchemeTaskResult>()
    private var currentProduct: StocktakingSchemeTaskResult? = null

    interface ResultListener {
        fun onSuccess()
    }

    fun getSchemeTask(): StocktakingSchemeTask = task

    /** The product in hand, null before one is picked. */
    fun getCurrentProduct(): StocktakingSchemeTaskResult? = currentProduct

    fun setCurrentProduct(product: StocktakingSchemeTaskResult?) {
        currentProduct = product
    }

    fun getResults(): ArrayList<StocktakingSchemeTaskResult> = results

    fun setResults(results: ArrayList<StocktakingSchemeTaskResult>) {
        this.results = results
    }

    /** The rows the collecting lists show. */
    fun getItems(): List<StocktakingSchemeTaskResult> = results

    /** How many products of the category were counted for the task. */
    fun getCount(categoryUid: Long): Long {
        return results.count { it.sdkProduct.categoryUid == categoryUid }.toLong()
    }

    /**
     * The categories the scheme counts: those of its category range, with their sub-categories when
     * withChildren; for any other range (whole store, products, tags) every category.
     */
    fun categoryUids(withChildren: Boolean): LongArray {
        val manager = ShelvesCollectManager.getInstance()
        if (manager.getEntityType() != "category") {
            return CategoryDao.getInstance().query(null, null).map { it.uid }.toLongArray()
        }
        val uids = LinkedHashSet<Long>()
        for (categoryUid in manager.getEntityKeys()) {
            uids.add(categoryUid)
            if (withChildren) {
                CategoryDao.getInstance().listChildren(categoryUid).forEach { uids.add(it.sdkCategory.uid) }
            }
        }
        return uids.toLongArray()
    }

    fun queryByCategory(categoryUid: Long, listener: ResultListener) {
        results = ArrayList(StocktakingResultDao.getInstance().findResults(
            "schemeTaskUid=? AND categoryUid=?", arrayOf(task.uid.toString(), categoryUid.toString())))
        listener.onSuccess()
    }

    fun queryAll(listener: ResultListener) {
        results = ArrayList(StocktakingResultDao.getInstance().findResults("schemeTaskUid=?", arrayOf(task.uid.toString())))
        listener.onSuccess()
    }

    /** The results are read when asked for, so nothing is pending: the listener runs at once. */
    fun runOnSuccess(listener: ResultListener) {
        listener.onSuccess()
    }
}
