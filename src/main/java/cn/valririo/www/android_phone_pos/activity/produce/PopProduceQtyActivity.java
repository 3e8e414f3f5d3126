package cn.valririo.www.android_phone_pos.activity.produce;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;

/**
 * The produce quantity pop-up, absent from this code; its intent key stays in use:
 * ActivityNavigator.openProduceQty writes the line's position under EXTRA_KEY, and
 * PopProduceQtyActivityNew reads it under EXTRA_POSITION, so both name one key.
 */
public class PopProduceQtyActivity extends PopBaseActivity {
    public static final String EXTRA_KEY = "position";
    public static final String EXTRA_POSITION = EXTRA_KEY;
}
