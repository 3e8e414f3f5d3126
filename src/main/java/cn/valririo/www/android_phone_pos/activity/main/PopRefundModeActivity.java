/*
 * An activity with no members, relying wholly on PopBaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;

public class PopRefundModeActivity extends PopBaseActivity {}
