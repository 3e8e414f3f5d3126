/*
 * Checks the category picker. Sign-in through CheckTests loads two top-level categories, and the
 * picker opens with one uid already in its "args" list. The test taps a second row, presses
 * confirm, and expects the result intent to carry both uids. signOut clears the static session
 * after each test.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class SelectCategoryActivityTest {

    @After
    public void signOut() {
        CheckTests.signOut();
    }

    @Test
    public void tappedCategoriesJoinTheSelectionOnConfirm() throws Exception {
        // The shop's categories, as the sign-in loads them.
        CheckTests.signIn(Files.createTempDirectory("categories").toFile(),
                "{\"categories\":[{\"uid\":9491001,\"name\":\"Tea\",\"parentUid\":0},{\"uid\":9491002,\"name\":\"Fruit\",\"parentUid\":0}]}").stop(0);
        // The server can stop at once because sign-in has already stored the categories. The
        // "args" list preselects uid 9491001, which is Tea.
        Intent intent = new Intent().putExtra("args", new ArrayList<>(Arrays.asList(9491001L)));
        SelectCategoryActivity activity = Robolectric.buildActivity(SelectCategoryActivity.class, intent).setup().get();
        ViewGroup list = activity.findViewById(R.id.recycler_view);
        // There is one row per category with parentUid 0. Child 1 is therefore the other one,
        // Fruit.
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.confirm_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The preselected uid stays first and the tapped one is appended, giving [9491001,
        // 9491002] in that order.
        assertEquals(Arrays.asList(9491001L, 9491002L), shadowOf(activity).getResultIntent().getSerializableExtra("args"));
    }
}
