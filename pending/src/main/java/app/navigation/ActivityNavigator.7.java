package app.navigation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentDetailActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.CheckoutActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutCodeInputActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutQrCodeActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutScannerActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutSettingActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopCheckoutDiscountInput;
import cn.valririo.www.android_phone_pos.activity.evvoVel.PopProductQuantityAddActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.PopQuantityInputActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.PopServiceBellOperationActivity;
import cn.valririo.www.android_phone_pos.activity.customer.BuyShoppingCardActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerEditActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerHistoryOrderDetailActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerHistoryOrderDetailNewActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerHistoryOrderListNewActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerRechargeActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopCustomerPasswordActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopRemarkInputActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopRemarkInputActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.PopRemarkNewActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.BuyPassProductActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.IndustryActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopSameShoppingCartProductActivity;
import cn.valririo.www.android_phone_pos.activity.main.coupon.ScanningCouponOrderActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.PopAdjustSaleProductActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.PopCheckCommit;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.PopCheckCommitTypeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.PopCheckExit;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.PopCheckInfo;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.CheckingModeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.stall.PopCheckStallModeSelect;
import cn.valririo.www.android_phone_pos.activity.prepaidCard.PrepaidCardBatchBuyActivity;
import cn.valririo.www.android_phone_pos.activity.prepaidCard.PrepaidCardBuyActivity;
import cn.valririo.www.android_phone_pos.activity.prepaidCard.PrepaidCardDetailActivity;
import cn.valririo.www.android_phone_pos.activity.product.CashIncomeExpenseActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopCollectProductDetailActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopColorRemoveActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopColorSelector;
import cn.valririo.www.android_phone_pos.activity.product.PopColorSizeBatchEditActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.PopProductTraceCodeSearchActivity;
import cn.valririo.www.android_phone_pos.activity.setting.CardReadTypeActivity;
import cn.valririo.www.android_phone_pos.activity.setting.IpInputActivity;
import cn.valririo.www.android_phone_pos.activity.setting.KitchenIpInputActivity;
import cn.valririo.www.android_phone_pos.activity.setting.ScaleBarcodeTypeActivity;
import cn.valririo.www.android_phone_pos.activity.setting.ScaleSettingActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.BillingActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.BrotherStockListActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.verification.PopScanBuyTypeActivity;
import cn.valririo.www.android_phone_pos.verification.ScanBuyActivity;
import cn.valririo.www.hostclient.objects.ServiceBell;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.vo.CustomerHistoryResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProductColorSize;
import java.math.BigDecimal;
import java.util.ArrayList;

import analytics.Tracker;
import app.data.SessionState;
import app.data.SettingsLoader;

// Opens remark, scale, checkout, customer, product and prepaid card screens.
public class ActivityNavigator {
    public static void openRemarkInput(
            Context context,
            String remark,
            int type
    ) {
        // Callers must pass an Activity as context, or the cast below throws ClassCastException.
        // The same holds for every method here that casts context. The result arrives under
        // request code 42.
        Intent intent = new Intent(context, PopRemarkInputActivity.class);
        intent.putExtra("remark", remark);
        intent.putExtra("remark_type", type);
        ((Activity) context).startActivityForResult(intent, 42);
    }

    public static void openScaleBarcodeType(Context context, int position) {
        // The screen reads the preselected entry from "defaultPosition".
        Intent intent = new Intent(context, ScaleBarcodeTypeActivity.class);
        intent.putExtra("defaultPosition", position);
        ((Activity) context).startActivityForResult(intent, 155);
    }

    public static void openCheckingMode(Activity activity, int scanCheckBuy, SyncStockTakingPlan plan) {
        Intent intent = new Intent(activity, CheckingModeActivity.class);
        // The "from" extra holds scanCheckBuy.
        intent.putExtra("from", scanCheckBuy);
        intent.putExtra("plan", plan);
        activity.startActivityForResult(intent, 192);
    }

    public static void openProductQuantityAdd(Context context, Product product, int position) {
        Intent intent = new Intent(context, PopProductQuantityAddActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, 381);
    }

