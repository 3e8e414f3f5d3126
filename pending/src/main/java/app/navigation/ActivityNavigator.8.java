package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.android_phone_pos.activity.checkout.PopShoppingCarListActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopCheckoutLabel;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelAddTempDishActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerAddActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerRechargeActivity;
import cn.valririo.www.android_phone_pos.activity.hang.HangGetActivity;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableGetActivity;
import cn.valririo.www.android_phone_pos.activity.history.HistoryOrderListActivity;
import cn.valririo.www.android_phone_pos.activity.history.HistoryOrderSearchActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopNoCodeProduct;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.SelectShelvesActivity;
import cn.valririo.www.android_phone_pos.activity.produce.ProduceAddProductActivity;
import cn.valririo.www.android_phone_pos.activity.product.DiscardProductListActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowListActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutListWithRfidActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowSyncListActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.OrderGoodsActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopCashIncomeExpenseSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopFlowSupplierSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.SelectDateTimeActivity;
import cn.valririo.www.android_phone_pos.activity.service.ServingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.AboutActivity;
import cn.valririo.www.android_phone_pos.activity.setting.AccountActivity;
import cn.valririo.www.android_phone_pos.activity.setting.AdActivity;
import cn.valririo.www.android_phone_pos.activity.setting.DevicesActivty;
import cn.valririo.www.android_phone_pos.activity.setting.FunActivity;
import cn.valririo.www.android_phone_pos.activity.setting.GeneralActivity;
import cn.valririo.www.android_phone_pos.activity.setting.KitchenPrinterActivity;
import cn.valririo.www.android_phone_pos.activity.setting.LabelPrinterFormatActivity;
import cn.valririo.www.android_phone_pos.activity.setting.LabelPrinterSettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.OrderSettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.ReceiptPrinterActivity;
import cn.valririo.www.android_phone_pos.activity.setting.SettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.TableReceiptPrinterActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.android_phone_pos.verification.ScanBuySuccessActivity;
import cn.valririo.www.android_phone_pos.verification.VerificationActivity;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SelectValue;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductColorSize;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkStockFlowDetail;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkSyncIncomeExpenseStyle;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

