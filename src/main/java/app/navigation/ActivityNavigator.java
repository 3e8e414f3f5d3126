/*
 * Static helpers that build explicit Intents for the app's screens, fill in their extras and start
 * them. Most start a screen for a result under a fixed request code, which the calling screen's
 * onActivityResult must match. Most take a Context and cast it to Activity, so they need an
 * Activity caller. The Fragment variants launch through the fragment, so the result goes back to
 * that fragment. Some helpers read shared state first: startAfterAuth checks authorization,
 * openCheckout gates on the available payments (code 16), startHangRemark branches on the cart's
 * products and tables, and the combo pickers pass their combos through SessionState.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import app.evvovel.adapter.CombinedAreaItem;
import app.data.SessionState;
import app.device.util.ExtPayLauncher;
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
import android.os.Bundle;
import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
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
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckDataGetActivity;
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
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.mo.SelectValue;
import cn.valririo.www.mo.ShoppingCardData;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.vo.ProductTraceCodeData;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import app.data.SettingsLoader;
import cache.CategoryCountCache;
import java.math.BigDecimal;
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
import cn.valririo.www.android_phone_pos.activity.customer.v2.CustomerPassProductExpiredOrUsedActivity;
import cn.valririo.www.android_phone_pos.activity.customer.v2.CustomerPassProductUsageActivity;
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
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductColorSize;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.web_order.Item;
import java.util.HashMap;
import cn.garravan.valririo.sync.entity.SyncCategoryStockTakingStatistics;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRuleItem;
import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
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
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeAreaCheck.StoreAreaCheckCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeAreaCheck.StoreAreaSelectActivity;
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
import cn.valririo.www.mo.RepertoryUser;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SingleItemSelectBean;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.android_phone_pos.activity.appointment.PopAppointmentDatetimePicker;
import cn.valririo.www.android_phone_pos.activity.appointment.PopAppointmentStartEndDatePicker;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopAmountInputActivity;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.BrowseImageActivity;
import cn.valririo.www.android_phone_pos.activity.comm.CommConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.comm.QrCodeActivity;
import cn.valririo.www.android_phone_pos.activity.customer.gift_bag.BuyGiftPackageActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PopBackPassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.point_mall.PointSearchActivity;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableActivity;
import cn.valririo.www.android_phone_pos.activity.hang.MarkNoInputActivity;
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
import cn.valririo.www.android_phone_pos.verification.WebOrderVerificationActivity;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProductTagGroup;
import cn.valririo.www.vo.SdkPromotionCombo;
import androidx.annotation.StringRes;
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
import cn.valririo.www.android_phone_pos.verification.CouponVerificationActivity;
import cn.valririo.www.android_phone_pos.verification.ReserveVerificationActivity;
import cn.valririo.www.hostclient.objects.ServiceFeeInfo;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.mo.CustomerCouponStatus;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.LocalClientPrinter;
import cn.valririo.www.vo.ProductPromotionRule;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentDetailActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.CheckoutActivity;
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
import cn.valririo.www.android_phone_pos.activity.newCheck.PopAdjustSaleProductActivity;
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
import cn.valririo.www.android_phone_pos.verification.PopScanBuyTypeActivity;
import cn.valririo.www.android_phone_pos.verification.ScanBuyActivity;
import cn.valririo.www.hostclient.objects.ServiceBell;
import cn.valririo.www.vo.CustomerHistoryResult;
import cn.valririo.www.vo.SdkCustomerCategory;
import app.analytics.Tracker;
import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.android_phone_pos.activity.checkout.PopShoppingCarListActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopCheckoutLabel;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelAddTempDishActivity;
import cn.valririo.www.android_phone_pos.activity.hang.HangGetActivity;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableGetActivity;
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
import cn.valririo.www.android_phone_pos.activity.product.PopCashIncomeExpenseSelectorActivity;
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
import cn.valririo.www.android_phone_pos.verification.ScanBuySuccessActivity;
import cn.valririo.www.android_phone_pos.verification.VerificationActivity;
import cn.valririo.www.vo.SdkStockFlowDetail;
import cn.valririo.www.vo.SdkSyncIncomeExpenseStyle;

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
        // The cast needs an Activity; any other Context throws ClassCastException here. The search
        // comes back under 27, the same code startCustomerSearchForTarget uses, and this variant
        // sends no "target" extra, so a reader of that key gets the default it asks for.
        Intent intent = new Intent(context, CustomerSearchNewActivity.class);
        ((Activity) context).startActivityForResult(intent, 27);
    }

    /**
     * 启动会员搜索并指定目标（支持 Activity 上下文）
     */
    public static void startCustomerSearchForTarget(Context context, int target) {
        Intent intent = new Intent(context, CustomerSearchNewActivity.class);
        // The target travels to the search screen as a plain int extra; the answer still returns
        // under 27, so the caller tells this launch apart by what the screen sends back, not by
        // the code.
        intent.putExtra("target", target);
        ((Activity) context).startActivityForResult(intent, 27);
    }

    /**
     * 启动结账备注编辑
     */
    public static void startCheckoutRemark(Context context, String remark, boolean forceInput, int requestCode) {
        // Unlike most helpers here, the request code is the caller's, so the answer arrives under
        // whatever was passed in; showTextPrompt reuses this helper with forceInput false and its
        // own code.
        Intent intent = new Intent(context, PopCheckoutRemark.class);
        intent.putExtra("remark", remark);
        // forceInput is sent as a boolean extra; a receiver reading it with a false default sees
        // the same value when the key is missing as when showTextPrompt sends false.
        intent.putExtra("forceInput", forceInput);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 启动客户标签编辑
     */
    public static void startCustomerTagEdit(Context context, SdkCustomer sdkCustomer, List<CustomerTagMapping> customerTags) {
        Intent intent = new Intent(context, CustomerTagEditActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        // The cast to Serializable is checked at run time: a list class that isn't Serializable
        // throws ClassCastException on this line, while null passes and is stored as a null extra.
        // The tag editor answers under 45.
        intent.putExtra("customerTags", (Serializable) customerTags);
        ((Activity) context).startActivityForResult(intent, 45);
    }

    /**
     * 启动购物卡列表
     */
    public static void startShoppingCard(Context context, SdkCustomer sdkCustomer, List<SdkShoppingCard> shoppingCards) {
        Intent i = new Intent(context, ShoppingCardActivity.class);
        // The card list goes in through the same checked Serializable cast, so a non-serializable
        // list fails here before anything opens; the card screen answers under 38.
        i.putExtra("shoppingCards", (Serializable) shoppingCards);
        i.putExtra("sdkCustomer", sdkCustomer);
        ((Activity) context).startActivityForResult(i, 38);
    }

    /**
     * 启动购物卡选择（结账用）
     */
    public static void startShoppingCardChoose(Context context, List<ShoppingCardCost> shoppingCardList, ShoppingCardCost shoppingCardSelect) {
        // Sends the full card list plus the card currently chosen, which may be null when nothing
        // is chosen yet; the chooser answers under 233.
        Intent i = new Intent(context, PopShoppingCardChooseActivity.class);
        i.putExtra("shoppingCardList", (Serializable) shoppingCardList);
        i.putExtra("shoppingCardSelect", shoppingCardSelect);
        ((Activity) context).startActivityForResult(i, 233);
    }

    /**
     * 启动会员升级
     */
    public static void startCustomerUpgrade(Context context, SdkCustomer sdkCustomer) {
        // Only the customer object is sent, as a serializable extra; the upgrade screen answers
        // under 255, a code no other helper in this class uses.
        Intent intent = new Intent(context, CustomerUpgradeActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        ((Activity) context).startActivityForResult(intent, 255);
    }

    /**
     * 启动查看页面
     */
    public static void startLooking(Context context) {
        // No extras are sent, so the screen starts from its own state; its answer comes back under
        // 374.
        Intent intent = new Intent(context, LookingActivity.class);
        ((Activity) context).startActivityForResult(intent, 374);
    }

    /**
     * 启动旅客转会员
     */
    public static void startTravelerToCustomer(Activity activity, MutiCodeToCustomer mutiCodeToCustomer) {
        // Takes an Activity directly, so no cast is needed here; the traveler object goes under
        // "traveler" and the answer comes back under 405.
        Intent i = new Intent(activity, PopTravelerToCustomerActivity.class);
        i.putExtra("traveler", mutiCodeToCustomer);
        activity.startActivityForResult(i, 405);
    }

    // ==================== 挂单相关 ====================

    /**
     * 启动挂单操作
     */
    public static void startHangProductOperate(Context context, HangReceipt selectReceipt, Product product) {
        // Both the hung receipt and the product inside it are sent, so the operate screen has both
        // sides of the edit; the answer comes back under 54.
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
        // The source value goes under "from"; the check screen answers under 335, one above
        // productSelect's 334, so a caller handling both must branch on each code separately.
        Intent intent = new Intent(context, ProductCheckActivity.class);
        intent.putExtra("from", from);
        // The uid list is stored under whatever PRODUCT_UIDS_KEY holds at this moment; the field
        // is static and not final, so sender and receiver only agree while nobody reassigns it.
        intent.putExtra(PRODUCT_UIDS_KEY, productUids);
        ((Activity) context).startActivityForResult(intent, 335);
    }

    /**
     * 启动商品选择
     */
    public static void startProductSelect(Context context, int from, int outType, boolean isRange) {
        // The selector answers under 334; the three values are sent under keys that don't match
        // the parameter names, so check the keys below when reading them back.
        Intent intent = new Intent(context, ProductSelectActivity.class);
        intent.putExtra("from", from);
        // outType is stored under "orderType", so the receiver has to read "orderType" to get the
        // caller's out type.
        intent.putExtra("orderType", outType);
        // isRange is stored under "hideZeroStock", so on the receiving side the range flag reads
        // as the zero-stock setting.
        intent.putExtra("hideZeroStock", isRange);
        ((Activity) context).startActivityForResult(intent, 334);
    }

    // ==================== 盘点相关 ====================

    /**
     * 启动零库存商品列表
     */
    public static void startCheckZeroProductList(Context context, int SHOW_ALL_CHECK_PLAN) {
        Intent i = new Intent(context, CheckZeroProductListActivity.class);
        // The parameter's value travels under "from"; the zero-stock list answers under 92.
        i.putExtra("from", SHOW_ALL_CHECK_PLAN);
        ((Activity) context).startActivityForResult(i, 92);
    }

    /**
     * 启动普通盘点创建计划确认
     */
    public static void startCtgCheckCreateConfirm(Activity activity, int planType, String planName) {
        // Takes an Activity, so no cast; the plan type goes under "planType" and the confirm
        // screen answers under 263.
        Intent intent = new Intent(activity, CtgCheckCreateConfirmActivity.class);
        intent.putExtra("planType", planType);
        // The plan name uses the upper-case "PLAN_NAME" key, which the other plan-creation helpers
        // here use too, so one receiver key serves them all.
        intent.putExtra("PLAN_NAME", planName);
        activity.startActivityForResult(intent, 263);
    }

    /**
     * 启动标签盘点商品标签选择
     */
    public static void startProductTagSelect(Activity activity, String planStartTime) {
        Intent intent = new Intent(activity, ProductTagSelectActivity.class);
        // planStartTime is stored under "PLAN_NAME", the key the other plan helpers use for a plan
        // name, so the tag screen receives this time text as its plan name; answer under 308.
        intent.putExtra("PLAN_NAME", planStartTime);
        activity.startActivityForResult(intent, 308);
    }

    /**
     * 启动标签盘点创建计划确认
     */
    public static void startTagCheckCreateConfirm(Activity activity, @NonNull List<SdkProductTag> sdkProductTagBrands, String planStartTime) {
        Intent intent = new Intent(activity, TagCheckCreateConfirmActivity.class);
        // The tag list goes under "brands", the same key startBrandCheckCreateConfirm uses for its
        // brand list. @NonNull documents that a list is expected, though nothing here checks it.
        // The confirm screen answers under 309.
        intent.putExtra("brands", (Serializable) sdkProductTagBrands);
        intent.putExtra("PLAN_NAME", planStartTime);
        activity.startActivityForResult(intent, 309);
    }

    /**
     * 启动盘点选择类别
     */
    public static void startCheckCtgProduct(Activity activity, int from, SdkCategoryOption sdkCategoryOption, SyncStockTakingPlan syncStockTakingPlan) {
        Intent intent = new Intent(activity, CheckCtgProductActivity.class);
        intent.putExtra("from", from);
        // The category option goes under "ctgOption" and the plan under "plan"; both are sent as
        // they are, null included, and the screen answers under 98.
        intent.putExtra("ctgOption", sdkCategoryOption);
        intent.putExtra("plan", syncStockTakingPlan);
        activity.startActivityForResult(intent, 98);
    }

    /**
     * 启动盘点列表
     */
    public static void startCheckProductList(Context context, long ctgUid) {
        Intent i = new Intent(context, CheckProductListActivity.class);
        // ctgUid is a primitive long, so it is stored as a long extra under "categoryUid" and read
        // back with getLongExtra; answer under 23.
        i.putExtra("categoryUid", ctgUid);
        ((Activity) context).startActivityForResult(i, 23);
    }

    // ==================== 生产加工相关 ====================

    /**
     * 启动生产主页面
     */
    public static void startProduceMain(Context context) {
        // The production main screen opens with no extras; its answer comes back under 208, and
        // the producer screens below use 209 and 211.
        Intent intent = new Intent(context, ProduceMainActivity.class);
        ((Activity) context).startActivityForResult(intent, 208);
    }

    /**
     * 启动选择加工方
     */
    public static void startProducerSelect(Context context) {
        // No extras; the producer chooser answers under 209, which the caller must handle apart
        // from the main screen's 208.
        Intent intent = new Intent(context, ProducerSelectActivity.class);
        ((Activity) context).startActivityForResult(intent, 209);
    }

    /**
     * 启动加工方类别
     */
    public static void startProducerCtgProduct(Context context, String SupplierName, List<Long> ctgUids, long supplierUid) {
        Intent intent = new Intent(context, ProducerCtgProductActivity.class);
        // Supplier name and uid use key constants defined on ProducerCtgProductActivity itself, so
        // the sender and the receiver read one definition and stay in step if the keys change.
        intent.putExtra(ProducerCtgProductActivity.EXTRA_SUPPLIER_NAME, SupplierName);
        // The category uids go under PRODUCT_UIDS_KEY, the same key startProductCheck uses for
        // product uids, cast to Serializable with the usual run-time check; answer under 211.
        intent.putExtra(PRODUCT_UIDS_KEY, (Serializable) ctgUids);
        intent.putExtra(ProducerCtgProductActivity.EXTRA_SUPPLIER_UID, supplierUid);
        ((Activity) context).startActivityForResult(intent, 211);
    }

    // ==================== 标签打印相关 ====================

    /**
     * 启动打印标签页面
     */
    public static void startLabelPrinting(Context context) {
        // No extras; the printing screen answers under 159.
        Intent intent = new Intent(context, LabelPrintingActivity.class);
        ((Activity) context).startActivityForResult(intent, 159);
    }

    /**
     * 启动标签打印出货列表
     */
    public static void startLabelPrintStockFlowList(Context context) {
        Intent intent = new Intent(context, LabelPrintStockFlowListActivity.class);
        // startActivity, not for a result, so nothing comes back. The context isn't cast, and a
        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK on the Intent, which this helper
        // doesn't add.
        context.startActivity(intent);
    }

    /**
     * 启动选择打印商品
     */
    public static void startLabelPrintProductSelect(Context context, int intentType, String startTime, String endTime) {
        // The type and the time range are sent as given, and the two strings may be null.
        // openLabelPrintProductSelectByCategory and openLabelPrintProductSelectByStockFlow reach
        // the same screen under the same code, 161, with other extras.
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
        // The caller's flag is stored under "args_show_qty"; the template chooser answers under
        // 162.
        i.putExtra("args_show_qty", show);
        ((Activity) context).startActivityForResult(i, 162);
    }

    /**
     * 启动标签打印机设置
     */
    public static void startLabelPrinter(Context context, boolean fromPopLabelPrintSetting) {
        Intent i = new Intent(context, LabelPrinterActivity.class);
        // The flag is stored under "arg_from_product_label", so the printer screen learns which
        // caller opened it; answer under 71.
        i.putExtra("arg_from_product_label", fromPopLabelPrintSetting);
        ((Activity) context).startActivityForResult(i, 71);
    }

    /**
     * 启动标签尾巴名称
     */
    public static void startLabelTailInput(Context context) {
        // No extras; the tail input answers under 86.
        Intent i = new Intent(context, PopLabelTailInputActivity.class);
        ((Activity) context).startActivityForResult(i, 86);
    }

    // ==================== 类别相关 ====================

    /**
     * 启动类别名称输入
     */
    public static void startCategoryNameInput(Context context, Long parentUid) {
        Intent intent = new Intent(context, CategoryNameInputActivity.class);
        // parentUid is a boxed Long, so Java picks the Serializable overload; a null is stored as
        // a null value, and getLongExtra on the receiver then yields its default. The screen
        // answers under 118.
        intent.putExtra("parentUid", parentUid);
        ((Activity) context).startActivityForResult(intent, 118);
    }

    // ==================== 设置相关 ====================

    /**
     * 启动规划
     */
    public static void startSettingPlan(Context context) {
        // No extras; the plan screen answers under 403.
        Intent intent = new Intent(context, SettingPlanActivity.class);
        ((Activity) context).startActivityForResult(intent, 403);
    }

    // ==================== 货流相关 ====================

    /**
     * 启动货流查询
     */
    public static void startFlowSearch(Context context, int type) {
        Intent intent = new Intent(context, PopFlowSearchActivity.class);
        // type is stored under "typeSupplier", the key the other flow helpers here use for the
        // supplier type; the search screen answers under 166.
        intent.putExtra("typeSupplier", type);
        ((Activity) context).startActivityForResult(intent, 166);
    }

    /**
     * 启动货流供应商选择
     */
    public static void startFlowSupplierSelect(Context context, SdkSupplier sdkSupplier) {
        Intent intent = new Intent(context, PopFlowSupplierSelectActivity.class);
        // The supplier goes under "supplier", possibly null. The answer comes under 169, which the
        // five-argument openFlowSupplierSelect near the end also uses for this screen.
        intent.putExtra("supplier", sdkSupplier);
        ((Activity) context).startActivityForResult(intent, 169);
    }

    /**
     * 启动货流同步检查
     */
    public static void startFlowSyncCheck(Activity activity, int type) {
        Intent intent = new Intent(activity, PopFlowSyncCheckActivity.class);
        intent.putExtra("type", type);
        // Takes an Activity, so no cast; the type goes under "type" and the check screen answers
        // under 390.
        activity.startActivityForResult(intent, 390);
    }

    // ==================== 商品编辑相关 ====================

    /**
     * 启动商品扩展条码编辑
     */
    public static void startExtBarcodeEdit(Context context, ArrayList<String> extBarcodes) {
        Intent intent = new Intent(context, PopExtBarcodeEdit.class);
        // An ArrayList is Serializable, so putExtra stores the barcode list through the
        // Serializable overload; the edit screen answers under 375.
        intent.putExtra("extBarcodes", extBarcodes);
        ((Activity) context).startActivityForResult(intent, 375);
    }

    // ==================== 通用弹窗相关 ====================

    /**
     * 启动日期时间选择
     */
    public static void startDateTimePicker(Context context, String title, Calendar calendar) {
        Intent i = new Intent(context, PopDateTimePickerActivity.class);
        i.putExtra("title", title);
        // Calendar is Serializable, so the picker receives the calendar object as it is. The
        // answer comes under 160, which startDatePicker also uses.
        i.putExtra("calendar", calendar);
        ((Activity) context).startActivityForResult(i, 160);
    }

    /**
     * 启动日期选择
     */
    public static void startDatePicker(Context context, int target, String title, Calendar calendar) {
        Intent i = new Intent(context, PopupDatePickerActivity.class);
        // Adds a "target" extra that startDateTimePicker doesn't send. Both pickers answer under
        // 160, so any difference between the two answers has to be carried in the returned data.
        i.putExtra("target", target);
        i.putExtra("title", title);
        i.putExtra("calendar", calendar);
        ((Activity) context).startActivityForResult(i, 160);
    }

    /**
     * 启动文本输入（有 Fragment 时由 Fragment 启动，否则由 Activity 启动）
     */
    public static void startTextInput(Fragment fragment, Context context, String title, String text, int type) {
        // The Intent is built from context in both branches, so context must be non-null even when
        // a fragment is passed.
        Intent intent = new Intent(context, PopTextInputActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("text", text);
        // With a fragment, the fragment launches the screen and gets the answer in its own
        // onActivityResult. Without one, the context is cast to Activity and gets it; both use
        // 348.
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
        // Title, values and default position are sent as given; listStyle is stored under
        // "newStyle", the same key the fragment variant fills from its newStyle flag.
        Intent intent = new Intent(context, PopSingleItemSelectorActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("values", values);
        intent.putExtra("defaultPosition", defaultPosition);
        intent.putExtra("newStyle", listStyle);
        // The disabled map is cast to Serializable. null is allowed, as the annotation says, but a
        // map class that isn't Serializable throws here. The selector answers under 75.
        intent.putExtra("disableItems", (Serializable) disabledHits);
        ((Activity) context).startActivityForResult(intent, 75);
    }

    /**
     * 启动单项选择（Fragment 上下文）
     */
    public static void startSingleItemSelectorFromFragment(Fragment fragment, String title, String[] arr,
            int checkedPosition, boolean newStyle,
            @Nullable Map<Integer, String> disabledHits) {
        // The application instance only serves to build the explicit Intent. The fragment launches
        // it, so the answer reaches the fragment under 75, the code startSingleItemSelector uses.
        Intent intent = new Intent(ManagerApp.getInstance(), PopSingleItemSelectorActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("values", arr);
        intent.putExtra("defaultPosition", checkedPosition);
        intent.putExtra("newStyle", newStyle);
        intent.putExtra("disableItems", (Serializable) disabledHits);
        fragment.startActivityForResult(intent, 75);
    }

    /**
     * 启动选择状态
     */
    public static void startStatusSelector(Context context, String[] statuses, int defaultPosition) {
        // The statuses and the default position are sent; the selector answers under 288.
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
        // The product and the plan type travel together so the prompt knows which plan's scope the
        // product missed; answer under 127.
        i.putExtra("product", product);
        i.putExtra("planType", planType);
        ((Activity) context).startActivityForResult(i, 127);
    }

    /**
     * 启动商品已盘点提示
     */
    public static void startProductHasChecked(Context context, Product product) {
        Intent i = new Intent(context, PopProductHasChecked.class);
        // Only the product is sent; the prompt answers under 137.
        i.putExtra("product", product);
        ((Activity) context).startActivityForResult(i, 137);
    }

    // ==================== 礼包相关 ====================

    /**
     * 启动礼包详情
     */
    public static void startGiftPackageDetail(Context context, SdkGiftPackage sgp) {
        Intent i = new Intent(context, PopGiftPackageDetailActivity.class);
        // The key "SdkGiftPackage" is capitalized like the class name, so the receiver must match
        // that exact spelling; answer under 242.
        i.putExtra("SdkGiftPackage", sgp);
        ((Activity) context).startActivityForResult(i, 242);
    }

    // ==================== 自助点餐相关 ====================

    /**
     * 启动自助点餐获取
     */
    public static void startSelfOrderGet(Context context, boolean fromEvvoVel) {
        Intent intent = new Intent(context, SelfOrderGetActivity.class);
        // The flag is stored under "args_from_chinese_food"; the self-order screen answers under
        // 244.
        intent.putExtra("args_from_chinese_food", fromEvvoVel);
        ((Activity) context).startActivityForResult(intent, 244);
    }

    /**
     * 启动配送详情
     */
    public static void startDeliverDetail(Context context, ProductOrderAndItems item) {
        // Both the key and the request code come from DeliverDetailActivity's constants, so that
        // class alone defines what is sent and which code comes back.
        Intent intent = new Intent(context, DeliverDetailActivity.class);
        intent.putExtra(DeliverDetailActivity.deliverEntityKey, item);
        ((Activity) context).startActivityForResult(intent, DeliverDetailActivity.deliverRequestCode);
    }

    // ==================== 中餐相关 ====================

    /**
     * 启动中餐开台
     */
    public static void startEvvoVelOpenTable(Context context, int needNumConfirm, boolean hasProductsToPrepare) {
        Intent intent = new Intent(context, EvvoVelOpenTableActivity.class);
        // needNumConfirm, an int, is stored under "peopleCnt" and hasProductsToPrepare under
        // "dishesPrepare"; the open-table screen answers under 273.
        intent.putExtra("peopleCnt", needNumConfirm);
        intent.putExtra("dishesPrepare", hasProductsToPrepare);
        ((Activity) context).startActivityForResult(intent, 273);
    }

    /**
     * 启动中餐原因输入
     */
    public static void startEvvoVelReasonInput(Activity activity, String msgForShowNow, int type) {
        // Takes an Activity, so no cast; the message and the type are sent as given, and the
        // reason screen answers under 294.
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
        // The selected items go in as an ArrayList, so the Serializable overload stores them; the
        // refund screen answers under 392.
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
        // The combined area item is added only when non-null, so hasExtra tells the order screen
        // whether one was given. Position and table are always put, and the table may be null.
        if (selectCombinedAreaItem != null) {
            intent.putExtra("combinedAreaItem", selectCombinedAreaItem);
        }
        // The standard package order screen answers under 385.
        activity.startActivityForResult(intent, 385);
    }

    /**
     * 启动中餐优惠券详情
     */
    public static void startCouponUsedDetail(Activity activity, SdkRestaurantTable item) {
        Intent intent = new Intent(activity, EvvoVelCouponUsedDetailActivity.class);
        // The whole table object goes under "data"; the coupon detail screen answers under 384.
        intent.putExtra("data", item);
        activity.startActivityForResult(intent, 384);
    }

    /**
     * 启动中餐RFID绑定
     */
    public static void startEvvoVelRfidBinding(Activity activity) {
        Intent intent = new Intent(activity, EvvoVelRFIDBindingActivity.class);
        // No extras; the binding screen answers under 361.
        activity.startActivityForResult(intent, 361);
    }

    /**
     * 启动中餐设置
     */
    public static void startEvvoVelSetting(Context context) {
        // No extras; the setting screen answers under 265.
        Intent intent = new Intent(context, EvvoVelSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 265);
    }

    /**
     * 启动中餐桌台码展示
     */
    public static void startTableSunCodeShow(Activity activity, String shareUrl) {
        Intent intent = new Intent(activity, PopTableSunCodeShowActivity.class);
        intent.putExtra("data", shareUrl);
        // startActivity on the given Activity, so nothing comes back; the share link travels under
        // "data".
        activity.startActivity(intent);
    }

    // ==================== 支付相关 ====================

    /**
     * 启动支付页面，无可用支付方式时提示
     */
    public static void launchPaymentIfAvailable(Context context, Intent paymentIntent) {
        // Payment opens only when the available-payment list is non-empty. Otherwise a toast is
        // shown and no result with request code 16 ever arrives. The first flag is true only when
        // SessionState.sellingManager.mode equals 2, and a missing "isFromTakeout" extra counts as false.
        if (SessionState.getAvailablePayments(SessionState.sellingManager.mode == 2, paymentIntent.getBooleanExtra("isFromTakeout", false)).size() > 0) {
            ((Activity) context).startActivityForResult(paymentIntent, 16);
        } else {
            ManagerApp.getInstance().showToast(R.string.payment_null_toast);
        }
    }



    public static void openShoppingCardPay(Context context, SdkCustomer customer, String name, ShoppingCardData data, SdkShoppingCard card) {
        Intent intent = new Intent(context, ShoppingCardPayActivity.class);
        // The four values go into a Bundle stored under "bundlename", not as top-level extras, so
        // the pay screen has to unwrap them with getBundleExtra("bundlename"). It answers under
        // 120.
        Bundle bundle = new Bundle();
        bundle.putSerializable("customer", customer);
        bundle.putString("name", name);
        bundle.putSerializable("shoppingCardData", data);
        bundle.putSerializable("sdkShoppingCard", card);
        intent.putExtra("bundlename", bundle);
        ((Activity) context).startActivityForResult(intent, 120);
    }

    public static void openCtgCheckProgress(Context context, SyncStockTakingPlan plan) {
        Intent intent = new Intent(context, CtgCheckProgressActivity.class);
        // Only the plan is sent; the progress screen answers under 129.
        intent.putExtra("plan", plan);
        ((Activity) context).startActivityForResult(intent, 129);
    }

    public static void openProductTraceCodeCollect(Activity activity, Product product, int type) {
        Intent intent = new Intent(activity, ProductTraceCodeCollectActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("type", type);
        // Takes an Activity; the answer comes under 302, while openProductTraceCodeCollectList and
        // openProductTraceCodeMain use 301 and 300.
        activity.startActivityForResult(intent, 302);
    }

    public static void openGuiderChoose(Context context, List<SdkGuider> guiders, boolean singleSelect, int target, String label) {
        Intent intent = new Intent(context, PopGuiderChooseActivity.class);
        // The guider list goes through the checked Serializable cast. showGuiderSelect passes its
        // multi-check value straight into singleSelect and uses target 0.
        intent.putExtra("sdkGuiders", (Serializable) guiders);
        intent.putExtra("singleSelect", singleSelect);
        intent.putExtra("target", target);
        // The title is put only when label is non-null, so a null label leaves the chooser with no
        // "title" extra; showGuiderSelect passes null. The chooser answers under 41.
        if (label != null) {
            intent.putExtra("title", label);
        }
        ((Activity) context).startActivityForResult(intent, 41);
    }

    public static void openCheckoutGuide(Context context) {
        // No extras; the guide screen answers under 226.
        Intent intent = new Intent(context, CheckoutGuideActivity.class);
        ((Activity) context).startActivityForResult(intent, 226);
    }

    public static void openUnitSelect(Context context, SyncProductUnit unit) {
        Intent intent = new Intent(context, PopUnitSelectActivity.class);
        // The current unit goes under "args_select_unit"; the unit chooser answers under 203.
        intent.putExtra("args_select_unit", unit);
        ((Activity) context).startActivityForResult(intent, 203);
    }

    public static void openSingleProductEdit(Context context, Product product) {
        Intent intent = new Intent(context, SingleProductEditActivity.class);
        // The product is sent whole; the single-product edit screen answers under 183.
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 183);
    }

    public static void openCtgCheckSummary(Context context, int summaryType) {
        Intent intent = new Intent(context, CtgCheckSummaryProductActivity.class);
        // The summary type goes under "summaryType"; the summary screen answers under 131.
        intent.putExtra("summaryType", summaryType);
        ((Activity) context).startActivityForResult(intent, 131);
    }

    public static void openProductTraceCodeCollectList(Activity activity, ProductTraceCodeData data) {
        Intent intent = new Intent(activity, ProductTraceCodeCollectListActivity.class);
        // Takes an Activity; the trace data object goes under "ProductTraceCodeData" and the list
        // answers under 301.
        intent.putExtra("ProductTraceCodeData", data);
        activity.startActivityForResult(intent, 301);
    }

    public static void openSubCategorySelect(Context context, SdkCategoryOption parent, List<SdkCategoryOption> subCategories) {
        // The parent category and its subcategory list are both sent, the list through the checked
        // Serializable cast.
        Intent intent = new Intent(context, PopHasSubCtgActivity.class);
        intent.putExtra("parentCategory", parent);
        // The subcategory screen answers under 133.
        intent.putExtra("subcategories", (Serializable) subCategories);
        ((Activity) context).startActivityForResult(intent, 133);
    }

    /**
     * Same gate as launchPaymentIfAvailable, written with an early return. openCheckout sends the
     * CheckoutActivity route through this one and the CheckoutNewActivity route through the other.
     */
    public static void openPaymentIfAvailable(Context context, Intent intent) {
        List<?> payMethods = SessionState.getAvailablePayments(SessionState.sellingManager.mode == 2, intent.getBooleanExtra("isFromTakeout", false));
        // A non-empty list starts the payment screen under 16 and returns at once; an empty list
        // falls through to the toast, and no answer under 16 arrives.
        if (payMethods.size() > 0) {
            ((Activity) context).startActivityForResult(intent, 16);
            return;
        }
        ManagerApp.getInstance().showToast(R.string.payment_null_toast);
    }

    public static void openDiscardProductTypeSelect(Activity activity) {
        Intent intent = new Intent(activity, DiscardProductTypeSelectActivity.class);
        // Takes an Activity; no extras are sent and the type chooser answers under 406.
        activity.startActivityForResult(intent, 406);
    }

    public static void openMarkStartNum(Context context, String ticket) {
        // The Intent, ticket included, comes from MarkStartNumActivity.createIntent, so the extra
        // keys are defined on that screen; the cast applies only to the launch, which answers
        // under 234.
        Intent intent = MarkStartNumActivity.createIntent(context, ticket);
        ((Activity) context).startActivityForResult(intent, 234);
    }

    public static void openSplashWeb(Context context, String url) {
        Intent intent = new Intent(context, SplashWebActivity.class);
        intent.putExtra("url", url);
        // startActivity with no result and no cast; the url goes under "url", so a non-Activity
        // context needs FLAG_ACTIVITY_NEW_TASK set by the caller.
        context.startActivity(intent);
    }

    public static void openCtgSelectForPlan(Activity activity, int type, String name) {
        Intent intent = new Intent(activity, CtgSelectActivity.class);
        intent.putExtra("planType", type);
        intent.putExtra("PLAN_NAME", name);
        // The plan type and name go under "planType" and "PLAN_NAME"; the answer comes under 262,
        // the same code openCategoryOnlySelect uses for this screen with other extras.
        activity.startActivityForResult(intent, 262);
    }

    public static void openProductTraceCodeMain(Activity activity) {
        Intent intent = new Intent(activity, ProductTraceCodeMainActivity.class);
        // Takes an Activity; no extras are sent and the trace main screen answers under 300.
        activity.startActivityForResult(intent, 300);
    }

    public static void openIsCaseProduct(Context context, Product product) {
        Intent intent = new Intent(context, PopIsCaseProduct.class);
        // The product is sent whole; the prompt answers under 134.
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 134);
    }

    public static void openCombinedTableOrderDetail(Context context, CombinedAreaItem item) {
        Intent intent = new Intent(context, EvvoVelCombinedTableOrderDetailActivity.class);
        // The combined area item goes under "combinedAreaItem"; the detail screen answers under
        // 372.
        intent.putExtra("combinedAreaItem", item);
        ((Activity) context).startActivityForResult(intent, 372);
    }

    public static void openEditProductSelect(Context context, SdkCategoryOption category) {
        Intent intent = new Intent(context, EditProductSelectActivity.class);
        // The category goes under "productCategory"; the product picker answers under 182.
        intent.putExtra("productCategory", category);
        ((Activity) context).startActivityForResult(intent, 182);
    }

    public static void openMenu(Context context) {
        // The menu opens for a result under 7, so the calling screen learns when the menu closes.
        Intent intent = new Intent(context, MenuNewActivity.class);
        ((Activity) context).startActivityForResult(intent, 7);
    }

    public static void openMultiCheckForProduct(Activity activity, Product product, int position, SyncProductBatch batch, int fromWhich, SyncStockTakingTemplateSelectionRuleItem item, boolean canChangeQty) {
        // While a PopMultiCheckActivity is the current screen, a new check is refused with a
        // toast, so a second product can't be opened over one still being checked.
        if (ManagerApp.getInstance().currentActivity instanceof PopMultiCheckActivity) {
            ManagerApp.getInstance().showToast(R.string.warning_finish_this_product_check_first);
            return;
        }
        // The Intent starts without a target; the class is set below from the plan type and the
        // source, and every branch gets the same extras.
        Intent intent = new Intent();

        // A collect task (fromWhich 3) has no plan, so its plan type is not read.
        int planType = fromWhich == 3 ? 0 : CategoryCountCache.plan.getPlanType();
        // Example: fromWhich 0 with plan type 1 opens PopMultiCheckActivityNew; fromWhich 2 with
        // plan type 1 skips that branch, isn't -9989, and opens PopMultiCheckActivity.
        if (fromWhich == 3) {
            intent.setClass(activity, PopMultiCheckDataCollectActivity.class);
        } else if ((planType == 1 || planType == -9996)
                && fromWhich == 0) {
            // plan types 1 and -9996 opened from source 0 use the new check screen
            intent.setClass(activity, PopMultiCheckActivityNew.class);

        } else if (planType == -9989) {
            // Plan type -9989 picks this screen for any source except 3, because 3 is caught first
            // and -9989 can't match the 1 or -9996 branch.
            intent.setClass(activity, PopEvvoVelCheckActivity.class);
        } else {
            intent.setClass(activity, PopMultiCheckActivity.class);
        }
        // The product, position, batch, source and rule item are sent unchanged; batch and rule
        // item may be null, as they are from selectProduct and selectProductWithFlag.
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        intent.putExtra("productBatchUid", batch);
        intent.putExtra("from", fromWhich);
        intent.putExtra("ruleItem", item);
        intent.putExtra("ruleItem", item);
        // canChangeQty goes under "canEditQty"; selectProductWithFlag feeds its cancel-button flag
        // into it, and selectProductBatch passes true.
        intent.putExtra("canEditQty", canChangeQty);
        // Every target class answers under 103, so the caller handles all four check screens in
        // one branch.
        activity.startActivityForResult(intent, 103);
    }

    public static void openValueSelect(Context context, java.util.ArrayList<SelectValue> values, java.util.ArrayList<SelectValue> selectedValues, int requestCode, boolean singleSelect, String title, String windowShowBtnText, boolean mustSelectOne) {
        // The caller picks the request code. selectValuesWithTitle fixes it at 275, and
        // selectValues forwards its own.
        Intent intent = new Intent(context, PopValueSelectActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("values", values);
        intent.putExtra("selectedValues", selectedValues);
        intent.putExtra("singleSelect", singleSelect);
        // windowShowBtnText goes under "btnText" and mustSelectOne under "isRequired"; both
        // wrappers in this class pass null for the button text.
        intent.putExtra("btnText", windowShowBtnText);
        intent.putExtra("isRequired", mustSelectOne);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void openStallMouthManager(Activity activity) {
        Intent intent = new Intent(activity, StallMouthManagerActivity.class);
        // Takes an Activity; no extras are sent and the stall manager answers under 397.
        activity.startActivityForResult(intent, 397);
    }

    public static void openCategoryOnlySelect(Activity activity, boolean onlyCategory, ArrayList<SdkCategoryOption> selectedList) {
        Intent intent = new Intent(activity, CtgSelectActivity.class);
        // Sends the upper-case keys "ONLY_CATEGORY" and "SELECTED_CATEGORY" instead of the plan
        // keys openCtgSelectForPlan sends. The screen and the code, 262, are the same, so the
        // receiver must handle both sets of keys.
        intent.putExtra("ONLY_CATEGORY", onlyCategory);
        intent.putExtra("SELECTED_CATEGORY", selectedList);

        activity.startActivityForResult(intent, 262);
    }

    public static void openProductTraceCodeScan(Activity activity, Product product) {
        Intent intent = new Intent(activity, ProductTraceCodeScanActivity.class);
        intent.putExtra("product", product);
        // Takes an Activity; the product goes under "product" and the scan screen answers under
        // 401.
        activity.startActivityForResult(intent, 401);
    }

    public static void openManualSync(Context context) {
        // No extras; the manual sync screen answers under 213.
        Intent intent = new Intent(context, PopManualSyncActivity.class);
        ((Activity) context).startActivityForResult(intent, 213);
    }

    public static void openEvvoVelDishGift(Context context, ArrayList<EvvoVelGroupOrderItem> data, long singleGiftDishUid) {
        Intent intent = new Intent(context, EvvoVelDishGiftActivity.class);
        intent.putExtra("argu_data", data);
        // The dish list is an ArrayList and the single gift dish uid a primitive long; the gift
        // screen answers under 368.
        intent.putExtra("argu_single_gift_dish_uid", singleGiftDishUid);
        ((Activity) context).startActivityForResult(intent, 368);
    }

    public static void openStockPositionAcquiring(Context context) {
        Intent intent = new Intent(context, StockPositionAcquiringActivity.class);
        // startActivity with no cast and no result, so a non-Activity context needs
        // FLAG_ACTIVITY_NEW_TASK on the Intent.
        context.startActivity(intent);
    }

    public static void openInvalidCustomerCoupons(Context context) {
        Intent intent = new Intent(context, CustomerCouponInvalidActivity.class);
        // No extras and no result; the invalid-coupon list works alone once started.
        context.startActivity(intent);
    }

    public static void openNetWarning(Context context) {
        // No extras; the network warning answers under 199.
        Intent intent = new Intent(context, PopNetWarning.class);
        ((Activity) context).startActivityForResult(intent, 199);
    }

    public static void openEvvoVelDishOperation(Context context, ArrayList<EvvoVelGroupOrderItem> data, int dishOpType) {
        Intent intent = new Intent(context, EvvoVelDishOperationActivity.class);
        intent.putExtra("argu_data", data);
        // dishOpType goes under "argu_dish_type" beside the dish list; the operation screen
        // answers under 367.
        intent.putExtra("argu_dish_type", dishOpType);
        ((Activity) context).startActivityForResult(intent, 367);
    }

    public static void openMultiProductEdit(Context context, Product product, boolean waitSync) {
        Intent intent = new Intent(context, MultiProductEditActivity.class);
        intent.putExtra("product", product);
        // waitSync is passed through as a boolean; showProductDetail calls this with false. The
        // edit screen answers under 184.
        intent.putExtra("waitSync", waitSync);
        ((Activity) context).startActivityForResult(intent, 184);
    }

    public static void openMultiCheckSubCategory(Context context, List<SdkCategoryOption> subCategories, int fromWhich) {
        Intent intent = new Intent(context, PopMultiCheckSubCategoryActivity.class);
        intent.putExtra("categories", (Serializable) subCategories);
        // The default position is fixed at 0 here, and the caller's source goes under "from"; the
        // subcategory screen answers under 104.
        intent.putExtra("defaultPosition", 0);
        intent.putExtra("from", fromWhich);
        ((Activity) context).startActivityForResult(intent, 104);
    }

    public static void openStoreSelector(Context context, int mode) {
        Intent intent = new Intent(context, StoreSelectorActivity.class);
        // mode, an int, is stored under "isReturnOut", so the receiver reads an int there; the
        // store chooser answers under 111.
        intent.putExtra("isReturnOut", mode);
        ((Activity) context).startActivityForResult(intent, 111);
    }

    public static void openCustomerCouponSelect(Context context, boolean fromCustomerCenter, List<CustomerCoupon> customerCoupons) {
        Intent intent = new Intent(context, CustomerCouponSelectActivity.class);
        // The flag is sent as the int 1 or 0, not as a boolean, so the receiver has to read it
        // with getIntExtra. The coupon list goes through the checked cast.
        intent.putExtra("fromCustomerCenter", fromCustomerCenter ? 1 : 0);
        intent.putExtra("customerCoupons", (Serializable) customerCoupons);
        ((Activity) context).startActivityForResult(intent, 201);
    }

    public static void openProgress(Activity activity, SyncStockTakingPlan plan, boolean checkAfterJoin, int from) {
        Intent intent = new Intent(activity, ProgressActivity.class);
        intent.putExtra("plan", plan);
        intent.putExtra("CHECK_AFTER_JOIN", checkAfterJoin);
        // openStockTakingPlan calls this with checkAfterJoin false and source 0; the progress
        // screen answers under 188.
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, 188);
    }

    public static void openEvvoVelInChargeTablesEdit(Context context, List<SdkRestaurantTable> inChargeTables) {
        Intent intent = new Intent(context, EvvoVelInChargeTablesEditActivity.class);
        // The table list goes under "arg_tables" through the checked Serializable cast; the edit
        // screen answers under 252.
        intent.putExtra("arg_tables", (Serializable) inChargeTables);
        ((Activity) context).startActivityForResult(intent, 252);
    }

    public static void openLabelTemplateSelect(Context context, java.util.ArrayList<String> templateList, int selectedPosition) {
        Intent intent = new Intent(context, PopupLabelTemplateSelectActivity.class);
        // putStringArrayListExtra stores the list as a string list, so the picker reads it with
        // getStringArrayListExtra; it answers under 158.
        intent.putStringArrayListExtra("templateList", templateList);
        intent.putExtra("positionSelected", selectedPosition);
        ((Activity) context).startActivityForResult(intent, 158);
    }

    public static void openSwipingCard(Activity activity) {
        Intent intent = new Intent(activity, SwipingCardActivity.class);
        // Takes an Activity; no extras, and the card swipe screen answers under 141.
        activity.startActivityForResult(intent, 141);
    }

    public static void openCustomerDepositHistory(Context context, SdkCustomer customer) {
        Intent intent = new Intent(context, CustomerDepositHistoryListActivity.class);
        intent.putExtra("sdkCustomer", customer);
        // startActivity with no result; the customer goes under "sdkCustomer", the key most
        // customer screens here read.
        context.startActivity(intent);
    }

    public static void openPayInput(Context context, SdkCustomerPayMethod method, BigDecimal amount, BigDecimal restAmount, boolean allowZeroInput) {
        Intent intent = new Intent(context, PopPayInputActivity.class);
        intent.putExtra("payMethod", method);
        // BigDecimal is Serializable, so amount and rest are sent as objects and may be null.
        intent.putExtra("amount", amount);
        intent.putExtra("restAmount", restAmount);
        // allowZeroInput goes under "canZero"; showCustomerPayMethod passes false. The input
        // screen answers under 217.
        intent.putExtra("canZero", allowZeroInput);
        ((Activity) context).startActivityForResult(intent, 217);
    }

    public static void openEvvoVelOrderDetail(Context context, SdkRestaurantTable table, String syncTime) {
        Intent intent = new Intent(context, EvvoVelOrderDetailActivity.class);
        intent.putExtra("argu_table", table);
        // The sync time is added only when non-null, so hasExtra tells the detail screen whether a
        // time was passed; openEvvoVelTableBook treats its sync time the same way.
        if (syncTime != null) {
            intent.putExtra("argu_sync_time", syncTime);
        }
        ((Activity) context).startActivityForResult(intent, 250);
    }

    public static void openOrderGoods(Context context, String title, String url) {
        Intent intent = new Intent(context, OrderGoodsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // type is fixed at 1 for this overload. The no-argument openOrderGoods near the end sends
        // no extras, and both answer under 93.
        intent.putExtra("type", 1);
        ((Activity) context).startActivityForResult(intent, 93);
    }

    public static void openOuterCustomer(Context context, OuterCustomer outerCustomer) {
        Intent intent = new Intent(context, PopOuterCustomerActivity.class);
        // The outer customer goes under "OUT_CUSTOMER"; the screen answers under 174.
        intent.putExtra("OUT_CUSTOMER", outerCustomer);
        ((Activity) context).startActivityForResult(intent, 174);
    }
    public static void openProductAdd(Context context, String barcode) {
        // Without the add-product permission flag, a toast is shown and nothing opens, so no
        // answer under 20 arrives.
        if (!SettingsLoader.productAddEnabled) {
            ManagerApp.getInstance().showToast(R.string.has_no_add_product_auth);
            return;
        }
        Intent intent = new Intent();
        // When DeviceUtil selects ProductAddActivity, no barcode is passed; only
        // ProductAddNewActivity can receive one.
        if (DeviceUtil.useOldProductAdd()) {
            intent.setClass(context, ProductAddActivity.class);
        } else {
            intent.setClass(context, ProductAddNewActivity.class);
            // A null barcode leaves the extra out; both add screens answer under 20.
            if (barcode != null) {
                intent.putExtra("barcode", barcode);
            }
        }
        ((Activity) context).startActivityForResult(intent, 20);
    }

    public static void openCustomerDeposit(Context context, SdkCustomer customer) {
        Intent intent = new Intent(context, CustomerDepositListActivity.class);
        intent.putExtra("sdkCustomer", customer);
        // startActivity with no result; the customer goes under "sdkCustomer".
        context.startActivity(intent);
    }
    public static void openProjectJoin(Activity activity, SyncStockTakingPlan plan, boolean cashierHasJoin) {
        Intent intent = new Intent(activity, ProjectJoinActivity.class);
        intent.putExtra("plan", plan);
        // openStockTakingPlanSimple passes false for cashierHasJoin; the join screen answers under
        // 189.
        intent.putExtra("INTENT_CASHIER_HAS_JOINED", cashierHasJoin);
        activity.startActivityForResult(intent, 189);
    }
    public static void openPointExchange(Context context, float point, BigDecimal maxPoint, BigDecimal maxMoney) {
        // Opens PopPointExMoneyActivityNew. openPointExMoney sends the same three keys to
        // PopPointExMoneyActivity, and both answer under 17.
        Intent intent = new Intent(context, PopPointExMoneyActivityNew.class);
        // point is a float, so it is stored as a float extra and read back with getFloatExtra; the
        // two limits go as BigDecimal objects.
        intent.putExtra("usePoint", point);
        intent.putExtra("maxPoint", maxPoint);
        intent.putExtra("maxMoney", maxMoney);
        ((Activity) context).startActivityForResult(intent, 17);
    }


    public static void openOutboundTypeSelect(Context context) {
        Intent intent = new Intent(context, OutboundTypeSelectActivity.class);
        // startActivity with no cast and no result; the type chooser works on its own after it
        // opens.
        context.startActivity(intent);
    }


    public static void openOutboundSupplierSelector(Context context, int openSupplierIndex) {
        Intent intent = new Intent(context, OutboundSupplierSelectorActivity.class);
        // The supplier index goes under "TAG_SUPPLIERS_INDEX"; the supplier chooser answers under
        // 320.
        intent.putExtra("TAG_SUPPLIERS_INDEX", openSupplierIndex);
        ((Activity) context).startActivityForResult(intent, 320);
    }


    public static void openPayTypeChoose(Context context, BigDecimal result, SdkCustomerPayMethod sdkCustomerPayMethod, int requestCode, String payMethods) {
        Intent intent = new Intent(context, PayTypeChooseActivity.class);
        // The parameter named requestCode is stored as the "type" extra; the launch itself uses
        // 40.
        intent.putExtra("type", requestCode);
        intent.putExtra("payType", sdkCustomerPayMethod);
        intent.putExtra("amount", result);
        intent.putExtra("amount", result);
        // The pay methods text is sent as given; the chooser answers under 40.
        intent.putExtra("paymethods", payMethods);
        ((Activity) context).startActivityForResult(intent, 40);
    }

    public static void openPayInfo(Context context, BigDecimal result, int requestCode,
                                   boolean singleSelect, List<SdkGuider> guiders) {
        // requestCode travels as "type" and the launch uses 39, as in the other two overloads.
        // This one adds neither a customer nor pay methods.
        Intent intent = new Intent(context, PopPayInfoActivity.class);
        intent.putExtra("type", requestCode);
        intent.putExtra("amount", result);
        intent.putExtra("singleSelect", singleSelect);
        intent.putExtra("lastGuiders", (Serializable) guiders);
        ((Activity) context).startActivityForResult(intent, 39);
    }

    public static void openPayInfo(Context context, BigDecimal result, int requestCode,
                                   boolean singleSelect, List<SdkGuider> guiders, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(context, PopPayInfoActivity.class);
        intent.putExtra("type", requestCode);
        intent.putExtra("amount", result);
        intent.putExtra("singleSelect", singleSelect);
        intent.putExtra("lastGuiders", (Serializable) guiders);
        // Adds the customer under "sdkCustomer"; the other extras and the code, 39, match the
        // first overload.
        intent.putExtra("sdkCustomer", sdkCustomer);
        ((Activity) context).startActivityForResult(intent, 39);
    }

    public static void openPayInfo(Context context, BigDecimal result, int requestCode,
                                   boolean singleSelect, List<SdkGuider> guiders, String paymethods) {
        Intent intent = new Intent(context, PopPayInfoActivity.class);
        intent.putExtra("type", requestCode);
        intent.putExtra("amount", result);
        intent.putExtra("singleSelect", singleSelect);
        intent.putExtra("lastGuiders", (Serializable) guiders);
        // Adds the pay methods text under "paymethods", the key openPayTypeChoose uses too.
        intent.putExtra("paymethods", paymethods);
        ((Activity) context).startActivityForResult(intent, 39);
    }


    public static void openPointExMoney(Context context, float usePoint, BigDecimal canUserPoints, BigDecimal availableMoney) {
        // Same keys and code, 17, as openPointExchange, on PopPointExMoneyActivity; canUserPoints
        // and availableMoney fill "maxPoint" and "maxMoney".
        Intent intent = new Intent(context, PopPointExMoneyActivity.class);
        intent.putExtra("usePoint", usePoint);
        intent.putExtra("maxPoint", canUserPoints);
        intent.putExtra("maxMoney", availableMoney);
        ((Activity) context).startActivityForResult(intent, 17);
    }

    public static void openPassProductUsage(Context context, Long passProductUid, boolean showUseBtn) {
        Intent intent = new Intent(context, CustomerPassProductUsageActivity.class);
        // A single uid, boxed as Long, goes under the plural key "passProducts", and null stays a
        // null extra. The usage screen answers under 232.
        intent.putExtra("passProducts", passProductUid);
        intent.putExtra("showUseBtn", showUseBtn);
        ((Activity) context).startActivityForResult(intent, 232);
    }

    public static void openPictureSourceSelect(Context context) {
        // No extras; the picture source chooser answers under 382.
        Intent intent = new Intent(context, PopPictureSourceSelectActivity.class);
        ((Activity) context).startActivityForResult(intent, 382);
    }

    public static void openRemarkQuickInput(Context context) {
        // No extras; the quick remark list answers under 223, and its entry editor uses 224.
        Intent intent = new Intent(context, RemarkQuickInputActivity.class);
        ((Activity) context).startActivityForResult(intent, 223);
    }

    public static void openRemarkQuickInputEdit(Context context, int pos) {
        Intent intent = new Intent(context, PopRemarkQuickInputEdit.class);
        // The position of the entry being edited goes under "position"; the editor answers under
        // 224.
        intent.putExtra("position", pos);
        ((Activity) context).startActivityForResult(intent, 224);
    }

    public static void openPrePaid(Context context, SdkCustomerPayMethod sdkCustomerPayMethod, String printPaidAmount,
                                   String printPrepaidNumber, boolean receiveTheDeposit) {
        Intent intent = new Intent(context, PrePaidActivity.class);
        // The paid amount and the prepaid number travel as text, next to the pay method and the
        // deposit flag; the screen answers under 275.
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
        // The session's code-input switch is checked first, so when it is on the scan-to-pay
        // setting isn't consulted at all.
        if (SessionState.useCheckoutCodeInput) {
            Intent intent = new Intent(context, CheckoutCodeInputActivity.class);
            intent.putExtra("payMethod", sdkCustomerPayMethod);
            // flag isn't sent to the code input screen; only the scanner and QR screens receive
            // it, as "canChange".
            intent.putExtra("amount", amount);
            ((Activity) context).startActivityForResult(intent, 222);
        } else if (SettingsLoader.scanToPay && !SessionState.sdkUser.getCompany().equalsIgnoreCase("senRaise")) {
            // The scanner needs scan-to-pay on and the signed-in user's company not equal,
            // ignoring case, to one fixed value; it answers under 221.
            openCheckoutScanner(context, sdkCustomerPayMethod, amount, flag);
        } else {
            // Every other case opens the QR code screen, which answers under 220.
            openCheckoutQrCode(context, sdkCustomerPayMethod, amount, flag);
        }
    }

    public static void openFlowInTypeSelect(Activity context) {
        Intent intent = new Intent(context, FlowInTypeSelectActivity.class);
        // The parameter is an Activity despite its name, so no cast; the flow-in chooser answers
        // under 363.
        context.startActivityForResult(intent, 363);
    }

    public static void openTakeOutSetting(Context context) {
        // No extras; the takeout setting answers under 89.
        Intent intent = new Intent(context, TakeOutSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 89);
    }

    public static void openTakeOutDetail(Context context, ProductOrderAndItems pOrder) {
        // Same screen and code, 90, as the hang-receipt overload; each overload puts only its own
        // source key, so the detail screen can tell them apart with hasExtra.
        Intent intent = new Intent(context, TakeOutDetailActivity.class);
        intent.putExtra("args_order", pOrder);
        ((Activity) context).startActivityForResult(intent, 90);
    }

    public static void openTakeOutDetail(Context context, HangReceipt hangReceipt) {
        Intent intent = new Intent(context, TakeOutDetailActivity.class);
        // The hung receipt goes under "args_hang_receipt" instead of "args_order".
        intent.putExtra("args_hang_receipt", hangReceipt);
        ((Activity) context).startActivityForResult(intent, 90);
    }

    public static void openStoreDaily(Activity context) {
        Intent intent = new Intent(context, StoreDailyActivity.class);
        // Takes an Activity; no extras, and the daily screen answers under 328.
        context.startActivityForResult(intent, 328);
    }

    public static void openStoreDailyDateTimePicker(Activity context, String defaultStartDatetime) {
        Intent intent = new Intent(context, StoreDailyDateTimePicker.class);
        intent.putExtra("defaultStartDatetime", defaultStartDatetime);
        // The default start time is text under "defaultStartDatetime"; the picker answers under
        // 327.
        context.startActivityForResult(intent, 327);
    }

    public static void openTakeOutSelector(Context context, OrderSource source, OrderState state) {
        Intent intent = new Intent(context, TakeOutSelectorActivity.class);
        // Source and state are sent as the caller gives them; the selector answers under 88.
        intent.putExtra("source", source);
        intent.putExtra("state", state);
        ((Activity) context).startActivityForResult(intent, 88);
    }

    public static void openFlowListNew(Context context, int typeSupplier, SdkSupplier sdkSupplierConnected) {
        Intent intent = new Intent(context, FlowListNewActivity.class);
        intent.putExtra("typeSupplier", typeSupplier);
        // The supplier is left out when null, so hasExtra("supplier") tells the list whether one
        // was given; openCategoryFlowIn does the same.
        if (sdkSupplierConnected != null) {
            intent.putExtra("supplier", sdkSupplierConnected);
        }

        ((Activity) context).startActivityForResult(intent, 164);
    }


    public static void openFlowScanSearch(Context context, int typeSupplier) {
        Intent intent = new Intent(context, FlowScanSearchActivity.class);
        // The supplier type goes under "typeSupplier"; the scan search answers under 165.
        intent.putExtra("typeSupplier", typeSupplier);
        ((Activity) context).startActivityForResult(intent, 165);
    }

    public static void openProductAdjustPrice(Context context, Product product) {
        Intent intent = new Intent(context, PopProductAdjustPriceActivity.class);
        // The product goes under "product"; the price screen answers under 108.
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 108);
    }

    public static void openPresetProductSelect(Context context, String preBarcode) {
        Intent intent = new Intent(context, PopPresetProductSelectActivity.class);
        // The barcode prefix goes under "preBarcode"; the preset chooser answers under 170.
        intent.putExtra("preBarcode", preBarcode);
        ((Activity) context).startActivityForResult(intent, 170);
    }

    public static void openLabelPrintMain(Context context) {
        // No extras; the label main screen answers under 158.
        Intent intent = new Intent(context, LabelPrintMainActivity.class);
        ((Activity) context).startActivityForResult(intent, 158);
    }

    public static void openProductColorSizeSetting(Context context, int intentType, ArrayList<SdkProductColorSize> intentSelected, ArrayList<SdkProductColorSize> intentColorSelected) {
        Intent intent = new Intent(context, ProductColorSizeSettingActivity.class);
        // The selection lists are sent as given, null included; showProductColorSize passes null
        // for the colour list. The setting screen answers under 178.
        intent.putExtra("intentType", intentType);
        intent.putExtra("intentSelected", intentSelected);
        intent.putExtra("intentColorSelected", intentColorSelected);
        ((Activity) context).startActivityForResult(intent, 178);
    }

    public static void openProductColorSizeSettingFromFragment(Context context, Fragment fragment, int intentType, ArrayList<SdkProductColorSize> intentSelected, ArrayList<SdkProductColorSize> intentColorSelected) {
        // Same extras as openProductColorSizeSetting, but the fragment launches the screen, so its
        // answer under 178 goes to the fragment; context only builds the Intent.
        Intent intent = new Intent(context, ProductColorSizeSettingActivity.class);
        intent.putExtra("intentType", intentType);
        intent.putExtra("intentSelected", intentSelected);
        intent.putExtra("intentColorSelected", intentColorSelected);
        fragment.startActivityForResult(intent, 178);
    }

    public static void openTwInvoiceSetting(Context context) {
        Intent intent = new Intent(context, TwInvoiceSettingActivity.class);
        // startActivity with no cast and no result; the invoice setting works alone.
        context.startActivity(intent);
    }


    public static void openFlowOutDiffCheck(Context context, SdkSync sdkSync, HashMap<Long, BigDecimal> allQtys, List<SdkProductCK> productCkList) {
        Intent intent = new Intent(context, FlowOutDiffCheckActivity.class);
        intent.putExtra("sdkSync", sdkSync);
        // The HashMap is Serializable and goes in whole; the product list below goes through the
        // checked Serializable cast. The diff check answers under 267.
        intent.putExtra("allQtys", allQtys);
        intent.putExtra("sdkProductCks", (Serializable) productCkList);
        ((Activity) context).startActivityForResult(intent, 267);
    }

    public static void openPictureCropRotate(Context context, String path) {
        Intent intent = new Intent(context, PictureCropRotateActivity.class);
        // The image path goes under "PATH"; the crop screen answers under 358.
        intent.putExtra("PATH", path);
        ((Activity) context).startActivityForResult(intent, 358);
    }

    public static void openProductStockPosition(Activity activity, SdkProduct sdkProduct) {
        Intent intent = new Intent(activity, PopProductStockPosition.class);
        intent.putExtra("sdkProduct", sdkProduct);
        // Takes an Activity; the product goes under "sdkProduct" and the position screen answers
        // under 377.
        activity.startActivityForResult(intent, 377);
    }

    public static void openEvvoVelDishesOperation(Context context, boolean showEdit, boolean showTurnTable,
                                                      boolean showRefund, int giftTypeDishes) {
        Intent intent = new Intent(context, EvvoVelPopDishesOperationActivity.class);
        // Each visibility flag has its own key, and giftTypeDishes goes in as an int; the
        // operation popup answers under 251.
        intent.putExtra("arg_show_edit", showEdit);
        intent.putExtra("arg_show_turn_dishes", showTurnTable);
        intent.putExtra("arg_show_refund_dishes", showRefund);
        intent.putExtra("arg_gift_type_dishes", giftTypeDishes);
        ((Activity) context).startActivityForResult(intent, 251);
    }

    public static void openEvvoVelTableSelect(Context context, LianTaiConfig lianTaiConfig) {
        Intent intent = new Intent(context, EvvoVelTableSelectActivity.class);
        // The config is put only when present, so a null leaves "data" absent; the table chooser
        // answers under 371.
        if (lianTaiConfig != null) {
            intent.putExtra("data", lianTaiConfig);
        }
        ((Activity) context).startActivityForResult(intent, 371);
    }

    public static void openOrderDetailSetting(Context context, TableStatus tableStatus) {
        Intent intent = new Intent(context, EvvoVelOrderDetailSettingActivity.class);
        // The table status goes under "data"; the setting screen answers under 370.
        intent.putExtra("data", tableStatus);
        ((Activity) context).startActivityForResult(intent, 370);
    }

    public static void openEvvoVelCustomerOperation(Context context, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(context, EvvoVelPopCustomerOperationActivity.class);
        // The current customer goes under "arg_current_customer"; the popup answers under 391.
        intent.putExtra("arg_current_customer", sdkCustomer);
        ((Activity) context).startActivityForResult(intent, 391);
    }

    public static void openEvvoVelShoppingCarList(Context context, boolean showRemark, int dinnerTime, SdkRestaurantTable sdkRestaurantTable, CombinedAreaItem combinedAreaItem) {
        Intent intent = new Intent(context, EvvoVelPopShoppingCarListActivity.class);
        // showRemark goes under "bool" and dinnerTime under "from", so the receiver's keys don't
        // follow the parameter names.
        intent.putExtra("bool", showRemark);
        intent.putExtra("from", dinnerTime);
        // Table and combined area item are each left out when null, so hasExtra tells the list
        // screen which were given; it answers under 249.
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
        // Takes an Activity; the scanning order screen answers under 383.
        activity.startActivityForResult(intent, 383);
    }

    /**
     * The scanning-code order page once the table's status is submitted: the status uid, the host's
     * message and the order (left out when null) go with the table, under the same 383.
     */
    public static void openScanningCodeTakeOrderResult(Activity activity, SdkRestaurantTable sdkRestaurantTable, long tableStatusUid, PendingOrder pendingOrder, String msg) {
        Intent intent = new Intent(activity, ScanningCodeTakeOrderActivity.class);
        intent.putExtra("table", sdkRestaurantTable);
        intent.putExtra("tableStatusUid", tableStatusUid);
        if (pendingOrder != null) {
            intent.putExtra("pendingOrder", pendingOrder);
        }
        intent.putExtra("msg", msg);
        activity.startActivityForResult(intent, 383);
    }

    public static void openCustomerHistoryOrder(Activity context, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(context, CustomerHistoryOrderForDepositActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        // Takes an Activity; the customer goes under "sdkCustomer" and the history screen answers
        // under 273.
        context.startActivityForResult(intent, 273);
    }

    public static void openCustomerHistoryOrderDetail(Activity context, long orderTicketId) {
        Intent intent = new Intent(context, CustomerHistoryOrderForDepositDetailActivity.class);
        intent.putExtra("ticket", orderTicketId);
        // A primitive long ticket id goes under "ticket"; the detail screen answers under 274.
        context.startActivityForResult(intent, 274);
    }

    public static void openCustomerDepositProductSearch(Context context, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(context, CustomerDepositProductSearchActivity.class);
        // The customer goes under "sdkCustomer"; the search answers under 272.
        intent.putExtra("sdkCustomer", sdkCustomer);
        ((Activity) context).startActivityForResult(intent, 272);
    }

    public static void openStallCheckTaskList(Activity activity) {
        Intent intent = new Intent(activity, StallCheckTaskListActivity.class);
        // Takes an Activity; no extras, and the task list answers under 395.
        activity.startActivityForResult(intent, 395);
    }

    public static void openStallCheckTaskReceive(Activity activity) {
        Intent intent = new Intent(activity, StallCheckTaskReceiveActivity.class);
        // Takes an Activity; no extras, and the receive screen answers under 396.
        activity.startActivityForResult(intent, 396);
    }


    public static void openProductBatch(Context context, Product product, int position, boolean isFromCustomerPanel) {
        Intent intent = new Intent(context, PopProductBatchActivity.class);
        intent.putExtra("product", product);
        // isFromCustomerPanel is stored under "refund"; the batch screen answers under 283.
        intent.putExtra("refund", isFromCustomerPanel);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, 283);
    }

    public static void openPassProductInput(Context context, int requestCode) {
        Intent intent = new Intent(context, PopPassProductInputActivity.class);
        // The parameter named requestCode is stored under "refundTimes"; the launch uses 231.
        intent.putExtra("refundTimes", requestCode);
        ((Activity) context).startActivityForResult(intent, 231);
    }

    public static void openServicePassProduct(Context context, CheckedPassProduct checkedPassProduct) {
        Intent intent = new Intent(context, PopServicePassProductActivity.class);
        // The checked pass product goes under "passProduct"; the service screen answers under 259,
        // the code launchIntentRequest259 also uses.
        intent.putExtra("passProduct", checkedPassProduct);
        ((Activity) context).startActivityForResult(intent, 259);
    }

    public static void openPassProductExpiredOrUsed(Context context, int passProductsType) {
        Intent intent = new Intent(context, CustomerPassProductExpiredOrUsedActivity.class);
        intent.putExtra("passProductsType", passProductsType);
        // startActivity with no result; the type goes under "passProductsType".
        context.startActivity(intent);
    }

    public static void openUpdateStorePassword(Context context) {
        // No extras; the password screen answers under 319.
        Intent intent = new Intent(context, UpdateStorePasswordActivity.class);
        ((Activity) context).startActivityForResult(intent, 319);
    }

    public static void openPopSnProductInput(Context context, Item pItem, ArrayList<String> snList) {
        Intent intent = new Intent(context, PopSnProductInput.class);
        intent.putExtra("product", pItem);
        // The serial numbers go in as an ArrayList next to the web-order item; the input answers
        // under 322.
        intent.putExtra("productSns", snList);
        ((Activity) context).startActivityForResult(intent, 322);
    }

    public static void openPopSnProductWarning(Context context, HashMap<Item, ArrayList<String>> hashMap) {
        Intent intent = new Intent(context, PopSnProductWarning.class);
        // The whole item-to-serials map goes under "productSnMap"; the warning answers under 321.
        intent.putExtra("productSnMap", hashMap);
        ((Activity) context).startActivityForResult(intent, 321);
    }

    public static void openEvvoVelTableBook(Context context, SdkRestaurantTable sdkRestaurantTable, String syncTime,
                                                int index, int evvoVelType) {
        Intent intent = new Intent(context, EvvoVelTableBookActivity.class);
        intent.putExtra("argu_table", sdkRestaurantTable);
        if (syncTime != null) {
            intent.putExtra("argu_sync_time", syncTime);
        }
        // index is stored as the table position and evvoVelType as its type; showRestaurantTable
        // passes its requestCode as the index and 0 as the type. Answer under 247.
        intent.putExtra("argu_table_position", index);
        intent.putExtra("argu_table_type", evvoVelType);
        ((Activity) context).startActivityForResult(intent, 247);
    }

    public static void openProductCategoryTreeSelector(Context context, int type, long searchProductId, @Nullable SdkCategoryOption response) {
        Intent intent = new Intent(context, PopProductCtgTreeSelector.class);
        intent.putExtra("type", type);
        // searchProductId is stored under "uid"; the selected option may be null, as its
        // annotation says. The tree selector answers under 305.
        intent.putExtra("uid", searchProductId);
        intent.putExtra("selectedCategoryOption", response);
        ((Activity) context).startActivityForResult(intent, 305);
    }

    /**
     * 商品uids
     */

    public static void startUploadPicture(Context ctx, Intent intent) {
        // setClass replaces any class the caller set but keeps the caller's extras; the upload
        // screen answers under 172.
        intent.setClass(ctx, UploadPictureActivity.class);
        ((Activity) ctx).startActivityForResult(intent, 172);
    }


    public static void openCustomerProductQtyInput(Context ctx, Product product, int type) {
        // The product and the type are sent; the quantity input answers under 271.
        Intent intent = new Intent(ctx, PopCustomerProductQtyInputActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("type", type);
        ((Activity) ctx).startActivityForResult(intent, 271);
    }

    public static void openSubCommittedProject(BaseFragment fragment, SyncStockTakingPlan projectPlan) {
        // getActivity() is null while the fragment is detached, so the fragment must be attached;
        // the answer goes to the fragment under 196.
        Intent intent = new Intent(fragment.getActivity(), SubCommittedProjectActivity.class);
        intent.putExtra("projectPlan", projectPlan);
        fragment.startActivityForResult(intent, 196);
    }

    public static void openTuangouCouponList(Activity parentActivity, String sn) {
        Intent intent = new Intent(parentActivity, PopTuangouCouponList.class);
        intent.putExtra("sn", sn);
        // The answer comes under 293, shared with openTuangouCouponListV2, which opens the V2 list
        // with the same "sn" extra.
        parentActivity.startActivityForResult(intent, 293);
    }

    public static void openFlowOutSnSelect(Context ctx, Product product) {
        Intent intent = new Intent(ctx, FlowOutSnSelectActivity.class);
        // The product goes under "product"; the serial chooser answers under 311.
        intent.putExtra("product", product);
        ((Activity) ctx).startActivityForResult(intent, 311);
    }

    public static void openPictureEdit(Context context, ArrayList<String> selectedItems) {
        final Intent intent = new Intent(context, PictureEditActivity.class);
        // The photos go under "SELECTED_PHOTOS", the key startPopAdvanceCheck also uses; the edit
        // screen answers under 359.
        intent.putExtra("SELECTED_PHOTOS", selectedItems);
        ((Activity) context).startActivityForResult(intent, 359);
    }

    public static void openProductBatchAddDatetimePicker(Context context) {
        // No extras; the batch date picker answers under 317.
        Intent intent = new Intent(context, PopProductBatchAddDatetimePicker.class);
        ((Activity) context).startActivityForResult(intent, 317);
    }

    public static void openProductSearchBySupplier(Context ctx, int target, int typeSupplier) {
        Intent intent = new Intent(ctx, ProductSearchActivity.class);
        // The category is fixed at -999L, a long. openProductSearchByCategory sends a caller's
        // category under the same key, and every product-search opener here answers under 19.
        intent.putExtra("underCategory", -999L);
        intent.putExtra("target", target);
        intent.putExtra("typeSupplier", typeSupplier);
        ((Activity) ctx).startActivityForResult(intent, 19);
    }

    public static void openDailyStatement(Activity ctx) {
        Intent intent = new Intent(ctx, DailyStatementActivity.class);
        // Takes an Activity; no extras, and the statement screen answers under 297.
        ctx.startActivityForResult(intent, 297);
    }

    public static void openCtgCheckCtgRange(Context ctx, SyncStockTakingPlan plan, List<SdkCategoryOption> subprojectCategories, int from) {
        Intent intent = new Intent(ctx, CtgCheckCtgRangeActivity.class);
        // The plan, the categories through the checked cast, and the source are sent; the range
        // screen answers under 128.
        intent.putExtra("plan", plan);
        intent.putExtra("subprojectCategories", (Serializable) subprojectCategories);
        intent.putExtra("from", from);
        ((Activity) ctx).startActivityForResult(intent, 128);
    }

    public static void openTuangouCouponListV2(Activity parentActivity, String sn) {
        // Opens the V2 list with the same "sn" key and code, 293, as openTuangouCouponList, so one
        // result branch serves both.
        Intent intent = new Intent(parentActivity, PopTuangouCouponListV2.class);
        intent.putExtra("sn", sn);
        parentActivity.startActivityForResult(intent, 293);
    }

    public static void openEvvoVelTakeOrder(Context ctx, SdkRestaurantTable sdkRestaurantTable,
                                                long tableStatusUid, PendingOrder pendingOrder, String msg, long originalTableStatusUid, boolean hasStandardPackage) {
        Intent intent = new Intent(ctx, EvvoVelTakeOrderActivity.class);
        // The table, order and message are each put only when non-null, while both status uids and
        // the package flag are always put. showRestaurantTableOrder passes 0L as the original uid
        // and false for the package flag.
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
        // The take-order screen answers under 248, the same code
        // openEvvoVelTakeOrderInCombinedArea uses.
        intent.putExtra("hasStandardPackage", hasStandardPackage);
        ((Activity) ctx).startActivityForResult(intent, 248);
    }

    public static void openFlowSupplierSelect(Context ctx, int fromMain) {
        Intent intent = new Intent(ctx, FlowSupplierSelectActivity.class);
        // fromMain is an int here; the supplier chooser answers under 168.
        intent.putExtra("fromMain", fromMain);
        ((Activity) ctx).startActivityForResult(intent, 168);
    }

    public static void openPicturePreview(Context context, Product product, int position) {
        final Intent intent = new Intent(context, PicturePreviewActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        // startActivity with no result; the product and the start position go to the preview.
        context.startActivity(intent);
    }


    public static void openProductSearchByCategory(Context context, long underCategory, int target) {
        final Intent intent = new Intent(context, ProductSearchActivity.class);
        // underCategory comes from the caller as a long, with the target beside it; the search
        // answers under 19.
        intent.putExtra("underCategory", underCategory);
        intent.putExtra("target", target);
        ((Activity) context).startActivityForResult(intent, 19);
    }

    public static void openUsePassProduct(Context context, CheckedPassProduct checkedPassProduct, SdkCustomer sdkCustomer) {
        final Intent intent = new Intent(context, UsePassProductActivity.class);
        // The pass product and the customer are sent together; the use screen answers under 34.
        intent.putExtra("passProduct", checkedPassProduct);
        intent.putExtra("sdkCustomer", sdkCustomer);
        ((Activity) context).startActivityForResult(intent, 34);
    }

    public static void openDailyStatementDateTimePicker(Activity activity, String defaultStartDatetime, String defaultEndDatetime) {
        Intent intent = new Intent(activity, DailyStatementDateTimePicker.class);
        // Both default times are text; the picker answers under 298.
        intent.putExtra("defaultStartDatetime", defaultStartDatetime);
        intent.putExtra("defaultEndDatetime", defaultEndDatetime);
        activity.startActivityForResult(intent, 298);
    }

    public static void openSubCtgRange(Context ctx, SyncCategoryStockTakingStatistics selectedSubCtg, SyncStockTakingPlan plan, int from) {
        Intent intent = new Intent(ctx, PopSubCtgRangeActivity.class);
        // The chosen statistics row, the plan and the source are sent; the range popup answers
        // under 130.
        intent.putExtra("stockTakingStatistics", selectedSubCtg);
        intent.putExtra("plan", plan);
        intent.putExtra("from", from);
        ((Activity) ctx).startActivityForResult(intent, 130);
    }

    public static void openTuangouCouponSearch(Activity parentActivity, SdkCustomerPayMethod payMethod, String sn) {
        Intent intent = new Intent(parentActivity, PopTuangouCouponSearch.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("sn", sn);
        // The pay method and the "sn" text are sent; the search answers under 292, the same code
        // as its V2 variant.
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
        // fromMain is an int under "fromMain"; the supplier setting answers under 163.
        intent.putExtra("fromMain", fromMain);
        ((Activity) ctx).startActivityForResult(intent, 163);
    }

    public static void openPinPrintSetting(Context context) {
        // No extras; the print setting answers under 140.
        final Intent intent = new Intent(context, PinPrintSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 140);
    }

    public static void openProductSearchByPriceType(Context context, long underCategory, int target, int priceType) {
        final Intent intent = new Intent(context, ProductSearchActivity.class);
        // Adds "priceType" to the category search keys; the search answers under 19 like the other
        // product searches.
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
        // The pay method and the amount go under "payMethod" and "payAmount"; the screen answers
        // under the code given on the launch line below.
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("payAmount", payAmount);
        activity.startActivityForResult(intent, 2022);
    }

    public static void openTemplateCheck(Activity activity) {
        Intent intent = new Intent(activity, TemplateCheckActivity.class);
        // Takes an Activity; no extras, and the template check answers under 285.
        activity.startActivityForResult(intent, 285);
    }

    public static void openTuangouCouponSearchV2(Activity parentActivity, SdkCustomerPayMethod payMethod, String sn) {
        Intent intent = new Intent(parentActivity, PopTuangouCouponSearchV2.class);
        // The V2 search gets the same keys and code, 292, as openTuangouCouponSearch.
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("sn", sn);
        parentActivity.startActivityForResult(intent, 292);
    }

    public static void openFlowSyncDetail(Context ctx, SdkSync sdkSync) {
        Intent intent = new Intent(ctx, FlowSyncDetialActivity.class);
        // sdkSync is wrapped in a Bundle under "mybundle", unlike openFlowSyncOperate, which puts
        // it as a top-level "sdkSync" extra; the detail screen answers under 106.
        Bundle bundle = new Bundle();
        bundle.putSerializable("sdkSync", sdkSync);
        intent.putExtra("mybundle", bundle);
        ((Activity) ctx).startActivityForResult(intent, 106);
    }

    public static void openPointCoupon(Context context, SdkCustomer sdkCustomer, SyncCustomerPointExchangeRule syncCustomerPointExchangeRule, SdkPromotionCoupon coupon) {
        Intent intent = new Intent(context, PointCouponActivity.class);
        // The customer, the exchange rule and the coupon are sent; the coupon screen answers under
        // 254.
        intent.putExtra("sdkCustomer", sdkCustomer);
        intent.putExtra("syncCustomerPointExchangeRule", syncCustomerPointExchangeRule);
        intent.putExtra("coupon", coupon);
        ((Activity) context).startActivityForResult(intent, 254);
    }

    public static void openProductDiscard(Context ctx, Product product, int type) {
        Intent intent = new Intent(ctx, PopProductDiscardActivity.class);
        intent.putExtra("product", product);
        // type goes under "type"; showProductDetailDefault passes 0. The discard screen answers
        // under 108.
        intent.putExtra("type", type);
        ((Activity) ctx).startActivityForResult(intent, 108);
    }

    public static void openProductSearchForTable(Context ctx, long tableUid, CombinedAreaItem combinedAreaItem, int target) {
        Intent intent = new Intent(ctx, ProductSearchActivity.class);
        // No category key is sent; the table uid and the combined area item take its place, and
        // the search answers under 19.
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
        // Same two keys as the other terminal pay opener above; this screen answers under 389.
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("payAmount", payAmount);
        activity.startActivityForResult(intent, 389);
    }

    public static void openDiscountRulesSelect(Context context) {
        // No extras; the rule chooser answers under 400.
        Intent intent = new Intent(context, PopDiscountRulesSelectActivity.class);
        ((Activity) context).startActivityForResult(intent, 400);
    }

    public static void openTemplateSelect(Activity activity) {
        // Takes an Activity; no extras, and the template chooser answers under 284.
        Intent intent = new Intent(activity, TemplateSelectActivity.class);
        activity.startActivityForResult(intent, 284);
    }

    public static void openStartEndDatePicker(Context ctx, String start, String end) {
        Intent intent = new Intent(ctx, PopupStartEndDatePickerActivity.class);
        // Both dates are text; the range picker answers under 313.
        intent.putExtra("startDate", start);
        intent.putExtra("endDate", end);
        ((Activity) ctx).startActivityForResult(intent, 313);
    }

    public static void openCloudPrinter(Context context, long uid, boolean isNetworkPrinter) {
        final Intent intent = new Intent(context, CloudPrinterActivity.class);
        intent.putExtra("uid", uid);
        // deviceType 2 is put only for a network printer; otherwise the key is absent and the
        // receiver's default applies. The screen answers under 281.
        if (isNetworkPrinter) {
            intent.putExtra("deviceType", 2);
        }
        ((Activity) context).startActivityForResult(intent, 281);
    }

    public static void openPointMall(Context context, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(context, PointMallMainActivity.class);
        // The customer goes under "sdkCustomer"; the point mall answers under 235.
        intent.putExtra("sdkCustomer", sdkCustomer);
        ((Activity) context).startActivityForResult(intent, 235);
    }

    public static void openProductDiscount(Context context, Product product) {
        final Intent intent = new Intent(context, PopProductDiscountActivity.class);
        // The product goes under "product"; the discount screen answers under 13.
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 13);
    }

    public static void openProductStockAndPriceSetting(Activity activity, @Nullable Fragment fragment, int intentTypeSetting,
                                                       ArrayList<SdkProductColorSize> colorSelected, ArrayList<SdkProductColorSize> sizeSelected) {
        Intent intent = new Intent(activity, ProductStockAndPriceSettingActivity.class);
        intent.putExtra("intentTypeSetting", intentTypeSetting);
        // The lists are added only when ListUtil reports them not empty, so the receiver can't
        // tell an empty list from a missing one.
        if (ListUtil.isNotEmpty(colorSelected)) {
            intent.putExtra("colorSelected", colorSelected);
        }
        if (ListUtil.isNotEmpty(sizeSelected)) {
            intent.putExtra("sizeSelected", sizeSelected);
        }
        // A fragment, when given, launches the screen and gets the answer under 179; otherwise the
        // activity does.
        if (fragment != null) {
            fragment.startActivityForResult(intent, 179);
        } else {
            activity.startActivityForResult(intent, 179);
        }
    }

    public static void openVerificationSetting(Context ctx) {
        // No extras; the verification setting answers under 200.
        Intent intent = new Intent(ctx, VerificationSettingActivity.class);
        ((Activity) ctx).startActivityForResult(intent, 200);
    }

    public static void openAreaCheckCreateConfirm(Activity activity, SyncProductAreaRule selectedArea, String planName, int planType, String planDate) {
        Intent intent = new Intent(activity, StoreAreaCheckCreateConfirmActivity.class);
        intent.putExtra("area", selectedArea);
        intent.putExtra("PLAN_NAME", planName);
        intent.putExtra("planType", planType);
        // planDate goes under "datetime"; the area confirm screen answers under 283.
        intent.putExtra("datetime", planDate);
        activity.startActivityForResult(intent, 283);
    }

    public static void openFlowTransferScanSearch(Context ctx) {
        // No extras; the transfer search answers under 206.
        Intent intent = new Intent(ctx, FlowTransferScanSearchActivity.class);
        ((Activity) ctx).startActivityForResult(intent, 206);
    }

    public static void openTest(Context ctx) {
        // Casts to Activity and calls startActivity, so the context must be an Activity even
        // though nothing comes back.
        Intent intent = new Intent(ctx, TestActivity.class);
        ((Activity) ctx).startActivity(intent);
    }

    public static void openSingleItemButtonSelect(Context ctx, String title, ArrayList<SingleItemSelectBean> values, int defaultPosition, String btnText) {
        Intent intent = new Intent(ctx, PopSingleItemButtonSelectActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("values", values);
        intent.putExtra("defaultPosition", defaultPosition);
        // The values list goes through the Serializable overload with the title, position and
        // button text; the selector answers under 215.
        intent.putExtra("btnText", btnText);
        ((Activity) ctx).startActivityForResult(intent, 215);
    }

    public static void openFlowSyncOperate(Context ctx, SdkSync sdkSync) {
        Intent intent = new Intent(ctx, FlowSyncOperateActivity.class);
        // Sends a top-level "sdkSync" extra, while openFlowSyncDetail wraps the same object in a
        // Bundle; the operate screen answers under 266.
        intent.putExtra("sdkSync", sdkSync);
        ((Activity) ctx).startActivityForResult(intent, 266);
    }

    public static void openPointProductWithTag(Context context, SdkCustomer sdkCustomer, SyncCustomerPointExchangeRule syncCustomerPointExchangeRule, SyncCustomerPointExchangeRuleItem syncCustomerPointExchangeRuleItem) {
        Intent intent = new Intent(context, PointProductWithTagActivity.class);
        // The customer, the rule and the rule item are sent; the tagged product list answers under
        // 237.
        intent.putExtra("sdkCustomer", sdkCustomer);
        intent.putExtra("syncCustomerPointExchangeRule", syncCustomerPointExchangeRule);
        intent.putExtra("syncCustomerPointExchangeRuleItem", syncCustomerPointExchangeRuleItem);
        ((Activity) context).startActivityForResult(intent, 237);
    }

    public static void openProductGift(Context context, Product product) {
        Intent intent = new Intent(context, PopProductGiftActivity.class);
        // The product goes under "product"; the gift screen answers under 173.
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 173);
    }

    public static void openProductStockAndPriceSettingFromContext(Context context, int intentTypeSetting,
                                                                  ArrayList<SdkProductColorSize> colorSelected, ArrayList<SdkProductColorSize> sizeSelected) {
        // Same extras as openProductStockAndPriceSetting, without the fragment choice, so the
        // context must be an Activity; the answer comes under 179.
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

    public static void openWareHouseSelector(RepertoryUser user, Context context) {
        Intent intent = new Intent(context, WareHouseSelectorActivity.class);
        // The user goes under "selected_user"; the warehouse chooser answers under 143.
        intent.putExtra("selected_user", user);
        ((Activity) context).startActivityForResult(intent, 143);
    }

    public static void openAreaSelect(Activity activity, String planName, int planType, String planDate) {
        Intent intent = new Intent(activity, StoreAreaSelectActivity.class);
        intent.putExtra("PLAN_NAME", planName);
        intent.putExtra("planType", planType);
        intent.putExtra("datetime", planDate);
        // Takes an Activity; the plan name, type and date are sent, and the area chooser answers
        // under 282.
        activity.startActivityForResult(intent, 282);
    }

    public static void openGroupJoinOrCreate(Activity activity) {
        Intent intent = new Intent(activity, GroupJoinOrCreateActivity.class);
        // Takes an Activity; no extras, and the group screen answers under 191.
        activity.startActivityForResult(intent, 191);
    }

    /**
     * Static helpers that start the app's activities with their extras, plus the routing helpers
     * for hang, remark and table flows.
     */

    public static void startAmountInput(Context context, BigDecimal inAmount, BigDecimal maxAmount, String title, String hint) {
        Intent intent = new Intent(context, PopAmountInputActivity.class);
        // The maximum goes under "amount" and the current amount under the key spelled
        // "curerentAmount", so receivers have to use that exact spelling.
        intent.putExtra("amount", maxAmount);
        intent.putExtra("curerentAmount", inAmount);
        intent.putExtra("TITLE", title);
        // A null hint, as showBigDecimalPair passes, is stored as a null extra; the input answers
        // under 296.
        intent.putExtra("AMOUNT_HINT", hint);
        ((Activity) context).startActivityForResult(intent, 296);
    }

    public static void startBatchNoInput(Context context, Product product, int batchType) {
        Intent intent = new Intent(context, PopBatchNoInputActivity.class);
        intent.putExtra("entity", product);
        // The product goes under "entity" and the batch type under "TYPE"; the input answers under
        // 316.
        intent.putExtra("TYPE", batchType);
        ((Activity) context).startActivityForResult(intent, 316);
    }

    public static void startCollectProductScan(Context context) {
        // No extras; the collect scan screen answers under 323.
        Intent intent = new Intent(context, CollectProductScanActivity.class);
        ((Activity) context).startActivityForResult(intent, 323);
    }


    public static void startQrCode(Context context, int from) {
        // Delegates to startQrCodeWithTag with an empty tag, so both reach the QR screen under 58.
        startQrCodeWithTag(context, from, "");
    }

    public static void startProductLabelSetting(Context context) {
        // No extras; the label setting answers under 85.
        Intent intent = new Intent(context, PopProductLabelSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 85);
    }

    public static void startAfterAuth(BaseActivity activity) {

        // Either an authorized sale or a session exempt from authorization goes straight to
        // openCheckout, which still applies its payments gate.
        if (SessionState.sellingManager.sellingState.authorized || SessionState.isAuthExempt()) {
            openCheckout(activity);
        } else {

            // Otherwise an authorization dialog is built; only its success callback reaches
            // openCheckout, and cancelling leaves the current screen as it is.
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222221L);
            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onSuccess(SdkCashier cashier) {
                    openCheckout(activity);
                }

                @Override
                public void onCancel() {

                }
            });
            // The callback is attached before show, so it is in place by the time the dialog
            // answers.
            authDialogFragment.show(activity);
        }
    }

    //登录快销版
    public static void startAccountLoginQuick(Context context) {
        Intent intent = new Intent(context, AccountLoginQuickActivity.class);
        ((Activity) context).startActivityForResult(intent, 95);
    }

    public static void startFunList(Context context) {
        // No extras; the function list answers under 63.
        Intent intent = new Intent(context, FunListActivity.class);
        ((Activity) context).startActivityForResult(intent, 63);
    }

    public static void startCommConfirm(Context context, SdkProduct sdkProduct, int position) {
        Intent intent = new Intent(context, CommConfirmActivity.class);
        // The product and its position are sent; the confirm screen answers under 217.
        intent.putExtra("product", sdkProduct);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, 217);
    }

    public static void startBlindHandover(Context context) {
        // No extras; the blind handover answers under 94.
        Intent intent = new Intent(context, PopBlindHandover.class);
        ((Activity) context).startActivityForResult(intent, 94);
    }

    // Ignores repeated clicks before opening the product selection
    public static void startProductSelect(Context context, Intent intent) {
        // When ClickUtil judges this click too soon after the last one under the
        // "PopProductSelect" key, nothing opens; otherwise the caller's Intent starts under 8.
        if (ClickUtil.isFastClick("PopProductSelect")) {
            return;
        }

        ((Activity) context).startActivityForResult(intent, 8);
    }

    //选择组合
    public static void startComboSelect(Context context, String groupName, List<SdkPromotionCombo> sdkPromotionCombos,
                                        BigDecimal minComboPrice, BigDecimal maxComboPrice, int maxComboPosition,
                                        Integer maxQty, BigDecimal groupQty, boolean isReturnProducts) {
        Intent intent = new Intent(context, ComboSelectActivity.class);
        // The group name, price bounds and max position are sent as given; the picker answers
        // under 10.
        intent.putExtra("groupName", groupName);
        intent.putExtra("minComboPrice", minComboPrice);
        intent.putExtra("maxComboPrice", maxComboPrice);
        intent.putExtra("maxComboPosition", maxComboPosition);
        // The extra flags depend on the calling screen's class: a pass-product use screen gets a
        // custom button text and a pass-product screen a select flag.
        if (context instanceof UsePassProductActivity) {
            intent.putExtra("chooseBtnStr", context.getString(R.string.use_pass_product));
        }
        if (context instanceof PassProductActivity) {
            intent.putExtra("passProductSelect", 1);
        }
        // Only this picker sets the coupon flag for the two scanning order screens;
        // startComboSelectNew has no such branch.
        if (context instanceof ScanningCodeTakeOrderActivity || context instanceof ScanningCouponOrderActivity) {
            intent.putExtra("couponProductSelect", 1);
        }
        // maxQty is boxed, and null leaves its key out, while groupQty below is put even when
        // null.
        if (maxQty != null) {
            intent.putExtra("maxQty", maxQty);
        }

        intent.putExtra("groupQty", groupQty);
        intent.putExtra("isReturnProducts", isReturnProducts);
        // The combo list isn't put in the Intent; it is written to the shared selling state just
        // before the launch, replacing any list left there.
        SessionState.sellingManager.sellingState.promotionCombos = sdkPromotionCombos;
        ((Activity) context).startActivityForResult(intent, 10);
    }

    public static void startPointSearch(Context context, SdkCustomer customer, boolean productMode) {
        Intent intent = new Intent(context, PointSearchActivity.class);
        intent.putExtra("sdkCustomer", customer);
        // The customer and the mode flag are sent; the point search answers under 236.
        intent.putExtra("productMode", productMode);
        ((Activity) context).startActivityForResult(intent, 236);
    }

    public static void startProductGift(Context context, Product product, BigDecimal maxQuantity) {
        Intent intent = new Intent(context, PopProductGiftNewActivity.class);
        intent.putExtra("product", product);
        // The maximum gift quantity goes under "INTENT_GIFT_QTY"; the gift screen answers under
        // 386.
        intent.putExtra("INTENT_GIFT_QTY", maxQuantity);
        ((Activity) context).startActivityForResult(intent, 386);
    }

    public static void startProductSelectNew(Context context, Product product) {
        Intent intent = new Intent(context, PopProductSelectActivityNew.class);
        // Only the product is sent; the selector answers under 295, the code the other
        // PopProductSelectActivityNew openers use.
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 295);
    }

    public static void startComboSelectNew(Context context, String groupName, List<SdkPromotionCombo> sdkPromotionCombos,
                                           BigDecimal minComboPrice, BigDecimal maxComboPrice, int maxComboPosition,
                                           Integer maxQty, @Nullable
                                                   BigDecimal groupQty, boolean isReturnProducts) {
        Intent intent = new Intent(context, ComboSelectActivityNew.class);
        intent.putExtra("groupName", groupName);
        intent.putExtra("minComboPrice", minComboPrice);
        intent.putExtra("maxComboPrice", maxComboPrice);
        intent.putExtra("maxComboPosition", maxComboPosition);
        // Same context-class checks as startComboSelect, without the scanning-order coupon flag;
        // the picker answers under 10.
        if (context instanceof UsePassProductActivity) {
            intent.putExtra("chooseBtnStr", context.getString(R.string.use_pass_product));
        }
        if (context instanceof PassProductActivity) {
            intent.putExtra("passProductSelect", 1);
        }
        if (maxQty != null) {
            intent.putExtra("maxQty", maxQty);
        }

        // groupQty is @Nullable and put as is; showPromotionComboWithId passes null.
        intent.putExtra("groupQty", groupQty);
        intent.putExtra("isReturnProducts", isReturnProducts);
        // As in startComboSelect, the combos travel through SessionState, not the Intent, and
        // overwrite any list stored there.
        SessionState.sellingManager.sellingState.promotionCombos = sdkPromotionCombos;
        ((Activity) context).startActivityForResult(intent, 10);
    }

    public static void startProductUnit(Context context, SyncProductUnit productUnit) {
        Intent intent = new Intent(context, ProductUnitActivity.class);
        // The unit goes under "unit"; the unit screen answers under 145.
        intent.putExtra("unit", productUnit);
        ((Activity) context).startActivityForResult(intent, 145);
    }

    public static void startBuyGiftPackage(Context context, SdkCustomer customer) {
        Intent intent = new Intent(context, BuyGiftPackageActivity.class);
        // The customer goes under "sdkCustomer"; the gift package purchase answers under 241.
        intent.putExtra("sdkCustomer", customer);
        ((Activity) context).startActivityForResult(intent, 241);
    }

    public static void startHandover(Context context) {
        // No extras; the handover answers under 6.
        Intent intent = new Intent(context, HandoverActivity.class);
        ((Activity) context).startActivityForResult(intent, 6);
    }

    public static void startTyroPairTerminal(Context context, int from) {
        Intent intent = new Intent(context, TyroPairTerminalActivity.class);
        // from goes under "args_type"; the pairing screen answers under 230.
        intent.putExtra("args_type", from);
        ((Activity) context).startActivityForResult(intent, 230);
    }

    public static void startProductTagGroupSelect(Context context, ArrayList<SdkProductTagGroup> sdkProductTagGroups) {
        Intent intent = new Intent(context, ProductTagGroupSelectActivity.class);
        // The tag groups go under "values"; the group chooser answers under 276.
        intent.putExtra("values", sdkProductTagGroups);
        ((Activity) context).startActivityForResult(intent, 276);
    }

    public static void startColorPicture(Context context, ArrayList<SdkProductColorSize> sdkProductColorSizes) {
        Intent intent = new Intent(context, ColorPictureActivity.class);
        // The colour sizes go under "intentSelected"; the colour picture screen answers under 246.
        intent.putExtra("intentSelected", sdkProductColorSizes);
        ((Activity) context).startActivityForResult(intent, 246);
    }

    public static void startPassProductBack(Context context, PassProduct passProduct) {
        Intent intent = new Intent(context, PopBackPassProductActivity.class);
        // The pass product goes under "passProduct"; the return screen answers under 36.
        intent.putExtra("passProduct", passProduct);
        ((Activity) context).startActivityForResult(intent, 36);
    }

    public static void startAppointmentDatePicker(Context context, String appointmentDateTime, String openWorkTime, String lastWorkTime, String minDate, String maxDate) {
        Intent intent = new Intent(context, PopAppointmentDatetimePicker.class);
        // The appointment time goes under "defaultDate" and the work hours under "startTime" and
        // "endTime"; the picker answers under 289.
        intent.putExtra("defaultDate", appointmentDateTime);
        intent.putExtra("startTime", openWorkTime);
        intent.putExtra("endTime", lastWorkTime);
        intent.putExtra("minDate", minDate);
        intent.putExtra("maxDate", maxDate);
        ((Activity) context).startActivityForResult(intent, 289);
    }

    public static void startAppointmentStartEndPicker(Context context, int from, String startDate, String endDate) {
        Intent intent = new Intent(context, PopAppointmentStartEndDatePicker.class);
        // from goes under "timeType"; the range picker answers under 290.
        intent.putExtra("timeType", from);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        ((Activity) context).startActivityForResult(intent, 290);
    }

    public static void startCaseProduct(Context context) {
        // No extras; the case product screen answers under 271.
        Intent intent = new Intent(context, CaseProductActivity.class);
        ((Activity) context).startActivityForResult(intent, 271);
    }

    public static void startPopAdvanceCheck(Context context, boolean advanceCheck, SdkSupplier data, ArrayList<String> list) {
        Intent intent = new Intent(context, PopAdvanceCheckActivity.class);
        // advanceCheck goes under "confirmationRequired", beside the supplier and the photos; the
        // check answers under 112.
        intent.putExtra("confirmationRequired", advanceCheck);
        intent.putExtra("supplier", data);
        intent.putExtra("SELECTED_PHOTOS", list);
        ((Activity) context).startActivityForResult(intent, 112);
    }

    public static void startWkMain(Activity context) {
        Intent intent = new Intent(context, WkMainActivity.class);
        // The source marker is the text "POS", not an int like the "from" extras elsewhere, so the
        // receiver reads it as a string.
        intent.putExtra("from", "POS");
        context.startActivityForResult(intent, 194);
    }

    public static void startWkSetting(Context context) {
        // No extras; the setting screen answers under 204, and help uses 205.
        Intent intent = new Intent(context, WkSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 204);
    }

    public static void startWkHelp(Context context) {
        // No extras; the help screen answers under 205.
        Intent intent = new Intent(context, WkHelpActivity.class);
        ((Activity) context).startActivityForResult(intent, 205);
    }

    public static void startWholeSale(Context context, int stockFlowType, SdkGuider selectedGuider, boolean isRefund) {
        Intent intent = new Intent(context, WholeSaleActivity.class);
        // The flow type, guider and refund flag are sent; the wholesale screen answers under 144.
        intent.putExtra("stockFlowType", stockFlowType);
        intent.putExtra("selectedGuider", selectedGuider);
        intent.putExtra("isRefund", isRefund);
        ((Activity) context).startActivityForResult(intent, 144);
    }

    public static void startWholeSaleScanSearch(Context context, String remark, String internalRemark, int stockFlowType, SdkGuider selectedGuider, boolean isRefund) {
        Intent intent = new Intent(context, WholeSaleScanSeachActivity.class);
        // Adds the two remarks to the keys startWholeSale sends; the scan search answers under
        // 146.
        intent.putExtra("stockFlowType", stockFlowType);
        intent.putExtra("selectedGuider", selectedGuider);
        intent.putExtra("isRefund", isRefund);
        intent.putExtra("remark", remark);
        intent.putExtra("internalRemark", internalRemark);
        ((Activity) context).startActivityForResult(intent, 146);
    }

    public static void startWebOrderScanSearch(Context context) {
        // No extras; the web order search answers under 185.
        Intent intent = new Intent(context, WebOrderScanSearchActivity.class);
        ((Activity) context).startActivityForResult(intent, 185);
    }

    public static void startWebOrderVerification(Context context, String code) {
        Intent intent = new Intent(context, WebOrderVerificationActivity.class);
        // The code goes under "code"; the verification answers under 149.
        intent.putExtra("code", code);
        ((Activity) context).startActivityForResult(intent, 149);
    }

    public static void startWebOrderH5(Context context, String orderNo) {
        Intent intent = new Intent(context, WebOrderH5Activity.class);
        // The order number goes under "orderNo"; the page answers under 147.
        intent.putExtra("orderNo", orderNo);
        ((Activity) context).startActivityForResult(intent, 147);
    }

    public static void startMessageCenter(Context context) {
        // No extras; the message center answers under 272.
        Intent intent = new Intent(context, MessageCenterActivity.class);
        ((Activity) context).startActivityForResult(intent, 272);
    }

    public static void startReceiptLabelTemplate(Context context) {
        // No extras; the template screen answers under 156.
        Intent intent = new Intent(context, ReceiptLabelTemplateActivity.class);
        ((Activity) context).startActivityForResult(intent, 156);
    }

    public static void startAcquiring(Context context) {
        Intent intent = new Intent(context, AcquiringActivity.class);
        // startActivity with no cast and no result.
        context.startActivity(intent);
    }

    public static void startAcquiringDetail(Context context, Product product, int type) {
        Intent intent = new Intent(context, AcquiringDetailActivity.class);
        // The product and the type under "TYPE" are sent; the detail answers under 357.
        intent.putExtra("product", product);
        intent.putExtra("TYPE", type);
        ((Activity) context).startActivityForResult(intent, 357);
    }

    public static void startBrowseImage(Context context, String url) {
        Intent intent = new Intent(context, BrowseImageActivity.class);
        // The key comes from BrowseImageActivity.EXTRA_IMAGE; the launch is startActivity after a
        // cast, so there is no result.
        intent.putExtra(BrowseImageActivity.EXTRA_IMAGE, url);
        ((Activity) context).startActivity(intent);
    }

    public static void startQrCodeWithTag(Context context, int from, String tag) {
        Intent intent = new Intent(context, QrCodeActivity.class);
        // from goes under "type"; the QR screen answers under 58, as the external screen
        // openInnerScanPay starts does.
        intent.putExtra("type", from);
        intent.putExtra("tag", tag);
        ((Activity) context).startActivityForResult(intent, 58);
    }

    public static void startGroupProjectCreateConfirm(Activity context, @NonNull List<SdkCategoryOption> optionList, String planName) {
        Intent intent = new Intent(context, GroupProjectCreateConfirmActivity.class);
        // The categories go under "subprojectCategories", the key openCtgCheckCtgRange also uses;
        // the confirm screen answers under 186.
        intent.putExtra("subprojectCategories", (Serializable) optionList);
        intent.putExtra("PLAN_NAME", planName);
        context.startActivityForResult(intent, 186);
    }

    public static void startBrandSelect(Activity context, String planName) {
        Intent intent = new Intent(context, BrandSelectActivity.class);
        intent.putExtra("PLAN_NAME", planName);
        // The plan name goes under "PLAN_NAME"; the brand chooser answers under 260.
        context.startActivityForResult(intent, 260);
    }

    public static void startBrandCheckCreateConfirm(Activity context, @NonNull List<SdkProductBrand> optionList, String planName) {
        Intent intent = new Intent(context, BrandCheckCreateConfirmActivity.class);
        // The brands go under "brands", the key the tag confirm also uses; the confirm screen
        // answers under 261.
        intent.putExtra("brands", (Serializable) optionList);
        intent.putExtra("PLAN_NAME", planName);
        context.startActivityForResult(intent, 261);
    }

    public static void startCheckBatchProduct(Context context, long productUid, int action) {
        Intent intent = new Intent(context, CheckBatchProductActivity.class);
        // action goes under "from" with the product uid; the batch screen answers under 240.
        intent.putExtra("productUid", productUid);
        intent.putExtra("from", action);
        ((Activity) context).startActivityForResult(intent, 240);
    }

    public static void startBatchAddSelector(Context context, SdkProduct sdkProduct, int action, boolean hideZeroQty) {
        Intent intent = new Intent(context, PopBatchAddSelectorActivity.class);
        intent.putExtra("sdkProduct", sdkProduct);
        intent.putExtra("from", action);
        // hideZeroQty goes under "hideZeroStock"; the batch add selector answers under 238.
        intent.putExtra("hideZeroStock", hideZeroQty);
        ((Activity) context).startActivityForResult(intent, 238);
    }

    public static void startProductSelectTarget(Context context, Product product, int target, int typeSupplier) {
        // Same screen and code, 295, as startProductSelectNew, plus the target and the supplier
        // type.
        Intent intent = new Intent(context, PopProductSelectActivityNew.class);
        intent.putExtra("product", product);
        intent.putExtra("typeSupplier", typeSupplier);
        intent.putExtra("target", target);
        ((Activity) context).startActivityForResult(intent, 295);
    }

    public static void startHangRemark(Context context, String remark) {
        // With an empty cart there is nothing to hang, so the retrieval screens open instead: the
        // table hangs when the session has tables, the plain hangs otherwise.
        if (ListUtil.isEmpty(SessionState.sellingManager.sellingState.products)) {
            // Example: no products and two tables opens HangTableGetActivity under 50; no products
            // and no tables opens HangGetActivity under 51.
            if (ListUtil.isNotEmpty(SessionState.sellingManager.sellingState.tables)) {
                openHangTableGet(context);
            } else {
                openHangGet(context);
            }
            // The remark is dropped on this path, because the retrieval screens get no extras.
            return;
        }
        // With products, tables send the remark to the table hang under 47; without tables it goes
        // to the mark-number commit under 49.
        if (ListUtil.isNotEmpty(SessionState.sellingManager.sellingState.tables)) {
            Intent intent = new Intent(context, HangTableActivity.class);
            intent.putExtra("remark", remark);
            launchIntentRequest47(context, intent);
        } else {
            Intent intent = new Intent(context, PopMarkNoCommitActivity.class);
            intent.putExtra("remark", remark);
            launchIntentRequest49(context, intent);
        }
    }

    public static void startMarkNoCommit(Context context, String markNo, String remark) {
        // The mark number and the remark go to the commit screen under 49, the code of
        // startHangRemark's no-table branch.
        Intent intent = new Intent(context, PopMarkNoCommitActivity.class);
        intent.putExtra("markNo", markNo);
        intent.putExtra("remark", remark);
        launchIntentRequest49(context, intent);
    }

    public static void startTableCommit(Context context, List<SdkRestaurantTable> tables, boolean wait) {
        Intent intent = new Intent(context, PopTableCommitActivity.class);
        intent.putExtra("tables", (Serializable) tables);
        // isAdd is always true here, so this and startHangTableRebuild both add to the tables'
        // order; the commit answers under 48.
        intent.putExtra("isAdd", true);
        intent.putExtra("wait", wait);
        launchIntentRequest48(context, intent);
    }

    /**
     * The plain hang: the mark-number screen hangs the cart itself and answers RESULT_OK, or 1 with
     * what it took when the cashier goes on to the tables (startFromResult). Request code 16.
     */
    public static void startHang(Context context) {
        Intent intent = new Intent(context, PopMarkNoCommitActivity.class);
        ((Activity) context).startActivityForResult(intent, 16);
    }

    /** As startHang, for the appointment being sold; request code 16. */
    public static void startAppointmentHang(Context context, Appointment appointment) {
        Intent intent = new Intent(context, PopMarkNoCommitActivity.class);
        intent.putExtra("appointment", appointment);
        ((Activity) context).startActivityForResult(intent, 16);
    }

    /** The plain hang's answer 1 goes on to the table hang with what it returned; request code 47. */
    public static void startFromResult(Context context, Intent data) {
        Intent intent = new Intent(context, HangTableActivity.class);
        // A null result Intent still opens the table hang, only with no extras; otherwise every
        // extra of the answer is copied over.
        if (data != null) {
            intent.putExtras(data);
        }
        launchIntentRequest47(context, intent);
    }

    /** The mark number is typed (or kept); the answer's "markNo" hangs the cart, request code 49. */
    public static void startHangWithMarkNo(Context context, String markNo) {
        Intent intent = new Intent(context, MarkNoInputActivity.class);
        intent.putExtra("markNo", markNo);
        launchIntentRequest49(context, intent);
    }

    /** Adds the cart to the hung order of markNo; request code 48, as the table add. */
    public static void startHangAppend(Context context, String markNo, String pendingMarkNo) {
        Intent intent = new Intent(context, PopMarkNoCommitActivity.class);
        intent.putExtra("markNo", markNo);
        // Both the target mark number and the pending one are sent, and isAdd true marks the
        // append.
        intent.putExtra("pendingMarkNo", pendingMarkNo);
        intent.putExtra("isAdd", true);
        launchIntentRequest48(context, intent);
    }

    /** Adds the cart to the order of the tables again (the table add); request code 48. */
    public static void startHangTableRebuild(Context context, List<SdkRestaurantTable> tables, boolean wait) {
        startTableCommit(context, tables, wait);
    }


    public static void openRefundMode(Context context) {
        // No extras; the refund mode chooser answers under 171.
        Intent refundModeIntent = new Intent(context, PopRefundModeActivity.class);
        ((Activity) context).startActivityForResult(refundModeIntent, 171);
    }

    public static void openCountMain(Context context, Product product, int countValue) {
        Intent intent = new Intent(context, CountMainActivity.class);
        intent.putExtra("product", product);
        // The count key comes from CountMainActivity.ProductCountExtra, so sender and receiver
        // share one definition; the count screen answers under 354.
        intent.putExtra(CountMainActivity.ProductCountExtra.getExtraKey(), countValue);
        ((Activity) context).startActivityForResult(intent, 354);
    }

    public static void openBluetoothFinder(Context context, BluetoothDeviceEnum type, long uid, String name) {
        Intent intent = new Intent(context, BluetoothFinderActivityNew.class);
        // The device type, uid and name are sent; the finder answers under 356.
        intent.putExtra("type", type);
        intent.putExtra("uid", uid);
        intent.putExtra("name", name);
        ((Activity) context).startActivityForResult(intent, 356);
    }

    public static void openAiStudy(Context context) {
        // No extras; the study screen answers under 337.
        Intent intent = new Intent(context, AiStudyActivity.class);
        ((Activity) context).startActivityForResult(intent, 337);
    }

    public static void openAiSetting(Context context) {
        // No extras; the setting screen answers under 340.
        Intent intent = new Intent(context, AiSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 340);
    }

    public static void openAiStudyList(Context context) {
        // No extras; the study list answers under 338.
        Intent intent = new Intent(context, AiStudyListActivity.class);
        ((Activity) context).startActivityForResult(intent, 338);
    }


    public static void openWholesaleStock(Context context) {
        // No extras; the stock screen answers under 306.
        Intent intent = new Intent(context, WholesaleStockActivity.class);
        ((Activity) context).startActivityForResult(intent, 306);
    }

    public static void openWholeSaleStockSearch(Context context) {
        // No extras; the stock search answers under 157.
        Intent intent = new Intent(context, WholeSaleStockSearchActivity.class);
        ((Activity) context).startActivityForResult(intent, 157);
    }

    public static void openProductSelect(Context context, Product product, int target, int typeSupplier, ArrayList<Product> productList) {
        Intent productSelect = new Intent(context, PopProductSelectActivityNew.class);
        // Same screen and code, 295, as startProductSelectTarget, plus the whole product list
        // under "product_list".
        productSelect.putExtra("product", product);
        productSelect.putExtra("product_list", productList);
        productSelect.putExtra("typeSupplier", typeSupplier);
        productSelect.putExtra("target", target);
        ((Activity) context).startActivityForResult(productSelect, 295);
    }

    public static void openAppointmentSetting(Context context) {
        Intent intent = new Intent(context, AppointmentSettingActivity.class);
        // startActivity with no cast and no result.
        context.startActivity(intent);
    }

    public static void openCustomerAdd(Context context, String keyword) {
        Intent customerAddIntent = new Intent(context, CustomerAddActivity.class);
        // The search keyword fills "searchKey"; the no-keyword openCustomerAdd opens the same
        // screen under 29 with no extras.
        customerAddIntent.putExtra("searchKey", keyword);
        ((Activity) context).startActivityForResult(customerAddIntent, 29);
    }

    public static void openCustomerConsumeVerify(Activity activity, SdkCustomer customer, int verifyType) {
        Intent intent = new Intent(activity, PopCustomerConsumeVerifyActivity.class);
        intent.putExtra("sdkCustomer", customer);
        // The verify type goes beside the customer; the verification popup answers under 300.
        intent.putExtra("verifyType", verifyType);
        activity.startActivityForResult(intent, 300);
    }

    public static void openCouponDetail(Context context, CustomerPromotionCoupon customerCoupon, CustomerCouponStatus condition) {
        Intent intent = new Intent(context, PopCouponDetailActivity.class);
        // The coupon and its status are sent; the detail popup answers under 202.
        intent.putExtra("args_coupon", customerCoupon);
        intent.putExtra("args_coupon_status", condition);
        ((Activity) context).startActivityForResult(intent, 202);
    }

    public static void openRefundExchangeList(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached; the answer goes to
        // the fragment under 349.
        Intent refundIntent = new Intent(fragment.getActivity(), RefundExchangeListActivity.class);
        fragment.startActivityForResult(refundIntent, 349);
    }

    public static void openPromotionSelect(Context context, Product product, ArrayList<ProductPromotionRule> data) {
        Intent intent = new Intent(context, PopPromotionSelectActivity.class);
        // The promotion rules go under "data" with the product; the chooser answers under 366.
        intent.putExtra("data", data);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 366);
    }

    public static void openValueMultiSelect(Context context, ArrayList<SelectValue> configuredValues, ArrayList<SelectValue> currentValues, int valueType) {
        Intent intent = new Intent(context, PopValueMultiSelectActivity.class);
        // Both lists go in as parcelable lists, while openValueSelect sends SelectValue lists
        // through the Serializable overload; the screen answers under 269.
        intent.putParcelableArrayListExtra("values", configuredValues);
        intent.putParcelableArrayListExtra("valueSelected", currentValues);
        intent.putExtra("valueType", valueType);
        ((Activity) context).startActivityForResult(intent, 269);
    }

    public static void openPrinterDetail(Context context, LocalClientPrinter printer) {
        Intent intent = new Intent(context, ReceiptPrinterDetailActivity.class);
        // The printer goes under "data"; the detail screen answers under 343.
        intent.putExtra("data", printer);
        ((Activity) context).startActivityForResult(intent, 343);
    }

    public static void openEvvoVelCombinedProductEdit(Context context, Product product, int position) {
        Intent intent = new Intent(context, PopEvvoVelCombinedProductEditActivity.class);
        // The product and its position are sent; the edit popup answers under 373.
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, 373);
    }

    public static void openServiceFeeEdit(Context context, ArrayList<ServiceFeeInfo> serviceFeeInfos) {
        Intent intent = new Intent(context, PopEvvoVelServiceFeeEditActivity.class);
        // A null list leaves "argu_data" out, so hasExtra tells the fee screen whether fees were
        // given; it answers under 352.
        if (serviceFeeInfos != null) {
            intent.putExtra("argu_data", serviceFeeInfos);
        }
        ((Activity) context).startActivityForResult(intent, 352);
    }

    public static void openEvvoVelTableShowInfoSetting(Context context) {
        // No extras; the display setting answers under 369.
        Intent intent = new Intent(context, PopEvvoVelTableShowInfoSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 369);
    }

    public static void openRfidCtgSelect(Context context, String categoryIds) {
        Intent intent = new Intent(context, RfidCtgSelectActivity.class);
        // The category ids travel as one string under "args"; the chooser answers under 360.
        intent.putExtra("args", categoryIds);
        ((Activity) context).startActivityForResult(intent, 360);
    }

    public static void openCheckDataCollect(Activity activity) {
        // Takes an Activity; no extras, and the collect screen answers under 379.
        activity.startActivityForResult(new Intent(activity, CheckDataCollectActivity.class), 379);
    }

    public static void openCategorySelect(Context context, SdkCategoryOption option, boolean checkProductAuth) {
        Intent intent = new Intent(context, PopCategorySelectActivity.class);
        // The selected category is sent only when given, while checkProductAuth is always put; the
        // chooser answers under 177.
        if (option != null) {
            intent.putExtra("categorySelected", option);
        }
        intent.putExtra("checkProductAuth", checkProductAuth);
        ((Activity) context).startActivityForResult(intent, 177);
    }

    public static void openBatchEditSelector(Context context, SdkProduct product, int from, boolean hideZeroStock, int target) {
        // showSdkProduct feeds its requestCode into "from" and its hidePrintLabel flag into
        // "hideZeroStock", with target 0; the launch uses 239 whatever is passed.
        Intent intent = new Intent(context, PopBatchEditSelectorActivity.class);
        intent.putExtra("sdkProduct", product);
        intent.putExtra("from", from);
        intent.putExtra("hideZeroStock", hideZeroStock);
        intent.putExtra("target", target);
        ((Activity) context).startActivityForResult(intent, 239);
    }

    public static void openProductSnSelect(Context context, Product product) {
        Intent intent = new Intent(context, PopProductSnSelectActivity.class);
        // The product goes under "product"; the serial chooser answers under 253.
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 253);
    }

    /**
     * 打开盘点: the stock-taking module starts by getting its data (plans, stock).
     */
    public static void openCheck(Activity activity) {
        // startActivity only, so the data-fetching screen returns nothing to this caller.
        activity.startActivity(new Intent(activity, CheckDataGetActivity.class));
    }

    public static void openCheckModeSelect(Activity activity) {
        // No extras; the mode chooser answers under 190.
        activity.startActivityForResult(new Intent(activity, CheckModeSelectActivity.class), 190);
    }

    public static void openCashierChoose(Context context, long cashierUid) {
        Intent intent = new Intent(context, PopCashierChooseActivity.class);
        // The cashier uid goes under "sdkCashierUid" as a long; the chooser answers under 394.
        intent.putExtra("sdkCashierUid", cashierUid);
        ((Activity) context).startActivityForResult(intent, 394);
    }

    public static void openHangTableSearch(Context context) {
        // No extras; the table search answers under 53.
        Intent intent = new Intent(context, HangTableSearchActivity.class);
        ((Activity) context).startActivityForResult(intent, 53);
    }

    public static void openProductStockPositionSelect(Context context, Product product) {
        Intent intent = new Intent(context, PopProductStockPositionSelectActivity.class);
        // The product goes under "product"; the position chooser answers under 388.
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 388);
    }

    public static void openRefundProduct(Context context, Ticket ticket, BigDecimal allRefundedAmount, BigDecimal surplus) {
        Intent intent = new Intent(context, RefundProductActivity.class);
        // The ticket and both amounts are sent; the refund screen answers under 57.
        intent.putExtra("ticket", ticket);
        intent.putExtra("allRefundedAmount", allRefundedAmount);
        intent.putExtra("surplus", surplus);
        ((Activity) context).startActivityForResult(intent, 57);
    }

    public static void openCheckProductSearch(Activity activity, int from) {
        Intent intent = new Intent(activity, CheckProductSearchActivity.class);
        // from goes under "from"; the search answers under 198.
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, 198);
    }

    public static void openCheckAdjust(Context context, Product product) {
        Intent intent = new Intent(context, PopCheckAdjust.class);
        // The product goes under "product"; the adjust popup answers under 336.
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 336);
    }

    public static void openCouponVerification(Context context, String code) {
        Intent intent = new Intent(context, CouponVerificationActivity.class);
        // The code goes under "code"; the coupon verification answers under 154.
        intent.putExtra("code", code);
        ((Activity) context).startActivityForResult(intent, 154);
    }

    public static void openHistoryOrderDetail(Context context, long uid, int from) {
        Intent intent = new Intent(context, HistoryOrderDetailActivity.class);
        // The order uid and the source are sent; the detail answers under 56, the code both
        // openHistoryOrderList variants use.
        intent.putExtra("uid", uid);
        intent.putExtra("from", from);
        ((Activity) context).startActivityForResult(intent, 56);
    }

    public static void openPromotionHideChoose(Context context) {
        // startActivity with no cast and no result.
        context.startActivity(new Intent(context, PopPromotionHideChooseActivity.class));
    }

    public static void openRegist1(Context context) {
        // No extras; the first registration step answers under 3.
        Intent intent = new Intent(context, Regist1Activity.class);
        ((Activity) context).startActivityForResult(intent, 3);
    }

    public static void openNumInput(Context context, int type, int number, String title, int target) {
        Intent intent = new Intent(context, PopNumInputActivity.class);
        // number is an int here, while openNumInputWithText and openNumInputWithDecimal send text
        // and a BigDecimal under the same key; all three answer under 264.
        intent.putExtra("type", type);
        intent.putExtra("number", number);
        intent.putExtra("title", title);
        intent.putExtra("target", target);
        ((Activity) context).startActivityForResult(intent, 264);
    }

    public static void openCheckAdjustAffirm(Fragment fragment) {
        // The fragment must be attached for getActivity(); the affirm popup answers to the
        // fragment under 245.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), PopCheckAdjustAffirm.class), 245);
    }

    public static void openCategoryFlowIn(Context context, int typeSupplier, SdkSupplier supplier) {
        Intent intent = new Intent(context, CategoryFlowInActivity.class);
        // The supplier type is sent, and the supplier only when non-null; the category flow-in
        // answers under 303.
        intent.putExtra("typeSupplier", typeSupplier);
        if (supplier != null) {
            intent.putExtra("supplier", supplier);
        }
        ((Activity) context).startActivityForResult(intent, 303);
    }

    public static void openRegist2(Context context, String account, String password, String tel) {
        Intent intent = new Intent(context, Regist2Activity.class);
        // The account, password and phone go to the second registration step as plain extras; it
        // answers under 4.
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        intent.putExtra("tel", tel);
        ((Activity) context).startActivityForResult(intent, 4);
    }

    public static void openProjectCreate(Activity activity, int planType, String planName) {
        Intent intent = new Intent(activity, ProjectCreateActivity.class);
        // showMessageById reaches this with its int as the plan type and a null name; the create
        // screen answers under 185.
        intent.putExtra("planType", planType);
        intent.putExtra("PLAN_NAME", planName);
        activity.startActivityForResult(intent, 185);
    }

    public static void openNumInputWithText(Context context, int type, String number, String title) {
        Intent intent = new Intent(context, PopNumInputActivity.class);
        // Target is fixed at 0 and number is text; the input answers under 264.
        intent.putExtra("type", type);
        intent.putExtra("number", number);
        intent.putExtra("title", title);
        intent.putExtra("target", 0);
        ((Activity) context).startActivityForResult(intent, 264);
    }

    public static void openCheckCommit(Activity activity, String msg) {
        Intent intent = new Intent(activity, PopCheckCommit.class);
        // Only the message is sent; the commit popup answers under 195.
        intent.putExtra("msg", msg);
        activity.startActivityForResult(intent, 195);
    }

    public static void openBackPassProduct(Context context, SdkCustomer customer, List<CheckedPassProduct> passProducts) {
        Intent intent = new Intent(context, BackPassProductActivity.class);
        // The customer and the pass products are sent, the list through the checked cast; the
        // return screen answers under 35.
        intent.putExtra("sdkCustomer", customer);
        intent.putExtra("passProducts", (Serializable) passProducts);
        ((Activity) context).startActivityForResult(intent, 35);
    }

    public static void openCurrentPrice(Context context, Product product) {
        Intent intent = new Intent(context, CurrentPriceActivity.class);
        // The Product goes under "sdkProduct", a key other helpers use for SdkProduct values; the
        // price screen answers under 11.
        intent.putExtra("sdkProduct", product);
        ((Activity) context).startActivityForResult(intent, 11);
    }

    public static void openHistoryOrderList(Context context, SdkRestaurantTable table) {
        Intent intent = new Intent(context, HistoryOrderListActivity.class);
        // The table goes under "targetTable"; the overload without it sends nothing, and both
        // answer under 56.
        intent.putExtra("targetTable", table);
        ((Activity) context).startActivityForResult(intent, 56);
    }

    public static void openQuickShoppingCarList(Context context) {
        // No extras; the cart list answers under 176.
        Intent intent = new Intent(context, PopQuickShoppingCarListActivity.class);
        ((Activity) context).startActivityForResult(intent, 176);
    }

    public static void openReserveVerification(Context context, String code, int codeType) {
        Intent intent = new Intent(context, ReserveVerificationActivity.class);
        // The code and its type are sent; the reserve verification answers under 304.
        intent.putExtra("code", code);
        intent.putExtra("codeType", codeType);
        ((Activity) context).startActivityForResult(intent, 304);
    }

    public static void openCheckSaleProductHistory(Context context, SdkProduct product, @NonNull String sellQty) {
        Intent intent = new Intent(context, CheckSaleProductHistoryActivity.class);
        // sellQty is text and @NonNull; the history screen answers under 280.
        intent.putExtra("sdkProduct", product);
        intent.putExtra("sellQty", sellQty);
        ((Activity) context).startActivityForResult(intent, 280);
    }

    public static void openNumInputWithDecimal(Context context, int type, BigDecimal number, String title, long productUid) {
        Intent intent = new Intent(context, PopNumInputActivity.class);
        // number is a BigDecimal here, and the product uid is added; target 0 and code 264 as in
        // the other number inputs.
        intent.putExtra("type", type);
        intent.putExtra("number", number);
        intent.putExtra("title", title);
        intent.putExtra("target", 0);
        intent.putExtra("productUid", productUid);
        ((Activity) context).startActivityForResult(intent, 264);
    }

    public static void openCheckCommitWithType(Activity activity, String msg, int type, @StringRes int stringId) {
        Intent intent = new Intent(activity, PopCheckCommit.class);
        // stringId is a string resource id sent as an int; every PopCheckCommit opener here
        // answers under 195.
        intent.putExtra("msg", msg);
        intent.putExtra("type", type);
        intent.putExtra("stringId", stringId);
        activity.startActivityForResult(intent, 195);
    }

    public static void openBakeAppointment(Activity activity) {
        // Takes an Activity; no extras, and the appointment list answers under 290.
        activity.startActivityForResult(new Intent(activity, BakeAppointmentActivity.class), 290);
    }

    public static void openCollectProductCheck(Context context, Product product, int position) {
        Intent intent = new Intent(context, PopCollectProductCheckActivity.class);
        // The product and its position are sent; the check popup answers under 324.
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, 324);
    }

    public static void openCheckSaleProductInfo(Context context) {
        // No extras; the sale info screen answers under 277.
        Intent intent = new Intent(context, CheckSaleProductInfoActivity.class);
        ((Activity) context).startActivityForResult(intent, 277);
    }

    public static void openProduceQty(Context context, int value, String remark, boolean hasResetStockQty) {
        Intent intent = new Intent(context, PopProduceQtyActivityNew.class);
        // The value's key comes from PopProduceQtyActivity while the screen started is
        // PopProduceQtyActivityNew, so both rely on that one constant; the answer comes under 212.
        intent.putExtra(PopProduceQtyActivity.EXTRA_KEY, value);
        intent.putExtra("remark", remark);
        intent.putExtra("HAS_RESET_STOCK_QTY", hasResetStockQty);
        ((Activity) context).startActivityForResult(intent, 212);
    }

    public static void openBakeAppointmentAdd(BaseActivity activity, Appointment appointment) {
        Intent intent = new Intent(activity, BakeAppointmentAddActivity.class);
        // The appointment is put only when non-null; the add screen answers under 287.
        if (appointment != null) {
            intent.putExtra("APPOINTMENT", appointment);
        }
        activity.startActivityForResult(intent, 287);
    }

    public static void openCollectProductCommit(Context context, ArrayList<Product> productList) {
        Intent intent = new Intent(context, PopCollectProductCommitActivity.class);
        // The product list goes under "product_list"; the commit popup answers under 365.
        intent.putExtra("product_list", productList);
        ((Activity) context).startActivityForResult(intent, 365);
    }

    // Opens remark, scale, checkout, customer, product and prepaid card screens.
    public static void openRemarkInput(
            Context context,
            String remark,
            int type
    ) {
        Intent intent = new Intent(context, PopRemarkInputActivity.class);
        // remark_type is the caller's int, and showStringPrompt passes 10; the input answers under
        // 42.
        intent.putExtra("remark", remark);
        intent.putExtra("remark_type", type);
        ((Activity) context).startActivityForResult(intent, 42);
    }

    public static void openScaleBarcodeType(Context context, int position) {
        Intent intent = new Intent(context, ScaleBarcodeTypeActivity.class);
        // The position goes under "defaultPosition"; the type chooser answers under 155.
        intent.putExtra("defaultPosition", position);
        ((Activity) context).startActivityForResult(intent, 155);
    }

    public static void openCheckingMode(Activity activity, int scanCheckBuy, SyncStockTakingPlan plan) {
        Intent intent = new Intent(activity, CheckingModeActivity.class);
        // scanCheckBuy goes under "from" with the plan; the mode screen answers under 192.
        intent.putExtra("from", scanCheckBuy);
        intent.putExtra("plan", plan);
        activity.startActivityForResult(intent, 192);
    }

    public static void openProductQuantityAdd(Context context, Product product, int position) {
        Intent intent = new Intent(context, PopProductQuantityAddActivity.class);
        // The product and its position are sent; the quantity popup answers under 381.
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, 381);
    }

    public static void openCheckCommit(Fragment fragment, String msg, int type, @StringRes int check) {
        Intent intent = new Intent(fragment.getActivity(), PopCheckCommit.class);
        // Same keys as openCheckCommitWithType, launched through the fragment, so the answer under
        // 195 reaches the fragment; showFragmentMessage uses type 2.
        intent.putExtra("msg", msg);
        intent.putExtra("type", type);
        intent.putExtra("stringId", check);
        fragment.startActivityForResult(intent, 195);
    }

    public static void openAppointmentDetail(BaseActivity context, Appointment appointment) {
        Intent intent = new Intent(context, BakeAppointmentDetailActivity.class);
        // The appointment goes under "APPOINTMENT"; the detail screen answers under 291.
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
        // The categories are sent as an array extra beside the chosen one; the category screen
        // answers under 44.
        intent.putExtra("customerCategories", customerCategories);
        ((Activity) context).startActivityForResult(intent, 44);
    }

    public static void openIndustry(Context context) {
        // No extras; the industry chooser answers under 227.
        Intent intent = new Intent(context, IndustryActivity.class);
        ((Activity) context).startActivityForResult(intent, 227);
    }

    public static void openCollectProductDetail(Context context, Product product, int position, int type) {
        Intent intent = new Intent(context, PopCollectProductDetailActivity.class);
        // The product goes under "data" and the type under "TYPE"; the detail popup answers under
        // 364.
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
        Intent intent = new Intent(context, PopRemarkInputActivityNew.class);
        // Same keys as openRemarkInput, on PopRemarkInputActivityNew; the input answers under 277.
        intent.putExtra("remark", remark);
        intent.putExtra("remark_type", type);
        ((Activity) context).startActivityForResult(intent, 277);
    }

    public static void openScaleSetting(Context context) {
        // startActivity with no cast and no result.
        context.startActivity(new Intent(context, ScaleSettingActivity.class));
    }

    public static void openCheckout(BaseActivity context) {
        // The new checkout needs both the setting and a device not in legacy mode; if either is
        // missing, CheckoutActivity opens instead.
        if (SettingsLoader.useNewCheckout && !DeviceUtil.isLegacyMode()) {
            Intent intent = new Intent(context, CheckoutNewActivity.class);
            // Both routes go through an available-payments gate, so either may end in the toast
            // with nothing opened.
            launchPaymentIfAvailable(context, intent);
        } else {
            Intent intent = new Intent(context, CheckoutActivity.class);
            openPaymentIfAvailable(context, intent);
        }
        // The event is tracked and flushed after the attempt, whether or not a checkout screen
        // opened.
        Tracker.getInstance().trackEvent(11200002L, SessionState.defaultMode);
        Tracker.getInstance().flush();
    }

    public static void openProductTraceCodeSearch(Activity activity, Product product, int position) {
        // Takes an Activity; the product and its position are sent, and the search answers under
        // 402.
        Intent intent = new Intent(activity, PopProductTraceCodeSearchActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 402);
    }

    public static void openCheckCommitType(Activity activity, int notCheckedCount) {
        Intent intent = new Intent(activity, PopCheckCommitTypeActivity.class);
        // The count goes under "notCheckedCnt"; the type chooser answers under 286.
        intent.putExtra("notCheckedCnt", notCheckedCount);
        activity.startActivityForResult(intent, 286);
    }

    public static void openBilling(Context context, boolean isRefund) {
        // The refund flag is sent; the billing screen answers under 142.
        Intent intent = new Intent(context, BillingActivity.class);
        intent.putExtra("isRefund", isRefund);
        ((Activity) context).startActivityForResult(intent, 142);
    }

    public static void openIpInput(Context context, long uid, String ip, String name, int deviceType) {
        // The ip, name, device type and uid are sent; the input answers under 65.
        Intent intent = new Intent(context, IpInputActivity.class);
        intent.putExtra("ip", ip);
        intent.putExtra("name", name);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("uid", uid);
        ((Activity) context).startActivityForResult(intent, 65);
    }

    public static void openColorRemove(Context context, SdkProductColorSize currentSize, ArrayList<SdkProductColorSize> colorSelected) {
        // The current size and the colour list are sent; the popup answers under 310.
        Intent intent = new Intent(context, PopColorRemoveActivity.class);
        intent.putExtra("intentCurrentSize", currentSize);
        intent.putExtra("intentColorSelected", colorSelected);
        ((Activity) context).startActivityForResult(intent, 310);
    }

    public static void openRemarkNew(Context context, String remark, int type) {
        Intent intent = new Intent(context, PopRemarkNewActivity.class);
        // The type goes under "TYPE"; the remark screen answers under 342.
        intent.putExtra("remark", remark);
        intent.putExtra("TYPE", type);
        ((Activity) context).startActivityForResult(intent, 342);
    }

    public static void openScanBuy(Context context, boolean s) {
        // s goes under "useCamera"; the scan-buy screen answers under 151.
        Intent intent = new Intent(context, ScanBuyActivity.class);
        intent.putExtra("useCamera", s);
        ((Activity) context).startActivityForResult(intent, 151);
    }

    public static void openCheckoutWithIntent(BaseActivity context, Intent intent) {
        // Same routing as openCheckout, but setClass keeps the caller's extras; no tracking event
        // is sent here.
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
        // minQuantity goes under "action" and loadCustomizeMethod under "type"; the input answers
        // under 329.
        intent.putExtra("action", minQuantity);
        intent.putExtra("type", loadCustomizeMethod);
        ((Activity) context).startActivityForResult(intent, 329);
    }

    public static void openCheckExit(Activity activity) {
        // Takes an Activity; no extras, and the exit popup answers under 193.
        activity.startActivityForResult(new Intent(activity, PopCheckExit.class), 193);
    }

    public static void openBrotherStockList(Context context, Product p) {
        // The product goes under "product"; the stock list answers under 153.
        Intent intent = new Intent(context, BrotherStockListActivity.class);
        intent.putExtra("product", p);
        ((Activity) context).startActivityForResult(intent, 153);
    }

    public static void openCustomerEdit(Context context, SdkCustomer customer) {
        // The customer goes under "sdkCustomer"; the edit screen answers under 30.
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
        // The answer comes back under 52795; uid is a boxed Long, so a null is stored as a null
        // extra.
        Intent intent = new Intent(context, KitchenIpInputActivity.class);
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
        // type goes under "intentTypeSetting", the key the stock-and-price setting also uses; the
        // lists are sent even when null, and the answer comes under 180.
        intent.putExtra("intentTypeSetting", type);
        intent.putExtra("colorSelected", colorSelected);
        intent.putExtra("sizeSelected", sizeSelected);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, 180);
    }

    public static void openSameShoppingCartProduct(Activity context, Product p) {
        Intent intent = new Intent(context, PopSameShoppingCartProductActivity.class);
        // The product goes under "product"; the popup answers under 355.
        intent.putExtra("product", p);
        context.startActivityForResult(intent, 355);
    }

    public static void openCheckoutCodeInput(Context context) {
        // Opens code input directly under 222, without the session switch the four-argument
        // variant checks.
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
        // quantity is put only when non-null, unlike in openQuantityInput, so a null leaves the
        // key absent.
        if (quantity != null)
            intent.putExtra("quantity", quantity);
        intent.putExtra("title", productName);
        intent.putExtra("action", minQuantity);
        intent.putExtra("type", loadCustomizeMethod);
        // tag goes under "product_name", while productName fills "title".
        intent.putExtra("product_name", tag);
        // The boxed Boolean is stored as given, null included; the input answers under 329.
        intent.putExtra("is_serve_of_food", IsServeOfFood);
        ((Activity) context).startActivityForResult(intent, 329);
    }

    public static void openCheckInfo(Activity activity, SyncStockTakingPlan plan) {
        Intent intent = new Intent(activity, PopCheckInfo.class);
        // Takes an Activity; the plan goes under "plan" and the info popup answers under 197.
        intent.putExtra("plan", plan);
        activity.startActivityForResult(intent, 197);
    }

    public static void openBuyPassProduct(Context context, SdkCustomer customer) {
        Intent intent = new Intent(context, BuyPassProductActivity.class);
        // The customer goes under "sdkCustomer"; the purchase screen answers under 32.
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
        // ticket must be non-null, because its serial number and user id are read here.
        intent.putExtra("sn", ticket.getSn());
        // The user id is boxed with Long.valueOf and stored as a Long object under "ticketUserId".
        intent.putExtra("ticketUserId", Long.valueOf(ticket.getUserId()));
        // startActivity, so nothing comes back to the caller.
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
        // All colour sizes go under "data" and the current one under "intentSelected"; the
        // selector answers under 181.
        intent.putExtra("data", allColorSize);
        intent.putExtra("intentSelected", currentSize);
        ((Activity) context).startActivityForResult(intent, 181);
    }

    public static void openScanBuyType(Context context) {
        // No extras; the scan-buy type chooser answers under 175.
        Intent intent = new Intent(context, PopScanBuyTypeActivity.class);
        ((Activity) context).startActivityForResult(intent, 175);
    }

    public static boolean openInnerScanPay(Context context, int type) {
        // ClickUtil looks up a component for a fixed name; null means none was found.
        ResolveInfo ri = ClickUtil.queryResolveInfo("cn.valririo.www.innerScanPay");
        if (ri != null) {
            Intent intent = new Intent();
            // The component is built from the resolved package and class names, so the Intent is
            // explicit.
            intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
            intent.putExtra("type", type);
            ((Activity) context).startActivityForResult(intent, 58);
            // true tells the caller the external screen started and will answer under 58; false
            // means nothing opened and the caller has to fall back.
            return true;
        } else {
            return false;
        }
    }

    public static void openCheckoutQrCode(Context context, SdkCustomerPayMethod payMethod, BigDecimal amount, boolean canChange) {
        // The pay method, amount and change flag are sent; the QR screen answers under 220.
        Intent intent = new Intent(context, CheckoutQrCodeActivity.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("amount", amount);
        intent.putExtra("canChange", canChange);
        ((Activity) context).startActivityForResult(intent, 220);
    }

    public static void openPrepaidCardBatchBuy(Context context) {
        // No extras; the batch purchase answers under 257.
        Intent intent = new Intent(context, PrepaidCardBatchBuyActivity.class);
        ((Activity) context).startActivityForResult(intent, 257);
    }

    public static void openCheckStallModeSelect(Activity activity) {
        // Takes an Activity; no extras, and the mode chooser answers under 197.
        activity.startActivityForResult(new Intent(activity, PopCheckStallModeSelect.class), 197);
    }

    public static void openBuyShoppingCard(Context context, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(context, BuyShoppingCardActivity.class);
        // The customer goes under "sdkCustomer"; the card purchase answers under 37.
        intent.putExtra("sdkCustomer", sdkCustomer);
        ((Activity) context).startActivityForResult(intent, 37);
    }

    public static void openCustomerHistoryDetailNew(
            Context context,
            SdkCustomer customer,
            CustomerHistoryResult.CustomerHistoryTicket ticket
    ) {
        Intent intent = new Intent(context, CustomerHistoryOrderDetailNewActivity.class);
        // The whole ticket goes under "data", unlike openCustomerHistoryDetail, which sends its sn
        // and user id separately; startActivity, so there is no result.
        intent.putExtra("data", ticket);
        intent.putExtra("customer", customer);
        context.startActivity(intent);
    }

    public static void openCustomerPassword(Context context, SdkCustomer customer) {
        Intent intent = new Intent(context, PopCustomerPasswordActivity.class);
        // The customer goes under "sdkCustomer"; the password popup answers under 43.
        intent.putExtra("sdkCustomer", customer);
        ((Activity) context).startActivityForResult(intent, 43);
    }

    public static void openScanningCouponOrder(Activity activity) {
        // Takes an Activity; no extras, and the coupon order screen answers under 404.
        activity.startActivityForResult(new Intent(activity, ScanningCouponOrderActivity.class), 404);
    }

    public static void openCheckoutScanner(Context context, SdkCustomerPayMethod payMethod, BigDecimal amount, boolean canChange) {
        // Same keys as openCheckoutQrCode; the scanner answers under 221.
        Intent intent = new Intent(context, CheckoutScannerActivity.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("amount", amount);
        intent.putExtra("canChange", canChange);
        ((Activity) context).startActivityForResult(intent, 221);
    }

    public static void openPrepaidCardBuy(Context context) {
        // No extras; the card purchase answers under 256.
        Intent intent = new Intent(context, PrepaidCardBuyActivity.class);
        ((Activity) context).startActivityForResult(intent, 256);
    }

    public static void openAdjustSaleProduct(Context context, Product product, int position, @NonNull String sellQty, @Nullable String adjustQty, boolean hasSubstitute, String uid) {
        Intent intent = new Intent(context, PopAdjustSaleProductActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        intent.putExtra("sellQty", sellQty);
        // adjustQty may be null; hasSubstitute goes under "hasSUb" and uid under "productBatchUid"
        // as text. The popup answers under 279.
        intent.putExtra("adjustQty", adjustQty);
        intent.putExtra("hasSUb", hasSubstitute);
        intent.putExtra("productBatchUid", uid);
        ((Activity) context).startActivityForResult(intent, 279);
    }

    public static void openCardReadType(Context context) {
        // The request code comes from CardReadTypeActivity.REQUEST_CODE, so that screen defines
        // it.
        Intent intent = new Intent(context, CardReadTypeActivity.class);
        ((Activity) context).startActivityForResult(intent, CardReadTypeActivity.REQUEST_CODE);
    }

    public static void openCustomerHistoryList(Context context, SdkCustomer customer) {
        Intent intent = new Intent(context, CustomerHistoryOrderListNewActivity.class);
        intent.putExtra("customer", customer);
        // startActivity with no result; the customer goes under "customer".
        context.startActivity(intent);
    }

    public static void openServiceBellOperation(Context context, ArrayList<ServiceBell> serviceBellList) {
        Intent intent = new Intent(context, PopServiceBellOperationActivity.class);
        // The service bells go under "data"; the popup answers under 380.
        intent.putExtra("data", serviceBellList);
        ((Activity) context).startActivityForResult(intent, 380);
    }

    public static void openCheckoutSetting(Context context) {
        // No extras; the checkout setting answers under 219.
        Intent intent = new Intent(context, CheckoutSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 219);
    }

    public static void openPrepaidCardDetail(Context context) {
        // No extras; the card detail answers under 258.
        Intent intent = new Intent(context, PrepaidCardDetailActivity.class);
        ((Activity) context).startActivityForResult(intent, 258);
    }

    public static void openCheckoutDiscountInput(Context context, BigDecimal discount) {
        Intent intent = new Intent(context, PopCheckoutDiscountInput.class);
        // The discount goes under "discount"; the input answers under 218.
        intent.putExtra("discount", discount);
        ((Activity) context).startActivityForResult(intent, 218);
    }

    public static void openCashIncomeExpense(Context context) {
        // No extras; the income and expense screen answers under 228.
        Intent intent = new Intent(context, CashIncomeExpenseActivity.class);
        ((Activity) context).startActivityForResult(intent, 228);
    }

    public static void openCustomerRecharge(Context context, SdkCustomer sdkCustomer, String refundMoney) {
        // refundMoney is text; the list overload sends cards under "shoppingCard" instead, and
        // both answer under 31.
        Intent intent = new Intent(context, CustomerRechargeActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        intent.putExtra("refundMoney", refundMoney);
        ((Activity) context).startActivityForResult(intent, 31);
    }

    // Static helpers that open screens and start activities for a result with fixed request codes.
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
        // Takes an Activity; no extras, and the temporary dish screen answers under 299.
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
        // No extras; the account screen answers under 72.
        Intent intent = new Intent(context, AccountActivity.class);
        ((Activity) context).startActivityForResult(intent, 72);
    }

    /**
     * 打开账户登陆页面
     */
    public static void openAccountLogin(Context context) {
        Intent intent = new Intent(context, AccountLoginActivity.class);
        // startActivity with no cast and no result.
        context.startActivity(intent);
    }

    /**
     * 打开收银员登陆页面
     */
    public static void openCashierLogin(Context context) {
        Intent intent = new Intent(context, CashierLoginActivity.class);
        // startActivity with no cast and no result.
        context.startActivity(intent);
    }

    /**
     * 打开盘账页面
     */
    public static void openStockTakingPlan(Activity activity, SyncStockTakingPlan syncStockTakingPlan) {
        // Passes checkAfterJoin false and source 0 to openProgress; the answer comes under 188.
        openProgress(activity, syncStockTakingPlan, false, 0);
    }

    /**
     * 打开盘账项目信息页面
     */
    public static void openStockTakingPlanSimple(Activity activity, SyncStockTakingPlan syncStockTakingPlan) {
        // Passes cashierHasJoin false to openProjectJoin; the answer comes under 189.
        openProjectJoin(activity, syncStockTakingPlan, false);
    }

    /**
     * 打开创建项目页面
     */
    public static void showMessageById(Activity activity, int title) {
        // title becomes the plan type and the plan name is null; the create screen answers under
        // 185.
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
        // No extras; the table hang list answers under 50.
        Intent intent = new Intent(context, HangTableGetActivity.class);
        ((Activity) context).startActivityForResult(intent, 50);
    }

    /**
     * 打开挂单管理页面
     */
    public static void openHangGet(Context context) {
        // No extras; the hang list answers under 51.
        Intent intent = new Intent(context, HangGetActivity.class);
        ((Activity) context).startActivityForResult(intent, 51);
    }

    /**
     * 打开流水列表
     */
    public static void openFlowList(Context context) {
        // No extras; the flow list answers under 110.
        Intent intent = new Intent(context, FlowListActivity.class);
        ((Activity) context).startActivityForResult(intent, 110);
    }

    /**
     * 打开流水同步列表
     */
    public static void openFlowSyncList(Context context) {
        // No extras; the sync list answers under 105.
        Intent intent = new Intent(context, FlowSyncListActivity.class);
        ((Activity) context).startActivityForResult(intent, 105);
    }

    /**
     * 打开流水出库（带电子标签）
     */
    public static void openFlowOutListWithRfid(Context context) {
        // No extras; this list answers under 110, the same code as openFlowList.
        Intent intent = new Intent(context, FlowOutListWithRfidActivity.class);
        ((Activity) context).startActivityForResult(intent, 110);
    }

    /**
     * 打开报损历史记录列表
     */
    public static void openDiscardProductList(Context context) {
        // No extras; the discard history answers under 109.
        Intent intent = new Intent(context, DiscardProductListActivity.class);
        ((Activity) context).startActivityForResult(intent, 109);
    }

    /**
     * 打开 打印设置 页面
     */
    public static void openReceiptPrinter(Context context) {
        Intent intent = new Intent(context, ReceiptPrinterActivity.class);
        // startActivity with no cast and no result.
        context.startActivity(intent);
    }


    // =========================================================================
    // 会员相关页面
    // =========================================================================

    /**
     * 打开会员添加页面
     */
    public static void openCustomerAdd(Context context) {
        // No keyword extra; same screen and code, 29, as the keyword overload.
        Intent intent = new Intent(context, CustomerAddActivity.class);
        ((Activity) context).startActivityForResult(intent, 29);
    }

    /**
     * 打开会员充值页面
     */
    public static void openCustomerRecharge(Context context, SdkCustomer sdkCustomer, List<SdkShoppingCard> shoppingCards) {
        Intent intent = new Intent(context, CustomerRechargeActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        // The cards go under "shoppingCard" through the checked cast; the refund-money overload
        // sends "refundMoney" instead.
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
        Intent intent = new Intent(context, HistoryOrderListActivity.class);
        ((Activity) context).startActivityForResult(intent, 56);
    }

    /**
     * 打开历史订单查找页面
     */
    public static void openHistoryOrderSearch(Context context) {
        Intent intent = new Intent(context, HistoryOrderSearchActivity.class);
        // startActivity with no cast and no result.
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
        // startActivity with no cast and no result.
        context.startActivity(intent);
    }

    /**
     * 打开设备-设置页面
     */
    public static void openDevices(Context context) {
        Intent intent = new Intent(context, DevicesActivty.class);
        // startActivity with no cast and no result.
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
        // startActivity with no cast and no result.
        context.startActivity(intent);
    }

    /**
     * 打开设置-关于
     */
    public static void openAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        // startActivity with no cast and no result.
        context.startActivity(intent);
    }

    /**
     * 打开设置-FUN-设置
     */
    public static void openFun(Context context) {
        Intent intent = new Intent(context, FunActivity.class);
        ((Activity) context).startActivityForResult(intent, 1053);
    }

    /**
     * 打开餐饮的厨房打印机界面
     */
    public static void openKitchenPrinter(Context context) {
        Intent intent = new Intent(context, KitchenPrinterActivity.class);
        // startActivity with no cast and no result.
        context.startActivity(intent);
    }

    /**
     * 打开单据设置页面
     */
    public static void openOrderSetting(Context context) {
        // startActivity with no cast and no result.
        context.startActivity(new Intent(context, OrderSettingActivity.class));
    }


    // =========================================================================
    // 产品页面
    // =========================================================================

    /**
     * 打开订货页面
     */
    public static void openOrderGoods(Context context) {
        // No extras; the three-argument openOrderGoods adds the url, title and type 1, and both
        // answer under 93.
        Intent intent = new Intent(context, OrderGoodsActivity.class);
        ((Activity) context).startActivityForResult(intent, 93);
    }

    /**
     * 打开供应商选择页
     */
    public static void openFlowSupplierSelect(Context context, SdkSupplier sdkSupplier, long hangUid, long customerUid, String tagFrom) {
        Intent intent = new Intent(context, PopFlowSupplierSelectActivity.class);
        intent.putExtra("supplier", sdkSupplier);
        // hangUid goes under "productUid", customerUid under "supplierUid" and tagFrom under
        // "tag_from"; same screen and code, 169, as the one-argument variant.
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
        // The category variant of the label product chooser; it answers under 161 like the other
        // two.
        intent.putExtra("intentType", type);
        intent.putExtra("productCategory", productCategory);
        ((Activity) context).startActivityForResult(intent, 161);
    }

    /**
     * 打开商品标签打印界面
     */
    public static void openLabelPrintProductSelectByStockFlow(Context context, int type, SdkStockFlowDetail sdkStockFlowDetail) {
        Intent intent = new Intent(context, LabelPrintProductSelectActivity.class);
        // The stock-flow variant; the detail goes under "stockFlowDetail", and the answer comes
        // under 161.
        intent.putExtra("intentType", type);
        intent.putExtra("stockFlowDetail", sdkStockFlowDetail);
        ((Activity) context).startActivityForResult(intent, 161);
    }

    /**
     * 打开结账小票扩展字段抬头维护页面
     */
    public static void openCheckoutLabel(Context context, ArrayList<SyncUserTicketTag> userTicketTagList, int target) {
        Intent intent = new Intent(context, PopCheckoutLabel.class);
        // The tag list and the target are sent; the label screen answers under 225.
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
        // The shelf uids go under "args"; the chooser answers under 398.
        intent.putExtra("args", uids);
        ((Activity) context).startActivityForResult(intent, 398);
    }

    /**
     * 打开时间段选择页面，使用默认类型 0
     */
    public static void openSelectDateTimeDefault(Context context) {
        // Uses type 0, so the picker answers under 326 like the typed call.
        openSelectDateTime(context, 0);
    }

    /**
     * 打开时间段选择页面
     */
    public static void openSelectDateTime(Context context, int type) {
        Intent intent = new Intent(context, SelectDateTimeActivity.class);
        // The type goes under "type"; the picker answers under 326.
        intent.putExtra("type", type);
        ((Activity) context).startActivityForResult(intent, 326);
    }

    /**
     * 打开现金收支分类选择页面
     */
    public static void openCashIncomeExpenseSelector(Context context, SdkSyncIncomeExpenseStyle style, String title) {
        Intent intent = new Intent(context, PopCashIncomeExpenseSelectorActivity.class);
        // The chosen style and the title are sent; the chooser answers under 119.
        intent.putExtra("selectedStyle", style);
        intent.putExtra("title", title);
        ((Activity) context).startActivityForResult(intent, 119);
    }

    public static void launchIntent(Context context, Intent intent) {
        // launchIntent, launchActivity and startActivityByIntent each call startActivity on the
        // context with no result; a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which none
        // of them adds.
        context.startActivity(intent);
    }

    public static void launchActivity(Context context, Intent intent) {
        // Same as launchIntent: a plain start with no result.
        context.startActivity(intent);
    }

    public static void startActivityByIntent(Context context, Intent intent) {
        // Same as launchIntent: a plain start with no result.
        context.startActivity(intent);
    }

    /**
     * Each launchIntentRequestN casts the context to Activity and starts the caller's Intent for a
     * result under N; the caller sets the class and the extras.
     */
    public static void launchIntentRequest9(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 9);
    }

    /**
     * Answers arrive under 15; the context must be an Activity.
     */
    public static void launchIntentRequest15(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 15);
    }

    /**
     * Answers arrive under 18; the context must be an Activity.
     */
    public static void launchIntentRequest18(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 18);
    }

    /**
     * Answers arrive under 21; the context must be an Activity.
     */
    public static void launchIntentRequest21(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 21);
    }

    /**
     * Answers arrive under 22; the context must be an Activity.
     */
    public static void launchIntentRequest22(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 22);
    }

    /**
     * Answers arrive under 25; the context must be an Activity.
     */
    public static void launchIntentRequest25(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 25);
    }

    /**
     * Answers arrive under 26; the context must be an Activity.
     */
    public static void launchIntentRequest26(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 26);
    }

    /**
     * Answers arrive under 28; the context must be an Activity.
     */
    public static void launchIntentRequest28(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 28);
    }

    /**
     * Answers arrive under 33; the context must be an Activity.
     */
    public static void launchIntentRequest33(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 33);
    }

    /**
     * 41 is also openGuiderChoose's code, so the caller's answer branch for 41 receives both.
     */
    public static void launchIntentRequest41(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 41);
    }

    /** The flow's product search: it edits the counts itself, no answer is read. */
    public static void startFlowProductSearch(Context context, Intent intent) {
        // startActivity with no cast, so a non-Activity context needs FLAG_ACTIVITY_NEW_TASK set
        // by the caller.
        context.startActivity(intent);
    }

    /** The photo picker; its "SELECTED_PHOTOS" come back under request code 79. */
    public static void startPhotoPicker(Activity activity, Intent intent) {
        // Takes an Activity, so no cast; launchIntentRequest79 starts with the same code from a
        // Context.
        activity.startActivityForResult(intent, 79);
    }

    /** The wholesale quantity input: it changes the product itself, no answer is read. */
    public static void startWholeSaleInput(Context context, Intent intent) {
        // startActivity with no cast, so a non-Activity context needs FLAG_ACTIVITY_NEW_TASK set
        // by the caller.
        context.startActivity(intent);
    }

    /**
     * Used by startHangRemark and startFromResult for the table hang.
     */
    public static void launchIntentRequest47(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 47);
    }

    /**
     * Used by startTableCommit and startHangAppend to add to an existing order.
     */
    public static void launchIntentRequest48(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 48);
    }

    /**
     * Used by startHangRemark, startMarkNoCommit and startHangWithMarkNo.
     */
    public static void launchIntentRequest49(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 49);
    }

    /**
     * Answers arrive under 52; the context must be an Activity.
     */
    public static void launchIntentRequest52(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 52);
    }

    /**
     * Answers arrive under 78; the context must be an Activity.
     */
    public static void launchIntentRequest78(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 78);
    }

    /**
     * Same code as startPhotoPicker, which takes an Activity instead of a Context.
     */
    public static void launchIntentRequest79(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 79);
    }

    public static void launchIntentRequest80(Fragment fragment, Intent intent) {
        // Launched through the fragment, so the answer under 80 reaches the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, 80);
    }

    public static void startIntentWithoutResult(Activity activity, Intent intent) {
        // Takes an Activity, so no cast is needed and no task flag is required; nothing comes
        // back.
        activity.startActivity(intent);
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

    public static void launchIntentRequest135(Activity activity, Intent intent) {
        // Takes an Activity, so no cast; answers arrive under 135.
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

    public static void launchIntentRequest353(Activity activity, Intent intent) {
        // Takes an Activity, so no cast; answers arrive under 353.
        activity.startActivityForResult(intent, 353);
    }

    public static void launchIntentRequest362(Activity activity, Intent intent) {
        // Takes an Activity, so no cast; answers arrive under 362.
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
        // forceInput is false, and the request code is the caller's.
        startCheckoutRemark(context, remark, false, requestCode);
    }

    /**
     * 打开带确认的文本提示页面
     */
    public static void showFragmentMessage(Fragment fragment, String fragmentMessage) {
        // Type 2 with the OK string resource; the fragment receives the answer under 195.
        openCheckCommit(fragment, fragmentMessage, 2, R.string.ok);
    }

    /**
     * 打开无取消按钮的项选择页面
     */
    public static void showChoicePromptNoCancel(Context context, String title, String[] items, int requestCode) {
        // Passes false as showChoicePrompt's last flag.
        showChoicePrompt(context, title, items, requestCode, false);
    }

    /**
     * 打开项选择页面
     */
    public static void showChoicePrompt(Context context, String title, String[] items, int requestCode, boolean cancelButtonVisibility) {
        // requestCode fills startSingleItemSelector's default position and cancelButtonVisibility
        // its list-style flag, with no disabled items; the answer comes back under 75.
        startSingleItemSelector(context, title, items, requestCode, cancelButtonVisibility, null);
    }

    /**
     * 打开数字输入页面
     */
    public static void showOrderMessage(Context context, int origin, int max, String requestRemark) {
        // origin fills the type, max the number and requestRemark the title, with target 0; the
        // answer comes under 264.
        openNumInput(context, origin, max, requestRemark, 0);
    }

    /**
     * 打开备注输入页面
     */
    public static void showStringPrompt(Context context, String requestRemark) {
        // Remark type 10 on PopRemarkInputActivity; the answer comes under 42.
        openRemarkInput(context, requestRemark, 10);
    }

    /**
     * 打开金额输入页面
     */
    public static void showBigDecimalPair(Context context, BigDecimal presentMoney, BigDecimal totalMoney, String title) {
        // The present money is the current amount and the total the maximum, with no hint; the
        // answer comes under 296.
        startAmountInput(context, presentMoney, totalMoney, title, null);
    }

    /**
     * 打开颜色尺码选择页面
     */
    public static void showProductColorSize(Context context, int productUid, ArrayList<SdkProductColorSize> productColorSizes) {
        // productUid fills the intent type and the list the selected sizes, with a null colour
        // list; the answer comes under 178.
        openProductColorSizeSetting(context, productUid, productColorSizes, null);
    }

    /**
     * 打开颜色尺码选择页面
     */
    public static void showProductColorSizeFragment(Context context, Fragment fragment, int productUid, ArrayList<SdkProductColorSize> productColorSizes) {
        // Same mapping through the fragment, which receives the answer under 178.
        openProductColorSizeSettingFromFragment(context, fragment, productUid, productColorSizes, null);
    }

    /**
     * 打开商品选择页面
     */
    public static void selectProduct(Activity activity, Product product, int checkedUid, int requestCode) {
        // checkedUid becomes the position and requestCode the source, with no batch.
        selectProductBatch(activity, product, checkedUid, null, requestCode);
    }

    /**
     * 打开商品选择页面
     */
    public static void selectProductBatch(Activity activity, Product product, int checkedUid, SyncProductBatch syncProductBatch, int requestCode) {
        // requestCode is passed as fromWhich, so it picks the check screen, 3 picking data
        // collection; the launch uses 103, with no rule item and quantity editing on.
        openMultiCheckForProduct(activity, product, checkedUid, syncProductBatch, requestCode, null, true);
    }

    /**
     * 打开商品选择页面
     */
    public static void selectProductWithFlag(Activity activity, Product product, int requestCode, boolean cancelButtonVisibility) {
        // Position -1 with no batch or rule item; the flag decides "canEditQty".
        openMultiCheckForProduct(activity, product, -1, null, requestCode, null, cancelButtonVisibility);
    }

    /**
     * 选择数值，默认 requestCode
     */
    public static void selectValuesWithTitle(Context context, ArrayList<SelectValue> selectValues, ArrayList<SelectValue> selectedItems, String title) {
        // Single select with a required choice, under code 275.
        openValueSelect(context, selectValues, selectedItems, 275, true, title, null, true);
    }

    /**
     * 选择数值
     */
    public static void selectValues(Context context, ArrayList<SelectValue> selectValues, ArrayList<SelectValue> selectedItems, int requestCode, String title, boolean multiModel) {
        // Single select whatever is passed; multiModel fills the required flag.
        openValueSelect(context, selectValues, selectedItems, requestCode, true, title, null, multiModel);
    }

    public static void showRestaurantTable(Context context, SdkRestaurantTable sdkRestaurantTable, String customerQuery, int requestCode) {
        // requestCode becomes the table index and the type is 0; the answer comes under 247.
        openEvvoVelTableBook(context, sdkRestaurantTable, customerQuery, requestCode, 0);
    }

    public static void showRestaurantTableOrder(Context context, SdkRestaurantTable sdkRestaurantTable, long authSupportServiceFee, PendingOrder onceOrderUid, String customerQuery) {
        // authSupportServiceFee fills the table status uid and customerQuery the message, with
        // original status uid 0 and no standard package; the answer comes under 248.
        openEvvoVelTakeOrder(context, sdkRestaurantTable, authSupportServiceFee, onceOrderUid, customerQuery, 0L, false);
    }

    /**
     * 导购员选择页
     */
    public static void showGuiderSelect(Context context, List<SdkGuider> sdkGuiders, boolean mulitCheck) {
        // Target 0 and no title.
        openGuiderChoose(context, sdkGuiders, mulitCheck, 0, null);
    }

    public static void showSdkProduct(Context context, SdkProduct sdkProduct, int requestCode, boolean hidePrintLabel) {
        // Target 0; the answer comes under 239.
        openBatchEditSelector(context, sdkProduct, requestCode, hidePrintLabel, 0);
    }

    public static void showProductDetail(Context context, Product product) {
        // waitSync false; the answer comes under 184.
        openMultiProductEdit(context, product, false);
    }

    public static void showProductDetailDefault(Context context, Product product) {
        // Discard type 0; the answer comes under 108.
        openProductDiscard(context, product, 0);
    }

    public static void showPromotionCombo(Context context, String title, List<SdkPromotionCombo> sdkPromotionCombos, BigDecimal extra, BigDecimal originPrice, int source) {
        // extra becomes the minimum combo price, originPrice the maximum and source the max combo
        // position, with no max quantity or group quantity; the answer comes under 10.
        startComboSelect(context, title, sdkPromotionCombos, extra, originPrice, source, null, null, false);
    }

    public static void showPromotionComboWithId(Context context, String title, List<SdkPromotionCombo> sdkPromotionCombos, BigDecimal extra, BigDecimal originPrice, int source, Integer promotionComboGroupUid) {
        // Same mapping on ComboSelectActivityNew, with promotionComboGroupUid as the max quantity.
        startComboSelectNew(context, title, sdkPromotionCombos, extra, originPrice, source, promotionComboGroupUid, null, false);
    }

    public static void showCustomerPayMethod(Context context, SdkCustomerPayMethod sdkCustomerPayMethod, BigDecimal extra, BigDecimal originPrice) {
        // extra is the amount and originPrice the rest amount; zero input isn't allowed.
        openPayInput(context, sdkCustomerPayMethod, extra, originPrice, false);
    }

    /** The stock-clearing commit of the given type (0: the products marked sold out); answers 195 like openCheckCommit. */
    public static void openCheckCommit(Activity activity, int type) {
        Intent intent = new Intent(activity, PopCheckCommit.class);
        // Only the type is sent, with no message or string id.
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 195);
    }

    /** The kiosk pays the sale with the chosen terminal method (the external pay app); answers 16841. */
    public static void startPay(BaseActivity activity, SdkCustomerPayMethod payMethod, BigDecimal payAmount) {
        // The exchange rule uid is read from the selling manager and passed as text with the
        // amount and the method; the four nulls fill the launcher's remaining arguments.
        ExtPayLauncher.startPay(activity, SessionState.sellingManager.exchangeRuleUid + "", payAmount, payMethod, null, null, null, null, 16842);
    }
}
