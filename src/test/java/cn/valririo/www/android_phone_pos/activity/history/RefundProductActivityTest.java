package cn.valririo.www.android_phone_pos.activity.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.AppState;
import app.data.SessionState;
import app.db.DatabaseHelper;
import app.db.TicketDao;
import app.ticket.calc.CheckoutTicket;
import app.ticket.calc.SellingManager;
import cn.valririo.www.android_phone_pos.activity.comm.ReverseTicketDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketPayment;
import http.ResultCallback;

/** A saved cash sale is opened from history, one line is returned, the remark dialog is confirmed, and a refund ticket for it is saved. */
@RunWith(RobolectricTestRunner.class)
public class RefundProductActivityTest {

    @Test
    public void returningALineOfACashSaleSavesARefundTicketForIt() throws Exception {
        SessionState.sellingManager = new SellingManager();
        SessionState.cashierData = new CashierData(new SdkCashier(1L));
        // The store's options and pay methods (cash, then customer balance), as sign-in loads them.
        SessionState.userOption = new SyncUserOption();
        SessionState.payMethods.clear();
        for (int code : new int[]{1, 2}) {
            SdkCustomerPayMethod payMethod = new SdkCustomerPayMethod();
            payMethod.setCode(code);
            SessionState.payMethods.add(payMethod);
        }
        SdkTicketPayment cash = new SdkTicketPayment();
        cash.setPayMethod("cash");
        cash.setPayMethodCode(1);
        cash.setAmount(new BigDecimal("20"));
        SdkProduct sdkProduct = new SdkProduct(1L);
        sdkProduct.setSellPrice(new BigDecimal("10"));
        sdkProduct.setBuyPrice(new BigDecimal("6"));
        Product line = new Product(sdkProduct, new BigDecimal("2"));
        line.setAmount(new BigDecimal("20"));
        line.setDiscountTypes(new ArrayList<>());
        CheckoutTicket sale = new CheckoutTicket(950L, new BigDecimal("20"), new BigDecimal("20"),
                new BigDecimal("20"), BigDecimal.ZERO, new ArrayList<>(Arrays.asList(cash)));
        sale.setRounding(BigDecimal.ZERO);
        sale.setShippingFee(BigDecimal.ZERO);
        sale.setProducts(new ArrayList<>(Arrays.asList(line)));
        sale.preSave(new ResultCallback() {
            @Override
            public void success() {
            }

            @Override
            public void error(String message) {
            }
        });
        Ticket saved = TicketDao.getInstance().queryTickets("uid=?", new String[]{"950"}).get(0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundProductActivity.class).putExtra("ticket", saved);
        RefundProductActivity activity = Robolectric.buildActivity(RefundProductActivity.class, intent).setup().get();
        java.lang.reflect.Field qtys = RefundProductActivity.class.getDeclaredField("refundQtys");
        qtys.setAccessible(true);
        ((List<BigDecimal>) qtys.get(activity)).set(0, BigDecimal.ONE);
        // The refund's receipt is printed on the print thread, as after the printer setup at start.
        AppState.context = RuntimeEnvironment.getApplication();
        ButterKnifeClicks.enable();
        activity.findViewById(R.id.checkout_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog remark = (AlertDialog) ((DialogFragment) activity.getFragmentManager()
                .findFragmentByTag(ReverseTicketDialogFragment.class.getName())).getDialog();
        remark.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1L, DatabaseHelper.count("ticket", "sellTicketUid=?", new String[]{"950"}));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
