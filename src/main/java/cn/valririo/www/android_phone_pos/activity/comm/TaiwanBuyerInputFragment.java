package cn.valririo.www.android_phone_pos.activity.comm;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;

/** Asks the buyer of a Taiwan e-invoice for the invoice's details (Taiwan edition only). */
public class TaiwanBuyerInputFragment extends BaseDialogFragment {

    public static TaiwanBuyerInputFragment newInstance() {
        return new TaiwanBuyerInputFragment();
    }
}
