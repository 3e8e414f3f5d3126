package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import cn.valririo.www.android_phone_pos.activity.appointment.AppointmentSettingActivity;
import cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentActivity;
import cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentAddActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.PopQuickShoppingCarListActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopCashierChooseActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.PopEvvoVelCombinedProductEditActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.PopEvvoVelServiceFeeEditActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.PopEvvoVelTableShowInfoSettingActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.PopNumInputActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerAddActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopCouponDetailActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopCustomerConsumeVerifyActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.BackPassProductActivity;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableSearchActivity;
import cn.valririo.www.android_phone_pos.activity.history.HistoryOrderDetailActivity;
import cn.valririo.www.android_phone_pos.activity.history.HistoryOrderListActivity;
import cn.valririo.www.android_phone_pos.activity.history.RefundProductActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.Regist1Activity;
import cn.valririo.www.android_phone_pos.activity.loginout.Regist2Activity;
import cn.valririo.www.android_phone_pos.activity.main.CurrentPriceActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSnSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopProductStockPositionSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopRefundModeActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopValueMultiSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.refund.RefundExchangeListActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.batch.PopBatchEditSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CheckDataCollectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CheckSaleProductHistoryActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CheckSaleProductInfoActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckModeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckProductSearchActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.PopCheckAdjustAffirm;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.PopCheckCommit;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ProjectCreateActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.PopCheckAdjust;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.RfidCtgSelectActivity;
import cn.valririo.www.android_phone_pos.activity.produce.PopProduceQtyActivity;
import cn.valririo.www.android_phone_pos.activity.produce.PopProduceQtyActivityNew;
import cn.valririo.www.android_phone_pos.activity.product.CategoryFlowInActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopCategorySelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopCollectProductCheckActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopCollectProductCommitActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopPromotionSelectActivity;
import cn.valririo.www.android_phone_pos.activity.setting.BluetoothFinderActivityNew;
import cn.valririo.www.android_phone_pos.activity.setting.PopPromotionHideChooseActivity;
import cn.valririo.www.android_phone_pos.activity.setting.printer.ReceiptPrinterDetailActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleStockSearchActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholesaleStockActivity;
import cn.valririo.www.android_phone_pos.ai.AiStudyActivity;
import cn.valririo.www.android_phone_pos.ai.AiStudyListActivity;
import cn.valririo.www.android_phone_pos.ai.count.CountMainActivity;
import cn.valririo.www.android_phone_pos.ai.setting.AiSettingActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.verification.CouponVerificationActivity;
import cn.valririo.www.android_phone_pos.verification.ReserveVerificationActivity;
import cn.valririo.www.hostclient.objects.ServiceFeeInfo;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerCouponStatus;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SelectValue;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.LocalClientPrinter;
import cn.valririo.www.vo.ProductPromotionRule;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkSupplier;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Static launchers for the app's screens. Each launcher that uses startActivityForResult fixes the
 * request code that the caller's onActivityResult must match. Codes are not unique per screen: 56,
 * 195 and 264 each serve more than one launcher, so a caller using two of them cannot tell the
 * results apart by code alone. Every code here is below 65536, the lower-16-bit limit that a
 * FragmentActivity puts on request codes.
 */
public class ActivityNavigator {

    /**
     * Casting Context to Activity throws ClassCastException for an application or service context.
     * The same holds for every Context-taking launcher that starts for a result.
     */
    public static void openRefundMode(Context context) {
        Intent refundModeIntent = new Intent(context, PopRefundModeActivity.class);
        ((Activity) context).startActivityForResult(refundModeIntent, 171);
    }

    /**
     * The count key comes from CountMainActivity.ProductCountExtra, so sender and receiver share
     * it. "product" is a literal and must match the receiver by hand.
     */
    public static void openCountMain(Context context, Product product, int countValue) {
        Intent intent = new Intent(context, CountMainActivity.class);
        intent.putExtra("product", product);
        intent.putExtra(CountMainActivity.ProductCountExtra.getExtraKey(), countValue);
        ((Activity) context).startActivityForResult(intent, 354);
    }

