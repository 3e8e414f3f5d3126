/*
 * Keeps per-activity state in three weak-keyed collections: whether answers are still wanted, the
 * local order number, and the pay methods. `fetchPayQrcodes` must run first, because its success
 * stores the order number that `query` needs. Without it, `selectPayMethod` and `checkPayResult`
 * fail at once. `cancelPayQuery` removes the activity from `waiting`, so later answers and
 * scheduled retries are dropped. Weak keys let entries go once an activity is no longer
 * referenced, with no explicit cleanup.
 */
package payflow;

import android.app.Activity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import app.callback.ApiCallback;
import app.pay.OnlinePayApi;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayResult;

/**
 * The kiosk's QR pay: asks the pay service for the codes of the sale's pay methods, then asks it
 * whether the customer has paid (pay status 3) and with which method. A screen's answers stop
 * once it cancels its query.
 */
public class PayFlowHelper {
    /**
     * Compared with `getPayStatus()`. Any status other than these two ends the query with an
     * error.
     */
    private static final int PAID = 3;
    private static final int PAYING = 2;
    // How many more times a paying order is asked about before the screen is told.
    private static final int WAIT_QUERIES = 10;
    // The pause before a paying order is asked about again.
    private static final long QUERY_DELAY_MS = 2000;

    /**
     * Membership here decides whether an answer or a delayed retry still reaches the callback.
     */
    private static final Set<Activity> waiting = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    private static final Map<Activity, String> orderNos = new WeakHashMap<>();
    private static final Map<Activity, List<SdkCustomerPayMethod>> methods = new WeakHashMap<>();

    public static void cancelPayQuery(Activity activity) {
        waiting.remove(activity);
    }

    public static void fetchPayQrcodes(final Activity activity, List<SdkCustomerPayMethod> payMethods, long paymentId,
                                       BigDecimal amount, List<Product> products, final PayQrCodeCallback callback) {
        // Re-adding revives answers for an activity that cancelled earlier.
        waiting.add(activity);
        methods.put(activity, payMethods);
        List<String> names = new ArrayList<>();
        for (SdkCustomerPayMethod payMethod : payMethods) {
            names.add(payMethod.getName());
        }
        OnlinePayApi.requestCustomerPayQrCode(activity, paymentId, amount, names, new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                // An answer arriving after `cancelPayQuery` is dropped, so the callback is never
                // told.
                if (!waiting.contains(activity)) {
                    return;
                }
                PayQrCodeData data = (PayQrCodeData) response.getResult();
                if (!response.isSuccess() || data == null) {
                    callback.error(response.getAllErrorMessage());
                    return;
                }
                // Later status queries ask about this order number.
                orderNos.put(activity, data.getLocalOrderNo());
                callback.onSuccess(data);
            }

            @Override
            public void error(ApiRespondData response) {
                if (waiting.contains(activity)) {
                    callback.error(response.getAllErrorMessage());
                }
            }
        });
    }

    /** Waits while the order is being paid; answers the method once it is paid. */
    public static void selectPayMethod(Activity activity, PayMethodCallback callback) {
        // With 10 retries 2 s apart, at most 11 queries run over about 20 s plus response time.
        // After that, a still-paying answer becomes an error.
        query(activity, WAIT_QUERIES, callback);
    }

    /** Asks once whether the order has been paid. */
    public static void checkPayResult(Activity activity, PayMethodCallback callback) {
        // With zero retries, a paying answer goes straight to the error branch.
        query(activity, 0, callback);
    }

    private static void query(final Activity activity, final int queriesLeft, final PayMethodCallback callback) {
        final List<SdkCustomerPayMethod> payMethods = methods.get(activity);
        String localOrderNo = orderNos.get(activity);
        // Before a successful `fetchPayQrcodes` there is no order number, so this errors without
        // asking the service.
        if (payMethods == null || payMethods.isEmpty() || localOrderNo == null) {
            callback.error(activity.getString(R.string.online_pay_fail));
            return;
        }
        // Re-added so a query made after a cancel is answered again.
        waiting.add(activity);
        // Status is asked with the first method. The answer's method name picks the one actually
        // paid.
        OnlinePayApi.queryPaymentStatus(activity, localOrderNo, payMethods.get(0), 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                if (!waiting.contains(activity)) {
                    return;
                }
                SdkOnlinePayResult result = (SdkOnlinePayResult) response.getResult();
                if (response.isSuccess() && result != null && result.getPayStatus() == PAID) {
                    callback.onMethodSelected(paidMethod(payMethods, result.getPaymethod()));
                } else if (response.isSuccess() && result != null && result.getPayStatus() == PAYING && queriesLeft > 0) {
                    // The pause may outlast a cancel, so `waiting` is checked again when it fires.
                    // Each retry passes one less, for example 10, 9, … 0, and at 0 a paying answer
                    // goes to error.
                    ManagerApp.getInstance().getHandler().postDelayed(() -> {
                        if (waiting.contains(activity)) {
                            query(activity, queriesLeft - 1, callback);
                        }
                    }, QUERY_DELAY_MS);
                } else {
                    // A successful answer that is not paid, or whose retries ran out, gives the
                    // generic failure text. A failed answer gives the service's own messages.
                    callback.error(response.isSuccess() ? activity.getString(R.string.online_pay_fail) : response.getAllErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData response) {
                if (waiting.contains(activity)) {
                    callback.error(response.getAllErrorMessage());
                }
            }
        });
    }

    private static SdkCustomerPayMethod paidMethod(List<SdkCustomerPayMethod> payMethods, String name) {
        for (SdkCustomerPayMethod payMethod : payMethods) {
            if (payMethod.getName() != null && payMethod.getName().equals(name)) {
                return payMethod;
            }
        }
        // When no name matches, including a null name, the first method is answered.
        return payMethods.get(0);
    }
}
