/*
 * Builds Intents that open ExtPayActivity for third-party payment actions and starts it for result
 * with request code 16841, so every outcome returns to the caller's onActivityResult under that
 * one code. Query, refund, reprint and reverse first load the stored third-party payment records
 * for the order number from ThirdPartyPaymentDao. They copy the first record's payUid and reserve
 * fields into a request object, attach the whole list and put it under an action-specific extra
 * key. The pay methods build a PayData from their arguments instead, and the "operation" extra
 * tells the activity which action to run.
 */
package app.device.util;

import logging.Logger;

import android.app.Activity;
import android.content.Intent;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.hardware.payment_equipment.PayData;
import cn.valririo.www.hardware.payment_equipment.QueryData;
import cn.valririo.www.hardware.payment_equipment.RefundData;
import cn.valririo.www.hardware.payment_equipment.ReprintData;
import cn.valririo.www.hardware.payment_equipment.ReverseData;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketDeliveryType;

import app.navigation.ResourceUtil;

import hardware.my_payment_equipment.ExtPayActivity;

import java.math.BigDecimal;
import java.util.List;

import app.db.ThirdPartyPaymentDao;

public class ExtPayLauncher {

    /**
     * 交易查询
     */
    public static void startQuery(BaseActivity activity, String orderId, long amount) {
        // 查询支付记录
        ThirdPartyPaymentDao thirdPartyPaymentDao = ThirdPartyPaymentDao.getInstance();
        // Only records whose status is "0" qualify; when none match, the method returns without
        // starting anything and without telling the user.
        List<SdkThirdPartyPayment> sdkThirdPartyPayments = thirdPartyPaymentDao.query("sn=? AND status=?", new String[]{orderId, "0"});
        if (sdkThirdPartyPayments.size() > 0) {
            Intent localIntent = new Intent(activity, ExtPayActivity.class);
            // QueryData is held as ReverseData, so it shares the payUid, package, list and reserve
            // setters used by the refund, reprint and reverse paths.
            ReverseData reverseData = new QueryData();
            // Identity fields come from the first record returned; the selection sets no order, so
            // with several matches which record is first depends on the DAO.
            reverseData.setPayUid(sdkThirdPartyPayments.get(0).getPayUid());
            Logger.logTag("dev","pauUId === "+sdkThirdPartyPayments.get(0).getPayUid());
            reverseData.setPackageName(ClickUtil.getPackageName());
            reverseData.setOrderNo(String.valueOf(amount));
            reverseData.setSdkThirdPartyPayments(sdkThirdPartyPayments);
            reverseData.setReserve1(sdkThirdPartyPayments.get(0).getReserve1());
            reverseData.setReserve2(sdkThirdPartyPayments.get(0).getReserve2());
            localIntent.putExtra("queryData", reverseData);
            // Operation 16844 selects the query action; each launcher here passes its own code
            // (reverse 16843, refund 16846, external pay 16847, reprint 16848) while all share
            // request code 16841.
            localIntent.putExtra("operation", 16844);
            activity.startActivityForResult(localIntent, 16841);
        }
    }

    /**
     * 第三方支付退款
     */
    public static void startRefund(Activity activity, String orderId, long amount, BigDecimal refundAmount, int payCode) {
        Logger.log("startRefund");
        // 查询支付记录
        ThirdPartyPaymentDao thirdPartyPaymentDao = ThirdPartyPaymentDao.getInstance();
        // Same status "0" filter as the query, but here an empty result shows a toast instead of
        // silently returning.
        List<SdkThirdPartyPayment> sdkThirdPartyPayments = thirdPartyPaymentDao.query("sn=? AND status=?", new String[]{orderId, "0"});
        Logger.log("thirdPartyPayments = " + sdkThirdPartyPayments);
        if (sdkThirdPartyPayments.size() > 0) {
            Intent localIntent = new Intent(activity, ExtPayActivity.class);
            ReverseData refundData = new RefundData();
            refundData.setOrderNo(String.valueOf(amount));
            refundData.setAmount(refundAmount);
            refundData.setPayUid(sdkThirdPartyPayments.get(0).getPayUid());
            refundData.setPackageName(ClickUtil.getPackageName());
            // payCode is written onto the first record before the list is attached, so the
            // activity sees it both on that record and in the refundType extra.
            sdkThirdPartyPayments.get(0).setPayCode(payCode);
            refundData.setSdkThirdPartyPayments(sdkThirdPartyPayments);
            refundData.setReserve1(sdkThirdPartyPayments.get(0).getReserve1());
            refundData.setReserve2(sdkThirdPartyPayments.get(0).getReserve2());
            localIntent.putExtra("refundData", refundData);
            localIntent.putExtra("refundType", payCode);
            localIntent.putExtra("operation", 16846);
            activity.startActivityForResult(localIntent, 16841);
        } else {
            ((BaseActivity)activity).showToastText(ResourceUtil.getString(R.string.online_refund_again_warn));
        }

    }