    /**
     * The device type, uid and name go as three separate extras. The uid is a long, so it needs
     * getLongExtra on the receiving side.
     */
    public static void openBluetoothFinder(Context context, BluetoothDeviceEnum type, long uid, String name) {
        Intent intent = new Intent(context, BluetoothFinderActivityNew.class);
        intent.putExtra("type", type);
        intent.putExtra("uid", uid);
        intent.putExtra("name", name);
        ((Activity) context).startActivityForResult(intent, 356);
    }

    public static void openAiStudy(Context context) {
        Intent intent = new Intent(context, AiStudyActivity.class);
        ((Activity) context).startActivityForResult(intent, 337);
    }

    public static void openAiSetting(Context context) {
        Intent intent = new Intent(context, AiSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 340);
    }

    public static void openAiStudyList(Context context) {
        Intent intent = new Intent(context, AiStudyListActivity.class);
        ((Activity) context).startActivityForResult(intent, 338);
    }


    public static void openWholesaleStock(Context context) {
        Intent intent = new Intent(context, WholesaleStockActivity.class);
        ((Activity) context).startActivityForResult(intent, 306);
    }

    public static void openWholeSaleStockSearch(Context context) {
        Intent intent = new Intent(context, WholeSaleStockSearchActivity.class);
        ((Activity) context).startActivityForResult(intent, 157);
    }

    /**
     * A null productList or product is still put, so the key exists with a null value. target and
     * typeSupplier pass through unchanged.
     */
    public static void openProductSelect(Context context, Product product, int target, int typeSupplier, ArrayList<Product> productList) {
        Intent productSelect = new Intent(context, PopProductSelectActivityNew.class);
        productSelect.putExtra("product", product);
        productSelect.putExtra("product_list", productList);
        productSelect.putExtra("typeSupplier", typeSupplier);
        productSelect.putExtra("target", target);
        ((Activity) context).startActivityForResult(productSelect, 295);
    }

    /**
     * This uses plain startActivity, so no result returns and no Activity cast is done. From a
     * non-Activity context, Android requires FLAG_ACTIVITY_NEW_TASK for startActivity.
     */
    public static void openAppointmentSetting(Context context) {
        Intent intent = new Intent(context, AppointmentSettingActivity.class);
        context.startActivity(intent);
    }

    public static void openCustomerAdd(Context context, String keyword) {
        Intent customerAddIntent = new Intent(context, CustomerAddActivity.class);
        customerAddIntent.putExtra("searchKey", keyword);
        ((Activity) context).startActivityForResult(customerAddIntent, 29);
    }

    /**
     * Taking an Activity directly avoids the cast that the Context-based launchers depend on.
     */
    public static void openCustomerConsumeVerify(Activity activity, SdkCustomer customer, int verifyType) {
        Intent intent = new Intent(activity, PopCustomerConsumeVerifyActivity.class);
        intent.putExtra("sdkCustomer", customer);
        intent.putExtra("verifyType", verifyType);
        activity.startActivityForResult(intent, 300);
    }

    public static void openCouponDetail(Context context, CustomerPromotionCoupon customerCoupon, CustomerCouponStatus condition) {
        Intent intent = new Intent(context, PopCouponDetailActivity.class);
        intent.putExtra("args_coupon", customerCoupon);
        intent.putExtra("args_coupon_status", condition);
        ((Activity) context).startActivityForResult(intent, 202);
    }

    /**
     * The result goes to this fragment's onActivityResult, not the host activity's. The fragment
     * must be attached when this is called: getActivity() is null otherwise, and the Intent cannot
     * be built.
     */
    public static void openRefundExchangeList(Fragment fragment) {
        Intent refundIntent = new Intent(fragment.getActivity(), RefundExchangeListActivity.class);
        fragment.startActivityForResult(refundIntent, 349);
    }

    public static void openPromotionSelect(Context context, Product product, ArrayList<ProductPromotionRule> data) {
        Intent intent = new Intent(context, PopPromotionSelectActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 366);
    }

    /**
     * Both lists travel as Parcelable array lists, so the picker gets the full option set and the
     * current selection separately.
     */
    public static void openValueMultiSelect(Context context, ArrayList<SelectValue> configuredValues, ArrayList<SelectValue> currentValues, int valueType) {
        Intent intent = new Intent(context, PopValueMultiSelectActivity.class);
        intent.putParcelableArrayListExtra("values", configuredValues);
        intent.putParcelableArrayListExtra("valueSelected", currentValues);
        intent.putExtra("valueType", valueType);
        ((Activity) context).startActivityForResult(intent, 269);
    }

