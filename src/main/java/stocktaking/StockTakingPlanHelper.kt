/*
 * Resolves the scope of a stock-taking plan and computes its progress counts. The brand, category
 * and tag helpers match each scope entry's entityKey against lists held in CategoryCountCache, or
 * against CategoryDao for some plan types. The two stats methods read counts through the DAOs and
 * DatabaseHelper.count and return LongArrays that callers must read by index. planType decides
 * both where scope keys are looked up and which counting queries run. Nothing is stored here;
 * every result depends on what CategoryCountCache holds at call time, and categoriesOfPlan may
 * reload that cache.
 */
package stocktaking

import cache.CategoryCountCache
import app.ticket.calc.SellingManager
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.mo.SdkProductBrand
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProductTag
import app.data.SessionState
import app.db.CategoryDao
import app.db.DatabaseHelper
import app.db.ProductCheckDao
import app.db.ProductDao2
import app.db.StockTakingCache
import app.db.TempProductDao
import app.db.stall.ProductAreaStockDao
import app.db.stall.StallCheckTaskProductDao

/**
 * 盘点计划 Manager 工具类
 */
object StockTakingPlanHelper {

    /**
     * 返回盘点任务范围中的品牌
     */
    @JvmStatic
    fun brandsOfPlan(plan: SyncStockTakingPlan): List<SdkProductBrand> {
        // Every scope entityKey is treated as a brand uid. The result follows the cache's brand
        // order, not the scope order, and repeated keys add nothing extra because the list is used
        // only for membership tests.
        val scopes = plan.scopes
        val brandUids = ArrayList<Long>(10)
        for (scope in scopes) {
            brandUids.add(scope.entityKey)
        }

        val brands: List<SdkProductBrand> = CategoryCountCache.productBrands
        val result = ArrayList<SdkProductBrand>()
        for (brand in brands) {
            if (brandUids.contains(brand.uid)) {
                result.add(brand)
            }
        }
        return result
    }

    /**
     * 返回盘点任务范围中的商品分类。
     */
    @JvmStatic
    fun categoriesOfPlan(plan: SyncStockTakingPlan): List<SdkCategoryOption> {
        // planType 3 and 2 match against cached category options in scope order. The three listed
        // negative types query CategoryDao by uid. Any other type reloads the cache for that type
        // and copies all of its options.
        var categories: MutableList<SdkCategoryOption>

        if (plan.planType == 3) {
            // 根据任务范围查 "商品分类" 信息
            val scopes = plan.scopes
            categories = ArrayList(scopes.size)
            for (s in scopes) {
                for (option in CategoryCountCache.categoryOptions) {
                    // Only the first matching option is taken for each scope key. Keys with no
                    // cached option are skipped without error, and a key that appears twice yields
                    // the same option twice.
                    if (s.entityKey == option.sdkCategory.uid) {
                        categories.add(option)
                        break
                    }
                }
            }
        } else if (plan.planType == 2) {
            // 从子计划中获取分类信息
            categories = ArrayList(10)
            // Type-2 plans read their children's scopes instead of their own. A null or empty
            // child list, or a child with null scopes, adds nothing.
            if (plan.childrenPlans != null && plan.childrenPlans.size > 0) {
                for (child in plan.childrenPlans) {
                    val scopes = child.scopes
                    if (scopes != null) {
                        for (s in scopes) {
                            for (option in CategoryCountCache.categoryOptions) {
                                if (s.entityKey == option.sdkCategory.uid) {
                                    categories.add(option)
                                    break
                                }
                            }
                        }
                    }
                }
            }
        } else if (plan.planType == -9999 ||
                    plan.planType == -9994 ||
                    plan.planType == -9993) {
            // 按任务范围中的分类 Uid 查询分类
            val scopes = plan.scopes
            categories = ArrayList(scopes.size)
            val dao = CategoryDao.getInstance()
            val uidArr = ArrayList<Long>(10)
            for (i in scopes.indices) {
                uidArr.add(scopes[i].entityKey)
            }

            // All uids go to a single query, so the order of the result is whatever queryByUids
            // returns.
            categories.addAll(dao.queryByUids(uidArr))
        } else {
            // The cache is reloaded for this planType first. The returned list is a new ArrayList,
            // so callers that change it do not touch the cache's list.
            CategoryCountCache.loadCategoryOptions(plan.planType)
            categories = if (CategoryCountCache.categoryOptions != null) {
                ArrayList(CategoryCountCache.categoryOptions)
            } else {
                ArrayList()
            }
        }

        return categories
    }

