/*
 * Drives the pending-order (hang) workflow for one BaseActivity, reading and changing the shared
 * cart in SessionState.sellingManager. checkCartThenHandle and dispatchHangFlow open a screen
 * chosen by fiscalMode and selling mode. handleActivityResult takes those screens' results by
 * request code and either hangs or adds the cart locally and calls finishHang, or starts a host
 * request behind a loading dialog. The Otto subscriber onHangEvent turns a HangEvent into a
 * LoadingEvent tagged with the page tag plus "clientHang" or "clientHangAdd", and onLoadingEvent
 * acts only on tags the activity registered, usually by calling finishHang. Subclasses supply
 * finishHang and reloadCart.
 */
package app.device.util;

import app.ticket.calc.SellingData;
import app.ticket.calc.SellingManager;

import android.app.Activity;
import android.content.Intent;

import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.hang.MarkNoSameDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.hostclient.objects.AddPendingOrderParams;
import cn.valririo.www.hostclient.objects.PendingOrderSourceType;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkGuider;

import service.CouponCostService;

import api2.BackgroundExecutor;

import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;

import java.math.BigDecimal;

import app.settings.HangReceiptManager;
import app.settings.QtyChangeDialog;

import app.data.SettingsLoader;
import app.data.SessionState;

import app.pendingorder.PendingOrderPaymentDao;

import messages.HangMessages;

import logging.Logger;

/**
 * 挂单处理器
 */
public abstract class HangOrderHandler {
    /**
     * Mark number handed to the mark-number and append hang screens; showMarkNoRepeatDialog sets
     * it when the user chooses another number.
     */
    protected String pendingMarkNo;
    private final BaseActivity activity;
    /**
     * Created lazily in tryAddToHangOrder and used by sendPendingOrder.
     */
    private CouponCostService orderSender;
    /**
     * Holds the loading dialog last created by showHangLoading or showHangAddLoading; each of
     * those calls replaces it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Page tag of the owning activity, prefixed to "clientHang" and "clientHangAdd" so each page
     * registers and matches its own loading tags.
     */
    private final String tagPrefix;
    /**
     * When true, a request 16 result that is neither RESULT_OK nor 1 still calls finishHang.
     */
    protected boolean retryFlag = false;

    public HangOrderHandler(BaseActivity baseActivity) {
        this.activity = baseActivity;
        this.tagPrefix = baseActivity.getPageTag();
    }

    /**
     * Chooses the pending-order source in priority order: a self-service order on the current
     * sale, then the table status captured by the caller, else a normal order with source uid 0
     * and no number. The branches differ only in source type, source id and number, and the sixth
     * constructor flag, which is true only for self-service; the ticket uid goes in unchanged.
     */
    private void sendPendingOrder(final long pendingOrderId, final long pendingOrderItemId, long ticketUid, TableStatus oldTableStatus) {
        if (SessionState.sellingManager.sellingState.selfServiceOrder != null) {
            AddPendingOrderParams params = new AddPendingOrderParams(pendingOrderId, pendingOrderItemId, PendingOrderSourceType.SelfServiceOrder, SessionState.sellingManager.sellingState.selfServiceOrder.getId(), SessionState.sellingManager.sellingState.selfServiceOrder.getOrderNo(), false, true, false, true, ticketUid, true, true);
            orderSender.addPendingOrder(tagPrefix, SessionState.sellingManager.sellingState, params);
        } else if (oldTableStatus != null) {
            AddPendingOrderParams params = new AddPendingOrderParams(pendingOrderId, pendingOrderItemId, PendingOrderSourceType.Normal, oldTableStatus.getSourceUid(), oldTableStatus.getSourceNumber(), false, false, false, true, ticketUid, true, true);
            orderSender.addPendingOrder(tagPrefix, SessionState.sellingManager.sellingState, params);
        } else {
            AddPendingOrderParams params = new AddPendingOrderParams(pendingOrderId, pendingOrderItemId, PendingOrderSourceType.Normal, 0, null, false, false, false, true, ticketUid, true, true);
            orderSender.addPendingOrder(tagPrefix, SessionState.sellingManager.sellingState, params);
        }
    }

