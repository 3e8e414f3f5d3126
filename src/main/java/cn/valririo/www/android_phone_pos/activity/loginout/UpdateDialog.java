/*
 * newInstance puts the version's title and news into the fragment arguments, where they survive
 * recreation, and onCreateView reads them back into version_check_dialog; each button dismisses
 * the dialog first and then tells callback, when one is set.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkVersion;

/** Offers a new version: its title and notes; OK confirms the download, Cancel declines it. */
public class UpdateDialog extends BaseDialogFragment {
    public static UpdateDialog newInstance(SdkVersion sdkVersion) {
        UpdateDialog dialog = new UpdateDialog();
        Bundle args = new Bundle();
        args.putCharSequence("title", sdkVersion.getTitle());
        args.putCharSequence("news", sdkVersion.getNews());
        dialog.setArguments(args);
        // Not cancelable, so Back or a touch outside does not close it; only the two buttons do.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.version_check_dialog, container, false);
        Bundle args = getArguments();
        CharSequence title = args.getCharSequence("title");
        // A null or empty title keeps the title_tv text from the layout.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.title_tv)).setText(title);
        }
        ((TextView) view.findViewById(R.id.version_notice_tv)).setText(args.getCharSequence("news"));
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dismiss();
            // onConfirm is passed null, as there is no data to return.
            if (callback != null) {
                callback.onConfirm(null);
            }
        });
        return view;
    }
}
