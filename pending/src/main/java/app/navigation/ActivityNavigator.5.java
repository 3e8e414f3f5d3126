package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.CartState;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.android_phone_pos.activity.appointment.PopAppointmentDatetimePicker;
import cn.valririo.www.android_phone_pos.activity.appointment.PopAppointmentStartEndDatePicker;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopAmountInputActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.ScanningCodeTakeOrderActivity;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.BrowseImageActivity;
import cn.valririo.www.android_phone_pos.activity.comm.CommConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.comm.QrCodeActivity;
import cn.valririo.www.android_phone_pos.activity.customer.UsePassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.gift_bag.BuyGiftPackageActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PopBackPassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.point_mall.PointSearchActivity;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableActivity;
import cn.valririo.www.android_phone_pos.activity.hang.PopMarkNoCommitActivity;
import cn.valririo.www.android_phone_pos.activity.hang.PopTableCommitActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.HandoverActivity;
import cn.valririo.www.android_phone_pos.activity.main.AcquiringActivity;
import cn.valririo.www.android_phone_pos.activity.main.AcquiringDetailActivity;
import cn.valririo.www.android_phone_pos.activity.main.ComboSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopBlindHandover;
import cn.valririo.www.android_phone_pos.activity.main.PopProductGiftNewActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew;
import cn.valririo.www.android_phone_pos.activity.main.combo.ComboSelectActivityNew;
import cn.valririo.www.android_phone_pos.activity.main.coupon.ScanningCouponOrderActivity;
import cn.valririo.www.android_phone_pos.activity.message.MessageCenterActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.batch.CheckBatchProductActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.batch.PopBatchAddSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.WkHelpActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.WkMainActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.WkSettingActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.brandCheck.BrandCheckCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.brandCheck.BrandSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.GroupProjectCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.product.CaseProductActivity;
import cn.valririo.www.android_phone_pos.activity.product.CollectProductScanActivity;
import cn.valririo.www.android_phone_pos.activity.product.ColorPictureActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopAdvanceCheckActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopBatchNoInputActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductLabelSettingActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductTagGroupSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductUnitActivity;
import cn.valririo.www.android_phone_pos.activity.setting.FunListActivity;
import cn.valririo.www.android_phone_pos.activity.setting.ReceiptLabelTemplateActivity;
import cn.valririo.www.android_phone_pos.activity.setting.TyroPairTerminalActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.WebOrderScanSearchActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WebOrderH5Activity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleScanSeachActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.android_phone_pos.verification.WebOrderVerificationActivity;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductColorSize;
import cn.valririo.www.vo.SdkProductTagGroup;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkSupplier;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that start the app's activities with their extras, plus the routing helpers
 * for hang, remark and table flows.
 */
public class ActivityNavigator {
    public static String PRODUCT_UIDS_KEY = "productUids";

    /**
     * Every launcher here casts the Context to Activity, so a non-Activity context throws
     * ClassCastException. The request code goes back to the caller's onActivityResult, which must
     * check the same number.
     */
    public static void startAmountInput(Context context, BigDecimal inAmount, BigDecimal maxAmount, String title, String hint) {
        Intent intent = new Intent(context, PopAmountInputActivity.class);
        // "amount" carries the maximum and "curerentAmount" the current value. The key spellings
        // must match what PopAmountInputActivity reads.
        intent.putExtra("amount", maxAmount);
        intent.putExtra("curerentAmount", inAmount);
        intent.putExtra("TITLE", title);
        intent.putExtra("AMOUNT_HINT", hint);
        ((Activity) context).startActivityForResult(intent, 296);
    }

    public static void startBatchNoInput(Context context, Product product, int batchType) {
        Intent intent = new Intent(context, PopBatchNoInputActivity.class);
        intent.putExtra("entity", product);
        // batchType is read under "TYPE". startAcquiringDetail uses the same key for a different
        // screen.
        intent.putExtra("TYPE", batchType);
        ((Activity) context).startActivityForResult(intent, 316);
    }

    public static void startCollectProductScan(Context context) {
        Intent intent = new Intent(context, CollectProductScanActivity.class);
        ((Activity) context).startActivityForResult(intent, 323);
    }


    public static void startQrCode(Context context, int from) {
        // An empty tag gives the same QrCodeActivity launch and request code 58 as the tagged
        // variant.
        startQrCodeWithTag(context, from, "");
    }

    public static void startProductLabelSetting(Context context) {
        Intent intent = new Intent(context, PopProductLabelSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 85);
    }

