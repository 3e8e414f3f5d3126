package cn.valririo.www.android_phone_pos.activity.comm;

/** A tip: a title, its text and one button to close it. */
public class TipsDialogFragment extends SimpleWarningDialogFragment {

    public static TipsDialogFragment newInstance(String title, String tips) {
        TipsDialogFragment fragment = withArguments(new TipsDialogFragment(), title, tips);
        fragment.setSingleButton(true);
        return fragment;
    }

    public TipsDialogFragment withCancelable(boolean cancelable) {
        setDialogCancelable(cancelable);
        return this;
    }
}
