/*
 * Checks that tapping combo rows on the hide-promotion screen toggles their uids in the stored
 * hidden list. The rows come from SessionState.sellingManager.promotionComboGroups. The starting
 * list is written with PreferenceUtil, and the result is read back under
 * PrintPrefs.KEY_HIDDEN_COMBOS.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.data.SessionState;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.PreferenceUtil;
import cn.valririo.www.util.PrintPrefs;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionRule;

@RunWith(RobolectricTestRunner.class)
public class PopPromotionHideChooseActivityTest {

    @Test
    public void tappingACombosRowTogglesItInTheHiddenList() {
        // The combo groups are shared state, so they are emptied before the test adds its two.
        SessionState.sellingManager.promotionComboGroups.clear();
        // Each group's rule uid, 12 or 34, is the id stored in the hidden list.
        for (long uid : new long[]{12, 34}) {
            SdkPromotionComboGroup group = new SdkPromotionComboGroup();
            group.setComboName("Combo " + uid);
            group.setSdkPromotionRule(new SdkPromotionRule(uid));
            SessionState.sellingManager.promotionComboGroups.add(group);
        }
        // Combo 34 starts hidden; each uid is followed by a comma.
        PreferenceUtil.putString(null, PreferenceUtil.HIDDEN_PROMOTION_IDS_KEY, "34,");

        ActivityController<PopPromotionHideChooseActivity> controller =
                Robolectric.buildActivity(PopPromotionHideChooseActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.item_ls);
        // Lets the list lay out its rows so `getChildAt` returns views.
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Starting from "34,", tapping 12 adds it and tapping 34 removes it, which leaves "12,".
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The stored list is read only after the screen has been torn down.
        controller.pause().stop().destroy();

        // The sale screen reads the list under its own name.
        assertEquals("12,", PrintPrefs.getString(null, PrintPrefs.KEY_HIDDEN_COMBOS));
    }
}
