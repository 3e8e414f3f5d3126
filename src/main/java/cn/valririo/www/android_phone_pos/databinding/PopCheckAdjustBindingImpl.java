package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binds the pop_check_adjust layout, whose views no code reads through a binding.
 */
public class PopCheckAdjustBindingImpl extends ViewDataBinding {

    public PopCheckAdjustBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
