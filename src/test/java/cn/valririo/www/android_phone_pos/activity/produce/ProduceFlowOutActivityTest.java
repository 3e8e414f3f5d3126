/*
 * Signs in with the example shop, sets a target store in SessionState.targetUser and one produce
 * line of 5 for product 104, then opens the flow-out screen. It checks the row's text, selects all
 * and confirms, then answers the remark screen. It unticks print in the confirmation dialog and
 * confirms. It waits until targetUser turns null, the sign used here that the send has finished,
 * and reads the flow kept in data/stockflow.json under the sign-in directory. It checks the
 * remark, the target company and the quantity, and that the produce lines were cleared. Last, the
 * finished notice's button must open ProduceMainActivity.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import app.data.SessionState;
import app.db.ProductDao2;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkUser;

/** Produced goods are sent out to another store: the rows show the produce unit, the API stand-in keeps the flow with its quantity; the notice after it leads back home. */
@RunWith(RobolectricTestRunner.class)
public class ProduceFlowOutActivityTest {

    @Test
    public void selectedProduceIsSentOutToTheChosenStore() throws Exception {
        File dir = Files.createTempDirectory("flowout").toFile();
        HttpServer server = CheckTests.signIn(dir, CheckTests.exampleShop());
        try {
            // Only the company is set on the target store; the kept flow's toSdkUser must carry
            // it.
            SdkUser store = new SdkUser();
            store.setCompany("Branch");
            SessionState.targetUser = store;
            // The example's Cookies, produced by the tray, as the produce screen (absent from this code) keeps the line.
            ProduceProductVo vo = new ProduceProductVo();
            vo.setProduct(ProductDao2.getInstance().searchOneDataByUid(104));
            vo.setProductUid(104L);
            vo.setProduceQty(new BigDecimal("5"));
            SessionState.produceProducts.add(vo);

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProduceFlowOutActivity.class);
            ProduceFlowOutActivity screen = Robolectric.buildActivity(ProduceFlowOutActivity.class, intent).setup().get();
            // The quantity and the produce unit are joined with no space: 5 and "Tray" give
            // "5Tray".
            assertEquals("5Tray", ((TextView) screen.findViewById(R.id.produce_qty_tv)).getText().toString());
            screen.findViewById(R.id.select_all_ll).performClick();
            screen.findViewById(R.id.confirm_tv).performClick();
            // Confirm starts the remark screen; its intent is answered with a remark of "to
            // branch".
            Intent remark = shadowOf(screen).getNextStartedActivity();
            shadowOf(screen).receiveResult(remark, Activity.RESULT_OK, new Intent().putExtra("remark", "to branch"));
            // The main looper is idled so that the confirmation dialog shown after the remark
            // result is on screen.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog confirm = ShadowDialog.getLatestDialog();
            ((CheckBox) confirm.findViewById(R.id.print_scb)).setChecked(false);
            confirm.findViewById(R.id.confirm_btn).performClick();

            File kept = new File(dir, "data/stockflow.json");
            long deadline = System.currentTimeMillis() + 15000;
            // Polls for up to 15 seconds, idling the main looper. If targetUser never clears,
            // reading the file below can fail or find no flow.
            while (SessionState.targetUser != null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The file holds a JSON array; its first element is the flow sent by this test.
            JsonObject flow = JsonParser.parseString(new String(Files.readAllBytes(kept.toPath()))).getAsJsonArray().get(0).getAsJsonObject();
            assertEquals("to branch", flow.get("remark").getAsString());
            assertEquals("Branch", flow.getAsJsonObject("toSdkUser").get("company").getAsString());
            // updateStock must equal the produced quantity of 5.
            assertEquals(5, flow.getAsJsonArray("stockFlowsInItems").get(0).getAsJsonObject().get("updateStock").getAsInt());
            assertEquals(0, SessionState.produceProducts.size());

            // The finished notice: its confirm key is labelled Back to home (返回首页) and goes there.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment done = (DialogFragment) screen.getFragmentManager().findFragmentByTag(SimpleWarningDialogFragment.class.getName());
            Button home = done.getDialog().findViewById(R.id.ok_btn);
            assertEquals("返回首页", home.getText().toString());
            // ClickUtil is reset before the tap, after the series of clicks earlier in the test.
            ClickUtil.reset();
            home.performClick();
            assertEquals(ProduceMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Session state and the sign-in are undone here whether the test passed or not, so
            // later tests start clean.
            SessionState.produceProducts.clear();
            SessionState.targetUser = null;
            CheckTests.signOut();
            server.stop(0);
        }
    }
}