    public static void openCheckCommit(Fragment fragment, String msg, int type, @StringRes int check) {
        // The fragment must be attached, because a null activity makes the Intent constructor
        // fail. Starting from the fragment sends the result to the fragment's own
        // onActivityResult, not the activity's.
        Intent intent = new Intent(fragment.getActivity(), PopCheckCommit.class);
        intent.putExtra("msg", msg);
        intent.putExtra("type", type);
        // check is a string resource id, passed as a plain int under "stringId".
        intent.putExtra("stringId", check);
        fragment.startActivityForResult(intent, 195);
    }

    public static void openAppointmentDetail(BaseActivity context, Appointment appointment) {
        Intent intent = new Intent(context, BakeAppointmentDetailActivity.class);
        intent.putExtra("APPOINTMENT", appointment);
        context.startActivityForResult(intent, 291);
    }

    public static void openCustomerCategory(
            Context context,
            SdkCustomerCategory customerCategory,
            SdkCustomerCategory[] customerCategories
    ) {
        Intent intent = new Intent(context, CustomerCategoryActivity.class);
        intent.putExtra("category", customerCategory);
        intent.putExtra("customerCategories", customerCategories);
        ((Activity) context).startActivityForResult(intent, 44);
    }

    public static void openIndustry(Context context) {
        Intent intent = new Intent(context, IndustryActivity.class);
        ((Activity) context).startActivityForResult(intent, 227);
    }

    public static void openCollectProductDetail(Context context, Product product, int position, int type) {
        Intent intent = new Intent(context, PopCollectProductDetailActivity.class);
        intent.putExtra("data", product);
        intent.putExtra("position", position);
        intent.putExtra("TYPE", type);
        ((Activity) context).startActivityForResult(intent, 364);
    }

    public static void openRemarkInputNew(
            Context context,
            String remark,
            int type
    ) {
        // The extras match openRemarkInput, but request code 277 lets the result handler tell this
        // screen apart.
        Intent intent = new Intent(context, PopRemarkInputActivityNew.class);
        intent.putExtra("remark", remark);
        intent.putExtra("remark_type", type);
        ((Activity) context).startActivityForResult(intent, 277);
    }

    public static void openScaleSetting(Context context) {
        // This is a plain start with no cast and no result. From a non-Activity context Android
        // requires FLAG_ACTIVITY_NEW_TASK, and no flag is added here.
        context.startActivity(new Intent(context, ScaleSettingActivity.class));
    }

    public static void openCheckout(BaseActivity context) {
        // The new checkout screen is used only when the setting is on and the device is not in
        // legacy mode. Every other case falls back to CheckoutActivity, which goes through a
        // different launch helper.
        if (SettingsLoader.useNewCheckout && !DeviceUtil.isLegacyMode()) {
            Intent intent = new Intent(context, CheckoutNewActivity.class);
            launchPaymentIfAvailable(context, intent);
        } else {
            Intent intent = new Intent(context, CheckoutActivity.class);
            openPaymentIfAvailable(context, intent);
        }
        // This event is tracked after either branch, tagged with the cart's default order mode,
        // and flush is called straight after it.
        Tracker.getInstance().trackEvent(11200002L, SessionState.CartController.OrderSettings.defaultMode);
        Tracker.getInstance().flush();
    }

    public static void openProductTraceCodeSearch(Activity activity, Product product, int position) {
        Intent intent = new Intent(activity, PopProductTraceCodeSearchActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 402);
    }

    public static void openCheckCommitType(Activity activity, int notCheckedCount) {
        Intent intent = new Intent(activity, PopCheckCommitTypeActivity.class);
        intent.putExtra("notCheckedCnt", notCheckedCount);
        activity.startActivityForResult(intent, 286);
    }

    public static void openBilling(Context context, boolean isRefund) {
        Intent intent = new Intent(context, BillingActivity.class);
        intent.putExtra("isRefund", isRefund);
        ((Activity) context).startActivityForResult(intent, 142);
    }

    public static void openIpInput(Context context, long uid, String ip, String name, int deviceType) {
        Intent intent = new Intent(context, IpInputActivity.class);
        intent.putExtra("ip", ip);
        intent.putExtra("name", name);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("uid", uid);
        ((Activity) context).startActivityForResult(intent, 65);
    }

