package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import app.evvovel.adapter.CombinedAreaItem;
import app.data.SessionState;
import app.data.SettingsLoader;
import cn.valririo.www.android_phone_pos.activity.checkout.PopPointExMoneyActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutCodeInputActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopRemarkQuickInputEdit;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PrePaidActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.RemarkQuickInputActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelOrderDetailSettingActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelPopCustomerOperationActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelPopDishesOperationActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelPopShoppingCarListActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelTableBookActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelTableSelectActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.ScanningCodeTakeOrderActivity;
import cn.valririo.www.android_phone_pos.activity.comm.PopProductCtgTreeSelector;
import cn.valririo.www.android_phone_pos.activity.customer.PayTypeChooseActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopPayInfoActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopPictureSourceSelectActivity;
import cn.valririo.www.android_phone_pos.activity.customer.deposit.CustomerDepositProductSearchActivity;
import cn.valririo.www.android_phone_pos.activity.customer.deposit.CustomerHistoryOrderForDepositActivity;
import cn.valririo.www.android_phone_pos.activity.customer.deposit.CustomerHistoryOrderForDepositDetailActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PopPassProductInputActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PopServicePassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.v2.CustomerPassProductExpiredOrUsedActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.v2.CustomerPassProductUsageActivity;
import cn.valririo.www.android_phone_pos.activity.main.PictureCropRotateActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopPresetProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.stall.StallCheckTaskListActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.stall.StallCheckTaskReceiveActivity;
import cn.valririo.www.android_phone_pos.activity.outbound.OutboundSupplierSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.outbound.OutboundTypeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowInTypeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowListNewActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutDiffCheckActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowScanSearchActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintMainActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductAdjustPriceActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductBatchActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductColorSizeSettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.TwInvoiceSettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.UpdateStorePasswordActivity;
import cn.valririo.www.android_phone_pos.activity.storedaily.StoreDailyActivity;
import cn.valririo.www.android_phone_pos.activity.storedaily.StoreDailyDateTimePicker;
import cn.valririo.www.android_phone_pos.activity.weborder.PopSnProductInput;
import cn.valririo.www.android_phone_pos.activity.weborder.PopSnProductWarning;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutDetailActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutSettingActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.PopProductStockPosition;
import cn.valririo.www.hostclient.objects.LianTaiConfig;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductColorSize;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static helpers that build an explicit Intent for one screen and start it. Methods taking a
 * Context cast it to Activity before startActivityForResult, so passing an application or service
 * context throws ClassCastException. Each screen's result comes back under the fixed request code
 * hard-coded in its method, never under a caller-supplied number.
 */
public class ActivityNavigator {

    /**
     * No result is expected, so no Activity cast is made. Started from a non-Activity context,
     * Android requires FLAG_ACTIVITY_NEW_TASK, which this intent does not set.
     */
    public static void openOutboundTypeSelect(Context context) {
        Intent intent = new Intent(context, OutboundTypeSelectActivity.class);
        context.startActivity(intent);
    }


    /**
     * The result arrives under request code 320. The index travels only as the
     * "TAG_SUPPLIERS_INDEX" extra.
     */
    public static void openOutboundSupplierSelector(Context context, int openSupplierIndex) {
        Intent intent = new Intent(context, OutboundSupplierSelectorActivity.class);
        intent.putExtra("TAG_SUPPLIERS_INDEX", openSupplierIndex);
        ((Activity) context).startActivityForResult(intent, 320);
    }


    /**
     * The requestCode argument is only stored as the "type" extra. The result itself always comes
     * back under request code 40, so callers tell uses apart by reading "type" back from the
     * result handling.
     */
    public static void openPayTypeChoose(Context context, BigDecimal result, SdkCustomerPayMethod sdkCustomerPayMethod, int requestCode, String payMethods) {
        Intent intent = new Intent(context, PayTypeChooseActivity.class);
        intent.putExtra("type", requestCode);
        intent.putExtra("payType", sdkCustomerPayMethod);
        intent.putExtra("amount", result);
        intent.putExtra("amount", result);
        intent.putExtra("paymethods", payMethods);
        ((Activity) context).startActivityForResult(intent, 40);
    }

    /**
     * All three openPayInfo overloads share request code 39 and the "type" extra convention. The
     * guider list is cast to Serializable, so it must be a Serializable implementation such as
     * ArrayList; null passes the cast.
     */
    public static void openPayInfo(Context context, BigDecimal result, int requestCode,
                                   boolean singleSelect, List<SdkGuider> guiders) {
        Intent intent = new Intent(context, PopPayInfoActivity.class);
        intent.putExtra("type", requestCode);
        intent.putExtra("amount", result);
        intent.putExtra("singleSelect", singleSelect);
        intent.putExtra("lastGuiders", (Serializable) guiders);
        ((Activity) context).startActivityForResult(intent, 39);
    }

