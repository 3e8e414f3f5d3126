package cn.valririo.www.android_phone_pos.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.nio.file.Files;

import app.data.SessionState;
import app.db.ProductDao2;
import app.navigation.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;

@RunWith(RobolectricTestRunner.class)
public class PopProductSelectActivityNewTest {

    /** An outbound's product pick on a tablet, at the default price type: the example water's last buy price from the sign-in (its buy price is 0.8). */
    @Test
    @Config(qualifiers = "sw600dp")
    public void theOutboundPickShowsTheWatersLastBuyPrice() throws Exception {
        HttpServer server = CheckTests.signIn(Files.createTempDirectory("lastbuy").toFile(), CheckTests.exampleShop(), 1376879633495704861L);
        SessionState.appReady = true; // as the main screen that the sign-in opens sets it
        int mode = SessionState.sellingManager.mode;
        SessionState.sellingManager.mode = 14; // the outbound's mode (its labels here); nothing sets it, OutboundActivity being an empty screen
        try {
            Activity search = Robolectric.setupActivity(Activity.class);
            ActivityNavigator.startProductSelectTarget(search, new Product(ProductDao2.getInstance().findByUid(101L), BigDecimal.ONE), 1005, 0);
            PopProductSelectActivityNew pop = Robolectric.buildActivity(PopProductSelectActivityNew.class, shadowOf(search).getNextStartedActivity()).setup().get();
            assertEquals("0.7", ((TextView) pop.findViewById(R.id.fun_price_tv)).getText().toString());
        } finally {
            SessionState.sellingManager.mode = mode;
            CheckTests.signOut();
            server.stop(0);
        }
    }
}
