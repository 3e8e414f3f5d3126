/*
 * Runs the checkout payment screen for the sale held in SessionState.sellingManager. It shows
 * payment QR codes fetched from the server, accepts codes scanned through input events or a
 * serial-port scanner, offers member-balance and face payment, and cancels the payment when a
 * three-minute countdown runs out. Every successful route ends in submitPayment, which saves one
 * CheckoutTicket, guarded by paying, and closes with RESULT_OK; failure routes close through
 * closeWithFailure. The payment id is exchangeRuleUid in the shared selling manager: initPayView,
 * the member path and each scan regenerate it, and cancels, retries and ticket saving read it at
 * call time. Server replies come through callbacks or through bus events in onHttpRespond, matched
 * by request tags, and finish cancels every tag still pending.
 */
package cn.valririo.www.android_phone_pos.newHys;

import app.ticket.calc.CheckoutTicket;
import app.util.NetworkUtil;
import app.ticket.calc.MarkNoUtil;
import app.ticket.calc.SellingData;
import app.ticket.calc.SellingManager;
import app.ticket.calc.TicketCallback;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import android_serialport_api.SerialPortInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.valririo.www.android_phone_pos.activity.comm.HysCommDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CallActivityFinishEvent;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.SoundUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkQrCodeData;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.wxfacepay.FacePayCallBack;
import cn.valririo.www.wxfacepay.WxApiHelper;
import cn.valririo.www.wxfacepay.WxFacePayCallBack;

import com.google.zxing.client.android.encode.QuickQRcodeEncoder;
import com.squareup.otto.Subscribe;

import app.callback.ApiCallback;
import app.callback.HttpClient;

import app.data.CurrencySymbols;
import app.data.SessionState;
import app.data.SettingsLoader;

import app.db.InvoiceUserSettingTable;

import app.navigation.ResourceUtil;

import app.pay.CustomerRepository;
import app.pay.OnlinePayApi;
import app.pay.OnlinePayCallback;

import app.settings.AppSettings;
import app.settings.ErrorMessageProvider;

import logging.Logger;
import serial.SerialPortOpener;

import ui.ButtonDrawables;

import payflow.PayFlowHelper;
import payflow.PayMethodCallback;
import payflow.PayQrCodeCallback;

import facepay.AlipayFaceHelper;

import api2.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import hys.PayNavigator;

import logging.AppLogger;