    /**
     * 获取重印收据
     */
    public static void startReprint(Activity activity, String orderId, long amount, int printType) {

        // 查询支付记录
        ThirdPartyPaymentDao thirdPartyPaymentDao = ThirdPartyPaymentDao.getInstance();
        // Reprint filters by order number only, so a record of any status can be reprinted; an
        // empty result starts nothing.
        List<SdkThirdPartyPayment> sdkThirdPartyPayments = thirdPartyPaymentDao.query("sn=?", new String[]{orderId});
        Logger.log("thirdPartyPayments = " + sdkThirdPartyPayments);
        if (sdkThirdPartyPayments.size() > 0) {
            Intent localIntent = new Intent(activity, ExtPayActivity.class);
            ReverseData reprintData = new ReprintData();
            reprintData.setOrderNo(String.valueOf(amount));
            reprintData.setPayUid(sdkThirdPartyPayments.get(0).getPayUid());
            reprintData.setPackageName(ClickUtil.getPackageName());
            reprintData.setSdkThirdPartyPayments(sdkThirdPartyPayments);
            reprintData.setReserve1(sdkThirdPartyPayments.get(0).getReserve1());
            reprintData.setReserve2(sdkThirdPartyPayments.get(0).getReserve2());
            localIntent.putExtra("reprintData", reprintData);
            localIntent.putExtra("reprintType", printType);
            localIntent.putExtra("operation", 16848);
            activity.startActivityForResult(localIntent, 16841);
        }
    }

    /**
     * Takes a BaseActivity directly, so unlike startRefund it needs no cast, and it shows nothing
     * when no status "0" record matches.
     */
    public static void startReverse(BaseActivity activity, String orderId, long amount, BigDecimal reverseAmount, int payCode) {

        Logger.log("startReverse");
        // 查询支付记录
        ThirdPartyPaymentDao thirdPartyPaymentDao = ThirdPartyPaymentDao.getInstance();
        List<SdkThirdPartyPayment> sdkThirdPartyPayments = thirdPartyPaymentDao.query("sn=? AND status=?", new String[]{orderId, "0"});
        Logger.log("thirdPartyPayments = " + sdkThirdPartyPayments);

        if (sdkThirdPartyPayments.size() > 0) {
            Intent localIntent = new Intent(activity, ExtPayActivity.class);
            ReverseData reverseData = new ReverseData();
            reverseData.setOrderNo(String.valueOf(amount));
            reverseData.setAmount(reverseAmount);
            reverseData.setPayUid(sdkThirdPartyPayments.get(0).getPayUid());
            reverseData.setPackageName(ClickUtil.getPackageName());
            // As in refund, payCode goes onto the first record and also travels separately as the
            // reverseType extra.
            sdkThirdPartyPayments.get(0).setPayCode(payCode);
            reverseData.setSdkThirdPartyPayments(sdkThirdPartyPayments);
            reverseData.setReserve1(sdkThirdPartyPayments.get(0).getReserve1());
            reverseData.setReserve2(sdkThirdPartyPayments.get(0).getReserve2());
            localIntent.putExtra("reverseData", reverseData);
            localIntent.putExtra("reverseType", payCode);
            localIntent.putExtra("operation", 16843);
            activity.startActivityForResult(localIntent, 16841);
        }
    }

    /**
     * Starts the external payment screen with only the operation code and no request data, so the
     * activity must work without any payment object.
     */
    public static void startExtPay(Activity activity) {
        Intent localIntent = new Intent(activity, ExtPayActivity.class);
        localIntent.putExtra("operation", 16847);
        activity.startActivityForResult(localIntent, 16841);

    }

    /**
     * 开始支付
     */
    public static void startPay(BaseActivity activity, String orderId, BigDecimal amount, SdkCustomerPayMethod paymentType, SdkCustomerPayMethod paymentType2, BigDecimal amount2, String orderDesc, String orderInfo, int code) {
        // The operation code comes from the caller rather than a fixed value, so this one builder
        // serves several pay actions; the second payment method and amount are passed through as
        // given.
        PayData payData = new PayData();
        payData.setAmount(amount);
        Logger.log("payData.amount = " + payData.getAmount());
        payData.setOrderNo(orderId);
        payData.setPaymentType(paymentType);
        payData.setPaymentType(paymentType);
        payData.setPaymentType2(paymentType2);
        payData.setAmount2(amount2);
        // A null description is replaced by a fixed default text; orderInfo is passed as given.
        payData.setOrderDesc(orderDesc == null ? "示例移动收银" : orderDesc);
        payData.setOrderInfo(orderInfo);
        Intent localIntent = new Intent(activity, ExtPayActivity.class);
        localIntent.putExtra("payData", payData);
        localIntent.putExtra("operation", code);
        activity.startActivityForResult(localIntent, 16841);
    }

    /**
     * 开始支付
     */
    public static void startPayWithDelivery(BaseActivity activity, long orderId, BigDecimal amount, SdkCustomerPayMethod paymentType, String orderDesc, String orderInfo, int code, SdkTicketDeliveryType sdkTicketDeliveryType) {
        PayData payData = new PayData();
        payData.setAmount(amount);
        Logger.log("payData.amount = " + payData.getAmount());
        // The numeric order id is converted to its decimal string, e.g. 1024 becomes "1024".
        payData.setOrderNo(String.valueOf(orderId));
        payData.setPaymentType(paymentType);
        payData.setOrderDesc(orderDesc == null ? "示例移动收银" : orderDesc);
        payData.setOrderInfo(orderInfo);
        Intent localIntent = new Intent(activity, ExtPayActivity.class);
        localIntent.putExtra("payData", payData);
        localIntent.putExtra("operation", code);
        // Besides the pay data, the delivery type travels as its own extra; no second payment
        // method or amount is set on this path.
        localIntent.putExtra("sdkTicketDeliveryType", sdkTicketDeliveryType);
        activity.startActivityForResult(localIntent, 16841);
    }
}
