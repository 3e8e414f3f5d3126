package cn.valririo.www.android_phone_pos.newHys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.data.SessionState;
import app.db.DatabaseHelper;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import hys.PayNavigator;

/** The kiosk job: a product in the kiosk's sale, paid online, stays unpaid (the pay service is billing). */
@RunWith(RobolectricTestRunner.class)
public class HysMainActivityTest {

    @Test
    public void onlinePayOfAKioskSaleStaysUnpaid() {
        SdkUser user = new SdkUser();
        user.setAccount("kiosk1");
        user.setPassword("secret");
        SessionState.sdkUser = user;
        SessionState.cashierData = new CashierData(new SdkCashier(1L));
        SessionState.payMethods.clear();
        SdkCustomerPayMethod wechat = new SdkCustomerPayMethod();
        wechat.setCode(-3);
        wechat.setName("WxPay");
        SessionState.payMethods.add(wechat);

        long tickets = DatabaseHelper.count("ticket", null, null);
        HysMainActivity kiosk = Robolectric.buildActivity(HysMainActivity.class).setup().get();
        SdkProduct tea = new SdkProduct(21L);
        tea.setName("Tea");
        tea.setSellPrice(new BigDecimal("8"));
        SessionState.sellingManager.addProductToSelling(new Product(tea, BigDecimal.ONE));
        SessionState.sellingManager.recalculate();
        assertEquals(0, new BigDecimal("8").compareTo(SessionState.sellingManager.sellingState.payAmount));

        PayNavigator.startPayPage(kiosk, null);
        Intent intent = shadowOf(kiosk).getNextStartedActivityForResult().intent;
        HysNewPayQrcodeActivity pay = Robolectric.buildActivity(HysNewPayQrcodeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(tickets, DatabaseHelper.count("ticket", null, null));
    }
}
