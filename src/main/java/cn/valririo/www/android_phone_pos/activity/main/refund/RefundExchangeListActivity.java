/*
 * An empty screen class; all its behaviour comes from BaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.main.refund;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class RefundExchangeListActivity extends BaseActivity {}
