package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binds the fragment_ai_setting layout, whose views no code reads through a binding.
 */
public class FragmentAiSettingBindingImpl extends ViewDataBinding {

    public FragmentAiSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
