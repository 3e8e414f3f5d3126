package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binds the activity_setting_plan layout, whose views no code reads through a binding.
 */
public class ActivitySettingPlanBindingImpl extends ViewDataBinding {

    public ActivitySettingPlanBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