    /**
     * 检查购物车后处理
     */
    public void checkCartThenHandle() {
        //检查购物车内容
        if (!ListUtil.isNotEmpty(SessionState.sellingManager.sellingState.products)) {
            // An empty product list stops here with a toast, so no hang screen opens for an empty
            // cart.
            this.activity.showToast(R.string.car_empty);
            return;
        }

        dispatchHangFlow();
    }

    /**
     * 追加挂单
     * @return 是否继续进行
     */
    public boolean tryAddToHangOrder(long pendingOrderUid, long pendingOrderItemUid, long userUid) {
        // Requires sellingState.tables to hold at least one table, since get(0) is called
        // unconditionally; the status object read here is what the background send later uses.
        TableStatus oldTableStatus = SessionState.sellingManager.sellingState.tables.get(0).getTableStatus();
        if (oldTableStatus != null && oldTableStatus.getPendingOrderUid() > 0) {
            // A pending order that already has payment records blocks appending; the user is told
            // to clear the table first and false tells the caller to stop.
            if (PendingOrderPaymentDao.getInstance().queryPayments("pendingOrderUid=?", new String[]{oldTableStatus.getPendingOrderUid() + ""}).size() > 0) {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newWithMessage("该桌号单据已支付，不允许追加，请先进行清台");
                warningDialogFragment.setSingleButton(true);
                warningDialogFragment.showDialog(activity);
                return false;
            }
        }


        // The loading indicator is shown before the send starts; onHangEvent is where it gets
        // hidden.
        activity.showLoading(R.string.client_hanging);
        if (orderSender == null) {
            orderSender = new CouponCostService();
        }
        // Each product without a hang item uid gets a freshly generated one before sending, while
        // products that already have one keep it, so items added earlier keep the same uid across
        // appends.
        for (Product p : SessionState.sellingManager.sellingState.products) {
            if (p.getHangItemUid() == 0) {
                p.setHangItemUid(NumberUtil2.generateUid());
            }
        }

        // The send runs on BackgroundExecutor, so true is returned before the pending order has
        // actually been added.
        BackgroundExecutor.getInstance().execute(() -> {
            sendPendingOrder(pendingOrderUid, pendingOrderItemUid, userUid, oldTableStatus);
        });

        return true;
    }

    /**
     * 挂单之后处理
     * 委托给子类实现
     */
    public abstract void finishHang();

    /**
     * 清空后刷新页面
     */
    public void refreshAfterPay() {
        // Clears the whole sale, then reloads the cart with promotion generation enabled.
        SessionState.sellingManager.clearSelling(true, tagPrefix);
        reloadCart(true);
    }

    /**
     * 清空销售列表后刷新页面
     */
    public void refreshWithFlag(Boolean inOrOut) {
        // Clears only the selling list, passing inOrOut through to the manager, then reloads the
        // same way as refreshAfterPay.
        SessionState.sellingManager.clearSellingList(true, true, tagPrefix, inOrOut);
        reloadCart(true);
    }

    /**
     * 重新加载购物车
     * 委托给子类实现
     */
    public abstract void reloadCart(boolean generatePromotion);

