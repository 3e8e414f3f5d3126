package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binds the include_appbar layout, whose views no code reads through a binding.
 */
public class IncludeAppbarBindingImpl extends ViewDataBinding {

    public IncludeAppbarBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