public class HysNewPayQrcodeActivity extends PopBaseActivity {
    @Bind(R.id.remind_tv)
    TextView remindTv;
    @Bind(R.id.payment_gv)
    GridView paymentGv;
    @Bind(R.id.customer_pay_ll)
    LinearLayout customerPayLl;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.root_rl)
    LinearLayout rootRl;
    @Bind(R.id.face_pay_ll)
    LinearLayout facePayLl;
    @Bind(R.id.face_pay_tv)
    TextView facePayTv;
    @Bind(R.id.tv_amount)
    TextView tvAmount;
    @Bind(R.id.customer_pay_tv)
    TextView customerPayTv;
    @Bind(R.id.pay_ll)
    LinearLayout payLl;
    @Bind(R.id.remind_iv)
    ImageView remindIv;
    /**
     * Created by startCountdown. While it runs it rewrites the cancel button text each second, and
     * when it expires it cancels the payment the same way the cancel button does.
     */
    private PayCountdownTimer countdownTimer;
    /**
     * Holds the names of every method in SessionState.payMethods, ignoring the filter.
     * initSerialPort opens the scanner only when this list is non-empty, so the field stays null
     * until loadPayMethods runs.
     */
    private List<String> payMethodNames;
    /**
     * Set by startPay from the numeric payment id. Once it is non-empty, cancelPayment asks the
     * server to cancel that payment instead of checking the QR order.
     */
    private String ticketUid;
    /**
     * True for face payment, and for scans when aggregate pay is configured. It makes startPay use
     * payOnlineNewDefault instead of the pos-scan request, and it picks the kind of cancel in
     * cancelPayment and the reply handling in onHttpRespond.
     */
    private boolean onlinePay;
    /**
     * Method of the last scan or face payment. It is the method submitted after a successful
     * pos-scan reply or a paid cancel reply.
     */
    private SdkCustomerPayMethod payMethod;
    /**
     * First entry of SessionState.getFacePayMethods(). It stays null when there are none, and then
     * the face-pay container is not made visible here.
     */
    private SdkCustomerPayMethod facePayMethod;
    private CheckoutTicket payOrder;
    /**
     * Methods whose QR codes are requested. loadPayMethods rebuilds this list, and it holds at
     * most one entry when aggregate pay is on.
     */
    private List<SdkCustomerPayMethod> payMethods = new ArrayList<>(2);
    /**
     * Default delivery type. onCreate replaces it with the deliveryType extra whenever the intent
     * has extras.
     */
    private SdkTicketDeliveryType deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
    /**
     * Taken from the choosePaymentType extra. When it is non-null, only methods with exactly this
     * name are offered.
     */
    private String paymentTypeFilter = null;
    /**
     * Order number returned with the fetched QR codes. When it is set and no scan has started,
     * cancelPayment checks that order's result before closing.
     */
    private String localOrderNo;
    /**
     * Makes submitPayment save a sale at most once. Only initPayView and a failed customer-ticket
     * commit reset it.
     */
    private boolean paying = false;
    /** Set once onCreate has bound the views. */
    private boolean isInitialized;
    private String orderRemark = "";
    /**
     * Set at the end of onDestroy; the serial read thread checks it before delivering data.
     */
    private boolean destroyed = false;
    /**
     * True from the dismissal of the network dialog until a type-1 device event arrives or the
     * retries run out. onDeviceChange ignores events while it is false.
     */
    private boolean netErrorShown = false;
    /**
     * Remaining network re-prompts. Each qualifying device event takes one, and reaching 0 ends
     * with a failure toast, so starting from 3 gives two more dialogs before the toast.
     */
    private int retryCount = 3;
    /**
     * Time the network dialog was last dismissed, which starts each 90-second wait.
     */
    private long netErrorTime = 0;
    /**
     * Set when a network dialog was due while the screen was not active. onResume then shows the
     * dialog, or drops it if the network is back.
     */
    private boolean pendingNetRetry = false;
    /**
     * Delayed retry that OnlinePayHandler posts on cancelBtn. It is package-visible so that
     * handler can replace it and cancelRetryTask can remove it.
     */
    Runnable pendingRetry;
    /**
     * Side of the QR bitmap in pixels. initPayView re-reads it from dimens, and the adapter passes
     * it to the encoder.
     */
    private int qrcodeWidth = 250;
    private int qrcodeTextHeight = 40;

    //串口
    protected SerialPortInterface serialPort;
    /**
     * Streams of the open port. initSerialPort takes them from the port, and the write and read
     * threads use them.
     */
    protected OutputStream serialOutput;
    private InputStream serialInput;
    private SerialReadThread readThread;
    private SerialWriteThread writeThread;
    private SerialPortOpener serialHelper;
    /**
     * Port device names from the serial_port array resource, loaded at the end of initPayView.
     * initSerialPort indexes this array with the configured start port.
     */
    private String[] serialPortNames;

    /**
     * Command frames that the write thread sends in this order: init, config, query, stop, with
     * 200 ms pauses between them.
     */
    private byte[] initCommand = {(byte) 0x55, (byte) 0xAA, (byte) 0x21, (byte) 0x01, (byte) 0x00, (byte) 0x0F, (byte) 0xD0};
    private byte[] configCommand = {(byte) 0x55, (byte) 0xAA, (byte) 0x22, (byte) 0x03, (byte) 0x00, (byte) 0x03, (byte) 0x02, (byte) 0x00, (byte) 0xDF};
    private byte[] queryCommand = {(byte) 0x55, (byte) 0xAA, (byte) 0x23, (byte) 0x02, (byte) 0x00, (byte) 0xD0, (byte) 0x07, (byte) 0x09};
    private byte[] stopCommand = {(byte) 0x55, (byte) 0xAA, (byte) 0x25, (byte) 0x01, (byte) 0x00, (byte) 0x01, (byte) 0xDA};
    /**
     * Stamped just before the first command is written. The read thread drops anything read within
     * 1500 ms of it, which spans the roughly 800 ms of writes plus about 700 ms more.
     */
    private long lastWriteTime;
    /**
     * True while a scanned code is being paid, and handleScanCode drops new codes while it is set.
     * initPayView, a failed ticket commit, showPayError and an unmatched code clear it. While it
     * is set, the QR fetch also accepts empty codes.
     */
    private boolean scanBusy = false;

    /**
     * Single handler for the three clickable containers. Each case first drops fast repeated
     * clicks, then stops the countdown so it cannot cancel the payment while the chosen path runs.
     * The failure branches restart the countdown.
     */
    @OnClick({R.id.cancel_btn, R.id.customer_pay_ll, R.id.face_pay_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                if (ClickUtil.isFastClick()) {
                    return;
                }
                cancelCountdown();
                showLoading(getString(R.string.cancel_payment));
                // When offline, cancelPayment keeps the screen open and shows the network dialog
                // instead.
                cancelPayment();
                break;
            case R.id.customer_pay_ll:
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // With no member chosen, the serial port is released and the login screen is
                // started with request code 2014. onActivityResult handles that code, reopens the
                // port and continues.
                if (SessionState.sellingManager.sellingState.customer == null) {
                    cancelCountdown();
                    releaseDevices();
                    PayNavigator.startPayLogin(this, "login", 2014, deliveryType);
                } else {
                    cancelCountdown();
                    showLoading();
                    //从服务器上同步会员并查询会员余额是否足够支付
                    CustomerRepository.queryCustomer(this, SessionState.sellingManager.sellingState.customer.getUid() + "", new ApiCallback() {
                        @Override
                        public void success(ApiRespondData respond) {
                            hideLoading();
                            // The reply replaces the session customer, so the disabled, expiry and
                            // balance checks below use fresh server data.
                            SdkCustomer customer = (SdkCustomer) respond.getResult();
                            if (customer != null) {
                                SessionState.sellingManager.sellingState.customer = customer;
                                //检测会员卡是否被禁用
                                if (customer.getEnable() == 0) {
                                    showToast(R.string.customer_disable);
                                    startCountdown();
                                    return;
                                }
                                //检测会员卡是否过期
                                String expiredDate = SessionState.sellingManager.sellingState.customer.getExpiryDate();
                                // Expiry and now are compared as strings, so the order is right
                                // only when both use the same fixed-width date-time layout. An
                                // empty expiry passes as not expired.
                                if (!StringUtil.isEmpty(expiredDate) && expiredDate.compareTo(DateUtil2.nowDateTimeSeconds()) < 0) {
                                    showToast(R.string.customer_expired);
                                    startCountdown();
                                } else if (NumberUtil2.nullToZero(SessionState.sellingManager.sellingState.customer.getMoney())
                                        .compareTo(SessionState.sellingManager.sellingState.payAmount) < 0) {
                                    //会员卡余额不足
                                    customerPayTv.setText(getString(R.string.hys_balance_pay, CurrencySymbols.symbol + NumberUtil2.formatAmount(SessionState.sellingManager.sellingState.customer.getMoney())));
                                    // The balance, with null treated as zero, is below the amount
                                    // due. For example, a balance of 30.00 against 45.50 updates
                                    // the label with the balance, shows the shortfall and restarts
                                    // the countdown so another method can be chosen.
                                    showError(getString(R.string.hys_customer_balance_less) + NumberUtil2.formatAmount(SessionState.sellingManager.sellingState.customer.getMoney()));
                                    startCountdown();

                                } else {
                                    // A fresh payment id is drawn before the ticket is built,
                                    // because submitPayment uses exchangeRuleUid as the ticket id.
                                    // The method with code 2 is then submitted.
                                    SessionState.sellingManager.exchangeRuleUid = NumberUtil2.generateUid();
                                    submitPayment(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(2));
                                }
                            }
                        }

                        @Override
                        public void error(ApiRespondData respond) {
                            // The error callback posts to the UI thread before touching the loader
                            // and dialogs.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    showError(respond.getVolleyErrorMessage());
                                    startCountdown();
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.face_pay_ll:
                if (ClickUtil.isFastClick()) {
                    return;
                }
                cancelCountdown();
                // With no face method configured, the click only stops the countdown.
                if (facePayMethod != null) {
                    showLoading(getString(R.string.alipay_del));
                    if (facePayMethod.isWxFacePay()) {
                        // Face payment through WxApiHelper. Only brushFaceSuccess continues the
                        // payment, by starting the online pay with the face code; paySuccess only
                        // hides the loader.
                        WxApiHelper.goWxFacePay(true, SessionState.sellingManager.sellingState.payAmount,
                                facePayMethod, "0", new WxFacePayCallBack() {
                                    @Override
                                    public void paySuccess(final String tradeNo, String sdkFacePayNo, String onlinePayResultJson, String logInfo) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                            }
                                        });
                                    }

                                    @Override
                                    public void brushFaceSuccess(final String faceCode, @Nullable String logInfo) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Logger.log("rvn----->faceCode received");
                                                onlinePay = true;
                                                // This reuses the current exchangeRuleUid, unlike a
                                                // scanned code, which draws a new one in
                                                // startOnlinePay.
                                                startPay(SessionState.sellingManager.exchangeRuleUid, faceCode,
                                                        SessionState.sellingManager.sellingState.payAmount,
                                                        facePayMethod, SessionState.sellingManager.sellingState.products);

                                            }
                                        });
                                    }

                                    @Override
                                    public void payFail(final String errorMsg) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                                if (StringUtil.isNotEmpty(errorMsg)) {
                                                    // An error of exactly "code" restarts the countdown
                                                    // with no message. Any other non-empty error is
                                                    // shown first, then the countdown restarts.
                                                    if ("code".equals(errorMsg)) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                startCountdown();
                                                            }
                                                        });
                                                    } else {
                                                        showError(errorMsg);
                                                        startCountdown();
                                                    }
                                                }

                                            }
                                        });
                                    }

                                    @Override
                                    public void goActivateDevice(HashMap params) {
                                    }
                                });
                    } else if (facePayMethod.isAlipayFacePay()) {
                        // Face payment through AlipayFaceHelper. The token from brushFaceSuccess
                        // is paid like the Wx face code, but with the amount rounded.
                        AlipayFaceHelper.startAlipayFacePay(this, facePayMethod, 0, new FacePayCallBack() {
                            @Override
                            public void payFail(final String errorMsg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        showError(errorMsg);
                                        startCountdown();
                                    }
                                });
                            }

                            @Override
                            public void brushFaceSuccess(final String ftoken, @Nullable String logInfo) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.log("rvn----->ftoken received");
                                        onlinePay = true;
                                        BigDecimal payAmount = SessionState.sellingManager.sellingState.payAmount;
                                        // Rounds to two decimals with ties going to the even
                                        // digit: 12.345 becomes 12.34, and 12.355 becomes 12.36.
                                        payAmount = payAmount.setScale(2, RoundingMode.HALF_EVEN);
                                        startPay(SessionState.sellingManager.exchangeRuleUid, ftoken,
                                                payAmount, facePayMethod,
                                                SessionState.sellingManager.sellingState.products);
                                    }
                                });
                            }
                        }, SessionState.sellingManager.sellingState.payAmount);
                    } else {
                        // Neither face kind matched, so the code and channel are shown and the
                        // countdown resumes.
                        hideLoading();
                        showError("未知刷脸方式 code = " + facePayMethod.getCode() + " payChannel = " + facePayMethod.getPayChannel());
                        startCountdown();
                    }
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hys_pay_qrcode);
        ButterKnife.bind(this);
        initView();
        isInitialized = true;
        if (getIntent() != null && getIntent().getExtras() != null) {
            // When extras exist, this replaces the default even if the key is absent, in which
            // case the field becomes null.
            deliveryType = (SdkTicketDeliveryType) getIntent().getExtras().getSerializable("deliveryType");
            paymentTypeFilter = getIntent().getStringExtra("choosePaymentType");
        }

        List<SdkCustomerPayMethod> facePayMethods = SessionState.getFacePayMethods();
        if (ListUtil.isNotEmpty(facePayMethods)) {
            facePayMethod = facePayMethods.get(0);
            facePayLl.setVisibility(View.VISIBLE);
            facePayTv.setText(facePayMethod.getDisplayName());
        }

        boolean zeroPay = false;
        // Zero-pay needs both zeroPayInfo and an amount of exactly zero. compareTo ignores scale,
        // so 0.00 also counts as zero.
        if (SessionState.sellingManager.sellingState.zeroPayInfo != null && SessionState.sellingManager.sellingState.payAmount.compareTo(BigDecimal.ZERO) == 0) {
            zeroPay = true;
        }
        if (!SessionState.sdkUser.getAccount().contains("13800000000") && !zeroPay) {
            StateListDrawable selectorDrawable = ButtonDrawables.createStateDrawable(this);
            customerPayLl.setBackground(selectorDrawable);
            facePayLl.setBackground(selectorDrawable);
        } else {
            submitPayment(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(1));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayFlowHelper.cancelPayQuery(this);
        cancelCountdown();
        releaseDevices();
        destroyed = true;
    }

    @Subscribe
    public void onDeviceChange(DeviceEvent event) {
        if (event.getDevice() == 5) {
            final int type = event.getType();
            if (netErrorShown) {
                // Posted to the UI thread because it touches the loader and dialogs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 1) {
                            // 网络恢复后撤销当前订单
                            pendingNetRetry = false;
                            netErrorShown = false;
                            hideLoading();
                            // Without a local order there is nothing to cancel, and the screen
                            // stays open.
                            if (localOrderNo != null) {
                                for (String tag : requestTags) {
                                    Logger.log("onDeviceChange tag = " + tag);
                                    ManagerApp.getRequestQueue().cancelAll(tag);
                                }
                                requestTags.clear();
                                showLoading(getString(R.string.cancel_payment));
                                cancelPayment();
                            }
                        } else {
                            // 断网后重试3次間隔90秒，失败后提示支付失败
                            if (System.currentTimeMillis() - netErrorTime > 90 * 1000) {
                                hideLoading();
                                retryCount--;
                                // At zero, netErrorShown is cleared so later events are ignored;
                                // the screen itself stays open.
                                if (retryCount == 0) {
                                    netErrorShown = false;
                                    showToast(R.string.online_pay_fail);
                                } else {
                                    if (isActive) {
                                        showNetError();
                                    } else {
                                        pendingNetRetry = true;
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Request tags are prefixed with tag, so responses are matched with contains. The loader is
     * hidden for every response, matched or not.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        Logger.log("data tag = " + apiRespondData.getTag() + ", isSuccess = " + apiRespondData.isSuccess() + ", msg = " + apiRespondData.getAllErrorMessage());
        String tag = apiRespondData.getTag();
        hideLoading();
        if (apiRespondData.isSuccess()) {
            // 被扫posscanclient支付成功
            if (tag.contains("generalCodeCheckRequest")) {
                if (apiRespondData.getResult() != null) {
                    AppLogger.getInstance().log(HysNewPayQrcodeActivity.this.tag, "被扫posscanclient返回成功：", GsonUtil.getGson().toJson(apiRespondData.getResult()));
                }
                // A successful pos-scan reply saves the ticket with the method that startPay
                // stored.
                submitPayment(payMethod);
            }
            // 聚合支付或者被扫订单撤销返回成功
            if (tag.contains("onlinePayCancel")) {
                // The cancel tag is removed before handling, so finish and the network paths no
                // longer try to cancel it.
                requestTags.remove(tag);
                if (onlinePay) {
                    // For an aggregate payment, the cancel reply is read as a pay result and
                    // passed to dispatchPayResult with the argument 1. Its success saves the
                    // ticket, and its failure closes the screen through showPayError.
                    OnlinePayApi.dispatchPayResult((SdkOnlinePayResult) apiRespondData.getResult(), payMethod, new OnlinePayCallback() {
                        @Override
                        public void onPaySuccess(SdkCustomerPayMethod payMethod, SdkOnlinePayResult respond) {
                            submitPayment(payMethod);
                        }

                        @Override
                        public void payFail(String reason) {
                            showPayError(reason);
                        }

                        @Override
                        public void onPayStart() {
                        }
                    }, 1);
                } else {
                    // For a pos-scan payment, the reply says whether the customer already paid. A
                    // paid result saves the ticket; an unpaid or missing result closes with an
                    // error.
                    SdkOnlinePayCancelResult result = (SdkOnlinePayCancelResult) apiRespondData.getResult();
                    Logger.log("cancelResult = " + result);
                    if (result != null) {
                        if (result.isPayed()) {
                            // 已支付则继续保存单据
                            submitPayment(payMethod);
                        } else {
                            // 未支付则提示支付失败并关闭页面
                            showPayError(getString(R.string.hys_pay_error));
                            closeWithFailure();
                        }
                    } else {
                        showPayError(getString(R.string.hys_pay_error));
                    }
                }
            }
        } else {
            // Failures of either request go to handleRespondError, which separates server errors
            // from transport errors.
            if (tag.contains("generalCodeCheckRequest")) {
                AppLogger.getInstance().log(HysNewPayQrcodeActivity.this.tag, "被扫posscanclient返回失败：ticketUid= ", SessionState.sellingManager.exchangeRuleUid, ", ", apiRespondData.getRaw());
                handleRespondError(apiRespondData);
            }
            if (tag.contains("onlinePayCancel")) {
                AppLogger.getInstance().log(HysNewPayQrcodeActivity.this.tag, "onlinePayCancel返回失败：ticketUid= ", SessionState.sellingManager.exchangeRuleUid, ", ", apiRespondData.getRaw());
                handleRespondError(apiRespondData);
            }
        }
    }

    @Subscribe
    public void onInputEvent(InputEvent event) {
        String code = event.getData();
        if (!isActive) {
            AppLogger.getInstance().log(HysNewPayQrcodeActivity.this.tag + "页面不在前台不处理条码：" + code);
            return;
        }
        if (event.getType() == 0) {
            AppLogger.getInstance().log(HysNewPayQrcodeActivity.this.tag + "onInputEvent 读取到条码：" + code);
            handleScanCode(code);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLoading(getString(R.string.cancel_payment));
            cancelPayment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        if (event.getType() == 19) {
            initPayView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SettingsLoader.fiscalMode == 4) {
            enterFullScreen();
        }
        // A network dialog deferred while in the background is shown now, or dropped if the
        // network is back.
        if (pendingNetRetry) {
            if (NetworkUtil.isAvailable()) {
                pendingNetRetry = false;
            } else {
                showNetError();
            }
        }
        //初始化串口
        initSerialPort();
    }

    /**
     * Resets the busy flags, draws a new payment id, lists the methods with loading placeholders,
     * then asks the server for QR codes for the amount. On success it records the local order
     * number and swaps in the real codes, unless the first method has code -2047. It then restarts
     * the countdown and waits in selectPayMethod. A zero or negative amount, or no methods, skips
     * the fetch, hides the grid and just starts the countdown.
     */
    private void initPayView() {
        scanBusy = false;
        paying = false;
        SessionState.sellingManager.exchangeRuleUid = NumberUtil2.generateUid();

        qrcodeWidth = (int) ResourceUtil.getDimension(R.dimen.hys_qrcode_width);
        qrcodeTextHeight = (int) ResourceUtil.getDimension(R.dimen.hys_qrcode_text_height);

        loadPayMethods();
        if (ListUtil.isNotEmpty(payMethods)) {
            if (SessionState.sellingManager.sellingState.payAmount.compareTo(BigDecimal.ZERO) <= 0) {
                paymentGv.setVisibility(View.INVISIBLE);
                startCountdown();
            } else {
                // 取消未返回的服务器支付请求
                PayFlowHelper.cancelPayQuery(this);
                // 向服务器请求收款二维码
                List<SdkCustomerPayMethod> payMethods = this.payMethods;
                PayFlowHelper.fetchPayQrcodes(this, payMethods, SessionState.sellingManager.exchangeRuleUid, SessionState.sellingManager.sellingState.payAmount,
                        SessionState.sellingManager.sellingState.products, new PayQrCodeCallback() {
                            @Override
                            public void onSuccess(@NonNull PayQrCodeData callbackData) {
                                localOrderNo = callbackData.getLocalOrderNo();
                                // For a first method with code -2047, no QR grid is built, and an
                                // error in either callback finishes the screen.
                                if (payMethods.get(0).getCode() != -2047) {
                                    List<SdkQrCodeData> qrCodes = callbackData.getSdkQrCodeDatas();
                                    if (ListUtil.isEmpty(qrCodes)) {
                                        showToast(R.string.customer_pay_none);
                                        // 返回收银主界面
                                        setResult(1);
                                        finish();
                                        return;
                                    }
                                    for (SdkQrCodeData data : qrCodes) {
                                        // An empty code closes the screen as a configuration
                                        // error, except while scanBusy is set.
                                        if (StringUtil.isEmpty(data.getQrCodeData()) && !scanBusy) {
                                            showError(getString(R.string.hys_payment_config_error));
                                            closeWithFailure();
                                            return;
                                        }
                                    }

                                    // One column unless there is an even number of at least four
                                    // codes. For example, 1, 2, 3 or 5 codes give one column,
                                    // while 4 or 6 keep the layout's column count.
                                    if (qrCodes.size() < 3 || qrCodes.size() % 2 == 1) {
                                        paymentGv.setNumColumns(1);
                                    }
                                    paymentGv.setAdapter(new PayQrcodeAdapter(qrCodes));
                                }
                                startCountdown();
                                // Its onMethodSelected leads to submitPayment with the reported
                                // method.
                                PayFlowHelper.selectPayMethod(HysNewPayQrcodeActivity.this, new PayMethodCallback() {
                                    @Override
                                    public void onMethodSelected(@NonNull SdkCustomerPayMethod method) {
                                        submitPayment(method);
                                    }

                                    @Override
                                    public void error(@NonNull String message) {
                                        showError(message);
                                        if (payMethods.get(0).getCode() == -2047) {
                                            finish();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void error(@NonNull String message) {
                                showError(message);
                                // 显示连接不在线错误
                                if (!NetworkUtil.isAvailable()) {
                                    BaseDialogFragment dialogFragment = NetWarningDialogFragment.newInstance();
                                    dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            closeWithFailure();
                                        }

                                        @Override
                                        public void onCancel() {
                                            closeWithFailure();
                                        }

                                        @Override
                                        public void onResult(Intent intent) {
                                            closeWithFailure();
                                        }
                                    });
                                    dialogFragment.show(HysNewPayQrcodeActivity.this);
                                }
                                if (payMethods.get(0).getCode() == -2047) {
                                    finish();
                                }
                            }
                        });
            }
        } else {
            paymentGv.setVisibility(View.INVISIBLE);
            startCountdown();
        }

        // Loaded here, after loadPayMethods has filled payMethodNames, because initSerialPort
        // needs both.
        serialPortNames = getResources().getStringArray(R.array.serial_port);
    }

    /**
     * Closes with result code -212; finish also drops pending requests and the retry task.
     */
    private void closeWithFailure() {
        hideLoading();
        setResult(-212);
        finish();
    }

    // 撤销当前支付，无在线订单时直接关闭
    private void cancelPayment() {
        // When offline, the screen stays open and shows the network dialog instead of cancelling.
        if (!NetworkUtil.isAvailable()) {
            hideLoading();
            showNetError();
            return;
        }
        // The delayed retry and every tagged or HttpClient request are dropped first, so none of
        // them can complete the payment during the cancel.
        cancelRetryTask();
        // 取消未返回的服务器支付请求
        for (String tag : requestTags) {
            ManagerApp.getRequestQueue().cancelAll(tag);
        }
        HttpClient.cancelAll(this);
        // ticketUid is set once a scan or face payment has started. The server's cancel reply is
        // handled in onHttpRespond, so this branch leaves the screen open.
        if (StringUtil.isNotEmpty(ticketUid)) {
            if (onlinePay) {
                OnlinePayApi.cancelPaymentAsync(null, SessionState.sellingManager.exchangeRuleUid, payMethod.getCode(), HysNewPayQrcodeActivity.this.tag);
            } else {
                OnlinePayApi.cancelOnlinePay(SessionState.sellingManager.exchangeRuleUid, null, HysNewPayQrcodeActivity.this.tag);
            }
        } else if (StringUtil.isNotEmpty(localOrderNo)) {
            showLoadingRes(R.string.validate_pay_result);
            PayFlowHelper.checkPayResult(this, new PayMethodCallback() {
                @Override
                public void error(@NonNull String message) {
                    showError(message);
                    closeWithFailure();
                }

                @Override
                public void onMethodSelected(@NonNull SdkCustomerPayMethod method) {
                    submitPayment(method);
                }
            });
        } else {
            // Nothing was sent to the server, so the screen closes at once.
            closeWithFailure();
        }
    }

    /**
     * Restarts rather than stacks: any running timer is cancelled before a new 180000 ms (3 × 60 ×
     * 1000) timer, ticking each second, starts.
     */
    private void startCountdown() {
        cancelCountdown();
        countdownTimer = new PayCountdownTimer(3 * 60 * 1000, 1000);
        countdownTimer.start();
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Builds payMethods from the session methods, filtered by paymentTypeFilter. It fills the grid
     * with placeholders that hold only the method name, so each cell shows a spinner until
     * initPayView supplies real codes. It also sets the amount label and picks the hint text
     * according to which lists are non-empty.
     */
    protected void loadPayMethods() {
        // 加载支付类型
        payMethodNames = new ArrayList<>(SessionState.payMethods.size());
        payMethods = new ArrayList<>(2);
        List<SdkQrCodeData> paymentData = new ArrayList<>(1);
        for (SdkCustomerPayMethod method : SessionState.payMethods) {
            String name = method.getName();
            if (paymentTypeFilter != null) {
                if (paymentTypeFilter.equals(name)) {
                    payMethods.add(method);
                    SdkQrCodeData data = new SdkQrCodeData();
                    data.setPaymethod(name);
                    paymentData.add(data);
                }
            } else {
                payMethods.add(method);
                SdkQrCodeData data = new SdkQrCodeData();
                data.setPaymethod(name);
                paymentData.add(data);
            }
            // Checked after every session method, so under aggregate pay the first accepted method
            // is the only one. When a filter skips the early methods, the loop runs on until one
            // matches.
            if (SettingsLoader.aggregatePay && ListUtil.isNotEmpty(payMethods)) {
                break;
            }
        }

        // Same one-column rule as for the fetched codes, applied to the method count.
        if (payMethods.size() < 3 || payMethods.size() % 2 == 1) {
            paymentGv.setNumColumns(1);
        }
        paymentGv.setAdapter(new PayQrcodeAdapter(paymentData));

        // Takes every session method and ignores the filter, so this list can be non-empty while
        // payMethods is empty.
        for (SdkCustomerPayMethod method : SessionState.payMethods) {
            payMethodNames.add(method.getName());
        }

        tvAmount.setText(CurrencySymbols.symbol + NumberUtil2.formatAmount(SessionState.sellingManager.sellingState.payAmount));
        tvAmount.setVisibility(View.VISIBLE);
        StringBuffer sb = new StringBuffer();
        // The hint is picked in this order: a first method with code -2047, which also shows
        // remindIv and hides the member option; then both lists non-empty; then payMethods only;
        // then names only, which plays the audio prompt; last, a face-login or food-card setting
        // when both lists are empty.
        if (ListUtil.isNotEmpty(payMethods) && payMethods.get(0).getCode() == -2047) {
            sb.append(getString(R.string.hys_nets_notice));
            remindIv.setVisibility(View.VISIBLE);
            customerPayLl.setVisibility(View.GONE);
        } else if (ListUtil.isNotEmpty(payMethods) && ListUtil.isNotEmpty(payMethodNames)) {
            sb.append(getString(R.string.hys_tv_remind));
            sb.append(getString(R.string.hys_tv_remind_other));
        } else if (ListUtil.isNotEmpty(payMethods)) {
            sb.append(getString(R.string.hys_tv_remind));
        } else if (ListUtil.isNotEmpty(payMethodNames)) {
            sb.append(getString(R.string.hys_code_scann_below));
            remindTv.setTextSize(ResourceUtil.getDimension(R.dimen.remind_tv_size));
            SoundUtil.playAsset(this, "audio/show_pay_code.mp3");
        } else if (AppSettings.isWxfaceLogin() || AppSettings.isHysUseFoodCard()) {
            sb.append(getString(R.string.hys_tv_pay_choose_type));
        }
        remindTv.setText(sb.toString());
        if (ListUtil.isEmpty(payMethods)) {
            paymentGv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Saves the sale as one CheckoutTicket paid in full by the given method, with exchangeRuleUid
     * as its id, then leaves the screen. The paying flag lets it run once, and later calls are
     * ignored until a failed commit clears the flag. Tickets with member payment are committed to
     * the server first and close only on success.
     */
    final void submitPayment(SdkCustomerPayMethod payMethod) {
        if (!paying) {
            paying = true;
            List<SdkTicketPayment> payments = new ArrayList<>(1);
            SdkTicketPayment payment = SdkTicketPayment.getTicketPayment(payMethod, SessionState.sellingManager.sellingState.payAmount);
            Logger.log("XXXX payment = " + payment.getPayMethod() + ", code = " + payment.getPayMethodCode() + ", amount = " + payment.getAmount());
            payments.add(payment);

            payOrder = new CheckoutTicket(SessionState.sellingManager.exchangeRuleUid, SessionState.sellingManager.sellingState.payAmount, payments);
            // Products are deep-copied, so later changes to the session's selling state do not
            // alter the saved ticket.
            List<Product> products = new ArrayList<>();
            for (Product product : SessionState.sellingManager.sellingState.products) {
                products.add(product.deepCopy());
            }

            payOrder.setProducts(products);
            AppLogger.getInstance().log(HysNewPayQrcodeActivity.this.tag, "开始保存单据， 商品数量：", products.size());
            payOrder.setPayPlatformOrderNo(orderRemark);

            // The session mark number is used unless markNoType is 0, in which case a new one is
            // generated.
            String orderNo = SessionState.sellingManager.sellingState.markNo;
            if (SettingsLoader.markNoType == 0) {
                orderNo = MarkNoUtil.generate();
            }
            Logger.logWithTag("kmt", "hys showMarkNo >> " + orderNo);
            payOrder.setMarkNo(orderNo);

            payOrder.setDeliveryType(deliveryType);
            DiscountResult discountResult = SessionState.sellingManager.sellingState.discountResult;
            // Tax, service fee and rounding come from the discount result; without one they are
            // left unset.
            if (discountResult != null) {
                payOrder.setTaxFee(discountResult.getTaxFee());
                payOrder.setServiceFee(SessionState.sellingManager.sellingState.discountResult.getServiceFee());
                payOrder.setRounding(SessionState.sellingManager.sellingState.discountResult.getRounding());
            }
            payOrder.setNeedPrint(SettingsLoader.printReceipt);
            boolean hasInvoicePrint = hasInvoicePrintOnOrder();
            payOrder.setPrintSlip(hasInvoicePrint);
            // The ticket is saved locally before any server commit, so a failed commit still
            // leaves it saved.
            payOrder.save();

            // 向服务器提交单据，等待单据提交后才退出
            if (payOrder.hasCustomerPay()) {
                showLoading(getString(R.string.paying));
                payOrder.customerTicketsCommit(new TicketCallback() {
                    @Override
                    public void success() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                if (payOrder != null) {
                                    payOrder.updateAndPrint();
                                    sendPayFinishEvent();
                                }
                            }
                        });
                    }

                    @Override
                    public void error(String reason) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!NetworkUtil.isAvailable()) {
                                    showToast(R.string.net_error_warning);
                                } else {
                                    showToast(R.string.pay_fail);
                                }
                                // Clearing paying and scanBusy lets the customer pay again on this
                                // screen, which stays open.
                                paying = false;
                                scanBusy = false;
                                hideLoading();
                            }
                        });
                    }
                });
            } else {
                // Without member payment nothing waits on the server, and the screen closes at
                // once.
                sendPayFinishEvent();
            }
        }
    }

    /**
     * Reads only the first stored invoice setting. It returns true when invoiceEnable is 1 and
     * placeOrderPrintType is 0; no rows or a null field gives false.
     */
    private boolean hasInvoicePrintOnOrder() {
        boolean result = false;
        List<SyncInvoiceUserSetting> settings = InvoiceUserSettingTable.getInstance().query(null, null);
        if (ListUtil.isNotEmpty(settings)) {
            SyncInvoiceUserSetting setting = settings.get(0);
            Integer invoiceEnable = setting.getInvoiceEnable();
            Integer placeOrderPrintType = setting.getPlaceOrderPrintType();
            boolean enable = invoiceEnable != null && invoiceEnable.intValue() == 1;
            if (enable && placeOrderPrintType != null && placeOrderPrintType.intValue() == 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Posts a finish event typed HysCustomerPayActivity on the bus, then closes with RESULT_OK.
     */
    private void sendPayFinishEvent() {
        CallActivityFinishEvent finishEvent = new CallActivityFinishEvent();
        finishEvent.setType("HysCustomerPayActivity");
        BusProvider.getInstance().post(finishEvent);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // 取消未返回的服务器支付请求
        for (String tag : requestTags) {
            ManagerApp.getRequestQueue().cancelAll(tag);
        }
        cancelRetryTask();
        HttpClient.cancelAll(this);
    }

    @Override
    protected boolean prepareCustomerPay() {
        // 检查是否已选择会员
        if (SessionState.sellingManager.sellingState.customer != null) {
            checkCustomerBalance();
        } else {
            if (AppSettings.isHysUseCustomer() || AppSettings.isWxfaceLogin() || AppSettings.isHysUseFoodCard()) {
                customerPayLl.setVisibility(View.VISIBLE);
                customerPayTv.setText(R.string.hys_customer_login);
            }
            initPayView();
        }
        return super.prepareCustomerPay();
    }

    // 显示会员余额，余额不足时重新计算，否则初始化支付界面
    private void checkCustomerBalance() {
        if (SessionState.sellingManager.sellingState.customer != null) {
            customerPayLl.setVisibility(View.VISIBLE);
            customerPayTv.setText(getString(R.string.hys_balance_pay, CurrencySymbols.symbol + NumberUtil2.formatAmount(SessionState.sellingManager.sellingState.customer.getMoney())));
            if (SettingsLoader.balanceCombinePay) {
                SellingData sellingState = SessionState.sellingManager.sellingState;
                // With combined balance payment, a balance below the amount (for example 30.00
                // against 50.00) sets the deduction to the default amount, turns off balance use
                // and recalculates the sale. This path returns without building the pay view.
                if (sellingState.payAmount.compareTo(sellingState.customer.getMoney()) > 0) {
                    SessionState.sellingManager.sellingState.balanceDeduction = NumberUtil2.DEFAULT_AMOUNT;
                    SellingManager sellingManager = SessionState.sellingManager;
                    sellingManager.sellingState.useCustomerBalance = false;
                    sellingManager.recalculate();
                    return;
                }
            }
            initPayView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2014) {
            initSerialPort();
            if (resultCode == Activity.RESULT_OK) {
                // 选择会员后继续支付
                checkCustomerBalance();
            } else {
                initPayView();
            }
        }
    }

    // 取消延迟执行的支付重试任务
    private synchronized void cancelRetryTask() {
        // Removing the task from cancelBtn's queue works because OnlinePayHandler posts the retry
        // on that same view.
        if (pendingRetry != null) {
            cancelBtn.removeCallbacks(pendingRetry);
            pendingRetry = null;
        }
    }

    /**
     * A reply without a Volley error is a server-side failure, so it is shown and the screen
     * closes. A Volley error stops the countdown; if offline, the network dialog is shown now or
     * deferred to onResume, and if online nothing more happens here.
     */
    private void handleRespondError(ApiRespondData apiRespondData) {
        if (apiRespondData.getVolleyError() == null) {
            showError(apiRespondData.getAllErrorMessage());
            closeWithFailure();
        } else {
            cancelCountdown();
            if (!NetworkUtil.isAvailable()) {
                if (isActive) {
                    showNetError();
                } else {
                    pendingNetRetry = true;
                }
            }
        }
    }

    /**
     * Shows a one-button network dialog, with netErrorShown cleared while it is up. The dialog's
     * onResult sets netErrorShown and netErrorTime, drops pending tagged requests, stops the
     * countdown and shows a checking loader. onDeviceChange then waits for the network.
     */
    private void showNetError() {
        netErrorShown = false;
        HysCommDialogFragment dialogFragment = HysCommDialogFragment.newInstance(R.string.hys_net_error);
        dialogFragment.setSingleButton(true);
        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent intent) {
                for (String tag : requestTags) {
                    Logger.log("showNetError tag = " + tag);
                    ManagerApp.getRequestQueue().cancelAll(tag);
                }
                requestTags.clear();
                netErrorShown = true;
                netErrorTime = System.currentTimeMillis();
                cancelCountdown();
                showLoadingRes(R.string.checking_network);
            }

            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
        dialogFragment.show(this);
    }

    // 启动收款流程
    private void startPay(final long ticketUid, final String authCode,
                          final BigDecimal amount, final SdkCustomerPayMethod payMethod,
                          final List<Product> products) {
        // Recording ticketUid makes later cancels go to the server, and the countdown restarts for
        // the wait. Aggregate payments use payOnlineNewDefault with an OnlinePayHandler. Otherwise
        // a pos-scan request is sent under a tag ending in generalCodeCheckRequest, and its reply
        // arrives in onHttpRespond.
        this.ticketUid = "" + ticketUid;
        this.payMethod = payMethod;
        startCountdown();
        if (onlinePay) {
            requestPayQrcode(ticketUid, authCode, amount, payMethod, products);
        } else {
            String tag = HysNewPayQrcodeActivity.this.tag + "generalCodeCheckRequest";
            OnlinePayApi.posScanOnlinePay(ticketUid, amount, payMethod.getName(), authCode, tag, ApiRequest.defaultRetryPolicy());
            // Registering the tag lets finish, cancelPayment and the network paths cancel the
            // request.
            addRequestTag(tag);
        }
    }

    /**
     * Package-visible so RetryPayTask can resend the same request. Each call builds a new
     * OnlinePayHandler that carries the arguments for the next retry.
     */
    final void requestPayQrcode(final long ticketUid, final String authCode, final BigDecimal amount, final SdkCustomerPayMethod payMethod, List<Product> products) {
        OnlinePayApi.payOnlineNewDefault(this, ticketUid, authCode, amount, payMethod, products, new OnlinePayHandler(this, payMethod, authCode, amount, products));
    }

    /**
     * Each resource is released only if present and then nulled, so repeated calls, as from
     * initSerialPort and onDestroy, do nothing more.
     */
    private void releaseDevices() {
        if (serialHelper != null) {
            serialHelper.release();
            serialHelper = null;
        }

        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }

        if (readThread != null) {
            // running is cleared before the interrupt because the read loop catches
            // InterruptedException, which clears the interrupt flag, and keeps looping while
            // running is true.
            readThread.stopReading();
            readThread.interrupt();
            readThread = null;
        }

        if (writeThread != null) {
            writeThread.interrupt();
            writeThread = null;
        }
    }

    /**
     * Polls the port input every 100 ms and passes any bytes read, one char per byte, to
     * onSerialData. It stops when running is cleared, when the input is null or the screen is not
     * active, when the screen is destroyed, or on an IO error.
     */
    private class SerialReadThread extends Thread {
        public boolean running;

        @Override
        public void run() {
            super.run();
            while (running && !isInterrupted()) {
                try {
                    if (serialInput == null || !isActive) {
                        break;
                    }

                    // available() avoids a blocking read, so the loop can check its stop
                    // conditions between polls.
                    int size = serialInput.available();

                    if (size > 0) {
                        StringBuffer sb = new StringBuffer();
                        byte[] readData = new byte[size];
                        serialInput.read(readData);
                        for (int i = 0; i < size; i++) {
                            sb.append((char) readData[i]);
                        }

                        // 忽略写入指令后1.5秒内读到的数据
                        if ((System.currentTimeMillis() - lastWriteTime) > 1500) {
                            if (destroyed) {
                                break;
                            }

                            onSerialData(sb);
                        }
                    }
                    Thread.sleep(100);
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // 关闭该线程
        public void stopReading() {
            this.running = false;
        }

        @Override
        public synchronized void start() {
            // running is set before the thread starts, so the loop does not exit on its first
            // check.
            running = true;
            super.start();
        }
    }

    /**
     * Payment timeout timer, created only by startCountdown.
     */
    class PayCountdownTimer extends CountDownTimer {

        public PayCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // On expiry, the payment is cancelled the same way the cancel button cancels it.
            showLoading(getString(R.string.cancel_payment));
            cancelPayment();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left; for example, 179500 ms gives 179.
            cancelBtn.setText(getString(R.string.customer_pay_qrcode_cancel, (millisUntilFinished / 1000) + ""));
        }
    }

    // 依次向串口写入指令
    private class SerialWriteThread extends Thread {
        @Override
        public void run() {
            super.run();

            try {
                // With no open port there is nothing to send.
                if (null == serialOutput) {
                    return;
                }

                // Set before the first write, so the read thread ignores data for 1500 ms from
                // here; the four writes with 200 ms pauses take about 800 ms.
                lastWriteTime = System.currentTimeMillis();
                serialOutput.write(initCommand);
                Thread.sleep(200);
                serialOutput.write(configCommand);
                Thread.sleep(200);
                serialOutput.write(queryCommand);
                Thread.sleep(200);
                serialOutput.write(stopCommand);
                Thread.sleep(200);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reopens the scanner port after releasing the old one. This happens only for two company
     * settings, with payment method names loaded, on two board models. It opens the configured
     * entry of serialPortNames at 9600 baud, and any failure is logged and leaves serialPort null,
     * so no threads start. On success, the write thread sends the command frames and the read
     * thread starts polling.
     */
    private void initSerialPort() {
        releaseDevices();
        if (("elc".equals(SettingsLoader.company) || "tyro".equals(SettingsLoader.company)) && ListUtil.isNotEmpty(payMethodNames)) {
            String model = Build.MODEL;
            if ("rk3188".equals(model) || "rk3288".equals(model)) {
                try {
                    serialHelper = new SerialPortOpener();
                    int portIndex = AppSettings.getHysStartPort();
                    serialPort = serialHelper.open(serialPortNames[portIndex], 9600);
                } catch (SecurityException e) {
                    Logger.log("You do not have read/write permission to the serial port");
                } catch (IOException e) {
                    Logger.log("The serial port can not be opened for an unknown reason");
                } catch (InvalidParameterException e) {
                    Logger.log("Please configure your serial port first");
                } catch (Exception e) {
                    Logger.log("exception...");
                }
                if (serialPort != null) {
                    serialOutput = serialPort.getOutputStream();
                    serialInput = serialPort.getInputStream();
                    //写出
                    writeThread = new SerialWriteThread();
                    writeThread.start();
                    //接收
                    readThread = new SerialReadThread();
                    readThread.start();
                }
            }
        }
    }

    /**
     * Maps a scanned code to a payment method by its code type and starts the online payment.
     * scanBusy blocks further codes until it is cleared. It is cleared at once when no method
     * matches, with a separate message for the unionpay type.
     */
    private void handleScanCode(String code) {
        if (!scanBusy) {
            scanBusy = true;
            String payMethodName = SessionState.getPayCodeType(code);
            // The type "other" is looked up with findOtherPayMethod; any other type uses
            // findPayMethodByType.
            if ("other".equals(payMethodName)) {
                SdkCustomerPayMethod payMethod = SessionState.findOtherPayMethod(payMethodName);
                if (payMethod != null) {
                    // 启动在线支付调用
                    startOnlinePay(code, payMethod);
                } else {
                    scanBusy = false;
                    showError(getString(R.string.cannot_identify) + code);
                }
            } else {
                SdkCustomerPayMethod payMethod = SessionState.findPayMethodByType(payMethodName);
                if (payMethod != null) {
                    // 启动在线支付调用
                    startOnlinePay(code, payMethod);
                } else {
                    if ("unionpay".equals(payMethodName)) {
                        scanBusy = false;
                        showToast(R.string.cannot_union_pos_scan);
                    } else {
                        scanBusy = false;
                        showToast(R.string.cannot_pos_scan);
                    }
                }
            }
        }
    }

    /**
     * Moves the serial data to the UI thread and treats it as a scanned code. A 19-character read
     * loses its last character, so it becomes its first 18 characters; other lengths pass
     * unchanged.
     */
    private void onSerialData(final StringBuffer data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (data != null && data.length() > 0) {
                    String code = data.toString();
                    AppLogger.getInstance().log(HysNewPayQrcodeActivity.this.tag + "ReadThread 读取到条码：" + code);
                    if (code.length() == 19) {
                        code = code.substring(0, code.length() - 1);
                    }
                    Logger.log("outfrom..." + code);
                    handleScanCode(code);
                }
            }
        });
    }

    /**
     * Each scan gets a fresh payment id. The current aggregate-pay setting decides whether
     * startPay sends the aggregate request or the pos-scan request.
     */
    private void startOnlinePay(String code, SdkCustomerPayMethod payMethod) {
        AppLogger.getInstance().log(HysNewPayQrcodeActivity.this.tag + "onlinePay");
        onlinePay = SettingsLoader.aggregatePay;
        this.payMethod = payMethod;
        showLoadingRes(R.string.waiting_pay);

        // 重新生成支付id
        SessionState.sellingManager.exchangeRuleUid = NumberUtil2.generateUid();
        startPay(SessionState.sellingManager.exchangeRuleUid, code,
                SessionState.sellingManager.sellingState.payAmount,
                this.payMethod, SessionState.sellingManager.sellingState.products);
    }

    // 提示支付失败并关闭页面
    private void showPayError(final String errorReason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtil.isNotEmpty(errorReason)) {
                    showError(errorReason);
                }
                // The Wx face helper is told about the failure only when the current method is a
                // Wx face payment.
                if (payMethod != null && payMethod.isWxFacePay()) {
                    WxApiHelper.updateWxpayfacePayError();
                }
                scanBusy = false;
                closeWithFailure();
            }
        });
    }

    /**
     * Grid adapter for the QR cells. Creating one also resizes paymentGv: more than two codes fix
     * its height at 1100 px, otherwise it wraps its content, and both cases get the same top and
     * bottom margins.
     */
    class PayQrcodeAdapter extends BaseAdapter {

        private List<SdkQrCodeData> qrCodes;
        private LayoutInflater inflater;

        public PayQrcodeAdapter(List<SdkQrCodeData> qrCodes) {
            this.qrCodes = qrCodes;
            if (qrCodes.size() > 2) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1100);
                params.setMargins(0, 57, 0, 87);
                paymentGv.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 57, 0, 87);
                paymentGv.setLayoutParams(params);
            }

            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.hys_item_pay_qrcode, null, false);
            }

            QrcodeViewHolder holder = (QrcodeViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new QrcodeViewHolder();
            }
            if (holder.position != position) {
                holder.findViews(convertView);
                holder.bindData(position);
                convertView.setTag(holder);
            }
            return convertView;
        }

        class QrcodeViewHolder {
            int position = -1;
            ImageView qrcodeIv;
            private ProgressBar progressBar;
            TextView hintTv;
            ImageView iconIv;
            LinearLayout qrcodeLl;
            TextView amountTv;

            void findViews(View convertView) {
                qrcodeIv = convertView.findViewById(R.id.qrcode_iv);
                progressBar = convertView.findViewById(R.id.pb);
                hintTv = convertView.findViewById(R.id.hint_tv);
                iconIv = convertView.findViewById(R.id.qrcode_icon);
                qrcodeLl = convertView.findViewById(R.id.qrcode_ll);
                amountTv = convertView.findViewById(R.id.tv_amount);
            }

            /**
             * Fills one cell. A present code hides the spinner and renders a bitmap qrcodeWidth
             * wide; a missing code shows the spinner and the loading text. Names in the Alipay or
             * WeChat forms (plain name, client-scan key or clientscanpos) get that service's hint,
             * icon and background. Other names get a generic hint and a solid color, but only when
             * a bitmap exists.
             */
            @TargetApi(16)
            void bindData(int position) {
                SdkQrCodeData qrCodeData = qrCodes.get(position);
                String payName = qrCodeData.getPaymethod();

                String codeData = qrCodeData.getQrCodeData();
                Bitmap encode = null;
                if (codeData != null) {
                    progressBar.setVisibility(View.GONE);
                    encode = QuickQRcodeEncoder.a(codeData, qrcodeWidth);
                    this.position = position;
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    hintTv.setText(getString(R.string.loading));
                }

                // Every cell shows the same session pay amount.
                amountTv.setText(CurrencySymbols.symbol + NumberUtil2.formatAmount(SessionState.sellingManager.sellingState.payAmount));

                if (payName.equals("支付宝") || payName.equals("clientScanAliPay") || payName.contains("支付宝.clientscanpos")) {
                    if (codeData != null) {
                        hintTv.setText(R.string.hys_tv_alipay);
                    }
                    qrcodeIv.setImageBitmap(encode);
                    iconIv.setBackgroundResource(R.drawable.hys_icon_alipay);
                    qrcodeLl.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_pay_qrcode_alipay));

                } else if (payName.equals("微信") || payName.equals("clientScanWxPay") || payName.contains("微信.clientscanpos")) {
                    if (codeData != null) {
                        hintTv.setText(R.string.hys_tv_weixin);
                    }
                    qrcodeIv.setImageBitmap(encode);
                    iconIv.setBackgroundResource(R.drawable.hys_icon_weixin);
                    qrcodeLl.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_pay_qrcode_weixin));

                } else {
                    if (encode != null) {
                        if (codeData != null) {
                            hintTv.setText("扫一扫支付");
                        }
                        qrcodeIv.setImageBitmap(encode);
                        qrcodeLl.setBackgroundColor(Color.parseColor("#0085c3"));
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return qrCodes.size();
        }

        @Override
        public Object getItem(int position) {
            return qrCodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

}
