/*
 * newInstance builds the fragment with the hint title and the demo-account notice placed in its
 * arguments under title and msg; as fragment arguments they are kept by the framework when the
 * fragment is recreated, and the class adds no behaviour of its own.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.os.Bundle;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;

/**
 * The notice shown before an industry's demo account is picked: confirm goes on, cancel leaves.
 */
public class AttentionDialogFragment extends WarningDialogFragment {

    public static AttentionDialogFragment newInstance() {
        AttentionDialogFragment fragment = new AttentionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", ManagerApp.getInstance().getString(R.string.hint));
        bundle.putString("msg", ManagerApp.getInstance().getString(R.string.demo_account_attention));
        fragment.setArguments(bundle);
        return fragment;
    }
}
