/*
 * Shows a payment confirmation popup for a customer: the amount with its currency symbol, a pay
 * method, one or several guiders and a print flag, and hands them back to the caller. onCreate
 * reads the intent extras, preselects guiders from "lastGuiders" and calls choosePayMethod to pick
 * a default from the session's customer pay methods. Taps open the pay type chooser or the guider
 * chooser, whose results onActivityResult writes into payMethod, singleGuider or guiders.
 * Confirming in the remark dialog finishes with RESULT_OK and an intent carrying payType, the
 * guider extra, have2Print and remark.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import logging.Logger;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;

import app.navigation.ActivityNavigator;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.data.CurrencySymbols;
import app.data.SessionState;

import app.sell.state.CheckoutSession;

import logging.AppLogger;

public class PopPayInfoActivity extends PopBaseActivity {
    /**
     * Starting state of the print checkbox, read from the "have2Print" extra with a default of
     * true.
     */
    private boolean printByDefault;

    /**
     * A negative amount takes the refund branch in choosePayMethod; the value is also passed to
     * method loading and to the pay type chooser.
     */
    private BigDecimal amount;

    /**
     * Read from the "type" extra: 4 hides the guider row, 1 changes the flag passed to
     * loadCustomerPayMethods, and 0 enables the headquarter rule in choosePayMethod.
     */
    private int sourceType = 0;

    private String payMethodCodes;

    /**
     * Only the value 1 has an effect, and only in choosePayMethod when sourceType is 0 and the
     * amount is not negative.
     */
    private Integer rechargeToHeadquarter;

    private SdkCustomer customer;

    @Bind(R.id.close_ib)
    ImageButton closeIb;

    /**
     * 选择支付类型
     */
    @Bind(R.id.pay_type_ll)
    LinearLayout payTypeLl;

    /**
     * 选择业务员
     */
    @Bind(R.id.guider_ll)
    LinearLayout guiderLl;

    @Bind(R.id.print_cb)
    CheckBox printCb;

    @Bind(R.id.ok_tv)
    TextView okTv;

    @Bind(R.id.pay_type_tv)
    TextView payTypeTv;

    @Bind(R.id.guider_tv)
    TextView guiderTv;

    @Bind(R.id.print_ll)
    LinearLayout printLl;

    @Bind(R.id.current_symbol_tv)
    TextView current_symbol_tv;

    @Bind(R.id.amount_tv)
    TextView amount_tv;

    private SdkGuider singleGuider;
    /**
     * Selects which of singleGuider or guiders is sent to the chooser, read back from it and
     * returned; the other field is left unchanged.
     */
    private boolean singleSelect = true;

    private List<SdkGuider> guiders;

    /**
     * Stays null when no usable method was found; the OK and pay type taps then show a toast
     * instead of going on.
     */
    private SdkCustomerPayMethod payMethod = null;

    /**
     * All five bound rows share this handler, which dispatches on the id of the tapped view.
     */
    @OnClick({R.id.close_ib, R.id.guider_ll, R.id.ok_tv, R.id.pay_type_ll, R.id.print_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                setResult(RESULT_CANCELED);
                finish();

                break;
            case R.id.guider_ll:
                Intent guiderIntent = new Intent(this, GuiderChooseActivity.class);
                // In single mode the current guider is sent only if one exists; in multi mode the
                // list is sent even when it is null.
                if (singleSelect) {
                    if (singleGuider != null) {
                        guiderIntent.putExtra("singleGuider", singleGuider);
                    }
                } else {
                    guiderIntent.putExtra("sdkGuiders", (Serializable) guiders);
                }
                guiderIntent.putExtra("singleSelect", singleSelect);

                // onActivityResult reads the guider chooser's answer under request code 41.
                ActivityNavigator.launchIntentRequest41(this, guiderIntent);

                break;
            case R.id.ok_tv:
                // Verification is needed only when the customer has a password, the method code is
                // 2 and the user option customerPayAuth is 1; the break skips the remark dialog in
                // that case.
                if (customer != null && customer.getPassword() != null && payMethod != null && payMethod.getCode() == 2) {
                    if (SessionState.userOption != null && SessionState.userOption.getCustomerPayAuth() == 1) {
                        ActivityNavigator.openCustomerConsumeVerify(this, customer, CheckoutSession.getCurrent());
                        break;
                    }
                }
                showRemarkDialog();
                break;
            case R.id.pay_type_ll:
                // Without a pay method the chooser is not opened; the label is reset to the
                // not-supported text.
                if (payMethod != null) {
                    ActivityNavigator.openPayTypeChoose(this, amount, payMethod, sourceType, payMethodCodes);
                } else {
                    showToast(R.string.payment_null_toast);
                    payTypeTv.setText(R.string.payment_not_support);
                    break;
                }


                break;
            case R.id.print_ll:
                // The whole row acts as the checkbox's touch target; performClick toggles its
                // checked state.
                printCb.performClick();
                break;
            default:
        }
    }

    /**
     * Checks payMethod again because both the OK tap and the request 300 result reach this method.
     */
    private void showRemarkDialog() {
        if (payMethod == null) {
            showToast(R.string.payment_null_toast);
            return;
        }

        Intent remarkIntent = new Intent();
        CommInputDialog inputDialog = new CommInputDialog();
        // An empty remark is accepted, so the user can confirm without typing anything.
        inputDialog.setAllowEmptyInput(true);
        inputDialog.setDialogCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(@Nullable Intent data) {
                String remark = data.getStringExtra("input_result");

                data.putExtra("payType", payMethod);
                // In single mode singleGuider is put even when it is null, so the caller must
                // expect a null guider.
                if (PopPayInfoActivity.this.singleSelect) {
                    data.putExtra("singleGuider", singleGuider);
                } else {
                    data.putExtra("sdkGuiders", (Serializable) guiders);
                }

                // The checkbox state at confirmation time is returned, not printByDefault.
                data.putExtra("have2Print", printCb.isChecked());
                data.putExtra("remark", remark);

                setResult(RESULT_OK, data);

                PopPayInfoActivity.this.finish();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
        inputDialog.show(activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK answer under request 300 continues to the remark dialog, just as the OK tap
        // does when no verification is needed.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            showRemarkDialog();
        }

        if (requestCode == 40) {
            // A cancelled pay type choice keeps the previously selected method and label.
            if (resultCode == RESULT_OK) {
                payMethod = (SdkCustomerPayMethod) data.getSerializableExtra("payType");
                payTypeTv.setText(payMethod.getDisplayName());
                AppLogger.getInstance().log(tag,
                        "\u4f1a\u5458\u5145\u503c\uff0c\u5207\u6362\u652f\u4ed8\u65b9\u5f0fpayMethodName = "
                        + payMethod.getName() + ", code=", payMethod.getCode());
            }
        } else if (requestCode == 41 && resultCode == RESULT_OK) {
            // The extra read here matches the key sent in onClick for the same singleSelect value.
            if (singleSelect) {
                singleGuider = (SdkGuider) data.getSerializableExtra("singleGuider");
                showSingleGuider();
            } else {
                guiders = (List<SdkGuider>) data.getSerializableExtra("sdkGuiders");
                showGuiderList();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_confirm_new);
        // Binding must follow setContentView, since every view lookup in the binder is required.
        ButterKnife.bind(this);

        rechargeToHeadquarter = SessionState.userOption.getCustomerRechargeToHeadquarter();
        printByDefault = getIntent().getBooleanExtra("have2Print", true);
        amount = (BigDecimal) getIntent().getSerializableExtra("amount");
        singleSelect = getIntent().getBooleanExtra("singleSelect", true);
        sourceType = getIntent().getIntExtra("type", 0);
        // payMethodCodes 表示外部指定的可用支付方式
        payMethodCodes = getIntent().getStringExtra("paymethods");
        customer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");

        printCb.setChecked(printByDefault);

        // With type 4 no guiders are preselected, so the guider fields stay at their defaults.
        if (sourceType != 4) {
            List<SdkGuider> lastGuiders = (ArrayList<SdkGuider>) getIntent().getSerializableExtra("lastGuiders");
            if (CollectionUtil.isNotEmpty(lastGuiders)) {
                if (singleSelect) {
                    // Single mode keeps only the first of the previous guiders.
                    singleGuider = lastGuiders.get(0);
                    showSingleGuider();
                } else {
                    guiders = lastGuiders;
                    showGuiderList();
                }
            }
        } else {
            // type 为 4 时隐藏业务员选项
            guiderLl.setVisibility(View.GONE);
        }

        current_symbol_tv.setText(CurrencySymbols.symbol);
        amount_tv.setText(NumberUtil2.formatAmount(amount));

        Logger.info("customerRechargeToHeadquarter = " + rechargeToHeadquarter);
        // 选择默认支付方式
        choosePayMethod();

        if (payMethod != null) {
            payTypeTv.setText(payMethod.getDisplayName());
        } else {
            payTypeTv.setText(R.string.payment_not_support);
        }
    }

    private void choosePayMethod() {
        List<SdkCustomerPayMethod> payMethods = new ArrayList<>(10);
        // Fills payMethods in place; the last argument is true for every sourceType except 1.
        SessionState.loadCustomerPayMethods(amount, payMethods, sourceType != 1);
        if (!TextUtils.isEmpty(payMethodCodes)) {
            // Example: loaded codes 1, 2, 3 and "2,1" give the list [2, 1], so code 2 becomes the
            // default. A code repeated in the string adds the same method twice.
            String[] methodCodeArr = payMethodCodes.split(",");
            // This check matters for an input such as "," whose split yields no elements.
            if (methodCodeArr.length > 0) {
                List<SdkCustomerPayMethod> tmpPayMethods = new ArrayList<>(10);
                for (String methodCode : methodCodeArr) {
                    for (SdkCustomerPayMethod payMethod : payMethods) {
                        if (TextUtils.equals(methodCode, String.valueOf(payMethod.getCode()))) {
                            tmpPayMethods.add(payMethod);
                        }
                    }
                }

                // If no code matches, the full loaded list is kept rather than being emptied.
                if (CollectionUtil.isNotEmpty(tmpPayMethods)) {
                    payMethods.clear();
                    payMethods.addAll(tmpPayMethods);
                }
            }
        }

        if (payMethods.size() > 0) {
            payMethod = payMethods.get(0);

            // 检查退款默认支付方式是否正确
            if (amount.compareTo(BigDecimal.ZERO) < 0) {
                for (SdkCustomerPayMethod pm : payMethods) {
                    if (pm.getCode() == 1) {
                        payMethod = pm;
                        break;
                    }
                }
            } else if (sourceType == 0 && rechargeToHeadquarter != null && rechargeToHeadquarter == 1) {
                for (SdkCustomerPayMethod pm : payMethods) {
                    if (pm.getCode() != 1) {
                        payMethod = pm;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 设置单个业务员信息
     */
    private void showSingleGuider() {
        // A guider with uid 0 counts as no guider, so the label is cleared and drawn in the normal
        // typeface.
        if (singleGuider == null || singleGuider.getUid() == 0) {
            guiderTv.setText("");
            guiderTv.setTypeface(Typeface.DEFAULT);
        } else {
            guiderTv.setText(singleGuider.getName());
            guiderTv.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    private void showGuiderList() {
        if (CollectionUtil.isNotEmpty(guiders)) {
            StringBuilder builder = new StringBuilder(32);
            for (SdkGuider guider : guiders) {
                builder.append(guider.getName());
                builder.append(", ");
            }

            // Removes the trailing ", ": the names A and B build "A, B, ", which becomes "A, B".
            // The list is not empty here, so there is always a separator to delete.
            builder.delete(builder.length() - 2, builder.length());

            guiderTv.setText(builder.toString());
            guiderTv.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            guiderTv.setText("");
            guiderTv.setTypeface(Typeface.DEFAULT);
        }
    }
}
