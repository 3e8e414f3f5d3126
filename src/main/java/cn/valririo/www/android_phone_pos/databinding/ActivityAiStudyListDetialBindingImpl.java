package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binds the activity_ai_study_list_detial layout, whose views no code reads through a binding.
 */
public class ActivityAiStudyListDetialBindingImpl extends ViewDataBinding {

    public ActivityAiStudyListDetialBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
