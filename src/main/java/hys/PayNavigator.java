package hys;

import android.app.Activity;
import android.content.Intent;

import java.math.BigDecimal;
import java.util.List;

import app.data.SessionState;
import app.navigation.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.checkout.AdyenPayActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.PopHysPayQrcodeActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.SwipingCardActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CustomerSearchNewActivity;
import cn.valririo.www.android_phone_pos.activity.comm.CommConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PayTypeChooseActivity;
import cn.valririo.www.android_phone_pos.newHys.HysNewPayQrcodeActivity;
import cn.valririo.www.android_phone_pos.newHys.HysPopCouponChooseActivity;
import cn.valririo.www.android_phone_pos.newHys.HysRecommendActivity;
import cn.valririo.www.android_phone_pos.verification.ScanBuySuccessActivity;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkTicketDeliveryType;

/**
 * The self-service kiosk's way to payment: the screens its main and recommend screens open, with
 * the request codes their result handlers answer (2004 recommend, 2008 and 2018 pay type choice,
 * 2010 QR pay, 2016 coupons, 2017 card client pay, 2019 customer login, 2021 and 2022 and 2009
 * terminal pay, 15 the paid sale, 6 the idle check).
 */
public class PayNavigator {

    /** Recommended products before paying; the kiosk is told 2004 when they are paid. */
    public static void openPayChoice(Activity activity) {
        activity.startActivityForResult(new Intent(activity, HysRecommendActivity.class), 2004);
    }

    /** A pay screen told the recommend screen the sale is paid: back to the kiosk with OK. */
    public static void onPaySuccess(Activity activity) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /** The sale is paid: the paid screen answers 15 and the kiosk starts a new sale. */
    public static void completePay(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ScanBuySuccessActivity.class), 15);
    }

    /** The choice of pay type (payType: normal, nets, WeeboPay); its result code names the way. */
    public static void startPayMethod(Activity activity, int requestCode, String payType) {
        Intent intent = new Intent(activity, PayTypeChooseActivity.class);
        intent.putExtra("payType", payType);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startPayActivity(Activity activity, int requestCode, String payType) {
        startPayMethod(activity, requestCode, payType);
    }

    /** Customer balance (0) or a client scan (1); answers 2018 with selectPayType. */
    public static void openPayMethod(Activity activity, int type) {
        Intent intent = new Intent(activity, PayTypeChooseActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 2018);
    }

    public static void startCustomerAction(Activity activity, int type) {
        openPayMethod(activity, type);
    }

    /** QR pay with the named pay method (all methods when null). */
    public static void startPayByName(Activity activity, SdkTicketDeliveryType deliveryType, String payName) {
        Intent intent = new Intent(activity, HysNewPayQrcodeActivity.class);
        intent.putExtra("deliveryType", deliveryType);
        intent.putExtra("choosePaymentType", payName);
        activity.startActivityForResult(intent, 2010);
    }

    public static void startPayMethod(Activity activity, SdkTicketDeliveryType deliveryType, String payName) {
        startPayByName(activity, deliveryType, payName);
    }

    /** The kiosk's pay page: QR pay with the methods its pay config names. */
    public static void startPayPage(Activity activity, SdkTicketDeliveryType deliveryType) {
        startPayByName(activity, deliveryType, null);
    }

    /** No pay type is set up: QR pay with every method. */
    public static void openPaySetting(Activity activity) {
        startPayByName(activity, null, null);
    }

    public static void startDefaultPay(Activity activity) {
        startPayByName(activity, null, null);
    }

    /** Direct pay: the pay code pop-up at once. */
    public static void openPayCheck(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PopHysPayQrcodeActivity.class), 2010);
    }

    /** The coupons to pay with; answers 2016. */
    public static void startDiscountPay(Activity activity) {
        activity.startActivityForResult(new Intent(activity, HysPopCouponChooseActivity.class), 2016);
    }

    /** The customer signs in (from: login) before paying from the balance. */
    public static void startPayLogin(Activity activity, String from, int requestCode, SdkTicketDeliveryType deliveryType) {
        Intent intent = new Intent(activity, CustomerSearchNewActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("deliveryType", deliveryType);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startLoginFor(Activity activity, String from, int requestCode, SdkTicketDeliveryType deliveryType) {
        startPayLogin(activity, from, requestCode, deliveryType);
    }

    public static void openPayLogin(Activity activity, String from) {
        startPayLogin(activity, from, 2019, null);
    }

    /** The card client (Adyen) takes the sale's amount; answers 2017. */
    public static void startPayClient(Activity activity, SdkTicketDeliveryType deliveryType) {
        Intent intent = new Intent(activity, AdyenPayActivity.class);
        intent.putExtra("payAmount", SessionState.sellingManager.sellingState.payAmount);
        intent.putExtra("sdkTicketDeliveryType", deliveryType);
        intent.putExtra("saveTicket", true);
        activity.startActivityForResult(intent, 2017);
    }

    /** A terminal pay of the given type (nets, nets_flash, nets_qr, cardit_card); answers 2021. */
    public static void startPayByType(Activity activity, SdkTicketDeliveryType deliveryType, String payType) {
        startTerminalPay(activity, deliveryType, payType, null, null, 2021);
    }

    public static void startPayWithCode(Activity activity, SdkTicketDeliveryType deliveryType, String payType) {
        startPayByType(activity, deliveryType, payType);
    }

    /** A terminal pay through the bank's code (C200, C610, C640) and wallet; answers 2022. */
    public static void startPayByBank(Activity activity, SdkTicketDeliveryType deliveryType, String bankCode, String wallet) {
        startTerminalPay(activity, deliveryType, null, bankCode, wallet, 2022);
    }

    public static void startPayByCode(Activity activity, SdkTicketDeliveryType deliveryType, String bankCode, String wallet) {
        startPayByBank(activity, deliveryType, bankCode, wallet);
    }

    /** A terminal pay that answers the given request code. */
    public static void startPayByCode(Activity activity, SdkTicketDeliveryType deliveryType, int requestCode) {
        startTerminalPay(activity, deliveryType, null, null, null, requestCode);
    }

    public static void startAction(Activity activity, SdkTicketDeliveryType deliveryType, int requestCode) {
        startPayByCode(activity, deliveryType, requestCode);
    }

    private static void startTerminalPay(Activity activity, SdkTicketDeliveryType deliveryType, String payType,
                                         String bankCode, String wallet, int requestCode) {
        Intent intent = new Intent(activity, SwipingCardActivity.class);
        intent.putExtra("deliveryType", deliveryType);
        intent.putExtra("payType", payType);
        intent.putExtra("bankCode", bankCode);
        intent.putExtra("wallet", wallet);
        intent.putExtra("payAmount", SessionState.sellingManager.sellingState.payAmount);
        activity.startActivityForResult(intent, requestCode);
    }

    /** A combo group's choice of products. */
    public static void startComboSelect(Activity activity, String imagePath, String comboName, List<SdkPromotionCombo> combos,
                                        BigDecimal comboPrice, BigDecimal comboPriceMax, int position) {
        ActivityNavigator.startComboSelect(activity, comboName, combos, comboPrice, comboPriceMax, position, null, null, false);
    }

    /** No one used the kiosk for the countdown: a confirm screen answers 6, and OK signs out. */
    public static void openIdleAuth(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CommConfirmActivity.class), 6);
    }
}
