package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binds the activity_ai_setting layout, whose views no code reads through a binding.
 */
public class ActivityAiSettingBindingImpl extends ViewDataBinding {

    public ActivityAiSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
