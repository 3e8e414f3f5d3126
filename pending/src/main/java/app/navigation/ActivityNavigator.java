package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import app.evvovel.adapter.CombinedAreaItem;
import app.data.SessionState;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.appointment.PopStatusSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CustomerSearchNewActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopCheckoutRemark;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopShoppingCardChooseActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopTravelerToCustomerActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelCouponUsedDetailActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelOpenTableActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelRFIDBindingActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelReasonInputActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelRefundOpenTableProductActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelSettingActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.PopTableSunCodeShowActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.standardPackage.EvvoVelStandardPackageOrderActivity;
import cn.valririo.www.android_phone_pos.activity.comm.CategoryNameInputActivity;
import cn.valririo.www.android_phone_pos.activity.comm.PopDateTimePickerActivity;
import cn.valririo.www.android_phone_pos.activity.comm.PopTextInputActivity;
import cn.valririo.www.android_phone_pos.activity.comm.PopupDatePickerActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerTagEditActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerUpgradeActivity;
import cn.valririo.www.android_phone_pos.activity.customer.ShoppingCardActivity;
import cn.valririo.www.android_phone_pos.activity.customer.gift_bag.PopGiftPackageDetailActivity;
import cn.valririo.www.android_phone_pos.activity.hang.PopHangProductOperateActivity;
import cn.valririo.www.android_phone_pos.activity.looking.LookingActivity;
import cn.valririo.www.android_phone_pos.activity.main.SettingPlanActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.PopProductNotInScope;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.lackCheck.PopProductHasChecked;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.CheckCtgProductActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgCheckCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.ProductCheckActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.ProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.tagCheck.ProductTagSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.tagCheck.TagCheckCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.produce.ProduceMainActivity;
import cn.valririo.www.android_phone_pos.activity.produce.ProducerCtgProductActivity;
import cn.valririo.www.android_phone_pos.activity.produce.ProducerSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.CheckProductListActivity;
import cn.valririo.www.android_phone_pos.activity.product.CheckZeroProductListActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintStockFlowListActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintTemplateSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintingActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopFlowSearchActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopFlowSupplierSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopFlowSyncCheckActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopLabelTailInputActivity;
import cn.valririo.www.android_phone_pos.activity.product.addAndEdit.PopExtBarcodeEdit;
import cn.valririo.www.android_phone_pos.activity.setting.LabelPrinterActivity;
import cn.valririo.www.android_phone_pos.activity.setting.PopSingleItemSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.DeliverDetailActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.SelfOrderGetActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGiftPackage;
import cn.valririo.www.vo.SdkProductTag;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Activity 跳转管理器
 * 集中管理所有 Activity 之间的跳转逻辑
 */
public class ActivityNavigator {

    // ==================== Intent Key 常量 ====================

    public static String PRODUCT_UIDS_KEY = "productUids";

    // ==================== 前厅/结账相关 ====================

    /**
     * 启动会员搜索（支持 Activity 上下文）
     */
    public static void startCustomerSearch(Context context) {
        // Every method that casts its Context before startActivityForResult requires an Activity,
        // or the cast throws ClassCastException. Results come back to that Activity with request
        // code 27, the same code startCustomerSearchForTarget uses.
        Intent intent = new Intent(context, CustomerSearchNewActivity.class);
        ((Activity) context).startActivityForResult(intent, 27);
    }

    /**
     * 启动会员搜索并指定目标（支持 Activity 上下文）
     */
    public static void startCustomerSearchForTarget(Context context, int target) {
        Intent intent = new Intent(context, CustomerSearchNewActivity.class);
        // Only the "target" extra differs from startCustomerSearch. Both return under code 27, so
        // the code alone does not show which one was launched.
        intent.putExtra("target", target);
        ((Activity) context).startActivityForResult(intent, 27);
    }

