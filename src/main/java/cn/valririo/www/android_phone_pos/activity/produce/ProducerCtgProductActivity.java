package cn.valririo.www.android_phone_pos.activity.produce;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

/**
 * The products of a producer's categories, absent from this code; ActivityNavigator opens it with
 * the producer's name and uid under these keys.
 */
public class ProducerCtgProductActivity extends BaseActivity {
    public static final String EXTRA_SUPPLIER_NAME = "supplierName";
    public static final String EXTRA_SUPPLIER_UID = "supplierUid";
}