    public static void openColorRemove(Context context, SdkProductColorSize currentSize, ArrayList<SdkProductColorSize> colorSelected) {
        Intent intent = new Intent(context, PopColorRemoveActivity.class);
        intent.putExtra("intentCurrentSize", currentSize);
        intent.putExtra("intentColorSelected", colorSelected);
        ((Activity) context).startActivityForResult(intent, 310);
    }

    public static void openRemarkNew(Context context, String remark, int type) {
        Intent intent = new Intent(context, PopRemarkNewActivity.class);
        intent.putExtra("remark", remark);
        // This screen reads its type from "TYPE", not "remark_type" as the other two remark
        // screens do.
        intent.putExtra("TYPE", type);
        ((Activity) context).startActivityForResult(intent, 342);
    }

    public static void openScanBuy(Context context, boolean s) {
        Intent intent = new Intent(context, ScanBuyActivity.class);
        intent.putExtra("useCamera", s);
        ((Activity) context).startActivityForResult(intent, 151);
    }

    public static void openCheckoutWithIntent(BaseActivity context, Intent intent) {
        // This picks the screen the same way openCheckout does. setClass replaces whatever
        // component the caller's intent carried but keeps its extras. No tracking event is sent
        // here, unlike in openCheckout.
        if (SettingsLoader.useNewCheckout && !DeviceUtil.isLegacyMode()) {
            intent.setClass(context, CheckoutNewActivity.class);
            launchPaymentIfAvailable(context, intent);
        } else {
            intent.setClass(context, CheckoutActivity.class);
            openPaymentIfAvailable(context, intent);
        }
    }

    public static void openQuantityInput(
            Context context,
            BigDecimal quantity,
            String productName,
            int minQuantity,
            int loadCustomizeMethod
    ) {
        Intent intent = new Intent(context, PopQuantityInputActivity.class);
        intent.putExtra("quantity", quantity);
        intent.putExtra("title", productName);
        // The keys do not follow the parameter names: "action" holds minQuantity and "type" holds
        // loadCustomizeMethod. The receiving screen reads these keys, so keep them in step.
        intent.putExtra("action", minQuantity);
        intent.putExtra("type", loadCustomizeMethod);
        ((Activity) context).startActivityForResult(intent, 329);
    }

