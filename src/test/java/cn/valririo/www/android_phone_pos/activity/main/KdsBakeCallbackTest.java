/*
 * Checks that a successful list reply handled by KdsBakeCallback fills the session's bake list
 * with an extra first entry for turning baking off, leaves the settings' chosen result showing K1,
 * and moves the selling mode from 4 to 1.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.SessionState;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.KdsBakeResult;

@RunWith(RobolectricTestRunner.class)
public class KdsBakeCallbackTest {
    @Test
    public void bakeListReplyPutsTheOffChoiceFirstAndReturnsToSelling() {
        // The activity is fully set up first, because the callback is given it and the off-choice
        // label is read from its strings.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Mode 4 is set first, so the final check proves the reply changed it to 1 rather than
        // finding it already there.
        SessionState.sellingManager.mode = 4;
        KdsBakeResult kds = new KdsBakeResult();
        kds.setClientNo("K1");
        ApiRespondData<KdsBakeResult[]> reply = new ApiRespondData<>();
        reply.setSuccess(true);
        reply.setResult(new KdsBakeResult[]{kds});

        new KdsBakeCallback(main).success(reply);

        // One reply entry plus the off choice makes two.
        assertEquals(2, SessionState.kdsBakeResults.size());
        assertEquals(main.getString(R.string.disable_bake_kds), SessionState.kdsBakeResults.get(0).showClientNo());
        assertEquals("K1", AppSettings.getKdsBakeResult().showClientNo());
        assertEquals(1, SessionState.sellingManager.mode);
    }
}