    /**
     * Same as the base overload, plus the customer under "sdkCustomer".
     */
    public static void openPayInfo(Context context, BigDecimal result, int requestCode,
                                   boolean singleSelect, List<SdkGuider> guiders, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(context, PopPayInfoActivity.class);
        intent.putExtra("type", requestCode);
        intent.putExtra("amount", result);
        intent.putExtra("singleSelect", singleSelect);
        intent.putExtra("lastGuiders", (Serializable) guiders);
        intent.putExtra("sdkCustomer", sdkCustomer);
        ((Activity) context).startActivityForResult(intent, 39);
    }

    /**
     * Same as the base overload, plus the pay-method string under "paymethods".
     */
    public static void openPayInfo(Context context, BigDecimal result, int requestCode,
                                   boolean singleSelect, List<SdkGuider> guiders, String paymethods) {
        Intent intent = new Intent(context, PopPayInfoActivity.class);
        intent.putExtra("type", requestCode);
        intent.putExtra("amount", result);
        intent.putExtra("singleSelect", singleSelect);
        intent.putExtra("lastGuiders", (Serializable) guiders);
        intent.putExtra("paymethods", paymethods);
        ((Activity) context).startActivityForResult(intent, 39);
    }


    /**
     * usePoint is stored as a float extra, while the two limits are stored as BigDecimal extras.
     * The receiver must read them with the matching getter types.
     */
    public static void openPointExMoney(Context context, float usePoint, BigDecimal canUserPoints, BigDecimal availableMoney) {
        Intent intent = new Intent(context, PopPointExMoneyActivity.class);
        intent.putExtra("usePoint", usePoint);
        intent.putExtra("maxPoint", canUserPoints);
        intent.putExtra("maxMoney", availableMoney);
        ((Activity) context).startActivityForResult(intent, 17);
    }

    /**
     * A boxed Long resolves to the putExtra(String, Serializable) overload, so a null uid is
     * stored as a null value rather than failing on unboxing. The key is "passProducts" despite
     * holding a single uid.
     */
    public static void openPassProductUsage(Context context, Long passProductUid, boolean showUseBtn) {
        Intent intent = new Intent(context, CustomerPassProductUsageActivity.class);
        intent.putExtra("passProducts", passProductUid);
        intent.putExtra("showUseBtn", showUseBtn);
        ((Activity) context).startActivityForResult(intent, 232);
    }

    public static void openPictureSourceSelect(Context context) {
        Intent intent = new Intent(context, PopPictureSourceSelectActivity.class);
        ((Activity) context).startActivityForResult(intent, 382);
    }

    public static void openRemarkQuickInput(Context context) {
        Intent intent = new Intent(context, RemarkQuickInputActivity.class);
        ((Activity) context).startActivityForResult(intent, 223);
    }

    public static void openRemarkQuickInputEdit(Context context, int pos) {
        Intent intent = new Intent(context, PopRemarkQuickInputEdit.class);
        intent.putExtra("position", pos);
        ((Activity) context).startActivityForResult(intent, 224);
    }

    public static void openPrePaid(Context context, SdkCustomerPayMethod sdkCustomerPayMethod, String printPaidAmount,
                                   String printPrepaidNumber, boolean receiveTheDeposit) {
        Intent intent = new Intent(context, PrePaidActivity.class);
        intent.putExtra("paid_amount", printPaidAmount);
        intent.putExtra("payMethod", sdkCustomerPayMethod);
        intent.putExtra("prepaid_number", printPrepaidNumber);
        intent.putExtra("receiveTheDeposit", receiveTheDeposit);
        ((Activity) context).startActivityForResult(intent, 275);
    }

    /**
     * Opens the code input screen when enabled, otherwise the scanner or the QR code screen.
     */
    public static void openCheckoutCodeInput(Context context, SdkCustomerPayMethod sdkCustomerPayMethod, BigDecimal amount, boolean flag) {
        if (SessionState.useCheckoutCodeInput) {
            Intent intent = new Intent(context, CheckoutCodeInputActivity.class);
            intent.putExtra("payMethod", sdkCustomerPayMethod);
            intent.putExtra("amount", amount);
            ((Activity) context).startActivityForResult(intent, 222);
        } else if (SettingsLoader.isScannerCheckoutEnabled() && !SessionState.company.equalsIgnoreCase("senRaise")) {
            openCheckoutScanner(context, sdkCustomerPayMethod, amount, flag);
        } else {
            openCheckoutQrCode(context, sdkCustomerPayMethod, amount, flag);
        }
    }

