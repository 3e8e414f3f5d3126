package cn.valririo.www.android_phone_pos.activity.comm;

import android.os.Bundle;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;

/** The warning dialog with the app's default title and a message only. */
public class SimpleWarningDialogFragment extends WarningDialogFragment {

    public static SimpleWarningDialogFragment newInstance(String message) {
        SimpleWarningDialogFragment fragment = new SimpleWarningDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", ManagerApp.getInstance().getString(R.string.hint));
        bundle.putString("msg", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static SimpleWarningDialogFragment newInstance(int messageRes) {
        return newInstance(ManagerApp.getInstance().getString(messageRes));
    }
}
