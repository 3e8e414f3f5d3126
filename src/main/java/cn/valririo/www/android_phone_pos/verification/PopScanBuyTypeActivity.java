/*
 * An activity that takes all of its behaviour from PopBaseActivity.
 */
package cn.valririo.www.android_phone_pos.verification;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;

public class PopScanBuyTypeActivity extends PopBaseActivity {}