    /**
     * Takes an Activity directly, so no cast is needed. The result arrives under 363.
     */
    public static void openFlowInTypeSelect(Activity context) {
        Intent intent = new Intent(context, FlowInTypeSelectActivity.class);
        context.startActivityForResult(intent, 363);
    }

    public static void openTakeOutSetting(Context context) {
        Intent intent = new Intent(context, TakeOutSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 89);
    }

    /**
     * Both openTakeOutDetail overloads use request code 90. The receiver tells them apart by which
     * extra is present: "args_order" or "args_hang_receipt".
     */
    public static void openTakeOutDetail(Context context, ProductOrderAndItems pOrder) {
        Intent intent = new Intent(context, TakeOutDetailActivity.class);
        intent.putExtra("args_order", pOrder);
        ((Activity) context).startActivityForResult(intent, 90);
    }

    public static void openTakeOutDetail(Context context, HangReceipt hangReceipt) {
        Intent intent = new Intent(context, TakeOutDetailActivity.class);
        intent.putExtra("args_hang_receipt", hangReceipt);
        ((Activity) context).startActivityForResult(intent, 90);
    }

    public static void openStoreDaily(Activity context) {
        Intent intent = new Intent(context, StoreDailyActivity.class);
        context.startActivityForResult(intent, 328);
    }

    public static void openStoreDailyDateTimePicker(Activity context, String defaultStartDatetime) {
        Intent intent = new Intent(context, StoreDailyDateTimePicker.class);
        intent.putExtra("defaultStartDatetime", defaultStartDatetime);
        context.startActivityForResult(intent, 327);
    }

