package cn.valririo.www.android_phone_pos.base;

import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {
    /** The view that onCreateView inflated. */
    protected View rootView;

    /** Binds the fragment's annotated views and clicks in rootView. */
    protected void bindViews() {
        ButterKnife.bind(this, rootView);
    }

    /** Whether the fragment is still on its screen with its views. */
    public boolean isActive() {
        return isAdded() && getView() != null;
    }
}
