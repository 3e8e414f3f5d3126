package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import app.db.CashierDao;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.UserAuth;
import app.db.CouponMergeUtils;

/**
 * Asks a cashier who holds an authority to sign in (job number and password) before the caller
 * goes on. The authorizer is an enabled cashier of the store; without a value he must hold the
 * authority asked for; with a value (discount 222222, amount taken off 222223) his own lowest
 * discount or lowest price must allow it.
 */
public class AuthDialogFragment extends BaseDialogFragment {
    public static final long AUTH_LOWEST_DISCOUNT = 222222L;
    public static final long AUTH_LOWEST_PRICE = 222223L;

    private long authUid = -1;
    private BigDecimal authValue;
    private String message;
    private String title;
    private AuthCallback authCallback;
    private AuthResultListener authResultListener;
    private int authType;
    private List<CustomerPromotionCoupon> coupons;
    private AuthListener authListener;

    /** What the callers hear when the authorizer passes; a caller gives any one of these names. */
    public interface AuthCallback {
        default void onAuthorized(SdkCashier cashier) {
            onAuthSuccess(cashier);
        }

        default void onAuthSuccess(SdkCashier cashier) {
            onSuccess(cashier);
        }

        default void onSuccess(SdkCashier cashier) {
            onPass(cashier);
        }

        default void onPass(SdkCashier cashier) {
            onCashierAuthed(cashier);
        }

        default void onCashierAuthed(SdkCashier cashier) {
        }

        void onCancel();
    }

    /** What a coupon check hears: the authorizer, and the coupons that he may not let through. */
    public interface Callback {
        void onAuthorized(SdkCashier cashier, List<CustomerPromotionCoupon> notValidCoupons);

        void onCancel();
    }

    public interface AuthResultListener {
        void onSuccess();

        void onFail();
    }

    /** What a typed authorization (authType) hears: the authorizer, or that it was cancelled. */
    public interface AuthListener {
        void onSuccess(int type, UserAuth userAuth);

        void onCancel(int type);
    }

    public static AuthDialogFragment newInstance(long authUid) {
        AuthDialogFragment fragment = new AuthDialogFragment();
        fragment.authUid = authUid;
        return fragment;
    }

    /** Any enabled cashier of the store may authorize. */
    public static AuthDialogFragment newInstance() {
        return newInstance(-1);
    }

    public void setAuthCallback(AuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    public void setCallback(AuthCallback authCallback) {
        setAuthCallback(authCallback);
    }

    public void setAuthResultListener(AuthResultListener authResultListener) {
        this.authResultListener = authResultListener;
    }

    public void setAuthValue(BigDecimal authValue) {
        this.authValue = authValue;
    }

    /** The dialog's title in place of the plain authorization title. */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    /** The coupons the authorizer lets through; he must be allowed each of them. */
    public void setCoupons(List<CustomerPromotionCoupon> coupons) {
        this.coupons = coupons;
    }

    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void showOn(Activity activity) {
        show(activity);
    }

    /** Null when the cashier may authorize, else the reason shown to him. */
    String refusal(SdkCashier cashier) {
        if (authValue != null) {
            if (authUid == AUTH_LOWEST_DISCOUNT && cashier.getLowestDiscount() != null
                    && new BigDecimal(cashier.getLowestDiscount()).compareTo(authValue) > 0) {
                return getString(R.string.auth_value_not_allowed);
            }
            if (authUid == AUTH_LOWEST_PRICE && cashier.getLowestPrice() != null
                    && cashier.getLowestPrice().compareTo(BigDecimal.ZERO) > 0
                    && cashier.getLowestPrice().compareTo(authValue) < 0) {
                return getString(R.string.auth_value_not_allowed);
            }
            return null;
        }
        if ((authUid > 0 && !cashier.hasAuth(authUid)) || (coupons != null && !CouponMergeUtils.instance.getCashierNotAllowedCoupons(coupons, cashier).isEmpty())) {
            return getString(R.string.auth_no_permission);
        }
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.dialog_auth);
        final EditText jobNumberEt = dialog.findViewById(R.id.job_number_et);
        final EditText passwordEt = dialog.findViewById(R.id.password_et);
        final TextView warningTv = dialog.findViewById(R.id.warning_tv);
        if (title != null) {
            ((TextView) dialog.findViewById(R.id.title_tv)).setText(title);
        }
        TextView msgTv = dialog.findViewById(R.id.msg_tv);
        msgTv.setText(message);
        msgTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SdkCashier> cashiers = CashierDao.getInstance().query("jobNumber=? AND password=? AND enable=?",
                        new String[]{jobNumberEt.getText().toString().trim(), passwordEt.getText().toString(), "1"});
                String refusal = cashiers.isEmpty() ? getString(R.string.auth_cashier_error) : refusal(cashiers.get(0));
                if (refusal != null) {
                    warningTv.setText(refusal);
                    warningTv.setVisibility(View.VISIBLE);
                    if (authResultListener != null) {
                        authResultListener.onFail();
                    }
                    return;
                }
                dismiss();
                if (authCallback != null) {
                    authCallback.onAuthorized(cashiers.get(0));
                }
                if (authResultListener != null) {
                    authResultListener.onSuccess();
                }
                if (authListener != null) {
                    authListener.onSuccess(authType, new UserAuth(cashiers.get(0)));
                }
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (authCallback != null) {
                    authCallback.onCancel();
                }
                if (authListener != null) {
                    authListener.onCancel(authType);
                }
            }
        });
        return dialog;
    }
}