    public static void openTakeOutSelector(Context context, OrderSource source, OrderState state) {
        Intent intent = new Intent(context, TakeOutSelectorActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("state", state);
        ((Activity) context).startActivityForResult(intent, 88);
    }

    /**
     * The supplier extra is only added when non-null. The receiver should test for the key's
     * presence rather than for a null value.
     */
    public static void openFlowListNew(Context context, int typeSupplier, SdkSupplier sdkSupplierConnected) {
        Intent intent = new Intent(context, FlowListNewActivity.class);
        intent.putExtra("typeSupplier", typeSupplier);
        if (sdkSupplierConnected != null) {
            intent.putExtra("supplier", sdkSupplierConnected);
        }

        ((Activity) context).startActivityForResult(intent, 164);
    }


    public static void openFlowScanSearch(Context context, int typeSupplier) {
        Intent intent = new Intent(context, FlowScanSearchActivity.class);
        intent.putExtra("typeSupplier", typeSupplier);
        ((Activity) context).startActivityForResult(intent, 165);
    }

    public static void openProductAdjustPrice(Context context, Product product) {
        Intent intent = new Intent(context, PopProductAdjustPriceActivity.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 108);
    }

    public static void openPresetProductSelect(Context context, String preBarcode) {
        Intent intent = new Intent(context, PopPresetProductSelectActivity.class);
        intent.putExtra("preBarcode", preBarcode);
        ((Activity) context).startActivityForResult(intent, 170);
    }

    public static void openLabelPrintMain(Context context) {
        Intent intent = new Intent(context, LabelPrintMainActivity.class);
        ((Activity) context).startActivityForResult(intent, 158);
    }

    /**
     * This method and the fragment variant below share request code 178 and the same three extra
     * keys.
     */
    public static void openProductColorSizeSetting(Context context, int intentType, ArrayList<SdkProductColorSize> intentSelected, ArrayList<SdkProductColorSize> intentColorSelected) {
        Intent intent = new Intent(context, ProductColorSizeSettingActivity.class);
        intent.putExtra("intentType", intentType);
        intent.putExtra("intentSelected", intentSelected);
        intent.putExtra("intentColorSelected", intentColorSelected);
        ((Activity) context).startActivityForResult(intent, 178);
    }

    /**
     * Started through the fragment, so the result is delivered to that fragment's
     * onActivityResult. The context is only used to build the intent.
     */
    public static void openProductColorSizeSettingFromFragment(Context context, Fragment fragment, int intentType, ArrayList<SdkProductColorSize> intentSelected, ArrayList<SdkProductColorSize> intentColorSelected) {
        Intent intent = new Intent(context, ProductColorSizeSettingActivity.class);
        intent.putExtra("intentType", intentType);
        intent.putExtra("intentSelected", intentSelected);
        intent.putExtra("intentColorSelected", intentColorSelected);
        fragment.startActivityForResult(intent, 178);
    }

    public static void openTwInvoiceSetting(Context context) {
        Intent intent = new Intent(context, TwInvoiceSettingActivity.class);
        context.startActivity(intent);
    }


    /**
     * The quantity map is stored as one Serializable extra, keyed by Long. The list cast needs a
     * Serializable implementation, as in openPayInfo.
     */
    public static void openFlowOutDiffCheck(Context context, SdkSync sdkSync, HashMap<Long, BigDecimal> allQtys, List<SdkProductCK> productCkList) {
        Intent intent = new Intent(context, FlowOutDiffCheckActivity.class);
        intent.putExtra("sdkSync", sdkSync);
        intent.putExtra("allQtys", allQtys);
        intent.putExtra("sdkProductCks", (Serializable) productCkList);
        ((Activity) context).startActivityForResult(intent, 267);
    }

    public static void openPictureCropRotate(Context context, String path) {
        Intent intent = new Intent(context, PictureCropRotateActivity.class);
        intent.putExtra("PATH", path);
        ((Activity) context).startActivityForResult(intent, 358);
    }

    public static void openProductStockPosition(Activity activity, SdkProduct sdkProduct) {
        Intent intent = new Intent(activity, PopProductStockPosition.class);
        intent.putExtra("sdkProduct", sdkProduct);
        activity.startActivityForResult(intent, 377);
    }

    /**
     * The showTurnTable argument is stored under "arg_show_turn_dishes". The receiver must use
     * that key.
     */
    public static void openEvvoVelDishesOperation(Context context, boolean showEdit, boolean showTurnTable,
                                                      boolean showRefund, int giftTypeDishes) {
        Intent intent = new Intent(context, EvvoVelPopDishesOperationActivity.class);
        intent.putExtra("arg_show_edit", showEdit);
        intent.putExtra("arg_show_turn_dishes", showTurnTable);
        intent.putExtra("arg_show_refund_dishes", showRefund);
        intent.putExtra("arg_gift_type_dishes", giftTypeDishes);
        ((Activity) context).startActivityForResult(intent, 251);
    }

    /**
     * The "data" extra is only present when a config is given. openOrderDetailSetting below reuses
     * the "data" key, but for a TableStatus.
     */
    public static void openEvvoVelTableSelect(Context context, LianTaiConfig lianTaiConfig) {
        Intent intent = new Intent(context, EvvoVelTableSelectActivity.class);
        if (lianTaiConfig != null) {
            intent.putExtra("data", lianTaiConfig);
        }
        ((Activity) context).startActivityForResult(intent, 371);
    }

    public static void openOrderDetailSetting(Context context, TableStatus tableStatus) {
        Intent intent = new Intent(context, EvvoVelOrderDetailSettingActivity.class);
        intent.putExtra("data", tableStatus);
        ((Activity) context).startActivityForResult(intent, 370);
    }

    public static void openEvvoVelCustomerOperation(Context context, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(context, EvvoVelPopCustomerOperationActivity.class);
        intent.putExtra("arg_current_customer", sdkCustomer);
        ((Activity) context).startActivityForResult(intent, 391);
    }

    /**
     * The key names differ from the parameter names: showRemark goes under "bool" and dinnerTime
     * under "from". Table and combined area are each optional and are omitted from the intent when
     * null.
     */
    public static void openEvvoVelShoppingCarList(Context context, boolean showRemark, int dinnerTime, SdkRestaurantTable sdkRestaurantTable, CombinedAreaItem combinedAreaItem) {
        Intent intent = new Intent(context, EvvoVelPopShoppingCarListActivity.class);
        intent.putExtra("bool", showRemark);
        intent.putExtra("from", dinnerTime);
        if (sdkRestaurantTable != null) {
            intent.putExtra("table", sdkRestaurantTable);
        }
        if (combinedAreaItem != null) {
            intent.putExtra("combinedAreaItem", combinedAreaItem);
        }
        ((Activity) context).startActivityForResult(intent, 249);
    }

    /**
     * Unlike openEvvoVelShoppingCarList, the table is put unconditionally under the same
     * "table" key, so the key is present even when null.
     */
    public static void openScanningCodeTakeOrder(Activity activity, SdkRestaurantTable sdkRestaurantTable) {
        Intent intent = new Intent(activity, ScanningCodeTakeOrderActivity.class);
        intent.putExtra("table", sdkRestaurantTable);
        activity.startActivityForResult(intent, 383);
    }

    public static void openCustomerHistoryOrder(Activity context, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(context, CustomerHistoryOrderForDepositActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        context.startActivityForResult(intent, 273);
    }

    /**
     * The ticket id is a primitive long under "ticket". The receiver should read it with
     * getLongExtra.
     */
    public static void openCustomerHistoryOrderDetail(Activity context, long orderTicketId) {
        Intent intent = new Intent(context, CustomerHistoryOrderForDepositDetailActivity.class);
        intent.putExtra("ticket", orderTicketId);
        context.startActivityForResult(intent, 274);
    }

    public static void openCustomerDepositProductSearch(Context context, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(context, CustomerDepositProductSearchActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        ((Activity) context).startActivityForResult(intent, 272);
    }

    public static void openStallCheckTaskList(Activity activity) {
        Intent intent = new Intent(activity, StallCheckTaskListActivity.class);
        activity.startActivityForResult(intent, 395);
    }

    public static void openStallCheckTaskReceive(Activity activity) {
        Intent intent = new Intent(activity, StallCheckTaskReceiveActivity.class);
        activity.startActivityForResult(intent, 396);
    }


    /**
     * isFromCustomerPanel is sent under the key "refund". The position is echoed back so the
     * caller can find the edited row.
     */
    public static void openProductBatch(Context context, Product product, int position, boolean isFromCustomerPanel) {
        Intent intent = new Intent(context, PopProductBatchActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("refund", isFromCustomerPanel);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, 283);
    }

    /**
     * The int argument travels as the "refundTimes" extra. The request code actually used is
     * always 231.
     */
    public static void openPassProductInput(Context context, int requestCode) {
        Intent intent = new Intent(context, PopPassProductInputActivity.class);
        intent.putExtra("refundTimes", requestCode);
        ((Activity) context).startActivityForResult(intent, 231);
    }

    public static void openServicePassProduct(Context context, CheckedPassProduct checkedPassProduct) {
        Intent intent = new Intent(context, PopServicePassProductActivity.class);
        intent.putExtra("passProduct", checkedPassProduct);
        ((Activity) context).startActivityForResult(intent, 259);
    }

    /**
     * This is one of the few screens here opened without a result, so no Activity cast is made.
     */
    public static void openPassProductExpiredOrUsed(Context context, int passProductsType) {
        Intent intent = new Intent(context, CustomerPassProductExpiredOrUsedActivity.class);
        intent.putExtra("passProductsType", passProductsType);
        context.startActivity(intent);
    }

    public static void openUpdateStorePassword(Context context) {
        Intent intent = new Intent(context, UpdateStorePasswordActivity.class);
        ((Activity) context).startActivityForResult(intent, 319);
    }

    public static void openPopSnProductInput(Context context, Item pItem, ArrayList<String> snList) {
        Intent intent = new Intent(context, PopSnProductInput.class);
        intent.putExtra("product", pItem);
        intent.putExtra("productSns", snList);
        ((Activity) context).startActivityForResult(intent, 322);
    }

    /**
     * The whole map is passed as a single Serializable extra under "productSnMap". Its keys are
     * Item values, each mapped to that item's serial number list.
     */
    public static void openPopSnProductWarning(Context context, HashMap<Item, ArrayList<String>> hashMap) {
        Intent intent = new Intent(context, PopSnProductWarning.class);
        intent.putExtra("productSnMap", hashMap);
        ((Activity) context).startActivityForResult(intent, 321);
    }

    /**
     * The sync time is only added when non-null. The table, position and type keys are always
     * written, even if the table is null.
     */
    public static void openEvvoVelTableBook(Context context, SdkRestaurantTable sdkRestaurantTable, String syncTime,
                                                int index, int evvoVelType) {
        Intent intent = new Intent(context, EvvoVelTableBookActivity.class);
        intent.putExtra("argu_table", sdkRestaurantTable);
        if (syncTime != null) {
            intent.putExtra("argu_sync_time", syncTime);
        }
        intent.putExtra("argu_table_position", index);
        intent.putExtra("argu_table_type", evvoVelType);
        ((Activity) context).startActivityForResult(intent, 247);
    }

    /**
     * The category option is put even when null, so the "selectedCategoryOption" key exists and
     * the receiver must null-check the value. The product id travels as the long extra "uid".
     */
    public static void openProductCategoryTreeSelector(Context context, int type, long searchProductId, @Nullable SdkCategoryOption response) {
        Intent intent = new Intent(context, PopProductCtgTreeSelector.class);
        intent.putExtra("type", type);
        intent.putExtra("uid", searchProductId);
        intent.putExtra("selectedCategoryOption", response);
        ((Activity) context).startActivityForResult(intent, 305);
    }
}
