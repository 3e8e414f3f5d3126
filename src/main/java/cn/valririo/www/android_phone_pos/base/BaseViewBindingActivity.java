package cn.valririo.www.android_phone_pos.base;

import android.os.Bundle;

import androidx.viewbinding.ViewBinding;

/**
 * Base of the screens laid out through a view binding: inflates it on create and shows its root.
 */
public abstract class BaseViewBindingActivity<VB extends ViewBinding> extends BaseActivity {
    private VB binding;

    protected abstract VB inflateBinding();

    public VB getBinding() {
        return binding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = inflateBinding();
        setContentView(binding.getRoot());
    }

    /** Picks the page a paged screen opens on, once onCreate has built its pages. */
    protected boolean selectInitialPage() {
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        selectInitialPage();
    }
}