    public static void openCheckExit(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PopCheckExit.class), 193);
    }

    public static void openBrotherStockList(Context context, Product p) {
        Intent intent = new Intent(context, BrotherStockListActivity.class);
        intent.putExtra("product", p);
        ((Activity) context).startActivityForResult(intent, 153);
    }

    public static void openCustomerEdit(Context context, SdkCustomer customer) {
        Intent intent = new Intent(context, CustomerEditActivity.class);
        intent.putExtra("sdkCustomer", customer);
        ((Activity) context).startActivityForResult(intent, 30);
    }

    public static void openKitchenIpInput(
            Context context,
            Long uid,
            String ip,
            int deviceType,
            String name
    ) {
        Intent intent = new Intent(context, KitchenIpInputActivity.class);
        // uid is a boxed Long and may be null; it is stored as a Serializable. The parameter order
        // here (deviceType before name) differs from openIpInput.
        intent.putExtra("uid", uid);
        intent.putExtra("ip", ip);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("name", name);
        ((Activity) context).startActivityForResult(intent, 52795);
    }

    public static void openColorSizeBatchEdit(
            Context context,
            int type,
            ArrayList<SdkProductColorSize> colorSelected,
            ArrayList<SdkProductColorSize> sizeSelected,
            int position
    ) {
        Intent intent = new Intent(context, PopColorSizeBatchEditActivity.class);
        intent.putExtra("intentTypeSetting", type);
        intent.putExtra("colorSelected", colorSelected);
        intent.putExtra("sizeSelected", sizeSelected);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, 180);
    }

    public static void openSameShoppingCartProduct(Activity context, Product p) {
        Intent intent = new Intent(context, PopSameShoppingCartProductActivity.class);
        intent.putExtra("product", p);
        // This takes an Activity directly, so no cast is needed for the result launch.
        context.startActivityForResult(intent, 355);
    }

    public static void openCheckoutCodeInput(Context context) {
        Intent intent = new Intent(context, CheckoutCodeInputActivity.class);
        ((Activity) context).startActivityForResult(intent, 222);
    }

    public static void openQuantityInputForFood(
            Context context,
            BigDecimal quantity,
            String productName,
            int minQuantity,
            int loadCustomizeMethod,
            String tag,
            Boolean IsServeOfFood
    ) {
        Intent intent = new Intent(context, PopQuantityInputActivity.class);
        // Unlike openQuantityInput, a null quantity leaves the "quantity" extra absent instead of
        // storing a null. Both methods use request code 329, so one result handler serves both.
        if (quantity != null)
            intent.putExtra("quantity", quantity);
        intent.putExtra("title", productName);
        intent.putExtra("action", minQuantity);
        intent.putExtra("type", loadCustomizeMethod);
        // The "product_name" key carries the tag argument, not productName; productName goes under
        // "title".
        intent.putExtra("product_name", tag);
        // IsServeOfFood is a boxed Boolean, so Java picks the Serializable overload of putExtra. A
        // null value is stored as null instead of throwing on unboxing.
        intent.putExtra("is_serve_of_food", IsServeOfFood);
        ((Activity) context).startActivityForResult(intent, 329);
    }

    public static void openCheckInfo(Activity activity, SyncStockTakingPlan plan) {
        Intent intent = new Intent(activity, PopCheckInfo.class);
        intent.putExtra("plan", plan);
        activity.startActivityForResult(intent, 197);
    }

    public static void openBuyPassProduct(Context context, SdkCustomer customer) {
        Intent intent = new Intent(context, BuyPassProductActivity.class);
        intent.putExtra("sdkCustomer", customer);
        ((Activity) context).startActivityForResult(intent, 32);
    }

    public static void openCustomerHistoryDetail(
            Context context,
            SdkCustomer customer,
            CustomerHistoryResult.CustomerHistoryTicket ticket
    ) {
        Intent intent = new Intent(context, CustomerHistoryOrderDetailActivity.class);
        intent.putExtra("customer", customer);
        intent.putExtra("sn", ticket.getSn());
        // The user id goes in boxed as a Long, so it is stored through the Serializable overload.
        // ticket must not be null, since its getters are called directly.
        intent.putExtra("ticketUserId", Long.valueOf(ticket.getUserId()));
        // The screen starts without a request code, so nothing comes back to the caller's
        // onActivityResult.
        context.startActivity(intent);
    }

    public static void openColorSelector(
            Context context,
            int type,
            ArrayList<SdkProductColorSize> allColorSize,
            SdkProductColorSize currentSize
    ) {
        Intent intent = new Intent(context, PopColorSelector.class);
        intent.putExtra("intentType", type);
        intent.putExtra("data", allColorSize);
        intent.putExtra("intentSelected", currentSize);
        ((Activity) context).startActivityForResult(intent, 181);
    }

    public static void openScanBuyType(Context context) {
        Intent intent = new Intent(context, PopScanBuyTypeActivity.class);
        ((Activity) context).startActivityForResult(intent, 175);
    }

    public static boolean openInnerScanPay(Context context, int type) {
        // The inner scan pay screen is whatever activity the lookup resolves, so the intent is
        // made explicit from the resolved package and class names.
        ResolveInfo ri = ClickUtil.queryResolveInfo("cn.valririo.www.innerScanPay");
        // When nothing resolves, this returns false and starts nothing, so callers need their own
        // fallback. On success the result comes back under request code 58.
        if (ri != null) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
            intent.putExtra("type", type);
            ((Activity) context).startActivityForResult(intent, 58);
            return true;
        } else {
            return false;
        }
    }

    public static void openCheckoutQrCode(Context context, SdkCustomerPayMethod payMethod, BigDecimal amount, boolean canChange) {
        // The QR code and scanner screens take identical extras; only request codes 220 and 221
        // separate their results.
        Intent intent = new Intent(context, CheckoutQrCodeActivity.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("amount", amount);
        intent.putExtra("canChange", canChange);
        ((Activity) context).startActivityForResult(intent, 220);
    }

    public static void openPrepaidCardBatchBuy(Context context) {
        Intent intent = new Intent(context, PrepaidCardBatchBuyActivity.class);
        ((Activity) context).startActivityForResult(intent, 257);
    }

    public static void openCheckStallModeSelect(Activity activity) {
        // This uses request code 197, the same as openCheckInfo, so a handler matching 197
        // receives results from both screens.
        activity.startActivityForResult(new Intent(activity, PopCheckStallModeSelect.class), 197);
    }

    public static void openBuyShoppingCard(Context context, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(context, BuyShoppingCardActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        ((Activity) context).startActivityForResult(intent, 37);
    }

    public static void openCustomerHistoryDetailNew(
            Context context,
            SdkCustomer customer,
            CustomerHistoryResult.CustomerHistoryTicket ticket
    ) {
        Intent intent = new Intent(context, CustomerHistoryOrderDetailNewActivity.class);
        // The newer detail screen receives the whole ticket under "data".
        // openCustomerHistoryDetail passes only its sn and user id.
        intent.putExtra("data", ticket);
        intent.putExtra("customer", customer);
        context.startActivity(intent);
    }

    public static void openCustomerPassword(Context context, SdkCustomer customer) {
        Intent intent = new Intent(context, PopCustomerPasswordActivity.class);
        intent.putExtra("sdkCustomer", customer);
        ((Activity) context).startActivityForResult(intent, 43);
    }

    public static void openScanningCouponOrder(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ScanningCouponOrderActivity.class), 404);
    }

    public static void openCheckoutScanner(Context context, SdkCustomerPayMethod payMethod, BigDecimal amount, boolean canChange) {
        Intent intent = new Intent(context, CheckoutScannerActivity.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("amount", amount);
        intent.putExtra("canChange", canChange);
        ((Activity) context).startActivityForResult(intent, 221);
    }

    public static void openPrepaidCardBuy(Context context) {
        Intent intent = new Intent(context, PrepaidCardBuyActivity.class);
        ((Activity) context).startActivityForResult(intent, 256);
    }

    public static void openAdjustSaleProduct(Context context, Product product, int position, @NonNull String sellQty, @Nullable String adjustQty, boolean hasSubstitute, String uid) {
        Intent intent = new Intent(context, PopAdjustSaleProductActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        intent.putExtra("sellQty", sellQty);
        // adjustQty may be null and is then stored as a null String, while sellQty is expected
        // non-null. The key "hasSUb" must match the receiver exactly.
        intent.putExtra("adjustQty", adjustQty);
        intent.putExtra("hasSUb", hasSubstitute);
        intent.putExtra("productBatchUid", uid);
        ((Activity) context).startActivityForResult(intent, 279);
    }

    public static void openCardReadType(Context context) {
        // The request code comes from the activity's own constant, so the launch and the result
        // check stay in step.
        Intent intent = new Intent(context, CardReadTypeActivity.class);
        ((Activity) context).startActivityForResult(intent, CardReadTypeActivity.REQUEST_CODE);
    }

    public static void openCustomerHistoryList(Context context, SdkCustomer customer) {
        Intent intent = new Intent(context, CustomerHistoryOrderListNewActivity.class);
        intent.putExtra("customer", customer);
        // The screen starts without a request code, so no result is delivered.
        context.startActivity(intent);
    }

    public static void openServiceBellOperation(Context context, ArrayList<ServiceBell> serviceBellList) {
        Intent intent = new Intent(context, PopServiceBellOperationActivity.class);
        intent.putExtra("data", serviceBellList);
        ((Activity) context).startActivityForResult(intent, 380);
    }

    public static void openCheckoutSetting(Context context) {
        Intent intent = new Intent(context, CheckoutSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 219);
    }

    public static void openPrepaidCardDetail(Context context) {
        Intent intent = new Intent(context, PrepaidCardDetailActivity.class);
        ((Activity) context).startActivityForResult(intent, 258);
    }

    public static void openCheckoutDiscountInput(Context context, BigDecimal discount) {
        Intent intent = new Intent(context, PopCheckoutDiscountInput.class);
        intent.putExtra("discount", discount);
        ((Activity) context).startActivityForResult(intent, 218);
    }

    public static void openCashIncomeExpense(Context context) {
        Intent intent = new Intent(context, CashIncomeExpenseActivity.class);
        ((Activity) context).startActivityForResult(intent, 228);
    }

    public static void openCustomerRecharge(Context context, SdkCustomer sdkCustomer, String refundMoney) {
        Intent intent = new Intent(context, CustomerRechargeActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        intent.putExtra("refundMoney", refundMoney);
        ((Activity) context).startActivityForResult(intent, 31);
    }
}