    public static void startAfterAuth(BaseActivity activity) {

        // The dialog is skipped when the cart is already authorized or exempt. Either flag opens
        // checkout straight away.
        if (CartState.state.authorized || CartState.isAuthExempt()) {
            openCheckout(activity);
        } else {

            // The dialog is built with 222221L, which is passed through unchanged.
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222221L);
            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onSuccess(SdkCashier cashier) {
                    // Checkout opens only after a cashier authenticates, so this path and the
                    // direct one end in the same openCheckout call.
                    openCheckout(activity);
                }

                @Override
                public void onCancel() {

                }
            });
            authDialogFragment.show(activity);
        }
    }

    //登录快销版
    public static void startAccountLoginQuick(Context context) {
        Intent intent = new Intent(context, AccountLoginQuickActivity.class);
        ((Activity) context).startActivityForResult(intent, 95);
    }

    public static void startFunList(Context context) {
        Intent intent = new Intent(context, FunListActivity.class);
        ((Activity) context).startActivityForResult(intent, 63);
    }

    /**
     * position goes back with the product, so the caller can tell which list row the confirmation
     * was for.
     */
    public static void startCommConfirm(Context context, SdkProduct sdkProduct, int position) {
        Intent intent = new Intent(context, CommConfirmActivity.class);
        intent.putExtra("product", sdkProduct);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, 217);
    }

    public static void startBlindHandover(Context context) {
        Intent intent = new Intent(context, PopBlindHandover.class);
        ((Activity) context).startActivityForResult(intent, 94);
    }

    // Ignores repeated clicks before opening the product selection
    public static void startProductSelect(Context context, Intent intent) {
        // The debounce key "PopProductSelect" is a fixed string. Every caller shares one
        // fast-click window, whichever intent it passes.
        if (ClickUtil.isFastClick("PopProductSelect")) {
            return;
        }

        ((Activity) context).startActivityForResult(intent, 8);
    }

    //选择组合
    public static void startComboSelect(Context context, String groupName, List<SdkPromotionCombo> sdkPromotionCombos,
                                        BigDecimal minComboPrice, BigDecimal maxComboPrice, int maxComboPosition,
                                        Integer maxQty, BigDecimal groupQty, boolean isReturnProducts) {
        // The old and new combo screens both answer on request code 10. The result handler cannot
        // tell them apart by code.
        Intent intent = new Intent(context, ComboSelectActivity.class);
        intent.putExtra("groupName", groupName);
        intent.putExtra("minComboPrice", minComboPrice);
        intent.putExtra("maxComboPrice", maxComboPrice);
        intent.putExtra("maxComboPosition", maxComboPosition);
        // The caller's own class picks the extra flags. The same call from a different Activity
        // opens a plainer screen.
        if (context instanceof UsePassProductActivity) {
            intent.putExtra("chooseBtnStr", context.getString(R.string.use_pass_product));
        }
        if (context instanceof PassProductActivity) {
            intent.putExtra("passProductSelect", 1);
        }
        // Only this older combo screen gets "couponProductSelect". startComboSelectNew never sets
        // it.
        if (context instanceof ScanningCodeTakeOrderActivity || context instanceof ScanningCouponOrderActivity) {
            intent.putExtra("couponProductSelect", 1);
        }
        // maxQty is left out when null, so the receiver sees a missing extra rather than a zero.
        if (maxQty != null) {
            intent.putExtra("maxQty", maxQty);
        }

        // groupQty is put even when null.
        intent.putExtra("groupQty", groupQty);
        intent.putExtra("isReturnProducts", isReturnProducts);
        // The combo list travels through shared cart state, not the intent. It replaces whatever
        // list the last call stored, so it must be set before the screen reads it.
        CartState.state.sale.promotionCombos = sdkPromotionCombos;
        ((Activity) context).startActivityForResult(intent, 10);
    }

    public static void startPointSearch(Context context, SdkCustomer customer, boolean productMode) {
        Intent intent = new Intent(context, PointSearchActivity.class);
        intent.putExtra("sdkCustomer", customer);
        intent.putExtra("productMode", productMode);
        ((Activity) context).startActivityForResult(intent, 236);
    }

    public static void startProductGift(Context context, Product product, BigDecimal maxQuantity) {
        Intent intent = new Intent(context, PopProductGiftNewActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("INTENT_GIFT_QTY", maxQuantity);
        ((Activity) context).startActivityForResult(intent, 386);
    }

    public static void startProductSelectNew(Context context, Product product) {
        Intent intent = new Intent(context, PopProductSelectActivityNew.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 295);
    }

    /**
     * This mirrors startComboSelect and shares its request code and cart-state handoff. The only
     * difference is that it has no coupon flag.
     */
    public static void startComboSelectNew(Context context, String groupName, List<SdkPromotionCombo> sdkPromotionCombos,
                                           BigDecimal minComboPrice, BigDecimal maxComboPrice, int maxComboPosition,
                                           Integer maxQty, @Nullable
                                                   BigDecimal groupQty, boolean isReturnProducts) {
        Intent intent = new Intent(context, ComboSelectActivityNew.class);
        intent.putExtra("groupName", groupName);
        intent.putExtra("minComboPrice", minComboPrice);
        intent.putExtra("maxComboPrice", maxComboPrice);
        intent.putExtra("maxComboPosition", maxComboPosition);
        if (context instanceof UsePassProductActivity) {
            intent.putExtra("chooseBtnStr", context.getString(R.string.use_pass_product));
        }
        if (context instanceof PassProductActivity) {
            intent.putExtra("passProductSelect", 1);
        }
        if (maxQty != null) {
            intent.putExtra("maxQty", maxQty);
        }

        intent.putExtra("groupQty", groupQty);
        intent.putExtra("isReturnProducts", isReturnProducts);
        // The combo list is overwritten in the shared sale, just as in startComboSelect.
        CartState.state.sale.promotionCombos = sdkPromotionCombos;
        ((Activity) context).startActivityForResult(intent, 10);
    }

    public static void startProductUnit(Context context, SyncProductUnit productUnit) {
        Intent intent = new Intent(context, ProductUnitActivity.class);
        intent.putExtra("unit", productUnit);
        ((Activity) context).startActivityForResult(intent, 145);
    }

    public static void startBuyGiftPackage(Context context, SdkCustomer customer) {
        Intent intent = new Intent(context, BuyGiftPackageActivity.class);
        intent.putExtra("sdkCustomer", customer);
        ((Activity) context).startActivityForResult(intent, 241);
    }

    public static void startHandover(Context context) {
        Intent intent = new Intent(context, HandoverActivity.class);
        ((Activity) context).startActivityForResult(intent, 6);
    }

    public static void startTyroPairTerminal(Context context, int from) {
        Intent intent = new Intent(context, TyroPairTerminalActivity.class);
        // from is sent under "args_type".
        intent.putExtra("args_type", from);
        ((Activity) context).startActivityForResult(intent, 230);
    }

    public static void startProductTagGroupSelect(Context context, ArrayList<SdkProductTagGroup> sdkProductTagGroups) {
        Intent intent = new Intent(context, ProductTagGroupSelectActivity.class);
        intent.putExtra("values", sdkProductTagGroups);
        ((Activity) context).startActivityForResult(intent, 276);
    }

    public static void startColorPicture(Context context, ArrayList<SdkProductColorSize> sdkProductColorSizes) {
        Intent intent = new Intent(context, ColorPictureActivity.class);
        intent.putExtra("intentSelected", sdkProductColorSizes);
        ((Activity) context).startActivityForResult(intent, 246);
    }

    /**
     * Returns on request code 36.
     */
    public static void startPassProductBack(Context context, PassProduct passProduct) {
        Intent intent = new Intent(context, PopBackPassProductActivity.class);
        intent.putExtra("passProduct", passProduct);
        ((Activity) context).startActivityForResult(intent, 36);
    }

    public static void startAppointmentDatePicker(Context context, String appointmentDateTime, String openWorkTime, String lastWorkTime, String minDate, String maxDate) {
        Intent intent = new Intent(context, PopAppointmentDatetimePicker.class);
        intent.putExtra("defaultDate", appointmentDateTime);
        intent.putExtra("startTime", openWorkTime);
        intent.putExtra("endTime", lastWorkTime);
        intent.putExtra("minDate", minDate);
        intent.putExtra("maxDate", maxDate);
        ((Activity) context).startActivityForResult(intent, 289);
    }

    public static void startAppointmentStartEndPicker(Context context, int from, String startDate, String endDate) {
        Intent intent = new Intent(context, PopAppointmentStartEndDatePicker.class);
        // from is sent under "timeType", not "from".
        intent.putExtra("timeType", from);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        ((Activity) context).startActivityForResult(intent, 290);
    }

    public static void startCaseProduct(Context context) {
        Intent intent = new Intent(context, CaseProductActivity.class);
        ((Activity) context).startActivityForResult(intent, 271);
    }

    /**
     * advanceCheck is sent as "confirmationRequired" and the list as "SELECTED_PHOTOS". The
     * parameter names differ from the keys the receiver reads.
     */
    public static void startPopAdvanceCheck(Context context, boolean advanceCheck, SdkSupplier data, ArrayList<String> list) {
        Intent intent = new Intent(context, PopAdvanceCheckActivity.class);
        intent.putExtra("confirmationRequired", advanceCheck);
        intent.putExtra("supplier", data);
        intent.putExtra("SELECTED_PHOTOS", list);
        ((Activity) context).startActivityForResult(intent, 112);
    }

    public static void startWkMain(Activity context) {
        Intent intent = new Intent(context, WkMainActivity.class);
        // The fixed "POS" source tag tells the check module it was opened from the register.
        intent.putExtra("from", "POS");
        context.startActivityForResult(intent, 194);
    }

    public static void startWkSetting(Context context) {
        Intent intent = new Intent(context, WkSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 204);
    }

    public static void startWkHelp(Context context) {
        Intent intent = new Intent(context, WkHelpActivity.class);
        ((Activity) context).startActivityForResult(intent, 205);
    }

    /**
     * The scan-search variant below reuses these three keys and adds the two remarks.
     */
    public static void startWholeSale(Context context, int stockFlowType, SdkGuider selectedGuider, boolean isRefund) {
        Intent intent = new Intent(context, WholeSaleActivity.class);
        intent.putExtra("stockFlowType", stockFlowType);
        intent.putExtra("selectedGuider", selectedGuider);
        intent.putExtra("isRefund", isRefund);
        ((Activity) context).startActivityForResult(intent, 144);
    }

    public static void startWholeSaleScanSearch(Context context, String remark, String internalRemark, int stockFlowType, SdkGuider selectedGuider, boolean isRefund) {
        Intent intent = new Intent(context, WholeSaleScanSeachActivity.class);
        intent.putExtra("stockFlowType", stockFlowType);
        intent.putExtra("selectedGuider", selectedGuider);
        intent.putExtra("isRefund", isRefund);
        intent.putExtra("remark", remark);
        intent.putExtra("internalRemark", internalRemark);
        ((Activity) context).startActivityForResult(intent, 146);
    }

    public static void startWebOrderScanSearch(Context context) {
        Intent intent = new Intent(context, WebOrderScanSearchActivity.class);
        ((Activity) context).startActivityForResult(intent, 185);
    }

    public static void startWebOrderVerification(Context context, String code) {
        Intent intent = new Intent(context, WebOrderVerificationActivity.class);
        intent.putExtra("code", code);
        ((Activity) context).startActivityForResult(intent, 149);
    }

    public static void startWebOrderH5(Context context, String orderNo) {
        Intent intent = new Intent(context, WebOrderH5Activity.class);
        intent.putExtra("orderNo", orderNo);
        ((Activity) context).startActivityForResult(intent, 147);
    }

    public static void startMessageCenter(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        ((Activity) context).startActivityForResult(intent, 272);
    }

    public static void startReceiptLabelTemplate(Context context) {
        Intent intent = new Intent(context, ReceiptLabelTemplateActivity.class);
        ((Activity) context).startActivityForResult(intent, 156);
    }

    public static void startAcquiring(Context context) {
        Intent intent = new Intent(context, AcquiringActivity.class);
        // This is a plain start with no result, so nothing returns to onActivityResult. It also
        // makes no Activity cast.
        context.startActivity(intent);
    }

    public static void startAcquiringDetail(Context context, Product product, int type) {
        Intent intent = new Intent(context, AcquiringDetailActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("TYPE", type);
        ((Activity) context).startActivityForResult(intent, 357);
    }

    public static void startBrowseImage(Context context, String url) {
        Intent intent = new Intent(context, BrowseImageActivity.class);
        // The image is opened without a request code, so the caller gets no result back.
        intent.putExtra(BrowseImageActivity.EXTRA_IMAGE, url);
        ((Activity) context).startActivity(intent);
    }

    /**
     * from is sent under "type". An empty tag comes from startQrCode.
     */
    public static void startQrCodeWithTag(Context context, int from, String tag) {
        Intent intent = new Intent(context, QrCodeActivity.class);
        intent.putExtra("type", from);
        intent.putExtra("tag", tag);
        ((Activity) context).startActivityForResult(intent, 58);
    }

    public static void startGroupProjectCreateConfirm(Activity context, @NonNull List<SdkCategoryOption> optionList, String planName) {
        Intent intent = new Intent(context, GroupProjectCreateConfirmActivity.class);
        // The cast only succeeds when the list implementation is Serializable, such as an
        // ArrayList. Otherwise it throws ClassCastException before the screen opens.
        intent.putExtra("subprojectCategories", (Serializable) optionList);
        // Both create-confirm screens and the brand selector read the plan name under the same
        // "PLAN_NAME" key.
        intent.putExtra("PLAN_NAME", planName);
        context.startActivityForResult(intent, 186);
    }

    public static void startBrandSelect(Activity context, String planName) {
        Intent intent = new Intent(context, BrandSelectActivity.class);
        intent.putExtra("PLAN_NAME", planName);
        context.startActivityForResult(intent, 260);
    }

    public static void startBrandCheckCreateConfirm(Activity context, @NonNull List<SdkProductBrand> optionList, String planName) {
        Intent intent = new Intent(context, BrandCheckCreateConfirmActivity.class);
        // As above, the brand list must be a Serializable List implementation or the cast throws.
        intent.putExtra("brands", (Serializable) optionList);
        intent.putExtra("PLAN_NAME", planName);
        context.startActivityForResult(intent, 261);
    }

    public static void startCheckBatchProduct(Context context, long productUid, int action) {
        Intent intent = new Intent(context, CheckBatchProductActivity.class);
        intent.putExtra("productUid", productUid);
        // action is sent under "from".
        intent.putExtra("from", action);
        ((Activity) context).startActivityForResult(intent, 240);
    }

    public static void startBatchAddSelector(Context context, SdkProduct sdkProduct, int action, boolean hideZeroQty) {
        Intent intent = new Intent(context, PopBatchAddSelectorActivity.class);
        intent.putExtra("sdkProduct", sdkProduct);
        // action is sent under "from" and hideZeroQty under "hideZeroStock".
        intent.putExtra("from", action);
        intent.putExtra("hideZeroStock", hideZeroQty);
        ((Activity) context).startActivityForResult(intent, 238);
    }

    /**
     * This opens the same screen and request code 295 as startProductSelectNew. Only the "target"
     * and "typeSupplier" extras distinguish the two.
     */
    public static void startProductSelectTarget(Context context, Product product, int target, int typeSupplier) {
        Intent intent = new Intent(context, PopProductSelectActivityNew.class);
        intent.putExtra("product", product);
        intent.putExtra("typeSupplier", typeSupplier);
        intent.putExtra("target", target);
        ((Activity) context).startActivityForResult(intent, 295);
    }

    /**
     * With an empty or null sale item list the remark is dropped. The flow goes to the get side of
     * hanging instead: the table variant when tables exist, otherwise the plain one.
     */
    public static void startHangRemark(Context context, String remark) {
        if (ListUtil.isEmpty(CartState.state.sale.items)) {
            if (ListUtil.isNotEmpty(CartState.tables)) {
                openHangTableGet(context);
            } else {
                openHangGet(context);
            }
            return;
        }
        // The same tables check splits a non-empty cart. With tables the remark goes to the table
        // screen, otherwise to the mark-number screen.
        if (ListUtil.isNotEmpty(CartState.tables)) {
            Intent intent = new Intent(context, HangTableActivity.class);
            intent.putExtra("remark", remark);
            // Starting is left to the table routing helper, which picks the request code and any
            // extra handling.
            startHangTableIntent(context, intent);
        } else {
            Intent intent = new Intent(context, PopMarkNoCommitActivity.class);
            intent.putExtra("remark", remark);
            // Starting is left to the mark-number routing helper, shared with startMarkNoCommit.
            startMarkNoCommitIntent(context, intent);
        }
    }

    public static void startMarkNoCommit(Context context, String markNo, String remark) {
        Intent intent = new Intent(context, PopMarkNoCommitActivity.class);
        intent.putExtra("markNo", markNo);
        intent.putExtra("remark", remark);
        // markNo and remark are passed as given. Null leaves the extra absent or null for the
        // receiver.
        startMarkNoCommitIntent(context, intent);
    }

    public static void startTableCommit(Context context, List<SdkRestaurantTable> tables, boolean wait) {
        Intent intent = new Intent(context, PopTableCommitActivity.class);
        // The list must be a Serializable implementation such as ArrayList, or the cast throws.
        intent.putExtra("tables", (Serializable) tables);
        // "isAdd" is always true from this entry point.
        intent.putExtra("isAdd", true);
        intent.putExtra("wait", wait);
        startTableCommitIntent(context, intent);
    }
}
