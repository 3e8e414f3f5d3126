package cn.valririo.www.android_phone_pos.view;

/** The kiosk's field to type a coupon code into; ok hands the code on. */
public class HysCouponInputFragment extends BottomEditDialogFragment {
    public interface OnCodeInputListener {
        void onCodeInput(String code);
    }

    public void setOnCodeInputListener(final OnCodeInputListener listener) {
        setOnConfirmListener(new OnContentConfirmListener() {
            @Override
            public void onConfirm(String content) {
                listener.onCodeInput(content);
            }
        });
    }
}
