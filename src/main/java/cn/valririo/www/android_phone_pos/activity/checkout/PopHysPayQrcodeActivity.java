/*
 * Runs the payment step of a sale in a popup. initPayViews fills a grid with a placeholder tile
 * for each QR pay method. startPayFlow then asks the server for codes and, when scan methods
 * exist, starts continuous camera decoding. Replies reach onHttpRespond over the event bus and are
 * told apart by request tag. A codes reply starts a 180-second countdown and a long poll for the
 * customer's payment, and any paid result goes through submitPayment, which saves a CheckoutTicket
 * and closes with RESULT_OK. The cancel button, the back key and the countdown's end go through
 * cancelPay, whose server reply can still complete a paid order.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import app.data.SessionState;
import app.util.NetworkUtil;
import app.data.SettingsLoader;
import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;
import app.pay.CustomerRepository;
import app.pay.OnlinePayApi;
import app.pay.OrderRemark;
import app.settings.ErrorMessageProvider;
import app.ticket.calc.CheckoutTicket;
import app.ticket.calc.MarkNoUtil;
import app.ticket.calc.TicketCallback;
import api2.ApiRequest;
import logging.Logger;
import logging.AppLogger;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.squareup.otto.Subscribe;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.PayCancelData;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkQrCodeData;
import cn.valririo.www.vo.SdkTicketPayment;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Payment popup for the current sale. It shows one QR code per platform method in
 * SessionState.qrcodePayMethods for the customer to scan. If SessionState.scanPayMethods is not
 * empty, it also scans codes the customer presents. It ends through finishWithResult (RESULT_OK),
 * through setResult(1) when the server returns no codes, or through onCancel.
 */
public class PopHysPayQrcodeActivity extends PopBaseActivity implements DecoratedBarcodeView.TorchListener {
    @Bind(R.id.payment_gv)
    GridView paymentGv;
    @Bind(R.id.barcode_v)
    MLCompoundBarcodeView barcodeV;
    @Bind(R.id.hint_tv)
    TextView hintTv;
    @Bind(R.id.customer_pay_tv)
    TextView customerPayTv;
    @Bind(R.id.cancel_tv)
    TextView cancelTv;
    @Bind(R.id.input_et)
    EditText inputEt;

    /**
     * Both are set only in initBarcodeView, so they stay null when SessionState.scanPayMethods is
     * empty.
     */
    private CaptureManager captureManager;
    private BeepManager beepManager;

    /**
     * Started once the customer has something to pay with: after the codes reply, or at once when
     * there are no QR methods. onDestroy, the close dialog and network failures cancel it.
     */
    private PayCountDownTimer countDownTimer;

    /**
     * Server order number taken from the codes reply. It is null until then, and cancelPay and
     * onDeviceChange use that to tell whether the server has an order to cancel.
     */
    private String localOrderNo;

    // 可以使用的支付方式列表
    private List<String> payMethodNames;

    /**
     * Kept in step with payMethodNames. Replies name a method only by string, and the loops in
     * onHttpRespond find the matching object here.
     */
    private List<SdkCustomerPayMethod> payMethods;

    // 当前选择支付方式
    private SdkCustomerPayMethod selectedPayMethod;

    private List<String> otherPayMethodNames;

    /**
     * Set only after a customer is chosen whose balance covers the total. submitPayment attaches
     * it to the ticket when the method code is 2.
     */
    private SdkCustomer customer;

    private CheckoutTicket checkoutTicket;

    /**
     * Attempts left for the code request. Each timeout decrements it and the request is re-sent
     * while it stays above zero, so 3 means the first request plus two retries.
     */
    private int codeRetryCount = 3;

    /**
     * Same scheme for the payment poll: 17 allows the first wait plus 16 retries after timeouts.
     */
    private int validateRetryCount = 17;

    /**
     * True only from confirming the network dialog until onDeviceChange acts; device events are
     * ignored while it is false.
     */
    private boolean netErrorShown = false;

    /**
     * Rounds of the network dialog left after 90-second waits; when it reaches zero the dialog is
     * no longer shown again.
     */
    private int onlinePayRetryCount = 3;

    /**
     * Time in epoch milliseconds when the network dialog was confirmed; onDeviceChange measures
     * the 90-second wait from it.
     */
    private long netErrorTime = 0;

    /**
     * Set when a network failure arrives while the activity is not active, so onResume can deal
     * with it later.
     */
    private boolean pendingNetRetry = false;

