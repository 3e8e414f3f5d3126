package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import app.evvovel.adapter.CombinedAreaItem;
import cn.garravan.valririo.sync.entity.SyncCategoryStockTakingStatistics;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRuleItem;
import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.appointment.PicturePreviewActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.AdyenPayActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.AllInHKPayActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou.PopTuangouCouponList;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou.PopTuangouCouponListV2;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou.PopTuangouCouponSearch;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou.PopTuangouCouponSearchV2;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelTakeOrderActivity;
import cn.valririo.www.android_phone_pos.activity.comm.PopupStartEndDatePickerActivity;
import cn.valririo.www.android_phone_pos.activity.customer.UsePassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.deposit.PopCustomerProductQtyInputActivity;
import cn.valririo.www.android_phone_pos.activity.customer.point_mall.PointCouponActivity;
import cn.valririo.www.android_phone_pos.activity.customer.point_mall.PointMallMainActivity;
import cn.valririo.www.android_phone_pos.activity.customer.point_mall.PointProductWithTagActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.DailyStatementActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.DailyStatementDateTimePicker;
import cn.valririo.www.android_phone_pos.activity.main.PictureEditActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopProductDiscountActivity;
import cn.valririo.www.android_phone_pos.activity.main.UploadPictureActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CtgCheckCtgRangeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.PopSubCtgRangeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.GroupJoinOrCreateActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.SubCommittedProjectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeAreaCheck.AreaCheckCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeAreaCheck.AreaSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.templateCheck.TemplateCheckActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.templateCheck.TemplateSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutSnSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowSupplierSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowSupplierSettingActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowSyncDetialActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowSyncOperateActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowTransferScanSearchActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopDiscountRulesSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductBatchAddDatetimePicker;
import cn.valririo.www.android_phone_pos.activity.product.PopProductDiscardActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductGiftActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductSearchActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductStockAndPriceSettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.PinPrintSettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.PopSingleItemButtonSelectActivity;
import cn.valririo.www.android_phone_pos.activity.setting.cloud_printer.CloudPrinterActivity;
import cn.valririo.www.android_phone_pos.activity.test.TestActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WareHouseSelectorActivity;
import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.verification.VerificationSettingActivity;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.RepertoryUser;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProductColorSize;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SingleItemSelectBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that start each screen with a fixed set of extras and a fixed request code.
 * Callers match results in onActivityResult by these codes, so a code change must be mirrored
 * there. Every code here fits in the lower 16 bits (the largest, 2022, is well under 65535), which
 * androidx FragmentActivity requires of startActivityForResult. Most helpers cast their Context to
 * Activity, so passing an application or service context throws ClassCastException.
 */
public class ActivityNavigator {
    /**
     * 商品uids
     */
    public static String PRODUCT_UIDS_KEY = "productUids";

    /**
     * The caller supplies the intent with its extras already set. Only the target class is
     * replaced, so any component already set on it is overwritten.
     */
    public static void startUploadPicture(Context ctx, Intent intent) {
        intent.setClass(ctx, UploadPictureActivity.class);
        ((Activity) ctx).startActivityForResult(intent, 172);
    }


