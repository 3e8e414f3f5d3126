/*
 * An empty screen class; all its behaviour comes from BaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class CtgSelectActivity extends BaseActivity {}
