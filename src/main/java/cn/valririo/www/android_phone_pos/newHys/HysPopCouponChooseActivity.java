/*
 * Lets the cashier pick or enter promotion coupons for the current sale, checking each code with a
 * server request before it joins the sale's used coupons. initData either asks the server for the
 * attached customer's coupons and shows them as a list, or falls back to a code entry field. It
 * then opens a serial port, whose reader thread feeds received text into the same validation path.
 * Replies arrive on onHttpRespond and are matched by request tag. The verifying, couponCode and
 * manualAdd fields carry one pending validation from validateCoupon to its reply, so a new check
 * can start only after the previous reply clears verifying.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android_serialport_api.SerialPortInterface;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pay.CustomerRepository;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.newHys.adapter.HysCouponAdapter;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.android_phone_pos.view.HysCouponInputFragment;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;

import app.data.SessionState;
import app.data.SettingsLoader;

import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import serial.SerialPortOpener;

import app.settings.AppSettings;

public class HysPopCouponChooseActivity extends PopBaseActivity {

    /**
     * Appended to the inherited tagPrefix to form the customer coupon request tag; onHttpRespond
     * matches replies to it with contains rather than equals.
     */
    private String searchCouponTag = "searchCoupon";

    /**
     * Created anew by refreshCouponList each time the list has entries; it stays null in entry
     * mode, which is why the validation reply checks it before notifying.
     */
    private HysCouponAdapter couponAdapter;

    @Bind(R.id.close_iv)
    ImageView closeIv;
    @Bind(R.id.ed_coupon)
    EditText edCoupon;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.coupon_qr_ll)
    LinearLayout couponQrLl;
    @Bind(R.id.coupon_rv)
    RecyclerView couponRv;
    @Bind(R.id.include_ll)
    LinearLayout includeLl;
    @Bind(R.id.hand_input_tv)
    TextView handInputTv;

    /**
     * Coupons shown in the list. An equal coupon in a later reply is removed and appended again,
     * so it moves to the end instead of appearing twice.
     */
    private List<CustomerPromotionCoupon> coupons = new ArrayList<>();
    /**
     * Set by validateCoupon and cleared by the validation reply, including its early returns.
     * While it is true, codes from the scanner field, serial port, manual dialog or list taps are
     * dropped.
     */
    private boolean verifying = false;
    /**
     * Code of the pending validation. The reply uses it to build the coupon and to test for a
     * duplicate, and it is cleared when the server rejects the code.
     */
    private String couponCode;
    /**
     * Whether the pending code was entered by hand or scan rather than picked from the list; it is
     * copied into the coupon built from the reply.
     */
    private boolean manualAdd;


    protected SerialPortInterface serialPort;
    protected OutputStream serialOutput;
    private InputStream serialInput;
    private SerialReaderThread readerThread;
    private int baudRate = 9600;
    private SerialPortOpener serialPortOpener;
    /**
     * Port names from resources. The configured start port indexes this array, so an index outside
     * it throws inside openSerialPort and is only logged by the general handler.
     */
    private String[] serialPortNames;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hys_pop_coupon_choose);
        ButterKnife.bind(this);

        setupPopWindow();

        // A grid with one column lays the coupons out as a single list.
        couponRv.setLayoutManager(new GridLayoutManager(this, 1));
    }

    @Override
    protected boolean initData() {

        // With a customer attached, the view is chosen later by the coupon lookup reply; without
        // one, only the code entry area is shown.
        if (SessionState.sellingManager.sellingState.customer != null) {
            queryCustomerCoupons();
        } else {
            initCouponInput();
        }

        // The port is opened in either mode. A failure is only logged and leaves serialPort null,
        // and then no reader or writer threads start.
        openSerialPort();
        return super.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshWindowState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reader thread and closes the port opened in initData.
        closeSerialPort();
    }

    /**
     * Switches the popup to code entry: it shows the scan area, detaches any list adapter, and
     * empties and focuses the text field.
     */
    private void initCouponInput() {
        titleTv.setText(getString(R.string.hys_tips_conpon_title));
        couponQrLl.setVisibility(View.VISIBLE);
        couponRv.setAdapter(null);
        // Posted to the field's message queue, so the clearing and focus run on the UI thread
        // after the current work finishes.
        edCoupon.post(new Runnable() {
            @Override
            public void run() {
                edCoupon.setText("");
                edCoupon.setSelection(0);
                edCoupon.requestFocus();
            }
        });

        // TYPE_NULL keeps the soft keyboard from opening, while the field still receives key
        // events from a scanner that types like a keyboard.
        edCoupon.setInputType(InputType.TYPE_NULL);
        //扫码枪输入监听
        edCoupon.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the release of Enter triggers a check; the press returns false and passes
                // through. The field is emptied first, so the next scan starts from a blank field.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        String code = edCoupon.getText().toString().trim();
                        edCoupon.setText("");
                        code = StringUtil.sanitize(code);
                        if (StringUtil.isNotNullOrEmpty(code)) {
                            validateCoupon(true, code);
                        }
                        // The Enter release is consumed even when the code was empty after
                        // sanitizing.
                        return true;
                    }
                }
                return false;
            }
        });
    }


    /**
     * Opens the configured port at baudRate. On success it starts one thread that sends the
     * start-up frames and another that polls for incoming data.
     */
    private void openSerialPort() {
        try {
            serialPortOpener = new SerialPortOpener();
            int startPort = AppSettings.getHysStartPort();
            serialPortNames = getResources().getStringArray(R.array.serial_port);
            serialPort = serialPortOpener.open(serialPortNames[startPort], baudRate);
        } catch (SecurityException e) {
            Logger.log("You do not have read/write permission to the serial port");
        } catch (IOException e) {
            Logger.log("The serial port can not be opened for an unknown reason");
        } catch (InvalidParameterException e) {
            Logger.log("Please configure your serial port first");
        } catch (Exception e) {
            Logger.log("exception...");
        }
        //配置串口
        if (serialPort != null) {
            // Both streams are taken before either thread starts, because the threads read these
            // fields.
            serialOutput = serialPort.getOutputStream();
            serialInput = serialPort.getInputStream();
            new SerialWriterThread().start();
            readerThread = new SerialReaderThread();
            readerThread.start();
        }
    }


    /**
     * Shows a loading dialog and issues the customer coupon lookup under a registered tag, so
     * onHttpRespond can recognise the reply. Only callable with a customer attached, since it
     * reads the customer uid.
     */
    private void queryCustomerCoupons() {
        showLoading(R.string.hys_searching_customer_coupon);
        String tag = tagPrefix + searchCouponTag;
        long cUid = SessionState.sellingManager.sellingState.customer.getUid();
        CustomerRepository.searchCustomerAttachedInfo(tag, cUid, 0, 0, 1, 0, 0, 0, 0, 0, 0);
        addRequestTag(tag);
    }


    /**
     * Handles ApiRespondData events from the event bus. The loading dialog is dismissed for any
     * tag before the reply is split into the coupon lookup case and the code validation case.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        dismissLoading();

        if (tag.contains(tagPrefix + searchCouponTag)) {
            if (apiRespondData.isSuccess()) {
                CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) apiRespondData.getResult();
                List customerCoupons = customerAttachedInfo.getCustomerCoupons();
                TextUtil.processCustomerCoupons(customerCoupons);

                // check if available
                if (ListUtil.isNotNullOrEmpty(customerCoupons)) {
                    Logger.log("dev==========存在优惠券  customerCoupons.size = " + customerCoupons.size());
                    List<CustomerPromotionCoupon> normalCoupons = CustomerRepository.toPromotionCoupons(customerCoupons);
                    if (ListUtil.isNotNullOrEmpty(normalCoupons)) {
                        for (CustomerPromotionCoupon coupon : normalCoupons) {
                            if (coupons.contains(coupon)) {
                                coupons.remove(coupon);
                            }
                            coupons.add(coupon);
                        }
                    }
                }

                // Also runs when no coupons came back; in that case refreshCouponList falls back
                // to code entry.
                refreshCouponList();
            } else {
                Logger.log("dev----->" + apiRespondData.getAllErrorMessage());
                String errorStr = apiRespondData.getAllErrorMessage();
                if (StringUtil.isNullOrEmpty(errorStr)) {
                    errorStr = "获取会员优惠券失败";
                }
                showToast(errorStr);
            }
        } else if (tag.equals(tagPrefix + "valid-coupon")) {
            if (apiRespondData.isSuccess()) {
                SdkPromotionCoupon sdkPromotionCoupon = (SdkPromotionCoupon) apiRespondData.getResult();
                PromotionCoupon.SimpleCodeInfo simpleCodeInfo = sdkPromotionCoupon.getSimpleCodeInfo();
                // A code whose source type TextUtil classes as Douyin is refused with a tip, and
                // verifying is cleared before returning so new codes can still be checked.
                if (simpleCodeInfo != null && simpleCodeInfo.getSourceType() != null && TextUtil.isDouyinSource(simpleCodeInfo.getSourceType())) {
                    showToastRes(R.string.douyin_coupon_un_support_tip);
                    verifying = false;
                    return;
                }

                // With owner checking on, a coupon whose creator uid is set and nonzero needs a
                // customer attached: the first test refuses when no customer is attached, the
                // second when the attached customer's uid differs. A null or 0 creator uid passes
                // both tests.
                if (SettingsLoader.checkCouponOwner) {
                    PromotionCoupon.SimpleCodeInfo coupon = sdkPromotionCoupon.getSimpleCodeInfo();
                    if (coupon != null) {
                        Long createUid = coupon.getCreatedByCustomerUid();
                        if (createUid != null && createUid != 0 && SessionState.sellingManager.sellingState.customer == null) {
                            showToastRes(R.string.coupon_need_customer);
                            verifying = false;
                            return;
                        }
                        if (createUid != null && createUid != 0 && createUid != SessionState.sellingManager.sellingState.customer.getUid()) {
                            showToastRes(R.string.coupon_need_customer);
                            verifying = false;
                            return;
                        }
                    }
                }
                TextUtil.processPromotionCoupon(sdkPromotionCoupon);
                // Built from the pending couponCode and manualAdd stored by validateCoupon,
                // together with the reply data.
                CustomerPromotionCoupon coupon = new CustomerPromotionCoupon.Builder(manualAdd, couponCode, sdkPromotionCoupon).create();
                if (SessionState.sellingManager.sellingState.usedCustomerCoupons == null) {
                    SessionState.sellingManager.sellingState.usedCustomerCoupons = new ArrayList<>();
                }

                // The code counts as used if any used coupon has the same code, and then no second
                // copy is added. Scanning the same code twice therefore leaves one entry, though
                // the list is still refreshed and the cart still saved.
                boolean used = false;
                for (CustomerPromotionCoupon usedCoupon : SessionState.sellingManager.sellingState.usedCustomerCoupons) {
                    used |= couponCode != null && couponCode.equals(usedCoupon.getCode());
                }
                if (!used) {
                    SessionState.sellingManager.sellingState.usedCustomerCoupons.add(coupon);
                }
                if (couponAdapter != null)
                    couponAdapter.notifyDataSetChanged();
                SessionState.sellingManager.saveCart();
            } else {
                // On rejection the pending code is dropped and the server's message is shown.
                couponCode = null;
                showToast(apiRespondData.getAllErrorMessage());
            }

            // Cleared after both success and rejection so the next code can be validated.
            verifying = false;
        }
    }


    /**
     * 用户输入优惠券
     *
     * @param manualAdd (是否手动输入)
     */
    private void validateCoupon(boolean manualAdd, String code) {
        // A call made while a check is pending is dropped, not queued, so a second scan during
        // verification is lost.
        if (verifying) {
            return;
        }

        verifying = true;

        // Stored so the reply handler can build the coupon with them.
        this.manualAdd = manualAdd;
        couponCode = code;

        showLoading(R.string.hys_coupon_verification);
        String tag = tagPrefix + "valid-coupon";
        CustomerRepository.validateCouponCode(code, tag);
        addRequestTag(tag);
    }


    /**
     * When coupons exist, rebuilds the adapter over them and shows the list in place of the scan
     * area; otherwise it switches to code entry.
     */
    private void refreshCouponList() {
        if (ListUtil.isNotNullOrEmpty(coupons)) {
            couponAdapter = new HysCouponAdapter(HysPopCouponChooseActivity.this, coupons, new HysCouponAdapter.CouponClickListener() {
                @Override
                public boolean onCouponClick(int position, CustomerPromotionCoupon coupon) {
                    // Tapping a coupon already in the used list removes it and saves the cart
                    // without a server call. Tapping any other coupon sends its code for
                    // validation, which adds it on success.
                    if (coupon != null) {
                        if (ListUtil.isNotNullOrEmpty(SessionState.sellingManager.sellingState.usedCustomerCoupons) && SessionState.sellingManager.sellingState.usedCustomerCoupons.contains(coupon)) {
                            SessionState.sellingManager.sellingState.usedCustomerCoupons.remove(coupon);
                            SessionState.sellingManager.saveCart();
                            couponAdapter.notifyDataSetChanged();
                        } else {
                            validateCoupon(coupon.isManualAdd(), coupon.getCode());
                        }
                    }
                    return false;
                }
            });
            couponRv.setVisibility(View.VISIBLE);
            couponRv.setAdapter(couponAdapter);
            couponQrLl.setVisibility(View.GONE);
            titleTv.setText(getString(R.string.hys_choose_coupon));
        } else {
            initCouponInput();
        }
    }


    @OnClick({R.id.close_iv, R.id.hand_input_tv, R.id.ok_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
                finish();
                break;
            case R.id.hand_input_tv:
                // 手动输入优惠券
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                HysCouponInputFragment couponInputFragment = new HysCouponInputFragment();
                couponInputFragment.showOn(this);
                couponInputFragment.setOnCodeInputListener(new HysCouponInputFragment.OnCodeInputListener() {
                    @Override
                    public void onCodeInput(String code) {
                        // Typed codes go through the same validation as scans and are marked as
                        // manual.
                        validateCoupon(true, code);
                    }
                });
                break;
            case R.id.ok_btn:
                // Only OK closes with RESULT_OK; the close icon finishes without setting a result.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * When a sale has no customer but has used coupons, a RefreshEvent closes the popup with
     * RESULT_OK once the discount result lists the first used coupon's code. Only that first entry
     * is checked.
     */
    @Subscribe
    public void refrushResult(RefreshEvent event) {
        if (SessionState.sellingManager.sellingState.customer == null && ListUtil.isNotNullOrEmpty(SessionState.sellingManager.sellingState.usedCustomerCoupons)) {
            List<String> pointDesReasons = SessionState.sellingManager.sellingState.discountResult.getUsedCouponCodes();
            if (ListUtil.isNotNullOrEmpty(pointDesReasons) && pointDesReasons.contains(SessionState.sellingManager.sellingState.usedCustomerCoupons.get(0).getCode())) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Polls the serial input every 100 ms and hands any available bytes to onSerialData. It stops
     * when interrupted, on an IO error, when the input is null, or when the activity is inactive.
     */
    private class SerialReaderThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (!isInterrupted()) {
                try {
                    if (serialInput == null || !isActive) {
                        return;
                    }
                    if (serialInput.available() > 0) {
                        StringBuffer strBuf = new StringBuffer();
                        int len = serialInput.available();
                        byte[] buffer = new byte[len];
                        serialInput.read(buffer);
                        for (int i = 0; i < buffer.length; i++) {
                            // Each byte is cast straight to a char with no charset decoding;
                            // because byte is signed, values from 0x80 upward become chars from
                            // U+FF80 upward.
                            strBuf.append((char) buffer[i]);
                        }
                        onSerialData(strBuf);
                    }
                    // An interrupt during the sleep, as sent by closeSerialPort, reaches the
                    // InterruptedException handler and ends the loop.
                    Thread.sleep(100); //睡 100 毫秒
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Moves to the UI thread because validateCoupon changes views and shared fields. Each read
     * chunk is validated as one whole code, so a 19-character chunk is sent as its first 18
     * characters.
     */
    private void onSerialData(final StringBuffer received) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (received != null && received.length() > 0) {
                    String outMessage = received.toString();
                    // a 19-character read loses its last character
                    if (outMessage.length() == 19) {
                        outMessage = outMessage.substring(0, outMessage.length() - 1);
                    }

                    Logger.log("outfrom..." + outMessage);
                    if (outMessage != null) {
                        validateCoupon(true, outMessage);
                    }
                }

            }
        });
    }

    /**
     * The interrupt ends the reader at its next check or sleep. The port is nulled after closing,
     * so a second call skips the close.
     */
    private void closeSerialPort() {
        if (readerThread != null) {
            readerThread.interrupt();
        }
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
    }


    /**
     * Writes the four start-up frames once, in order, 200 ms apart. It returns at once if there is
     * no output stream, and an IO error or interrupt ends the sequence early.
     */
    private class SerialWriterThread extends Thread {

        @Override
        public void run() {
            super.run();
            try {
                if (serialOutput != null) {
                    serialOutput.write(initFrame1);
                    Thread.sleep(200);
                    serialOutput.write(initFrame2);
                    Thread.sleep(200);
                    serialOutput.write(initFrame3);
                    Thread.sleep(200);
                    serialOutput.write(initFrame4);
                    Thread.sleep(200);
                } else {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    // command frames written to the serial device after it is opened
    private byte[] initFrame1 = { 0x55, (byte) 0xAA, 0x21, 0x01, 0x00, 0x0F, (byte) 0xD0 };
    private byte[] initFrame2 = { 0x55, (byte) 0xAA, 0x22, 0x03, 0x00, 0x03, 0x02, 0x00, (byte)0xDF };
    private byte[] initFrame3 = { 0x55, (byte) 0xAA, 0x23, 0x02, 0x00, (byte) 0xD0, 0x07, 0x09 };
    private byte[] initFrame4 = { 0x55, (byte) 0xAA, 0x25, 0x01, 0x00, 0x01, (byte) 0xDA };
}