    public static void openCustomerProductQtyInput(Context ctx, Product product, int type) {
        Intent intent = new Intent(ctx, PopCustomerProductQtyInputActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("type", type);
        ((Activity) ctx).startActivityForResult(intent, 271);
    }

    /**
     * The fragment must be attached, since its activity builds the intent. The result comes back
     * to the fragment, not to its host activity.
     */
    public static void openSubCommittedProject(BaseFragment fragment, SyncStockTakingPlan projectPlan) {
        Intent intent = new Intent(fragment.getActivity(), SubCommittedProjectActivity.class);
        intent.putExtra("projectPlan", projectPlan);
        fragment.startActivityForResult(intent, 196);
    }

    /**
     * Shares request code 293 with openTuangouCouponListV2, so the result handler cannot tell
     * which version returned.
     */
    public static void openTuangouCouponList(Activity parentActivity, String sn) {
        Intent intent = new Intent(parentActivity, PopTuangouCouponList.class);
        intent.putExtra("sn", sn);
        parentActivity.startActivityForResult(intent, 293);
    }

    public static void openFlowOutSnSelect(Context ctx, Product product) {
        Intent intent = new Intent(ctx, FlowOutSnSelectActivity.class);
        intent.putExtra("product", product);
        ((Activity) ctx).startActivityForResult(intent, 311);
    }

    public static void openPictureEdit(Context context, ArrayList<String> selectedItems) {
        final Intent intent = new Intent(context, PictureEditActivity.class);
        intent.putExtra("SELECTED_PHOTOS", selectedItems);
        ((Activity) context).startActivityForResult(intent, 359);
    }

    public static void openProductBatchAddDatetimePicker(Context context) {
        Intent intent = new Intent(context, PopProductBatchAddDatetimePicker.class);
        ((Activity) context).startActivityForResult(intent, 317);
    }

    /**
     * Shares request code 19 with the other three ProductSearchActivity helpers. A caller tells
     * the entry points apart by what it passed in, not by the code.
     */
    public static void openProductSearchBySupplier(Context ctx, int target, int typeSupplier) {
        Intent intent = new Intent(ctx, ProductSearchActivity.class);
        // Always sends the fixed value -999L here, unlike the category variants, which take it
        // from the caller.
        intent.putExtra("underCategory", -999L);
        intent.putExtra("target", target);
        intent.putExtra("typeSupplier", typeSupplier);
        ((Activity) ctx).startActivityForResult(intent, 19);
    }

    public static void openDailyStatement(Activity ctx) {
        Intent intent = new Intent(ctx, DailyStatementActivity.class);
        ctx.startActivityForResult(intent, 297);
    }

    public static void openCtgCheckCtgRange(Context ctx, SyncStockTakingPlan plan, List<SdkCategoryOption> subprojectCategories, int from) {
        Intent intent = new Intent(ctx, CtgCheckCtgRangeActivity.class);
        intent.putExtra("plan", plan);
        // The cast throws ClassCastException if the list's implementation is not Serializable.
        intent.putExtra("subprojectCategories", (Serializable) subprojectCategories);
        intent.putExtra("from", from);
        ((Activity) ctx).startActivityForResult(intent, 128);
    }

    /**
     * Same request code 293 as openTuangouCouponList.
     */
    public static void openTuangouCouponListV2(Activity parentActivity, String sn) {
        Intent intent = new Intent(parentActivity, PopTuangouCouponListV2.class);
        intent.putExtra("sn", sn);
        parentActivity.startActivityForResult(intent, 293);
    }

    /**
     * Null table, order or message are left out, so the receiver sees the extra as absent rather
     * than null. Both uids are always sent, even when zero.
     */
    public static void openEvvoVelTakeOrder(Context ctx, SdkRestaurantTable sdkRestaurantTable,
                                                long tableStatusUid, PendingOrder pendingOrder, String msg, long originalTableStatusUid, boolean hasStandardPackage) {
        Intent intent = new Intent(ctx, EvvoVelTakeOrderActivity.class);
        if (sdkRestaurantTable != null) {
            intent.putExtra("restaurantTable", sdkRestaurantTable);
        }
        intent.putExtra("tableStatusUid", tableStatusUid);
        if (pendingOrder != null) {
            intent.putExtra("pendingOrder", pendingOrder);
        }
        intent.putExtra("originalTableStatusUid", originalTableStatusUid);
        if (msg != null) {
            intent.putExtra("msg", msg);
        }
        intent.putExtra("hasStandardPackage", hasStandardPackage);
        ((Activity) ctx).startActivityForResult(intent, 248);
    }

    public static void openFlowSupplierSelect(Context ctx, int fromMain) {
        Intent intent = new Intent(ctx, FlowSupplierSelectActivity.class);
        intent.putExtra("fromMain", fromMain);
        ((Activity) ctx).startActivityForResult(intent, 168);
    }

    /**
     * Started without a request code, so no result returns. This is one of only two helpers that
     * call startActivity on the plain Context without casting.
     */
    public static void openPicturePreview(Context context, Product product, int position) {
        final Intent intent = new Intent(context, PicturePreviewActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }


    /**
     * Request code 19, shared with the other ProductSearchActivity helpers.
     */
    public static void openProductSearchByCategory(Context context, long underCategory, int target) {
        final Intent intent = new Intent(context, ProductSearchActivity.class);
        intent.putExtra("underCategory", underCategory);
        intent.putExtra("target", target);
        ((Activity) context).startActivityForResult(intent, 19);
    }

    public static void openUsePassProduct(Context context, CheckedPassProduct checkedPassProduct, SdkCustomer sdkCustomer) {
        final Intent intent = new Intent(context, UsePassProductActivity.class);
        intent.putExtra("passProduct", checkedPassProduct);
        intent.putExtra("sdkCustomer", sdkCustomer);
        ((Activity) context).startActivityForResult(intent, 34);
    }

    /**
     * Both datetimes are sent as given, even when null.
     */
    public static void openDailyStatementDateTimePicker(Activity activity, String defaultStartDatetime, String defaultEndDatetime) {
        Intent intent = new Intent(activity, DailyStatementDateTimePicker.class);
        intent.putExtra("defaultStartDatetime", defaultStartDatetime);
        intent.putExtra("defaultEndDatetime", defaultEndDatetime);
        activity.startActivityForResult(intent, 298);
    }

    public static void openSubCtgRange(Context ctx, SyncCategoryStockTakingStatistics selectedSubCtg, SyncStockTakingPlan plan, int from) {
        Intent intent = new Intent(ctx, PopSubCtgRangeActivity.class);
        intent.putExtra("stockTakingStatistics", selectedSubCtg);
        intent.putExtra("plan", plan);
        intent.putExtra("from", from);
        ((Activity) ctx).startActivityForResult(intent, 130);
    }

    /**
     * Shares request code 292 with openTuangouCouponSearchV2.
     */
    public static void openTuangouCouponSearch(Activity parentActivity, SdkCustomerPayMethod payMethod, String sn) {
        Intent intent = new Intent(parentActivity, PopTuangouCouponSearch.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("sn", sn);
        parentActivity.startActivityForResult(intent, 292);
    }

    /**
     * Unlike openEvvoVelTakeOrder, every extra is put even when null, and no tableStatusUid or
     * originalTableStatusUid is sent. The receiver must cope with both shapes under the same
     * request code 248.
     */
    public static void openEvvoVelTakeOrderInCombinedArea(Context ctx, SdkRestaurantTable sdkRestaurantTable,
                                                              PendingOrder pendingOrder, CombinedAreaItem combinedAreaItem, boolean hasStandardPackage) {
        Intent intent = new Intent(ctx, EvvoVelTakeOrderActivity.class);
        intent.putExtra("restaurantTable", sdkRestaurantTable);
        intent.putExtra("pendingOrder", pendingOrder);
        intent.putExtra("combinedAreaItem", combinedAreaItem);
        intent.putExtra("hasStandardPackage", hasStandardPackage);
        ((Activity) ctx).startActivityForResult(intent, 248);
    }

    public static void openFlowSupplierSetting(Context ctx, int fromMain) {
        Intent intent = new Intent(ctx, FlowSupplierSettingActivity.class);
        intent.putExtra("fromMain", fromMain);
        ((Activity) ctx).startActivityForResult(intent, 163);
    }

    public static void openPinPrintSetting(Context context) {
        final Intent intent = new Intent(context, PinPrintSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 140);
    }

    /**
     * Adds priceType on top of the category search extras. Request code 19, as for the other
     * searches.
     */
    public static void openProductSearchByPriceType(Context context, long underCategory, int target, int priceType) {
        final Intent intent = new Intent(context, ProductSearchActivity.class);
        intent.putExtra("underCategory", underCategory);
        intent.putExtra("target", target);
        intent.putExtra("priceType", priceType);
        ((Activity) context).startActivityForResult(intent, 19);
    }

    /**
     * Adyen支付
     */
    public static void openAdyenPay(Activity activity, SdkCustomerPayMethod payMethod, BigDecimal payAmount) {
        final Intent intent = new Intent(activity, AdyenPayActivity.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("payAmount", payAmount);
        activity.startActivityForResult(intent, 2022);
    }

    public static void openTemplateCheck(Activity activity) {
        Intent intent = new Intent(activity, TemplateCheckActivity.class);
        activity.startActivityForResult(intent, 285);
    }

    /**
     * Same request code 292 as openTuangouCouponSearch.
     */
    public static void openTuangouCouponSearchV2(Activity parentActivity, SdkCustomerPayMethod payMethod, String sn) {
        Intent intent = new Intent(parentActivity, PopTuangouCouponSearchV2.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("sn", sn);
        parentActivity.startActivityForResult(intent, 292);
    }

    /**
     * The SdkSync travels inside a nested Bundle under "mybundle", not as a top-level extra as in
     * openFlowSyncOperate. The receiver has to read it from that bundle.
     */
    public static void openFlowSyncDetail(Context ctx, SdkSync sdkSync) {
        Intent intent = new Intent(ctx, FlowSyncDetialActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("sdkSync", sdkSync);
        intent.putExtra("mybundle", bundle);
        ((Activity) ctx).startActivityForResult(intent, 106);
    }

    public static void openPointCoupon(Context context, SdkCustomer sdkCustomer, SyncCustomerPointExchangeRule syncCustomerPointExchangeRule, SdkPromotionCoupon coupon) {
        Intent intent = new Intent(context, PointCouponActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        intent.putExtra("syncCustomerPointExchangeRule", syncCustomerPointExchangeRule);
        intent.putExtra("coupon", coupon);
        ((Activity) context).startActivityForResult(intent, 254);
    }

    public static void openProductDiscard(Context ctx, Product product, int type) {
        Intent intent = new Intent(ctx, PopProductDiscardActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("type", type);
        ((Activity) ctx).startActivityForResult(intent, 108);
    }

    /**
     * Sends the table uid and combined area in place of a category. Request code 19, as for the
     * other searches.
     */
    public static void openProductSearchForTable(Context ctx, long tableUid, CombinedAreaItem combinedAreaItem, int target) {
        Intent intent = new Intent(ctx, ProductSearchActivity.class);
        intent.putExtra("associated_table_uid", tableUid);
        intent.putExtra("combinedAreaItem", combinedAreaItem);
        intent.putExtra("target", target);
        ((Activity) ctx).startActivityForResult(intent, 19);
    }

    /**
     * All In HK支付
     */
    public static void openAllInHKPay(Activity activity, SdkCustomerPayMethod payMethod, BigDecimal payAmount) {
        final Intent intent = new Intent(activity, AllInHKPayActivity.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("payAmount", payAmount);
        activity.startActivityForResult(intent, 389);
    }

    public static void openDiscountRulesSelect(Context context) {
        Intent intent = new Intent(context, PopDiscountRulesSelectActivity.class);
        ((Activity) context).startActivityForResult(intent, 400);
    }

    public static void openTemplateSelect(Activity activity) {
        Intent intent = new Intent(activity, TemplateSelectActivity.class);
        activity.startActivityForResult(intent, 284);
    }

    /**
     * Start and end are sent as given, even when null.
     */
    public static void openStartEndDatePicker(Context ctx, String start, String end) {
        Intent intent = new Intent(ctx, PopupStartEndDatePickerActivity.class);
        intent.putExtra("startDate", start);
        intent.putExtra("endDate", end);
        ((Activity) ctx).startActivityForResult(intent, 313);
    }

    public static void openCloudPrinter(Context context, long uid, boolean isNetworkPrinter) {
        final Intent intent = new Intent(context, CloudPrinterActivity.class);
        intent.putExtra("uid", uid);
        // The deviceType extra is only sent for network printers. Otherwise it is absent, and the
        // receiver's default applies.
        if (isNetworkPrinter) {
            intent.putExtra("deviceType", 2);
        }
        ((Activity) context).startActivityForResult(intent, 281);
    }

    public static void openPointMall(Context context, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(context, PointMallMainActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        ((Activity) context).startActivityForResult(intent, 235);
    }

    public static void openProductDiscount(Context context, Product product) {
        final Intent intent = new Intent(context, PopProductDiscountActivity.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 13);
    }

    /**
     * When a fragment is given, the result is delivered to that fragment's onActivityResult;
     * otherwise it goes to the activity. Both paths use request code 179, the same code as
     * openProductStockAndPriceSettingFromContext.
     */
    public static void openProductStockAndPriceSetting(Activity activity, @Nullable Fragment fragment, int intentTypeSetting,
                                                       ArrayList<SdkProductColorSize> colorSelected, ArrayList<SdkProductColorSize> sizeSelected) {
        Intent intent = new Intent(activity, ProductStockAndPriceSettingActivity.class);
        intent.putExtra("intentTypeSetting", intentTypeSetting);
        // Lists that ListUtil.isNotEmpty rejects are not sent at all, so the receiver gets no
        // extra instead of an empty list.
        if (ListUtil.isNotEmpty(colorSelected)) {
            intent.putExtra("colorSelected", colorSelected);
        }
        if (ListUtil.isNotEmpty(sizeSelected)) {
            intent.putExtra("sizeSelected", sizeSelected);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, 179);
        } else {
            activity.startActivityForResult(intent, 179);
        }
    }

    public static void openVerificationSetting(Context ctx) {
        Intent intent = new Intent(ctx, VerificationSettingActivity.class);
        ((Activity) ctx).startActivityForResult(intent, 200);
    }

    /**
     * "PLAN_NAME", "planType" and "datetime" are the same keys openAreaSelect uses. Renaming one
     * side breaks the handoff between the two screens.
     */
    public static void openAreaCheckCreateConfirm(Activity activity, SyncProductAreaRule selectedArea, String planName, int planType, String planDate) {
        Intent intent = new Intent(activity, AreaCheckCreateConfirmActivity.class);
        intent.putExtra("area", selectedArea);
        intent.putExtra("PLAN_NAME", planName);
        intent.putExtra("planType", planType);
        intent.putExtra("datetime", planDate);
        activity.startActivityForResult(intent, 283);
    }

    public static void openFlowTransferScanSearch(Context ctx) {
        Intent intent = new Intent(ctx, FlowTransferScanSearchActivity.class);
        ((Activity) ctx).startActivityForResult(intent, 206);
    }

    /**
     * Started without a request code, so no result is delivered.
     */
    public static void openTest(Context ctx) {
        Intent intent = new Intent(ctx, TestActivity.class);
        ((Activity) ctx).startActivity(intent);
    }

    /**
     * defaultPosition is passed through unchecked, so the caller must keep it within the range of
     * values.
     */
    public static void openSingleItemButtonSelect(Context ctx, String title, ArrayList<SingleItemSelectBean> values, int defaultPosition, String btnText) {
        Intent intent = new Intent(ctx, PopSingleItemButtonSelectActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("values", values);
        intent.putExtra("defaultPosition", defaultPosition);
        intent.putExtra("btnText", btnText);
        ((Activity) ctx).startActivityForResult(intent, 215);
    }

    public static void openFlowSyncOperate(Context ctx, SdkSync sdkSync) {
        Intent intent = new Intent(ctx, FlowSyncOperateActivity.class);
        intent.putExtra("sdkSync", sdkSync);
        ((Activity) ctx).startActivityForResult(intent, 266);
    }

    public static void openPointProductWithTag(Context context, SdkCustomer sdkCustomer, SyncCustomerPointExchangeRule syncCustomerPointExchangeRule, SyncCustomerPointExchangeRuleItem syncCustomerPointExchangeRuleItem) {
        Intent intent = new Intent(context, PointProductWithTagActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        intent.putExtra("syncCustomerPointExchangeRule", syncCustomerPointExchangeRule);
        intent.putExtra("syncCustomerPointExchangeRuleItem", syncCustomerPointExchangeRuleItem);
        ((Activity) context).startActivityForResult(intent, 237);
    }

    public static void openProductGift(Context context, Product product) {
        Intent intent = new Intent(context, PopProductGiftActivity.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 173);
    }

    /**
     * Same extras and request code as openProductStockAndPriceSetting, but the result always
     * returns to the activity behind the context.
     */
    public static void openProductStockAndPriceSettingFromContext(Context context, int intentTypeSetting,
                                                                  ArrayList<SdkProductColorSize> colorSelected, ArrayList<SdkProductColorSize> sizeSelected) {
        Intent intent = new Intent(context, ProductStockAndPriceSettingActivity.class);
        intent.putExtra("intentTypeSetting", intentTypeSetting);
        if (ListUtil.isNotEmpty(colorSelected)) {
            intent.putExtra("colorSelected", colorSelected);
        }
        if (ListUtil.isNotEmpty(sizeSelected)) {
            intent.putExtra("sizeSelected", sizeSelected);
        }
        ((Activity) context).startActivityForResult(intent, 179);
    }

    /**
     * The user comes first and the context second, the reverse of the other helpers.
     */
    public static void openWareHouseSelector(RepertoryUser user, Context context) {
        Intent intent = new Intent(context, WareHouseSelectorActivity.class);
        intent.putExtra("selected_user", user);
        ((Activity) context).startActivityForResult(intent, 143);
    }

    /**
     * Result comes back with request code 282, while the confirm screen that follows uses 283.
     */
    public static void openAreaSelect(Activity activity, String planName, int planType, String planDate) {
        Intent intent = new Intent(activity, AreaSelectActivity.class);
        intent.putExtra("PLAN_NAME", planName);
        intent.putExtra("planType", planType);
        intent.putExtra("datetime", planDate);
        activity.startActivityForResult(intent, 282);
    }

    public static void openGroupJoinOrCreate(Activity activity) {
        Intent intent = new Intent(activity, GroupJoinOrCreateActivity.class);
        activity.startActivityForResult(intent, 191);
    }
}
