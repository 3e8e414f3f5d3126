/*
 * An empty screen class; all its behaviour comes from BaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.stall;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class StallCheckTaskListActivity extends BaseActivity {}