    public static void openPrinterDetail(Context context, LocalClientPrinter printer) {
        Intent intent = new Intent(context, ReceiptPrinterDetailActivity.class);
        intent.putExtra("data", printer);
        ((Activity) context).startActivityForResult(intent, 343);
    }

    public static void openEvvoVelCombinedProductEdit(Context context, Product product, int position) {
        Intent intent = new Intent(context, PopEvvoVelCombinedProductEditActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, 373);
    }

    /**
     * A null list leaves "argu_data" absent rather than present with a null value, so the editor
     * can tell the two cases apart with hasExtra.
     */
    public static void openServiceFeeEdit(Context context, ArrayList<ServiceFeeInfo> serviceFeeInfos) {
        Intent intent = new Intent(context, PopEvvoVelServiceFeeEditActivity.class);
        if (serviceFeeInfos != null) {
            intent.putExtra("argu_data", serviceFeeInfos);
        }
        ((Activity) context).startActivityForResult(intent, 352);
    }

    public static void openEvvoVelTableShowInfoSetting(Context context) {
        Intent intent = new Intent(context, PopEvvoVelTableShowInfoSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 369);
    }

    public static void openRfidCtgSelect(Context context, String categoryIds) {
        Intent intent = new Intent(context, RfidCtgSelectActivity.class);
        intent.putExtra("args", categoryIds);
        ((Activity) context).startActivityForResult(intent, 360);
    }

