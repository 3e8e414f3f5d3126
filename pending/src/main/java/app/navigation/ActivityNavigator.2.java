package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem;
import cn.valririo.www.android_phone_pos.activity.checkout.PopOuterCustomerActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.SwipingCardActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutGuideActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopGuiderChooseActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopPayInputActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopPointExMoneyActivityNew;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelCombinedTableOrderDetailActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelDishGiftActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelDishOperationActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelInChargeTablesEditActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelOrderDetailActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem;
import cn.valririo.www.android_phone_pos.activity.comm.PopValueSelectActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerCouponInvalidActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerCouponSelectActivity;
import cn.valririo.www.android_phone_pos.activity.customer.ShoppingCardPayActivity;
import cn.valririo.www.android_phone_pos.activity.customer.deposit.CustomerDepositHistoryListActivity;
import cn.valririo.www.android_phone_pos.activity.customer.deposit.CustomerDepositListActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.SplashWebActivity;
import cn.valririo.www.android_phone_pos.activity.main.MenuNewActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopNetWarning;
import cn.valririo.www.android_phone_pos.activity.main.StockPositionAcquiringActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CtgCheckProgressActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CtgCheckSummaryProductActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.PopHasSubCtgActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopEvvoVelCheckActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopMultiCheckActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopMultiCheckActivityNew;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopMultiCheckDataCollectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopMultiCheckSubCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ProjectJoinActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress.ProgressActivity;
import cn.valririo.www.android_phone_pos.activity.product.DiscardProductTypeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.EditProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.MultiProductEditActivity;
import cn.valririo.www.android_phone_pos.activity.product.OrderGoodsActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopIsCaseProduct;
import cn.valririo.www.android_phone_pos.activity.product.PopUnitSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopupLabelTemplateSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductAddActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductAddNewActivity;
import cn.valririo.www.android_phone_pos.activity.product.SingleProductEditActivity;
import cn.valririo.www.android_phone_pos.activity.product.StallMouthManagerActivity;
import cn.valririo.www.android_phone_pos.activity.product.StoreSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeCollectActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeCollectListActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeMainActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeScanActivity;
import cn.valririo.www.android_phone_pos.activity.setting.MarkStartNumActivity;
import cn.valririo.www.android_phone_pos.activity.setting.PopManualSyncActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SelectValue;
import cn.valririo.www.mo.ShoppingCardData;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.vo.ProductTraceCodeData;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkShoppingCard;

import app.evvovel.adapter.CombinedAreaItem;
import data.CartState;
import app.data.SettingsLoader;
import check.CategoryCountCache;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Static launchers for the app's screens. Each puts the extras its target reads and starts it with
 * a fixed request code, so the calling activity's onActivityResult must check for that same code.
 * Changing a key or code here requires the matching change in the receiver or the handler.
 */
public class ActivityNavigator {

