package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binds the activity_ai_study_list layout, whose views no code reads through a binding.
 */
public class ActivityAiStudyListBindingImpl extends ViewDataBinding {

    public ActivityAiStudyListBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