    /**
     * The result returns under 379 to the given activity.
     */
    public static void openCheckDataCollect(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CheckDataCollectActivity.class), 379);
    }

    /**
     * With no option, "categorySelected" is absent. checkProductAuth is sent in every case.
     */
    public static void openCategorySelect(Context context, SdkCategoryOption option, boolean checkProductAuth) {
        Intent intent = new Intent(context, PopCategorySelectActivity.class);
        if (option != null) {
            intent.putExtra("categorySelected", option);
        }
        intent.putExtra("checkProductAuth", checkProductAuth);
        ((Activity) context).startActivityForResult(intent, 177);
    }

    public static void openBatchEditSelector(Context context, SdkProduct product, int from, boolean hideZeroStock, int target) {
        Intent intent = new Intent(context, PopBatchEditSelectorActivity.class);
        intent.putExtra("sdkProduct", product);
        intent.putExtra("from", from);
        intent.putExtra("hideZeroStock", hideZeroStock);
        intent.putExtra("target", target);
        ((Activity) context).startActivityForResult(intent, 239);
    }

    public static void openProductSnSelect(Context context, Product product) {
        Intent intent = new Intent(context, PopProductSnSelectActivity.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 253);
    }

    /**
     * The result returns under 190 to the given activity.
     */
    public static void openCheckModeSelect(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CheckModeSelectActivity.class), 190);
    }

    /**
     * The cashier uid is sent as a long under "sdkCashierUid". The receiver needs getLongExtra;
     * getIntExtra would return its default.
     */
    public static void openCashierChoose(Context context, long cashierUid) {
        Intent intent = new Intent(context, PopCashierChooseActivity.class);
        intent.putExtra("sdkCashierUid", cashierUid);
        ((Activity) context).startActivityForResult(intent, 394);
    }

    public static void openHangTableSearch(Context context) {
        Intent intent = new Intent(context, HangTableSearchActivity.class);
        ((Activity) context).startActivityForResult(intent, 53);
    }

    public static void openProductStockPositionSelect(Context context, Product product) {
        Intent intent = new Intent(context, PopProductStockPositionSelectActivity.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 388);
    }

    /**
     * Both amounts travel as Serializable BigDecimal, which keeps their exact scale. For example,
     * 12.50 arrives as 12.50, not 12.5.
     */
    public static void openRefundProduct(Context context, Ticket ticket, BigDecimal allRefundedAmount, BigDecimal surplus) {
        Intent intent = new Intent(context, RefundProductActivity.class);
        intent.putExtra("ticket", ticket);
        intent.putExtra("allRefundedAmount", allRefundedAmount);
        intent.putExtra("surplus", surplus);
        ((Activity) context).startActivityForResult(intent, 57);
    }

    public static void openCheckProductSearch(Activity activity, int from) {
        Intent intent = new Intent(activity, CheckProductSearchActivity.class);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, 198);
    }

    public static void openCheckAdjust(Context context, Product product) {
        Intent intent = new Intent(context, PopCheckAdjust.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 336);
    }

    public static void openCouponVerification(Context context, String code) {
        Intent intent = new Intent(context, CouponVerificationActivity.class);
        intent.putExtra("code", code);
        ((Activity) context).startActivityForResult(intent, 154);
    }

    /**
     * This shares request code 56 with openHistoryOrderList, so a caller that opens both receives
     * both results under 56.
     */
    public static void openHistoryOrderDetail(Context context, long uid, int from) {
        Intent intent = new Intent(context, HistoryOrderDetailActivity.class);
        // The uid is a long, and the receiver needs getLongExtra to read it.
        intent.putExtra("uid", uid);
        intent.putExtra("from", from);
        ((Activity) context).startActivityForResult(intent, 56);
    }

    /**
     * No result returns from this screen. The same context rule as openAppointmentSetting applies.
     */
    public static void openPromotionHideChoose(Context context) {
        context.startActivity(new Intent(context, PopPromotionHideChooseActivity.class));
    }

    public static void openRegist1(Context context) {
        Intent intent = new Intent(context, Regist1Activity.class);
        ((Activity) context).startActivityForResult(intent, 3);
    }

    /**
     * Three launchers open PopNumInputActivity under code 264, and all put the value under
     * "number" with different types. It is an int here, a String in openNumInputWithText and a
     * BigDecimal in openNumInputWithDecimal. The receiver must read it with the matching getter,
     * because a mismatched typed getter returns its default (0 or null) instead of the value.
     */
    public static void openNumInput(Context context, int type, int number, String title, int target) {
        Intent intent = new Intent(context, PopNumInputActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("number", number);
        intent.putExtra("title", title);
        intent.putExtra("target", target);
        ((Activity) context).startActivityForResult(intent, 264);
    }

    /**
     * The result goes to the fragment, which must be attached to its activity at call time.
     */
    public static void openCheckAdjustAffirm(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), PopCheckAdjustAffirm.class), 245);
    }

    public static void openCategoryFlowIn(Context context, int typeSupplier, SdkSupplier supplier) {
        Intent intent = new Intent(context, CategoryFlowInActivity.class);
        intent.putExtra("typeSupplier", typeSupplier);
        // A null supplier leaves "supplier" absent. typeSupplier is sent in every case.
        if (supplier != null) {
            intent.putExtra("supplier", supplier);
        }
        ((Activity) context).startActivityForResult(intent, 303);
    }

    public static void openRegist2(Context context, String account, String password, String tel) {
        Intent intent = new Intent(context, Regist2Activity.class);
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        intent.putExtra("tel", tel);
        ((Activity) context).startActivityForResult(intent, 4);
    }

    public static void openProjectCreate(Activity activity, int planType, String planName) {
        Intent intent = new Intent(activity, ProjectCreateActivity.class);
        intent.putExtra("planType", planType);
        intent.putExtra("PLAN_NAME", planName);
        activity.startActivityForResult(intent, 185);
    }

    /**
     * The target is fixed at 0 here and in openNumInputWithDecimal. Only openNumInput lets the
     * caller choose it.
     */
    public static void openNumInputWithText(Context context, int type, String number, String title) {
        Intent intent = new Intent(context, PopNumInputActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("number", number);
        intent.putExtra("title", title);
        intent.putExtra("target", 0);
        ((Activity) context).startActivityForResult(intent, 264);
    }

    public static void openCheckCommit(Activity activity, String msg) {
        Intent intent = new Intent(activity, PopCheckCommit.class);
        intent.putExtra("msg", msg);
        activity.startActivityForResult(intent, 195);
    }

    /**
     * This cast only changes which putExtra overload is chosen. Extras need a serializable object,
     * so the caller must pass a Serializable List implementation such as ArrayList.
     */
    public static void openBackPassProduct(Context context, SdkCustomer customer, List<CheckedPassProduct> passProducts) {
        Intent intent = new Intent(context, BackPassProductActivity.class);
        intent.putExtra("sdkCustomer", customer);
        intent.putExtra("passProducts", (Serializable) passProducts);
        ((Activity) context).startActivityForResult(intent, 35);
    }

    /**
     * The Product is sent under the key "sdkProduct", not "product" as in the other product
     * launchers.
     */
    public static void openCurrentPrice(Context context, Product product) {
        Intent intent = new Intent(context, CurrentPriceActivity.class);
        intent.putExtra("sdkProduct", product);
        ((Activity) context).startActivityForResult(intent, 11);
    }

    /**
     * This shares request code 56 with openHistoryOrderDetail.
     */
    public static void openHistoryOrderList(Context context, SdkRestaurantTable table) {
        Intent intent = new Intent(context, HistoryOrderListActivity.class);
        intent.putExtra("targetTable", table);
        ((Activity) context).startActivityForResult(intent, 56);
    }

    public static void openQuickShoppingCarList(Context context) {
        Intent intent = new Intent(context, PopQuickShoppingCarListActivity.class);
        ((Activity) context).startActivityForResult(intent, 176);
    }

    public static void openReserveVerification(Context context, String code, int codeType) {
        Intent intent = new Intent(context, ReserveVerificationActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("codeType", codeType);
        ((Activity) context).startActivityForResult(intent, 304);
    }

    /**
     * sellQty is sent as text, not a number, and callers must not pass null.
     */
    public static void openCheckSaleProductHistory(Context context, SdkProduct product, @NonNull String sellQty) {
        Intent intent = new Intent(context, CheckSaleProductHistoryActivity.class);
        intent.putExtra("sdkProduct", product);
        intent.putExtra("sellQty", sellQty);
        ((Activity) context).startActivityForResult(intent, 280);
    }

    /**
     * Only this variant sends productUid, so the other two number-input launchers leave it absent.
     */
    public static void openNumInputWithDecimal(Context context, int type, BigDecimal number, String title, long productUid) {
        Intent intent = new Intent(context, PopNumInputActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("number", number);
        intent.putExtra("title", title);
        intent.putExtra("target", 0);
        intent.putExtra("productUid", productUid);
        ((Activity) context).startActivityForResult(intent, 264);
    }

    /**
     * This opens the same screen under the same code 195 as openCheckCommit. It adds type and a
     * string resource id, which openCheckCommit leaves absent.
     */
    public static void openCheckCommitWithType(Activity activity, String msg, int type, @StringRes int stringId) {
        Intent intent = new Intent(activity, PopCheckCommit.class);
        intent.putExtra("msg", msg);
        intent.putExtra("type", type);
        intent.putExtra("stringId", stringId);
        activity.startActivityForResult(intent, 195);
    }

    public static void openBakeAppointment(Activity activity) {
        activity.startActivityForResult(new Intent(activity, BakeAppointmentActivity.class), 290);
    }

    public static void openCollectProductCheck(Context context, Product product, int position) {
        Intent intent = new Intent(context, PopCollectProductCheckActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, 324);
    }

    public static void openCheckSaleProductInfo(Context context) {
        Intent intent = new Intent(context, CheckSaleProductInfoActivity.class);
        ((Activity) context).startActivityForResult(intent, 277);
    }

    /**
     * The value's key comes from the PopProduceQtyActivity constant, although
     * PopProduceQtyActivityNew is the screen opened. Both must read that same constant, while
     * "remark" and "HAS_RESET_STOCK_QTY" are plain literals that must match by hand.
     */
    public static void openProduceQty(Context context, int value, String remark, boolean hasResetStockQty) {
        Intent intent = new Intent(context, PopProduceQtyActivityNew.class);
        intent.putExtra(PopProduceQtyActivity.EXTRA_KEY, value);
        intent.putExtra("remark", remark);
        intent.putExtra("HAS_RESET_STOCK_QTY", hasResetStockQty);
        ((Activity) context).startActivityForResult(intent, 212);
    }

    /**
     * A null appointment leaves "APPOINTMENT" absent instead of storing a null under it.
     */
    public static void openBakeAppointmentAdd(BaseActivity activity, Appointment appointment) {
        Intent intent = new Intent(activity, BakeAppointmentAddActivity.class);
        if (appointment != null) {
            intent.putExtra("APPOINTMENT", appointment);
        }
        activity.startActivityForResult(intent, 287);
    }

    public static void openCollectProductCommit(Context context, ArrayList<Product> productList) {
        Intent intent = new Intent(context, PopCollectProductCommitActivity.class);
        intent.putExtra("product_list", productList);
        ((Activity) context).startActivityForResult(intent, 365);
    }
}
