/*
 * Builds a ready ActivityAiStudyBinding from an inflated root in a single constructor call, and
 * keeps no state of its own.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Binds the activity_ai_study layout: looks up each view of ActivityAiStudyBinding by its id.
 */
public class ActivityAiStudyBindingImpl extends ActivityAiStudyBinding {

    /**
     * root has to hold the inflated activity_ai_study views, because each lookup searches only
     * root and its descendants.
     */
    public ActivityAiStudyBindingImpl(DataBindingComponent bindingComponent, View root) {
        // findViewById returns null for an id it cannot find, and nothing here checks the results,
        // so a missing view leaves its field null instead of throwing. The argument order must
        // match ActivityAiStudyBinding's constructor, and the 0 means no observable fields are
        // tracked.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.category_layout),
                root.findViewById(R.id.category_path_tv),
                root.findViewById(R.id.clear_iv),
                root.findViewById(R.id.close_use_btn),
                root.findViewById(R.id.ctg_ls),
                root.findViewById(R.id.keyword_et),
                root.findViewById(R.id.learn_panel),
                root.findViewById(R.id.left_iv),
                root.findViewById(R.id.photo_iv),
                root.findViewById(R.id.preview_layout),
                root.findViewById(R.id.product_ls),
                root.findViewById(R.id.reshoot_tv),
                root.findViewById(R.id.shoot_btn),
                root.findViewById(R.id.shoot_panel),
                root.findViewById(R.id.study_list_tv),
                root.findViewById(R.id.study_photo_iv),
                root.findViewById(R.id.take_photo_layout),
                root.findViewById(R.id.texture_view),
                root.findViewById(R.id.used_continue_tv),
                root.findViewById(R.id.used_tv));
    }
}
