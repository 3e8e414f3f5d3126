package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binds the activity_count_main layout, whose views no code reads through a binding.
 */
public class ActivityCountMainBindingImpl extends ViewDataBinding {

    public ActivityCountMainBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
