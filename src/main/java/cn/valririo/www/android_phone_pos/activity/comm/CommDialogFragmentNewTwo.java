/*
 * Builds the base class's title-and-message dialog, then, when a subtitle has been set, reveals
 * and fills the dialog's msg_tv2 view. The subtitle is read only inside onCreateDialog, so
 * setSubtitle has to be called before the dialog is created.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * The confirm dialog with a title, a subtitle line under the message, and the message.
 */
public class CommDialogFragmentNewTwo extends SimpleWarningDialogFragment {
    private String subtitle;

    public static CommDialogFragmentNewTwo newInstance(String title, String message) {
        return withArguments(new CommDialogFragmentNewTwo(), title, message);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A null or empty subtitle leaves msg_tv2 as the layout defines it.
        if (!TextUtils.isEmpty(subtitle)) {
            TextView subtitleTv = dialog.findViewById(R.id.msg_tv2);
            subtitleTv.setVisibility(View.VISIBLE);
            subtitleTv.setText(subtitle);
        }
        return dialog;
    }
}