    /**
     * 分发挂单流程
     */
    public void dispatchHangFlow() {
        //追溯码数量不符时阻止继续挂单
        if (SettingsLoader.traceCodeQtyCheck) {
            // When trace-code quantity checking is on and the device supports trace codes, the
            // first product with incomplete trace codes blocks the flow with a warning that names
            // it.
            if (DeviceUtil.isTraceCodeSupported()) {
                Product cantProduct = SellingManager.findIncompleteTraceProduct();
                if (cantProduct != null) {
                    WarningDialogFragment.newWithMessage(activity.getString(R.string.product_trace_code_qty_error, cantProduct.getSdkProduct().getName())).showDialog(activity);
                    return;
                }
            }
        }

        // fiscalMode 0 routes on selling mode: 6 with tables rebuilds the table hang, 6 without
        // tables appends to the current receipt's mark number, 13 hangs an appointment, and any
        // other mode opens the plain hang screen.
        if (SettingsLoader.fiscalMode == 0) {
            if (SessionState.sellingManager.mode == 6) {
                if (ListUtil.isNotEmpty(SessionState.sellingManager.sellingState.tables)) {
                    if (SessionState.sellingManager.hangReceipt != null) {
                        // A locally unpaid flag is synced first and then read again, because
                        // syncPayFlag can update it; only a receipt still unpaid after syncing can
                        // be rebuilt, otherwise a paid toast is shown.
                        if (SessionState.sellingManager.hangReceipt.getPayFlag() == 0) {
                            HangReceiptManager.syncPayFlag(SessionState.sellingManager.hangReceipt);
                        }

                        if (SessionState.sellingManager.hangReceipt.getPayFlag() == 0) {
                            // The third argument is true only when the receipt flag equals 5.
                            ActivityNavigator.startHangTableRebuild(this.activity, SessionState.sellingManager.hangReceipt.getSdkRestaurantTables(), SessionState.sellingManager.hangReceipt.getFlag() == 5);
                        } else {
                            this.activity.showToastText(ResourceUtil.getString(R.string.paied_can_not_handle));
                        }
                    }
                } else {
                    ActivityNavigator.startHangAppend(this.activity, SessionState.sellingManager.hangReceipt.getMarkNO(), pendingMarkNo);
                }
            } else if (SessionState.sellingManager.mode == 13) {
                ActivityNavigator.startAppointmentHang(this.activity, SessionState.sellingManager.sellingState.appointment);
            } else {
                ActivityNavigator.startHang(this.activity);
            }
        } else if (SettingsLoader.fiscalMode == 1) {
            // In fiscalMode 1 only modes 1 and 6 act: mode 1 opens the mark-number hang screen
            // with pendingMarkNo unless useDefaultHang is set, in which case it opens the plain
            // hang screen. Mode 6 follows the fiscalMode 0 table logic and needs hangReceipt to be
            // set; other fiscal modes do nothing.
            if (!SettingsLoader.useDefaultHang) {
                if (SessionState.sellingManager.mode == 1) {
                    ActivityNavigator.startHangWithMarkNo(this.activity, pendingMarkNo);
                } else if (SessionState.sellingManager.mode == 6) {
                    if (ListUtil.isNotEmpty(SessionState.sellingManager.sellingState.tables)) {
                        if (SessionState.sellingManager.hangReceipt.getPayFlag() == 0) {
                            HangReceiptManager.syncPayFlag(SessionState.sellingManager.hangReceipt);
                        }
                        if (SessionState.sellingManager.hangReceipt.getPayFlag() == 0) {
                            ActivityNavigator.startHangTableRebuild(this.activity, SessionState.sellingManager.hangReceipt.getSdkRestaurantTables(), SessionState.sellingManager.hangReceipt.getFlag() == 5);
                        } else {
                            this.activity.showToastText(ResourceUtil.getString(R.string.paied_can_not_handle));
                        }
                    } else {
                        ActivityNavigator.startHangAppend(this.activity, SessionState.sellingManager.hangReceipt.getMarkNO(), pendingMarkNo);
                    }
                }
            } else {
                if (SessionState.sellingManager.mode == 1) {
                    ActivityNavigator.startHang(this.activity);
                } else if (SessionState.sellingManager.mode == 6) {
                    if (ListUtil.isNotEmpty(SessionState.sellingManager.sellingState.tables)) {
                        if (SessionState.sellingManager.hangReceipt.getPayFlag() == 0) {
                            HangReceiptManager.syncPayFlag(SessionState.sellingManager.hangReceipt);
                        }
                        if (SessionState.sellingManager.hangReceipt.getPayFlag() == 0) {
                            ActivityNavigator.startHangTableRebuild(this.activity, SessionState.sellingManager.hangReceipt.getSdkRestaurantTables(), SessionState.sellingManager.hangReceipt.getFlag() == 5);
                        } else {
                            this.activity.showToastText(ResourceUtil.getString(R.string.paied_can_not_handle));
                        }
                    } else {
                        ActivityNavigator.startHangAppend(this.activity, SessionState.sellingManager.hangReceipt.getMarkNO(), pendingMarkNo);
                    }
                }
            }
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 16: RESULT_OK finishes, result 1 forwards the returned data to
        // ActivityNavigator.startFromResult, and any other result finishes only when retryFlag is
        // set.
        if (requestCode == 16) {
            if (resultCode == Activity.RESULT_OK) {
                finishHang();
            } else if (resultCode == 1) {
                ActivityNavigator.startFromResult(activity, data);
            } else if (retryFlag) {
                finishHang();
            }

        } else if (requestCode == 47) {
            if (resultCode == Activity.RESULT_OK) {
                finishHang();
            }

        } else if (requestCode == 48) {
            //加单
            if (resultCode == Activity.RESULT_OK) {
                // Remark and guider from the screen are written into the sale before either
                // branch, so they stay even when a later check returns early.
                SessionState.sellingManager.sellingState.remark = data.getStringExtra("remark");
                SessionState.sellingManager.sellingState.guider = (SdkGuider) data.getSerializableExtra("sdkGuider");
                // The print extra defaults to true when absent; only the local hangCurrentCart
                // path uses it.
                boolean warnPrint = data.getBooleanExtra("print", true);

                if (SettingsLoader.fiscalMode == 1) {
                    // The host path needs a network connection; without one a warning dialog is
                    // shown and nothing is added.
                    if (!DeviceUtil.isNetworkConnected()) {
                        NetWarningDialogFragment.newInstance().showDialog(activity);
                        return;
                    }
                    if (SessionState.sellingManager.hangReceipt.getPayFlag() == 0) {
                        HangReceiptManager.syncPayFlag(SessionState.sellingManager.hangReceipt);
                    }

                    //挂单为支付状态
                    if (SessionState.sellingManager.hangReceipt.getPayFlag() != 0) {
                        activity.showToastText(ResourceUtil.getString(R.string.paied_can_not_handle));
                        return;
                    }
                    // The host add does not call finishHang here; that is left to onLoadingEvent,
                    // which calls it when a clientHangAdd event carries callback code 1.
                    HangReceiptManager.addHostHangOrder(SessionState.sellingManager.hangReceipt, SessionState.sellingManager.sellingState);
                    //显示加单过程中弹窗
                    showHangAddLoading();

                } else {
                    // The local path refuses an empty cart, then adds the cart to the current
                    // receipt, notifies QtyChangeDialog and finishes at once.
                    if (SessionState.sellingManager.sellingState.products.size() == 0) {
                        activity.showToast(R.string.no_hang_add_product);
                        return;
                    }

                    HangReceiptManager.hangCurrentCart(SessionState.sellingManager.hangReceipt, SessionState.sellingManager.sellingState, warnPrint);
                    this.activity.showToast(R.string.host_add_to_success);

                    QtyChangeDialog.notifyHangUpdated(SessionState.sellingManager.hangReceipt);

                    //刷新页面
                    finishHang();
                }
            }
        } else if (requestCode == 49) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen mark number becomes the sale's mark number before any branch, so the
                // repeat message in onHangEvent can quote it.
                String markNo = data.getStringExtra("markNo");
                SessionState.sellingManager.sellingState.markNo = markNo;
                SessionState.sellingManager.sellingState.remark = data.getStringExtra("remark");
                SessionState.sellingManager.sellingState.guider = (SdkGuider) data.getSerializableExtra("sdkGuider");
                boolean warnPrint = data.getBooleanExtra("print", true);
                if (SessionState.sellingManager.mode == 6) {
                    if (SettingsLoader.fiscalMode == 1) {
                        if (!DeviceUtil.isNetworkConnected()) {
                            NetWarningDialogFragment.newInstance().showDialog(activity);
                            return;
                        }

                        // In table mode with fiscalMode 1 the cart is added to the host order with
                        // this mark number, and the outcome goes through the same clientHangAdd
                        // loading path as request 48.
                        HangReceiptManager.addToHangByMarkNo(SessionState.sellingManager.sellingState, markNo);
                        //显示加单过程中弹窗
                        showHangAddLoading();

                    } else {
                        if (SessionState.sellingManager.sellingState.products.size() == 0) {
                            activity.showToast(R.string.no_hang_add_product);
                            return;
                        }

                        HangReceiptManager.hangCurrentCart(SessionState.sellingManager.hangReceipt, SessionState.sellingManager.sellingState, warnPrint);
                        this.activity.showToast(R.string.host_add_to_success);

                        QtyChangeDialog.notifyHangUpdated(SessionState.sellingManager.hangReceipt);

                        //刷新页面
                        finishHang();
                    }
                } else {
                    if (SettingsLoader.fiscalMode == 0) {
                        //检查是否重复挂单
                        boolean isRepeatMarkNo = false;
                        // The duplicate check ignores case: with an existing receipt "a12",
                        // entering "A12" matches, that receipt becomes the current hangReceipt and
                        // the repeat dialog decides what happens next.
                        for (HangReceipt hangReceipt : SessionState.hangReceipts) {
                            if (hangReceipt.getMarkNO().equalsIgnoreCase(markNo)) {
                                isRepeatMarkNo = true;
                                SessionState.sellingManager.hangReceipt = hangReceipt;
                                break;
                            }
                        }

                        if (isRepeatMarkNo) {
                            showMarkNoRepeatDialog(markNo, pendingMarkNo);
                        } else {
                            // A new mark number hangs the cart locally with 0 as the last argument
                            // and finishes immediately.
                            HangReceiptManager.hangWithPeopleCount(markNo, SessionState.sellingManager.sellingState, 0);
                            this.activity.showToast(R.string.hang_myself_success);

                            //刷新页面
                            finishHang();
                        }

                    } else {
                        // Other fiscal modes show the clientHang loading dialog first and then
                        // hang; onHangEvent handles the result under action 0.
                        showHangLoading();
                        HangReceiptManager.hangWithPeopleCount(markNo, SessionState.sellingManager.sellingState, 0);
                    }
                }

            }
        } else if (requestCode == 287) {
            // Result 1 only records the returned appointment on the sale without finishing;
            // RESULT_OK finishes.
            if (resultCode == 1) {
                //当前有预约，记录到销售单内
                SellingData sellingData = SessionState.sellingManager.sellingState;
                sellingData.appointment = (Appointment) data.getSerializableExtra("APPOINTMENT");
            } else if (resultCode == Activity.RESULT_OK) {
                finishHang();
            }
        }

    }

    /**
     * 检查是否要求设置会员
     * @return 是否要求设置会员
     */
    public boolean checkCustomerRequired() {
        //是否必须设置会员
        boolean customerRequired = SessionState.sellingManager.needsCustomer();
        // Returns true only when the manager needs a customer and none is set, after showing a
        // prompt; false means the caller may continue.
        if (customerRequired) {
            if (SessionState.sellingManager.sellingState.customer == null) {
                //没有选择会员
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newWithTitleAndMessageRes(R.string.passproduct_customer_set_title, R.string.passproduct_customer_set_desc);
                warningDialogFragment.setOkText(this.activity.getString(R.string.set_now));
                // Positive runs the activity's title-right click handler; dismissing or declining
                // clears and reloads the sale only when pendingClear is set.
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onDismissed() {
                        if (SessionState.sellingManager.pendingClear) {
                            refreshAfterPay();
                        }
                    }

                    @Override
                    public void onNegative() {
                        if (SessionState.sellingManager.pendingClear) {
                            refreshAfterPay();
                        }
                    }

                    @Override
                    public void onPositive(Intent intent) {
                        activity.onTitleRightClick(null);
                    }
                });
                warningDialogFragment.showDialog(activity);
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    //挂单加单中
    public void showHangAddLoading() {
        // The tag is registered with the activity so onLoadingEvent accepts events carrying it;
        // showHangLoading does the same with the clientHang suffix.
        final String tag = tagPrefix + "clientHangAdd";
        this.loadingDialog = LoadingDialog.create(tag, ResourceUtil.getString(R.string.client_hang_adding));
        loadingDialog.showDialog(activity);
        this.activity.addLoadingTag(tag);
    }

    //挂单中
    public void showHangLoading() {
        final String tag = tagPrefix + "clientHang";
        this.loadingDialog = LoadingDialog.create(tag, ResourceUtil.getString(R.string.client_hanging));
        loadingDialog.showDialog(activity);
        this.activity.addLoadingTag(tag);
    }

    @com.squareup.otto.Subscribe
    public void onHangEvent(final HangEvent hangEvent) {
        // Events arriving while the activity is inactive are dropped, so any loading indicator
        // stays as it is.
        if (!activity.isActive()) {
            return;
        }
        // The work is moved to the UI thread because Otto delivers on the posting thread, which
        // may be a background one such as the executor used by tryAddToHangOrder.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HangOrderHandler.this.activity.hideLoading();
                int action = hangEvent.getType();

                // Result 112233 takes the success branch: a status 1 event with a success message
                // is posted for action 0 (hang) or 2 (add), and other actions are ignored.
                if (hangEvent.getResult() == 112233) {
                    if (action == 0) {
                        //挂单成功
                        final String hangTag = tagPrefix + "clientHang";
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(hangTag);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(ResourceUtil.getString(R.string.client_hanged));
                        BusProvider.getInstance().post(loadingEvent);
                        // Adding the tag again keeps it in the activity's list, so onLoadingEvent
                        // still accepts events with this tag.
                        HangOrderHandler.this.activity.addLoadingTag(hangTag);
                    } else if (action == 2) {
                        //加单成功
                        final String TAG_CLIENT_HANGADD = tagPrefix + "clientHangAdd";
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(TAG_CLIENT_HANGADD);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(ResourceUtil.getString(R.string.client_add_to_success));
                        BusProvider.getInstance().post(loadingEvent);
                        HangOrderHandler.this.activity.addLoadingTag(TAG_CLIENT_HANGADD);
                    }
                    return;
                }

                // Failures post status 2; for action 0 a "repeat" message is replaced by a repeat
                // text quoting the sale's mark number and set to type 1, and any other message is
                // shown as received.
                if (action == 0) {
                    //挂单
                    String errorMsg = hangEvent.getMsg();
                    Logger.log("XXXXX errorMsg = " + errorMsg + ", ? = " + errorMsg.equals(HangMessages.ERROR_MSG));
                    final String TAG_HANG = tagPrefix + "clientHang";

                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(TAG_HANG);
                    loadingEvent.setStatus(2);

                    if (errorMsg.equals("repeat")) {
                        loadingEvent.setMsg(activity.getString(R.string.markno_repeat_loading, SessionState.sellingManager.sellingState.markNo));
                        loadingEvent.setType(1);
                    } else {
                        loadingEvent.setMsg(errorMsg);
                    }
                    BusProvider.getInstance().post(loadingEvent);
                    HangOrderHandler.this.activity.addLoadingTag(TAG_HANG);

                } else if (action == 2) {
                    //加单
                    String errorMsg = hangEvent.getMsg();
                    // Add failures always show the received message unchanged.
                    final String TAG_HANG_ADD = tagPrefix + "clientHangAdd";
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(TAG_HANG_ADD);
                    loadingEvent.setStatus(2);
                    loadingEvent.setMsg(errorMsg);
                    BusProvider.getInstance().post(loadingEvent);
                    HangOrderHandler.this.activity.addLoadingTag(TAG_HANG_ADD);

                }
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        Logger.log(loadingEvent);
        String tag = loadingEvent.getTag();
        // Events whose tag this activity never registered are ignored, so one page's dialogs do
        // not trigger another page's handlers.
        if (this.activity.getLoadingTags().contains(tag)) {
            int callBackCode = loadingEvent.getCallBackCode();
            if (tag.equals(tagPrefix + "clientHang")) {
                Logger.log("TAG_HANG");
                // Callback 1 on the hang tag finishes; otherwise action code 2 switches to the add
                // loading dialog and resends the hang.
                if (callBackCode == 1) {
                    finishHang();
                } else if (loadingEvent.getActionCode() == 2) {
                    showHangAddLoading();
                    HangReceiptManager.resendHang();
                }
            }
            if (tag.equals(tagPrefix + "clientHangAdd")) {
                Logger.log("TAG_HANG_ADD");
                // The add tag reacts only to callback 1; other codes leave the sale untouched.
                if (loadingEvent.getCallBackCode() == 1) {
                    finishHang();
                }
            }
        }

    }

    /**
     * 展示使用次卡商品次数对话框
     */
    public void showPassProductDialog() {
        Logger.logTag("dev", "========showPassProductUseDialog==========");
        if (!activity.isActive()) {
            return;
        }

        // passProductUse 0 means undecided: only then is the user asked, and only if some product
        // carries a pass product cost and the mode is not 13.
        if (SessionState.sellingManager.sellingState.passProductUse == 0) {
            boolean hasPassProduct = false;
            for (Product product : SessionState.sellingManager.sellingState.products) {
                //是否有次卡商品
                if (product.getSdkCustomerPassProductCost() != null) {
                    hasPassProduct = true;
                    break;
                }
            }

            if (hasPassProduct && SessionState.sellingManager.mode != 13) {
                BaseDialogFragment warningDialogFragment = WarningDialogFragment.newWithMessageRes(R.string.confirm_use_pass_product);
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onDismissed() {
                        // Dismissing counts as declining: use becomes -1, the pass product amount
                        // is set to zero and the totals are recalculated.
                        SessionState.sellingManager.sellingState.passProductUse = -1;
                        SessionState.sellingManager.sellingState.passProductAmount = BigDecimal.ZERO;
                        SessionState.sellingManager.recalculate();
                    }

                    @Override
                    public void onNegative() {
                        SessionState.sellingManager.sellingState.passProductUse = -1;
                        SessionState.sellingManager.sellingState.passProductAmount = BigDecimal.ZERO;
                        SessionState.sellingManager.recalculate();
                    }

                    @Override
                    public void onPositive(Intent intent) {
                        // Accepting only sets use to 1; no recalculation happens on this path.
                        SessionState.sellingManager.sellingState.passProductUse = 1;
                    }
                });
                warningDialogFragment.showDialog(activity);
            }
        }
    }

    /**
     * 单号重复处理
     */
    protected void showMarkNoRepeatDialog(final String markNo, final String newMarkNo) {
        // fiscalMode 0 and 1 offer a choice between another mark number and adding to the existing
        // receipt; fiscalMode 3 only warns and restarts the flow; other modes show nothing.
        if (SettingsLoader.fiscalMode == 0 || SettingsLoader.fiscalMode == 1) {
            BaseDialogFragment dialogFragment = MarkNoSameDialogFragment.createWithMessage(activity.getString(R.string.markno_repeat, markNo));
            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onNegative() {
                    // Choosing another number stores it in pendingMarkNo and reopens the
                    // mark-number hang screen with it.
                    pendingMarkNo = newMarkNo;
                    ActivityNavigator.startHangWithMarkNo(HangOrderHandler.this.activity, newMarkNo);
                }

                @Override
                public void onPositive(Intent intent) {
                    // newMarkNo is stored as the sale remark; fiscalMode 0 then adds the cart,
                    // with printing on, to the hangReceipt picked by the duplicate check, while
                    // fiscalMode 1 resends to the host.
                    SessionState.sellingManager.sellingState.remark = newMarkNo;
                    if (SettingsLoader.fiscalMode == 0) {
                        if (SessionState.sellingManager.hangReceipt != null) {
                            HangReceiptManager.hangCurrentCart(SessionState.sellingManager.hangReceipt, SessionState.sellingManager.sellingState, true);

                            QtyChangeDialog.notifyHangUpdated(SessionState.sellingManager.hangReceipt);

                            //刷新页面
                            finishHang();
                        } else {
                            // With no current receipt nothing is added and a failure toast is
                            // shown.
                            activity.showToast(R.string.add_hang_receipt_fail);
                        }
                    } else {
                        HangReceiptManager.resendHang();
                    }

                }

                @Override
                public void onDismissed() {
                }
            });
            dialogFragment.showDialog(this.activity);

        } else if (SettingsLoader.fiscalMode == 3) {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newWithMessageRes(R.string.markno_repeat_warning);

            warningDialogFragment.setSingleButton(true);
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onPositive(Intent intent) {
                    // Confirming the warning runs dispatchHangFlow again from the start, including
                    // the trace-code check.
                    dispatchHangFlow();
                }

                @Override
                public void onNegative() {
                }

                @Override
                public void onDismissed() {
                }
            });
            warningDialogFragment.showDialog(activity);
        }
    }


}