    public static void openShoppingCardPay(Context context, SdkCustomer customer, String name, ShoppingCardData data, SdkShoppingCard card) {
        Intent intent = new Intent(context, ShoppingCardPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("customer", customer);
        bundle.putString("name", name);
        bundle.putSerializable("shoppingCardData", data);
        bundle.putSerializable("sdkShoppingCard", card);
        // All extras travel inside one Bundle under "bundlename", so the receiver must read that
        // bundle rather than the top-level extras.
        intent.putExtra("bundlename", bundle);
        ((Activity) context).startActivityForResult(intent, 120);
    }

    public static void openCtgCheckProgress(Context context, SyncStockTakingPlan plan) {
        Intent intent = new Intent(context, CtgCheckProgressActivity.class);
        intent.putExtra("plan", plan);
        ((Activity) context).startActivityForResult(intent, 129);
    }

    public static void openProductTraceCodeCollect(Activity activity, Product product, int type) {
        Intent intent = new Intent(activity, ProductTraceCodeCollectActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 302);
    }

    public static void openGuiderChoose(Context context, List<SdkGuider> guiders, boolean singleSelect, int target, String label) {
        Intent intent = new Intent(context, PopGuiderChooseActivity.class);
        // The cast throws ClassCastException unless the list's runtime class is Serializable; the
        // other methods that cast a List behave the same.
        intent.putExtra("sdkGuiders", (Serializable) guiders);
        intent.putExtra("singleSelect", singleSelect);
        intent.putExtra("target", target);
        // The title extra is left out when label is null, so the receiver falls back to its own
        // default rather than seeing a null title.
        if (label != null) {
            intent.putExtra("title", label);
        }
        ((Activity) context).startActivityForResult(intent, 41);
    }

    public static void openCheckoutGuide(Context context) {
        Intent intent = new Intent(context, CheckoutGuideActivity.class);
        ((Activity) context).startActivityForResult(intent, 226);
    }

    public static void openUnitSelect(Context context, SyncProductUnit unit) {
        Intent intent = new Intent(context, PopUnitSelectActivity.class);
        intent.putExtra("args_select_unit", unit);
        ((Activity) context).startActivityForResult(intent, 203);
    }

    public static void openSingleProductEdit(Context context, Product product) {
        Intent intent = new Intent(context, SingleProductEditActivity.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 183);
    }

    public static void openCtgCheckSummary(Context context, int summaryType) {
        Intent intent = new Intent(context, CtgCheckSummaryProductActivity.class);
        intent.putExtra("summaryType", summaryType);
        ((Activity) context).startActivityForResult(intent, 131);
    }

    public static void openProductTraceCodeCollectList(Activity activity, ProductTraceCodeData data) {
        Intent intent = new Intent(activity, ProductTraceCodeCollectListActivity.class);
        intent.putExtra("ProductTraceCodeData", data);
        activity.startActivityForResult(intent, 301);
    }

    public static void openSubCategorySelect(Context context, SdkCategoryOption parent, List<SdkCategoryOption> subCategories) {
        Intent intent = new Intent(context, PopHasSubCtgActivity.class);
        intent.putExtra("parentCategory", parent);
        intent.putExtra("subcategories", (Serializable) subCategories);
        ((Activity) context).startActivityForResult(intent, 133);
    }

    /**
     * The caller builds the whole intent, target included; this method only decides whether to
     * launch it and uses request code 16.
     */
    public static void openPaymentIfAvailable(Context context, Intent intent) {
        // Pay methods depend on whether the cart is in mode 2 and on the intent's isFromTakeout
        // flag, which counts as false when absent. With an empty list the intent is never started
        // and only a toast is shown.
        List<?> payMethods = CartState.getPayMethods(CartState.current.mode == 2, intent.getBooleanExtra("isFromTakeout", false));
        if (payMethods.size() > 0) {
            ((Activity) context).startActivityForResult(intent, 16);
            return;
        }
        ManagerApp.getInstance().showToast(R.string.payment_null_toast);
    }

    public static void openDiscardProductTypeSelect(Activity activity) {
        Intent intent = new Intent(activity, DiscardProductTypeSelectActivity.class);
        activity.startActivityForResult(intent, 406);
    }

    public static void openMarkStartNum(Context context, String ticket) {
        // The target activity builds its own intent, so the extra keys for the ticket stay defined
        // in one place.
        Intent intent = MarkStartNumActivity.createIntent(context, ticket);
        ((Activity) context).startActivityForResult(intent, 234);
    }

    public static void openSplashWeb(Context context, String url) {
        Intent intent = new Intent(context, SplashWebActivity.class);
        intent.putExtra("url", url);
        // Plain startActivity: no result comes back to the caller.
        context.startActivity(intent);
    }

    /**
     * Shares CtgSelectActivity and request code 262 with openCategoryOnlySelect; the caller's
     * result handler cannot tell them apart by code alone, only by its own state.
     */
    public static void openCtgSelectForPlan(Activity activity, int type, String name) {
        Intent intent = new Intent(activity, CtgSelectActivity.class);
        intent.putExtra("planType", type);
        intent.putExtra("PLAN_NAME", name);
        activity.startActivityForResult(intent, 262);
    }

    public static void openProductTraceCodeMain(Activity activity) {
        Intent intent = new Intent(activity, ProductTraceCodeMainActivity.class);
        activity.startActivityForResult(intent, 300);
    }

    public static void openIsCaseProduct(Context context, Product product) {
        Intent intent = new Intent(context, PopIsCaseProduct.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 134);
    }

    public static void openCombinedTableOrderDetail(Context context, CombinedAreaItem item) {
        Intent intent = new Intent(context, EvvoVelCombinedTableOrderDetailActivity.class);
        intent.putExtra("combinedAreaItem", item);
        ((Activity) context).startActivityForResult(intent, 372);
    }

    public static void openEditProductSelect(Context context, SdkCategoryOption category) {
        Intent intent = new Intent(context, EditProductSelectActivity.class);
        intent.putExtra("productCategory", category);
        ((Activity) context).startActivityForResult(intent, 182);
    }

    public static void openMenu(Context context) {
        Intent intent = new Intent(context, MenuNewActivity.class);
        ((Activity) context).startActivityForResult(intent, 7);
    }

    /**
     * Refuses to open a second check screen while a PopMultiCheckActivity is in front, so one
     * product's check is finished before the next starts. Reads CategoryCountCache.plan, so a plan
     * must be loaded before calling.
     */
    public static void openMultiCheckForProduct(Activity activity, Product product, int position, SyncProductBatch batch, int fromWhich, SyncStockTakingTemplateSelectionRuleItem item, boolean canChangeQty) {
        if (ManagerApp.getInstance().currentActivity instanceof PopMultiCheckActivity) {
            ManagerApp.getInstance().showToast(R.string.warning_finish_this_product_check_first);
            return;
        }
        Intent intent = new Intent();

        // The plan type is read even when fromWhich is 3, so a null plan fails here before any
        // branch is chosen.
        int planType = CategoryCountCache.plan.getPlanType();
        // Branch order matters: source 3 always goes to the data-collect screen whatever the plan
        // type, and plan type -9989 is only reached when neither earlier branch matched.
        if (fromWhich == 3) {
            intent.setClass(activity, PopMultiCheckDataCollectActivity.class);
        } else if ((planType == 1 || planType == -9996)
                && fromWhich == 0) {
            // plan types 1 and -9996 opened from source 0 use the new check screen
            intent.setClass(activity, PopMultiCheckActivityNew.class);

        } else if (planType == -9989) {
            intent.setClass(activity, PopEvvoVelCheckActivity.class);
        } else {
            intent.setClass(activity, PopMultiCheckActivity.class);
        }
        // Every target screen gets the same extras, so each of them reads the same keys.
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        intent.putExtra("productBatchUid", batch);
        intent.putExtra("from", fromWhich);
        intent.putExtra("ruleItem", item);
        intent.putExtra("ruleItem", item);
        intent.putExtra("canEditQty", canChangeQty);
        activity.startActivityForResult(intent, 103);
    }

    /**
     * The request code comes from the caller, so one select screen can serve several result
     * handlers.
     */
    public static void openValueSelect(Context context, java.util.ArrayList<SelectValue> values, java.util.ArrayList<SelectValue> selectedValues, int requestCode, boolean singleSelect, String title, String windowShowBtnText, boolean mustSelectOne) {
        Intent intent = new Intent(context, PopValueSelectActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("values", values);
        intent.putExtra("selectedValues", selectedValues);
        intent.putExtra("singleSelect", singleSelect);
        intent.putExtra("btnText", windowShowBtnText);
        intent.putExtra("isRequired", mustSelectOne);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void openStallMouthManager(Activity activity) {
        Intent intent = new Intent(activity, StallMouthManagerActivity.class);
        activity.startActivityForResult(intent, 397);
    }

    /**
     * Opens the same screen as openCtgSelectForPlan under the same request code, but with
     * ONLY_CATEGORY and SELECTED_CATEGORY instead of the plan extras.
     */
    public static void openCategoryOnlySelect(Activity activity, boolean onlyCategory, ArrayList<SdkCategoryOption> selectedList) {
        Intent intent = new Intent(activity, CtgSelectActivity.class);
        intent.putExtra("ONLY_CATEGORY", onlyCategory);
        intent.putExtra("SELECTED_CATEGORY", selectedList);

        activity.startActivityForResult(intent, 262);
    }

    public static void openProductTraceCodeScan(Activity activity, Product product) {
        Intent intent = new Intent(activity, ProductTraceCodeScanActivity.class);
        intent.putExtra("product", product);
        activity.startActivityForResult(intent, 401);
    }

    public static void openManualSync(Context context) {
        Intent intent = new Intent(context, PopManualSyncActivity.class);
        ((Activity) context).startActivityForResult(intent, 213);
    }

    public static void openEvvoVelDishGift(Context context, ArrayList<EvvoVelGroupOrderItem> data, long singleGiftDishUid) {
        Intent intent = new Intent(context, EvvoVelDishGiftActivity.class);
        intent.putExtra("argu_data", data);
        // The gift dish uid travels as a long alongside the list of order items.
        intent.putExtra("argu_single_gift_dish_uid", singleGiftDishUid);
        ((Activity) context).startActivityForResult(intent, 368);
    }

    public static void openStockPositionAcquiring(Context context) {
        Intent intent = new Intent(context, StockPositionAcquiringActivity.class);
        // Plain startActivity: no result comes back to the caller.
        context.startActivity(intent);
    }

    public static void openInvalidCustomerCoupons(Context context) {
        Intent intent = new Intent(context, CustomerCouponInvalidActivity.class);
        // Plain startActivity: no result comes back to the caller.
        context.startActivity(intent);
    }

    public static void openNetWarning(Context context) {
        Intent intent = new Intent(context, PopNetWarning.class);
        ((Activity) context).startActivityForResult(intent, 199);
    }

    public static void openEvvoVelDishOperation(Context context, ArrayList<EvvoVelGroupOrderItem> data, int dishOpType) {
        Intent intent = new Intent(context, EvvoVelDishOperationActivity.class);
        intent.putExtra("argu_data", data);
        // The operation type is sent as an int under argu_dish_type, alongside the same data key
        // used by the gift screen.
        intent.putExtra("argu_dish_type", dishOpType);
        ((Activity) context).startActivityForResult(intent, 367);
    }

    public static void openMultiProductEdit(Context context, Product product, boolean waitSync) {
        Intent intent = new Intent(context, MultiProductEditActivity.class);
        intent.putExtra("product", product);
        // waitSync is sent as given; the edit screen reads it as a boolean.
        intent.putExtra("waitSync", waitSync);
        ((Activity) context).startActivityForResult(intent, 184);
    }

    public static void openMultiCheckSubCategory(Context context, List<SdkCategoryOption> subCategories, int fromWhich) {
        Intent intent = new Intent(context, PopMultiCheckSubCategoryActivity.class);
        intent.putExtra("categories", (Serializable) subCategories);
        // The first category is always preselected, whatever the list holds; an empty list still
        // sends position 0.
        intent.putExtra("defaultPosition", 0);
        intent.putExtra("from", fromWhich);
        ((Activity) context).startActivityForResult(intent, 104);
    }

    public static void openStoreSelector(Context context, int mode) {
        Intent intent = new Intent(context, StoreSelectorActivity.class);
        // The mode is sent as an int under the key "isReturnOut".
        intent.putExtra("isReturnOut", mode);
        ((Activity) context).startActivityForResult(intent, 111);
    }

    public static void openCustomerCouponSelect(Context context, boolean fromCustomerCenter, List<CustomerCoupon> customerCoupons) {
        Intent intent = new Intent(context, CustomerCouponSelectActivity.class);
        // The flag travels as int 1 or 0, not as a boolean, so the receiver must read it as an
        // int.
        intent.putExtra("fromCustomerCenter", fromCustomerCenter ? 1 : 0);
        intent.putExtra("customerCoupons", (Serializable) customerCoupons);
        ((Activity) context).startActivityForResult(intent, 201);
    }

    public static void openProgress(Activity activity, SyncStockTakingPlan plan, boolean checkAfterJoin, int from) {
        Intent intent = new Intent(activity, ProgressActivity.class);
        intent.putExtra("plan", plan);
        // CHECK_AFTER_JOIN and from are passed through unchanged together with the plan.
        intent.putExtra("CHECK_AFTER_JOIN", checkAfterJoin);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, 188);
    }

    public static void openEvvoVelInChargeTablesEdit(Context context, List<SdkRestaurantTable> inChargeTables) {
        Intent intent = new Intent(context, EvvoVelInChargeTablesEditActivity.class);
        intent.putExtra("arg_tables", (Serializable) inChargeTables);
        ((Activity) context).startActivityForResult(intent, 252);
    }

    /**
     * selectedPosition is passed as given; no range check against templateList happens here.
     */
    public static void openLabelTemplateSelect(Context context, java.util.ArrayList<String> templateList, int selectedPosition) {
        Intent intent = new Intent(context, PopupLabelTemplateSelectActivity.class);
        // Stored as a String ArrayList extra, so the receiver reads it with
        // getStringArrayListExtra.
        intent.putStringArrayListExtra("templateList", templateList);
        intent.putExtra("positionSelected", selectedPosition);
        ((Activity) context).startActivityForResult(intent, 158);
    }

    public static void openSwipingCard(Activity activity) {
        Intent intent = new Intent(activity, SwipingCardActivity.class);
        activity.startActivityForResult(intent, 141);
    }

    public static void openCustomerDepositHistory(Context context, SdkCustomer customer) {
        Intent intent = new Intent(context, CustomerDepositHistoryListActivity.class);
        intent.putExtra("sdkCustomer", customer);
        // Plain startActivity: no result comes back to the caller.
        context.startActivity(intent);
    }

    /**
     * Both amounts travel as serialized BigDecimal values; canZero tells the input screen whether
     * zero may be entered.
     */
    public static void openPayInput(Context context, SdkCustomerPayMethod method, BigDecimal amount, BigDecimal restAmount, boolean allowZeroInput) {
        Intent intent = new Intent(context, PopPayInputActivity.class);
        intent.putExtra("payMethod", method);
        intent.putExtra("amount", amount);
        intent.putExtra("restAmount", restAmount);
        intent.putExtra("canZero", allowZeroInput);
        ((Activity) context).startActivityForResult(intent, 217);
    }

    public static void openEvvoVelOrderDetail(Context context, SdkRestaurantTable table, String syncTime) {
        Intent intent = new Intent(context, EvvoVelOrderDetailActivity.class);
        intent.putExtra("argu_table", table);
        // The sync time is optional; when null the extra is left out rather than stored as null.
        if (syncTime != null) {
            intent.putExtra("argu_sync_time", syncTime);
        }
        ((Activity) context).startActivityForResult(intent, 250);
    }

    public static void openOrderGoods(Context context, String title, String url) {
        Intent intent = new Intent(context, OrderGoodsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // The type extra is always 1 for this entry point.
        intent.putExtra("type", 1);
        ((Activity) context).startActivityForResult(intent, 93);
    }

    public static void openOuterCustomer(Context context, OuterCustomer outerCustomer) {
        Intent intent = new Intent(context, PopOuterCustomerActivity.class);
        intent.putExtra("OUT_CUSTOMER", outerCustomer);
        ((Activity) context).startActivityForResult(intent, 174);
    }
    public static void openProductAdd(Context context, String barcode) {
        // Checks the add-product permission first; without it nothing opens and only a toast is
        // shown.
        if (!SettingsLoader.canAddProduct) {
            ManagerApp.getInstance().showToast(R.string.has_no_add_product_auth);
            return;
        }
        Intent intent = new Intent();
        // The barcode reaches only the new add screen; the old screen is opened with no barcode
        // even when one is given.
        if (DeviceUtil.useOldProductAdd()) {
            intent.setClass(context, ProductAddActivity.class);
        } else {
            intent.setClass(context, ProductAddNewActivity.class);
            if (barcode != null) {
                intent.putExtra("barcode", barcode);
            }
        }
        ((Activity) context).startActivityForResult(intent, 20);
    }

    public static void openCustomerDeposit(Context context, SdkCustomer customer) {
        Intent intent = new Intent(context, CustomerDepositListActivity.class);
        intent.putExtra("sdkCustomer", customer);
        // Plain startActivity: no result comes back to the caller.
        context.startActivity(intent);
    }
    public static void openProjectJoin(Activity activity, SyncStockTakingPlan plan, boolean cashierHasJoin) {
        Intent intent = new Intent(activity, ProjectJoinActivity.class);
        intent.putExtra("plan", plan);
        // Tells the join screen whether the cashier has already joined the plan.
        intent.putExtra("INTENT_CASHIER_HAS_JOINED", cashierHasJoin);
        activity.startActivityForResult(intent, 189);
    }
    /**
     * The point count goes as a float while both limits go as BigDecimal, so the receiver reads
     * them with different getters.
     */
    public static void openPointExchange(Context context, float point, BigDecimal maxPoint, BigDecimal maxMoney) {
        Intent intent = new Intent(context, PopPointExMoneyActivityNew.class);
        intent.putExtra("usePoint", point);
        intent.putExtra("maxPoint", maxPoint);
        intent.putExtra("maxMoney", maxMoney);
        ((Activity) context).startActivityForResult(intent, 17);
    }
}
