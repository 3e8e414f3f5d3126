package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.SessionState;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

@RunWith(RobolectricTestRunner.class)
public class SelectCategoryActivityTest {

    private static SdkCategoryOption option(long uid, String name) {
        SdkCategory category = new SdkCategory();
        category.setUid(uid);
        category.setName(name);
        SdkCategoryOption option = new SdkCategoryOption();
        option.setSdkCategory(category);
        return option;
    }

    @Test
    public void tappedCategoriesJoinTheSelectionOnConfirm() {
        SessionState.categoryOptions = new ArrayList<>(Arrays.asList(option(1L, "Tea"), option(2L, "Fruit")));
        Intent intent = new Intent().putExtra("args", new ArrayList<>(Arrays.asList(1L)));
        SelectCategoryActivity activity = Robolectric.buildActivity(SelectCategoryActivity.class, intent).setup().get();
        ViewGroup list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.confirm_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(1L, 2L), shadowOf(activity).getResultIntent().getSerializableExtra("args"));
    }
}