// Static helpers that open screens and start activities for a result with fixed request codes.
public class ActivityNavigator {
    // 扫码购成功弹出窗
    public static void openScanBuySuccess(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, ScanBuySuccessActivity.class), 152);
    }

    // 无码商品
    public static void openNoCodeProduct(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, PopNoCodeProduct.class), 12);
    }


    // =========================================================================
    // 餐饮相关页面
    // =========================================================================

    /**
     * 餐馆中添加临时菜
     */
    public static void openEvvoVelAddTempDish(Activity activity) {
        // Takes an Activity directly, so no cast is needed. The result comes back with request
        // code 299.
        Intent intent = new Intent(activity, EvvoVelAddTempDishActivity.class);
        activity.startActivityForResult(intent, 299);
    }


    // =========================================================================
    // 账户相关页面
    // =========================================================================

    /**
     * 打开账户管理页面
     */
    public static void openAccount(Context context) {
        // The context must be an Activity. The cast throws ClassCastException for an application
        // or service context, and the result with code 72 goes back to that activity's
        // onActivityResult.
        Intent intent = new Intent(context, AccountActivity.class);
        ((Activity) context).startActivityForResult(intent, 72);
    }

    /**
     * 打开账户登陆页面
     */
    public static void openAccountLogin(Context context) {
        // Plain startActivity, so nothing comes back to the caller. Started from a non-Activity
        // context, Android requires FLAG_ACTIVITY_NEW_TASK on the intent, so callers should pass
        // an Activity here.
        Intent intent = new Intent(context, AccountLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开收银员登陆页面
     */
    public static void openCashierLogin(Context context) {
        // Same as the account login page: no result is returned, and an Activity context is
        // expected.
        Intent intent = new Intent(context, CashierLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开盘账页面
     */
    public static void openStockTakingPlan(Activity activity, SyncStockTakingPlan syncStockTakingPlan) {
        // Wrapper that fixes false and 0. Call openProgress directly when other values are needed.
        openProgress(activity, syncStockTakingPlan, false, 0);
    }

    /**
     * 打开盘账项目信息页面
     */
    public static void openStockTakingPlanSimple(Activity activity, SyncStockTakingPlan syncStockTakingPlan) {
        // Wrapper that fixes false for openProjectJoin.
        openProjectJoin(activity, syncStockTakingPlan, false);
    }

    /**
     * 打开创建项目页面
     */
    public static void showMessageById(Activity activity, int title) {
        // Goes by the code, not the name: this forwards to openProjectCreate with title passed
        // through and null as the last argument.
        openProjectCreate(activity, title, null);
    }

    // Does nothing.
    @Deprecated
    public static void doNothing(Activity activity) {}


    // =========================================================================
    // 桌位相关页面
    // =========================================================================

    /**
     * 打开桌位管理页面
     */
    public static void openHangTableGet(Context context) {
        Intent intent = new Intent(context, HangTableGetActivity.class);
        ((Activity) context).startActivityForResult(intent, 50);
    }

    /**
     * 打开挂单管理页面
     */
    public static void openHangGet(Context context) {
        Intent intent = new Intent(context, HangGetActivity.class);
        ((Activity) context).startActivityForResult(intent, 51);
    }

    /**
     * 打开流水列表
     */
    public static void openFlowList(Context context) {
        // Request code 110 is also used by openFlowOutListWithRfid; change both together if the
        // two results must be handled differently.
        Intent intent = new Intent(context, FlowListActivity.class);
        ((Activity) context).startActivityForResult(intent, 110);
    }

    /**
     * 打开流水同步列表
     */
    public static void openFlowSyncList(Context context) {
        Intent intent = new Intent(context, FlowSyncListActivity.class);
        ((Activity) context).startActivityForResult(intent, 105);
    }

    /**
     * 打开流水出库（带电子标签）
     */
    public static void openFlowOutListWithRfid(Context context) {
        // Reuses request code 110 from openFlowList, so the caller's onActivityResult gets the
        // same code from both screens and cannot tell them apart by code alone.
        Intent intent = new Intent(context, FlowOutListWithRfidActivity.class);
        ((Activity) context).startActivityForResult(intent, 110);
    }

    /**
     * 打开报损历史记录列表
     */
    public static void openDiscardProductList(Context context) {
        Intent intent = new Intent(context, DiscardProductListActivity.class);
        ((Activity) context).startActivityForResult(intent, 109);
    }

    /**
     * 打开 打印设置 页面
     */
    public static void openReceiptPrinter(Context context) {
        Intent intent = new Intent(context, ReceiptPrinterActivity.class);
        // Settings pages opened with startActivity return nothing, so the caller gets no
        // onActivityResult call when they close.
        context.startActivity(intent);
    }


    // =========================================================================
    // 会员相关页面
    // =========================================================================

    /**
     * 打开会员添加页面
     */
    public static void openCustomerAdd(Context context) {
        Intent intent = new Intent(context, CustomerAddActivity.class);
        ((Activity) context).startActivityForResult(intent, 29);
    }

    /**
     * 打开会员充值页面
     */
    public static void openCustomerRecharge(Context context, SdkCustomer sdkCustomer, List<SdkShoppingCard> shoppingCards) {
        Intent intent = new Intent(context, CustomerRechargeActivity.class);
        // These extra keys are the contract with the recharge screen. A key renamed on one side
        // only makes the reader get null instead of the value.
        intent.putExtra("sdkCustomer", sdkCustomer);
        // The cast is checked at run time. A List implementation that is not Serializable throws
        // ClassCastException here, and every card must also be serializable when the Intent is
        // written out.
        intent.putExtra("shoppingCard", (Serializable) shoppingCards);
        ((Activity) context).startActivityForResult(intent, 31);
    }


    // =========================================================================
    // 历史订单相关页面
    // =========================================================================

    /**
     * 打开历史订单列表页面
     */
    public static void openHistoryOrderList(Context context) {
        // The list returns its result with code 56. The search page opened below uses
        // startActivity and returns nothing.
        Intent intent = new Intent(context, HistoryOrderListActivity.class);
        ((Activity) context).startActivityForResult(intent, 56);
    }

    /**
     * 打开历史订单查找页面
     */
    public static void openHistoryOrderSearch(Context context) {
        Intent intent = new Intent(context, HistoryOrderSearchActivity.class);
        context.startActivity(intent);
    }


    // =========================================================================
    // 拓展相关页面
    // =========================================================================

    /**
     * 打开核销页面
     */
    public static void openVerification(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, VerificationActivity.class), 148);
    }


    // =========================================================================
    // 设置相关页面
    // =========================================================================

    /**
     * 打开设置页面
     */
    public static void openSetting(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 59);
    }

    /**
     * 打开常规-设置页面
     */
    public static void openGeneral(Context context) {
        Intent intent = new Intent(context, GeneralActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开设备-设置页面
     */
    public static void openDevices(Context context) {
        Intent intent = new Intent(context, DevicesActivty.class);
        context.startActivity(intent);
    }

    /**
     * 打开商品标签打印机设置页面
     */
    public static void openLabelPrinterSetting(Context context) {
        Intent intent = new Intent(context, LabelPrinterSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 69);
    }

    /**
     * 打开商品标签格式设置页面
     */
    public static void openLabelPrinterFormat(Context context) {
        Intent intent = new Intent(context, LabelPrinterFormatActivity.class);
        ((Activity) context).startActivityForResult(intent, 70);
    }

    /**
     * 打开设置-桌台小票打印机
     */
    public static void openTableReceiptPrinter(Context context) {
        Intent intent = new Intent(context, TableReceiptPrinterActivity.class);
        ((Activity) context).startActivityForResult(intent, 68);
    }

    /**
     * 打开设置-广告设置
     */
    public static void openAd(Context context) {
        Intent intent = new Intent(context, AdActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开设置-关于
     */
    public static void openAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开设置-FUN-设置
     */
    public static void openFun(Context context) {
        // Request code 1053 must stay non-negative like every code here. A negative code makes
        // startActivityForResult behave like startActivity, and no result is delivered.
        Intent intent = new Intent(context, FunActivity.class);
        ((Activity) context).startActivityForResult(intent, 1053);
    }

    /**
     * 打开餐饮的厨房打印机界面
     */
    public static void openKitchenPrinter(Context context) {
        Intent intent = new Intent(context, KitchenPrinterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开单据设置页面
     */
    public static void openOrderSetting(Context context) {
        context.startActivity(new Intent(context, OrderSettingActivity.class));
    }


    // =========================================================================
    // 产品页面
    // =========================================================================

    /**
     * 打开订货页面
     */
    public static void openOrderGoods(Context context) {
        Intent intent = new Intent(context, OrderGoodsActivity.class);
        ((Activity) context).startActivityForResult(intent, 93);
    }

    /**
     * 打开供应商选择页
     */
    public static void openFlowSupplierSelect(Context context, SdkSupplier sdkSupplier, long hangUid, long customerUid, String tagFrom) {
        Intent intent = new Intent(context, PopFlowSupplierSelectActivity.class);
        intent.putExtra("supplier", sdkSupplier);
        intent.putExtra("productUid", hangUid);
        intent.putExtra("supplierUid", customerUid);
        intent.putExtra("tag_from", tagFrom);
        ((Activity) context).startActivityForResult(intent, 169);
    }


    // =========================================================================
    // 服务员/外卖/购物车/打印标签 页面
    // =========================================================================

    /**
     * 打开服务员 管理页面
     */
    public static void openServing(Context context) {
        Intent intent = new Intent(context, ServingActivity.class);
        ((Activity) context).startActivityForResult(intent, 55);
    }

    /**
     * 打开外卖 列表
     */
    public static void openTakeOut(Context context) {
        Intent intent = new Intent(context, TakeOutActivity.class);
        ((Activity) context).startActivityForResult(intent, 87);
    }

    /**
     * 打开收银购物车列表
     *
     * @param context 上下文
     */
    public static void openShoppingCarList(Context context) {
        Intent intent = new Intent(context, PopShoppingCarListActivity.class);
        ((Activity) context).startActivityForResult(intent, 91);
    }

    /**
     * 打开商品标签打印界面
     */
    public static void openLabelPrintProductSelectByCategory(Context context, int type, SdkCategoryOption productCategory) {
        Intent intent = new Intent(context, LabelPrintProductSelectActivity.class);
        // Both label-print entries open the same activity with request code 161. intentType, and
        // whether productCategory or stockFlowDetail is set, is what separates them.
        intent.putExtra("intentType", type);
        intent.putExtra("productCategory", productCategory);
        ((Activity) context).startActivityForResult(intent, 161);
    }

    /**
     * 打开商品标签打印界面
     */
    public static void openLabelPrintProductSelectByStockFlow(Context context, int type, SdkStockFlowDetail sdkStockFlowDetail) {
        Intent intent = new Intent(context, LabelPrintProductSelectActivity.class);
        // Only stockFlowDetail is set here, never productCategory, so the receiver sees one of the
        // two as absent.
        intent.putExtra("intentType", type);
        intent.putExtra("stockFlowDetail", sdkStockFlowDetail);
        ((Activity) context).startActivityForResult(intent, 161);
    }

    /**
     * 打开结账小票扩展字段抬头维护页面
     */
    public static void openCheckoutLabel(Context context, ArrayList<SyncUserTicketTag> userTicketTagList, int target) {
        Intent intent = new Intent(context, PopCheckoutLabel.class);
        // The ArrayList goes through the Serializable overload of putExtra, so each
        // SyncUserTicketTag must be serializable too. target goes through the int overload and
        // must be read back as an int.
        intent.putExtra("userTicketTagList", userTicketTagList);
        intent.putExtra("target", target);
        ((Activity) context).startActivityForResult(intent, 225);
    }

    /**
     * 打开 生鲜编辑秤添加商品页面
     */
    public static void openProduceAddProduct(Context context) {
        Intent intent = new Intent(context, ProduceAddProductActivity.class);
        ((Activity) context).startActivityForResult(intent, 210);
    }


    // =========================================================================
    // 盘货相关页面
    // =========================================================================

    /**
     * 打开货架选择页面
     */
    public static void openSelectShelves(Context context, ArrayList<Long> uids) {
        Intent intent = new Intent(context, SelectShelvesActivity.class);
        // The uid list travels as a Serializable ArrayList under the generic key "args". The
        // receiver must use that key and cast back to a list of Long.
        intent.putExtra("args", uids);
        ((Activity) context).startActivityForResult(intent, 398);
    }

    /**
     * 打开时间段选择页面，使用默认类型 0
     */
    public static void openSelectDateTimeDefault(Context context) {
        // Type 0 is the default. The request code stays 326 for every type, so the result handler
        // cannot tell types apart by code.
        openSelectDateTime(context, 0);
    }

    /**
     * 打开时间段选择页面
     */
    public static void openSelectDateTime(Context context, int type) {
        Intent intent = new Intent(context, SelectDateTimeActivity.class);
        intent.putExtra("type", type);
        ((Activity) context).startActivityForResult(intent, 326);
    }

    /**
     * 打开现金收支分类选择页面
     */
    public static void openCashIncomeExpenseSelector(Context context, SdkSyncIncomeExpenseStyle style, String title) {
        Intent intent = new Intent(context, PopCashIncomeExpenseSelectorActivity.class);
        intent.putExtra("selectedStyle", style);
        intent.putExtra("title", title);
        ((Activity) context).startActivityForResult(intent, 119);
    }

    /**
     * launchIntent, launchActivity and startActivityByIntent are identical: plain startActivity
     * with no result. The caller supplies all extras and, from a non-Activity context,
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launchIntent(Context context, Intent intent) {
        context.startActivity(intent);
    }

    public static void launchActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    public static void startActivityByIntent(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Each launchIntentRequestN fixes the request code given in its name. The caller's
     * onActivityResult must match that number, and the Context must be an Activity or the cast
     * throws.
     */
    public static void launchIntentRequest9(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 9);
    }

    public static void launchIntentRequest15(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 15);
    }

    public static void launchIntentRequest18(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 18);
    }

    public static void launchIntentRequest21(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 21);
    }

    public static void launchIntentRequest22(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 22);
    }

    public static void launchIntentRequest25(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 25);
    }

    public static void launchIntentRequest26(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 26);
    }

    public static void launchIntentRequest28(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 28);
    }

    public static void launchIntentRequest33(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 33);
    }

    public static void launchIntentRequest41(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 41);
    }

    public static void launchIntentRequest47(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 47);
    }

    public static void launchIntentRequest48(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 48);
    }

    public static void launchIntentRequest49(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 49);
    }

    public static void launchIntentRequest52(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 52);
    }

    public static void launchIntentRequest78(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 78);
    }

    public static void launchIntentRequest79(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 79);
    }

    public static void launchIntentRequest80(Fragment fragment, Intent intent) {
        // Started from the fragment, so the result with code 80 is delivered to that fragment's
        // onActivityResult. androidx only accepts request codes that fit in the lower 16 bits
        // here.
        fragment.startActivityForResult(intent, 80);
    }

    public static void launchIntentRequest82(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 82);
    }

    public static void launchIntentRequest83(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 83);
    }

    public static void launchIntentRequest84(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 84);
    }

    public static void launchIntentRequest97(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 97);
    }

    public static void launchIntentRequest107(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 107);
    }

    /**
     * Takes an Activity rather than a Context, so a wrong context type fails at compile time
     * instead of at run time.
     */
    public static void launchIntentRequest135(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 135);
    }

    public static void launchIntentRequest207(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 207);
    }

    public static void launchIntentRequest229(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 229);
    }

    public static void launchIntentRequest259(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 259);
    }

    public static void launchIntentRequest268(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 268);
    }

    public static void launchIntentRequest270(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 270);
    }

    public static void launchIntentRequest295(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 295);
    }

    public static void launchIntentRequest307(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 307);
    }

    public static void launchIntentRequest315(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 315);
    }

    public static void launchIntentRequest325(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 325);
    }

    public static void launchIntentRequest330(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 330);
    }

    public static void launchIntentRequest331(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 331);
    }

    public static void launchIntentRequest332(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 332);
    }

    public static void launchIntentRequest333(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 333);
    }

    public static void launchIntentRequest339(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 339);
    }

    public static void launchIntentRequest341(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 341);
    }

    public static void launchIntentRequest344(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 344);
    }

    public static void launchIntentRequest345(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 345);
    }

    public static void launchIntentRequest346(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 346);
    }

    public static void launchIntentRequest347(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 347);
    }

    public static void launchIntentRequest350(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 350);
    }

    /**
     * Like the code 135 launcher, this needs no cast because the parameter is already an Activity.
     */
    public static void launchIntentRequest353(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 353);
    }

    public static void launchIntentRequest362(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 362);
    }

    public static void launchIntentRequest376(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 376);
    }


    // =========================================================================
    // 弹窗/输入/选择相关页面
    // =========================================================================

    /**
     * 打开文本提示页面
     */
    public static void showTextPrompt(Context context, String remark, int requestCode) {
        // requestCode is forwarded unchanged, and false is fixed. The caller matches the same code
        // in its own onActivityResult.
        startCheckoutRemark(context, remark, false, requestCode);
    }

    /**
     * 打开带确认的文本提示页面
     */
    public static void showFragmentMessage(Fragment fragment, String fragmentMessage) {
        // The message text is forwarded as given, with 2 and R.string.ok fixed as the remaining
        // arguments.
        openCheckCommit(fragment, fragmentMessage, 2, R.string.ok);
    }

    /**
     * 打开无取消按钮的项选择页面
     */
    public static void showChoicePromptNoCancel(Context context, String title, String[] items, int requestCode) {
        // Only fixes cancelButtonVisibility to false; title, items and requestCode pass straight
        // through.
        showChoicePrompt(context, title, items, requestCode, false);
    }

    /**
     * 打开项选择页面
     */
    public static void showChoicePrompt(Context context, String title, String[] items, int requestCode, boolean cancelButtonVisibility) {
        // Forwards every argument and adds null as the last one.
        startSingleItemSelector(context, title, items, requestCode, cancelButtonVisibility, null);
    }

    /**
     * 打开数字输入页面
     */
    public static void showOrderMessage(Context context, int origin, int max, String requestRemark) {
        // origin and max are forwarded unchanged, and the last argument is always 0.
        openNumInput(context, origin, max, requestRemark, 0);
    }

    /**
     * 打开备注输入页面
     */
    public static void showStringPrompt(Context context, String requestRemark) {
        // The remark prompt always passes 10 as its final argument.
        openRemarkInput(context, requestRemark, 10);
    }

    /**
     * 打开金额输入页面
     */
    public static void showBigDecimalPair(Context context, BigDecimal presentMoney, BigDecimal totalMoney, String title) {
        // Both amounts are forwarded as given, with null as the last argument.
        startAmountInput(context, presentMoney, totalMoney, title, null);
    }

    /**
     * 打开颜色尺码选择页面
     */
    public static void showProductColorSize(Context context, int productUid, ArrayList<SdkProductColorSize> productColorSizes) {
        openProductColorSizeSetting(context, productUid, productColorSizes, null);
    }

    /**
     * 打开颜色尺码选择页面
     */
    public static void showProductColorSizeFragment(Context context, Fragment fragment, int productUid, ArrayList<SdkProductColorSize> productColorSizes) {
        openProductColorSizeSettingFromFragment(context, fragment, productUid, productColorSizes, null);
    }

    /**
     * 打开商品选择页面
     */
    public static void selectProduct(Activity activity, Product product, int checkedUid, int requestCode) {
        // Same as selectProductBatch with a null batch.
        selectProductBatch(activity, product, checkedUid, null, requestCode);
    }

    /**
     * 打开商品选择页面
     */
    public static void selectProductBatch(Activity activity, Product product, int checkedUid, SyncProductBatch syncProductBatch, int requestCode) {
        // Always passes true for the cancel-button flag and null for the argument after
        // requestCode.
        openMultiCheckForProduct(activity, product, checkedUid, syncProductBatch, requestCode, null, true);
    }

    /**
     * 打开商品选择页面
     */
    public static void selectProductWithFlag(Activity activity, Product product, int requestCode, boolean cancelButtonVisibility) {
        // Passes -1 for checkedUid and null for the batch, and leaves cancel-button visibility to
        // the caller, unlike selectProductBatch.
        openMultiCheckForProduct(activity, product, -1, null, requestCode, null, cancelButtonVisibility);
    }

    /**
     * 选择数值，默认 requestCode
     */
    public static void selectValuesWithTitle(Context context, ArrayList<SelectValue> selectValues, ArrayList<SelectValue> selectedItems, String title) {
        // Uses the fixed request code 275 and multi-select mode. Callers that need another code or
        // single select use selectValues.
        openValueSelect(context, selectValues, selectedItems, 275, true, title, null, true);
    }

    /**
     * 选择数值
     */
    public static void selectValues(Context context, ArrayList<SelectValue> selectValues, ArrayList<SelectValue> selectedItems, int requestCode, String title, boolean multiModel) {
        // Same as selectValuesWithTitle, but the caller picks the request code and multiModel.
        openValueSelect(context, selectValues, selectedItems, requestCode, true, title, null, multiModel);
    }

    public static void showRestaurantTable(Context context, SdkRestaurantTable sdkRestaurantTable, String customerQuery, int requestCode) {
        // Fixes the last argument to 0; requestCode is forwarded for the caller to match.
        openEvvoVelTableBook(context, sdkRestaurantTable, customerQuery, requestCode, 0);
    }

    public static void showRestaurantTableOrder(Context context, SdkRestaurantTable sdkRestaurantTable, long authSupportServiceFee, PendingOrder onceOrderUid, String customerQuery) {
        // Fixes the last two arguments to 0L and false.
        openEvvoVelTakeOrder(context, sdkRestaurantTable, authSupportServiceFee, onceOrderUid, customerQuery, 0L, false);
    }

    /**
     * 导购员选择页
     */
    public static void showGuiderSelect(Context context, List<SdkGuider> sdkGuiders, boolean mulitCheck) {
        // Forwards mulitCheck as given, with 0 and null fixed as trailing arguments.
        openGuiderChoose(context, sdkGuiders, mulitCheck, 0, null);
    }

    public static void showSdkProduct(Context context, SdkProduct sdkProduct, int requestCode, boolean hidePrintLabel) {
        // Fixes the last argument to 0; requestCode and hidePrintLabel pass through.
        openBatchEditSelector(context, sdkProduct, requestCode, hidePrintLabel, 0);
    }

    public static void showProductDetail(Context context, Product product) {
        // Always passes false as the flag.
        openMultiProductEdit(context, product, false);
    }

    public static void showProductDetailDefault(Context context, Product product) {
        // Despite the name, this forwards to openProductDiscard with 0 as the last argument.
        openProductDiscard(context, product, 0);
    }

    public static void showPromotionCombo(Context context, String title, List<SdkPromotionCombo> sdkPromotionCombos, BigDecimal extra, BigDecimal originPrice, int source) {
        // Forwards to startComboSelect with null, null and false as fixed trailing arguments.
        startComboSelect(context, title, sdkPromotionCombos, extra, originPrice, source, null, null, false);
    }

    public static void showPromotionComboWithId(Context context, String title, List<SdkPromotionCombo> sdkPromotionCombos, BigDecimal extra, BigDecimal originPrice, int source, Integer promotionComboGroupUid) {
        // Differs from showPromotionCombo in the target method and in forwarding
        // promotionComboGroupUid, which is a boxed Integer and may be null.
        startComboSelectNew(context, title, sdkPromotionCombos, extra, originPrice, source, promotionComboGroupUid, null, false);
    }

    public static void showCustomerPayMethod(Context context, SdkCustomerPayMethod sdkCustomerPayMethod, BigDecimal extra, BigDecimal originPrice) {
        // Forwards both amounts with false as the fixed last argument.
        openPayInput(context, sdkCustomerPayMethod, extra, originPrice, false);
    }
}