    /**
     * 返回盘点任务范围中的标签
     */
    @JvmStatic
    fun tagsOfPlan(plan: SyncStockTakingPlan): List<SdkProductTag> {
        val scopes = plan.scopes
        val tagUids = ArrayList<Long>(10)
        for (s in scopes) {
            tagUids.add(s.entityKey)
        }

        val tags: List<SdkProductTag> = CategoryCountCache.productTags
        val result = ArrayList<SdkProductTag>()
        for (tag in tags) {
            if (tagUids.contains(tag.uid)) {
                result.add(tag)
            }
        }
        return result
    }

    /**
     * 返回盘点任务中商品总数，本地商品数，已盘点，已盘点，未盘点商品
     *
     * @return 返回一个数组。long[0]: 应盘点，long[1]:本地商品数，long[2]: 已普通盘点，long[3]：已批号盘点，long[4]:未盘点
     */
    @JvmStatic
    fun planProductStats(plan: SyncStockTakingPlan): LongArray {
        val productDao = ProductDao2.getInstance()
        val productCheckDao = ProductCheckDao.getInstance()
        StockTakingCache.getInstance()

        var checkedProduct: Long = 0
        var checkedNormal: Long = 0
        var checkedBatch: Long = 0
        var notCheckedProduct: Long = 0
        var shouldCheck: Long = 0
        var localProduct: Long = 0

        val scopes = plan.scopes
        val scopeUids = ArrayList<Long>(10)
        for (s in scopes) {
            scopeUids.add(s.entityKey)
        }
        val categoryUids = scopeUids.toLongArray()

        // planType serves both as the participantUid filter for the product_check row count and as
        // the selector for the counting queries below.
        val participantUid = plan.planType
        // With no scope entries, or a planType not listed below, every count stays zero.
        if(categoryUids.isNotEmpty()) {
            when (participantUid) {
                -9999, -9994, -9993 -> {
                    // 查询应盘点的商品
                    val inCart = SessionState.sellingManager.sellingState
                    // When selling is not enabled for the current cart state, true is passed to
                    // countByCategoryIds. For these types shouldCheck comes from the cache's
                    // checking category uids, not from the plan's scope keys.
                    val listAllproductUids = !SellingManager.isEnabled(inCart)
                    val ct: LongArray = CategoryCountCache.getCheckingCategoryUids(false)
                    shouldCheck = productDao.countByCategoryIds(listAllproductUids, * ct)
                    // 本地商品数量:
                    localProduct = DatabaseHelper.count("product_check", "planUid=? AND participantUid=?",
                        arrayOf(plan.uid.toString(), participantUid.toString()))
                    // Check kind 3 feeds the normal-count slot and kind 4 the batch-count slot, as
                    // the array description above lists.
                    checkedNormal =
                        productCheckDao.countByCategory(plan.uid, 3, * categoryUids)
                    checkedBatch =
                        productCheckDao.countByCategory(plan.uid, 4, * categoryUids)
                }

                -9998 -> {
                    // 查询应盘点的商品
                    shouldCheck = productDao.countByBrandUids(* categoryUids)
                    // 本地商品数量:
                    localProduct = DatabaseHelper.count("product_check", "planUid=? AND participantUid=?",
                        arrayOf(plan.uid.toString(), participantUid.toString()))
                    checkedNormal =
                        productCheckDao.countByBrands(plan.uid, 3, * categoryUids)
                    checkedBatch =
                        productCheckDao.countByBrands(plan.uid, 4, * categoryUids)
                }

                -9997, -9991 -> {
                    // shouldCheck uses the cache's current area, while the checked counts use only
                    // the first scope key as the area.
                    shouldCheck = ProductAreaStockDao.instance.countProductsInArea(CategoryCountCache.currentArea.uid) // 查询应盘点的商品
                    localProduct = DatabaseHelper.count("product_check", "planUid=? AND participantUid=?",
                        arrayOf(plan.uid.toString(), participantUid.toString()))
                    checkedNormal =
                        productCheckDao.countByArea(plan.uid, 3, categoryUids[0])
                    checkedBatch =
                        productCheckDao.countByArea(plan.uid, 4, categoryUids[0])
                }

                -9995 -> {
                    shouldCheck = productDao.countByTagUids(* categoryUids)         // 查询应盘点的商品
                    localProduct = DatabaseHelper.count("product_check", "planUid=? AND participantUid=?",
                        arrayOf(plan.uid.toString(), participantUid.toString()))
                    checkedNormal = productCheckDao.countByTags(
                        plan.uid,
                        3,
                        * categoryUids
                    )
                    checkedBatch =
                        productCheckDao.countByTags(plan.uid, 4, * categoryUids)
                }

                -9989 -> {
                    // The stall-task product count is taken without any filter from the scope
                    // keys.
                    shouldCheck = StallCheckTaskProductDao.instance.countProducts()
                    // 本地商品数量
                    localProduct = DatabaseHelper.count("product_check", "planUid=? AND participantUid=?",
                        arrayOf(plan.uid.toString(), participantUid.toString()))
                    checkedNormal = productCheckDao.countByPlan(plan.uid, 3)
                    checkedBatch = productCheckDao.countByPlan(plan.uid, 4)
                }
            }
        }

        // Only the local rows are subtracted, and the checked counts are not. For example,
        // shouldCheck 120 and localProduct 45 give 75.
        notCheckedProduct = shouldCheck - localProduct
        // The array has six slots: shouldCheck, localProduct, checkedNormal, checkedBatch,
        // notCheckedProduct, then checkedProduct.
        return longArrayOf(shouldCheck, localProduct, checkedNormal, checkedBatch, notCheckedProduct, checkedProduct)
    }

