/*
 * An activity that takes all of its behaviour from BaseActivity.
 */
package cn.valririo.www.android_phone_pos.verification;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class ScanBuyActivity extends BaseActivity {}