    /**
     * 启动结账备注编辑
     */
    public static void startCheckoutRemark(Context context, String remark, boolean forceInput, int requestCode) {
        Intent intent = new Intent(context, PopCheckoutRemark.class);
        intent.putExtra("remark", remark);
        intent.putExtra("forceInput", forceInput);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 启动客户标签编辑
     */
    public static void startCustomerTagEdit(Context context, SdkCustomer sdkCustomer, List<CustomerTagMapping> customerTags) {
        Intent intent = new Intent(context, CustomerTagEditActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        // List is an interface, so the cast selects the Serializable overload. A list
        // implementation that is not Serializable throws ClassCastException here.
        intent.putExtra("customerTags", (Serializable) customerTags);
        ((Activity) context).startActivityForResult(intent, 45);
    }

    /**
     * 启动购物卡列表
     */
    public static void startShoppingCard(Context context, SdkCustomer sdkCustomer, List<SdkShoppingCard> shoppingCards) {
        Intent i = new Intent(context, ShoppingCardActivity.class);
        i.putExtra("shoppingCards", (Serializable) shoppingCards);
        i.putExtra("sdkCustomer", sdkCustomer);
        ((Activity) context).startActivityForResult(i, 38);
    }

    /**
     * 启动购物卡选择（结账用）
     */
    public static void startShoppingCardChoose(Context context, List<ShoppingCardCost> shoppingCardList, ShoppingCardCost shoppingCardSelect) {
        Intent i = new Intent(context, PopShoppingCardChooseActivity.class);
        i.putExtra("shoppingCardList", (Serializable) shoppingCardList);
        i.putExtra("shoppingCardSelect", shoppingCardSelect);
        ((Activity) context).startActivityForResult(i, 233);
    }

    /**
     * 启动会员升级
     */
    public static void startCustomerUpgrade(Context context, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(context, CustomerUpgradeActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        ((Activity) context).startActivityForResult(intent, 255);
    }

    /**
     * 启动查看页面
     */
    public static void startLooking(Context context) {
        Intent intent = new Intent(context, LookingActivity.class);
        ((Activity) context).startActivityForResult(intent, 374);
    }

    /**
     * 启动旅客转会员
     */
    public static void startTravelerToCustomer(Activity activity, MutiCodeToCustomer mutiCodeToCustomer) {
        Intent i = new Intent(activity, PopTravelerToCustomerActivity.class);
        i.putExtra("traveler", mutiCodeToCustomer);
        // Takes an Activity directly, so no cast is needed. The result arrives with request code
        // 405.
        activity.startActivityForResult(i, 405);
    }

    // ==================== 挂单相关 ====================

    /**
     * 启动挂单操作
     */
    public static void startHangProductOperate(Context context, HangReceipt selectReceipt, Product product) {
        Intent intent = new Intent(context, PopHangProductOperateActivity.class);
        intent.putExtra("selectReceipt", selectReceipt);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 54);
    }

    // ==================== 商品相关 ====================

    /**
     * 启动商品盘点
     */
    public static void startProductCheck(Context context, int from, ArrayList<Long> productUids) {
        Intent intent = new Intent(context, ProductCheckActivity.class);
        intent.putExtra("from", from);
        // This key is shared with startProducerCtgProduct, where it carries category uids instead
        // of product uids.
        intent.putExtra(PRODUCT_UIDS_KEY, productUids);
        ((Activity) context).startActivityForResult(intent, 335);
    }

    /**
     * 启动商品选择
     */
    public static void startProductSelect(Context context, int from, int outType, boolean isRange) {
        Intent intent = new Intent(context, ProductSelectActivity.class);
        intent.putExtra("from", from);
        // The extra keys differ from the parameter names: outType goes under "orderType" and
        // isRange under "hideZeroStock".
        intent.putExtra("orderType", outType);
        intent.putExtra("hideZeroStock", isRange);
        ((Activity) context).startActivityForResult(intent, 334);
    }

    // ==================== 盘点相关 ====================

    /**
     * 启动零库存商品列表
     */
    public static void startCheckZeroProductList(Context context, int SHOW_ALL_CHECK_PLAN) {
        Intent i = new Intent(context, CheckZeroProductListActivity.class);
        // The argument is stored under "from".
        i.putExtra("from", SHOW_ALL_CHECK_PLAN);
        ((Activity) context).startActivityForResult(i, 92);
    }

    /**
     * 启动普通盘点创建计划确认
     */
    public static void startCtgCheckCreateConfirm(Activity activity, int planType, String planName) {
        Intent intent = new Intent(activity, CtgCheckCreateConfirmActivity.class);
        intent.putExtra("planType", planType);
        intent.putExtra("PLAN_NAME", planName);
        activity.startActivityForResult(intent, 263);
    }

    /**
     * 启动标签盘点商品标签选择
     */
    public static void startProductTagSelect(Activity activity, String planStartTime) {
        Intent intent = new Intent(activity, ProductTagSelectActivity.class);
        // planStartTime is stored under "PLAN_NAME", the same key startCtgCheckCreateConfirm uses
        // for planName.
        intent.putExtra("PLAN_NAME", planStartTime);
        activity.startActivityForResult(intent, 308);
    }

    /**
     * 启动标签盘点创建计划确认
     */
    public static void startTagCheckCreateConfirm(Activity activity, @NonNull List<SdkProductTag> sdkProductTagBrands, String planStartTime) {
        Intent intent = new Intent(activity, TagCheckCreateConfirmActivity.class);
        intent.putExtra("brands", (Serializable) sdkProductTagBrands);
        // planStartTime is stored under "PLAN_NAME", matching startProductTagSelect.
        intent.putExtra("PLAN_NAME", planStartTime);
        activity.startActivityForResult(intent, 309);
    }

    /**
     * 启动盘点选择类别
     */
    public static void startCheckCtgProduct(Activity activity, int from, SdkCategoryOption sdkCategoryOption, SyncStockTakingPlan syncStockTakingPlan) {
        Intent intent = new Intent(activity, CheckCtgProductActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("ctgOption", sdkCategoryOption);
        intent.putExtra("plan", syncStockTakingPlan);
        activity.startActivityForResult(intent, 98);
    }

    /**
     * 启动盘点列表
     */
    public static void startCheckProductList(Context context, long ctgUid) {
        Intent i = new Intent(context, CheckProductListActivity.class);
        i.putExtra("categoryUid", ctgUid);
        ((Activity) context).startActivityForResult(i, 23);
    }

    // ==================== 生产加工相关 ====================

    /**
     * 启动生产主页面
     */
    public static void startProduceMain(Context context) {
        Intent intent = new Intent(context, ProduceMainActivity.class);
        ((Activity) context).startActivityForResult(intent, 208);
    }

    /**
     * 启动选择加工方
     */
    public static void startProducerSelect(Context context) {
        Intent intent = new Intent(context, ProducerSelectActivity.class);
        ((Activity) context).startActivityForResult(intent, 209);
    }

    /**
     * 启动加工方类别
     */
    public static void startProducerCtgProduct(Context context, String SupplierName, List<Long> ctgUids, long supplierUid) {
        Intent intent = new Intent(context, ProducerCtgProductActivity.class);
        intent.putExtra(ProducerCtgProductActivity.EXTRA_SUPPLIER_NAME, SupplierName);
        // Category uids are stored under PRODUCT_UIDS_KEY, so the receiving screen must read that
        // key.
        intent.putExtra(PRODUCT_UIDS_KEY, (Serializable) ctgUids);
        intent.putExtra(ProducerCtgProductActivity.EXTRA_SUPPLIER_UID, supplierUid);
        ((Activity) context).startActivityForResult(intent, 211);
    }

    // ==================== 标签打印相关 ====================

    /**
     * 启动打印标签页面
     */
    public static void startLabelPrinting(Context context) {
        Intent intent = new Intent(context, LabelPrintingActivity.class);
        ((Activity) context).startActivityForResult(intent, 159);
    }

    /**
     * 启动标签打印出货列表
     */
    public static void startLabelPrintStockFlowList(Context context) {
        Intent intent = new Intent(context, LabelPrintStockFlowListActivity.class);
        // Plain startActivity, so no result is returned to the caller and the context is not cast.
        context.startActivity(intent);
    }

    /**
     * 启动选择打印商品
     */
    public static void startLabelPrintProductSelect(Context context, int intentType, String startTime, String endTime) {
        Intent i = new Intent(context, LabelPrintProductSelectActivity.class);
        i.putExtra("intentType", intentType);
        i.putExtra("startTime", startTime);
        i.putExtra("endTime", endTime);
        ((Activity) context).startActivityForResult(i, 161);
    }

    /**
     * 启动选择标签模板
     */
    public static void startLabelPrintTemplateSelect(Context context, boolean show) {
        Intent i = new Intent(context, LabelPrintTemplateSelectActivity.class);
        i.putExtra("args_show_qty", show);
        ((Activity) context).startActivityForResult(i, 162);
    }

    /**
     * 启动标签打印机设置
     */
    public static void startLabelPrinter(Context context, boolean fromPopLabelPrintSetting) {
        Intent i = new Intent(context, LabelPrinterActivity.class);
        i.putExtra("arg_from_product_label", fromPopLabelPrintSetting);
        ((Activity) context).startActivityForResult(i, 71);
    }

    /**
     * 启动标签尾巴名称
     */
    public static void startLabelTailInput(Context context) {
        Intent i = new Intent(context, PopLabelTailInputActivity.class);
        ((Activity) context).startActivityForResult(i, 86);
    }

    // ==================== 类别相关 ====================

    /**
     * 启动类别名称输入
     */
    public static void startCategoryNameInput(Context context, Long parentUid) {
        Intent intent = new Intent(context, CategoryNameInputActivity.class);
        // Long matches the Serializable overload without unboxing, so a null parentUid is stored
        // as null instead of throwing NullPointerException.
        intent.putExtra("parentUid", parentUid);
        ((Activity) context).startActivityForResult(intent, 118);
    }

    // ==================== 设置相关 ====================

    /**
     * 启动规划
     */
    public static void startSettingPlan(Context context) {
        Intent intent = new Intent(context, SettingPlanActivity.class);
        ((Activity) context).startActivityForResult(intent, 403);
    }

    // ==================== 货流相关 ====================

    /**
     * 启动货流查询
     */
    public static void startFlowSearch(Context context, int type) {
        Intent intent = new Intent(context, PopFlowSearchActivity.class);
        intent.putExtra("typeSupplier", type);
        ((Activity) context).startActivityForResult(intent, 166);
    }

    /**
     * 启动货流供应商选择
     */
    public static void startFlowSupplierSelect(Context context, SdkSupplier sdkSupplier) {
        Intent intent = new Intent(context, PopFlowSupplierSelectActivity.class);
        intent.putExtra("supplier", sdkSupplier);
        ((Activity) context).startActivityForResult(intent, 169);
    }

    /**
     * 启动货流同步检查
     */
    public static void startFlowSyncCheck(Activity activity, int type) {
        Intent intent = new Intent(activity, PopFlowSyncCheckActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 390);
    }

    // ==================== 商品编辑相关 ====================

    /**
     * 启动商品扩展条码编辑
     */
    public static void startExtBarcodeEdit(Context context, ArrayList<String> extBarcodes) {
        Intent intent = new Intent(context, PopExtBarcodeEdit.class);
        intent.putExtra("extBarcodes", extBarcodes);
        ((Activity) context).startActivityForResult(intent, 375);
    }

    // ==================== 通用弹窗相关 ====================

    /**
     * 启动日期时间选择
     */
    public static void startDateTimePicker(Context context, String title, Calendar calendar) {
        // Request code 160 is shared with startDatePicker, so onActivityResult cannot tell the two
        // pickers apart by code. The Calendar goes in as a Serializable.
        Intent i = new Intent(context, PopDateTimePickerActivity.class);
        i.putExtra("title", title);
        i.putExtra("calendar", calendar);
        ((Activity) context).startActivityForResult(i, 160);
    }

    /**
     * 启动日期选择
     */
    public static void startDatePicker(Context context, int target, String title, Calendar calendar) {
        // Shares request code 160 with startDateTimePicker; "target" is the only extra that
        // differs.
        Intent i = new Intent(context, PopupDatePickerActivity.class);
        i.putExtra("target", target);
        i.putExtra("title", title);
        i.putExtra("calendar", calendar);
        ((Activity) context).startActivityForResult(i, 160);
    }

    /**
     * 启动文本输入（有 Fragment 时由 Fragment 启动，否则由 Activity 启动）
     */
    public static void startTextInput(Fragment fragment, Context context, String title, String text, int type) {
        Intent intent = new Intent(context, PopTextInputActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("text", text);
        // With a fragment, the result goes to that fragment's onActivityResult and the context
        // only supplies the package for the Intent. Without a fragment, the context must be an
        // Activity.
        if (fragment != null) {
            fragment.startActivityForResult(intent, 348);
        } else {
            ((Activity) context).startActivityForResult(intent, 348);
        }
    }

    /**
     * 启动单项选择（Activity 上下文）
     */
    public static void startSingleItemSelector(Context context, String title, String[] values,
            int defaultPosition, boolean listStyle,
            @Nullable Map<Integer, String> disabledHits) {
        // Shares request code 75 with startSingleItemSelectorFromFragment. A null disabledHits is
        // stored as a null extra, and a non-null map must be a Serializable implementation or the
        // cast throws ClassCastException.
        Intent intent = new Intent(context, PopSingleItemSelectorActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("values", values);
        intent.putExtra("defaultPosition", defaultPosition);
        intent.putExtra("newStyle", listStyle);
        intent.putExtra("disableItems", (Serializable) disabledHits);
        ((Activity) context).startActivityForResult(intent, 75);
    }

    /**
     * 启动单项选择（Fragment 上下文）
     */
    public static void startSingleItemSelectorFromFragment(Fragment fragment, String title, String[] arr,
            int checkedPosition, boolean styleNo2,
            @Nullable Map<Integer, String> disabledHits) {
        // The application context only supplies the package for the component. The result still
        // goes to the fragment, which must be attached to an Activity when this is called.
        Intent intent = new Intent(ManagerApp.getInstance(), PopSingleItemSelectorActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("values", arr);
        intent.putExtra("defaultPosition", checkedPosition);
        intent.putExtra("newStyle", styleNo2);
        intent.putExtra("disableItems", (Serializable) disabledHits);
        fragment.startActivityForResult(intent, 75);
    }

    /**
     * 启动选择状态
     */
    public static void startStatusSelector(Context context, String[] statuses, int defaultPosition) {
        Intent intent = new Intent(context, PopStatusSelectorActivity.class);
        intent.putExtra("values", statuses);
        intent.putExtra("defaultPosition", defaultPosition);
        ((Activity) context).startActivityForResult(intent, 288);
    }

    /**
     * 启动商品未在范围提示
     */
    public static void startProductNotInScope(Context context, Product product, int planType) {
        Intent i = new Intent(context, PopProductNotInScope.class);
        i.putExtra("product", product);
        i.putExtra("planType", planType);
        ((Activity) context).startActivityForResult(i, 127);
    }

    /**
     * 启动商品已盘点提示
     */
    public static void startProductHasChecked(Context context, Product product) {
        Intent i = new Intent(context, PopProductHasChecked.class);
        i.putExtra("product", product);
        ((Activity) context).startActivityForResult(i, 137);
    }

    // ==================== 礼包相关 ====================

    /**
     * 启动礼包详情
     */
    public static void startGiftPackageDetail(Context context, SdkGiftPackage sgp) {
        Intent i = new Intent(context, PopGiftPackageDetailActivity.class);
        i.putExtra("SdkGiftPackage", sgp);
        ((Activity) context).startActivityForResult(i, 242);
    }

    // ==================== 自助点餐相关 ====================

    /**
     * 启动自助点餐获取
     */
    public static void startSelfOrderGet(Context context, boolean fromEvvoVel) {
        Intent intent = new Intent(context, SelfOrderGetActivity.class);
        intent.putExtra("args_from_chinese_food", fromEvvoVel);
        ((Activity) context).startActivityForResult(intent, 244);
    }

    /**
     * 启动配送详情
     */
    public static void startDeliverDetail(Context context, ProductOrderAndItems item) {
        Intent intent = new Intent(context, DeliverDetailActivity.class);
        // Both the extra key and the request code come from DeliverDetailActivity, so this
        // launcher and the receiver use the same values.
        intent.putExtra(DeliverDetailActivity.deliverEntityKey, item);
        ((Activity) context).startActivityForResult(intent, DeliverDetailActivity.deliverRequestCode);
    }

    // ==================== 中餐相关 ====================

    /**
     * 启动中餐开台
     */
    public static void startEvvoVelOpenTable(Context context, int needNumConfirm, boolean hasProductsToPrepare) {
        Intent intent = new Intent(context, EvvoVelOpenTableActivity.class);
        // needNumConfirm is stored under "peopleCnt" and hasProductsToPrepare under
        // "dishesPrepare".
        intent.putExtra("peopleCnt", needNumConfirm);
        intent.putExtra("dishesPrepare", hasProductsToPrepare);
        ((Activity) context).startActivityForResult(intent, 273);
    }

    /**
     * 启动中餐原因输入
     */
    public static void startEvvoVelReasonInput(Activity activity, String msgForShowNow, int type) {
        Intent intentReason = new Intent(activity, EvvoVelReasonInputActivity.class);
        intentReason.putExtra("msg",
                msgForShowNow);
        intentReason.putExtra("type", type);
        activity.startActivityForResult(intentReason,
                294);
    }

    /**
     * 启动中餐退菜
     */
    public static void startEvvoVelRefundOpenTable(Activity activity, SdkRestaurantTable sdkRestaurantTable,
            ArrayList<PendingOrderItem> selectedProductItems) {
        Intent i = new Intent(activity, EvvoVelRefundOpenTableProductActivity.class);
        i.putExtra("table", sdkRestaurantTable);
        // There is no putExtra overload taking an ArrayList, so the list goes in as a
        // Serializable. Every PendingOrderItem must then serialize when the Intent is marshalled.
        i.putExtra("data", selectedProductItems);
        activity.startActivityForResult(i, 392);
    }

    /**
     * 启动中餐标准套餐点单
     */
    public static void startEvvoVelStandardPackageOrder(Activity activity, int position,
            SdkRestaurantTable selectCombinedTable, CombinedAreaItem selectCombinedAreaItem) {
        Intent intent = new Intent(activity, EvvoVelStandardPackageOrderActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("table", selectCombinedTable);
        // The extra is added only when non-null. When there is no item,
        // hasExtra("combinedAreaItem") is false on the receiving side instead of finding a null
        // value.
        if (selectCombinedAreaItem != null) {
            intent.putExtra("combinedAreaItem", selectCombinedAreaItem);
        }
        activity.startActivityForResult(intent, 385);
    }

    /**
     * 启动中餐优惠券详情
     */
    public static void startCouponUsedDetail(Activity activity, SdkRestaurantTable item) {
        Intent intent = new Intent(activity, EvvoVelCouponUsedDetailActivity.class);
        intent.putExtra("data", item);
        activity.startActivityForResult(intent, 384);
    }

    /**
     * 启动中餐RFID绑定
     */
    public static void startEvvoVelRfidBinding(Activity activity) {
        Intent intent = new Intent(activity, EvvoVelRFIDBindingActivity.class);
        activity.startActivityForResult(intent, 361);
    }

    /**
     * 启动中餐设置
     */
    public static void startEvvoVelSetting(Context context) {
        Intent intent = new Intent(context, EvvoVelSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 265);
    }

    /**
     * 启动中餐桌台码展示
     */
    public static void startTableSunCodeShow(Activity activity, String shareUrl) {
        Intent intent = new Intent(activity, PopTableSunCodeShowActivity.class);
        intent.putExtra("data", shareUrl);
        // Started without a request code, so nothing comes back to onActivityResult.
        activity.startActivity(intent);
    }

    // ==================== 支付相关 ====================

    /**
     * 启动支付页面，无可用支付方式时提示
     */
    public static void launchPaymentIfAvailable(Context context, Intent paymentIntent) {
        // Payment opens only when the available-payment list is non-empty. Otherwise a toast is
        // shown and no result with request code 16 ever arrives. The first flag is true only when
        // SessionState.current.mode equals 2, and a missing "isFromTakeout" extra counts as false.
        if (SessionState.getAvailablePayments(SessionState.current.mode == 2, paymentIntent.getBooleanExtra("isFromTakeout", false)).size() > 0) {
            ((Activity) context).startActivityForResult(paymentIntent, 16);
        } else {
            // This branch never casts the context, so no Activity is needed to show the toast.
            ManagerApp.getInstance().showToast(R.string.payment_null_toast);
        }
    }

}
