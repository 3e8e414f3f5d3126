/*
 * Declares no members; this activity behaves exactly as PopBaseActivity does.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;

public class PopManualSyncActivity extends PopBaseActivity {}
