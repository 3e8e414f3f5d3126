package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binds the activity_count_demo layout, whose views no code reads through a binding.
 */
public class ActivityCountDemoBindingImpl extends ViewDataBinding {

    public ActivityCountDemoBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