    /**
     * Message 111 is sent 500 ms after the member payment starts and brings up the spinner. The
     * commit's error path removes it, so it cannot appear after a failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showProgress();
        }
    };

    /**
     * While true, dismissProgress does nothing, so responses that arrive during the member-balance
     * payment keep the spinner up. A failed commit of that payment resets it.
     */
    private boolean payingInProgress = false;
    /**
     * Set together with payingInProgress before the recalculation. onCaculateEvent submits only
     * while it is true, so one recalculation gives one payment.
     */
    private boolean waitingCalculate = false;

    /**
     * These defaults are replaced in onCreate by dimension resources; the width is passed in when
     * each code image is made.
     */
    private int qrcodeWidth = 250;
    private int qrcodeTextHeight = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_hys_pay_qrcode);
        ButterKnife.bind(this);

        setupWindow();

        // Resets the scan lock and both retry counts so every popup starts fresh. A new ticketUid
        // ties this popup's code request, scan checks and saved ticket together.
        codeChecking = false;
        SessionState.sellingManager.ticketUid = NumberUtil2.generateUid();
        qrcodeWidth = ResourceUtil.getDimenPixels(R.dimen.hys_qrcode_width);
        qrcodeTextHeight = ResourceUtil.getDimenPixels(R.dimen.hys_qrcode_text_height);
        codeRetryCount = 3;
        validateRetryCount = 17;
        initPayViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling keeps onFinish from calling cancelPay or onCancel after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Builds the method lists from SessionState and fills the grid with entries that carry only a
     * method name. Each tile therefore shows its progress placeholder until onHttpRespond replaces
     * the adapter with the server's codes.
     */
    protected void initPayViews() {
        payMethodNames = new ArrayList<>(SessionState.qrcodePayMethods.size());
        payMethods = new ArrayList<>(SessionState.qrcodePayMethods.size());
        otherPayMethodNames = new ArrayList<>(SessionState.scanPayMethods.size());

        List<SdkQrCodeData> sdkQrCodeDatas = new ArrayList<>(1);
        //平台支付
        for (SdkCustomerPayMethod payMethod : SessionState.qrcodePayMethods) {
            payMethods.add(payMethod);
            payMethodNames.add(payMethod.getName());

            SdkQrCodeData sdkQrCodeData = new SdkQrCodeData();
            sdkQrCodeData.setPaymethod(payMethod.getName());
            sdkQrCodeDatas.add(sdkQrCodeData);
        }

        // The grid uses one column unless there are at least 3 entries and the count is even. For
        // example, 2 or 5 entries give one column, while 4 keeps the layout's column count.
        if (payMethodNames.size() < 3 || payMethodNames.size() % 2 == 1) {
            paymentGv.setNumColumns(1);
        }
        paymentGv.setAdapter(new QrCodeAdapter(sdkQrCodeDatas));

        for (int i = 0; i < SessionState.scanPayMethods.size(); i++) {
            String payMethodName = SessionState.scanPayMethods.get(i).getName();
            otherPayMethodNames.add(payMethodName);
        }

        inputEt.setText("");
        // Text that ends in a newline or carriage return counts as submitted. For example, "138
        // 0000\n" becomes "1380000" and is sent as a customer search.
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                if (input.endsWith("\n") || input.endsWith("\r")) {
                    // remove newline
                    String phoneOrNumber = input.substring(0, input.length() - 1).trim().replace(" ", "");
                    if (phoneOrNumber.length() > 0) {
                        String tag = PopHysPayQrcodeActivity.this.tag + "searchCustomers";
                        CustomerRepository.searchCustomers(phoneOrNumber, tag);
                        addRequestTag(tag);

                        showProgress();
                    }

                    // Clearing fires afterTextChanged again with an empty string, which does not
                    // end in a line break, so nothing loops. Blank input is cleared without a
                    // search.
                    inputEt.setText("");
                }
            }
        });

        if (SettingsLoader.customerInputEnabled) {
            inputEt.setEnabled(true);
        } else {
            inputEt.setEnabled(false);
        }

        // With no QR methods the grid has nothing to show, so the grid and its hint are hidden;
        // scanning can still run.
        if (SessionState.qrcodePayMethods.size() == 0) {
            paymentGv.setVisibility(View.INVISIBLE);
            hintTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With QR methods, the countdown waits for the codes reply. Without them, it starts here at
     * once. The result comes from the base flow.
     */
    @Override
    protected boolean startPayFlow() {
        if (SessionState.qrcodePayMethods.size() > 0) {
            String tag = PopHysPayQrcodeActivity.this.tag + "generalGetPayCode";
            OnlinePayApi.getCustomerPayQrCode(SessionState.sellingManager.ticketUid, SessionState.sellingManager.sellingState.totalAmount, payMethodNames, null, tag);
            addRequestTag(tag);
        } else {
            paymentGv.setVisibility(View.INVISIBLE);
            hintTv.setVisibility(View.INVISIBLE);
            countDownTimer = new PayCountDownTimer(180000, 1000);
            countDownTimer.start();
        }

        // The camera decodes only when scan methods exist; otherwise barcodeV is still resumed and
        // paused but has no callback.
        if (SessionState.scanPayMethods.size() > 0) {
            initBarcodeView();
        }
        return super.startPayFlow();
    }

    @Override
    public void dismissProgress() {
        if (payingInProgress) {
            return;
        }
        super.dismissProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 27 is the customer search opened by the customer-pay button. If the balance
        // is below the total, for example 50.00 against 80.00, a toast shows, the customer is
        // cleared and the popup stays open.
        if (requestCode == 27 && resultCode == RESULT_OK) {
            customer = SessionState.sellingManager.sellingState.customer;
            if (customer.getMoney().compareTo(SessionState.sellingManager.sellingState.totalAmount) < 0) {
                showToastText(getString(R.string.hys_customer_balance_less) + NumberUtil2.formatMoney(customer.getMoney()));
                customer = null;
                SessionState.sellingManager.sellingState.customer = null;
                return;
            }

            // waitingCalculate is set before recalculate, so a refresh event raised during it is
            // still matched. The delayed message brings the spinner up after half a second unless
            // the commit fails first.
            waitingCalculate = true;
            payingInProgress = true;
            SessionState.sellingManager.recalculate();
            handler.sendEmptyMessageDelayed(111, 500);
        }
    }

    @Subscribe
    public void onCaculateEvent(RefreshEvent event) {
        // Only a type 19 refresh that follows a customer selection submits. The flag is cleared
        // first so later refreshes do not submit again, and method code 2 is the one for which
        // submitPayment attaches the customer.
        if (event.getType() == 19 && waitingCalculate) {
            waitingCalculate = false;
            submitPayment(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(2));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not close the popup; it asks for confirmation, as the cancel button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCloseWarning();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        barcodeV.resume();

        if (SettingsLoader.fiscalMode == 4) {
            applyScreenMode();
        }

        // A network failure that came in while the activity was not active is shown now, unless
        // the network is available again by then.
        if (pendingNetRetry) {
            if (NetworkUtil.isAvailable()) {
                pendingNetRetry = false;
            } else {
                showNetError();
            }
        }

        // Keeps focus on the input so entered customer numbers reach its text watcher.
        inputEt.requestFocus();
    }

    @Override
    public void onPause() {
        barcodeV.pause();
        super.onPause();
    }

    /**
     * Both ids arrive here through the binder's debounced listeners. Customer pay opens the
     * customer search, whose result comes back in onActivityResult.
     */
    @OnClick({R.id.cancel_tv, R.id.customer_pay_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
                showCloseWarning();
                break;
            case R.id.customer_pay_tv:
                ActivityNavigator.startCustomerSearch(this);
                break;
        }
    }

    @Override
    public void onTorchOn() {
    }

    @Override
    public void onTorchOff() {
    }

    /**
     * Called for each decoded code during continuous decoding. The codeChecking guard in
     * handleScanResult keeps repeated reads from starting more checks.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            beepManager.e();

            String keyword = result.getText();

            Logger.log("BarcodeCallback keyword = " + keyword);
            handleScanResult(keyword);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    /**
     * Counts down the customer's time to pay and shows the seconds left on the cancel button.
     */
    class PayCountDownTimer extends CountDownTimer {

        public PayCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // With QR methods the server order may already be paid, so the cancel reply decides
            // the outcome. The cancel button is hidden so it cannot start a second cancel.
            if (SessionState.qrcodePayMethods.size() > 0) {
                cancelTv.setVisibility(View.INVISIBLE);
                cancelPay();
            } else {
                PopHysPayQrcodeActivity.this.onCancel();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds, truncated; for example, 179500 ms shows 179.
            cancelTv.setText(getString(R.string.customer_pay_qrcode_cancel, millisUntilFinished / 1000 + ""));
        }
    }

    /**
     * A null localOrderNo means no codes were issued, so the popup closes at once. Otherwise the
     * cancel reply in onHttpRespond chooses between completing the sale and onCancel.
     */
    private void cancelPay() {
        Logger.log("cancelStatus");
        if (localOrderNo == null) {
            PopHysPayQrcodeActivity.this.onCancel();
            return;
        }
        String tag = PopHysPayQrcodeActivity.this.tag + "cancelStatus";
        OnlinePayApi.cancelUnifiedPayment(localOrderNo, null, tag);
        addRequestTag(tag);

        showProgress(R.string.validate_pay_result);
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Only confirmation acts. The timer stops first so its finish cannot start another cancel,
     * then the same choice as at the countdown's end is made.
     */
    private void showCloseWarning() {
        WarningDialogFragment fragment = WarningDialogFragment.newWithTitleAndMessageRes(R.string.warning, R.string.customer_pay_close_hint);
        fragment.setShowClose(false);
        fragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onDismissed() {
            }

            @Override
            public void onConfirm(Intent data) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (SessionState.qrcodePayMethods.size() > 0) {
                    cancelPay();
                } else {
                    PopHysPayQrcodeActivity.this.onCancel();
                }
            }
        });
        fragment.showIn(PopHysPayQrcodeActivity.this);
    }

    /**
     * Handles every API reply posted on the bus. The success and failure paths each branch on the
     * suffix of the request tag.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        Logger.log("data tag = " + respondData.getTag() + ", isSuccess = " + respondData.isSuccess() + ", msg = " + respondData.getAllErrorMessage());
        String tag = respondData.getTag();

        // Only tags registered by this activity are handled; other responses on the bus are
        // ignored. Every tag is the screen tag plus a suffix, so contains() identifies the request
        // kind.
        if (this.requestTags.contains(tag)) {
            // Hides the spinner for every matching reply, unless the member payment is holding it.
            dismissProgress();
            if (respondData.isSuccess()) {
                if (tag.contains("generalGetPayCode")) {
                    AppLogger.getInstance().record(PopHysPayQrcodeActivity.this.tag, "主扫生成付款码返回成功：", respondData.getRaw());
                    //在线支付生成qrCode返回
                    PayQrCodeData payQrCodeData = (PayQrCodeData) respondData.getResult();
                    // The order number is kept for polling and for cancelling.
                    localOrderNo = payQrCodeData.getLocalOrderNo();
                    List<SdkQrCodeData> sdkQrCodeDatas = payQrCodeData.getSdkQrCodeDatas();
                    // No codes ends the popup with result 1, which differs from both RESULT_OK and
                    // onCancel.
                    if (sdkQrCodeDatas == null || sdkQrCodeDatas.size() == 0) {
                        //onLinePay未的到qrCode返回
                        showToast(R.string.customer_pay_none);
                        setResult(1);
                        finish();
                        return;
                    }

                    // Same column rule as in initPayViews, now applied to the codes the server
                    // returned.
                    if (sdkQrCodeDatas.size() < 3 || sdkQrCodeDatas.size() % 2 == 1) {
                        paymentGv.setNumColumns(1);
                    }
                    paymentGv.setAdapter(new QrCodeAdapter(sdkQrCodeDatas));

                    // The countdown starts only now that the customer has codes to scan.
                    countDownTimer = new PayCountDownTimer(180000, 1000);
                    countDownTimer.start();

                    String requestTag = PopHysPayQrcodeActivity.this.tag + "waitForUserPayingStatus";
                    // Long-polls for the customer's payment; the failure path re-sends a poll that
                    // timed out.
                    OnlinePayApi.waitForUserPayingStatus(localOrderNo, requestTag, ApiRequest.waitRetryPolicy());
                    addRequestTag(requestTag);

                    Logger.log("validateOnlinePayStatus localOrderNo = " + localOrderNo);
                    AppLogger.getInstance().record(PopHysPayQrcodeActivity.this.tag, "主扫支付WaitForUserPaying：", "{ localOrderNo: ", localOrderNo, " }");
                }

                if (tag.contains("waitForUserPayingStatus")) {
                    AppLogger.getInstance().record(PopHysPayQrcodeActivity.this.tag, "主扫支付WaitForUserPaying返回成功：", respondData.getRaw());
                    OrderRemark orderRemark = (OrderRemark) respondData.getResult();
                    // The remark is mapped to a method name and matched against the QR methods. If
                    // nothing matches, the reply is dropped and the popup keeps waiting.
                    String payName = SessionState.getPayMethodName(orderRemark.remark);
                    for (SdkCustomerPayMethod s : payMethods) {
                        if (s.getName().equals(payName)) {
                            submitPayment(s);
                            finishWithResult();
                            break;
                        }
                    }
                }

                // Any successful scan check counts as paid with the method chosen in
                // requestCodeCheck. codeChecking stays true, so later scans start no check.
                if (tag.contains("generalCodeCheckRequest")) {
                    if (respondData.getResult() != null) {
                        AppLogger.getInstance().record(PopHysPayQrcodeActivity.this.tag, "被扫posscanclient返回成功：", GsonUtil.getGson().toJson(respondData.getResult()));
                    }

                    submitPayment(selectedPayMethod);
                    finishWithResult();
                }

                if (tag.contains("cancelStatus")) {
                    dismissProgress();
                    PayCancelData payCancelData = (PayCancelData) respondData.getResult();
                    if (payCancelData != null) {
                        Logger.log("payCancelData..." + payCancelData.toString());
                        AppLogger.getInstance().record(PopHysPayQrcodeActivity.this.tag, "UnifiedPayment/cancel返回成功：", GsonUtil.getGson().toJson(payCancelData));
                    } else {
                        AppLogger.getInstance().record(PopHysPayQrcodeActivity.this.tag, "UnifiedPayment/cancel返回成功：payCancelData为NULL");
                    }
                    // The sale completes only when the reply says paid and names a method; any
                    // other reply is treated as unpaid and the popup cancels. A paid reply whose
                    // method matches nothing in payMethods does neither.
                    if (payCancelData != null && payCancelData.isPayed() && payCancelData.getPayResult() != null && payCancelData.getPayResult().getPaymethod() != null) {
                        Logger.log("payCancelData..." + payCancelData.toString());
                        String payName = SessionState.getPayMethodName(payCancelData.getPayResult().getPaymethod());
                        for (SdkCustomerPayMethod s : payMethods) {
                            if (s.getName().equals(payName)) {
                                submitPayment(s);
                                finishWithResult();
                                break;
                            }
                        }
                    } else {
                        // 未支付
                        PopHysPayQrcodeActivity.this.onCancel();
                    }
                }
            } else {
                // A null VolleyError means the server answered with an error, which ends the
                // popup. A VolleyError means the request itself failed.
                VolleyError volleyError = respondData.getVolleyError();

                if (tag.contains("generalGetPayCode")) {
                    AppLogger.getInstance().record(PopHysPayQrcodeActivity.this.tag, "主扫生成付款码返回失败：", "ticketUid= ", SessionState.sellingManager.ticketUid, ", ", respondData.getAllErrorMessage());
                    if (volleyError == null) {
                        showToastText(respondData.getAllErrorMessage());
                        PopHysPayQrcodeActivity.this.onCancel();
                    } else {
                        // Only an exact TimeoutError class counts as a timeout; any other error
                        // goes to the network dialog.
                        if (volleyError.getClass() == TimeoutError.class) {
                            codeRetryCount -= 1;
                            Logger.log("getCodeRetryTime = " + codeRetryCount);
                            // Starting from 3, the first two timeouts leave 2 and 1 and each
                            // re-sends the request with the same ticketUid. The third leaves 0 and
                            // ends the popup.
                            if (codeRetryCount > 0) {
                                // 重试
                                String requestTag = PopHysPayQrcodeActivity.this.tag + "generalGetPayCode";
                                OnlinePayApi.getCustomerPayQrCode(SessionState.sellingManager.ticketUid, SessionState.sellingManager.sellingState.totalAmount, payMethodNames, null, requestTag);
                                addRequestTag(requestTag);
                            } else {
                                // 重试失败
                                showToast(R.string.get_pay_code_error);
                                PopHysPayQrcodeActivity.this.onCancel();
                            }
                        } else {
                            // Every way out of this dialog ends the popup.
                            BaseDialogFragment fragment = NetWarningDialogFragment.newInstance();
                            fragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onCancel() {
                                    PopHysPayQrcodeActivity.this.onCancel();
                                }

                                @Override
                                public void onDismissed() {
                                    PopHysPayQrcodeActivity.this.onCancel();
                                }

                                @Override
                                public void onConfirm(Intent data) {
                                    PopHysPayQrcodeActivity.this.onCancel();
                                }
                            });
                            fragment.showIn(PopHysPayQrcodeActivity.this);
                        }
                    }
                }

                if (tag.contains("waitForUserPayingStatus")) {
                    AppLogger.getInstance().record(PopHysPayQrcodeActivity.this.tag, "主扫WaitForUserPaying返回失败：", "ticketUid= ", SessionState.sellingManager.ticketUid, ", ", respondData.getAllErrorMessage());
                    if (volleyError == null) {
                        showToastText(respondData.getAllErrorMessage());
                        PopHysPayQrcodeActivity.this.onCancel();
                    } else {
                        // Timeouts re-send the poll while the count stays above zero. After that,
                        // further timeouts send nothing and the countdown keeps running.
                        if (volleyError.getClass() == TimeoutError.class) {
                            validateRetryCount -= 1;
                            Logger.log("validateOnlinePayRetryTime = " + validateRetryCount);
                            if (validateRetryCount > 0) {
                                // 重试
                                String requestTag = PopHysPayQrcodeActivity.this.tag + "waitForUserPayingStatus";
                                OnlinePayApi.waitForUserPayingStatus(localOrderNo, requestTag, ApiRequest.waitRetryPolicy());
                                addRequestTag(requestTag);
                                AppLogger.getInstance().record(PopHysPayQrcodeActivity.this.tag, "超时重试主扫支付WaitForUserPaying：", "{ localOrderNo: ", localOrderNo, " }");
                            }
                        } else {
                            // Other failures stop the countdown so it cannot cancel while the
                            // network dialog is up. If the activity is not active, the dialog is
                            // deferred through pendingNetRetry.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            if (isActive) {
                                showNetError();
                            } else {
                                pendingNetRetry = true;
                            }
                        }
                    }
                }

                // A server error ends the popup. A failed request leads to the network dialog,
                // whose recovery in onDeviceChange sends the cancel again.
                if (tag.contains("cancelStatus")) {
                    AppLogger.getInstance().record(PopHysPayQrcodeActivity.this.tag, "UnifiedPayment/cancel返回失败：", "ticketUid= ", SessionState.sellingManager.ticketUid, ", ", respondData.getRaw());
                    dismissProgress();
                    if (volleyError == null) {
                        showToastText(respondData.getAllErrorMessage());
                        PopHysPayQrcodeActivity.this.onCancel();
                    } else {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        if (isActive) {
                            showNetError();
                        } else {
                            pendingNetRetry = true;
                        }
                    }
                }

                // Releasing codeChecking lets the next scan start a new check.
                if (tag.contains("generalCodeCheckRequest")) {
                    AppLogger.getInstance().record(PopHysPayQrcodeActivity.this.tag, "被扫posscanclient返回失败：", "ticketUid= ", SessionState.sellingManager.ticketUid, ", ", respondData.getRaw());
                    codeChecking = false;
                }
            }
        }
    }


    /**
     * Draws one tile for each code entry; entries without code data show a progress placeholder.
     */
    class QrCodeAdapter extends BaseAdapter {
        private List<SdkQrCodeData> qrCodes;

        private LayoutInflater inflater;

        public QrCodeAdapter(List<SdkQrCodeData> qrCodeDatas) {
            this.qrCodes = qrCodeDatas;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.item_pay_qrcode, null, false);
            }

            // The holder's position records which entry it has already drawn with a code. A
            // recycled view, or a placeholder still at -1, is bound again, while the same entry
            // with a code is not redrawn.
            QrCodeViewHolder viewHolder = (QrCodeViewHolder) view.getTag();
            if (viewHolder == null) {
                viewHolder = new QrCodeViewHolder();
            }
            if (viewHolder.position != position) {
                viewHolder.bindViews(view);
                viewHolder.bindData(position);
                view.setTag(viewHolder);
            }


            return view;
        }

        class QrCodeViewHolder {
            /**
             * Stays -1 until bindData draws a code, so placeholders are bound again on every
             * getView.
             */
            int position = -1;

            ImageView qrcodeImage;

            private ProgressBar progressBar;

            private TextView progressText;

            TextView hintText;

            ImageView payIcon;

            RelativeLayout itemLayout;

            void bindViews(View view) {
                qrcodeImage = view.findViewById(R.id.qrcode_iv);
                progressBar = view.findViewById(R.id.pb);
                progressText = view.findViewById(R.id.pb_tv);
                hintText = view.findViewById(R.id.hint_tv);
                payIcon = view.findViewById(R.id.qrcode_icon);
                itemLayout = view.findViewById(R.id.qrcode_rl);
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            void bindData(int position) {
                SdkQrCodeData sdkQrCodeData = qrCodes.get(position);
                String paymethod = sdkQrCodeData.getPaymethod();

                Bitmap bitmap = null;
                // Only entries with code data get a bitmap, from QuickQRcodeEncoder.a with
                // qrcodeWidth, and mark the holder's position as drawn.
                if (sdkQrCodeData.getQrCodeData() != null) {
                    progressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);

                    bitmap = QuickQRcodeEncoder.a(sdkQrCodeData.getQrCodeData(), qrcodeWidth);

                    this.position = position;
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                }

                // The method name picks the hint, image, icon and background. The third group sets
                // only the hint and image, and names matching no group get an empty hint and no
                // image.
                if (paymethod.equals("支付宝") || paymethod.equals("alipayInStore") || paymethod.contains("支付宝.clientscanpos")) {
                    hintText.setText(R.string.scan_zfb);
                    qrcodeImage.setImageBitmap(bitmap);
                    payIcon.setBackgroundResource(R.drawable.icon_zhifubao);
                    itemLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_pay_qrcode_alipay));
                } else if (paymethod.equals("wxpayInStore") || paymethod.equals("微信") || paymethod.contains("微信.clientscanpos")) {
                    hintText.setText(R.string.scan_weixin);
                    qrcodeImage.setImageBitmap(bitmap);
                    payIcon.setBackgroundResource(R.drawable.icon_weixin);
                    itemLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_pay_qrcode_weixin));
                } else if (paymethod.contains("京东钱包") || paymethod.equals("clientScanJdPay")) {
                    hintText.setText(R.string.scan_jd);
                    qrcodeImage.setImageBitmap(bitmap);
                } else {
                    hintText.setText("");
                }
            }
        }
    }

    // ZXing

    private boolean codeChecking = false;

    /**
     * Starts continuous decoding into barcodeCallback; startPayFlow calls this only when scan
     * methods exist.
     */
    private void initBarcodeView() {
        beepManager = new BeepManager(this);

        barcodeV.setTorchListener(this);
        barcodeV.decodeContinuous(barcodeCallback);
        barcodeV.setStatusText("");
        captureManager = new CaptureManager(this, barcodeV);
        ClickUtil.adjustView(barcodeV, 0, false);
    }

    /**
     * Synchronized and guarded by codeChecking, so only one check runs at a time. getPayCodeType
     * classifies the code: "other" looks in the other methods, anything else in the scan methods,
     * and codes with no method only show a toast.
     */
    private synchronized void handleScanResult(String keyword) {
        if (codeChecking) {
            return;
        }

        String payMethodCode = SessionState.getPayCodeType(keyword);
        if ("other".equals(payMethodCode)) {
            SdkCustomerPayMethod payMethod = SessionState.findOtherPayMethod(payMethodCode);
            if (payMethod != null) {
                requestCodeCheck(keyword, payMethod);
            } else {
                showToast(R.string.cannot_identify);
            }

        } else {
            SdkCustomerPayMethod payMethod = SessionState.findScanPayMethod(payMethodCode);
            if (payMethod != null) {
                requestCodeCheck(keyword, payMethod);
            } else {
                if ("unionpay".equals(payMethodCode)) {
                    showToast(R.string.cannot_union_pos_scan);
                } else {
                    showToast(R.string.cannot_pos_scan);
                }
            }
        }
    }

    /**
     * Remembers the method for the success path, locks further scans, and sends the code with the
     * sale total and ticketUid.
     */
    private void requestCodeCheck(String keyword, SdkCustomerPayMethod payMethod) {
        selectedPayMethod = payMethod;
        codeChecking = true;
        showProgress(R.string.waiting_pay);
        String tag = PopHysPayQrcodeActivity.this.tag + "generalCodeCheckRequest";
        OnlinePayApi.posScanOnlinePay(SessionState.sellingManager.ticketUid, SessionState.sellingManager.sellingState.totalAmount, selectedPayMethod.getName(), keyword, tag, ApiRequest.defaultRetryPolicy());
        addRequestTag(tag);
    }

    /**
     * Builds a ticket with one payment for the full total and saves it before any server commit.
     * With a customer payment the popup closes only after the commit succeeds; otherwise it closes
     * at once.
     */
    private void submitPayment(SdkCustomerPayMethod payMethod) {
        List<SdkTicketPayment> payments = new ArrayList<>(1);
        SdkTicketPayment payment = SdkTicketPayment.getTicketPayment(payMethod, SessionState.sellingManager.sellingState.totalAmount);
        Logger.log("XXXX payment = " + payment.getPayMethod() + ", code = " + payment.getPayMethodCode() + ", amount = " + payment.getAmount());
        payments.add(payment);
        checkoutTicket = new CheckoutTicket(SessionState.sellingManager.ticketUid, SessionState.sellingManager.sellingState.totalAmount, payments);

        List<Product> products = new ArrayList<>();
        for (Product product : SessionState.sellingManager.sellingState.products) {
            products.add(product.deepCopy());
        }

        checkoutTicket.setProducts(products);
        AppLogger.getInstance().record(PopHysPayQrcodeActivity.this.tag, "保存单据，商品数量=", products.size());
        // The customer's balance is recorded only for method code 2, and only when a customer
        // passed the balance check.
        if (customer != null && payment.getPayMethodCode() == 2) {
            checkoutTicket.setCustomerPay(customer, customer.getMoney(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        }

        String markNo = SessionState.sellingManager.sellingState.markNo;
        // The sale's mark number is used only when useSellingMarkNo is on; otherwise a new one is
        // generated.
        if (!SettingsLoader.useSellingMarkNo) {
            markNo = MarkNoUtil.generate();
        }
        Logger.logTagged("chl", "hys showMarkNo >> " + markNo);

        checkoutTicket.setMarkNo(markNo);
        checkoutTicket.setTaxFee(SessionState.sellingManager.sellingState.discountResult.getTaxFee());
        checkoutTicket.setServiceFee(SessionState.sellingManager.sellingState.discountResult.getServiceFee());
        checkoutTicket.setRounding(SessionState.sellingManager.sellingState.discountResult.getRounding());
        checkoutTicket.save();

        if (checkoutTicket.hasCustomerPay()) {
            showLoading(getString(R.string.paying));
            checkoutTicket.customerTicketsCommit(new TicketCallback() {
                @Override
                public void error(String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!NetworkUtil.isAvailable()) {
                                showToast(R.string.net_error_warning);
                            } else {
                                showToast(R.string.pay_fail);
                            }

                            // Clearing payingInProgress first is what lets dismissProgress hide
                            // the spinner. The pending spinner message is also removed, and the
                            // popup stays open for another attempt.
                            payingInProgress = false;
                            handler.removeMessages(111);
                            dismissProgress();
                        }
                    });
                }

                @Override
                public void success() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();

                            finishWithResult();
                        }
                    });
                }
            });
        } else {
            finishWithResult();
        }
    }

    private void showNetError() {
        // Cleared while the dialog is up, so network events are ignored until the dialog is
        // confirmed.
        netErrorShown = false;
        WarningDialogFragment fragment = WarningDialogFragment.newWithMessageRes(R.string.hys_net_error);
        fragment.setSingleButton(true);
        fragment.setShowClose(false);
        fragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onDismissed() {
            }

            @Override
            public void onConfirm(Intent data) {
                // Confirming cancels and forgets every tracked request, so onHttpRespond ignores
                // any late replies. The next step then waits for a network event in
                // onDeviceChange.
                for (String tag : requestTags) {
                    Logger.log("showNetError tag = " + tag);
                    ManagerApp.getRequestQueue().cancelAll(tag);
                }
                requestTags.clear();

                netErrorShown = true;
                netErrorTime = System.currentTimeMillis();

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                showProgress(R.string.checking_network);
            }
        });
        fragment.showIn(PopHysPayQrcodeActivity.this);
    }

    @Subscribe
    public void onDeviceChange(DeviceEvent event) {
        // Acts on device 5 events only after the network dialog has been confirmed.
        if (event.getDevice() == 5) {
            final int type = event.getType();

            if (netErrorShown) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On type 1, if no order exists yet the code request is sent again. If an
                        // order exists, outstanding requests are dropped and the cancel reply
                        // decides whether it was paid.
                        if (type == 1) {
                            pendingNetRetry = false;
                            netErrorShown = false;

                            if (localOrderNo == null) {
                                String tag = PopHysPayQrcodeActivity.this.tag + "generalGetPayCode";
                                OnlinePayApi.getCustomerPayQrCode(SessionState.sellingManager.ticketUid, SessionState.sellingManager.sellingState.totalAmount, payMethodNames, null, tag);
                                addRequestTag(tag);
                            } else {
                                for (String tag : requestTags) {
                                    Logger.log("onDeviceChange tag = " + tag);
                                    ManagerApp.getRequestQueue().cancelAll(tag);
                                }
                                requestTags.clear();

                                cancelPay();
                            }
                        } else {
                            // Other types act only once 90 seconds have passed since confirmation.
                            // Starting from 3, the first two such rounds show the dialog again and
                            // the third shows a failure toast, leaving the popup open.
                            if (System.currentTimeMillis() - netErrorTime > 90000) {
                                dismissProgress();

                                onlinePayRetryCount--;
                                if (onlinePayRetryCount == 0) {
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
}