    /**
     * 返回盘点中的数量信息
     *
     * @return 返回一个数组。long[0]:应盘点，long[1]:本地盘点数，long[2]:已普通盘点，long[3]：已批号盘点，long[4]:未盘点，long[5]:分类范围内的临时商品数
     */
    @JvmStatic
    fun tempSummaryStats(plan: SyncStockTakingPlan): LongArray {
        val productDao = ProductDao2.getInstance()
        TempProductDao.getInstance()
        // The cache instance supplies the checked counts per category further down.
        val cache = StockTakingCache.getInstance()

        var shouldCheck: Long = 0  // 应盘点，当前盘点
        var productCheckedCount: Long = 0  // 本地盘点数
        var checkedNormal: Long = 0  // -1.盘点中的普通盘点数量
        var checkedBatch: Long = 0   // -2.盘点中的批号盘点数量
        var notCheckedProduct: Long = 0

        // If this returns null, the first four counts and the not-checked count all stay zero, and
        // no category clause is built for the temp-product count.
        val categoryUids = CategoryCountCache.getCheckingCategoryUids(true) // 获取当前盘点中的所有分类Uid

        if (categoryUids != null) {
            // 查询应盘点的商品
            shouldCheck = if (categoryUids[0] == -999L) {
                productDao.countEnabledFlags(true, true)
            } else {
                productDao.countByCategoryIds(false, * categoryUids)
            }

            // 获取完成的盘点数
            productCheckedCount = DatabaseHelper.count("tempSummaryStockTaking", null, null)

            // 获取未盘点数
            notCheckedProduct = shouldCheck - productCheckedCount
            // 已普通盘点
            checkedNormal = cache.countStockTakingProducts(3, * categoryUids)
            checkedBatch =
                cache.countStockTakingProducts(4, * categoryUids)
        }

        // 分类范围字符串
        val builder = StringBuilder(256)
        // For uids 5 and 8 this builds " categoryUid IN ('5','8')". The clause is built only when
        // at least one uid exists, so deleteCharAt always removes the trailing comma and never
        // touches an empty builder.
        if (categoryUids != null && categoryUids.size > 0 && categoryUids[0] != -999L) {
            builder.append(" categoryUid IN (")

            for (categoryUid in categoryUids) {
                builder.append("'").append(categoryUid).append("',")
            }

            builder.deleteCharAt(builder.length - 1)
            builder.append(")")
        }

        // The last slot counts tempProduct rows that fall under the category clause built above.
        return longArrayOf(shouldCheck, productCheckedCount, checkedNormal, checkedBatch, notCheckedProduct,
            DatabaseHelper.count("tempProduct", builder.toString(), null))
    }


}
