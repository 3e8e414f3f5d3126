package cache;

import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.data.SessionState;
import app.db.CategoryDao;
import app.db.DatabaseHelper;
import app.db.ProductStateManager;
import app.db.stall.ProductAreaRuleDao;
import app.db.stall.ProductAreaStockDao;
import app.db.stall.StallCheckTaskProductDao;
import app.settings.AppSettings;
import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProductTag;

/**
 * The stock-taking in progress: its plan and this cashier's participant, the categories, brands and
 * tags it covers, and the product count of each category.
 */
public class CategoryCountCache {

    /** The plan being counted. */
    public static SyncStockTakingPlan plan;
    /** This cashier's entry in the plan's participants, null for a local plan. */
    public static SyncStockTakingPlanParticipant participant;
    /** The categories that can be picked for the plan type, see loadCategoryOptions. */
    public static List<SdkCategoryOption> categoryOptions;
    /** The categories the plan counts; null when it counts all products. */
    public static List<SdkCategoryOption> planCategories;
    public static List<SdkProductBrand> productBrands = new ArrayList<>();
    public static List<SdkProductTag> productTags = new ArrayList<>();
    /** The tags the plan counts. */
    public static List<SdkProductTag> checkingProductTags = new ArrayList<>();
    /** The store area an area plan counts. */
    public static SyncProductAreaRule currentArea;
    /** The enabled products of each category, by category uid; every category has an entry. */
    public static HashMap<Long, Long> categoryProductCounts = new HashMap<>();
    public static boolean batchEnabled;

    /** A local plan has no participant: its rows are stored under the plan type. */
    public static long getParticipantUid() {
        return participant != null ? participant.getUid() : plan.getPlanType();
    }

    public static long getOperatorUid() {
        return SessionState.cashierUid();
    }

    /**
     * The uids of the categories being counted. When the plan counts all products, allMark gives
     * {-999}, else the uids of all category options.
     */
    public static long[] getCheckingCategoryUids(boolean allMark) {
        List<SdkCategoryOption> options = planCategories;
        if (options == null || options.isEmpty()) {
            if (allMark) {
                return new long[]{-999L};
            }
            options = categoryOptions != null ? categoryOptions : new ArrayList<SdkCategoryOption>();
        }
        long[] uids = new long[options.size()];
        for (int i = 0; i < uids.length; i++) {
            uids[i] = options.get(i).getSdkCategory().getUid();
        }
        return uids;
    }

    /** Area plans pick among the categories of their area, stall checks among their task's, others among all. */
    public static void loadCategoryOptions(int planType) {
        if ((planType == -9997 || planType == -9991) && currentArea != null) {
            categoryOptions = ProductAreaStockDao.Companion.getInstance().listCategoryOptions(currentArea.getUid());
        } else if (planType == -9989) {
            categoryOptions = StallCheckTaskProductDao.Companion.getInstance().listCategoryOptions();
        } else {
            categoryOptions = new ArrayList<>();
            for (SdkCategory category : CategoryDao.getInstance().query("enable=1", null)) {
                categoryOptions.add(CategoryDao.toCategoryOption(category));
            }
        }
        loadCounts();
    }

    private static void loadCounts() {
        categoryProductCounts.clear();
        for (SdkCategory category : CategoryDao.getInstance().query(null, null)) {
            categoryProductCounts.put(category.getUid(), 0L);
        }
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery(
                "SELECT categoryUid, COUNT(*) FROM product WHERE enable=1 GROUP BY categoryUid", null);
        while (cursor.moveToNext()) {
            categoryProductCounts.put(cursor.getLong(0), cursor.getLong(1));
        }
        cursor.close();
    }

    public static void initPlanType(int planType) {
        loadCategoryOptions(planType);
        productTags = ProductStateManager.getInstance().queryTags(null, null);
    }

    /** A plan over all products. */
    public static void prepareAllPlan() {
        loadCategoryOptions(-9998);
        planCategories = null;
    }

    /** A plan over the products of the tags. */
    public static void prepareBrandPlan() {
        loadCategoryOptions(-9995);
        productTags = ProductStateManager.getInstance().queryTags(null, null);
        checkingProductTags = productTags;
        planCategories = null;
    }

    /** A plan over the categories in its scopes. */
    public static void prepareCategoryPlan(SyncStockTakingPlan plan) {
        loadCategoryOptions(plan.getPlanType());
        planCategories = new ArrayList<>();
        for (SyncStockTakingPlanScope scope : plan.getScopes()) {
            for (SdkCategory category : CategoryDao.getInstance().query("uid=?", new String[]{scope.getEntityKey() + ""})) {
                planCategories.add(CategoryDao.toCategoryOption(category));
            }
        }
    }

    /** A stall check: the categories of its task's products. */
    public static void prepareStockPlan(SyncStockTakingPlan plan) {
        loadCategoryOptions(plan.getPlanType());
        planCategories = categoryOptions;
    }

    /** An area plan: its first scope names the area. */
    public static void prepareStoragePlan(SyncStockTakingPlan plan) {
        currentArea = ProductAreaRuleDao.Companion.getInstance().findByUid(plan.getScopes().get(0).getEntityKey());
        loadCategoryOptions(plan.getPlanType());
        planCategories = categoryOptions;
    }

    public static void prepareHeroPlan(SyncStockTakingPlan plan) {
        prepareCategoryPlan(plan);
    }

    /** A new local plan by this cashier, made the current one. */
    public static void createPlan(long uid, String planName, int planType, List<SyncStockTakingPlanScope> scopes) {
        SyncStockTakingPlan created = new SyncStockTakingPlan();
        created.setUid(uid);
        created.setPlanName(planName);
        created.setPlanType(planType);
        created.setScopes(scopes);
        created.setStatus(1);
        created.setCreateCashierUid(SessionState.cashierUid());
        created.setCreateTime(new Date());
        plan = created;
    }

    /** Makes the plan the current one and keeps it in the settings, so it is found again after a restart. */
    public static void savePlan(SyncStockTakingPlan stockTakingPlan) {
        plan = stockTakingPlan;
        AppSettings.saveLocalStockTakingPlan(stockTakingPlan);
    }

    public static void clearPlan() {
        plan = null;
        participant = null;
        AppSettings.saveLocalStockTakingPlan(null);
    }

    public static void clearCounts() {
        categoryProductCounts.clear();
    }

    public static void clearCache() {
        categoryOptions = null;
        planCategories = null;
        checkingProductTags = new ArrayList<>();
        currentArea = null;
    }

    /**
     * This cashier's sub-plan of a group plan: an active child that the cashier created or takes
     * part in; null when there is none yet.
     */
    public static SyncStockTakingPlan findCashierPlan(SyncStockTakingPlan groupPlan) {
        if (groupPlan.getChildrenPlans() == null) {
            return null;
        }
        long cashierUid = SessionState.cashierUid();
        for (SyncStockTakingPlan child : groupPlan.getChildrenPlans()) {
            if (child.getStatus() != 1) {
                continue;
            }
            if (child.getCreateCashierUid() != null && child.getCreateCashierUid() == cashierUid) {
                return child;
            }
            if (child.getParticipants() != null) {
                for (SyncStockTakingPlanParticipant p : child.getParticipants()) {
                    if (p.getStatus() != 0 && p.getStatus() != -1
                            && p.getParticipantUid() != null && p.getParticipantUid() == cashierUid) {
                        participant = p;
                        return child;
                    }
                }
            }
        }
        return null;
    }
}
